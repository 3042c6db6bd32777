/*
 * Abstract AsyncTask base for the sync tasks. It holds the Context, a paging start, a
 * modified-since filter, lazily resolved DAOs and a cached account. It also holds the
 * save-or-update routines that map REST events and conversations to local entities by server id.
 * Subclasses implement doInBackground and use the package-private wrappers, which pass the cached
 * DAOs to public static versions that can be called with any DAOs. Each upsert follows one
 * pattern: load by id, create if absent, mergeWith the REST object, stamp lastSynchronized when a
 * date is given, then insert with the server id if new or update otherwise.
 */
package nl.brabezo.digdag.ouder.adapter.task;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Date;
import java.util.List;

import nl.brabezo.digdag.ouder.dao.PAccountDao;
import nl.brabezo.digdag.ouder.dao.PConversatieDao;
import nl.brabezo.digdag.ouder.dao.PReplyEventDao;
import nl.brabezo.digdag.ouder.dao.PReplyViewEventDao;
import nl.brabezo.digdag.ouder.dao.PRootEventDao;
import nl.brabezo.digdag.ouder.model.PAccount;
import nl.brabezo.digdag.ouder.model.PConversatie;
import nl.brabezo.digdag.ouder.model.PReplyEvent;
import nl.brabezo.digdag.ouder.model.PReplyViewEvent;
import nl.brabezo.digdag.ouder.model.PRootEvent;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.model.event.AbstractEvent;
import nl.brabezo.digdag.servicecontract.model.event.Bericht;
import nl.brabezo.digdag.servicecontract.model.event.Conversatie;
import nl.brabezo.digdag.servicecontract.model.event.EventPrimer;
import nl.brabezo.digdag.servicecontract.model.event.KindDagEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindDagritmeEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindReactieEvent;

import org.joda.time.DateTime;

