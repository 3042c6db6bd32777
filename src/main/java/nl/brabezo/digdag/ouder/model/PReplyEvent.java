/*
 * Holds one locally stored reply event of any kind in a single flat row. Besides the common event
 * fields, it has photo URL and orientation fields for photo events and day-rhythm fields for
 * dagritme events; other kinds leave these null. dtype records which service class filled the row.
 * The link to the owning root event is resolved lazily through the DaoSession given to
 * __setDaoSession, and delete, update and refresh go through this entity's own DAO. mergeWith
 * copies a service AbstractEvent into these fields.
 */
package nl.brabezo.digdag.ouder.model;

import de.greenrobot.dao.DaoException;

import java.util.Date;

import nl.brabezo.cobra.restcontract.model.Link;
import nl.brabezo.digdag.ouder.dao.DaoSession;
import nl.brabezo.digdag.ouder.dao.PReplyEventDao;
import nl.brabezo.digdag.ouder.dao.PRootEventDao;
import nl.brabezo.digdag.ouder.functions.EventFunctions;
import nl.brabezo.digdag.servicecontract.model.event.AbstractEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindDagritmeEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindFotoEvent;
import nl.brabezo.digdag.servicecontract.model.integration.AssemblyResult;

public class PReplyEvent extends PAbstractEvent
{
	/**
	 * Values stored in fotoOrientation by mergeWith, derived from the medium photo's width and
	 * height.
	 */
	public static final int FOTO_ORIENTATION_PORTRAIT = 0;

	public static final int FOTO_ORIENTATION_LANDSCAPE = 1;

	private Long id;
	private String self;
	private Date lastSynchronized;
	/**
	 * Simple class name of the first service event merged in; mergeWith never overwrites it once
	 * set.
	 */
	private String dtype;
	private Date eventDatum;
	private Date sorteerDatum;
	private Date gewijzigdOp;
	private Date gelezenOp;
	private String omschrijving;
	private boolean liked;
	private Long afzenderId;
	private String afzenderNaam;
	private String afzenderPasfoto;
	private String inhoud;
	private String smallFotoUrl;
	private String mediumFotoUrl;
	private String largeFotoUrl;
	/**
	 * Stays null unless a medium photo was present during a merge.
	 */
	private Integer fotoOrientation;
	private Integer dagritmeWaarde;
	private String dagritmeWerkwoord;
	private String dagritmeIcon;
	private String dagritmeGroepnaam;
	private Long rootEventId;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient PReplyEventDao myDao;

	private PRootEvent rootEvent;
	private Long rootEvent__resolvedKey;

	public PReplyEvent()
	{
	}

