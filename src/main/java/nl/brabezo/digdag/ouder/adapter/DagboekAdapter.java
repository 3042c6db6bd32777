/*
 * Shows a newest-first diary feed of child events from a local SQLite table in a RecyclerView,
 * with an optional header row at position 0. createCursor loads every root event of four kinds,
 * sorted by sort date and then id, both descending. getItemViewType and onFillViewHolder turn an
 * adapter position into a cursor row by subtracting includeHeader. onFillViewHolder moves the
 * shared cursor to that row and then calls the generate helpers, which all read the cursor's
 * current row, so nothing may move it between those calls. Nested adapters keyed by the row's id
 * fill the photo, thumbnail, reply and day-rhythm lists inside a cell.
 */
package nl.brabezo.digdag.ouder.adapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.nostra13.universalimageloader.core.ImageLoader;

import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.RelativeDateTimeConverter;
import nl.brabezo.digdag.ouder.adapter.task.DagboekSyncTask;
import nl.brabezo.digdag.ouder.adapter.task.SyncTaskResult;
import nl.brabezo.digdag.ouder.dao.PReplyEventDao;
import nl.brabezo.digdag.ouder.dao.PRootEventDao;
import nl.brabezo.digdag.ouder.fragment.DagboekFragment;
import nl.brabezo.digdag.ouder.fragment.DagritmeFragment;
import nl.brabezo.digdag.ouder.fragment.DigdagFragment;
import nl.brabezo.digdag.ouder.fragment.VerhaalFragment;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.ouder.view.WrapContentLinearLayoutManager;
import nl.brabezo.digdag.ouder.view.WrapContentListView;
import nl.brabezo.digdag.servicecontract.model.event.KindDagEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindOntwikkelstapEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindPresentieEnum;
import nl.brabezo.digdag.servicecontract.model.event.KindPresentieEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindVerhaalEvent;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DagboekAdapter extends DigdagRecyclerCursorAdapter<DagboekAdapter.DagboekViewHolder> {
	/**
	 * View type codes; the header code is kept apart from the event codes 0 to 3, and
	 * getItemViewType returns -1 for rows that match none of them.
	 */
	private static final int TYPE_HEADER = 100;
	private static final int TYPE_VERHAAL = 0;
	private static final int TYPE_PRESENTIE = 1;
	private static final int TYPE_ONTWIKKELSTAP = 2;
	private static final int TYPE_DAGRITMES = 3;
	/**
	 * Either 0 or 1; it is added to the item count and subtracted from every position. Example:
	 * with a header, adapter position 3 reads cursor row 2.
	 */
	private static final int includeHeader = Constants.isKitKatPlusAndOuderApp() ? 0 : 1;

	/**
	 * Field initialisers run after the super constructor, so getDigdagActivity() is usable here;
	 * both colours are resolved once and reused for the reply and like icons.
	 */
	private final int colorBrandSupport = getDigdagActivity().getResources().getColor(R.color.digdag_brand_support_color);
	private final int colorTextLight = getDigdagActivity().getResources().getColor(R.color.digdag_text_light_color);
	/**
	 * Pattern for separator labels on days other than today: weekday name, day, month name and
	 * year.
	 */
	private final DateTimeFormatter dayFormatter = DateTimeFormat.forPattern("EEEE - d MMMM yyyy");

	/**
	 * Fields shared by all cell types. The four common views are looked up after the switch in
	 * onCreateViewHolder, while repliesView and replyIcon are set only for story and day-rhythm
	 * cells.
	 */
	public static class DagboekViewHolder extends RecyclerView.ViewHolder {
		public View dagSeparator;
		public TextView dagSeparatorDag;
		public ImageView pasfotoView;
		public TextView datetimeView;
		public RecyclerView repliesView;
		public TextView replyIcon;

		public DagboekViewHolder(View itemView) {
			super(itemView);
		}
	}

	public static class DagboekVerhaalViewHolder extends DagboekViewHolder {
		public RecyclerView imagesView;
		public RecyclerView thumbnailsView;
		public TextSwitcher datetimeAfzenderSwitcher;
		public TextView textView;
		public TextView likeIcon;
		public TextView afzenderView;

		public DagboekVerhaalViewHolder(View itemView) {
			super(itemView);
		}
	}

	public static class DagboekPresentieViewHolder extends DagboekViewHolder {
		public TextView presentieIcon;
		public TextView presentieText;

		public DagboekPresentieViewHolder(View itemView) {
			super(itemView);
		}
	}

	public static class DagboekOntwikkelstapViewHolder extends DagboekViewHolder {
		public TextView ontwikkelstapIcon;
		public TextView ontwikkelstapText;

		public DagboekOntwikkelstapViewHolder(View itemView) {
			super(itemView);
		}
	}

	public static class DagboekDagritmeViewHolder extends DagboekViewHolder {
		public WrapContentListView dagritmeView;

		public DagboekDagritmeViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * onPostCreate runs only after the super constructor has returned, so by then this class's
	 * colour and formatter fields are set.
	 */
	public DagboekAdapter(DigdagFragment fragment) {
		super(fragment);
		onPostCreate();
	}

	@Override
	public DagboekSyncTask createRefreshTask() {
		// The task's start and end hooks are passed on to the adapter's onPreExecuteTask and
		// onPostExecuteTask.
		return new DagboekSyncTask(getDigdagActivity()) {
			@Override
			protected void onPreExecute() {
				DagboekAdapter.this.onPreExecuteTask();
			}

			@Override
			protected void onPostExecute(SyncTaskResult result) {
				DagboekAdapter.this.onPostExecuteTask(result);
			}
		};
	}

	/**
	 * These literal type names must equal the simple class names tested in getItemViewType and
	 * onFillViewHolder; rows of any other type are never loaded. The same clause feeds the
	 * subquery in getItemSyncCount.
	 */
	private String getCursorWhere() {
		return PRootEventDao.Properties.Dtype.columnName
				+ " in ('KindVerhaalEvent', 'KindPresentieEvent', 'KindOntwikkelstapEvent', 'KindDagEvent')";
	}

	/**
	 * Newest first, with ties broken by id. The day separator check in onFillViewHolder depends on
	 * this descending order.
	 */
	private String getCursorOrderBy() {
		return PRootEventDao.Properties.SorteerDatum.columnName + " COLLATE LOCALIZED DESC, "
				+ PRootEventDao.Properties.Id.columnName + " COLLATE LOCALIZED DESC";
	}

	@Override
	protected Cursor createCursor() {
		SQLiteDatabase database = StaticValues.getDatabase(getDigdagActivity());

		// A null column list selects all columns, so the DAO property ordinals used with
		// getCursor() match the cursor's column indexes.
		return database.query(getRootEventDao().getTablename(), null, getCursorWhere(), null, null, null, getCursorOrderBy());
	}

	@Override
	public int getItemCount() {
		return super.getItemCount() + includeHeader;
	}

	@Override
	protected long getItemSyncCount() {
		// Counts the root events plus every reply row attached to them. Example: 10 events with 4
		// replies in total give 14. Both cursors are closed before the count is returned.
		Cursor cursorVerhalen = createCursor();
		Cursor cursorPReplies = StaticValues.getDatabase(getDigdagActivity()).rawQuery("SELECT _id FROM PREPLY_EVENT WHERE PREPLY_EVENT.ROOT_EVENT_ID IN ( SELECT _id FROM PROOT_EVENT WHERE " + getCursorWhere() + " )", null);

		int itemCount = cursorVerhalen.getCount() + cursorPReplies.getCount();
		cursorVerhalen.close();
		cursorPReplies.close();

		return itemCount;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Position 0 is the header only when includeHeader is 1; otherwise position 0 is the first
		// event.
		if (position == 0 && includeHeader > 0) {
			return TYPE_HEADER;
		} else {
			int realPosition = position - includeHeader;
			if (getCursor().moveToPosition(realPosition)) {
				String dtype = getCursor().getString(PRootEventDao.Properties.Dtype.ordinal);

				if (KindVerhaalEvent.class.getSimpleName().equals(dtype)) {
					return TYPE_VERHAAL;
				} else if (KindPresentieEvent.class.getSimpleName().equals(dtype)) {
					return TYPE_PRESENTIE;
				} else if (KindOntwikkelstapEvent.class.getSimpleName().equals(dtype)) {
					return TYPE_ONTWIKKELSTAP;
				} else if (KindDagEvent.class.getSimpleName().equals(dtype)) {
					return TYPE_DAGRITMES;
				}
			}
		}

		// Reached when the cursor can't move to the row or its type is unknown; onCreateViewHolder
		// maps this to a hidden default cell.
		return -1;
	}

	@Override
	public DagboekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		DagboekViewHolder viewHolder;

		switch (viewType) {
			// Story cells get two horizontal image strips, a replies list, a date/sender switcher
			// starting at its first child, and icons drawn in the getSsPika typeface.
			case TYPE_VERHAAL:
				view = getInflater().inflate(R.layout.fragment_dagboek_verhaal_cell, parent, false);
				viewHolder = new DagboekVerhaalViewHolder(view);
				// Image switcher with thumbnails
				((DagboekVerhaalViewHolder) viewHolder).imagesView = (RecyclerView) view.findViewById(R.id.dagboek_cell_images);
				((DagboekVerhaalViewHolder) viewHolder).imagesView.setHasFixedSize(true);
				((DagboekVerhaalViewHolder) viewHolder).imagesView.setLayoutManager(new LinearLayoutManager(getDigdagActivity(), LinearLayoutManager.HORIZONTAL, false));
				((DagboekVerhaalViewHolder) viewHolder).thumbnailsView = (RecyclerView) view.findViewById(R.id.dagboek_cell_thumbnails);
				((DagboekVerhaalViewHolder) viewHolder).thumbnailsView.setHasFixedSize(true);
				((DagboekVerhaalViewHolder) viewHolder).thumbnailsView.setLayoutManager(new LinearLayoutManager(getDigdagActivity(), LinearLayoutManager.HORIZONTAL, false));
				// Replies
				((DagboekVerhaalViewHolder) viewHolder).repliesView = (RecyclerView) view.findViewById(R.id.dagboek_cell_replies);
				((DagboekVerhaalViewHolder) viewHolder).repliesView.setLayoutManager(new WrapContentLinearLayoutManager(getDigdagActivity()));
				// Datetime switcher
				((DagboekVerhaalViewHolder) viewHolder).datetimeAfzenderSwitcher = (TextSwitcher) view.findViewById(R.id.dagboek_cell_datetime_afzender_switcher);
				((DagboekVerhaalViewHolder) viewHolder).datetimeAfzenderSwitcher.setDisplayedChild(0);
				((DagboekVerhaalViewHolder) viewHolder).datetimeAfzenderSwitcher.setInAnimation(getDigdagActivity(), R.anim.scale_to_100);
				((DagboekVerhaalViewHolder) viewHolder).datetimeAfzenderSwitcher.setOutAnimation(getDigdagActivity(), R.anim.scale_to_0);
				// Text
				((DagboekVerhaalViewHolder) viewHolder).textView = (TextView) view.findViewById(R.id.dagboek_cell_text);
				// Afzender
				((DagboekVerhaalViewHolder) viewHolder).afzenderView = (TextView) view.findViewById(R.id.dagboek_cell_afzender);
				// Actions/buttons
				((DagboekVerhaalViewHolder) viewHolder).likeIcon = (TextView) view.findViewById(R.id.dagboek_cell_like);
				((DagboekVerhaalViewHolder) viewHolder).likeIcon.setTypeface(getSsPika(), Typeface.NORMAL);
				((DagboekVerhaalViewHolder) viewHolder).replyIcon = (TextView) view.findViewById(R.id.dagboek_cell_reply);
				((DagboekVerhaalViewHolder) viewHolder).replyIcon.setText("\uD83D\uDCAC"); // U+1F4AC 128172
				((DagboekVerhaalViewHolder) viewHolder).replyIcon.setTypeface(getSsPika(), Typeface.NORMAL);
				break;
			case TYPE_PRESENTIE:
				view = getInflater().inflate(R.layout.fragment_dagboek_presentie_cell, parent, false);
				viewHolder = new DagboekPresentieViewHolder(view);
				((DagboekPresentieViewHolder) viewHolder).presentieIcon = (TextView) view.findViewById(R.id.dagboek_cell_presentie_icon);
				((DagboekPresentieViewHolder) viewHolder).presentieText = (TextView) view.findViewById(R.id.dagboek_cell_presentie_text);
				break;
			case TYPE_ONTWIKKELSTAP:
				view = getInflater().inflate(R.layout.fragment_dagboek_ontwikkelstap_cell, parent, false);
				viewHolder = new DagboekOntwikkelstapViewHolder(view);
				((DagboekOntwikkelstapViewHolder) viewHolder).ontwikkelstapIcon = (TextView) view.findViewById(R.id.dagboek_cell_ontwikkelstap_icon);
				((DagboekOntwikkelstapViewHolder) viewHolder).ontwikkelstapText = (TextView) view.findViewById(R.id.dagboek_cell_ontwikkelstap_text);
				break;
			case TYPE_DAGRITMES:
				view = getInflater().inflate(R.layout.fragment_dagboek_dagritme_cell, parent, false);
				viewHolder = new DagboekDagritmeViewHolder(view);
				// Dagritmes
				((DagboekDagritmeViewHolder) viewHolder).dagritmeView = (WrapContentListView) view.findViewById(R.id.dagboek_cell_dagritmes);
				// Replies
				((DagboekDagritmeViewHolder) viewHolder).repliesView = (RecyclerView) view.findViewById(R.id.dagboek_cell_replies);
				((DagboekDagritmeViewHolder) viewHolder).repliesView.setLayoutManager(new WrapContentLinearLayoutManager(getDigdagActivity()));
				((DagboekDagritmeViewHolder) viewHolder).replyIcon = (TextView) view.findViewById(R.id.dagboek_cell_reply);
				((DagboekDagritmeViewHolder) viewHolder).replyIcon.setText("\uD83D\uDCAC"); // U+1F4AC 128172
				((DagboekDagritmeViewHolder) viewHolder).replyIcon.setTypeface(getSsPika(), Typeface.NORMAL);
				break;
			// Building the header calls createHeaderView on the fragment, so when includeHeader is
			// 1 the adapter must belong to a DagboekFragment or this cast throws
			// ClassCastException.
			case TYPE_HEADER:
				view = getInflater().inflate(R.layout.fragment_dagboek_header, parent, false);
				viewHolder = new DagboekViewHolder(view);
				((DagboekFragment) getDigdagFragment()).createHeaderView(view);
				break;
			// Rows of unknown type still get a view, but it is set to GONE so it takes no space.
			default:
				view = getInflater().inflate(R.layout.fragment_dagboek_default, parent, false);
				viewHolder = new DagboekViewHolder(view);
				view.setVisibility(View.GONE);
				break;
		}

		// Looked up for every cell type after the type-specific setup.
		viewHolder.dagSeparator = view.findViewById(R.id.dagboek_cell_dag_separator);
		viewHolder.dagSeparatorDag = (TextView) view.findViewById(R.id.dagboek_cell_dag_separator_dag);
		viewHolder.pasfotoView = (ImageView) view.findViewById(R.id.dagboek_cell_pasfoto);
		viewHolder.datetimeView = (TextView) view.findViewById(R.id.dagboek_cell_datetime);

		return viewHolder;
	}

	@Override
	public void onFillViewHolder(DagboekViewHolder viewHolder, int position) {
		int realPosition = position - includeHeader;
		// A negative real position is the header row, which needs no binding; a failed move also
		// leaves the cell as it is.
		if (realPosition < 0 || !getCursor().moveToPosition(realPosition)) {
			return;
		}

		// The type is read before the separator step moves the cursor away and back.
		String dtype = getCursor().getString(PRootEventDao.Properties.Dtype.ordinal);

		// Date and dagSeparator
		DateTime eventDatum = new DateTime(getCursor().getLong(PRootEventDao.Properties.SorteerDatum.ordinal)).withTimeAtStartOfDay();
		DateTime prevDatum = null;

		// Holders are reused, so the separator is hidden first and shown again only when this row
		// starts a new day.
		viewHolder.dagSeparator.setVisibility(View.GONE);
		// Peeks at the previous row's day; moveToNext must follow, or every later read in this
		// bind would come from the wrong row.
		if (getCursor().getPosition() > 0 && getCursor().moveToPrevious()) {
			prevDatum = new DateTime(getCursor().getLong(PRootEventDao.Properties.SorteerDatum.ordinal)).withTimeAtStartOfDay();
			getCursor().moveToNext();
		}
		// The first row always gets a separator. After that a row gets one when the newer row
		// above it falls on a later day. Example: rows on days 5, 5 and 4 show a separator on rows
		// 0 and 2 only.
		if (getCursor().getPosition() == 0 || (prevDatum != null && prevDatum.isAfter(eventDatum))) {
			if (new DateTime().withTimeAtStartOfDay().equals(eventDatum.withTimeAtStartOfDay())) {
				viewHolder.dagSeparatorDag.setText("vandaag - " + eventDatum.toString("d MMMM yyyy"));
			} else {
				viewHolder.dagSeparatorDag.setText(dayFormatter.print(eventDatum));
			}
			viewHolder.dagSeparator.setVisibility(View.VISIBLE);
		}

		// Clears a listener left over from the holder's previous row; only the story and
		// day-rhythm branches set a new one.
		viewHolder.itemView.setOnClickListener(null);

		// Photo and time are filled for every type; the shown time comes from EventDatum, while
		// the separator uses SorteerDatum.
		generatePasfoto(viewHolder);
		generateDatum(viewHolder);

		if (KindVerhaalEvent.class.getSimpleName().equals(dtype)) {
			DagboekVerhaalViewHolder verhaalViewHolder = (DagboekVerhaalViewHolder) viewHolder;

			generateClick(verhaalViewHolder, dtype);
			generateText(verhaalViewHolder);
			generateFotos(verhaalViewHolder);
			generateReplies(verhaalViewHolder);
			generateLike(verhaalViewHolder);
			generateAfzender(verhaalViewHolder);
		} else if (KindPresentieEvent.class.getSimpleName().equals(dtype)) {
			DagboekPresentieViewHolder presentieViewHolder = (DagboekPresentieViewHolder) viewHolder;
			String inhoud = getCursor().getString(PRootEventDao.Properties.Inhoud.ordinal);
			String omschrijving = getCursor().getString(PRootEventDao.Properties.Omschrijving.ordinal);
			// valueOf throws IllegalArgumentException when the stored text is not an enum constant
			// name, and NullPointerException when it is null.
			KindPresentieEnum presentieEnum = KindPresentieEnum.valueOf(omschrijving);

			presentieViewHolder.presentieIcon.setTypeface(getSsPika(), Typeface.NORMAL);
			presentieViewHolder.presentieIcon.setText(presentieEnum.getIcon());
			presentieViewHolder.presentieText.setText(inhoud);
		} else if (KindOntwikkelstapEvent.class.getSimpleName().equals(dtype)) {
			DagboekOntwikkelstapViewHolder ontwikkelstapViewHolder = (DagboekOntwikkelstapViewHolder) viewHolder;
			String inhoud = getCursor().getString(PRootEventDao.Properties.Inhoud.ordinal);

			ontwikkelstapViewHolder.ontwikkelstapIcon.setTypeface(getSsPika(), Typeface.NORMAL);
			ontwikkelstapViewHolder.ontwikkelstapIcon.setText("\uF103"); // f103 61699
			ontwikkelstapViewHolder.ontwikkelstapText.setText(inhoud);
		} else if (KindDagEvent.class.getSimpleName().equals(dtype)) {
			DagboekDagritmeViewHolder dagritmeViewHolder = (DagboekDagritmeViewHolder) viewHolder;
			// The same listener is used for the cell, the reply icon and the day-rhythm list
			// items, so all of them open the same event.
			EventOnClickListener clickListener = generateClick(dagritmeViewHolder, dtype);

			generateDagritmes(dagritmeViewHolder, clickListener);
			generateReplies(dagritmeViewHolder);
		}
	}

	@Override
	public void onViewRecycled(DagboekViewHolder holder) {
	}

	/**
	 * Holds the row's id and type from the moment it is bound, so a later click opens that event
	 * no matter where the shared cursor has moved since.
	 */
	private class EventOnClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {
		private final Long rootEventId;
		private final String dtype;

		public EventOnClickListener(Long rootEventId, String dtype) {
			this.rootEventId = rootEventId;
			this.dtype = dtype;
		}

		@Override
		public void onClick(View v) {
			// Story events open a VerhaalFragment; day events open a DagritmeFragment.
			DigdagFragment<VerhaalAdapter> currentFragment = new VerhaalFragment();
			if (KindDagEvent.class.getSimpleName().equals(dtype)) {
				currentFragment = new DagritmeFragment();
			}
			Bundle arguments = new Bundle();
			// The target fragment must read the event id under this same argument key.
			arguments.putLong("state.instance.id", rootEventId);
			currentFragment.setArguments(arguments);
			getDigdagActivity().switchToFragment(currentFragment);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list position is ignored, so tapping any day-rhythm entry opens the whole event.
			onClick(view);
		}
	}

	private EventOnClickListener generateClick(DagboekViewHolder viewHolder, String dtype) {
		Long eventId = getCursor().getLong(PRootEventDao.Properties.Id.ordinal);
		// Only replies of type KindReactieEvent are counted; a count above zero colours the reply
		// icon in the brand colour.
		long replies = getReplyEventDao().queryBuilder().where(PReplyEventDao.Properties.RootEventId.eq(eventId), PReplyEventDao.Properties.Dtype.eq("KindReactieEvent")).count();

		EventOnClickListener clickListener = new EventOnClickListener(eventId, dtype);
		viewHolder.itemView.setOnClickListener(clickListener);
		// Needs a non-null replyIcon, which only story and day-rhythm holders set, and only those
		// branches call this.
		viewHolder.replyIcon.setOnClickListener(clickListener);
		viewHolder.replyIcon.setTextColor(replies > 0 ? colorBrandSupport : colorTextLight);

		return clickListener;
	}

	private void generateLike(final DagboekVerhaalViewHolder viewHolder) {
		Long eventId = getCursor().getLong(PRootEventDao.Properties.Id.ordinal);
		// A stored Liked value above zero means liked; the listener starts with that state and
		// recolours the icon after each click from isLiked().
		Long liked = getCursor().getLong(PRootEventDao.Properties.Liked.ordinal);

		EventLikeOnClickListener likeClickListener = new EventLikeOnClickListener(getDigdagFragment(), liked > 0) {
			@Override
			public void onAfterClick(TextView v) {
				DagboekAdapter.this.generateLikeColors(isLiked(), v);
			}
		};
		if (viewHolder.likeIcon != null) {
			viewHolder.likeIcon.setOnClickListener(likeClickListener);
			// The listener is built only from the fragment and the liked state, so the row's event
			// id travels on the icon's tag.
			viewHolder.likeIcon.setTag(eventId);
			generateLikeColors(liked > 0, viewHolder.likeIcon);
		}
	}

	private void generateLikeColors(boolean liked, TextView likeIcon) {
		likeIcon.setTextColor(liked ? colorBrandSupport : colorTextLight);
	}

	/**
	 * The sender photo URL from the current row is loaded through the Universal Image Loader
	 * singleton with the shared photo options.
	 */
	private void generatePasfoto(DagboekViewHolder viewHolder) {
		String pasfotoUrl = getCursor().getString(PRootEventDao.Properties.AfzenderPasfoto.ordinal);
		ImageLoader.getInstance().displayImage(pasfotoUrl, viewHolder.pasfotoView, StaticValues.getPasfotoImageLoaderOptions(getDigdagActivity()));
	}

	private void generateText(DagboekVerhaalViewHolder viewHolder) {
		String inhoud = getCursor().getString(PRootEventDao.Properties.Inhoud.ordinal);
		// Trims only non-empty text. Example: "  hi " becomes "hi", and a text of only spaces
		// trims to empty and then becomes a single space.
		inhoud = Strings.isNullOrEmpty(inhoud) ? inhoud : inhoud.trim();
		inhoud = Strings.isNullOrEmpty(inhoud) ? " " : inhoud; // When empty, add space because android will not always draw an empty text...
		viewHolder.textView.setText(inhoud);
		viewHolder.textView.setVisibility(View.VISIBLE);
	}

	private void generateFotos(final DagboekVerhaalViewHolder viewHolder) {
		Long rootEventId = getCursor().getLong(PRootEventDao.Properties.Id.ordinal);

		// Each bind creates new adapters for this row's id. The image strip is hidden when the
		// event has no images.
		DagboekCellImagesAdapter imagesAdapter = new DagboekCellImagesAdapter(getDigdagFragment(), rootEventId) {
			@Override
			protected void onPostCreate() {
				super.onPostCreate();

				if (getItemCount() == 0) {
					viewHolder.imagesView.setVisibility(View.GONE);
				} else {
					viewHolder.imagesView.setVisibility(View.VISIBLE);
				}
		}};
		viewHolder.imagesView.setAdapter(imagesAdapter);

		DagboekCellThumbnailsAdapter thumbnailsAdapter = new DagboekCellThumbnailsAdapter(getDigdagFragment(), rootEventId) {
			@Override
			protected void onPostCreate() {
				super.onPostCreate();

				// The thumbnail strip appears only for two or more images, since one image needs
				// no chooser.
				if (getItemCount() < 2) {
					viewHolder.thumbnailsView.setVisibility(View.GONE);
				} else {
					viewHolder.thumbnailsView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onItemClick(View view, int position) {
				// Scrolls the large strip to the tapped thumbnail's position, so both adapters
				// must list the images in the same order.
				viewHolder.imagesView.scrollToPosition(position);
			}
		};
		viewHolder.thumbnailsView.setAdapter(thumbnailsAdapter);
	}

	private void generateDagritmes(DagboekDagritmeViewHolder dagritmeViewHolder, EventOnClickListener clickListener) {
		Long rootEventId = getCursor().getLong(PRootEventDao.Properties.Id.ordinal);

		dagritmeViewHolder.dagritmeView.setOnItemClickListener(clickListener);
		dagritmeViewHolder.dagritmeView.setAdapter(new DagboekCellDagritmesAdapter(getDigdagFragment(), rootEventId));
		// The count is checked just after the adapter is set. With no entries the whole cell is
		// hidden, and the other branch makes it visible again because a reused holder may have
		// been hidden earlier.
		if (dagritmeViewHolder.dagritmeView.getAdapter().getCount() > 0) {
			dagritmeViewHolder.dagritmeView.setVisibility(View.VISIBLE);
			dagritmeViewHolder.itemView.setVisibility(View.VISIBLE);
		} else {
			dagritmeViewHolder.itemView.setVisibility(View.GONE);
		}
	}

	private void generateReplies(final DagboekViewHolder viewHolder) {
		Long rootEventId = getCursor().getLong(PRootEventDao.Properties.Id.ordinal);

		viewHolder.repliesView.setAdapter(new DagboekCellRepliesAdapter(getDigdagFragment(), rootEventId) {
			@Override
			protected void onPostCreate() {
				super.onPostCreate();

				// The replies list takes space only when this event has at least one reply.
				if (getItemCount() == 0) {
					viewHolder.repliesView.setVisibility(View.GONE);
				} else {
					viewHolder.repliesView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void generateDatum(DagboekViewHolder viewHolder) {
		DateTime eventDatum = new DateTime(getCursor().getLong(PRootEventDao.Properties.EventDatum.ordinal));

		// The event time is shown as text relative to now, using RelativeDateTimeConverter.
		viewHolder.datetimeView.setText(RelativeDateTimeConverter.formatDate(true, eventDatum));
	}

	private void generateAfzender(final DagboekVerhaalViewHolder viewHolder) {
		String afzender = getCursor().getString(PRootEventDao.Properties.AfzenderNaam.ordinal);
		viewHolder.afzenderView.setText(afzender);

		// Each bind resets the switcher to its first child, so a reused cell doesn't keep the
		// toggle state of another row.
		viewHolder.datetimeAfzenderSwitcher.setDisplayedChild(0);
		View.OnClickListener toggleClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With two children, showNext switches between them on each tap; both the switcher
				// and the photo use this listener.
				viewHolder.datetimeAfzenderSwitcher.showNext();
			}
		};
		viewHolder.datetimeAfzenderSwitcher.setOnClickListener(toggleClick);
		viewHolder.pasfotoView.setOnClickListener(toggleClick);
	}

}
