/*
 * Enumerates the classifications BSO, KDV and the deprecated COMBI, each with a Dutch description
 * read through getOmschrijving.
 */
package nl.brabezo.digdag.servicecontract.model.opvang;

public enum OpvangClassificatie
{
	BSO("Buitenschoolse opvang"),

	KDV("Kinderdagverblijf"),

	@Deprecated
	COMBI("Buitenschoolse opvang en/of Kinderdagverblijf");

	private String omschrijving;

	OpvangClassificatie(String omschrijving)
	{
		this.omschrijving = omschrijving;
	}

	public String getOmschrijving()
	{
		return omschrijving;
	}

}
