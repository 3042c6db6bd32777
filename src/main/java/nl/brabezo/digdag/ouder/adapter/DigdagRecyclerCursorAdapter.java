/*
 * Backs a RecyclerView adapter with a cursor that subclasses build in createCursor. updateDataSet
 * swaps a fresh cursor in through changeCursor, and each bind moves that cursor to the row before
 * onFillViewHolder reads it. loadAbove opens a separate cursor only to pick a modified-since date
 * for a refresh task.
 */
package nl.brabezo.digdag.ouder.adapter;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

import nl.brabezo.digdag.ouder.adapter.task.DigdagSyncTask;
import nl.brabezo.digdag.ouder.dao.PRootEventDao;
import nl.brabezo.digdag.ouder.fragment.DigdagFragment;

import org.joda.time.DateTime;

public abstract class DigdagRecyclerCursorAdapter<VH extends RecyclerView.ViewHolder> extends AbstractDigdagRecyclerAdapter<VH>
{
	/**
	 * Null until updateDataSet or changeCursor first runs, so getItemCount and binding need one of
	 * those calls first.
	 */
	private Cursor cursor;
	
	protected DigdagRecyclerCursorAdapter(DigdagFragment fragment)
	{
		super(fragment);
	}
	
	protected abstract Cursor createCursor();
	
	public Cursor getCursor()
	{
		return cursor;
	}
	
	public final void changeCursor(Cursor cursor)
	{
		// Updaten van cursor
		Cursor oldCursor = this.cursor;
		
		this.cursor = cursor;
		
		// The old cursor is closed only after the field already points at the new one.
		if (oldCursor != null)
		{
			oldCursor.close();
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public void updateDataSet()
	{
		changeCursor(createCursor());
	}
	
	@Override
	public int getItemCount()
	{
		return getCursor().getCount();
	}
	
	@Override
	public void onBindViewHolder(VH holder, int position)
	{
		// Subclasses read the current row from getCursor() without moving it, so this positioning
		// has to come first.
		getCursor().moveToPosition(position);
		onFillViewHolder(holder, position);
	}
	
	/**
	 * Bepaal de laatste synchronisatiedatum (min een uur) uit de eerste rij van de cursor
	 * en start een DigdagSyncTask die events ophaalt die sindsdien gewijzigd zijn.
	 */
	@Override
	public final void loadAbove()
	{
		DigdagSyncTask task = createRefreshTask();
		
		Cursor dataCursor = createCursor();
		int lastSyncColumnIndex = dataCursor.getColumnIndex(PRootEventDao.Properties.LastSynchronized.columnName);
		
		DateTime syncDate = null;
		
		boolean foundValue = false;
		if (dataCursor.moveToFirst() && lastSyncColumnIndex >= 0)
		{
			while (!dataCursor.isLast() && !foundValue)
			{
				Long lastSync = dataCursor.getLong(lastSyncColumnIndex);
				
				if (lastSync != null)
				{
					syncDate = new DateTime(lastSync).minusHours(1);
					foundValue = true;
				}
			}
			
			// Reached only when the cursor has a first row and the column exists; otherwise the
			// task starts with no modified-since date.
			task.setEventModifiedSince(syncDate);
		}
		
		dataCursor.close();
		
		startRefreshTask(task);
	}
}
