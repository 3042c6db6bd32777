/*
 * Carries the answer to a place-availability query: a map from composite string keys to
 * KindplaatsMogelijk, plus the dated opvangtijden periods and opening-hour weeks. Callers build
 * keys with getKindplaatsKey and select the opvangtijden for a date with
 * getOpvangtijdenOpPeildatum.
 */
package nl.brabezo.digdag.servicecontract.model.opvangtijd;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import nl.brabezo.digdag.servicecontract.model.groep.GroepPrimer;

import org.joda.time.DateTime;

public class KindplaatsResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private Map<String, KindplaatsMogelijk> kindplaatsen;

	private List<SoortLocatieOpvangtijden> locatieOpvangtijden;

	private List<OpeningstijdenWeek> openingstijdenWeken;

	public Map<String, KindplaatsMogelijk> getKindplaatsen()
	{
		return kindplaatsen;
	}

	public void setKindplaatsen(Map<String, KindplaatsMogelijk> kindplaatsen)
	{
		this.kindplaatsen = kindplaatsen;
	}

	public List<SoortLocatieOpvangtijden> getLocatieOpvangtijden()
	{
		return locatieOpvangtijden;
	}

	public void setLocatieOpvangtijden(List<SoortLocatieOpvangtijden> locatieOpvangtijden)
	{
		this.locatieOpvangtijden = locatieOpvangtijden;
	}

	public List<OpeningstijdenWeek> getOpeningstijdenWeken()
	{
		return openingstijdenWeken;
	}

	public void setOpeningstijdenWeken(List<OpeningstijdenWeek> openingstijdenWeken)
	{
		this.openingstijdenWeken = openingstijdenWeken;
	}

	/**
	 * Sleutel in de kindplaatsen-map: peildag, groep-id en dagdeelnaam.
	 */
	public static String getKindplaatsKey(GroepPrimer groep, Dagdeel dagdeel, DateTime peildag)
	{
		// The yyyy-MM-dd date part itself contains hyphens, so the key cannot be split back on
		// "-"; build it here rather than by hand.
		return peildag.toString("yyyy-MM-dd") + "-" + groep.self().getId() + "-" +
			dagdeel.getAanduiding().getNaam();
	}

	public Opvangtijden getOpvangtijdenOpPeildatum(DateTime peildatum)
	{
		// Returns the first period whose range contains peildatum, inclusive at both ends, with a
		// null einddatum meaning open-ended; list order decides overlaps, and a null list throws.
		for (SoortLocatieOpvangtijden tijden : locatieOpvangtijden)
		{
			if (!peildatum.isBefore(tijden.getBegindatum())
				&& (tijden.getEinddatum() == null || !peildatum.isAfter(tijden.getEinddatum())))
				return tijden.getOpvangtijden();
		}
		return null;
	}

}
