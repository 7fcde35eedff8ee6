/*
 * All three constructors chain to the three-argument one, which sets type after RoundImageView's
 * constructor has run, so the value 2 replaces whatever the parent left there.
 */
package com.renvoro.nb_trade.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片：RoundImageView 的 type 2
 */
public class CircleImageView extends RoundImageView {

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        type = 2;
    }
}
