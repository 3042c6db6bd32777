package nl.brabezo.digdag.ouder.model;

import de.greenrobot.dao.DaoException;

import java.util.Date;

import nl.brabezo.cobra.restcontract.model.Link;
import nl.brabezo.digdag.ouder.dao.DaoSession;
import nl.brabezo.digdag.ouder.dao.PReplyEventDao;
import nl.brabezo.digdag.ouder.dao.PReplyViewEventDao;
import nl.brabezo.digdag.servicecontract.model.event.AbstractEvent;

/**
 * Entity voor de weergave van een reply event.
 */
public class PReplyViewEvent  extends PAbstractEntiteit {

    private Long replyEventId;
    private String id;
    private String self;
    private Date lastSynchronized;
    private String dtype;
    /** Not-null value. */
    private int viewType;
    private Date sorteerDatum;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PReplyViewEventDao myDao;

    private PReplyEvent replyEvent;
    private Long replyEvent__resolvedKey;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Without a session myDao stays null, so delete, update and refresh throw DaoException
        // until a session is attached.
        myDao = daoSession != null ? daoSession.getPReplyViewEventDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getSelf() {
        return self;
    }

    @Override
    public void setSelf(String self) {
        this.self = self;
    }

    @Override
    public Date getLastSynchronized() {
        return lastSynchronized;
    }

    @Override
    public void setLastSynchronized(Date lastSynchronized) {
        this.lastSynchronized = lastSynchronized;
    }

    public String getDtype() {
        return dtype;
    }

    public void setDtype(String dtype) {
        this.dtype = dtype;
    }

    /** Not-null value. */
    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public Date getSorteerDatum() {
        return sorteerDatum;
    }

    public void setSorteerDatum(Date sorteerDatum) {
        this.sorteerDatum = sorteerDatum;
    }

    public Long getReplyEventId() {
        return replyEventId;
    }

    /** To-one relationship, resolved on first access. */
    public PReplyEvent getReplyEvent() {
        Long __key = this.replyEventId;
        // The cached relation is reused only while replyEventId still equals the key it was loaded
        // for; any change to replyEventId forces a reload here.
        if (replyEvent__resolvedKey == null || !replyEvent__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PReplyEventDao targetDao = daoSession.getPReplyEventDao();
            PReplyEvent replyEventNew = targetDao.load(__key);
            // The load runs outside the lock, so two threads may both load. The lock only makes
            // sure replyEvent and its resolved key are written together.
            synchronized (this) {
                replyEvent = replyEventNew;
            	replyEvent__resolvedKey = __key;
            }
        }
        return replyEvent;
    }

    public void setReplyEvent(PReplyEvent replyEvent) {
        synchronized (this) {
            this.replyEvent = replyEvent;
            // Keeps the foreign key and the resolved key in step with the object, so the next
            // getReplyEvent does not reload. Passing null clears both.
            replyEventId = replyEvent == null ? null : replyEvent.getId();
            replyEvent__resolvedKey = replyEventId;
        }
    }

    /**
     * Only the key changes here. The old replyEvent stays cached until getReplyEvent sees the
     * mismatch and loads the new one.
     */
    public void setReplyEventId(Long replyEventId) {
        this.replyEventId = replyEventId;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    // KEEP METHODS - put your custom methods here
	@Override
	public Link self(){
		// The stored string is parsed again on every call; no Link is cached.
		return Link.parseString(getSelf());
	}

	/**
	 * Geeft de self URL van dit event als string.
	 *
	 * @return self URL van dit event
	 */
	@Override
	public String getSelfUrl(){
		return self().getHref().toString();
	}

	/**
	 * Self is always overwritten. Dtype is set only when still empty, so the first stored type
	 * wins. SorteerDatum is kept when the event has none.
	 */
	public void mergeWith(AbstractEvent event) {
		setSelf(event.self().toString());
		if (getDtype() == null) {
			setDtype(event.getClass().getSimpleName());
		}
		if (event.getSorteerDatum() != null) {
			setSorteerDatum(event.getSorteerDatum().toDate());
		}
	}

	/**
	 * Unlike the AbstractEvent merge, all three fields are copied unconditionally, nulls included.
	 */
	public void mergeWith(PReplyEvent event) {
		setSelf(event.getSelf());
		setDtype(event.getDtype());
		setSorteerDatum(event.getSorteerDatum());
	}
    // KEEP METHODS END

}