public abstract class DigdagSyncTask extends
        AsyncTask<String, Void, SyncTaskResult> {
    private final Context          context;
    /**
     * Start offset for the Range header. It defaults to 0 and is set through setStart before
     * execution.
     */
    private long                   start             = 0;
    /**
     * Filter passed to RestEventResource.starting(). It stays null unless setEventModifiedSince is
     * called.
     */
    private DateTime               eventModifiedSince = null;
    /**
     * This and the other DAO fields stay null until their getter first runs.
     */
    private PAccountDao            accountDao;
    private PRootEventDao          rootEventDao;
    private PReplyEventDao         replyEventDao;
    private PConversatieDao        conversatieDao;
    private PAccount               account;
    private PReplyViewEventDao     replyViewEventDao;

    /**
     * The ordinal is stored as the view type and used as the id suffix of view rows, so reordering
     * the constants would change the ids that stored rows are matched by.
     */
    public enum SyncViewType {
        DAGBOEK,
        FOTOALBUM_FAVORIETEN;
    }

    public DigdagSyncTask(Context context)
    {
        this.context = context;
    }

    /**
     * On the first call the DAO is taken from the session and cached. Later calls return the
     * cached DAO after invoking StaticValues.getDatabase(getContext()). The other DAO getters
     * below follow the same pattern.
     */
    final PAccountDao getAccountDao()
    {
        if (accountDao == null) {
            accountDao =
                    StaticValues.getSession(getContext()).getPAccountDao();
        }
        else {
            StaticValues.getDatabase(getContext());
        }

        return accountDao;
    }

    final PRootEventDao getRootEventDao()
    {
        if (rootEventDao == null) {
            rootEventDao =
                    StaticValues.getSession(getContext()).getPRootEventDao();
        }
        else {
            StaticValues.getDatabase(getContext());
        }

        return rootEventDao;
    }

    final PReplyEventDao getReplyEventDao()
    {
        if (replyEventDao == null) {
            replyEventDao =
                    StaticValues.getSession(getContext()).getPReplyEventDao();
        }
        else {
            StaticValues.getDatabase(getContext());
        }

        return replyEventDao;
    }

    final PReplyViewEventDao getReplyViewEventDao()
    {
        if (replyViewEventDao == null) {
            replyViewEventDao =
                    StaticValues.getSession(getContext())
                            .getPReplyViewEventDao();
        }
        else {
            StaticValues.getDatabase(getContext());
        }

        return replyViewEventDao;
    }

    final PConversatieDao getConversatieDao()
    {
        if (conversatieDao == null) {
            conversatieDao =
                    StaticValues.getSession(getContext()).getPConversatieDao();
        }
        else {
            StaticValues.getDatabase(getContext());
        }

        return conversatieDao;
    }

    final Context getContext()
    {
        return context;
    }

    public final long getStart()
    {
        return start;
    }

    /**
     * Returns this, so it can be chained with setEventModifiedSince before execute.
     */
    public final DigdagSyncTask setStart(long start)
    {
        this.start = start;

        return this;
    }

    public final DateTime getEventModifiedSince()
    {
        return eventModifiedSince;
    }

    public final DigdagSyncTask setEventModifiedSince(
            DateTime eventModifiedSince)
    {
        this.eventModifiedSince = eventModifiedSince;

        return this;
    }

    /**
     * Fixed page size for the Range header, so every request asks for at most 20 items.
     */
    final long getCount()
    {
        return 20;
    }

    /**
     * Takes the first row from loadAll and caches it. When the table is empty the field stays
     * null, so the next call queries again.
     */
    final PAccount getAccount()
    {
        if (account == null) {
            List<PAccount> accountList = getAccountDao().loadAll();

            if (!accountList.isEmpty()) {
                account = accountList.get(0);
            }
        }

        return account;
    }

    final PConversatie saveOrUpdateConversatie(Conversatie restConversatie,
            Date now)
    {
        return saveOrUpdateConversatie(getConversatieDao(),
                getRootEventDao(), getReplyEventDao(), restConversatie, now);
    }

    final PRootEvent saveOrUpdateRoot(EventPrimer restRootEvent, Date now)
    {
        return saveOrUpdateRoot(getRootEventDao(), restRootEvent, now);
    }

    final PReplyEvent saveOrUpdateReply(AbstractEvent restEvent, Date now)
    {
        return saveOrUpdateReply(getRootEventDao(), getReplyEventDao(),
                restEvent, now);
    }

    final PReplyViewEvent saveOrUpdateViewReply(AbstractEvent restEvent,
            PReplyEvent pEvent, Date now, SyncViewType viewType)
    {
        return saveOrUpdateViewReply(getReplyViewEventDao(), restEvent, pEvent,
                now, viewType);
    }

    /**
     * Only writes anything when the conversation's root event is already stored. Otherwise it
     * returns null and changes nothing. The scope and newest reply are linked as loaded, which may
     * be null when they are not stored.
     */
    public static PConversatie saveOrUpdateConversatie(
            PConversatieDao dao, PRootEventDao rootEventDao,
            PReplyEventDao replyEventDao, Conversatie restConversatie, Date now)
    {
        PConversatie conversatie = null;
        // getRoot, getScope and getNieuwste are all dereferenced before any check, so each must be
        // present in the REST conversation.
        Long rootId = restConversatie.getRoot().self().getId();
        Long scopeId = restConversatie.getScope().self().getId();
        Long nieuwsteId = restConversatie.getNieuwste().self().getId();
        PRootEvent rootEvent = rootEventDao.load(rootId);

        if (rootEvent != null) {
            PReplyEvent scopeEvent = replyEventDao.load(scopeId);
            PReplyEvent nieuwsteEvent = replyEventDao.load(nieuwsteId);

            conversatie = dao.load(restConversatie.self().getId());

            if (conversatie == null) {
                conversatie = new PConversatie();
            }

            conversatie.mergeWith(restConversatie);
            conversatie.setRootEvent(rootEvent);
            conversatie.setScopeEvent(scopeEvent);
            conversatie.setNieuwsteEvent(nieuwsteEvent);

            if (now != null) {
                conversatie.setLastSynchronized(now);
            }

            if (conversatie.getId() == null) {
                conversatie.setId(restConversatie.self().getId());

                dao.insert(conversatie);
            }
            else {
                dao.update(conversatie);
            }
        }

        return conversatie;
    }

    public static final PRootEvent saveOrUpdateRoot(PRootEventDao dao,
            EventPrimer restRootEvent, Date now)
    {
        // A loaded row already has its id. A new PRootEvent has none, which selects the insert
        // branch below.
        PRootEvent event = dao.load(restRootEvent.self().getId());

        if (event == null) {
            event = new PRootEvent();
        }

        event.mergeWith(restRootEvent);

        if (now != null) {
            event.setLastSynchronized(now);
        }

        if (event.getId() == null) {
            event.setId(restRootEvent.self().getId());

            dao.insert(event);
        }
        else {
            dao.update(event);
        }

        return event;
    }

    /**
     * The root id comes from getRootEvent for Bericht and KindReactieEvent, and from inReplyTo
     * otherwise. A missing root is created first from the embedded REST object with a null date,
     * so that row gets no lastSynchronized stamp from this call. The reply is then upserted and
     * linked to that root.
     */
    public static final PReplyEvent saveOrUpdateReply(
            PRootEventDao rootEventDao, PReplyEventDao dao,
            AbstractEvent restEvent, Date now)
    {
        Long rootId;

        if (restEvent instanceof Bericht) {
            Bericht restBericht = (Bericht) restEvent;

            rootId = restBericht.getRootEvent().self().getId();
        }
        else if (restEvent instanceof KindReactieEvent) {
            KindReactieEvent restReactie = (KindReactieEvent) restEvent;

            rootId = restReactie.getRootEvent().self().getId();
        }
        else {
            rootId = restEvent.getInReplyTo().self().getId();
        }

        PRootEvent rootEvent = rootEventDao.load(rootId);

        if (rootEvent == null && restEvent instanceof Bericht) {
            Bericht restBericht = (Bericht) restEvent;
            rootEvent =
                    saveOrUpdateRoot(rootEventDao, restBericht.getRootEvent(),
                            null);
        }
        else if (rootEvent == null && restEvent instanceof KindReactieEvent) {
            KindReactieEvent restReactie = (KindReactieEvent) restEvent;
            rootEvent =
                    saveOrUpdateRoot(rootEventDao, restReactie.getRootEvent(),
                            null);
        }
        else if (rootEvent == null) {
            rootEvent =
                    saveOrUpdateRoot(rootEventDao, restEvent.getInReplyTo(),
                            null);

            if (restEvent instanceof KindDagritmeEvent) {
                // Marks roots created for day-rhythm replies with the KindDagEvent simple name.
                // This lets DagboekSyncTask's pruning query find them. It only happens when the
                // root was not stored yet.
                rootEvent.setDtype(KindDagEvent.class.getSimpleName());

                rootEventDao.update(rootEvent);
            }
        }

        PReplyEvent event = dao.load(restEvent.self().getId());

        if (event == null) {
            event = new PReplyEvent();
        }

        event.mergeWith(restEvent);
        event.setRootEvent(rootEvent);

        if (now != null) {
            event.setLastSynchronized(now);
        }

        if (event.getId() == null) {
            event.setId(restEvent.self().getId());
            dao.insert(event);
        }
        else {
            dao.update(event);
        }

        return event;
    }

    public static final PReplyViewEvent saveOrUpdateViewReply(
            PReplyViewEventDao dao, AbstractEvent restEvent,
            PReplyEvent pEvent, Date now, SyncViewType viewType)
    {
        // Uses the REST event's self id, or the stored reply's id when the REST event or its self
        // is null. For reply 42, DAGBOEK gives "42-0" and FOTOALBUM_FAVORIETEN gives "42-1".
        Long replyId =
                restEvent != null && restEvent.self() != null ? restEvent
                        .self().getId() : pEvent.getId();
        String id = replyId + "-" + viewType.ordinal();
        PReplyViewEvent event =
                dao.queryBuilder()
                        .where(PReplyViewEventDao.Properties.Id.eq(id))
                        .unique();

        if (event == null) {
            event = new PReplyViewEvent();
        }

        // Fields come from the REST event when given, otherwise from the stored PReplyEvent.
        if (restEvent != null) {
            event.mergeWith(restEvent);
        }
        else {
            event.mergeWith(pEvent);
        }

        event.setViewType(viewType.ordinal());
        event.setReplyEvent(pEvent);

        if (now != null) {
            event.setLastSynchronized(now);
        }

        // Only new rows lack an id. They receive the composite string id before the insert.
        if (event.getId() == null) {
            event.setId(id);
            dao.insert(event);
        }
        else {
            dao.update(event);
        }

        return event;
    }
}
