/*
 * Extends the pull-to-refresh layout so a caller can name the view whose upward scroll decides
 * whether a pull starts a refresh. It also swallows exceptions thrown while the base class handles
 * touches.
 */
package nl.brabezo.digdag.ouder.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DigdagSwipeRefreshLayout extends SwipeRefreshLayout
{
	private View child;

	public DigdagSwipeRefreshLayout(Context context) {
		super(context);
	}

	public DigdagSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The child is optional: until it is set, or after it is set to null, the scroll check falls
	 * back to the base class.
	 */
	public void setChild(View child)
	{
		this.child = child;
	}

	/**
	 * A direction of -1 asks whether the child can still scroll toward its top. While that is
	 * true, the pull scrolls the child instead of starting a refresh.
	 */
	@Override
	public boolean canChildScrollUp() {
		if (child != null)
			return ViewCompat.canScrollVertically(child, -1);
		return super.canChildScrollUp();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// Stays false when the base handler throws, so a failed event is reported as not consumed.
		boolean result = false;
		try
		{
			result = super.onTouchEvent(ev);
		} catch (Exception e)
		{
			// errors while handling the touch event are ignored
		}
		return result;
	}
}
