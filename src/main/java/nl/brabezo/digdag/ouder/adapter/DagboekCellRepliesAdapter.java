/*
 * Lists the text replies (KindReactieEvent) of one root event. Each row shows the sender's
 * portrait photo, the sender's name and the trimmed message. createCursor asks for the DAO's full
 * column list in DAO order, so the generate helpers can read columns by property ordinal.
 * onFillViewHolder runs the three helpers on the cursor's current row, and each helper sets one
 * view.
 */
package nl.brabezo.digdag.ouder.adapter;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.nostra13.universalimageloader.core.ImageLoader;

import nl.brabezo.digdag.ouder.adapter.task.DigdagSyncTask;
import nl.brabezo.digdag.ouder.dao.PReplyEventDao;
import nl.brabezo.digdag.ouder.dao.PRootEventDao;
import nl.brabezo.digdag.ouder.fragment.DigdagFragment;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.view.StaticValues;

public class DagboekCellRepliesAdapter extends DigdagRecyclerCursorAdapter<DagboekCellRepliesAdapter.DagboekCellRepliesViewHolder> {
	private final Long rootEventId;

	public DagboekCellRepliesAdapter(DigdagFragment fragment, Long rootEventId) {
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
		String orderBy = sortColumn1 + " COLLATE LOCALIZED ASC, " + sortColumn2 + " COLLATE LOCALIZED ASC";
		String where = dtypeColumn + " = 'KindReactieEvent' " +
				"AND " + rootEventIdColumn + " = " + rootEventId.toString();
		return StaticValues.getDatabase(getDigdagActivity())
				.query(getReplyEventDao().getTablename(), getReplyEventDao().getAllColumns(), where, null, null, null, orderBy);
	}

	@Override
	public DagboekCellRepliesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = getInflater().inflate(R.layout.fragment_dagboek_verhaal_cell_replies, parent, false);
		DagboekCellRepliesViewHolder viewHolder = new DagboekCellRepliesViewHolder(view);
		viewHolder.pasfotoView = (ImageView) view.findViewById(R.id.dagboek_cell_pasfoto);
		viewHolder.afzenderView = (TextView) view.findViewById(R.id.dagboek_cell_afzender);
		viewHolder.textView = (TextView) view.findViewById(R.id.dagboek_cell_text);
		return viewHolder;
	}

	@Override
	public void onFillViewHolder(DagboekCellRepliesViewHolder viewHolder, int position) {
		// All three helpers read the same current cursor row, so they must run before the cursor
		// moves.
		generatePasfoto(viewHolder, getCursor());
		generateAfzender(viewHolder, getCursor());
		generateText(viewHolder, getCursor());
	}

	@Override
	public void onViewRecycled(DagboekCellRepliesViewHolder holder) {

	}

	private void generatePasfoto(DagboekCellRepliesViewHolder viewHolder, Cursor cursor) {
		String pasfotoUrl = cursor.getString(PReplyEventDao.Properties.AfzenderPasfoto.ordinal);
		ImageLoader.getInstance().displayImage(pasfotoUrl, viewHolder.pasfotoView, StaticValues.getPasfotoImageLoaderOptions(getDigdagActivity()));
	}

	private void generateAfzender(DagboekCellRepliesViewHolder viewHolder, Cursor cursor) {
		String afzender = cursor.getString(PReplyEventDao.Properties.AfzenderNaam.ordinal);
		viewHolder.afzenderView.setText(afzender);
		// Visibility is set on every bind, so a reused view always shows the sender field.
		viewHolder.afzenderView.setVisibility(View.VISIBLE);
	}

	private void generateText(DagboekCellRepliesViewHolder viewHolder, Cursor cursor) {
		String text = cursor.getString(PReplyEventDao.Properties.Inhoud.ordinal);
		// Trims only non-null text. Whitespace-only text trims to empty and then falls through to
		// the check below.
		if (!Strings.isNullOrEmpty(text)) {
			text = text.trim();
		}
		// Null or empty text becomes a single space, so "  " becomes "" and then " ", and null
		// becomes " ". The text view is therefore never given an empty string.
		if (Strings.isNullOrEmpty(text)) {
			text = " ";
		}
		viewHolder.textView.setText(text);
		viewHolder.textView.setVisibility(View.VISIBLE);
	}

	static class DagboekCellRepliesViewHolder extends RecyclerView.ViewHolder {
		ImageView pasfotoView;
		TextView afzenderView;
		TextView textView;

		public DagboekCellRepliesViewHolder(View itemView) {
			super(itemView);
		}
	}
}
