/*
 * Subtype of DeelFactuurregelPrimer that adds no fields or behaviour of its own.
 */
package nl.brabezo.digdag.servicecontract.model.financieel;

public class CreditDeelFactuurregel extends DeelFactuurregelPrimer
{
	private static final long serialVersionUID = 1L;

}
