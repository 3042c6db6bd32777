/*
 * Shows the photo replies of one root event as large images, and a tap opens PhotoActivity at that
 * photo. createCursor selects reply rows of type KindFotoEvent for this root that have a
 * small-photo URL, sorted by SorteerDatum and then EventDatum. onFillViewHolder reads the
 * medium-photo URL and the ids from the cursor's current row and hands the URL to the shared
 * ImageLoader. onViewRecycled cancels that load once the row scrolls away.
 */
package nl.brabezo.digdag.ouder.adapter;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import nl.brabezo.digdag.ouder.activity.DigdagActivity;
import nl.brabezo.digdag.ouder.activity.PhotoActivity;
import nl.brabezo.digdag.ouder.adapter.task.DigdagSyncTask;
import nl.brabezo.digdag.ouder.dao.PReplyEventDao;
import nl.brabezo.digdag.ouder.fragment.DigdagFragment;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.view.StaticValues;

public class DagboekCellImagesAdapter extends DigdagRecyclerCursorAdapter<DagboekCellImagesAdapter.DagboekCellImagesViewHolder> {
	private final Long rootEventId;

	public DagboekCellImagesAdapter(DigdagFragment fragment, Long rootEventId) {
		super(fragment);
		this.rootEventId = rootEventId;
		// Called only after rootEventId is assigned, because createCursor reads that field.
		onPostCreate();
	}

	@Override
	public DigdagSyncTask createRefreshTask() {
		// Returns null, so this adapter supplies no refresh task of its own.
		return null;
	}

	@Override
	protected Cursor createCursor() {
		String sortColumn1 = PReplyEventDao.Properties.SorteerDatum.columnName;
		String sortColumn2 = PReplyEventDao.Properties.EventDatum.columnName;
		String dtypeColumn = PReplyEventDao.Properties.Dtype.columnName;
		String rootEventIdColumn = PReplyEventDao.Properties.RootEventId.columnName;
		String smallFotoUrlColumn = PReplyEventDao.Properties.SmallFotoUrl.columnName;
		// COLLATE LOCALIZED is Android's locale-aware SQLite collation. Ties on SorteerDatum are
		// broken by EventDatum.
		String orderBy = sortColumn1 + " COLLATE LOCALIZED ASC, " + sortColumn2 + " COLLATE LOCALIZED ASC";
		// rootEventId is spliced into the SQL as its decimal text, so a null id throws
		// NullPointerException here.
		String where = dtypeColumn + " = 'KindFotoEvent' " +
				"AND " + rootEventIdColumn + " = " + rootEventId.toString() + " " +
				"AND " + smallFotoUrlColumn + " IS NOT NULL";
		// A null column list returns every column in table order. The fill code reads columns by
		// DAO property ordinal, so that order must match the property order.
		return StaticValues.getDatabase(getDigdagActivity())
				.query(getReplyEventDao().getTablename(), null, where, null, null, null, orderBy);
	}

	@Override
	public DagboekCellImagesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = getInflater().inflate(R.layout.fragment_dagboek_verhaal_cell_images, parent, false);
		DagboekCellImagesViewHolder viewHolder = new DagboekCellImagesViewHolder(view);
		view.setTag(viewHolder);
		viewHolder.fotoView = (ImageView) view.findViewById(R.id.dagboek_cell_images_cell);
		// For a MATCH_PARENT item inside a RecyclerView, the image gets the list's current pixel
		// width (for example 1080). If the list is not laid out yet, getWidth returns 0.
		if (parent instanceof RecyclerView && view.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) {
			RecyclerView recyclerView = (RecyclerView) parent;
			viewHolder.fotoView.getLayoutParams().width = recyclerView.getWidth();
		}
		return viewHolder;
	}

	@Override
	public void onFillViewHolder(DagboekCellImagesViewHolder viewHolder, int position) {
		Long rootEventId = getCursor().getLong(PReplyEventDao.Properties.RootEventId.ordinal);
		Long replyEventId = getCursor().getLong(PReplyEventDao.Properties.Id.ordinal);
		String fotoUrl = getCursor().getString(PReplyEventDao.Properties.MediumFotoUrl.ordinal);
		ImageLoader.getInstance().displayImage(fotoUrl, viewHolder.fotoView, StaticValues.getFotoImageLoaderOptions(getDigdagActivity()));
		// A new listener is made on every bind so that it carries this row's root and reply ids
		// instead of those of an earlier row.
		viewHolder.fotoView.setOnClickListener(new FotoOnClickListener(getDigdagActivity(), rootEventId, replyEventId));
	}

	@Override
	public void onViewRecycled(DagboekCellImagesViewHolder holder) {
		// The pending load is cancelled and the drawable cleared, so a reused view never shows the
		// previous photo or gets a late result meant for an older row.
		ImageLoader.getInstance().cancelDisplayTask(holder.fotoView);
		holder.fotoView.setImageDrawable(null);
	}

	/**
	 * A static nested class, so it keeps the activity and the two ids but no reference to the
	 * adapter.
	 */
	static class FotoOnClickListener implements View.OnClickListener {

		private final DigdagActivity activity;
		private final Long rootEventId;
		private final Long eventId;

		public FotoOnClickListener(DigdagActivity activity, Long rootEventId, Long eventId) {
			this.activity = activity;
			this.rootEventId = rootEventId;
			this.eventId = eventId;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, PhotoActivity.class);
			// The extras give the root event, a sorting flag set to true, and the reply that was
			// tapped.
			intent.putExtra("rootEvent", rootEventId);
			intent.putExtra("sorting", true);
			intent.putExtra("eventId", eventId);
			// The scale-up animation starts from the tapped view's full bounds, from offset 0,0
			// across its whole width and height.
			ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
			ActivityCompat.startActivity(activity, intent, options.toBundle());
		}
	}

	static class DagboekCellImagesViewHolder extends RecyclerView.ViewHolder {

		ImageView fotoView;

		public DagboekCellImagesViewHolder(View itemView) {
			super(itemView);
		}
	}
}
