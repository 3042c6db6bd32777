package nl.brabezo.digdag.servicecontract.model.event;

import java.io.Serializable;

/**
 * Geeft aan of een event wel of niet gedeeld wordt.
 */
public class GedeeldEventStatusObject implements Serializable
{
	private static final long serialVersionUID = 1L;

	private boolean gedeeld;

	/**
	 * Leaves gedeeld at false, the primitive default.
	 */
	public GedeeldEventStatusObject()
	{
		super();
	}

	public GedeeldEventStatusObject(boolean gedeeld)
	{
		this.gedeeld = gedeeld;
	}

	public boolean isGedeeld()
	{
		return gedeeld;
	}

	public void setGedeeld(boolean gedeeld)
	{
		this.gedeeld = gedeeld;
	}

}
