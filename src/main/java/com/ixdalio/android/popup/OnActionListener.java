/*
 * A single callback, fired for instance when a frame view is tapped.
 */
package com.ixdalio.android.popup;

public interface OnActionListener {

    void onAction();

}
