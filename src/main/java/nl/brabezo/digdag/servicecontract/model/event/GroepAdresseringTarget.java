/*
 * Recipient kinds for a group addressing, each holding the opening phrase that GroepAdressering
 * puts before the addressee's name.
 */
package nl.brabezo.digdag.servicecontract.model.event;

public enum GroepAdresseringTarget
{
	RELATIE("Alle ouders van"),
	PMER("Alle PM'ers van");

	private String aanhef;

	private GroepAdresseringTarget(String aanhef)
	{
		this.aanhef = aanhef;
	}

	public String getAanhef()
	{
		return aanhef;
	}
}
