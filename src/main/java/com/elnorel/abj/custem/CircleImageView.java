/*
 * Draws the view's drawable clipped to a circle, with an optional ring border whose width and
 * color come from XML attributes. onDraw turns the drawable into a bitmap through toBitmap. It
 * then scales that bitmap as a shader so it covers the whole view, fills a circle inset by the
 * border width, and strokes the border ring around it. Nothing is cached, so the bitmap, matrix
 * and shader are rebuilt on every draw.
 */
package com.elnorel.abj.custem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elnorel.abj.R;

/**
 * 圆形头像，带边框（border_width、border_color）
 */
public class CircleImageView extends ImageView {
	private int borderWidth = 0;
	private int borderColor = Color.WHITE;
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth();
		int h = getHeight();
		// Nothing is drawn until the view has a size and a drawable, because toBitmap would
		// otherwise try to create a zero-sized bitmap.
		if (drawable == null || w == 0 || h == 0) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable, w, h);
		if (bitmap == null) {
			return;
		}
		float cx = w / 2f;
		float cy = h / 2f;
		float radius = Math.min(w, h) / 2f;

		// 居中裁剪地铺满圆
		float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		// The translate centres the scaled bitmap. For example, a 200x100 bitmap in a 100x100 view
		// gets scale max(0.5, 1) = 1, so its x offset is (100-200)/2 = -50 and its middle part is
		// shown.
		matrix.postTranslate((w - bitmap.getWidth() * scale) / 2f,
				(h - bitmap.getHeight() * scale) / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		bitmapPaint.setShader(shader);
		// The filled circle is shrunk by the full border width so the image stays inside the ring;
		// with radius 50 and border 4 it has radius 46.
		canvas.drawCircle(cx, cy, radius - borderWidth, bitmapPaint);

		if (borderWidth > 0) {
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			// A stroke is centred on its path, so radius minus half the width puts its outer edge
			// on the inscribed circle. With radius 50 and border 4 it is drawn at 48 and covers 46
			// to 50, meeting the image edge.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}

	private Bitmap toBitmap(Drawable drawable, int w, int h) {
		if (drawable instanceof BitmapDrawable) {
			// The bitmap that BitmapDrawable already holds is used as is.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables that report no positive intrinsic size are rasterised at the view's own size
		// instead.
		int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
		int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
		Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		drawable.setBounds(0, 0, bw, bh);
		drawable.draw(c);
		return bitmap;
	}
}
