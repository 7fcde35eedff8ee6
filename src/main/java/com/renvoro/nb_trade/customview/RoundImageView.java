/*
 * Image view that paints its drawable through a BitmapShader inside a rounded rectangle (type 1)
 * or a circle (type 2), then strokes an optional border over it. The constructor reads the radii,
 * border and type from attributes. onMeasure makes type 2 square, and onSizeChanged derives
 * contentRect and circleRadius from the new size. onDraw then scales the shader to cover the view
 * and draws the shape. onDraw never calls the superclass, so any other type value paints nothing.
 */
package com.renvoro.nb_trade.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.renvoro.nb_trade.R;

public class RoundImageView extends AppCompatImageView {

	/**
	 * Per-corner radii in pixels. When any one of them is non-zero they replace cornerRadius for
	 * all four corners.
	 */
	private float leftTopRadius;
	private float rightTopRadius;
	private float leftBottomRadius;
	private float rightBottomRadius;
	private float borderWidth;
	private int borderColor;

	private float cornerRadius;

	private float circleRadius;

	private Paint bitmapPaint;
	private BitmapShader shader;
	private Paint borderPaint;
	private Matrix shaderMatrix;
	private RectF contentRect;
	private Path roundPath;

	/**
	 * 1 means rounded rectangle and 2 means circle; the attribute defaults to 1.
	 */
	protected int type;

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyleAttr, 0);
		type = typedArray.getInt(R.styleable.RoundImageView_bc_type, 1);
		// The default corner radius is 6dp converted to pixels, e.g. 12px at density 2.
		int defaultRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		cornerRadius = typedArray.getDimension(R.styleable.RoundImageView_bc_corner_radius, defaultRadius);
		borderWidth = typedArray.getDimension(R.styleable.RoundImageView_bc_border_width, 0);
		borderColor = typedArray.getColor(R.styleable.RoundImageView_bc_border_color, Color.TRANSPARENT);
		leftTopRadius = typedArray.getDimension(R.styleable.RoundImageView_bc_leftTop_corner_radius, 0);
		leftBottomRadius = typedArray.getDimension(R.styleable.RoundImageView_bc_leftBottom_corner_radius, 0);
		rightTopRadius = typedArray.getDimension(R.styleable.RoundImageView_bc_rightTop_corner_radius, 0);
		rightBottomRadius = typedArray.getDimension(R.styleable.RoundImageView_bc_rightBottom_corner_radius, 0);
		typedArray.recycle();
		roundPath = new Path();
		shaderMatrix = new Matrix();
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);

		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Type 2 takes the height spec for both sides when width is at least height or is zero,
		// and the width spec otherwise. A 300x200 request becomes 200x200 and a 150x200 request
		// becomes 150x150.
		if (type == 2) {
			if (width >= height) {
				widthMeasureSpec = heightMeasureSpec;
			}
			if (width <= 0) {
				widthMeasureSpec = heightMeasureSpec;
			}
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (type == 1 || type == 2) {
			// The rectangle is inset by half the border width so a stroke centred on its edge
			// stays inside the view. For 100x100 with a 4px border, the rect spans 2 to 98 and
			// circleRadius is 48.
			contentRect = new RectF(borderWidth / 2, borderWidth / 2, w - borderWidth / 2, h - borderWidth / 2);
			circleRadius = Math.min(contentRect.width(), contentRect.height()) / 2;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Border paint is refreshed on every draw, so changes to borderColor or borderWidth take
		// effect on the next frame.
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);

		if (null == getDrawable()) {
			return;
		}

		Drawable drawable = getDrawable();
		if (drawable != null) {
			Bitmap bitmap = drawableToBitmap(drawable);
			if (bitmap != null) {
				shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				float scale = 1;
				// Centre-crop: the larger of the two ratios makes the bitmap cover the view, and
				// the overflow is split evenly. For a 200x100 view and a 100x100 bitmap, scale is
				// 2, the scaled size is 200x200, dx is 0 and dy is 50.
				if ((type == 1 || type == 2) && (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight())) {
					scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
					float dx = (scale * bitmap.getWidth() - getWidth()) / 2.0f;
					float dy = (scale * bitmap.getHeight() - getHeight()) / 2.0f;
					shaderMatrix.setTranslate(-dx, -dy);
				}
				// preScale puts the scale before the translation, so bitmap points are scaled
				// first and then shifted by -dx and -dy.
				shaderMatrix.preScale(scale, scale);
				shader.setLocalMatrix(shaderMatrix);
				bitmapPaint.setShader(shader);
			}
		}

		if (type == 1) {
			//重用
			roundPath.reset();
			if (this.leftTopRadius != 0 || this.leftBottomRadius != 0 || this.rightTopRadius != 0
					|| this.rightBottomRadius != 0) {
				// The radii array holds x/y pairs in clockwise order: top-left, top-right,
				// bottom-right, bottom-left.
				roundPath.addRoundRect(contentRect, new float[]{
								this.leftTopRadius, this.leftTopRadius,
								this.rightTopRadius, this.rightTopRadius,
								this.rightBottomRadius, this.rightBottomRadius,
								this.leftBottomRadius, this.leftBottomRadius},
						Path.Direction.CW);
			} else {
				roundPath.addRoundRect(contentRect, new float[]{
								this.cornerRadius, this.cornerRadius,
								this.cornerRadius, this.cornerRadius,
								this.cornerRadius, this.cornerRadius,
								this.cornerRadius, this.cornerRadius},
						Path.Direction.CW);
			}
			// The image is filled first and the border stroked over the same path, so the border
			// covers the image's edge.
			canvas.drawPath(roundPath, bitmapPaint);
			canvas.drawPath(roundPath, borderPaint);
		} else if (type == 2) {
			canvas.drawCircle(contentRect.centerX(), contentRect.centerY(), circleRadius, bitmapPaint);
			canvas.drawCircle(contentRect.centerX(), contentRect.centerY(), circleRadius, borderPaint);
		}
	}

	/**
	 * A BitmapDrawable's own bitmap is returned. Other drawables are rasterized at intrinsic size,
	 * or at the view's size when they have none (a plain colour): ARGB_4444 keeps alpha, and opaque
	 * ones use RGB_565.
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {
		try {
			if (drawable instanceof BitmapDrawable) {
				return ((BitmapDrawable) drawable).getBitmap();
			}

			int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
			int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
			Bitmap.Config configBmp = drawable.getOpacity() != PixelFormat.OPAQUE ?
					Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565;
			// Bitmap.createBitmap throws when width or height is zero, e.g. for a colour drawable
			// before layout. The catch then returns null and onDraw keeps the paint's previous
			// shader.
			Bitmap bitmap = Bitmap.createBitmap(width, height, configBmp);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
			return bitmap;
		} catch (Exception e) {
			return null;
		}

	}
}
