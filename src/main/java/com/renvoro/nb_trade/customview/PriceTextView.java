/*
 * Text view that enlarges the integer part of a price string. Each setText finds the first digit
 * and the end of that number, then wraps the span in a RelativeSizeSpan using sizeRatio. Text with
 * no digits, or with a decimal point before the first digit, is set unchanged.
 */
package com.renvoro.nb_trade.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

public class PriceTextView extends AppCompatTextView {

    private String priceText;
    private float sizeRatio = 1.5f;

    public PriceTextView(Context context) {
        this(context, null);
    }

    public PriceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PriceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Empty or null text skips the span logic entirely.
        if (TextUtils.isEmpty(text)) {
            super.setText(text, type);
            return;
        }

        priceText = text.toString();
        int dotIndex = priceText.indexOf(".");

        int i, start = 0;
        // Leaves start at the first digit's index, or at the length when there is no digit (start
        // grows by one per non-digit). For "¥12.50", start is 1.
        for (i = 0; i < priceText.length(); i++) {
            if (priceText.charAt(i) >= '0' && priceText.charAt(i) <= '9') {
                start = i;
                break;
            }
            start++;
        }

        if (start >= priceText.length()) {
            super.setText(text, type);
            return;
        }

        // With a decimal point the span ends there: in "¥12.50", start 1 and end 3 enlarge "12".
        int end = dotIndex;
        // Without a point the digit run is scanned instead: in "¥12元", i stops at the non-digit at
        // index 3, so end is 3.
        if (end == -1) {
            //没有小数点，也就得不到最后一个数字的index，所以单独处理。
            i = start;
            while (i < priceText.length()) {
                char a = priceText.charAt(i);
                if (a >= '0' && a <= '9') {
                    i++;
                } else {
                    break;
                }
            }
            end = i;
            if (end <= 0) {
                end = priceText.length();
            }
        }

        // A point before the first digit, as in ".5" (start 1, end 0), leaves nothing to span, so
        // the text is set as is.
        if (start >= end) {
            super.setText(text, type);
            return;
        }

        Spannable spannable = new SpannableString(priceText);
        float sizeRatio = 1.5f;
        // A zero ratio would shrink the digits to nothing, so it falls back to 1.5.
        if (this.sizeRatio != 0) {
            sizeRatio = this.sizeRatio;
        }
        spannable.setSpan(new RelativeSizeSpan(sizeRatio), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setText(spannable, type);
    }
}
