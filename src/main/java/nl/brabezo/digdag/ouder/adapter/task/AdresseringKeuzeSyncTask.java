/*
 * Fetches groups from RestGroepResource on a background thread and stores them as PAdressering
 * rows. Unless the module is OUDER_PARTOU_APP, each group's opvangsoort locatie is stored as well.
 * The entries are first gathered in memory. One database transaction then clears the table, but
 * only if the response held any groups, and upserts each entry by its server id. Cancellation is
 * checked between the network and storage steps. Errors are logged and returned in the
 * SyncTaskResult instead of being thrown.
 */
package nl.brabezo.digdag.ouder.adapter.task;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.brabezo.cobra.restcontract.http.RequestRange;
import nl.brabezo.cobra.restcontract.model.LinkableWrapper;
import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.dao.PAdresseringDao;
import nl.brabezo.digdag.ouder.http.OAuthHeaderItemAppender;
import nl.brabezo.digdag.ouder.model.PAdressering;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.model.event.IGeadresseerde;
import nl.brabezo.digdag.servicecontract.model.groep.Groep;
import nl.brabezo.digdag.servicecontract.model.opvang.DigDagModuleKey;
import nl.brabezo.digdag.servicecontract.resources.RestGroepResource;

import org.joda.time.DateTime;
import org.scribe.model.OAuthRequest;

public class AdresseringKeuzeSyncTask extends DigdagSyncTask {

    /**
     * Resolved once in the constructor. It is used inside the transaction, through saveOrUpdate.
     */
    private final PAdresseringDao adresseringDao;

    public AdresseringKeuzeSyncTask(Context context)
    {
        super(context);

        this.adresseringDao = StaticValues.getSession(getContext()).getPAdresseringDao();
    }

    @Override
    protected SyncTaskResult doInBackground(String... args)
    {
        SyncTaskResult result = new SyncTaskResult();

        result.setTimestamp(DateTime.now());
        // Taken from the result's timestamp so that every row written in this run gets the same
        // lastSynchronized value the result reports.
        final Date now = result.getTimestamp().toDate();

        final List<IGeadresseerde> adresseringen = new ArrayList<>();
        // True only when Constants.MODULE() equals OUDER_PARTOU_APP. In that case only the groups
        // are stored and their locations are skipped.
        final boolean isKN = DigDagModuleKey.OUDER_PARTOU_APP
                .equals(Constants.MODULE());

        try {
            final LinkableWrapper<Groep> groepen;
            OAuthHeaderItemAppender headerAppender = new OAuthHeaderItemAppender() {

                @Override
                public void addHeaderItems(OAuthRequest request)
                {
                    // Each request asks for a window that starts at getStart() and holds
                    // getCount() items, which is fixed at 20 in DigdagSyncTask.
                    request.addHeader("Range", new RequestRange(getStart(),
                            getCount()).toString());
                }
            };

            if (!isCancelled()) {
                RestGroepResource groepResource =
                        new RestGroepResource(getContext()).withOAuth()
                                                           .append(headerAppender);
                groepen = groepResource.get();

                if (!isCancelled()) {
                    for (Groep groep : groepen.getItems()) {
                        adresseringen.add(groep);

                        // The contains check relies on the locations' equals, so a location shared
                        // by several groups is added once. Groups themselves are added without any
                        // duplicate check.
                        if (!isKN
                                && !adresseringen.contains(groep
                                        .getOpvangsoortLocatie())) {
                            adresseringen.add(groep.getOpvangsoortLocatie());
                        }

                        if (isCancelled()) {
                            // Returning here skips the transaction, so stored rows stay as they
                            // were and the result carries no exception.
                            return result;
                        }
                    }

                    StaticValues.getSession(getContext()).runInTx(new Runnable() {

                        @Override
                        public void run()
                        {
                            // An empty response leaves the existing rows in place instead of
                            // wiping the table. The delete and the re-inserts run in the same
                            // transaction.
                            if (groepen.getItems().size() > 0) {
                                adresseringDao.deleteAll();
                            }

                            for (IGeadresseerde adresseringRest : adresseringen) {
                                saveOrUpdate(adresseringRest, now);
                            }
                        }
                    });
                }
            }
        }
        catch (Exception e) {
            Log.e(this.getClass().getName(),
                    "Er is een fout opgetreden bij het ophalen van postvak ontvanger gegevens: "
                            + e.getMessage(), e);

            result.setException(e);
        }

        return result;
    }

    /**
     * Loads the row with the REST object's self id, or starts a new one, and merges the REST
     * fields into it. A row without an id is new: it gets the server id and is inserted. Otherwise
     * it is updated.
     */
    void saveOrUpdate(IGeadresseerde adresseringRest, Date now)
    {
        PAdressering adressering = adresseringDao.load(adresseringRest.self()
                                                                      .getId());

        if (adressering == null) {
            adressering = new PAdressering();
        }

        adressering.mergeWith(adresseringRest);

        // A null date keeps whatever lastSynchronized value mergeWith left.
        if (now != null) {
            adressering.setLastSynchronized(now);
        }

        if (adressering.getId() == null) {
            adressering.setId(adresseringRest.self().getId());

            adresseringDao.insert(adressering);
        }
        else {
            adresseringDao.update(adressering);
        }
    }
}
