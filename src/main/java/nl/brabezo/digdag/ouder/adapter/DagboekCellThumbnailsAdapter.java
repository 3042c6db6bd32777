/*
 * Shows the photo replies of one root event as small thumbnails. It uses the same filter and order
 * as the large-image list but reads the small-photo URL. Each image view carries its view holder
 * in its tag. A click handler set up once in onCreateViewHolder uses that tag to find the row's
 * current adapter position and passes it to onItemClick. That method does nothing here and is left
 * for subclasses to override. Recycled rows have their load cancelled and their image cleared.
 */
package nl.brabezo.digdag.ouder.adapter;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import nl.brabezo.digdag.ouder.adapter.task.DigdagSyncTask;
import nl.brabezo.digdag.ouder.dao.PReplyEventDao;
import nl.brabezo.digdag.ouder.fragment.DigdagFragment;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.view.StaticValues;

public class DagboekCellThumbnailsAdapter extends DigdagRecyclerCursorAdapter<DagboekCellThumbnailsAdapter.DagboekCellThumbnailsViewHolder> {
	private final Long rootEventId;

	public DagboekCellThumbnailsAdapter(DigdagFragment fragment, Long rootEventId) {
		super(fragment);
		this.rootEventId = rootEventId;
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
		String orderBy = sortColumn1 + " COLLATE LOCALIZED ASC, " + sortColumn2 + " COLLATE LOCALIZED ASC";
		String where = dtypeColumn + " = 'KindFotoEvent' " +
				"AND " + rootEventIdColumn + " = " + rootEventId.toString() + " " +
				"AND " + smallFotoUrlColumn + " IS NOT NULL";
			return StaticValues.getDatabase(getDigdagActivity())
					.query(getReplyEventDao().getTablename(), getReplyEventDao().getAllColumns(), where, null, null, null, orderBy);
	}

	@Override
	public DagboekCellThumbnailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = getInflater().inflate(R.layout.fragment_dagboek_verhaal_cell_thumbnails, parent, false);
		DagboekCellThumbnailsViewHolder viewHolder = new DagboekCellThumbnailsViewHolder(view);
		// The tag on the root view points back to this holder.
		view.setTag(viewHolder);
		viewHolder.fotoView = (ImageView) view.findViewById(R.id.dagboek_cell_thumbnails_cell);
		// One listener is made per holder, not per bind, so it must look up the row when clicked
		// instead of capturing one.
		viewHolder.fotoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This listener is on fotoView, so the instanceof check guards against a tag that
				// is missing or of another type before casting.
				if (v.getTag() instanceof DagboekCellThumbnailsViewHolder) {
					DagboekCellThumbnailsViewHolder holder = (DagboekCellThumbnailsViewHolder) v.getTag();
					// getAdapterPosition gives the position at click time. It can be
					// RecyclerView.NO_POSITION (-1) while the item is being removed.
					onItemClick(v, holder.getAdapterPosition());
				}
			}
		});
		return viewHolder;
	}

	@Override
	public void onFillViewHolder(DagboekCellThumbnailsViewHolder viewHolder, int position) {
		// When moveToPosition fails, the view is left untouched. Recycled views were already
		// cleared in onViewRecycled.
		if (getCursor().moveToPosition(position)) {
			String fotoUrl = getCursor().getString(PReplyEventDao.Properties.SmallFotoUrl.ordinal);
			ImageLoader.getInstance().displayImage(fotoUrl, viewHolder.fotoView, StaticValues.getFotoThumbnailsImageLoaderOptions(getDigdagActivity()));
		}
	}

	/**
	 * Callable door extended classes.
	 */
	public void onItemClick(View view, int position) {};

	@Override
	public void onViewRecycled(DagboekCellThumbnailsViewHolder holder) {
		// Cancels the pending load and clears the image, so a reused thumbnail does not briefly
		// show an older photo.
		ImageLoader.getInstance().cancelDisplayTask(holder.fotoView);
		holder.fotoView.setImageDrawable(null);
	}

	static class DagboekCellThumbnailsViewHolder extends RecyclerView.ViewHolder {
		ImageView fotoView;

		public DagboekCellThumbnailsViewHolder(View itemView) {
			super(itemView);
		}
	}
}
