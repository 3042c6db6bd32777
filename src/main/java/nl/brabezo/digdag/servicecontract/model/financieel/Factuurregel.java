/*
 * Subtype of FactuurregelPrimer that adds no fields or behaviour of its own.
 */
package nl.brabezo.digdag.servicecontract.model.financieel;

public class Factuurregel extends FactuurregelPrimer
{
	private static final long serialVersionUID = 1L;

}
