/*
 * Shows a header row followed by one row per child from the local child table, sorted by first
 * name, where each row has a photo, the name and a switch for whether the child may be
 * photographed. Adapter position 0 is always the header, and every later position is shifted down
 * by one to find its cursor row. The refresh task only forwards its start and end to the base
 * adapter's onPreExecuteTask and onPostExecuteTask hooks. Flipping a switch calls doSwitch. When
 * online, doSwitch starts MijngegevensChildService with the child's id and turns on the swipe
 * refresh indicator. When offline, it shows a toast instead.
 */
package nl.brabezo.digdag.ouder.adapter;

import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import nl.brabezo.digdag.ouder.adapter.task.KindKeuzeSyncTask;
import nl.brabezo.digdag.ouder.adapter.task.SyncTaskResult;
import nl.brabezo.digdag.ouder.broadcast.ConnectionChangeReceiver;
import nl.brabezo.digdag.ouder.dao.PKindDao;
import nl.brabezo.digdag.ouder.fragment.DigdagFragment;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.service.MijngegevensChildService;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.ouder.view.ToastBuilder;

/**
 * {@link Adapter} voor het tonen van een lijst met kinderen die wel of niet op de foto mogen.
 * 
 */
public class MijngegevensChildrenAdapter extends
		DigdagRecyclerCursorAdapter<MijngegevensChildrenAdapter.ChildrenViewHolder> {
	/**
	 * View type codes returned by getItemViewType: position 0 is the header and all other
	 * positions are cells.
	 */
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_CELL = 1;

	// Kleuren
	private final int colorBrandSupport = getDigdagActivity().getResources().getColor(R.color.digdag_brand_support_color);

	@SuppressWarnings("unused")
	private final int colorTextLight = getDigdagActivity().getResources().getColor(R.color.digdag_text_light_color);

	public MijngegevensChildrenAdapter(DigdagFragment fragment) {
		super(fragment);
		// Called last, after the field initializers above have run.
		onPostCreate();
	}

	/**
	 * The anonymous task overrides only the start and end callbacks and hands them to the base
	 * adapter.
	 */
	@Override
	public KindKeuzeSyncTask createRefreshTask() {
		// @formatter:off
		return new KindKeuzeSyncTask(getDigdagActivity()) {
			@Override
			protected void onPreExecute() {
				onPreExecuteTask();
			}

			@Override
			protected void onPostExecute(SyncTaskResult result) {
				onPostExecuteTask(result);
			}
		};
		// @formatter:on
	}

	@Override
	protected Cursor createCursor() {
		// COLLATE LOCALIZED makes SQLite on Android sort first names by the device's current
		// locale rather than by raw byte order.
		String orderBy = PKindDao.Properties.Voornaam.columnName + " COLLATE LOCALIZED ASC";

		PKindDao pKindDao = StaticValues.getSession(getDigdagActivity()).getPKindDao();
		// With no selection, every child row is returned. onFillViewHolder reads the columns by
		// Properties ordinal, so it depends on getAllColumns keeping that same column order.
		return StaticValues.getDatabase(getDigdagActivity()).query(pKindDao.getTablename(), pKindDao.getAllColumns(), null, null, null, null, orderBy);
	}

	@Override
	public int getItemCount() {
		// Adds one slot for the header row, so three children give four items.
		return super.getItemCount() + 1; // Header
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_HEADER : TYPE_CELL;
	}

	@Override
	public ChildrenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ChildrenViewHolder viewHolder;
		switch (viewType) {
			// An unknown view type falls through to the header layout.
			default:
			case TYPE_HEADER:
				View headerView = getInflater().inflate(R.layout.fragment_mijngegevens_children_header, parent, false);
				viewHolder = new ChildrenHeaderViewHolder(headerView);

				ChildrenHeaderViewHolder headerViewHolder = (ChildrenHeaderViewHolder) viewHolder;
				headerViewHolder.headerView = (TextView) headerView.findViewById(R.id.mijngegevens_children_description);
				headerViewHolder.headerView.setTypeface(getPaulMaul());
				break;

			case TYPE_CELL:
				View cellView = getInflater().inflate(R.layout.fragment_mijngegevens_children_cell, parent, false);
				viewHolder = new ChildrenViewHolder(cellView);

				ChildrenViewHolder cellViewHolder = (ChildrenViewHolder) viewHolder;
				cellViewHolder.pasfotoView = (ImageView) cellView.findViewById(R.id.mijngegevens_children_cell_pasfoto);
				cellViewHolder.naamView = (TextView) cellView.findViewById(R.id.mijngegevens_children_cell_naam);
				cellViewHolder.switchView = (Switch) cellView.findViewById(R.id.mijngegevens_children_cell_switch);
				break;
		}

		return viewHolder;
	}

	@Override
	public void onFillViewHolder(ChildrenViewHolder viewHolder, int position) {
		// Turns the adapter position into a cursor row: position 1 becomes row 0, and the header's
		// position 0 becomes -1.
		position--; // Header

		// The -1 header index is rejected, and moveToPosition returns false for rows past the end,
		// so those holders are left as they are.
		if (position >= 0 && getCursor().moveToPosition(position)) {
			if (viewHolder instanceof ChildrenHeaderViewHolder) {
				// Als dit een header is, hebben we geen andere informatie nodig.
			}
			else {
				final Long id = getCursor().getLong(PKindDao.Properties.Id.ordinal);
				String pasfoto = getCursor().getString(PKindDao.Properties.PasfotoUrl.ordinal);
				String voornaam = getCursor().getString(PKindDao.Properties.Voornaam.ordinal);
				Long magOpFoto = getCursor().getLong(PKindDao.Properties.MagOpFoto.ordinal);

				// Vul het viewHolder met de juiste informatie.
				ImageLoader.getInstance().displayImage(pasfoto, viewHolder.pasfotoView, StaticValues.getPasfotoImageLoaderOptions(getDigdagActivity()));
				viewHolder.naamView.setText(voornaam);
				// The old listener is removed first, so that setChecked on a reused holder does
				// not fire the previous row's listener and call doSwitch for the wrong child.
				viewHolder.switchView.setOnCheckedChangeListener(null);
				// The flag is stored as a number, and any value above 0 counts as allowed.
				viewHolder.switchView.setChecked(magOpFoto > 0);
				viewHolder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@SuppressWarnings("synthetic-access")
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Only the captured child id is passed on; the new checked state is not
						// sent.
						doSwitch(id);
					}
				});
			}
		}
	}

	@Override
	public void onViewRecycled(ChildrenViewHolder viewHolder) {
		if (viewHolder instanceof ChildrenHeaderViewHolder) {
			// Als dit een header is, hebben we geen andere informatie nodig.
		}
		else {
			// A pending image load is cancelled so that a late result cannot land on a holder that
			// now shows another child.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.pasfotoView);
			viewHolder.pasfotoView.setImageResource(R.drawable.img_pasfoto_placeholder);
			viewHolder.naamView.setText(null);
			// The listener is removed before the reset so that setChecked(false) does not trigger
			// a toggle.
			viewHolder.switchView.setOnCheckedChangeListener(null);
			viewHolder.switchView.setChecked(false);
		}
	}

	protected void doSwitch(Long id) {
		if (!ConnectionChangeReceiver.isConnected(getDigdagActivity())) {
			new ToastBuilder(getDigdagActivity()).setToastText(R.string.message_no_internet).build().show();
		}
		else {
			Intent intent = new Intent(getDigdagActivity(), MijngegevensChildService.class);
			// The service receives the child id as a long extra under the key "kind".
			intent.putExtra("kind", id);
			getDigdagActivity().startService(intent);
			// Shows the refresh indicator while the service request is running.
			getDigdagFragment().getSwipeRefreshLayout().setRefreshing(true);
		}
	}

	/**
	 * Its fields are filled in onCreateViewHolder. For header instances they stay null, which is
	 * why the bind and recycle code check instanceof before using them.
	 */
	public static class ChildrenViewHolder extends RecyclerView.ViewHolder {
		ImageView pasfotoView;
		TextView naamView;
		Switch switchView;

		public ChildrenViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Extends the cell holder so that one generic holder type covers both row kinds.
	 */
	public static class ChildrenHeaderViewHolder extends ChildrenViewHolder {
		TextView headerView;

		public ChildrenHeaderViewHolder(View itemView) {
			super(itemView);
		}
	}
}
