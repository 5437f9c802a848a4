/*
 * Implemented by content views; returning false stops the layout from starting a pull.
 */
package com.ralmenix.lxj.ui.widget.pullable;

/**
 * The content of a PullToRefreshLayout tells whether a pull down may start (it is at its top).
 */
public interface Pullable {
    boolean canPullDown();
}
