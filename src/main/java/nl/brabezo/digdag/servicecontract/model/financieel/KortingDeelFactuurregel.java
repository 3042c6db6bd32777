/*
 * Subtype of DeelFactuurregelPrimer that also carries a reference to a Campagne, kept in a plain
 * field with a getter and setter and null until set.
 */
package nl.brabezo.digdag.servicecontract.model.financieel;

import nl.brabezo.digdag.servicecontract.model.opvangtarief.Campagne;

public class KortingDeelFactuurregel extends DeelFactuurregelPrimer
{
	private static final long serialVersionUID = 1L;

	private Campagne campagne;

	public Campagne getCampagne()
	{
		return campagne;
	}

	public void setCampagne(Campagne campagne)
	{
		this.campagne = campagne;
	}

}
