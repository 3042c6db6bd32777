package nl.brabezo.digdag.ouder.view;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Span that draws its text in the given typeface, for example an asset font for part of a text.
 */
public class TypeFaceSpan extends MetricAffectingSpan
{

	private final Typeface	typeface;

	public TypeFaceSpan(Typeface typeface)
	{
		this.typeface = typeface;
	}

	@Override
	public void updateMeasureState(TextPaint paint)
	{
		apply(paint);
	}

	@Override
	public void updateDrawState(TextPaint paint)
	{
		apply(paint);
	}

	private void apply(Paint paint)
	{
		paint.setTypeface(typeface);
	}
}
