/*
 * Click handler for a like control. It needs a connection, then asks VerhaalLikeService to process
 * the event whose id is in the view's tag, flips its own liked flag and hands the TextView to the
 * subclass to update. The fragment constructor also shows the swipe-refresh spinner; the activity
 * constructor has no fragment.
 */
package nl.brabezo.digdag.ouder.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import nl.brabezo.digdag.ouder.broadcast.ConnectionChangeReceiver;
import nl.brabezo.digdag.ouder.fragment.DigdagFragment;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.service.VerhaalLikeService;

public abstract class EventLikeOnClickListener implements View.OnClickListener
{
	private final DigdagFragment fragment;
	private final Activity activity;
	private boolean liked;
	
	public EventLikeOnClickListener(DigdagFragment fragment, boolean liked)
	{
		this.activity = fragment.getDigdagActivity();
		this.fragment = fragment;
		this.liked = liked;
	}

	public EventLikeOnClickListener(Activity activity, boolean liked)
	{
		this.activity = activity;
		this.fragment = null;
		this.liked = liked;
	}
	
	protected long getEventId(View view)
	{
		// The view tag must hold a numeric string; otherwise parseLong throws
		// NumberFormatException.
		return Long.parseLong(view.getTag().toString());
	}
	
	public boolean isLiked()
	{
		return liked;
	}
	
	public void setLiked(boolean liked)
	{
		this.liked = liked;
	}
	
	@Override
	public final void onClick(View view)
	{
		// When offline only a toast is shown, and the liked state is left unchanged.
		if (!ConnectionChangeReceiver.isConnected(activity))
		{
			Toast.makeText(activity, R.string.message_no_internet, Toast.LENGTH_LONG).show();
		}
		else if (view != null && view instanceof TextView)
		{
			Intent serviceIntent = new Intent(activity, VerhaalLikeService.class);
			serviceIntent.putExtra("event", getEventId(view));
			activity.startService(serviceIntent);

			if (fragment != null)
			{
				fragment.getSwipeRefreshLayout().setRefreshing(true);
			}

			// The flag is flipped before onAfterClick, so the subclass sees the new state.
			setLiked(isLiked() ? false : true);

			onAfterClick((TextView) view);
		}
		else
		{
			throw new IllegalArgumentException("view is not of type TextView");
		}
	}

	protected abstract void onAfterClick(TextView likeView);
}
