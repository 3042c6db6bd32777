/*
 * Lists the children, sorted by first name, under a header row, so the user can pick whose diary
 * to send. Each row shows a photo, a name and a status line for the diary PDF export. The header
 * offset, cursor query and refresh task follow the same scheme as the child list with the photo
 * switches: position 0 is the header, and later positions map to cursor row position minus one.
 * Tapping a row replaces the current screen with MijngegevensDagboekVersturenFragment, passing the
 * chosen child's id in its arguments.
 */
package nl.brabezo.digdag.ouder.adapter;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.nostra13.universalimageloader.core.ImageLoader;

import nl.brabezo.digdag.ouder.adapter.task.KindKeuzeSyncTask;
import nl.brabezo.digdag.ouder.adapter.task.SyncTaskResult;
import nl.brabezo.digdag.ouder.dao.PKindDao;
import nl.brabezo.digdag.ouder.fragment.DigdagFragment;
import nl.brabezo.digdag.ouder.fragment.MijngegevensDagboekVersturenFragment;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.model.process.DagboekPdfExportStatus;

import org.joda.time.DateTime;

/**
 * {@link Adapter} voor het tonen van een lijst met kinderen van wie een dagboek verstuurd kan worden.
 * 
 */
public class MijngegevensDagboekSelectieAdapter extends DigdagRecyclerCursorAdapter<MijngegevensDagboekSelectieAdapter.KindKeuzeViewHolder> {
	/**
	 * View type codes returned by getItemViewType: position 0 is the header and every other
	 * position is a cell.
	 */
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_CELL = 1;

	public MijngegevensDagboekSelectieAdapter(DigdagFragment fragment) {
		super(fragment);
		// Runs after the super constructor has set up the adapter.
		onPostCreate();
	}

