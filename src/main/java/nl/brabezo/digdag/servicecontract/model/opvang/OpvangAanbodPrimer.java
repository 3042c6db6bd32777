/*
 * Extends OpvanglocatiePrimer with a soort, kostenplaats, lrk, overboekingspercentage and
 * prijsniveau. It builds its description from the inherited name plus the soort's code.
 */
package nl.brabezo.digdag.servicecontract.model.opvang;

import nl.brabezo.digdag.servicecontract.model.opvangtarief.Prijsniveau;

public class OpvangAanbodPrimer extends OpvanglocatiePrimer
{
	private static final long serialVersionUID = 1L;

	private Opvangsoort soort;

	private String kostenplaats;

	private String lrk;

	/**
	 * Boxed, so null means no percentage has been set.
	 */
	private Integer overboekingspercentage;

	private Prijsniveau prijsniveau;

	public Opvangsoort getSoort()
	{
		return soort;
	}

	public void setSoort(Opvangsoort soort)
	{
		this.soort = soort;
	}

	public String getKostenplaats()
	{
		return kostenplaats;
	}

	public void setKostenplaats(String kostenplaats)
	{
		this.kostenplaats = kostenplaats;
	}

	public String getLrk()
	{
		return lrk;
	}

	public void setLrk(String lrk)
	{
		this.lrk = lrk;
	}

	public Integer getOverboekingspercentage()
	{
		return overboekingspercentage;
	}

	public void setOverboekingspercentage(Integer overboekingspercentage)
	{
		this.overboekingspercentage = overboekingspercentage;
	}

	@Override
	public String toOmschrijving()
	{
		// Needs soort to be set, because a null soort throws NullPointerException here. A name
		// "Zon" with code "BSO" gives "Zon (BSO)".
		return getNaam() + " (" + getSoort().getCode() + ")";
	}

	public Prijsniveau getPrijsniveau()
	{
		return prijsniveau;
	}

	public void setPrijsniveau(Prijsniveau prijsniveau)
	{
		this.prijsniveau = prijsniveau;
	}
}
