/*
 * Lists the statuses an agreement can have, each with a Dutch display text that toString returns
 * in place of the constant name.
 */
package nl.brabezo.digdag.servicecontract.model.kind;

public enum OpvangOvereenkomstStatus
{
	WACHTLIJST("Wachtlijst"),
	OFFERTE_GEMAAKT("Offerte gemaakt"),
	OFFERTE_VERSTUURD("Offerte verstuurd"),
	OFFERTE_AFGEWEZEN("Offerte afgewezen"),
	OFFERTE_GEACCEPTEERD("Offerte geaccepteerd"),
	OPVANG_GESTART("Opvang gestart"),
	BEEINDIGD("Beëindigd");

	private String omschrijving;

	private OpvangOvereenkomstStatus(String omschrijving)
	{
		this.omschrijving = omschrijving;
	}

	/**
	 * Printing or concatenating a status therefore gives its text, e.g. OFFERTE_VERSTUURD gives
	 * "Offerte verstuurd", while name() still returns the constant.
	 */
	@Override
	public String toString()
	{
		return omschrijving;
	}

}
