/*
 * Binds the inbox list, with one cell per stored conversation and the newest first by event date.
 * createCursor queries every conversation row with all DAO columns. For each cell,
 * onFillViewHolder loads the full conversation by the row's id and renders its nearest newest
 * event: sender photo and name, subject, content, a relative date and an unread marker. Tapping a
 * cell opens the conversation screen and starts a service with the same id. The refresh task is a
 * PostvakSyncTask whose start and finish hooks are forwarded to the base adapter.
 */
package nl.brabezo.digdag.ouder.adapter;

import android.content.Intent;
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

import nl.brabezo.digdag.ouder.RelativeDateTimeConverter;
import nl.brabezo.digdag.ouder.adapter.task.PostvakSyncTask;
import nl.brabezo.digdag.ouder.adapter.task.SyncTaskResult;
import nl.brabezo.digdag.ouder.dao.PConversatieDao;
import nl.brabezo.digdag.ouder.fragment.ConversatieFragment;
import nl.brabezo.digdag.ouder.fragment.DigdagFragment;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.model.PAbstractEvent;
import nl.brabezo.digdag.ouder.model.PConversatie;
import nl.brabezo.digdag.ouder.service.ConversatieGelezenService;
import nl.brabezo.digdag.ouder.view.StaticValues;

import org.joda.time.DateTime;

public class PostvakAdapter extends DigdagRecyclerCursorAdapter<PostvakAdapter.PostvakViewHolder> {

    /**
     * Resolved once from resources. It colours the unread marker and the arrow of unread
     * conversations, while colorTextLight colours the arrow of read ones.
     */
    private final int colorBrandSupport;

    private final int colorTextLight;

    public PostvakAdapter(DigdagFragment parentFragment) {
        super(parentFragment);
        this.colorBrandSupport = getDigdagActivity().getResources().getColor(R.color.digdag_brand_support_color);
        this.colorTextLight = getDigdagActivity().getResources().getColor(R.color.digdag_text_light_color);
        // Called only after both colour fields are assigned, as the last step of construction.
        onPostCreate();
    }

    @Override
    public PostvakSyncTask createRefreshTask() {
        // Anonymous subclass so the task's lifecycle callbacks reach the base adapter's handlers;
        // a new task is built on each call.
        return new PostvakSyncTask(getDigdagActivity()) {
            @Override
            protected void onPreExecute() {
                PostvakAdapter.this.onPreExecuteTask();
            }

            @Override
            protected void onPostExecute(SyncTaskResult result) {
                PostvakAdapter.this.onPostExecuteTask(result);
            }
        };
    }

    @Override
    protected Cursor createCursor() {
        String sortColumn = PConversatieDao.Properties.EventDatum.columnName;
        // The sort column comes from the DAO properties, and DESC puts the latest conversations at
        // the top.
        String orderBy = sortColumn + " COLLATE LOCALIZED DESC";
        // No selection, so every conversation row is returned; selecting getAllColumns keeps
        // column indexes equal to the DAO property ordinals used when filling cells.
        return StaticValues.getDatabase(getDigdagActivity()).query(
                getConversatieDao().getTablename(),
                getConversatieDao().getAllColumns(),
                null,
                null,
                null,
                null,
                orderBy);
    }

