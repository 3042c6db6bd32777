/*
 * Wraps the pager's touch handling so that an IllegalArgumentException thrown by the base class is
 * logged and the event treated as unhandled. Any other exception still propagates.
 */
package nl.brabezo.digdag.ouder.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class TryCatchViewPager extends ViewPager
{

	private static final String	TAG	= TryCatchViewPager.class.getSimpleName();

	public TryCatchViewPager(Context context)
	{
		super(context);
	}

	public TryCatchViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		boolean result = false;
		try
		{
			result = super.onTouchEvent(ev);
		} catch (IllegalArgumentException e)
		{
			Log.e(TAG, e.getMessage());
		}
		// False here tells the parent the event was not consumed after a failure.
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		boolean result = false;
		try
		{
			result = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e)
		{
			Log.e(TAG, e.getMessage());
		}
		// Returning false on failure means the pager does not intercept, so the children keep
		// receiving the gesture.
		return result;
	}
}
