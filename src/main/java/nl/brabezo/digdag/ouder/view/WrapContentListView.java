package nl.brabezo.digdag.ouder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that is as high as all its rows, for a short list inside a scrolling cell or panel.
 * It never scrolls itself.
 */
public class WrapContentListView extends ListView
{

	public WrapContentListView(Context context)
	{
		super(context);
	}

	public WrapContentListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public WrapContentListView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Measures with the largest height a MeasureSpec can hold (AT_MOST), so ListView measures
	 * every row instead of only what fits.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
