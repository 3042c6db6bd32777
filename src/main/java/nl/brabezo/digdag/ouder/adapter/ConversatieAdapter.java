package nl.brabezo.digdag.ouder.adapter;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

import nl.brabezo.digdag.ouder.RelativeDateTimeConverter;
import nl.brabezo.digdag.ouder.adapter.task.ConversatieSyncTask;
import nl.brabezo.digdag.ouder.adapter.task.SyncTaskResult;
import nl.brabezo.digdag.ouder.dao.PReplyEventDao;
import nl.brabezo.digdag.ouder.fragment.DigdagFragment;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.view.StaticValues;

import org.joda.time.DateTime;

/**
 * Adapter voor de berichten van een conversatie.
 *
 */
public class ConversatieAdapter extends DigdagRecyclerCursorAdapter<ConversatieAdapter.ConversatieViewHolder> {
    
    /** view-type links. */
    private static final int TYPE_LEFT = 0;
    
    /** view-type rechts. */
    private static final int TYPE_RIGHT = 1;
    
    /** Id van de conversatie. */
    private final Long conversatieId;

    /**
     * De constructor voor de {@link ConversatieAdapter} voor de activity.
     * 
     * @param fragment
     *            fragment
     * @param conversatieId
     *            id van de conversatie
     */
    public ConversatieAdapter(final DigdagFragment fragment,
            final Long conversatieId) {
        super(fragment);
        // Set before onPostCreate, because the first data fill builds its query from this id.
        this.conversatieId = conversatieId;

        // initial fill data
        onPostCreate();
    }

    @Override
    public ConversatieSyncTask createRefreshTask() {
        // The anonymous task forwards its callbacks to the base class so that refresh state and
        // currentTask stay consistent.
        return new ConversatieSyncTask(getDigdagActivity(), conversatieId) {
            @Override
            protected void onPreExecute() {
                ConversatieAdapter.this.onPreExecuteTask();
            };

            @Override
            protected void onPostExecute(SyncTaskResult result) {
                ConversatieAdapter.this.onPostExecuteTask(result);
            };
        };
    }

    @Override
    protected Cursor createCursor() {
        // sorteren op datum, oudste eerst
        String orderBy =
                PReplyEventDao.Properties.EventDatum.columnName + " COLLATE LOCALIZED ASC";

        // Only 'Bericht' rows of this conversation are selected: those under its root event.
        String where =
                PReplyEventDao.Properties.Dtype.columnName + " = 'Bericht'";

        // query naar database
        // laad alle berichten van deze conversatie
        where += " AND "
                + PReplyEventDao.Properties.RootEventId.columnName
                + " = "
                + getConversatieDao().load(conversatieId).getRootEventId();

        // Null columns selects all columns in table order, which the ordinal reads in the generate
        // methods rely on.
        return StaticValues.getDatabase(getDigdagActivity()).query(getReplyEventDao().getTablename(),
                null,
                where,
                null,
                null,
                null,
                orderBy);
    }

    @Override
    public ConversatieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // met viewType kan de layout van het bericht voor items veranderen.
        View view;

        // Own messages use the right layout and all others the left one. default also covers any
        // unknown view type.
        switch (viewType) {
        case TYPE_RIGHT:
            view =
                    getInflater().inflate(R.layout.fragment_conversatie_cell_right,
                            parent,
                            false);
            break;

        default:
            view =
                    getInflater().inflate(R.layout.fragment_conversatie_cell_left,
                            parent,
                            false);
        }

        ConversatieViewHolder viewHolder = new ConversatieViewHolder(view);

        viewHolder.pasfotoView = (ImageView) view.findViewById(R.id.conversatie_cell_pasfoto);
        viewHolder.afzenderView = (TextView) view.findViewById(R.id.conversatie_cell_afzender_datum);
        viewHolder.inhoudView = (TextView) view.findViewById(R.id.conversatie_cell_inhoud);

        return viewHolder;
    }

    @Override
    public void onFillViewHolder(ConversatieViewHolder viewHolder, int position) {
        // waarden overnemen
        // properties initaliseren
        generatePasfoto(viewHolder, getCursor());
        generateAfzenderText(viewHolder, getCursor());
        generateInhoudText(viewHolder, getCursor());
    }

    @Override
    public void onViewRecycled(ConversatieViewHolder holder) {
        // niets
    }

    @Override
    public int getItemViewType(int position) {
        // sla van welke positie de cursor op stond.
        int oldPosition = getCursor().getPosition();

        // This moves the shared cursor that binding also reads from. The finally block restores
        // the old position, so a bind that reads the current row is not disturbed, even on an
        // exception.
        try {
            // Verandere daarmee
            getCursor().moveToPosition(position);

            Long afzenderId =
                    getCursor().getLong(PReplyEventDao.Properties.AfzenderId.ordinal);

            // ingelogde gebruiker is afzender
            if (isIngelogdeIdentiteit(afzenderId)) {
                return TYPE_RIGHT;
            } else {
                // andere afzender
                return TYPE_LEFT;
            }

        } finally {
            // hersel de positie
            getCursor().moveToPosition(oldPosition);
        }
    }

    /**
     * Generiert de pasfoto.
     * 
     * @param viewHolder
     *            view
     * @param cursor
     *            value object
     */
    private void generatePasfoto(ConversatieViewHolder viewHolder, Cursor cursor) {
        String pasfotoUrl = cursor.getString(PReplyEventDao.Properties.AfzenderPasfoto.ordinal);

        // Loaded with the shared pasfoto options from StaticValues.
        ImageLoader.getInstance().displayImage(pasfotoUrl,
                viewHolder.pasfotoView,
                StaticValues.getPasfotoImageLoaderOptions(getDigdagActivity()));

    }

    /**
     * Genereert de afzender.
     * 
     * @param viewHolder
     *            view
     * @param cursor
     *            value object
     */
    private void generateAfzenderText(ConversatieViewHolder viewHolder, Cursor cursor) {
        Long afzenderId = cursor.getLong(PReplyEventDao.Properties.AfzenderId.ordinal);
        String afzenderNaam = cursor.getString(PReplyEventDao.Properties.AfzenderNaam.ordinal);
        // The date is stored as milliseconds since the epoch.
        DateTime eventDatum = new DateTime(new Date(cursor.getLong(PReplyEventDao.Properties.EventDatum.ordinal)));

        // Own messages show "Ik" instead of the stored sender name.
        if (isIngelogdeIdentiteit(afzenderId)) {
            // eigen bericht
            afzenderNaam = "Ik";
        }

        viewHolder.afzenderView
                .setText(afzenderNaam
                        + " - "
                        + RelativeDateTimeConverter.formatDate(false, eventDatum));
    }

    /**
     * Generiert de inhoud van het bericht.
     * 
     * @param viewHolder
     *            view
     * @param cursor
     *            value object
     */
    private void generateInhoudText(ConversatieViewHolder viewHolder, Cursor cursor) {
        String inhoud = cursor.getString(PReplyEventDao.Properties.Inhoud.ordinal);

        viewHolder.inhoudView.setText(inhoud);
    }

    /**
     * Plain object voor de cell.
     */
    public static class ConversatieViewHolder extends RecyclerView.ViewHolder {
        /** View van de pasfoto van de cell. */
        ImageView pasfotoView;

        /** View van de afzender van de cell. */
        TextView afzenderView;

        /** View van de inhoud van de cell. */
        TextView inhoudView;

        /**
         * Constructor met item view.
         * 
         * @param itemView
         *            itemView
         */
        public ConversatieViewHolder(View itemView) {
            super(itemView);
        }
    }
}
