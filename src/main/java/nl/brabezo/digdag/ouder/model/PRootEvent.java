/*
 * Holds a local, flattened copy of a server event so it can be stored and listed without the
 * service model. mergeWith copies an EventPrimer into plain fields, converting dates with toDate()
 * and deriving text and sender data through EventFunctions. self() turns the stored self string
 * back into a Link. Repeated merges update the same entity, so fields the incoming event leaves
 * null keep their earlier values.
 */
package nl.brabezo.digdag.ouder.model;

import java.util.Date;

import nl.brabezo.cobra.restcontract.model.Link;
import nl.brabezo.digdag.ouder.functions.EventFunctions;
import nl.brabezo.digdag.servicecontract.model.event.AbstractEvent;
import nl.brabezo.digdag.servicecontract.model.event.EventPrimer;
import nl.brabezo.digdag.servicecontract.model.event.KindDagEvent;

/**
 * Root Event
 */
public class PRootEvent extends PAbstractEvent {

	private String self;
	private String dtype;
	private String omschrijving;
	private Date eventDatum;
	private Date sorteerDatum;
	private Date gewijzigdOp;
	private boolean liked;
	private Long afzenderId;
	private String afzenderNaam;
	private String afzenderPasfoto;
	private String inhoud;
	private Date gelezenOp;
	private Long id;
	private Date lastSynchronized;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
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

	@Override
	public String getDtype() {
		return dtype;
	}

	public void setDtype(String dtype) {
		this.dtype = dtype;
	}

	@Override
	public Date getEventDatum() {
		return eventDatum;
	}

	public void setEventDatum(Date eventDatum) {
		this.eventDatum = eventDatum;
	}

	@Override
	public Date getSorteerDatum() {
		return sorteerDatum;
	}

	public void setSorteerDatum(Date sorteerDatum) {
		this.sorteerDatum = sorteerDatum;
	}

	@Override
	public Date getGewijzigdOp() {
		return gewijzigdOp;
	}

	public void setGewijzigdOp(Date gewijzigdOp) {
		this.gewijzigdOp = gewijzigdOp;
	}

	@Override
	public Date getGelezenOp() {
		return gelezenOp;
	}

	@Override
	public void setGelezenOp(Date gelezenOp) {
		this.gelezenOp = gelezenOp;
	}

	@Override
	public String getOmschrijving() {
		return omschrijving;
	}

	public void setOmschrijving(String omschrijving) {
		this.omschrijving = omschrijving;
	}

	@Override
	public boolean getLiked() {
		return liked;
	}

	@Override
	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	@Override
	public Long getAfzenderId() {
		return afzenderId;
	}

	public void setAfzenderId(Long afzenderId) {
		this.afzenderId = afzenderId;
	}

	@Override
	public String getAfzenderNaam() {
		return afzenderNaam;
	}

	public void setAfzenderNaam(String afzenderNaam) {
		this.afzenderNaam = afzenderNaam;
	}

	@Override
	public String getAfzenderPasfoto() {
		return afzenderPasfoto;
	}

	public void setAfzenderPasfoto(String afzenderPasfoto) {
		this.afzenderPasfoto = afzenderPasfoto;
	}

	@Override
	public String getInhoud() {
		return inhoud;
	}

	public void setInhoud(String inhoud) {
		this.inhoud = inhoud;
	}

	// KEEP METHODS - put your custom methods here
	@Override
	public Link self() {
		// Returns null rather than parsing when no self string has been stored yet, as on a
		// freshly constructed entity.
		return getSelf() == null ? null : Link.parseString(getSelf());
	}

	@Override
	public String getSelfUrl() {
		return self().getHref().toString();
	}

	/**
	 * Merges only add to what is stored: self and omschrijving are always replaced, but the three
	 * dates are overwritten only when the incoming value is non-null, so a partial event cannot
	 * erase stored dates.
	 */
	public void mergeWith(EventPrimer event) {
		setSelf(event.self().toString());
		// Here dtype is set from the class name only when none is stored yet. The AbstractEvent
		// branch below overwrites it unconditionally, so for those events the latest class name
		// always wins.
		if (getDtype() == null) {
			setDtype(event.getClass().getSimpleName());
		}
		if (event.getEventDatum() != null) {
			setEventDatum(event.getEventDatum().toDate());
		}

		if (event.getSorteerDatum() != null) {
			setSorteerDatum(event.getSorteerDatum().toDate());
		}

		if (event.getGewijzigdOp() != null) {
			setGewijzigdOp(event.getGewijzigdOp().toDate());
		}

		setOmschrijving(EventFunctions.omschrijving().apply(event));

		if (event instanceof AbstractEvent) {
			AbstractEvent aEvent = (AbstractEvent) event;
			setDtype(event.getClass().getSimpleName());
			// Boolean.TRUE.equals maps a null liked flag to false instead of failing on unboxing.
			setLiked(Boolean.TRUE.equals(aEvent.getLiked()));
			setAfzenderId(EventFunctions.afzenderId().apply(aEvent));
			setAfzenderNaam(EventFunctions.afzenderNaam().apply(aEvent));
			setAfzenderPasfoto(EventFunctions.afzenderPasfoto().apply(aEvent));
			setInhoud(EventFunctions.inhoud().apply(aEvent));
			// A null gelezenOp from the server leaves any stored read time in place, so an event
			// already marked read locally stays read.
			if (aEvent.getGelezenOp() != null) {
				setGelezenOp(aEvent.getGelezenOp().toDate());
			}
		}

		// Because this runs after the generic copy above, for a KindDagEvent the date of the
		// latest dagritme replaces whatever eventDatum was copied there.
		if (event instanceof KindDagEvent) {
			setEventDatum(((KindDagEvent) event).getDatumLaatsteDagritme().toDate());
		}

	}
	// KEEP METHODS END

}
