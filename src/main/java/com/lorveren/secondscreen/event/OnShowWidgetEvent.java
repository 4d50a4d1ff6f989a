/*
 * Has no fields or data, so the class itself is the only information it carries.
 */
package com.lorveren.secondscreen.event;

public class OnShowWidgetEvent {

    public OnShowWidgetEvent() {
    }
}
