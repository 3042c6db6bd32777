/*
 * Extends GroepPrimer with four long counters, each exposed through a plain getter and setter.
 * Nothing here computes them; callers fill them in.
 */
package nl.brabezo.digdag.servicecontract.model.groep;

public class GroepStats extends GroepPrimer
{
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive long, so every counter reads 0 until it is set, never null.
	 */
	private long individueleVerhalen;

	private long groepsVerhalen;

	private long presenties;

	private long dagritmes;

	public long getIndividueleVerhalen()
	{
		return individueleVerhalen;
	}

	public void setIndividueleVerhalen(long individueleVerhalen)
	{
		this.individueleVerhalen = individueleVerhalen;
	}

	public long getGroepsVerhalen()
	{
		return groepsVerhalen;
	}

	public void setGroepsVerhalen(long groepsVerhalen)
	{
		this.groepsVerhalen = groepsVerhalen;
	}

	public long getPresenties()
	{
		return presenties;
	}

	public void setPresenties(long presenties)
	{
		this.presenties = presenties;
	}

	public long getDagritmes()
	{
		return dagritmes;
	}

	public void setDagritmes(long dagritmes)
	{
		this.dagritmes = dagritmes;
	}
}
