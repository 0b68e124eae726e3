package com.peltanor.dingdongjiaxiusg.weiget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Circular image view of the app (same drawing as the baseutils one).
 */
public class RoundImageView extends com.nz.baseutils.view.RoundImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
