/*
 * An ImageView subclass with only the context constructor and no added behaviour.
 */
package com.ixdalio.android.util;

import android.content.Context;
import android.widget.ImageView;

public class ExpandableImageView extends ImageView {

    public ExpandableImageView(Context context) {
        super(context);
    }

}
