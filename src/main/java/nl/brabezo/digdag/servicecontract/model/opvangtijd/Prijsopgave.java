/*
 * A full price quote: a list of PatroonPrijs appended through add, with getPatroonPrijzen
 * returning the list itself, not a copy.
 */
package nl.brabezo.digdag.servicecontract.model.opvangtijd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Prijsopgave implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<PatroonPrijs> patroonPrijzen = new ArrayList<>();

	public List<PatroonPrijs> getPatroonPrijzen()
	{
		return patroonPrijzen;
	}

	public void setPatroonPrijzen(List<PatroonPrijs> patroonPrijzen)
	{
		this.patroonPrijzen = patroonPrijzen;
	}

	public void add(PatroonPrijs patroonPrijs)
	{
		patroonPrijzen.add(patroonPrijs);
	}

}