	/**
	 * The task forwards its start and end callbacks to the base adapter's hooks.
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
		// Sorts first names in locale order through Android's LOCALIZED collation.
		String orderBy = PKindDao.Properties.Voornaam.columnName + " COLLATE LOCALIZED ASC";

		PKindDao pKindDao = StaticValues.getSession(getDigdagActivity()).getPKindDao();
		// Queries every child row. The Properties ordinals used in onFillViewHolder assume this
		// column order from getAllColumns.
		return StaticValues.getDatabase(getDigdagActivity()).query(pKindDao.getTablename(), pKindDao.getAllColumns(), null, null, null, null, orderBy);
	}

	@Override
	public int getItemCount() {
		// Reserves one extra position for the header, so two children give three items.
		return super.getItemCount() + 1; // Header
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_HEADER : TYPE_CELL;
	}

	@Override
	public KindKeuzeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		KindKeuzeViewHolder viewHolder;
		switch (viewType) {
			// Any unexpected view type is treated as a header.
			default:
			case TYPE_HEADER:
				View headerView = getInflater().inflate(R.layout.fragment_mijngegevens_dagboek_selectie_header, parent, false);
				viewHolder = new KindKeuzeHeaderViewHolder(headerView);

				KindKeuzeHeaderViewHolder headerViewHolder = (KindKeuzeHeaderViewHolder) viewHolder;
				headerViewHolder.headerView = (TextView) headerView.findViewById(R.id.mijngegevens_dagboek_selectie_description);
				headerViewHolder.headerView.setTypeface(getPaulMaul());
				break;

			case TYPE_CELL:
				View cellView = getInflater().inflate(R.layout.fragment_mijngegevens_dagboek_selectie_cell, parent, false);
				viewHolder = new KindKeuzeViewHolder(cellView);

				KindKeuzeViewHolder cellViewHolder = (KindKeuzeViewHolder) viewHolder;
				cellViewHolder.pasfotoView = (ImageView) cellView.findViewById(R.id.mijngegevens_dagboek_selectie_cell_pasfoto);
				cellViewHolder.naamView = (TextView) cellView.findViewById(R.id.mijngegevens_dagboek_selectie_cell_naam);
				cellViewHolder.statusView = (TextView) cellView.findViewById(R.id.mijngegevens_dagboek_selectie_cell_status);
				cellViewHolder.nextView = (TextView) cellView.findViewById(R.id.mijngegevens_dagboek_selectie_cell_next_icon);
				// The next icon is a single character drawn in the SsPika typeface.
				cellViewHolder.nextView.setTypeface(StaticValues.getSsPika(getDigdagActivity()), Typeface.NORMAL);
				cellViewHolder.nextView.setText("\u25BB");
				break;
		}

		return viewHolder;
	}

	@Override
	public void onFillViewHolder(KindKeuzeViewHolder viewHolder, int position) {
		// Shifts past the header: adapter position 1 reads cursor row 0, and the header becomes
		// -1.
		position--; // Header

		// Skips the header index and any row the cursor cannot reach.
		if (position >= 0 && getCursor().moveToPosition(position)) {
			if (viewHolder instanceof KindKeuzeHeaderViewHolder) {
				// Als dit een header is, hebben we geen andere informatie nodig.
			}
			else {
				final Long id = getCursor().getLong(PKindDao.Properties.Id.ordinal);
				String pasfoto = getCursor().getString(PKindDao.Properties.PasfotoUrl.ordinal);
				String voornaam = getCursor().getString(PKindDao.Properties.Voornaam.ordinal);
				// The stored timestamp is read as epoch milliseconds and is only shown in the DONE
				// case.
				DateTime pdfDatumtijd = new DateTime(getCursor().getLong(PKindDao.Properties.DagboekPdfDatumTijd.ordinal));
				String status = getCursor().getString(PKindDao.Properties.DagboekPdfStatus.ordinal);

				// A null or empty status means NONE. Any other text must exactly match an enum
				// constant name, or valueOf throws IllegalArgumentException.
				DagboekPdfExportStatus statusEnum = DagboekPdfExportStatus.NONE;
				if (!Strings.isNullOrEmpty(status)) {
					statusEnum = DagboekPdfExportStatus.valueOf(status);
				}

				// Vul het viewHolder met de juiste informatie.
				viewHolder.itemView.setOnClickListener(new EventOnClickListener(id));
				ImageLoader.getInstance().displayImage(pasfoto, viewHolder.pasfotoView, StaticValues.getPasfotoImageLoaderOptions(getDigdagActivity()));
				viewHolder.naamView.setText(voornaam);

				// Visibility is reset here because a reused row may still be GONE from an earlier
				// row without a status.
				viewHolder.statusView.setVisibility(View.VISIBLE);
				switch (statusEnum) {
					case DONE:
						// Joda formats the date with the default locale, so 5 March reads as "05
						// March" in an English locale.
						viewHolder.statusView.setHint("Laatst opgevraagd op " + pdfDatumtijd.toString("dd MMMM"));
						break;
					case FAILED:
						viewHolder.statusView.setHint("Voorbereiden download is mislukt");
						break;
					case PROCESSING:
						viewHolder.statusView.setHint("Bezig met voorbereiden download");
						break;
					// NONE and any other status hide the status line completely.
					default:
						viewHolder.statusView.setVisibility(View.GONE);
						break;
				}
			}
		}
	}

	/**
	 * Nothing is reset here, because onFillViewHolder sets the listener, image, name and status of
	 * every cell again.
	 */
	@Override
	public void onViewRecycled(KindKeuzeViewHolder viewHolder) {
	}

	/**
	 * Its fields are set in onCreateViewHolder and stay null in header instances.
	 */
	public static class KindKeuzeViewHolder extends RecyclerView.ViewHolder {
		ImageView pasfotoView;
		TextView naamView;
		TextView statusView;
		TextView nextView;

		public KindKeuzeViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Subclasses the cell holder so that one holder type serves both the header and the cells.
	 */
	public static class KindKeuzeHeaderViewHolder extends KindKeuzeViewHolder {
		TextView headerView;

		public KindKeuzeHeaderViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Keeps the id of the row's child for use when the row is tapped.
	 */
	private class EventOnClickListener implements View.OnClickListener {
		private final Long kindId;

		public EventOnClickListener(Long kindId) {
			this.kindId = kindId;
		}

		@SuppressWarnings("synthetic-access")
		@Override
		public void onClick(View v) {
			MijngegevensDagboekVersturenFragment currentFragment = new MijngegevensDagboekVersturenFragment();
			Bundle arguments = new Bundle();
			// The child id is passed as a long under the key "state.instance.id".
			arguments.putLong("state.instance.id", kindId);
			currentFragment.setArguments(arguments);
			// Replaces the current screen with the send-diary fragment for this child.
			getDigdagActivity().switchToFragment(currentFragment);
		}
	}
}
