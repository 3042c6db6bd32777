/*
 * Downloads the events of one locally stored conversation and saves them as root or reply events.
 * The PConversatie is loaded by the id passed to the constructor. Its self URL is queried on
 * RestEventResource, filtered by getEventModifiedSince() and paged through the Range header. All
 * events are then saved in one transaction. Events without inReplyTo become root rows. Replies go
 * through saveOrUpdateReply, which also creates their root when it is not stored yet.
 */
package nl.brabezo.digdag.ouder.adapter.task;

import android.content.Context;
import android.util.Log;

import java.util.Date;

import nl.brabezo.cobra.restcontract.http.RequestRange;
import nl.brabezo.cobra.restcontract.model.LinkableWrapper;
import nl.brabezo.digdag.ouder.http.OAuthHeaderItemAppender;
import nl.brabezo.digdag.ouder.model.PConversatie;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.model.event.AbstractEvent;
import nl.brabezo.digdag.servicecontract.model.event.EventPrimer;
import nl.brabezo.digdag.servicecontract.resources.RestEventResource;

import org.joda.time.DateTime;
import org.scribe.model.OAuthRequest;

public class ConversatieSyncTask extends DigdagSyncTask{
    /**
     * Local database id of the conversation to sync. If no row has this id, load returns null, the
     * getSelfUrl call throws, and that exception ends up in the result.
     */
    private final Long conversatieId;

    public ConversatieSyncTask(Context context, Long conversatieId)
    {
        super(context);
        this.conversatieId = conversatieId;
    }

    @Override
    protected SyncTaskResult doInBackground(String... args)
    {
        SyncTaskResult result = new SyncTaskResult();

        result.setTimestamp(DateTime.now());
        // One shared timestamp stamps every event saved in this run.
        final Date now = result.getTimestamp().toDate();

        try {
            final LinkableWrapper<AbstractEvent> events;
            OAuthHeaderItemAppender headerAppender = new OAuthHeaderItemAppender() {

                @Override
                public void addHeaderItems(OAuthRequest request)
                {
                    // The window starts at getStart() and holds getCount() items, which is 20.
                    request.addHeader("Range", new RequestRange(getStart(),
                            getCount()).toString());
                }
            };
            // Loaded before the first cancellation check, so the lookup happens even for a task
            // that is already cancelled.
            PConversatie conversatie = StaticValues
                    .getSession(getContext()).getPConversatieDao().load(conversatieId);

            if (!isCancelled()) {
                RestEventResource eventResource = new RestEventResource(
                                getContext()).withOAuth()
                        .starting(getEventModifiedSince())
                        .append(headerAppender);
                events = eventResource.getConversatie(conversatie.getSelfUrl());

                if (!isCancelled()) {
                    StaticValues.getSession(getContext())
                            .runInTx(new Runnable() {

                                @Override
                                public void run()
                                {
                                    for (AbstractEvent event : events.getItems()) {
                                        EventPrimer rootEvent = event
                                                .getInReplyTo();

                                        // No inReplyTo means the event itself is the root of the
                                        // thread.
                                        if (rootEvent == null) {
                                            saveOrUpdateRoot(event, now);
                                        }
                                        else {
                                            saveOrUpdateReply(event, now);
                                        }

                                        // Breaking leaves the events already saved in this loop in
                                        // the transaction, which still completes normally.
                                        if (isCancelled()) {
                                            break;
                                        }
                                    }
                                }
                            });
                }
            }
        }
        catch (Exception e) {
            Log.e(this.getClass().getName(),
                    "Er is een fout opgetreden bij het ophalen van conversatie gegevens: "
                            + e.getMessage(), e);

            result.setException(e);
        }

        return result;
    }
}
