/*
 * Week of attendance days held as a list with at most one entry per weekday, as long as entries
 * are added through getOrCreateDag.
 */
package nl.brabezo.digdag.servicecontract.model.kind;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nl.brabezo.digdag.servicecontract.model.opvangtijd.Weekdag;

public class AanwezigheidWeek implements Serializable
{
	private static final long serialVersionUID = 1L;

	private List<AanwezigheidDag> aanwezigheidDagen = new ArrayList<AanwezigheidDag>();

	public List<AanwezigheidDag> getAanwezigheidDagen()
	{
		return aanwezigheidDagen;
	}

	public void setAanwezigheidDagen(List<AanwezigheidDag> aanwezigheidDagen)
	{
		this.aanwezigheidDagen = aanwezigheidDagen;
	}

	/**
	 * Linear search that compares with ==. If a list given to setAanwezigheidDagen holds two
	 * entries for one day, the first one wins. A null weekdag matches an entry with a null day.
	 */
	public AanwezigheidDag getOrCreateDag(Weekdag weekdag)
	{
		for (AanwezigheidDag dag : getAanwezigheidDagen())
			if (dag.getWeekdag() == weekdag)
				return dag;

		// With no match, the new day is appended to the list, so the next call for the same
		// weekdag finds it and does not create a duplicate.
		AanwezigheidDag ad = new AanwezigheidDag(weekdag);
		getAanwezigheidDagen().add(ad);
		return ad;
	}
}
