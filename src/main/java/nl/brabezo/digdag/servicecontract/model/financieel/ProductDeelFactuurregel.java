/*
 * Subtype of DeelFactuurregelPrimer that also carries a reference to an OpvangproductPatroon, kept
 * in a plain field with a getter and setter and null until assigned.
 */
package nl.brabezo.digdag.servicecontract.model.financieel;

import nl.brabezo.digdag.servicecontract.model.opvang.OpvangproductPatroon;

public class ProductDeelFactuurregel extends DeelFactuurregelPrimer
{
	private static final long serialVersionUID = 1L;

	private OpvangproductPatroon patroon;

	public OpvangproductPatroon getPatroon()
	{
		return patroon;
	}

	public void setPatroon(OpvangproductPatroon patroon)
	{
		this.patroon = patroon;
	}

}
