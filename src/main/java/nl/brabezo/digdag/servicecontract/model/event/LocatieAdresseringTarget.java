/*
 * Recipient kinds for a location addressing. It adds LMER to the two kinds shared with groups and
 * children, and each kind supplies a prefix phrase.
 */
package nl.brabezo.digdag.servicecontract.model.event;

public enum LocatieAdresseringTarget
{
	RELATIE("Alle ouders van"),
	LMER("Alle LM'ers van"),
	PMER("Alle PM'ers van");

	private String aanhef;

	private LocatieAdresseringTarget(String aanhef)
	{
		this.aanhef = aanhef;
	}

	public String getAanhef()
	{
		return aanhef;
	}
}
