/*
 * Linkable that stores three AbstractEvent references, root, scope and nieuwste, plus a long
 * aantal; it derives nothing from them.
 */
package nl.brabezo.digdag.servicecontract.model.event;

import nl.brabezo.cobra.restcontract.model.Linkable;

public class Conversatie extends Linkable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Holds full AbstractEvent objects rather than primers, and the same event may sit in more
	 * than one of the three fields.
	 */
	private AbstractEvent root;

	private AbstractEvent scope;

	private AbstractEvent nieuwste;

	/**
	 * Primitive long reading 0 until set; it is not computed from the event fields.
	 */
	private long aantal;

	public AbstractEvent getRoot()
	{
		return root;
	}

	public void setRoot(AbstractEvent root)
	{
		this.root = root;
	}

	public AbstractEvent getScope()
	{
		return scope;
	}

	public void setScope(AbstractEvent scope)
	{
		this.scope = scope;
	}

	public AbstractEvent getNieuwste()
	{
		return nieuwste;
	}

	public void setNieuwste(AbstractEvent nieuwste)
	{
		this.nieuwste = nieuwste;
	}

	public long getAantal()
	{
		return aantal;
	}

	public void setAantal(long aantal)
	{
		this.aantal = aantal;
	}

}
