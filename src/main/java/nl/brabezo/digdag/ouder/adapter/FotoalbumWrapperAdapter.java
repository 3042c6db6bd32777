/*
 * Lays out a photo album as a RecyclerView fed by a database cursor of photo events, packing
 * consecutive photos into rows of one to three cells according to their orientation, with a filter
 * header at adapter position 0. updateDataSet walks the cursor once to build the rows list, where
 * each row records a view type and the inclusive range of cursor indexes it covers.
 * onCreateViewHolder inflates the matching cell layout and sizes it through the holders' chained
 * height, leftWidth and rightWidth calls. onFillViewHolder then moves the cursor to the row's
 * first photo and fills one cell per photo. The favourites flag is state shared by the query, the
 * sync task, the header styling, the like icons and the photo click intent, and the header buttons
 * change it and trigger a reload.
 */
package nl.brabezo.digdag.ouder.adapter;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import nl.brabezo.digdag.ouder.activity.PhotoActivity;
import nl.brabezo.digdag.ouder.adapter.task.DigdagSyncTask;
import nl.brabezo.digdag.ouder.adapter.task.FotoalbumSyncTask;
import nl.brabezo.digdag.ouder.adapter.task.SyncTaskResult;
import nl.brabezo.digdag.ouder.dao.PReplyViewEventDao;
import nl.brabezo.digdag.ouder.fragment.DigdagFragment;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.model.PReplyEvent;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.ouder.view.TypeFaceSpan;

public class FotoalbumWrapperAdapter extends DigdagRecyclerCursorAdapter<FotoalbumWrapperAdapter.FotoalbumViewHolder> {
	/**
	 * View type codes returned by getItemViewType and switched on when holders are created, filled
	 * and recycled; the first two cover rows that start with a landscape photo and do not form a
	 * triple.
	 */
	public static final int LAYOUT_LANDSCAPE = 10;
	public static final int LAYOUT_LANDSCAPE_PORTRAIT = 11;

	/**
	 * Rows of three landscape photos. The variant depends on the parity of the first photo's
	 * cursor index, so two triples that follow each other directly, at indexes 0 and 3, get
	 * opposite variants.
	 */
	public static final int LAYOUT_LANDSCAPELARGE_LANDSCAPE_LANDSCAPE = 12;
	public static final int LAYOUT_LANDSCAPE_LANDSCAPE_LANDSCAPELARGE = 13;

	/**
	 * Rows whose first photo is not landscape.
	 */
	public static final int LAYOUT_PORTRAIT_LANDSCAPE = 20;
	public static final int LAYOUT_PORTRAIT_PORTRAIT = 21;
	public static final int LAYOUT_PORTRAIT_PORTRAIT_PORTRAIT = 22;

	/**
	 * Used only for adapter position 0; kept well away from the photo row codes.
	 */
	public static final int LAYOUT_HEADER = 1000;

	/**
	 * One display row: its view type plus the inclusive range of cursor indexes whose photos it
	 * shows.
	 */
	static class FotoalbumRow {
		int viewType;
		int startPosition;
		int endPosition;
		int numberOfCells;

		public FotoalbumRow(int viewType, int startPosition, int endPosition) {
			this.viewType = viewType;
			this.startPosition = startPosition;
			this.endPosition = endPosition;
			// Inclusive count: start 4 and end 6 give 3 cells. endPosition can lie one past the
			// last photo when a lone portrait ends the list, so readers also stop when moveToNext
			// fails.
			this.numberOfCells = endPosition - startPosition + 1;
		}
	}

	/**
	 * Base holder whose sizing methods return the holder so onCreateViewHolder can chain them; the
	 * implementations write into the existing layout params of the cell views before they are laid
	 * out. likeIcon and likeIconContainer belong to the first cell.
	 */
	public abstract static class FotoalbumViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Pixel margin, the adapter's oneMargin at creation time; only the three-landscape holder
		 * reads it, to split the row height between stacked cells.
		 */
		int margin;
		TextView likeIcon;
		View likeIconContainer;

		public FotoalbumViewHolder(View itemView, int margin) {
			super(itemView);
			this.margin = margin;
		}

		public abstract FotoalbumViewHolder height(int newHeight);

		public abstract FotoalbumViewHolder leftWidth(int newWidth);