    @Override
    public PostvakViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getInflater().inflate(R.layout.fragment_postvak_cell, parent, false);
        PostvakViewHolder viewHolder = new PostvakViewHolder(view);
        viewHolder.pasfotoView = (ImageView) view.findViewById(R.id.postvak_cell_pasfoto);
        viewHolder.afzenderView = (TextView) view.findViewById(R.id.postvak_cell_afzender);
        viewHolder.onderwerpView = (TextView) view.findViewById(R.id.postvak_cell_onderwerp);
        viewHolder.inhoudView = (TextView) view.findViewById(R.id.postvak_cell_inhoud);
        viewHolder.datetimeView = (TextView) view.findViewById(R.id.postvak_cell_datetime);
        viewHolder.repliesView = (TextView) view.findViewById(R.id.postvak_cell_replies);
        viewHolder.nextView = (TextView) view.findViewById(R.id.postvak_cell_next);
        return viewHolder;
    }

    @Override
    public void onFillViewHolder(final PostvakViewHolder viewHolder, int position) {
        // The id column's index is its property ordinal; the full entity is then loaded so its
        // nearest newest event can be asked for.
        Long id = getCursor().getLong(PConversatieDao.Properties.Id.ordinal);
        PConversatie conversatie = getConversatieDao().load(id);
        PAbstractEvent nieuwsteEvent = conversatie.getNearestNieuwsteEvent();
        // When no newest event is found, the reused views are cleared so no previous content
        // remains.
        generateClick(viewHolder, id);
        if (nieuwsteEvent != null) {
            generatePasfoto(viewHolder, nieuwsteEvent);
            generateAfzenderText(viewHolder, nieuwsteEvent);
            generateOnderwerpText(viewHolder, nieuwsteEvent);
            generateInhoudText(viewHolder, nieuwsteEvent);
            generateDatum(viewHolder, nieuwsteEvent);
            generateOngelezen(viewHolder, nieuwsteEvent);
        } else {
            // A null URI lets the image loader replace the recycled cell's photo according to the
            // pasfoto options.
            ImageLoader.getInstance().displayImage(null, viewHolder.pasfotoView,
                    StaticValues.getPasfotoImageLoaderOptions(this.getDigdagActivity()));
            viewHolder.afzenderView.setText(null);
            viewHolder.onderwerpView.setVisibility(View.GONE);
            viewHolder.inhoudView.setVisibility(View.GONE);
            viewHolder.datetimeView.setText(null);
            viewHolder.repliesView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewRecycled(PostvakViewHolder holder) {
    }

    private void generateClick(PostvakViewHolder viewHolder, Long id) {
        viewHolder.itemView.setOnClickListener(new EventOnClickListener(id));
    }

    private void generatePasfoto(PostvakViewHolder viewHolder, PAbstractEvent event) {
        String pasfotoUrl = event.getAfzenderPasfoto();
        ImageLoader.getInstance().displayImage(
                pasfotoUrl,
                viewHolder.pasfotoView,
                StaticValues.getPasfotoImageLoaderOptions(this.getDigdagActivity()));
    }

    private void generateAfzenderText(PostvakViewHolder viewHolder, PAbstractEvent event) {
        String afzenderNaam = event.getAfzenderNaam();
        viewHolder.afzenderView.setText(afzenderNaam);
        viewHolder.afzenderView.setVisibility(View.VISIBLE);
    }

    private void generateOnderwerpText(PostvakViewHolder viewHolder, PAbstractEvent event) {
        String onderwerp = event.getOmschrijving();
        // Null and empty subjects both hide the line, so a recycled cell never shows a previous
        // subject.
        if (Strings.isNullOrEmpty(onderwerp)) {
            viewHolder.onderwerpView.setVisibility(View.GONE);
        } else {
            viewHolder.onderwerpView.setText(onderwerp);
            viewHolder.onderwerpView.setVisibility(View.VISIBLE);
        }
    }

    private void generateInhoudText(PostvakViewHolder viewHolder, PAbstractEvent event) {
        String inhoud = event.getInhoud();
        // Same rule as the subject: missing content hides the line instead of leaving stale text.
        if (Strings.isNullOrEmpty(inhoud)) {
            viewHolder.inhoudView.setVisibility(View.GONE);
        } else {
            viewHolder.inhoudView.setText(inhoud);
            viewHolder.inhoudView.setVisibility(View.VISIBLE);
        }
    }

    private void generateDatum(PostvakViewHolder viewHolder, PAbstractEvent event) {
        DateTime datetime = new DateTime(event.getEventDatum());
        String datumLabel = RelativeDateTimeConverter.formatDate(false, datetime);
        viewHolder.datetimeView.setText(datumLabel);
    }

    private void generateOngelezen(PostvakViewHolder viewHolder, PAbstractEvent event) {
        // A fixed glyph, drawn in the SsPika typeface and the brand colour.
        viewHolder.repliesView.setText("\uD83D\uDCAC");
        viewHolder.repliesView.setTypeface(getSsPika(), Typeface.NORMAL);
        viewHolder.repliesView.setTextColor(this.colorBrandSupport);
        // A conversation counts as unread while its newest event has no GelezenOp: the marker is
        // shown and the arrow takes the brand colour. Once GelezenOp is set, the marker is gone
        // and the arrow turns light.
        viewHolder.repliesView.setVisibility(event.getGelezenOp() != null ? View.GONE : View.VISIBLE);
        viewHolder.nextView.setTypeface(getSsPika(), Typeface.BOLD);
        viewHolder.nextView.setTextColor(event.getGelezenOp() == null ? this.colorBrandSupport : this.colorTextLight);
    }

    /**
     * Captures the conversation id per cell, so the click does not depend on where the cursor
     * stands later.
     */
    private class EventOnClickListener implements View.OnClickListener {

        private final Long conversatieId;

        public EventOnClickListener(Long conversatieId) {
            this.conversatieId = conversatieId;
        }

        @Override
        public void onClick(View v) {
            ConversatieFragment currentFragment = new ConversatieFragment();
            Bundle arguments = new Bundle();
            arguments.putLong("state.instance.id", this.conversatieId);
            currentFragment.setArguments(arguments);
            getDigdagActivity().switchToFragment(currentFragment);
            // After the screen switch, the id is handed to ConversatieGelezenService under the
            // extra conversatie, started through the activity.
            Intent intent = new Intent(getDigdagActivity(), ConversatieGelezenService.class);
            intent.putExtra("conversatie", this.conversatieId);
            getDigdagActivity().startService(intent);
        }
    }

    /**
     * Holds the cell's views, looked up once in onCreateViewHolder so that filling a recycled cell
     * skips findViewById.
     */
    public static class PostvakViewHolder extends RecyclerView.ViewHolder {
        ImageView pasfotoView;
        TextView afzenderView;
        TextView onderwerpView;
        TextView inhoudView;
        TextView datetimeView;
        TextView repliesView;
        TextView nextView;
        public PostvakViewHolder(View itemView) {
            super(itemView);
        }
    }
}
