/*
 * Serializable wrapper for one nullable Boolean gelezen flag.
 */
package nl.brabezo.digdag.servicecontract.model.event;

import java.io.Serializable;

public class ConversatieStatusObject implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Boolean gelezen;

	public Boolean getGelezen()
	{
		return gelezen;
	}

	/**
	 * Returns this so calls can be chained, as in new ConversatieStatusObject().setGelezen(true).
	 */
	public ConversatieStatusObject setGelezen(Boolean gelezen)
	{
		this.gelezen = gelezen;
		return this;
	}

}
