/*
 * Recipient kinds for a child addressing; each holds the opening phrase that KindAdressering puts
 * before the addressee's name.
 */
package nl.brabezo.digdag.servicecontract.model.event;

public enum KindAdresseringTarget
{
	RELATIE("Alle ouders van"),
	PMER("Alle PM'ers van");

	private String aanhef;

	private KindAdresseringTarget(String aanhef)
	{
		this.aanhef = aanhef;
	}

	public String getAanhef()
	{
		return aanhef;
	}
}
