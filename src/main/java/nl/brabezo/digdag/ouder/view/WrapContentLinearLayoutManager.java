package nl.brabezo.digdag.ouder.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager that measures the RecyclerView to the height of all its items, so
 * the list can sit inside a ScrollView next to other views and scroll along with them.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager
{

	public WrapContentLinearLayoutManager(Context context)
	{
		super(context, VERTICAL, false);
		setAutoMeasureEnabled(true);
	}
}
