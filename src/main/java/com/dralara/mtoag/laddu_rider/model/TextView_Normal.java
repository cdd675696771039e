/*
 * A TextView subclass that adds nothing beyond the three standard constructors, so it can be built
 * in code or inflated from XML, with or without a default style.
 */
package com.dralara.mtoag.laddu_rider.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextView_Normal extends TextView {

    public TextView_Normal(Context context) {
        super(context);
    }

    public TextView_Normal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView_Normal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