	/**
	 * Same attach and detach rule as for the other entities: null disables relation loading and
	 * delete, update and refresh.
	 */
	public void __setDaoSession(DaoSession daoSession)
	{
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getPReplyEventDao() : null;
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

	@Override
	public String getDtype()
	{
		return dtype;
	}

	public void setDtype(String dtype)
	{
		this.dtype = dtype;
	}

	@Override
	public Date getEventDatum()
	{
		return eventDatum;
	}

	public void setEventDatum(Date eventDatum)
	{
		this.eventDatum = eventDatum;
	}

	@Override
	public Date getSorteerDatum()
	{
		return sorteerDatum;
	}

	public void setSorteerDatum(Date sorteerDatum)
	{
		this.sorteerDatum = sorteerDatum;
	}

	@Override
	public Date getGewijzigdOp()
	{
		return gewijzigdOp;
	}

	public void setGewijzigdOp(Date gewijzigdOp)
	{
		this.gewijzigdOp = gewijzigdOp;
	}

	@Override
	public Date getGelezenOp()
	{
		return gelezenOp;
	}

	@Override
	public void setGelezenOp(Date gelezenOp)
	{
		this.gelezenOp = gelezenOp;
	}

	@Override
	public String getOmschrijving()
	{
		return omschrijving;
	}

	public void setOmschrijving(String omschrijving)
	{
		this.omschrijving = omschrijving;
	}

	@Override
	public boolean getLiked()
	{
		return liked;
	}

	@Override
	public void setLiked(boolean liked)
	{
		this.liked = liked;
	}

	@Override
	public Long getAfzenderId()
	{
		return afzenderId;
	}

	public void setAfzenderId(Long afzenderId)
	{
		this.afzenderId = afzenderId;
	}

	@Override
	public String getAfzenderNaam()
	{
		return afzenderNaam;
	}

	public void setAfzenderNaam(String afzenderNaam)
	{
		this.afzenderNaam = afzenderNaam;
	}

	@Override
	public String getAfzenderPasfoto()
	{
		return afzenderPasfoto;
	}

	public void setAfzenderPasfoto(String afzenderPasfoto)
	{
		this.afzenderPasfoto = afzenderPasfoto;
	}

	@Override
	public String getInhoud()
	{
		return inhoud;
	}

	public void setInhoud(String inhoud)
	{
		this.inhoud = inhoud;
	}

	public String getSmallFotoUrl()
	{
		return smallFotoUrl;
	}

	public void setSmallFotoUrl(String smallFotoUrl)
	{
		this.smallFotoUrl = smallFotoUrl;
	}

	public String getMediumFotoUrl()
	{
		return mediumFotoUrl;
	}

	public void setMediumFotoUrl(String mediumFotoUrl)
	{
		this.mediumFotoUrl = mediumFotoUrl;
	}

	public String getLargeFotoUrl()
	{
		return largeFotoUrl;
	}

	public void setLargeFotoUrl(String largeFotoUrl)
	{
		this.largeFotoUrl = largeFotoUrl;
	}

	public Integer getFotoOrientation()
	{
		return fotoOrientation;
	}

	public void setFotoOrientation(Integer fotoOrientation)
	{
		this.fotoOrientation = fotoOrientation;
	}

	public Integer getDagritmeWaarde()
	{
		return dagritmeWaarde;
	}

	public void setDagritmeWaarde(Integer dagritmeWaarde)
	{
		this.dagritmeWaarde = dagritmeWaarde;
	}

	public String getDagritmeWerkwoord()
	{
		return dagritmeWerkwoord;
	}

	public void setDagritmeWerkwoord(String dagritmeWerkwoord)
	{
		this.dagritmeWerkwoord = dagritmeWerkwoord;
	}

	public String getDagritmeIcon()
	{
		return dagritmeIcon;
	}

	public void setDagritmeIcon(String dagritmeIcon)
	{
		this.dagritmeIcon = dagritmeIcon;
	}

	public Long getRootEventId()
	{
		return rootEventId;
	}

	public void setRootEventId(Long rootEventId)
	{
		this.rootEventId = rootEventId;
	}

	/** To-one relationship, resolved when the key has changed. */
	public PRootEvent getRootEvent()
	{
		Long __key = this.rootEventId;
		// Loads the root event only when rootEventId differs from the key of the cached object. A
		// null id never matches, so it is looked up on each call. Throws DaoException when a load
		// is needed but no session is attached.
		if (rootEvent__resolvedKey == null || !rootEvent__resolvedKey.equals(__key))
		{
			if (daoSession == null)
			{
				throw new DaoException("Entity is detached from DAO context");
			}
			PRootEventDao targetDao = daoSession.getPRootEventDao();
			PRootEvent rootEventNew = targetDao.load(__key);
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
		// Keeps object, id and resolved key in step, so the next getRootEvent call needs no load.
		synchronized (this)
		{
			this.rootEvent = rootEvent;
			rootEventId = rootEvent == null ? null : rootEvent.getId();
			rootEvent__resolvedKey = rootEventId;
		}
	}

	/** Deletes this entity through its DAO. Entity must be attached to a DAO session. */
	public void delete()
	{
		// The existing guard turns a detached entity into a DaoException instead of a call on a
		// null DAO.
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
		// Unlike the conversation and child entities, this returns null when no link string is
		// stored yet. getSelfUrl keeps that null instead of dereferencing it.
		return getSelf() == null ? null : Link.parseString(getSelf());
	}

	@Override
	public String getSelfUrl()
	{
		return self() == null ? null : self().getHref().toString();
	}

	public void setDagritmeGroepnaam(String dagritmeGroepnaam)
	{
		this.dagritmeGroepnaam = dagritmeGroepnaam;
	}

	public String getDagritmeGroepnaam()
	{
		return dagritmeGroepnaam;
	}

	public void mergeWith(AbstractEvent event)
	{
		setSelf(event.self().toString());
		// The type is fixed by the first merge, so a later merge from another event class does not
		// change it.
		if (getDtype() == null)
		{
			setDtype(event.getClass().getSimpleName());
		}
		// Each date is overwritten only when the incoming event has one, so a partial update keeps
		// the previously stored dates.
		if (event.getEventDatum() != null)
		{
			setEventDatum(event.getEventDatum().toDate());
		}
		if (event.getSorteerDatum() != null)
		{
			setSorteerDatum(event.getSorteerDatum().toDate());
		}
		if (event.getGewijzigdOp() != null)
		{
			setGewijzigdOp(event.getGewijzigdOp().toDate());
		}
		if (event.getGelezenOp() != null)
		{
			setGelezenOp(event.getGelezenOp().toDate());
		}
		// A missing liked flag is stored as false.
		setLiked(Boolean.TRUE.equals(event.getLiked()));
		// Sender and text fields are always overwritten with whatever the EventFunctions helpers
		// return, including null.
		setAfzenderId(EventFunctions.afzenderId().apply(event));
		setAfzenderNaam(EventFunctions.afzenderNaam().apply(event));
		setAfzenderPasfoto(EventFunctions.afzenderPasfoto().apply(event));
		setOmschrijving(EventFunctions.omschrijving().apply(event));
		setInhoud(EventFunctions.inhoud().apply(event));
		if (event instanceof KindFotoEvent)
		{
			// Each photo size is optional. A missing size keeps the URL stored before.
			AssemblyResult fotoSmall =
				EventFunctions.kindFotoEventSmall().apply((KindFotoEvent) event);
			if (fotoSmall != null)
				setSmallFotoUrl(fotoSmall.getFileUrl());

			AssemblyResult fotoMedium =
				EventFunctions.kindFotoEventMedium().apply((KindFotoEvent) event);
			if (fotoMedium != null)
			{
				setMediumFotoUrl(fotoMedium.getFileUrl());
				// Landscape only when width is strictly greater. For example, 800x600 gives 1
				// (landscape), while 600x600 or 600x800 gives 0 (portrait).
				setFotoOrientation(fotoMedium.getWidth() > fotoMedium.getHeight() ? FOTO_ORIENTATION_LANDSCAPE
					: FOTO_ORIENTATION_PORTRAIT);
			}

			AssemblyResult fotoLarge =
				EventFunctions.kindFotoEventLarge().apply((KindFotoEvent) event);
			if (fotoLarge != null)
				setLargeFotoUrl(fotoLarge.getFileUrl());
		}
		else if (event instanceof KindDagritmeEvent)
		{
			// Day-rhythm fields are filled only for dagritme events. Photo events and other kinds
			// leave them unchanged.
			setDagritmeWaarde(EventFunctions.dagritmeWaarde().apply((KindDagritmeEvent) event));
			setDagritmeWerkwoord(((KindDagritmeEvent) event).getWerkwoord());
			setDagritmeIcon(EventFunctions.dagritmeIcon().apply((KindDagritmeEvent) event));
			// The group name comes from the sender through EventFunctions.groep, not from the
			// event itself.
			setDagritmeGroepnaam(EventFunctions.groep().apply(event.getAfzender()).getNaam());
		}
	}
}
