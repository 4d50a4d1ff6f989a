// Stand-in for the ad SDK's MRAIDViewListener (su.velleria.mraid, not served by any registry).
package su.velleria.mraid;

public interface MRAIDViewListener {
    void mraidViewLoaded(MRAIDView mraidView);

    void mraidViewExpand(MRAIDView mraidView);

    void mraidViewClose(MRAIDView mraidView);

    boolean mraidViewResize(MRAIDView mraidView, int width, int height, int offsetX, int offsetY);
}
