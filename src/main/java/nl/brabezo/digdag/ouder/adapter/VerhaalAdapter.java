/*
 * Binds the list of child reactions under one root event, oldest first. createCursor selects only
 * reply-event rows whose Dtype is KindReactieEvent and whose root event id matches the one given
 * at construction, ordered ascending by SorteerDatum. Each cell is filled directly from its cursor
 * row (sender photo, sender name, text) without loading entities. Refresh runs a VerhaalSyncTask
 * for the same root event, with its start and finish hooks forwarded to the base adapter.
 */
package nl.brabezo.digdag.ouder.adapter;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import nl.brabezo.digdag.ouder.adapter.task.SyncTaskResult;
import nl.brabezo.digdag.ouder.adapter.task.VerhaalSyncTask;
import nl.brabezo.digdag.ouder.dao.PReplyEventDao;
import nl.brabezo.digdag.ouder.fragment.DigdagFragment;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.view.StaticValues;

public class VerhaalAdapter extends DigdagRecyclerCursorAdapter<VerhaalAdapter.VerhaalViewHolder> {

    /**
     * Fixes which thread this adapter shows. It is used both in the cursor filter and in the sync
     * task, so the two always stay on the same root event.
     */
    private final Long rootEventId;

    public VerhaalAdapter(DigdagFragment parentFragment, Long rootEventId) {
        super(parentFragment);
        this.rootEventId = rootEventId;
        // Called only once rootEventId is set.
        onPostCreate();
    }

    @Override
    public VerhaalSyncTask createRefreshTask() {
        return new VerhaalSyncTask(getDigdagActivity(), this.rootEventId) {
            @Override
            protected void onPreExecute() {
                VerhaalAdapter.this.onPreExecuteTask();
            }

            @Override
            protected void onPostExecute(SyncTaskResult result) {
                VerhaalAdapter.this.onPostExecuteTask(result);
            }
        };
    }

    @Override
    protected Cursor createCursor() {
        String sortColumn = PReplyEventDao.Properties.SorteerDatum.columnName;
        String dtypeColumn = PReplyEventDao.Properties.Dtype.columnName;
        String rootEventIdColumn = PReplyEventDao.Properties.RootEventId.columnName;
        String orderBy = sortColumn + " COLLATE LOCALIZED ASC";
        // The id is concatenated as a bare number: for id 42 the filter reads <dtype column> =
        // 'KindReactieEvent' AND <root event id column> = 42. rootEventId must be non-null here,
        // since toString is called on it.
        String where = dtypeColumn + " = 'KindReactieEvent' AND " + rootEventIdColumn + " = " + this.rootEventId.toString();
        // All DAO columns are selected, so each property's ordinal is the column index read in the
        // generate methods.
        return StaticValues.getDatabase(getDigdagActivity()).query(
                getReplyEventDao().getTablename(),
                getReplyEventDao().getAllColumns(),
                where,
                null,
                null,
                null,
                orderBy);
    }

    @Override
    public VerhaalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getInflater().inflate(R.layout.fragment_dagboek_verhaal_cell_replies, parent, false);
        VerhaalViewHolder viewHolder = new VerhaalViewHolder(view);
        viewHolder.pasfotoView = (ImageView) view.findViewById(R.id.dagboek_cell_pasfoto);
        viewHolder.afzenderView = (TextView) view.findViewById(R.id.dagboek_cell_afzender);
        viewHolder.textView = (TextView) view.findViewById(R.id.dagboek_cell_text);
        return viewHolder;
    }

    @Override
    public void onFillViewHolder(final VerhaalViewHolder viewHolder, int position) {
        // All three readers use the cursor as already positioned on this cell's row.
        generatePasfoto(viewHolder, getCursor());
        generateAfzender(viewHolder, getCursor());
        generateText(viewHolder, getCursor());
    }

    @Override
    public void onViewRecycled(VerhaalViewHolder holder) {
    }

    private void generatePasfoto(VerhaalViewHolder viewHolder, Cursor cursor) {
        String pasfotoUrl = cursor.getString(PReplyEventDao.Properties.AfzenderPasfoto.ordinal);
        ImageLoader.getInstance().displayImage(
                pasfotoUrl,
                viewHolder.pasfotoView,
                StaticValues.getPasfotoImageLoaderOptions(this.getDigdagActivity()));
    }

    private void generateAfzender(VerhaalViewHolder viewHolder, Cursor cursor) {
        String afzenderNaam = cursor.getString(PReplyEventDao.Properties.AfzenderNaam.ordinal);
        // A null name from the cursor shows as empty text, and visibility is set on every fill so
        // the sender line is always shown.
        viewHolder.afzenderView.setText(afzenderNaam);
        viewHolder.afzenderView.setVisibility(View.VISIBLE);
    }

    private void generateText(VerhaalViewHolder viewHolder, Cursor cursor) {
        String inhoud = cursor.getString(PReplyEventDao.Properties.Inhoud.ordinal);
        viewHolder.textView.setText(inhoud);
        viewHolder.textView.setVisibility(View.VISIBLE);
    }

    public static class VerhaalViewHolder extends RecyclerView.ViewHolder {
        ImageView pasfotoView;
        TextView afzenderView;
        TextView textView;
        public VerhaalViewHolder(View itemView) {
            super(itemView);
        }
    }
}
