/*
 * Three fixed states for FactuurPrimer.status; their ordinals follow the declaration order shown.
 */
package nl.brabezo.digdag.servicecontract.model.financieel;

public enum FactuurStatus
{
	Voorlopig,
	Definitief,
	Afgewezen;
}
