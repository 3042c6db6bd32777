/*
 * Mutable event model extending EventPrimer with a sender, an ordered recipient list, a
 * description, read and edit-deadline timestamps, a reply target, like and archive flags, sharing
 * providers, a realisation reason and a nesting depth. Most members are plain accessors. The only
 * logic is isBewerkbaar, which combines the edit deadline with the sender's identity to decide
 * editability for a given party at a given moment.
 */
package nl.brabezo.digdag.servicecontract.model.event;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nl.brabezo.cobra.restcontract.model.ILinkable;
import nl.brabezo.digdag.servicecontract.model.auth.AuthenticationProviderValue;

import org.joda.time.DateTime;

public class AbstractEvent extends EventPrimer
{
	private static final long serialVersionUID = 1L;

	private Adressering afzender;

	/**
	 * Starts empty and addOntvanger appends to it. setOntvangers replaces the list object itself,
	 * so later adds go into the caller's list.
	 */
	private List<Adressering> ontvangers = new ArrayList<>();

	private String omschrijving;

	private DateTime gelezenOp;

	private DateTime bewerkenDeadline;

	private EventInReplyToPrimer inReplyTo;

	/**
	 * Boxed Boolean, so null means unset and is distinct from false; the same holds for
	 * gearchiveerd.
	 */
	private Boolean liked;

	private Boolean gearchiveerd;

	/**
	 * HashSet, so each provider appears at most once and iteration order is not defined.
	 */
	private Set<AuthenticationProviderValue> gedeeldViaProviders = new HashSet<>();

	private EventRealisatieReden realisatieReden;

	/**
	 * Primitive int, so it reads 0 until setDepth is called.
	 */
	private int depth;

	public Adressering getAfzender()
	{
		return afzender;
	}

	public void setAfzender(Adressering afzender)
	{
		this.afzender = afzender;
	}

	public List<Adressering> getOntvangers()
	{
		return ontvangers;
	}

	public void setOntvangers(List<Adressering> ontvangers)
	{
		this.ontvangers = ontvangers;
	}

	public void addOntvanger(Adressering ontvanger)
	{
		getOntvangers().add(ontvanger);
	}

	public String getOmschrijving()
	{
		return omschrijving;
	}

	public void setOmschrijving(String omschrijving)
	{
		this.omschrijving = omschrijving;
	}

	public DateTime getGelezenOp()
	{
		return gelezenOp;
	}

	public void setGelezenOp(DateTime gelezenOp)
	{
		this.gelezenOp = gelezenOp;
	}

	public DateTime getBewerkenDeadline()
	{
		return bewerkenDeadline;
	}

	public void setBewerkenDeadline(DateTime bewerkenDeadline)
	{
		this.bewerkenDeadline = bewerkenDeadline;
	}

	/**
	 * True only when the deadline lies strictly after peilDatum and bewerker equals the sender's
	 * geadresseerde, so a deadline of 12:00 checked at exactly 12:00 gives false. Because &&
	 * short-circuits, the sender is not consulted once the deadline has passed. bewerkenDeadline
	 * and bewerker must be non-null, and afzender must be non-null whenever the deadline has not
	 * yet passed.
	 */
	public boolean isBewerkbaar(DateTime peilDatum, ILinkable bewerker)
	{
		return getBewerkenDeadline().isAfter(peilDatum) && bewerker.equals(getAfzender().getGeadresseerde());
	}

	public EventInReplyToPrimer getInReplyTo()
	{
		return inReplyTo;
	}

	public void setInReplyTo(EventInReplyToPrimer inReplyTo)
	{
		this.inReplyTo = inReplyTo;
	}

	public Boolean getLiked()
	{
		return liked;
	}

	public void setLiked(Boolean liked)
	{
		this.liked = liked;
	}

	public Boolean getGearchiveerd()
	{
		return gearchiveerd;
	}

	public void setGearchiveerd(Boolean gearchiveerd)
	{
		this.gearchiveerd = gearchiveerd;
	}

	public Set<AuthenticationProviderValue> getGedeeldViaProviders()
	{
		return gedeeldViaProviders;
	}

	public void setGedeeldViaProviders(Set<AuthenticationProviderValue> gedeeldViaProviders)
	{
		this.gedeeldViaProviders = gedeeldViaProviders;
	}

	public EventRealisatieReden getRealisatieReden()
	{
		return realisatieReden;
	}

	public void setRealisatieReden(EventRealisatieReden realisatieReden)
	{
		this.realisatieReden = realisatieReden;
	}

	public int getDepth()
	{
		return depth;
	}

	public void setDepth(int depth)
	{
		this.depth = depth;
	}

}
