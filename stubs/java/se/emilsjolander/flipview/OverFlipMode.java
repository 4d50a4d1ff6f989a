// Stand-in for FlipView's se.emilsjolander.flipview.OverFlipMode: the mode the app sets; the stand-in
// FlipView draws no over-flip effect.
package se.emilsjolander.flipview;

public enum OverFlipMode {
    RUBBER_BAND
}