		public abstract FotoalbumViewHolder rightWidth(int newWidth);

	}

	/**
	 * Header holder; its three text views are assigned by onCreateViewHolder after construction,
	 * and the sizing calls do nothing so the header keeps the size from its own layout.
	 */
	public static class FotoalbumHeaderViewHolder extends FotoalbumViewHolder {
		TextView filterFavorites;
		TextView filterAll;
		TextView filterDesc;

		public FotoalbumHeaderViewHolder(View itemView, int margin) {
			super(itemView, margin);
		}

		@Override
		public FotoalbumHeaderViewHolder height(int newHeight) {
			return this;
		}

		@Override
		public FotoalbumHeaderViewHolder leftWidth(int newWidth) {
			return this;
		}

		@Override
		public FotoalbumHeaderViewHolder rightWidth(int newWidth) {
			return this;
		}
	}

	/**
	 * Single landscape photo filling the row; only leftWidth sizes it, and rightWidth does nothing
	 * because there is no second cell.
	 */
	public static class FotoalbumLandscapeViewHolder extends FotoalbumViewHolder {
		ImageView fotoView;

		public FotoalbumLandscapeViewHolder(View itemView, int margin) {
			super(itemView, margin);
			this.fotoView = (ImageView) itemView.findViewById(R.id.fotoalbum_cell_foto_landscape);
			this.likeIconContainer = itemView.findViewById(R.id.fotoalbum_cell_like_container);
			this.likeIcon = (TextView) itemView.findViewById(R.id.fotoalbum_cell_like);
		}

		/**
		 * The like container gets the same height as the photo, so both occupy the same box.
		 */
		@Override
		public FotoalbumLandscapeViewHolder height(int newHeight) {
			fotoView.getLayoutParams().height = newHeight;
			likeIconContainer.getLayoutParams().height = newHeight;
			return this;
		}

		@Override
		public FotoalbumLandscapeViewHolder leftWidth(int newWidth) {
			fotoView.getLayoutParams().width = newWidth;
			likeIconContainer.getLayoutParams().width = newWidth;
			return this;
		}

		@Override
		public FotoalbumLandscapeViewHolder rightWidth(int newWidth) {
			return this;
		}
	}

	/**
	 * Landscape cell on the left, portrait cell on the right; left sizing touches the first cell
	 * and its like container, right sizing the second cell and its container.
	 */
	public static class FotoalbumLandscapePortraitViewHolder extends FotoalbumViewHolder {
		ImageView landscapeFoto;
		ImageView portraitFoto;
		View likeIcon2Container;
		TextView likeIcon2;

		public FotoalbumLandscapePortraitViewHolder(View view, int oneMargin) {
			super(view, oneMargin);
			this.landscapeFoto = (ImageView) view.findViewById(R.id.fotoalbum_cell_foto_landscape);
			this.likeIconContainer = view.findViewById(R.id.fotoalbum_cell_like_container);
			this.likeIcon = (TextView) view.findViewById(R.id.fotoalbum_cell_like);
			this.portraitFoto = (ImageView) view.findViewById(R.id.fotoalbum_cell_foto_portrait);
			this.likeIcon2Container = view.findViewById(R.id.fotoalbum_cell_like2_container);
			this.likeIcon2 = (TextView) view.findViewById(R.id.fotoalbum_cell_like2);
		}

		@Override
		public FotoalbumLandscapePortraitViewHolder height(int newHeight) {
			landscapeFoto.getLayoutParams().height = newHeight;
			likeIconContainer.getLayoutParams().height = newHeight;
			portraitFoto.getLayoutParams().height = newHeight;
			likeIcon2Container.getLayoutParams().height = newHeight;
			return this;
		}

		@Override
		public FotoalbumLandscapePortraitViewHolder leftWidth(int newWidth) {
			landscapeFoto.getLayoutParams().width = newWidth;
			likeIconContainer.getLayoutParams().width = newWidth;
			return this;
		}

		@Override
		public FotoalbumLandscapePortraitViewHolder rightWidth(int newWidth) {
			portraitFoto.getLayoutParams().width = newWidth;
			likeIcon2Container.getLayoutParams().width = newWidth;
			return this;
		}
	}

	/**
	 * Mirror of the landscape-portrait holder: the portrait cell is on the left and sized by
	 * leftWidth, the landscape cell on the right and sized by rightWidth.
	 */
	public static class FotoalbumPortraitLandscapeViewHolder extends FotoalbumViewHolder {
		ImageView portraitFoto;
		ImageView landscapeFoto;
		View likeIcon2Container;
		TextView likeIcon2;

		public FotoalbumPortraitLandscapeViewHolder(View itemView, int margin) {
			super(itemView, margin);
			this.portraitFoto = (ImageView) itemView.findViewById(R.id.fotoalbum_cell_foto_portrait);
			this.likeIconContainer = itemView.findViewById(R.id.fotoalbum_cell_like_container);
			this.likeIcon = (TextView) itemView.findViewById(R.id.fotoalbum_cell_like);
			this.landscapeFoto = (ImageView) itemView.findViewById(R.id.fotoalbum_cell_foto_landscape);
			this.likeIcon2Container = itemView.findViewById(R.id.fotoalbum_cell_like2_container);
			this.likeIcon2 = (TextView) itemView.findViewById(R.id.fotoalbum_cell_like2);
		}

		@Override
		public FotoalbumPortraitLandscapeViewHolder height(int newHeight) {
			portraitFoto.getLayoutParams().height = newHeight;
			likeIconContainer.getLayoutParams().height = newHeight;
			landscapeFoto.getLayoutParams().height = newHeight;
			likeIcon2Container.getLayoutParams().height = newHeight;
			return this;
		}

		@Override
		public FotoalbumPortraitLandscapeViewHolder leftWidth(int newWidth) {
			portraitFoto.getLayoutParams().width = newWidth;
			likeIconContainer.getLayoutParams().width = newWidth;
			return this;
		}

		@Override
		public FotoalbumPortraitLandscapeViewHolder rightWidth(int newWidth) {
			landscapeFoto.getLayoutParams().width = newWidth;
			likeIcon2Container.getLayoutParams().width = newWidth;
			return this;
		}
	}

	/**
	 * Shared by both three-landscape view types. It tells the two inflated layouts apart by which
	 * wrapper id is present: with landscape12 photos 1 and 2 share the row height, with
	 * landscape23 photos 2 and 3 do.
	 */
	public static class FotoalbumLandscapeLandscapeLandscapeViewHolder extends FotoalbumViewHolder {
		ImageView landscapeFoto1;
		ImageView landscapeFoto2;
		View likeIcon2Container;
		TextView likeIcon2;
		ImageView landscapeFoto3;
		View likeIcon3Container;
		TextView likeIcon3;

		public FotoalbumLandscapeLandscapeLandscapeViewHolder(View view, int oneMargin) {
			super(view, oneMargin);
			this.landscapeFoto1 = (ImageView) view.findViewById(R.id.fotoalbum_cell_foto_landscape1);
			this.likeIconContainer = view.findViewById(R.id.fotoalbum_cell_like_container);
			this.likeIcon = (TextView) view.findViewById(R.id.fotoalbum_cell_like);
			this.landscapeFoto2 = (ImageView) view.findViewById(R.id.fotoalbum_cell_foto_landscape2);
			this.likeIcon2Container = view.findViewById(R.id.fotoalbum_cell_like2_container);
			this.likeIcon2 = (TextView) view.findViewById(R.id.fotoalbum_cell_like2);
			this.landscapeFoto3 = (ImageView) view.findViewById(R.id.fotoalbum_cell_foto_landscape3);
			this.likeIcon3Container = view.findViewById(R.id.fotoalbum_cell_like3_container);
			this.likeIcon3 = (TextView) view.findViewById(R.id.fotoalbum_cell_like3);
		}

		@Override
		public FotoalbumLandscapeLandscapeLandscapeViewHolder height(int newHeight) {
			// Each of the two cells sharing the height gets half the row height minus one margin,
			// e.g. 534 / 2 - 6 = 261 px. If neither wrapper id is found, nothing is resized.
			int newHeightMargin = (newHeight / 2) - margin;
			if (itemView.findViewById(R.id.fotoalbum_cell_foto_landscape12) != null) {
				itemView.findViewById(R.id.fotoalbum_cell_foto_landscape12).getLayoutParams().height = newHeight;
				landscapeFoto1.getLayoutParams().height = newHeightMargin;
				likeIconContainer.getLayoutParams().height = newHeightMargin;
				landscapeFoto2.getLayoutParams().height = newHeightMargin;
				likeIcon2Container.getLayoutParams().height = newHeightMargin;
				landscapeFoto3.getLayoutParams().height = newHeight;
				likeIcon3Container.getLayoutParams().height = newHeight;
			} else if (itemView.findViewById(R.id.fotoalbum_cell_foto_landscape23) != null) {
				itemView.findViewById(R.id.fotoalbum_cell_foto_landscape23).getLayoutParams().height = newHeight;
				landscapeFoto1.getLayoutParams().height = newHeight;
				likeIconContainer.getLayoutParams().height = newHeight;
				landscapeFoto2.getLayoutParams().height = newHeightMargin;
				likeIcon2Container.getLayoutParams().height = newHeightMargin;
				landscapeFoto3.getLayoutParams().height = newHeightMargin;
				likeIcon3Container.getLayoutParams().height = newHeightMargin;
			}
			return this;
		}

		@Override
		public FotoalbumLandscapeLandscapeLandscapeViewHolder leftWidth(int newWidth) {
			// With the landscape12 wrapper the left column holds photos 1 and 2, so the wrapper
			// and both cells get the width; otherwise the left column is photo 1 alone.
			if (itemView.findViewById(R.id.fotoalbum_cell_foto_landscape12) != null) {
				itemView.findViewById(R.id.fotoalbum_cell_foto_landscape12).getLayoutParams().width = newWidth;
				landscapeFoto1.getLayoutParams().width = newWidth;
				likeIconContainer.getLayoutParams().width = newWidth;
				landscapeFoto2.getLayoutParams().width = newWidth;
				likeIcon2Container.getLayoutParams().width = newWidth;
			} else {
				landscapeFoto1.getLayoutParams().width = newWidth;
				likeIconContainer.getLayoutParams().width = newWidth;
			}
			return this;
		}

		@Override
		public FotoalbumLandscapeLandscapeLandscapeViewHolder rightWidth(int newWidth) {
			// With the landscape23 wrapper the right column holds photos 2 and 3; otherwise it is
			// photo 3 alone.
			if (itemView.findViewById(R.id.fotoalbum_cell_foto_landscape23) != null) {
				itemView.findViewById(R.id.fotoalbum_cell_foto_landscape23).getLayoutParams().width = newWidth;
				landscapeFoto2.getLayoutParams().width = newWidth;
				likeIcon2Container.getLayoutParams().width = newWidth;
				landscapeFoto3.getLayoutParams().width = newWidth;
				likeIcon3Container.getLayoutParams().width = newWidth;
			} else {
				landscapeFoto3.getLayoutParams().width = newWidth;
				likeIcon3Container.getLayoutParams().width = newWidth;
			}
			return this;
		}
	}

	/**
	 * Two portrait cells side by side, each sized by its own width call.
	 */
	public static class FotoalbumPortraitPortraitViewHolder extends FotoalbumViewHolder {
		ImageView portraitFoto1;
		ImageView portraitFoto2;
		View likeIcon2Container;
		TextView likeIcon2;

		public FotoalbumPortraitPortraitViewHolder(View itemView, int margin) {
			super(itemView, margin);
			this.portraitFoto1 = (ImageView) itemView.findViewById(R.id.fotoalbum_cell_foto_portrait1);
			this.likeIconContainer = itemView.findViewById(R.id.fotoalbum_cell_like_container);
			this.likeIcon = (TextView) itemView.findViewById(R.id.fotoalbum_cell_like);
			this.portraitFoto2 = (ImageView) itemView.findViewById(R.id.fotoalbum_cell_foto_portrait2);
			this.likeIcon2Container = itemView.findViewById(R.id.fotoalbum_cell_like2_container);
			this.likeIcon2 = (TextView) itemView.findViewById(R.id.fotoalbum_cell_like2);
		}

		@Override
		public FotoalbumPortraitPortraitViewHolder height(int newHeight) {
			portraitFoto1.getLayoutParams().height = newHeight;
			likeIconContainer.getLayoutParams().height = newHeight;
			portraitFoto2.getLayoutParams().height = newHeight;
			likeIcon2Container.getLayoutParams().height = newHeight;
			return this;
		}

		@Override
		public FotoalbumPortraitPortraitViewHolder leftWidth(int newWidth) {
			portraitFoto1.getLayoutParams().width = newWidth;
			likeIconContainer.getLayoutParams().width = newWidth;
			return this;
		}

		@Override
		public FotoalbumPortraitPortraitViewHolder rightWidth(int newWidth) {
			portraitFoto2.getLayoutParams().width = newWidth;
			likeIcon2Container.getLayoutParams().width = newWidth;
			return this;
		}
	}

	/**
	 * Three portrait cells; leftWidth gives all three the same width and rightWidth does nothing,
	 * so onCreateViewHolder only calls leftWidth for this type.
	 */
	public static class FotoalbumPortraitPortraitPortraitViewHolder extends FotoalbumViewHolder {
		ImageView portraitFoto1;
		ImageView portraitFoto2;
		View likeIcon2Container;
		TextView likeIcon2;
		ImageView portraitFoto3;
		View likeIcon3Container;
		TextView likeIcon3;

		public FotoalbumPortraitPortraitPortraitViewHolder(View itemView, int margin) {
			super(itemView, margin);
			this.portraitFoto1 = (ImageView) itemView.findViewById(R.id.fotoalbum_cell_foto_portrait1);
			this.likeIconContainer = itemView.findViewById(R.id.fotoalbum_cell_like_container);
			this.likeIcon = (TextView) itemView.findViewById(R.id.fotoalbum_cell_like);
			this.portraitFoto2 = (ImageView) itemView.findViewById(R.id.fotoalbum_cell_foto_portrait2);
			this.likeIcon2Container = itemView.findViewById(R.id.fotoalbum_cell_like2_container);
			this.likeIcon2 = (TextView) itemView.findViewById(R.id.fotoalbum_cell_like2);
			this.portraitFoto3 = (ImageView) itemView.findViewById(R.id.fotoalbum_cell_foto_portrait3);
			this.likeIcon3Container = itemView.findViewById(R.id.fotoalbum_cell_like3_container);
			this.likeIcon3 = (TextView) itemView.findViewById(R.id.fotoalbum_cell_like3);
		}

		@Override
		public FotoalbumPortraitPortraitPortraitViewHolder height(int newHeight) {
			portraitFoto1.getLayoutParams().height = newHeight;
			likeIconContainer.getLayoutParams().height = newHeight;
			portraitFoto2.getLayoutParams().height = newHeight;
			likeIcon2Container.getLayoutParams().height = newHeight;
			portraitFoto3.getLayoutParams().height = newHeight;
			likeIcon3Container.getLayoutParams().height = newHeight;
			return this;
		}

		@Override
		public FotoalbumPortraitPortraitPortraitViewHolder leftWidth(int newWidth) {
			portraitFoto1.getLayoutParams().width = newWidth;
			likeIconContainer.getLayoutParams().width = newWidth;
			portraitFoto2.getLayoutParams().width = newWidth;
			likeIcon2Container.getLayoutParams().width = newWidth;
			portraitFoto3.getLayoutParams().width = newWidth;
			likeIcon3Container.getLayoutParams().width = newWidth;
			return this;
		}

		@Override
		public FotoalbumPortraitPortraitPortraitViewHolder rightWidth(int newWidth) {
			return this;
		}
	}

	/**
	 * Rebuilt by updateDataSet; entry i is shown at adapter position i + 1 because position 0 is
	 * the header.
	 */
	public List<FotoalbumRow> rows = new ArrayList<FotoalbumRow>();
	private int oneMargin = 0;
	/**
	 * Pixel sizes stay at -1 until the first onCreateViewHolder computes them from the parent's
	 * width; a negative oneThirdWidth is the test for that.
	 */
	private int defaultHeight = -1;
	private int portraitHeight = -1;
	private int oneFullWidth = -1;
	private int twoThirdWidth = -1;
	private int oneHalfWidth = -1;
	private int oneThirdWidth = -1;
	/**
	 * When true only liked photos are shown; starts true. Read by createCursor, createRefreshTask,
	 * generateFilter, configureViews and the photo click intent.
	 */
	private boolean filterAlleenFavorieten = true;
	/**
	 * Most recently created header holder, kept so updateDataSet and the filter buttons can
	 * restyle it; null until the header has been created.
	 */
	private FotoalbumHeaderViewHolder headerViewHolder;

	/**
	 * These initializers run right after the superclass constructor returns and before
	 * onPostCreate, so getDigdagActivity() must already work at that point.
	 */
	private final int colorBrand = getDigdagActivity().getResources().getColor(R.color.digdag_brand_color);
	private final int colorBrandSupport = getDigdagActivity().getResources().getColor(
			R.color.digdag_brand_support_color);
	private final int colorWhite = getDigdagActivity().getResources().getColor(android.R.color.white);
	/**
	 * One listener instance is shared by every photo cell; it takes the event id from the clicked
	 * view's tag.
	 */
	private final FotoOnClickListener fotoOnClickListener = new FotoOnClickListener(this);
	/**
	 * Set once the extra loadBelow after a sync has been requested, so that top-up happens at most
	 * once per adapter.
	 */
	private boolean initialOverload = false;

	/**
	 * onPostCreate runs after all field initializers, so the colour and listener fields are
	 * already set when it runs.
	 */
	public FotoalbumWrapperAdapter(DigdagFragment digdagFragment) {
		super(digdagFragment);
		onPostCreate();
	}

	/**
	 * The task forwards its start and end callbacks to the adapter. The filter flag is copied when
	 * the task is built, so a task created before a filter change keeps the old value.
	 */
	@Override
	public FotoalbumSyncTask createRefreshTask() {
		FotoalbumSyncTask task = new FotoalbumSyncTask(getDigdagActivity()) {
			@Override
			protected void onPreExecute() {
				FotoalbumWrapperAdapter.this.onPreExecuteTask();
			}

			@Override
			protected void onPostExecute(SyncTaskResult result) {
				FotoalbumWrapperAdapter.this.onPostExecuteTask(result);
			}
		};
		task.setFilterAlleenFavorieten(isFilterAlleenFavorieten());
		return task;
	}

	/**
	 * Rebuilds rows in one pass over the cursor. For each photo not yet placed, it peeks at up to
	 * two following photos and chooses a row type. It then moves the cursor back to the row's last
	 * photo, so the loop's moveToNext lands on the first photo of the next row.
	 */
	@Override
	public void updateDataSet() {
		super.updateDataSet();

		// Must be emptied before rebuilding, because getItemCount and onFillViewHolder index it
		// directly.
		rows.clear();
		// Each pass places one to three photos; the loop ends when moveToNext finds no further
		// row.
		while (getCursor().moveToNext()) {
			// Cursor index of the row's first photo; used for the row range and for the parity
			// choice between the two triple layouts.
			int position = getCursor().getPosition();
			// null means there is no photo at that offset; false means a photo exists whose
			// orientation is not landscape.
			Boolean secondLandscape = null;
			Boolean thirdLandscape = null;
			// Any orientation other than FOTO_ORIENTATION_LANDSCAPE is treated as portrait here.
			boolean firstLandscape = getCurrentReplyEvent().getFotoOrientation() == PReplyEvent.FOTO_ORIENTATION_LANDSCAPE;

			// Peeks ahead; the moveToPosition calls below undo these moves to the extent the
			// chosen row did not use them.
			if (getCursor().moveToNext()) {
				secondLandscape = getCurrentReplyEvent().getFotoOrientation() == PReplyEvent.FOTO_ORIENTATION_LANDSCAPE;
				if (getCursor().moveToNext()) {
					thirdLandscape = getCurrentReplyEvent().getFotoOrientation() == PReplyEvent.FOTO_ORIENTATION_LANDSCAPE;
				}
			}

			if (firstLandscape) {
				// Three landscapes make a triple: L,L,L at indexes 0 to 2 give
				// LANDSCAPELARGE_LANDSCAPE_LANDSCAPE because 0 is even, and L,L,L at 3 to 5 give
				// LANDSCAPE_LANDSCAPE_LANDSCAPELARGE.
				if (Boolean.TRUE.equals(secondLandscape) && Boolean.TRUE.equals(thirdLandscape)) {
					rows.add(new FotoalbumRow(position % 2 == 0 ? LAYOUT_LANDSCAPELARGE_LANDSCAPE_LANDSCAPE
							: LAYOUT_LANDSCAPE_LANDSCAPE_LANDSCAPELARGE, position, position + 2));
					getCursor().moveToPosition(position + 2);
				} else if (!Boolean.TRUE.equals(secondLandscape) && secondLandscape != null) {
					// A second photo exists and is not landscape, so the landscape and the
					// portrait share a row.
					rows.add(new FotoalbumRow(LAYOUT_LANDSCAPE_PORTRAIT, position, position + 1));
					getCursor().moveToPosition(position + 1);
				} else {
					// Covers a final landscape, and L,L followed by a non-landscape or by nothing.
					// The first landscape stands alone and the next pass starts at the second one:
					// L,L,P gives [0,0], then L,P at index 1 gives LANDSCAPE_PORTRAIT.
					rows.add(new FotoalbumRow(LAYOUT_LANDSCAPE, position, position));
					getCursor().moveToPosition(position);
				}
			} else {
				if (Boolean.TRUE.equals(secondLandscape)) {
					// P followed by L pairs the portrait with the landscape.
					rows.add(new FotoalbumRow(LAYOUT_PORTRAIT_LANDSCAPE, position, position + 1));
					getCursor().moveToPosition(position + 1);
				} else if (!Boolean.TRUE.equals(thirdLandscape) && thirdLandscape != null) {
					// A portrait triple needs all three photos to exist with none landscape.
					rows.add(new FotoalbumRow(LAYOUT_PORTRAIT_PORTRAIT_PORTRAIT, position, position + 2));
					getCursor().moveToPosition(position + 2);
				} else {
					// Remaining portrait cases: P,P,L, P,P at the end, and a lone P at the end. In
					// the last case endPosition is one past the final photo; moveToPosition then
					// returns false, the next moveToNext returns false, and the loop ends.
					rows.add(new FotoalbumRow(LAYOUT_PORTRAIT_PORTRAIT, position, position + 1));
					getCursor().moveToPosition(position + 1);
				}
			}
		}

		// The header's description visibility depends on getItemCount, which has just changed.
		if (headerViewHolder != null) {
			generateFilter(headerViewHolder);
		}
	}

	/**
	 * Selects photo events that have a small photo URL, for the view type matching the filter; in
	 * favourites mode only liked ones. Newest SORTEER_DATUM comes first, with ties ordered by
	 * EVENT_DATUM ascending. The enum ordinal is appended as a plain number, so the stored
	 * VIEW_TYPE values have to follow the enum order.
	 */
	@Override
	protected Cursor createCursor() {
		String query = "";
		query += "SELECT RVE.* FROM PREPLY_VIEW_EVENT RVE ";
		query += " INNER JOIN PREPLY_EVENT RE ON RVE.REPLY_EVENT_ID = RE._id ";
		query += " WHERE RVE.DTYPE = 'KindFotoEvent' ";
		query += " AND RE.SMALL_FOTO_URL IS NOT NULL ";
		query += " AND RVE.VIEW_TYPE = ";
		query += filterAlleenFavorieten ? DigdagSyncTask.SyncViewType.FOTOALBUM_FAVORIETEN.ordinal()
				: DigdagSyncTask.SyncViewType.DAGBOEK.ordinal();
		if (filterAlleenFavorieten) {
			query += " AND RE.LIKED = 1 ";
		}
		query += " ORDER BY RE.SORTEER_DATUM COLLATE LOCALIZED DESC, RE.EVENT_DATUM COLLATE LOCALIZED ASC";

		// No bind arguments are passed, because the query contains only fixed text and an int.
		return StaticValues.getDatabase(getDigdagActivity()).rawQuery(query, null);
	}

	/**
	 * One extra item for the header, so an empty album still has a count of 1.
	 */
	@Override
	public int getItemCount() {
		return rows.size() + 1;
	}

	/**
	 * Counts photos, not display rows: a triple counts as 3 here but as 1 row in getItemCount.
	 */
	@Override
	protected long getItemSyncCount() {
		return getCursor().getCount();
	}

	/**
	 * Position 0 is the header; any other position reads rows[position - 1].
	 */
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? LAYOUT_HEADER : rows.get(position - 1).viewType;
	}

	@Override
	public FotoalbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Computed once from the first measured parent and reused for every holder. With a 1080 px
		// parent, no padding and a 2 dp margin of 6 px: twoThirdWidth = 720 - 6 = 714,
		// oneHalfWidth = 534, oneThirdWidth = 354, defaultHeight = 714 / 4 * 3 = 534 and
		// portraitHeight = 534 / 3 * 4 = 712. Each division truncates.
		if (oneThirdWidth < 0) {
			this.oneMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getDigdagActivity()
					.getResources().getDisplayMetrics());
			// If the parent has not been laid out yet, its width is 0 and oneThirdWidth comes out
			// negative, so the sizes are computed again on the next call.
			this.oneFullWidth = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
			this.twoThirdWidth = (oneFullWidth / 3 * 2) - oneMargin;
			this.oneHalfWidth = (oneFullWidth / 2) - oneMargin;
			this.oneThirdWidth = (oneFullWidth / 3) - oneMargin;
			this.defaultHeight = twoThirdWidth / 4 * 3;
			this.portraitHeight = oneHalfWidth / 3 * 4;
		}

		View view;
		FotoalbumViewHolder viewHolder;
		LayoutInflater inflater = getDigdagActivity().getLayoutInflater();
		switch (viewType) {
		// Left and right widths add up to the usable width minus two margins, e.g. 354 + 714 =
		// 1068 of 1080 px.
		case LAYOUT_LANDSCAPE_LANDSCAPE_LANDSCAPELARGE:
			view = inflater.inflate(R.layout.fragment_fotoalbum_cell_landscape_landscape_landscapelarge, parent, false);
			viewHolder = new FotoalbumLandscapeLandscapeLandscapeViewHolder(view, oneMargin).height(defaultHeight)
					.leftWidth(oneThirdWidth).rightWidth(twoThirdWidth);
			break;
		case LAYOUT_LANDSCAPELARGE_LANDSCAPE_LANDSCAPE:
			view = inflater.inflate(R.layout.fragment_fotoalbum_cell_landscapelarge_landscape_landscape, parent, false);
			viewHolder = new FotoalbumLandscapeLandscapeLandscapeViewHolder(view, oneMargin).height(defaultHeight)
					.leftWidth(twoThirdWidth).rightWidth(oneThirdWidth);
			break;

		case LAYOUT_LANDSCAPE_PORTRAIT:
			view = inflater.inflate(R.layout.fragment_fotoalbum_cell_landscape_portrait, parent, false);
			viewHolder = new FotoalbumLandscapePortraitViewHolder(view, oneMargin).height(defaultHeight)
					.leftWidth(twoThirdWidth).rightWidth(oneThirdWidth);
			break;
		case LAYOUT_PORTRAIT_LANDSCAPE:
			view = inflater.inflate(R.layout.fragment_fotoalbum_cell_portrait_landscape, parent, false);
			viewHolder = new FotoalbumPortraitLandscapeViewHolder(view, oneMargin).height(defaultHeight)
					.leftWidth(oneThirdWidth).rightWidth(twoThirdWidth);
			break;
		// All three portraits are one third wide at defaultHeight; rightWidth is skipped because
		// it does nothing for this holder.
		case LAYOUT_PORTRAIT_PORTRAIT_PORTRAIT:
			view = inflater.inflate(R.layout.fragment_fotoalbum_cell_portrait_portrait_portrait, parent, false);
			viewHolder = new FotoalbumPortraitPortraitPortraitViewHolder(view, oneMargin).height(defaultHeight)
					.leftWidth(oneThirdWidth);
			break;
		// Two portraits use the taller portraitHeight, e.g. 712 px against 534 px for the other
		// rows.
		case LAYOUT_PORTRAIT_PORTRAIT:
			view = inflater.inflate(R.layout.fragment_fotoalbum_cell_portrait_portrait, parent, false);
			viewHolder = new FotoalbumPortraitPortraitViewHolder(view, oneMargin).height(portraitHeight)
					.leftWidth(oneHalfWidth).rightWidth(oneHalfWidth);
			break;
		case LAYOUT_HEADER:
			view = inflater.inflate(R.layout.fragment_fotoalbum_cell_header, parent, false);
			// Also stored in the field, so later updates restyle this header; creating a new
			// header holder replaces the earlier reference.
			viewHolder = headerViewHolder = new FotoalbumHeaderViewHolder(view, oneMargin);
			headerViewHolder.filterFavorites = (TextView) view.findViewById(R.id.fotoalbum_filter_favorites);
			headerViewHolder.filterAll = (TextView) view.findViewById(R.id.fotoalbum_filter_all);
			headerViewHolder.filterDesc = (TextView) view.findViewById(R.id.fotoalbum_filter_desc);

			// The description's last two characters get the support colour and the getSsPika
			// typeface, and the rest gets getPaulMaul: text of length 10 is split into 0 to 8 and
			// 8 to 10. Text shorter than two characters gives a negative split index and makes
			// setSpan throw.
			String text = headerViewHolder.filterDesc.getText().toString();
			SpannableStringBuilder decoratedText = new SpannableStringBuilder(text);
			int textSplitPoint = text.length() - 2;
			decoratedText.setSpan(new ForegroundColorSpan(colorBrandSupport), textSplitPoint, text.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			decoratedText.setSpan(new TypeFaceSpan(getPaulMaul()), 0, textSplitPoint, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			decoratedText.setSpan(new TypeFaceSpan(getSsPika()), textSplitPoint, text.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			headerViewHolder.filterDesc.setText(decoratedText);

			// Each button carries the value it sets, and its listener ignores clicks on the button
			// that is already active.
			headerViewHolder.filterFavorites.setOnClickListener(new FilterOnClickListener(this, true));
			headerViewHolder.filterAll.setOnClickListener(new FilterOnClickListener(this, false));
			generateFilter(headerViewHolder);
			break;
		case LAYOUT_LANDSCAPE:
		// Unknown types fall back to the single landscape layout; onFillViewHolder and
		// onViewRecycled use the same default, so their casts match.
		default:
			view = inflater.inflate(R.layout.fragment_fotoalbum_cell_landscape, parent, false);
			viewHolder = new FotoalbumLandscapeViewHolder(view, oneMargin).height(defaultHeight).leftWidth(oneFullWidth);
		}
		view.setTag(viewHolder);
		return viewHolder;
	}

	/**
	 * Binds display row position - 1: moves the cursor to the row's first photo, then fills each
	 * cell from successive cursor rows and hides cells whose photo is missing.
	 */
	@Override
	public void onFillViewHolder(FotoalbumViewHolder viewHolder, int position) {
		// -1 voor header
		int correctedPosition = position - 1;

		// The header at position 0 takes nothing from the cursor; its styling comes from
		// generateFilter.
		if (correctedPosition < 0) {
			return;
		}
		if (!getCursor().moveToPosition(correctedPosition) || rows.size() < correctedPosition) {
			return;
		}
		// After this the cursor is placed on the row's first photo. Each later cell needs both
		// enough numberOfCells and a successful moveToNext, so a row whose endPosition lies past
		// the last photo hides its extra cell.
		FotoalbumRow row = rows.get(correctedPosition);
		if (row == null || !getCursor().moveToPosition(row.startPosition)) {
			return;
		}

		FotoalbumLandscapeViewHolder subViewHolder1;
		FotoalbumLandscapePortraitViewHolder subViewHolder2;
		FotoalbumPortraitLandscapeViewHolder subViewHolder3;
		FotoalbumLandscapeLandscapeLandscapeViewHolder subViewHolder4;
		FotoalbumPortraitPortraitViewHolder subViewHolder5;
		FotoalbumPortraitPortraitPortraitViewHolder subViewHolder6;

		// Switching on the holder's own type keeps each cast matched to the class that
		// onCreateViewHolder built for that type.
		switch (viewHolder.getItemViewType()) {

		// 1 LANDSCAPE
		case LAYOUT_LANDSCAPE:
		default:
			subViewHolder1 = (FotoalbumLandscapeViewHolder) viewHolder;
			configureViews(subViewHolder1.fotoView, subViewHolder1.likeIcon);
			break;
		// 3 PORTRAIT
		case LAYOUT_PORTRAIT_PORTRAIT_PORTRAIT:
			subViewHolder6 = (FotoalbumPortraitPortraitPortraitViewHolder) viewHolder;
			configureViews(subViewHolder6.portraitFoto1, subViewHolder6.likeIcon);
			// A row [6,8] fills cell 1 from index 6, cell 2 from 7 and cell 3 from 8; a missing
			// photo hides that cell and every later one.
			if (row.numberOfCells > 1 && getCursor().moveToNext()) {
				configureViews(subViewHolder6.portraitFoto2, subViewHolder6.likeIcon2);
				if (row.numberOfCells > 2 && getCursor().moveToNext()) {
					configureViews(subViewHolder6.portraitFoto3, subViewHolder6.likeIcon3);
				} else {
					disableViews(subViewHolder6.portraitFoto3, subViewHolder6.likeIcon3);
				}
			} else {
				disableViews(subViewHolder6.portraitFoto2, subViewHolder6.likeIcon2);
			}

			break;

		// 3 LANDSCAPE
		case LAYOUT_LANDSCAPELARGE_LANDSCAPE_LANDSCAPE:
		case LAYOUT_LANDSCAPE_LANDSCAPE_LANDSCAPELARGE:
			subViewHolder4 = (FotoalbumLandscapeLandscapeLandscapeViewHolder) viewHolder;
			configureViews(subViewHolder4.landscapeFoto1, subViewHolder4.likeIcon);
			if (row.numberOfCells > 1 && getCursor().moveToNext()) {
				configureViews(subViewHolder4.landscapeFoto2, subViewHolder4.likeIcon2);
				if (row.numberOfCells > 2 && getCursor().moveToNext()) {
					configureViews(subViewHolder4.landscapeFoto3, subViewHolder4.likeIcon3);
				} else {
					disableViews(subViewHolder4.landscapeFoto3, subViewHolder4.likeIcon3);
				}
			} else {
				disableViews(subViewHolder4.landscapeFoto2, subViewHolder4.likeIcon2);
			}
			break;

		// 1 LANDSCAPE, 1 PORTRAIT
		case LAYOUT_LANDSCAPE_PORTRAIT:
			subViewHolder2 = (FotoalbumLandscapePortraitViewHolder) viewHolder;
			configureViews(subViewHolder2.landscapeFoto, subViewHolder2.likeIcon);
			if (row.numberOfCells > 1 && getCursor().moveToNext()) {
				configureViews(subViewHolder2.portraitFoto, subViewHolder2.likeIcon2);
			} else {
				disableViews(subViewHolder2.portraitFoto, subViewHolder2.likeIcon2);
			}
			break;

		// 1 PORTRAIT, 1 LANDSCAPE
		case LAYOUT_PORTRAIT_LANDSCAPE:
			subViewHolder3 = (FotoalbumPortraitLandscapeViewHolder) viewHolder;
			configureViews(subViewHolder3.portraitFoto, subViewHolder3.likeIcon);
			if (row.numberOfCells > 1 && getCursor().moveToNext()) {
				configureViews(subViewHolder3.landscapeFoto, subViewHolder3.likeIcon2);
			} else {
				disableViews(subViewHolder3.landscapeFoto, subViewHolder3.likeIcon2);
			}
			break;

		// 2 PORTRAIT
		case LAYOUT_PORTRAIT_PORTRAIT: {
			subViewHolder5 = (FotoalbumPortraitPortraitViewHolder) viewHolder;
			configureViews(subViewHolder5.portraitFoto1, subViewHolder5.likeIcon);
			if (row.numberOfCells > 1 && getCursor().moveToNext()) {
				configureViews(subViewHolder5.portraitFoto2, subViewHolder5.likeIcon2);
			} else {
				disableViews(subViewHolder5.portraitFoto2, subViewHolder5.likeIcon2);
			}
			break;
		}

		// FILTER
		case LAYOUT_HEADER:
			break;
		}
	}

	/**
	 * The active button gets the filled background with white text, and the other one gets the
	 * outline with brand-coloured text. The description is hidden only when favourites are active
	 * and at least one photo row exists (getItemCount() >= 2).
	 */
	private void generateFilter(FotoalbumHeaderViewHolder viewHolder) {
		viewHolder.filterDesc.setVisibility(isFilterAlleenFavorieten() && getItemCount() >= 2 ? View.GONE
				: View.VISIBLE);
		viewHolder.filterAll.setBackgroundResource(isFilterAlleenFavorieten() ? R.drawable.shape_border_rounded_brand_left
				: R.drawable.shape_border_rounded_brand_filled_left);
		viewHolder.filterAll.setTextColor(isFilterAlleenFavorieten() ? colorBrand : colorWhite);
		viewHolder.filterFavorites.setBackgroundResource(isFilterAlleenFavorieten() ? R.drawable.shape_border_rounded_brand_filled_right
				: R.drawable.shape_border_rounded_brand_right);
		viewHolder.filterFavorites.setTextColor(isFilterAlleenFavorieten() ? colorWhite : colorBrand);
	}

	/**
	 * Binds one cell to the cursor's current row, so the caller must position the cursor first.
	 * The photo view and the like icon are both tagged with the event id; the photo's tag is what
	 * FotoOnClickListener reads.
	 */
	private void configureViews(ImageView view, TextView likeIcon) {
		Long eventId = getCursor().getLong(PReplyViewEventDao.Properties.ReplyEventId.ordinal);
		String url = getCurrentReplyEvent().getSmallFotoUrl();
		boolean isLiked = Boolean.TRUE.equals(getCurrentReplyEvent().getLiked());

		// Loads the image through the shared ImageLoader with the app's display options; because
		// the load can finish later, onViewRecycled and disableViews cancel pending tasks.
		ImageLoader.getInstance().displayImage(url, view, StaticValues.getFotoImageLoaderOptions(getDigdagActivity()));
		view.setVisibility(View.VISIBLE);
		view.setTag(eventId);
		view.setOnClickListener(fotoOnClickListener);

		// Hidden in favourites mode, where the query already limits the list to liked photos.
		likeIcon.setVisibility(isFilterAlleenFavorieten() ? View.GONE : View.VISIBLE);
		likeIcon.setTypeface(getSsPika(), Typeface.NORMAL);
		generateLikeColors(likeIcon, isLiked);
		likeIcon.setTag(eventId);
		// A new listener is attached on every bind and captures the like state read now; after a
		// click it recolours the icon from the listener's own isLiked().
		likeIcon.setOnClickListener(new EventLikeOnClickListener(getDigdagFragment(), isLiked) {
			@Override
			public void onAfterClick(TextView icon) {
				if (icon != null)
					generateLikeColors(icon, isLiked());
			}
		});
	}

	/**
	 * Empties a cell that has no photo: it cancels any pending load, hides the photo and the icon,
	 * and removes tags and listeners, so FotoOnClickListener is never reached through a view
	 * without a tag.
	 */
	private void disableViews(ImageView view, TextView likeIcon) {
		ImageLoader.getInstance().cancelDisplayTask(view);
		view.setVisibility(View.GONE);
		view.setTag(null);
		view.setOnClickListener(null);
		likeIcon.setVisibility(View.GONE);
		likeIcon.setTypeface(getSsPika(), Typeface.NORMAL);
		generateLikeColors(likeIcon, false);
		likeIcon.setTag(null);
		likeIcon.setOnClickListener(null);
	}

	/**
	 * Liked icons use the brand support colour, and all other icons are white.
	 */
	private void generateLikeColors(TextView likeIcon, boolean isLiked) {
		likeIcon.setTextColor(isLiked ? colorBrandSupport : colorWhite);
	}

	/**
	 * Cancels pending image loads before the holder is reused, so an image from the earlier
	 * binding cannot land in the new one. It resets the photos to the placeholder and hides the
	 * like icons, and onFillViewHolder sets visibility again on the next bind.
	 */
	@Override
	public void onViewRecycled(FotoalbumViewHolder viewHolder) {
		FotoalbumLandscapeViewHolder subViewHolder1;
		FotoalbumLandscapePortraitViewHolder subViewHolder2;
		FotoalbumPortraitLandscapeViewHolder subViewHolder3;
		FotoalbumLandscapeLandscapeLandscapeViewHolder subViewHolder4;
		FotoalbumPortraitPortraitViewHolder subViewHolder5;
		FotoalbumPortraitPortraitPortraitViewHolder subViewHolder6;

		switch (viewHolder.getItemViewType()) {

		// 1 LANDSCAPE
		case LAYOUT_LANDSCAPE:
		default:
			subViewHolder1 = (FotoalbumLandscapeViewHolder) viewHolder;
			ImageLoader.getInstance().cancelDisplayTask(subViewHolder1.fotoView);
			subViewHolder1.fotoView.setImageResource(R.drawable.img_foto_placeholder);
			subViewHolder1.likeIcon.setVisibility(View.GONE);
			break;

		// 3 PORTRAIT
		case LAYOUT_PORTRAIT_PORTRAIT_PORTRAIT:
			subViewHolder6 = (FotoalbumPortraitPortraitPortraitViewHolder) viewHolder;
			ImageLoader.getInstance().cancelDisplayTask(subViewHolder6.portraitFoto1);
			ImageLoader.getInstance().cancelDisplayTask(subViewHolder6.portraitFoto2);
			ImageLoader.getInstance().cancelDisplayTask(subViewHolder6.portraitFoto3);
			subViewHolder6.portraitFoto1.setImageResource(R.drawable.img_foto_placeholder);
			subViewHolder6.portraitFoto2.setImageResource(R.drawable.img_foto_placeholder);
			subViewHolder6.portraitFoto3.setImageResource(R.drawable.img_foto_placeholder);
			subViewHolder6.likeIcon.setVisibility(View.GONE);
			subViewHolder6.likeIcon2.setVisibility(View.GONE);
			subViewHolder6.likeIcon3.setVisibility(View.GONE);
			break;

		// 3 LANDSCAPE
		case LAYOUT_LANDSCAPELARGE_LANDSCAPE_LANDSCAPE:
		case LAYOUT_LANDSCAPE_LANDSCAPE_LANDSCAPELARGE:
			subViewHolder4 = (FotoalbumLandscapeLandscapeLandscapeViewHolder) viewHolder;
			ImageLoader.getInstance().cancelDisplayTask(subViewHolder4.landscapeFoto1);
			ImageLoader.getInstance().cancelDisplayTask(subViewHolder4.landscapeFoto2);
			ImageLoader.getInstance().cancelDisplayTask(subViewHolder4.landscapeFoto3);
			subViewHolder4.landscapeFoto1.setImageResource(R.drawable.img_foto_placeholder);
			subViewHolder4.landscapeFoto2.setImageResource(R.drawable.img_foto_placeholder);
			subViewHolder4.landscapeFoto3.setImageResource(R.drawable.img_foto_placeholder);
			subViewHolder4.likeIcon.setVisibility(View.GONE);
			subViewHolder4.likeIcon2.setVisibility(View.GONE);
			subViewHolder4.likeIcon3.setVisibility(View.GONE);
			break;

		// 1 LANDSCAPE, 1 PORTRAIT
		case LAYOUT_LANDSCAPE_PORTRAIT:
			subViewHolder2 = (FotoalbumLandscapePortraitViewHolder) viewHolder;
			ImageLoader.getInstance().cancelDisplayTask(subViewHolder2.landscapeFoto);
			ImageLoader.getInstance().cancelDisplayTask(subViewHolder2.portraitFoto);
			subViewHolder2.landscapeFoto.setImageResource(R.drawable.img_foto_placeholder);
			subViewHolder2.portraitFoto.setImageResource(R.drawable.img_foto_placeholder);
			subViewHolder2.likeIcon.setVisibility(View.GONE);
			subViewHolder2.likeIcon2.setVisibility(View.GONE);
			break;

		// 1 PORTRAIT, 1 LANDSCAPE
		case LAYOUT_PORTRAIT_LANDSCAPE:
			subViewHolder3 = (FotoalbumPortraitLandscapeViewHolder) viewHolder;
			ImageLoader.getInstance().cancelDisplayTask(subViewHolder3.portraitFoto);
			ImageLoader.getInstance().cancelDisplayTask(subViewHolder3.landscapeFoto);
			subViewHolder3.portraitFoto.setImageResource(R.drawable.img_foto_placeholder);
			subViewHolder3.landscapeFoto.setImageResource(R.drawable.img_foto_placeholder);
			subViewHolder3.likeIcon.setVisibility(View.GONE);
			subViewHolder3.likeIcon2.setVisibility(View.GONE);
			break;

		// 2 PORTRAIT
		case LAYOUT_PORTRAIT_PORTRAIT: {
			subViewHolder5 = (FotoalbumPortraitPortraitViewHolder) viewHolder;
			ImageLoader.getInstance().cancelDisplayTask(subViewHolder5.portraitFoto1);
			ImageLoader.getInstance().cancelDisplayTask(subViewHolder5.portraitFoto2);
			subViewHolder5.portraitFoto1.setImageResource(R.drawable.img_foto_placeholder);
			subViewHolder5.portraitFoto2.setImageResource(R.drawable.img_foto_placeholder);
			subViewHolder5.likeIcon.setVisibility(View.GONE);
			subViewHolder5.likeIcon2.setVisibility(View.GONE);
			break;
		}

		// FILTER
		case LAYOUT_HEADER:
			break;
		}
	}

	/**
	 * Only stores the flag; the caller must restyle the header and reload, as
	 * FilterOnClickListener does.
	 */
	public void setFilterAlleenFavorieten(boolean filterAlleenFavorieten) {
		this.filterAlleenFavorieten = filterAlleenFavorieten;
	}

	public boolean isFilterAlleenFavorieten() {
		return filterAlleenFavorieten;
	}

	/**
	 * Loads the reply event for the cursor's current row through the reply event DAO, using its
	 * ReplyEventId column; each call loads it again.
	 */
	public PReplyEvent getCurrentReplyEvent() {
		Long replyEventId = getCursor().getLong(PReplyViewEventDao.Properties.ReplyEventId.ordinal);
		return replyEventId == null ? new PReplyEvent() : getReplyEventDao().load(replyEventId);
	}
	
	static class FotoOnClickListener implements View.OnClickListener {
		private final FotoalbumWrapperAdapter adapter;
		
		public FotoOnClickListener(FotoalbumWrapperAdapter adapter) {
			this.adapter = adapter;
		}
		
		/**
		 * The tag is the Long event id set by configureViews; toString and parseLong turn it back
		 * into a primitive long.
		 */
		protected long getEventId(View view) {
			return Long.parseLong(view.getTag().toString());
		}

		@Override
		public void onClick(View view) {
			// Starts PhotoActivity with the event id and the current filter flag as extras,
			// request code 1, and a scale-up animation that starts from the tapped view's own
			// bounds.
			if (view != null) {
				Intent intent = new Intent(adapter.getDigdagActivity(), PhotoActivity.class);
				intent.putExtra("eventId", getEventId(view));
				intent.putExtra("filter", adapter.isFilterAlleenFavorieten());

				ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(
						view,
						0, 0,
						view.getWidth(), view.getHeight());

				ActivityCompat.startActivityForResult(adapter.getDigdagActivity(), intent, 1,
						options.toBundle());
			}
		}
	};

	/**
	 * After each sync, if there are fewer than 10 items (the header plus at most 8 rows) and no
	 * top-up has been made yet, it requests one load below. getItemCount 6 triggers loadBelow
	 * once; later syncs skip it even if the list is still short.
	 */
	@Override
	protected void onPostExecuteTask(SyncTaskResult result) {
		super.onPostExecuteTask(result);
		
		if (!initialOverload && getItemCount() < 10) {
			initialOverload = true;
			loadBelow();
		}
	}
	
	/**
	 * Listener for the header buttons; newValue is true for the favourites button and false for
	 * the all button.
	 */
	static class FilterOnClickListener implements View.OnClickListener {
		private final FotoalbumWrapperAdapter adapter;
		private final boolean newValue;
		
		public FilterOnClickListener(FotoalbumWrapperAdapter adapter, boolean newValue) {
			this.adapter = adapter;
			this.newValue = newValue;
		}
		
		@Override
		public void onClick(View v) {
			// Repeated clicks on the active button change nothing and start no reload.
			if (newValue != adapter.isFilterAlleenFavorieten()) {
				adapter.setFilterAlleenFavorieten(newValue);
				// The header is restyled immediately, before loadAbove runs; createCursor and
				// createRefreshTask read the new flag from here on.
				adapter.generateFilter(adapter.headerViewHolder);
				adapter.loadAbove();
				
				// The empty-state text follows the newly chosen filter.
				if (newValue) {
					adapter.getDigdagFragment().getNoDataTextView().setText(adapter.getDigdagActivity().getResources().getString(R.string.desc_geen_fotoalbum_favorieten));
				} else {
					adapter.getDigdagFragment().getNoDataTextView().setText(adapter.getDigdagActivity().getResources().getString(R.string.desc_geen_fotoalbum_data));
				}
			}
		}
	}
}
