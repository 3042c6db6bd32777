/*
 * Shows every stored addressing row, groups as well as care locations, in a RecyclerView fed by a
 * cursor on the local table behind PAdresseringDao. The constructor calls onPostCreate so the list
 * is filled from the database at once. createRefreshTask builds a sync task whose callbacks go
 * back to the base adapter, which toggles the fragment's refresh indicator and updates the data
 * after a successful run. Each cell shows the row's name and a description derived from its stored
 * type, and tapping it opens a NieuwConversatieFragment for that row's id.
 */
package nl.brabezo.digdag.ouder.adapter;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.brabezo.digdag.ouder.adapter.task.AdresseringKeuzeSyncTask;
import nl.brabezo.digdag.ouder.adapter.task.SyncTaskResult;
import nl.brabezo.digdag.ouder.dao.PAdresseringDao;
import nl.brabezo.digdag.ouder.fragment.DigdagFragment;
import nl.brabezo.digdag.ouder.fragment.NieuwConversatieFragment;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.model.groep.Groep;
import nl.brabezo.digdag.servicecontract.model.groep.GroepPrimer;
import nl.brabezo.digdag.servicecontract.model.opvang.OpvangAanbodPrimer;

/**
 * Adapter voor de keuze van de adresseringen.
 *
 */
public class AdresseringKeuzeAdapter extends
        DigdagRecyclerCursorAdapter<AdresseringKeuzeAdapter.AdresseringKeuzeViewHolder> {

    /**
     * Field initializers run only after super(fragment) has returned, so getDigdagActivity() is
     * already set when these strings are looked up.
     */
    private final String groepOmschrijving = getDigdagActivity().getResources()
            .getString(R.string.adresseringkeuze_groep_omschrijving);

    private final String locatieOmschrijving = getDigdagActivity().getResources()
            .getString(R.string.adresseringkeuze_locatie_omschrijving);

    /**
     * De constructor voor de {@link AdresseringKeuzeAdapter} voor de activity.
     *
     * @param fragment
     *            fragment
     */
    public AdresseringKeuzeAdapter(DigdagFragment fragment) {
        // Must come first: the base constructor stores the activity and the logged-in identity,
        // and onPostCreate below relies on that state.
        super(fragment);

        // initial fill data
        onPostCreate();
    }

    @Override
    public AdresseringKeuzeSyncTask createRefreshTask() {
        // AsyncTask runs these callbacks on the UI thread. The pre hook marks the fragment as
        // refreshing. The post hook clears that mark, shows a toast or starts a logout on failure,
        // updates the data on success, and clears currentTask so a new sync may start.
        return new AdresseringKeuzeSyncTask(getDigdagActivity()) {
            @Override
            protected void onPreExecute() {
                AdresseringKeuzeAdapter.this.onPreExecuteTask();
            };

            @Override
            protected void onPostExecute(SyncTaskResult result) {
                AdresseringKeuzeAdapter.this.onPostExecuteTask(result);
            };
        };
    }

    @Override
    protected Cursor createCursor() {
        // Als eerste de groepen
        String orderBy = PAdresseringDao.Properties.Dtype.columnName + " COLLATE LOCALIZED ASC";

        PAdresseringDao adresseringDao = StaticValues.getSession(getDigdagActivity()).getPAdresseringDao();

        // No selection or arguments are given, so every row in the table is returned. The ordering
        // on the stored class name with localized collation keeps rows of the same type together.
        return StaticValues.getDatabase(getDigdagActivity()).query(adresseringDao.getTablename(),
                adresseringDao.getAllColumns(),
                null,
                null,
                null,
                null,
                orderBy);
    }

    @Override
    public AdresseringKeuzeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getInflater().inflate(R.layout.fragment_adresseringkeuze_cell, parent, false);

        AdresseringKeuzeViewHolder viewHolder = new AdresseringKeuzeViewHolder(view);

        viewHolder.titelView = (TextView) view.findViewById(R.id.adresseringkeuze_cell_titel);
        viewHolder.omschrijvingView =
                (TextView) view.findViewById(R.id.adresseringkeuze_cell_omschrijving);

        return viewHolder;
    }

    /**
     * Column indices are the DAO property ordinals, which line up with the getAllColumns
     * projection used in createCursor.
     */
    @Override
    public void onFillViewHolder(AdresseringKeuzeViewHolder viewHolder, int position) {
        // waarden overnemen
        Long id = getCursor().getLong(PAdresseringDao.Properties.Id.ordinal);

        String dtype = getCursor().getString(PAdresseringDao.Properties.Dtype.ordinal);
        String naam = getCursor().getString(PAdresseringDao.Properties.Naam.ordinal);

        // A new listener is set on every bind, so a recycled cell always opens the id of the row
        // it currently shows.
        generateClick(viewHolder, id);
        generateTitel(viewHolder, naam);
        generateOmschrijving(viewHolder, dtype);
    }

    private void generateClick(AdresseringKeuzeViewHolder viewHolder, Long id) {
        viewHolder.itemView.setOnClickListener(new EventOnClickListener(id));
    }

    private void generateTitel(AdresseringKeuzeViewHolder viewHolder, String naam) {
        viewHolder.titelView.setText(naam);
    }

    /**
     * Both group classes get the same group text and OpvangAanbodPrimer gets the location text.
     * Any other type leaves the view's text as it was.
     */
    private void generateOmschrijving(AdresseringKeuzeViewHolder viewHolder, String dtype) {
        if (GroepPrimer.class.getName().equals(dtype)
                || Groep.class.getName().equals(dtype)) {
            viewHolder.omschrijvingView.setText(groepOmschrijving);
        } else if (OpvangAanbodPrimer.class.getName().equals(dtype)) {
            viewHolder.omschrijvingView.setText(locatieOmschrijving);
        }
    }

    @Override
    public void onViewRecycled(AdresseringKeuzeViewHolder holder) {
        // niets
    }

    /**
     * Plain object voor de cell.
     */
    public static class AdresseringKeuzeViewHolder extends RecyclerView.ViewHolder {
        /** View van de titel van de cell. */
        TextView titelView;

        /** View van de omschrijving van de cell. */
        TextView omschrijvingView;

        /**
         * Constructor met item view.
         *
         * @param itemView
         *            itemView
         */
        public AdresseringKeuzeViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Event op het klikken van de adressering-cell.
     */
    public class EventOnClickListener implements View.OnClickListener {
        /** Id van de adressering. */
        private final Long adresseringId;


        /**
         * Constructor met adresseringid.
         *
         * @param adresseringId
         *            id van de adressering
         */
        public EventOnClickListener(Long adresseringId) {
            super();
            this.adresseringId = adresseringId;
        }


        @Override
        public void onClick(View v) {
            NieuwConversatieFragment currentFragment = new NieuwConversatieFragment();
            Bundle arguments = new Bundle();
            // The id travels in the argument bundle, which is attached before the fragment is
            // handed to the activity.
            arguments.putLong("state.instance.id", adresseringId);
            currentFragment.setArguments(arguments);

            getDigdagActivity().switchToFragment(currentFragment);
        }
    }
}
