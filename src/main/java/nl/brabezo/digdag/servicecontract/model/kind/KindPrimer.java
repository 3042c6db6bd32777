/*
 * Adds child data to the identity-linked base: two nullable Boolean flags, a krn string, and a
 * check for whether this child is among a Relatie's children.
 */
package nl.brabezo.digdag.servicecontract.model.kind;

import nl.brabezo.digdag.servicecontract.model.identiteit.IdentiteitLinkedPrimer;
import nl.brabezo.digdag.servicecontract.model.identiteit.Relatie;
import nl.brabezo.digdag.servicecontract.model.identiteit.RelatieKindPrimer;

public class KindPrimer extends IdentiteitLinkedPrimer
{
	private static final long serialVersionUID = 1L;

	private Boolean magOpFoto;

	private String krn;

	private Boolean incidenteel;

	public Boolean getMagOpFoto()
	{
		return magOpFoto;
	}

	public void setMagOpFoto(Boolean magOpFoto)
	{
		this.magOpFoto = magOpFoto;
	}

	public String getKrn()
	{
		return krn;
	}

	public void setKrn(String krn)
	{
		this.krn = krn;
	}

	public Boolean getIncidenteel()
	{
		return incidenteel;
	}

	public void setIncidenteel(Boolean incidenteel)
	{
		this.incidenteel = incidenteel;
	}

	/**
	 * Returns true once any RelatieKindPrimer in r.getKinderen() matches this identity via
	 * isSameIdentiteit. An empty list gives false, and a null r throws NullPointerException.
	 */
	public boolean isKindVan(Relatie r)
	{
		for (RelatieKindPrimer rk : r.getKinderen())
		{
			if (this.isSameIdentiteit(rk))
				return true;
		}
		return false;
	}

}
