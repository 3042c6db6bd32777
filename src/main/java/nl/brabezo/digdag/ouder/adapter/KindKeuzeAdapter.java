/*
 * Lists all children sorted by first name as rows the user can tick for a new story. kindIds holds
 * the selected ids as strings. Binding shows the check mark for ids already in it, and a click
 * toggles membership and reports the name to the NieuwVerhaalFragment through addKind or
 * removeKind. The hosting fragment has to be a NieuwVerhaalFragment, or the casts throw
 * ClassCastException.
 */
package nl.brabezo.digdag.ouder.adapter;

import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.base.Strings;

import java.util.ArrayList;

import nl.brabezo.digdag.ouder.adapter.task.KindKeuzeSyncTask;
import nl.brabezo.digdag.ouder.adapter.task.SyncTaskResult;
import nl.brabezo.digdag.ouder.dao.PKindDao;
import nl.brabezo.digdag.ouder.fragment.DigdagFragment;
import nl.brabezo.digdag.ouder.fragment.NieuwVerhaalFragment;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.view.StaticValues;

public class KindKeuzeAdapter extends DigdagRecyclerCursorAdapter<KindKeuzeAdapter.KindKeuzeViewHolder>
{
	/**
	 * Selected child ids, stored as their string form, which contains and remove compare by
	 * equals.
	 */
	private ArrayList<String> kindIds = new ArrayList<String>();

	public KindKeuzeAdapter(final DigdagFragment fragment)
	{
		super(fragment);
		
		onPostCreate();
	}
	
	/**
	 * Returns the live list, so callers see and affect the selection directly.
	 */
	public ArrayList<String> getKindIds() {
		return kindIds;
	}
	
	public void setKindIds(ArrayList<String> kindIds) {
		this.kindIds = kindIds;
	}

	@Override
	public KindKeuzeSyncTask createRefreshTask()
	{
		// Forwards the task's start and finish to the adapter's shared pre- and post-execute
		// handlers.
		return new KindKeuzeSyncTask(getDigdagActivity())
		{
			@Override
			protected void onPreExecute()
			{
				KindKeuzeAdapter.this.onPreExecuteTask();
			}
			
			@Override
			protected void onPostExecute(SyncTaskResult result)
			{
				KindKeuzeAdapter.this.onPostExecuteTask(result);
			}
		};
	}
	
	@Override
	protected Cursor createCursor()
	{
		// Selects every column, so onFillViewHolder can read fields by the DAO property ordinals.
		String orderBy = PKindDao.Properties.Voornaam.columnName + " COLLATE LOCALIZED ASC";
		
		PKindDao kindDao = StaticValues.getSession(getDigdagActivity()).getPKindDao();
		
		return StaticValues.getDatabase(getDigdagActivity()).query(kindDao.getTablename(), kindDao.getAllColumns(), null, null, null, null, orderBy);
	}
	
	@Override
	public KindKeuzeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		View view = getInflater().inflate(R.layout.fragment_verhaal_nieuw_over_list_cell, parent, false);
		KindKeuzeViewHolder viewHolder = new KindKeuzeViewHolder(view);
		viewHolder.naamView = (TextView)view.findViewById(R.id.fragment_verhaal_nieuw_over_list_cell_naam);
		viewHolder.checkView = (TextView)view.findViewById(R.id.fragment_verhaal_nieuw_over_list_cell_check);
		// The check mark starts hidden; onFillViewHolder sets its visibility for each bound row.
		viewHolder.checkView.setVisibility(View.INVISIBLE);
		viewHolder.checkView.setTypeface(getSsPika(), Typeface.NORMAL);
		viewHolder.checkView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		viewHolder.checkView.setText("\u2713");
		
		return viewHolder;
	}
	
	@Override
	public void onFillViewHolder(KindKeuzeViewHolder holder, int position)
	{
		// The cursor is already on this row, because onBindViewHolder moved it before this call.
		Long id = getCursor().getLong(PKindDao.Properties.Id.ordinal);
		String naam = getCursor().getString(PKindDao.Properties.Voornaam.ordinal);
		// A new listener is attached on every bind, so it always carries the id and name of the
		// row currently shown in this holder.
		holder.itemView.setOnClickListener(new EventOnClickListener(holder, id.toString(), naam));
		holder.naamView.setText(naam);
		
		// Ids set beforehand through setKindIds are reported to the fragment with addKind each
		// time their row is bound.
		if (kindIds.contains(id.toString())) {
			((NieuwVerhaalFragment)getDigdagFragment()).addKind(naam);
			holder.checkView.setVisibility(View.VISIBLE);
		} else {
			holder.checkView.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onViewRecycled(KindKeuzeViewHolder holder)
	{
	}
	
	public static class KindKeuzeViewHolder extends RecyclerView.ViewHolder {
		
		TextView naamView;
		TextView checkView;
		
		public KindKeuzeViewHolder(View itemView) {
			super(itemView);
		}
	}
	
	private class EventOnClickListener implements View.OnClickListener
	{
		private final String kindId;
		private final String naam;
		private final KindKeuzeViewHolder viewHolder;
		
		public EventOnClickListener(KindKeuzeViewHolder viewHolder, String id, String naam)
		{
			this.viewHolder = viewHolder;
			this.kindId = id;
			this.naam = naam;
		}
		
		@Override
		public void onClick(View v)
		{
			// Rows with no id or an empty name ignore clicks.
			if (kindId != null && !Strings.isNullOrEmpty(naam)) {
				
				// kind selecteren of deselecteren
				if (kindIds.contains(kindId)) {
					kindIds.remove(kindId);
					viewHolder.checkView.setVisibility(View.INVISIBLE);
					((NieuwVerhaalFragment)getDigdagFragment()).removeKind(naam);
				} else {
					kindIds.add(kindId);
					viewHolder.checkView.setVisibility(View.VISIBLE);
					((NieuwVerhaalFragment)getDigdagFragment()).addKind(naam);

				}
			}
		}
	}
}
