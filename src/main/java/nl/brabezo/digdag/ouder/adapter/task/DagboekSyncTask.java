/*
 * Syncs the diary events of the first stored account and then prunes diary roots that have no
 * replies. Events come from getDagboek with the account's identiteit URL. Roots and replies are
 * saved, and photo replies also get a DAGBOEK view row. In the same transaction, root rows whose
 * Dtype is the KindDagEvent simple name are collected. Any that still have a reply are dropped
 * from the list, and the rest are deleted by key. saveOrUpdateReply gives that Dtype to roots it
 * creates for KindDagritmeEvent replies. Without an account nothing is fetched and an empty result
 * is returned.
 */
package nl.brabezo.digdag.ouder.adapter.task;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.brabezo.cobra.restcontract.http.RequestRange;
import nl.brabezo.cobra.restcontract.model.LinkableWrapper;
import nl.brabezo.digdag.ouder.dao.PReplyEventDao;
import nl.brabezo.digdag.ouder.dao.PRootEventDao;
import nl.brabezo.digdag.ouder.http.OAuthHeaderItemAppender;
import nl.brabezo.digdag.ouder.model.PAccount;
import nl.brabezo.digdag.ouder.model.PReplyEvent;
import nl.brabezo.digdag.ouder.model.PRootEvent;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.model.event.AbstractEvent;
import nl.brabezo.digdag.servicecontract.model.event.EventPrimer;
import nl.brabezo.digdag.servicecontract.model.event.KindDagEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindFotoEvent;
import nl.brabezo.digdag.servicecontract.resources.RestEventResource;

import org.joda.time.DateTime;
import org.scribe.model.OAuthRequest;

public class DagboekSyncTask extends DigdagSyncTask {

    public DagboekSyncTask(Context context)
    {
        super(context);
    }

    @Override
    protected SyncTaskResult doInBackground(String... args)
    {
        SyncTaskResult result = new SyncTaskResult();

        result.setTimestamp(DateTime.now());
        // Every event saved in this run gets this same lastSynchronized value.
        final Date now = result.getTimestamp().toDate();

        try {
            final LinkableWrapper<AbstractEvent> dagboekReplies;
            OAuthHeaderItemAppender headerAppender = new OAuthHeaderItemAppender() {

                @Override
                public void addHeaderItems(OAuthRequest request)
                {
                    // Requests a window of getCount() items, which is 20, starting at getStart().
                    request.addHeader("Range", new RequestRange(getStart(),
                            getCount()).toString());
                }
            };
            // Returns the first PAccount row, cached after the first successful lookup. It is null
            // when no account is stored.
            PAccount account = getAccount();

            // With no stored account the task skips the request and the pruning and returns a
            // result without exception.
            if (account != null && !isCancelled()) {
                RestEventResource replyResource = new RestEventResource(
                        getContext()).withOAuth()
                                      .starting(getEventModifiedSince())
                                      .append(headerAppender);
                dagboekReplies = replyResource.getDagboek(account
                        .getIdentiteitUrl());

                if (!isCancelled()) {
                    StaticValues.getSession(getContext())
                            .runInTx(new Runnable() {

                                @Override
                                public void run()
                                {
                                    for (AbstractEvent event : dagboekReplies
                                            .getItems()) {
                                        EventPrimer rootEvent = event
                                                .getInReplyTo();

                                        if (rootEvent == null) {
                                            // No inReplyTo means the event is a root.
                                            saveOrUpdateRoot(event, now);
                                        }
                                        else {
                                            PReplyEvent eventPReply =
                                                    saveOrUpdateReply(event, now);

                                            // Only photo replies get a view row. With
                                            // SyncViewType.DAGBOEK, whose ordinal is 0, a reply
                                            // with id 42 gets the view id "42-0".
                                            if (event instanceof KindFotoEvent) {
                                                saveOrUpdateViewReply(event,
                                                        eventPReply, now,
                                                        SyncViewType.DAGBOEK);
                                            }
                                        }

                                        if (isCancelled()) {
                                            // Returning here skips the pruning below, so diary
                                            // roots without replies survive until a sync finishes
                                            // its loop.
                                            return;
                                        }
                                    }

                                    // Dagboekitems zonder antwoorden verwijderen
                                    List<PRootEvent> rootEvents =
                                            getRootEventDao().queryBuilder()
                                                             .where(PRootEventDao.Properties.Dtype
                                                                     .eq(KindDagEvent.class
                                                                             .getSimpleName()))
                                                             .list();

                                    // If no diary roots are stored there is nothing to prune and
                                    // the deleteByKeyInTx call is not made.
                                    if (rootEvents != null
                                            && !rootEvents.isEmpty()) {
                                        // Example: diary roots 1, 2 and 3 are stored, and replies
                                        // point to 1 and 3. The list starts as [1, 2, 3], becomes
                                        // [2] after the loop below, and root 2 is deleted.
                                        List<Long> dagboekEntityIdList =
                                                new ArrayList<Long>();

                                        for (PRootEvent rootEvent : rootEvents) {
                                            dagboekEntityIdList.add(rootEvent
                                                    .getId());
                                        }

                                        List<PReplyEvent> replyEvents =
                                                getReplyEventDao().queryBuilder()
                                                                  .where(PReplyEventDao.Properties.RootEventId
                                                                          .in(dagboekEntityIdList))
                                                                  .list();

                                        for (PReplyEvent replyEvent : replyEvents) {
                                            // Each reply takes its root's id out of the list. What
                                            // remains are the roots with no reply.
                                            dagboekEntityIdList.remove(replyEvent
                                                    .getRootEventId());
                                        }

                                        // The remaining ids are deleted by key, which also
                                        // detaches the matching PRootEvent objects from the
                                        // session.
                                        getRootEventDao().deleteByKeyInTx(dagboekEntityIdList);
                                    }
                                }
                            });
                }
            }
        }
        catch (Exception e) {
            Log.e(this.getClass().getName(),
                    "Er is een fout opgetreden bij het ophalen van dagboek gegevens: "
                            + e.getMessage(), e);

            result.setException(e);
        }

        return result;
    }
}
