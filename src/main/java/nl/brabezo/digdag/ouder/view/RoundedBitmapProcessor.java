package nl.brabezo.digdag.ouder.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.TypedValue;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Rounds the corners of a bitmap. Without a radius the corners take half the shorter side, so a
 * square pasfoto becomes a circle; with a radius (in dp) only the corners are rounded. The result
 * is a new bitmap; the given one is left as it is.
 */
public class RoundedBitmapProcessor implements BitmapProcessor
{

	/** Radius in pixels; below zero means half the shorter side. */
	private final float	radius;

	public RoundedBitmapProcessor(Context context)
	{
		this.radius = -1;
	}

	public RoundedBitmapProcessor(Context context, int radiusDp)
	{
		this.radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusDp, context.getResources()
				.getDisplayMetrics());
	}

	@Override
	public Bitmap process(Bitmap bitmap)
	{
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float cornerRadius = radius < 0 ? Math.min(width, height) / 2f : radius;

		Bitmap rounded = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(rounded).drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, paint);
		return rounded;
	}
}
