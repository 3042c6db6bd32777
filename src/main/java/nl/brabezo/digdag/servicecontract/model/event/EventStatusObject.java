/*
 * Serializable trio of nullable Boolean flags, gelezen, liked and gearchiveerd.
 */
package nl.brabezo.digdag.servicecontract.model.event;

import java.io.Serializable;

public class EventStatusObject implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Boolean gelezen;

	private Boolean liked;

	private Boolean gearchiveerd;

	public Boolean getGelezen()
	{
		return gelezen;
	}

	/**
	 * Each setter returns this, so new EventStatusObject().setGelezen(true).setLiked(false) builds
	 * a status in one expression. Any flag left unset stays null, not false.
	 */
	public EventStatusObject setGelezen(Boolean gelezen)
	{
		this.gelezen = gelezen;
		return this;
	}

	public Boolean getLiked()
	{
		return liked;
	}

	public EventStatusObject setLiked(Boolean liked)
	{
		this.liked = liked;
		return this;
	}

	public Boolean getGearchiveerd()
	{
		return gearchiveerd;
	}

	public EventStatusObject setGearchiveerd(Boolean gearchiveerd)
	{
		this.gearchiveerd = gearchiveerd;
		return this;
	}

}
