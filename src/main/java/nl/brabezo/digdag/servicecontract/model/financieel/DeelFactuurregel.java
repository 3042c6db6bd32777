/*
 * Subtype of DeelFactuurregelPrimer that also holds a reference to a Factuurregel, read and
 * written through a plain getter and setter pair.
 */
package nl.brabezo.digdag.servicecontract.model.financieel;

public class DeelFactuurregel extends DeelFactuurregelPrimer
{
	private static final long serialVersionUID = 1L;

	private Factuurregel factuurregel;

	public Factuurregel getFactuurregel()
	{
		return factuurregel;
	}

	public void setFactuurregel(Factuurregel factuurregel)
	{
		this.factuurregel = factuurregel;
	}

}
