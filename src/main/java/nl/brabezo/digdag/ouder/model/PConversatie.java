/*
 * Holds one locally stored conversation: its self link, last sync time, newest event date, a
 * count, and the ids of a root event and two reply events. __setDaoSession must attach a
 * DaoSession first, because the relation getters use it to turn those ids into objects on first
 * use. Each getter keeps its object until the id changes. delete, update and refresh hand the
 * entity to its own DAO. mergeWith copies fields from a service Conversatie, and
 * getNearestNieuwsteEvent chooses which related event stands for the conversation.
 */
package nl.brabezo.digdag.ouder.model;

import de.greenrobot.dao.DaoException;

import java.util.Date;

import nl.brabezo.cobra.restcontract.model.Link;
import nl.brabezo.digdag.ouder.dao.DaoSession;
import nl.brabezo.digdag.ouder.dao.PConversatieDao;
import nl.brabezo.digdag.ouder.dao.PReplyEventDao;
import nl.brabezo.digdag.ouder.dao.PRootEventDao;
import nl.brabezo.digdag.servicecontract.model.event.Conversatie;

public class PConversatie extends PAbstractEntiteit
{
	private Long id;
	private String self;
	private Date lastSynchronized;
	private Date eventDatum;
	private Long aantal;
	/**
	 * These three ids are the keys the relation getters compare against their cached keys.
	 * Changing one through its plain setter makes the matching getter reload on its next call.
	 */
	private Long rootEventId;
	private Long scopeEventId;
	private Long nieuwsteEventId;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient PConversatieDao myDao;

	private PRootEvent rootEvent;
	/**
	 * Key the cached rootEvent was loaded for; each __resolvedKey field pairs with one relation. A
	 * null here never counts as a match, so the getter goes back to the DAO.
	 */
	private Long rootEvent__resolvedKey;

	private PReplyEvent scopeEvent;
	private Long scopeEvent__resolvedKey;

	private PReplyEvent nieuwsteEvent;
	private Long nieuwsteEvent__resolvedKey;

	public PConversatie()
	{
	}

	/**
	 * Attaching sets both the session used for relation lookups and this entity's DAO. Passing
	 * null detaches both, after which unresolved relation getters and delete, update and refresh
	 * throw DaoException.
	 */
	public void __setDaoSession(DaoSession daoSession)
	{
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getPConversatieDao() : null;
	}

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	@Override
	public String getSelf()
	{
		return self;
	}

	@Override
	public void setSelf(String self)
	{
		this.self = self;
	}

	@Override
	public Date getLastSynchronized()
	{
		return lastSynchronized;
	}

	@Override
	public void setLastSynchronized(Date lastSynchronized)
	{
		this.lastSynchronized = lastSynchronized;
	}

	public Date getEventDatum()
	{
		return eventDatum;
	}

	public void setEventDatum(Date eventDatum)
	{
		this.eventDatum = eventDatum;
	}

	public Long getAantal()
	{
		return aantal;
	}

	public void setAantal(Long aantal)
	{
		this.aantal = aantal;
	}

	public Long getRootEventId()
	{
		return rootEventId;
	}

	public void setRootEventId(Long rootEventId)
	{
		this.rootEventId = rootEventId;
	}

	public Long getScopeEventId()
	{
		return scopeEventId;
	}

	public void setScopeEventId(Long scopeEventId)
	{
		this.scopeEventId = scopeEventId;
	}

	public Long getNieuwsteEventId()
	{
		return nieuwsteEventId;
	}

	public void setNieuwsteEventId(Long nieuwsteEventId)
	{
		this.nieuwsteEventId = nieuwsteEventId;
	}

	/** To-one relationship, resolved when the key has changed. */
	public PRootEvent getRootEvent()
	{
		Long __key = this.rootEventId;
		// Reloads only when the cached key differs from the current id. For example, with
		// rootEventId 7 and resolvedKey 7 the cached object is returned with no DAO call, but
		// after setRootEventId(8) the next call loads id 8. A null id never matches, so each call
		// with a null id goes to the DAO again.
		if (rootEvent__resolvedKey == null || !rootEvent__resolvedKey.equals(__key))
		{
			if (daoSession == null)
			{
				throw new DaoException("Entity is detached from DAO context");
			}
			PRootEventDao targetDao = daoSession.getPRootEventDao();
			PRootEvent rootEventNew = targetDao.load(__key);
			// The load runs outside the lock; only the object and its key are swapped together, so
			// the two never disagree.
			synchronized (this)
			{
				rootEvent = rootEventNew;
				rootEvent__resolvedKey = __key;
			}
		}
		return rootEvent;
	}

