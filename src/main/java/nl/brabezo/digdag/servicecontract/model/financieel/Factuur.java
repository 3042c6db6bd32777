/*
 * Extends FactuurPrimer with a reference to the FactuurRun it is linked to and with a list of line
 * items, all exposed through plain getters and setters.
 */
package nl.brabezo.digdag.servicecontract.model.financieel;

import java.util.List;

public class Factuur extends FactuurPrimer
{
	private static final long serialVersionUID = 1L;

	private FactuurRun factuurRun;

	/**
	 * Typed as FactuurregelPrimer, so any subtype can be stored here; the field is null until set,
	 * and the getter hands out the stored list itself.
	 */
	private List<FactuurregelPrimer> factuurregels;

	public FactuurRun getFactuurRun()
	{
		return factuurRun;
	}

	public void setFactuurRun(FactuurRun factuurRun)
	{
		this.factuurRun = factuurRun;
	}

	public List<FactuurregelPrimer> getFactuurregels()
	{
		return factuurregels;
	}

	public void setFactuurregels(List<FactuurregelPrimer> factuurregels)
	{
		this.factuurregels = factuurregels;
	}

}
