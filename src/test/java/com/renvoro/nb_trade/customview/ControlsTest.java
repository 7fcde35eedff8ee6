package com.renvoro.nb_trade.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.ImageView;

import com.renvoro.nb_trade.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static String enlarged(PriceTextView view, String price) {
        view.setText(price);
        if (!(view.getText() instanceof Spanned)) {
            return "";
        }
        Spanned text = (Spanned) view.getText();
        RelativeSizeSpan[] spans = text.getSpans(0, text.length(), RelativeSizeSpan.class);
        return spans.length == 0 ? "" : text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])) + "x" + spans[0].getSizeChange();
    }

    @Test
    public void priceTextViewEnlargesTheIntegerPart() {
        PriceTextView view = new PriceTextView(activity);
        assertEquals("12x1.5", enlarged(view, "¥12.50"));
        assertEquals("99x1.5", enlarged(view, "¥99"));
        assertEquals("", enlarged(view, "¥.5"));
        assertEquals("", enlarged(view, "免费"));
    }

    /**
     * The view's pixel at (x, y) after drawing a red picture into a 100x100 view.
     */
    private static int pixel(ImageView view, int x, int y) {
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        view.setImageBitmap(picture);
        view.measure(100, 100);
        view.layout(0, 0, 100, 100);
        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        return out.getPixel(x, y);
    }

    @Test
    public void roundImageViewRoundsItsCornersAndType2CutsACircle() {
        RoundImageView round = new RoundImageView(activity);
        assertEquals(Color.RED, pixel(round, 50, 50));
        assertEquals(Color.RED, pixel(round, 12, 12));
        assertEquals(Color.TRANSPARENT, pixel(round, 0, 0));

        RoundImageView circle = new RoundImageView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.bc_type, "circle").build());
        assertEquals(Color.RED, pixel(circle, 50, 50));
        assertEquals(Color.TRANSPARENT, pixel(circle, 12, 12));

        CircleImageView icon = new CircleImageView(activity);
        assertEquals(Color.RED, pixel(icon, 50, 50));
        assertEquals(Color.TRANSPARENT, pixel(icon, 12, 12));
    }

    @Test
    public void roundImageViewPerCornerRadiiReplaceTheCornerRadius() {
        RoundImageView view = new RoundImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bc_leftTop_corner_radius, "40px").build());
        assertEquals(Color.TRANSPARENT, pixel(view, 5, 5));
        assertEquals(Color.RED, pixel(view, 98, 98));
        assertFalse(pixel(view, 99, 1) == Color.TRANSPARENT);
    }
}
