/*
 * A group event that carries one free-text field, inhoud, and has no behaviour of its own.
 */
package nl.brabezo.digdag.servicecontract.model.event;

public class GroepOverdrachtEvent extends AbstractGroepEvent
{
	private static final long serialVersionUID = 1L;

	private String inhoud;

	public String getInhoud()
	{
		return inhoud;
	}

	public void setInhoud(String inhoud)
	{
		this.inhoud = inhoud;
	}

}