	public void setRootEvent(PRootEvent rootEvent)
	{
		// Sets the object, the id and the resolved key as one step, so a following getRootEvent
		// returns this object without a DAO load. A null argument clears the id as well.
		synchronized (this)
		{
			this.rootEvent = rootEvent;
			rootEventId = rootEvent == null ? null : rootEvent.getId();
			rootEvent__resolvedKey = rootEventId;
		}
	}

	/** To-one relationship, resolved when the key has changed. */
	public PReplyEvent getScopeEvent()
	{
		Long __key = this.scopeEventId;
		// Same caching rule as getRootEvent, but the scope event is loaded from the reply event
		// DAO.
		if (scopeEvent__resolvedKey == null || !scopeEvent__resolvedKey.equals(__key))
		{
			if (daoSession == null)
			{
				throw new DaoException("Entity is detached from DAO context");
			}
			PReplyEventDao targetDao = daoSession.getPReplyEventDao();
			PReplyEvent scopeEventNew = targetDao.load(__key);
			synchronized (this)
			{
				scopeEvent = scopeEventNew;
				scopeEvent__resolvedKey = __key;
			}
		}
		return scopeEvent;
	}

	public void setScopeEvent(PReplyEvent scopeEvent)
	{
		synchronized (this)
		{
			this.scopeEvent = scopeEvent;
			scopeEventId = scopeEvent == null ? null : scopeEvent.getId();
			scopeEvent__resolvedKey = scopeEventId;
		}
	}

	/** To-one relationship, resolved when the key has changed. */
	public PReplyEvent getNieuwsteEvent()
	{
		Long __key = this.nieuwsteEventId;
		// Same caching rule as getScopeEvent, applied to the newest reply event key.
		if (nieuwsteEvent__resolvedKey == null || !nieuwsteEvent__resolvedKey.equals(__key))
		{
			if (daoSession == null)
			{
				throw new DaoException("Entity is detached from DAO context");
			}
			PReplyEventDao targetDao = daoSession.getPReplyEventDao();
			PReplyEvent nieuwsteEventNew = targetDao.load(__key);
			synchronized (this)
			{
				nieuwsteEvent = nieuwsteEventNew;
				nieuwsteEvent__resolvedKey = __key;
			}
		}
		return nieuwsteEvent;
	}

	public void setNieuwsteEvent(PReplyEvent nieuwsteEvent)
	{
		synchronized (this)
		{
			this.nieuwsteEvent = nieuwsteEvent;
			nieuwsteEventId = nieuwsteEvent == null ? null : nieuwsteEvent.getId();
			nieuwsteEvent__resolvedKey = nieuwsteEventId;
		}
	}

	/** Deletes this entity through its DAO. Entity must be attached to a DAO session. */
	public void delete()
	{
		if (myDao == null)
		{
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	/** Updates this entity through its DAO. Entity must be attached to a DAO session. */
	public void update()
	{
		if (myDao == null)
		{
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

	/** Refreshes this entity through its DAO. Entity must be attached to a DAO session. */
	public void refresh()
	{
		if (myDao == null)
		{
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}

	@Override
	public Link self()
	{
		// Rebuilds the Link from the stored string on every call; getSelfUrl builds on this
		// result.
		return Link.parseString(getSelf());
	}

	@Override
	public String getSelfUrl()
	{
		return self().getHref().toString();
	}

	/**
	 * Copies only the link, the newest event's date and the count. The three relation ids are left
	 * untouched, so the related events must be set separately.
	 */
	public void mergeWith(Conversatie event)
	{
		setSelf(event.self().toString());
		setEventDatum(event.getNieuwste().getEventDatum().toDate());
		setAantal(event.getAantal());
	}

	/** The newest event, else the scope event, else (neither stored as a reply) the root event. */
	public PAbstractEvent getNearestNieuwsteEvent()
	{
		// Fallback order: newest reply, then scope reply, then root event. With nieuwsteEventId
		// null and scopeEventId 5 it returns reply 5; with both null it returns the root event.
		// Each branch calls the getters again, so a detached entity with a changed key throws here
		// too.
		return getNieuwsteEvent() == null && getScopeEvent() == null ? getRootEvent()
			: getNieuwsteEvent() == null ? getScopeEvent() : getNieuwsteEvent();
	}

}
