package com.ixdalio.android.ad.common;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A view that loads a native ad and shows it inside itself.
 */
public abstract class NativeAdView extends FrameLayout implements Ad {

    /**
     * Null until setAdListener; subclasses check it before each call.
     */
    protected AdListener listener;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public abstract void pause();

    public abstract void resume();

    public abstract void destroy();

}
