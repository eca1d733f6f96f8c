/*
 * A WebView that forwards each scroll change to at most one Jet2WebScrollListener, after the
 * platform has handled the change itself.
 */
package com.callarix.jet2flightshybrid.UI.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class Jet2WebView extends WebView {

    private Jet2WebScrollListener mScrollListener;

    public Jet2WebView(Context context) {
        super(context);
    }

    public Jet2WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Jet2WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            mScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Replaces any previous listener, and passing null stops forwarding. Because its parameter
     * type differs, this overloads View.setOnScrollChangeListener rather than overriding it.
     */
    public void setOnScrollChangeListener(Jet2WebScrollListener listener) {
        mScrollListener = listener;
    }

    public Jet2WebScrollListener getOnScrollChangeListener() {
        return mScrollListener;
    }
}
