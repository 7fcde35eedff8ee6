/*
 * Checks custom views by what they produce: the styled text of PriceTextView and the shapes that
 * RoundImageView and CircleImageView draw. The legacy graphics mode makes Robolectric's canvas
 * record draw calls. A view is drawn once onto a 100x100 canvas, and the recorded history shows
 * whether it drew a path or a circle and with which paint. enlarged reduces a price's styling to
 * one string, and the draw helpers size and lay out a view before drawing it.
 */
package com.renvoro.nb_trade.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.ImageView;

import com.renvoro.nb_trade.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ControlsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static String enlarged(PriceTextView view, String price) {
        view.setText(price);
        if (!(view.getText() instanceof Spanned)) {
            return "";
        }
        Spanned text = (Spanned) view.getText();
        RelativeSizeSpan[] spans = text.getSpans(0, text.length(), RelativeSizeSpan.class);
        // Gives the text under the first RelativeSizeSpan and its factor: "¥12.50" has "12"
        // enlarged by 1.5, giving "12x1.5"; plain text or no span gives "".
        return spans.length == 0 ? "" : text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])) + "x" + spans[0].getSizeChange();
    }

    @Test
    public void priceTextViewEnlargesTheIntegerPart() {
        PriceTextView view = new PriceTextView(activity);
        assertEquals("12x1.5", enlarged(view, "¥12.50"));
        assertEquals("99x1.5", enlarged(view, "¥99"));
        // A price without integer digits, such as "¥.5", and text that is not a price get no span.
        assertEquals("", enlarged(view, "¥.5"));
        assertEquals("", enlarged(view, "免费"));
    }

    /**
     * What the view draws of a red 200x100 picture at 100x100.
     */
    private static ShadowCanvas draw(ImageView view) {
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        view.setImageBitmap(picture);
        // The picture is 200x100 and the view 100x100, so the picture's shape differs from the
        // view's.
        return draw(view, view.getDrawable());
    }

    private static ShadowCanvas draw(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
        // 100 passed as a raw spec is UNSPECIFIED with size 100, since that mode is 0; the layout
        // call fixes the bounds at 100x100 either way.
        view.measure(100, 100);
        view.layout(0, 0, 100, 100);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    private static void assertCircle(ShadowCanvas canvas) {
        // A circle at (50, 50) with radius 50 fills the 100x100 view, no path is drawn, and the
        // BitmapShader shows the picture is painted through a shader.
        assertFalse(canvas.hasDrawnPath());
        ShadowCanvas.CirclePaintHistoryEvent circle = canvas.getDrawnCircle(0);
        assertEquals(50f, circle.centerX, 0.01f);
        assertEquals(50f, circle.centerY, 0.01f);
        assertEquals(50f, circle.radius, 0.01f);
        assertTrue(circle.paint.getShader() instanceof BitmapShader);
    }

    @Test
    public void roundImageViewRoundsItsPictureAndType2CutsACircle() {
        // The default type draws a path with the picture's shader and no circle.
        ShadowCanvas round = draw(new RoundImageView(activity));
        assertFalse(round.hasDrawnCircle());
        assertTrue(round.getDrawnPathPaint(0).getShader() instanceof BitmapShader);

        // Setting the bc_type attribute to "circle" switches RoundImageView to a circle;
        // CircleImageView draws one without any attribute.
        assertCircle(draw(new RoundImageView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.bc_type, "circle").build())));
        assertCircle(draw(new CircleImageView(activity)));

        // A colour has no size of its own; it still fills the shape.
        ShadowCanvas colour = draw(new RoundImageView(activity), new ColorDrawable(Color.BLUE));
        assertTrue(colour.getDrawnPathPaint(0).getShader() instanceof BitmapShader);
    }
}
