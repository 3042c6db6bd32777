/*
 * Fixed set of age ranges, each holding a minimum age, a maximum age, a display name and an
 * OpvangClassificatie. Its one static helper filters the constants by classification, and toString
 * returns the display name.
 */
package nl.brabezo.digdag.servicecontract.model.groep;

import java.util.ArrayList;
import java.util.List;

import nl.brabezo.digdag.servicecontract.model.opvang.OpvangClassificatie;

public enum Leeftijdsgrens
{
	/**
	 * Arguments are, in order: minimum age, maximum age, display name and classification. The ten
	 * ranges up to age 4 are KDV, and the next three are BSO.
	 */
	NUL_TOT_EEN(0, 1, "0 tot 1", OpvangClassificatie.KDV),
	NUL_TOT_TWEE(0, 2, "0 tot 2", OpvangClassificatie.KDV),
	NUL_TOT_DRIE(0, 3, "0 tot 3", OpvangClassificatie.KDV),
	NUL_TOT_VIER(0, 4, "0 tot 4", OpvangClassificatie.KDV),
	EEN_TOT_TWEE(1, 2, "1 tot 2", OpvangClassificatie.KDV),
	EEN_TOT_DRIE(1, 3, "1 tot 3", OpvangClassificatie.KDV),
	EEN_TOT_VIER(1, 4, "1 tot 4", OpvangClassificatie.KDV),
	TWEE_TOT_DRIE(2, 3, "2 tot 3", OpvangClassificatie.KDV),
	TWEE_TOT_VIER(2, 4, "2 tot 4", OpvangClassificatie.KDV),
	DRIE_TOT_VIER(3, 4, "3 tot 4", OpvangClassificatie.KDV),
	VIER_TOT_ACHT(4, 8, "4 tot 8", OpvangClassificatie.BSO),
	ACHT_TOT_DERTIEN(8, 13, "8 tot 13", OpvangClassificatie.BSO),
	VIER_TOT_DERTIEN(4, 13, "4 tot 13", OpvangClassificatie.BSO),
	/**
	 * The only COMBI constant; its range 0 to 13 spans both the KDV and the BSO ranges.
	 */
	@Deprecated
	NUL_TOT_DERTIEN(0, 13, "0 tot 13", OpvangClassificatie.COMBI);

	private int minimumLeeftijd;

	private int maximumLeeftijd;

	private String naam;

	private OpvangClassificatie opvangClassificatie;

	private Leeftijdsgrens(int minimumLeeftijd, int maximumLeeftijd, String naam,
			OpvangClassificatie opvangClassificatie)
	{
		this.minimumLeeftijd = minimumLeeftijd;
		this.maximumLeeftijd = maximumLeeftijd;
		this.naam = naam;
		this.opvangClassificatie = opvangClassificatie;
	}

	public int getMinimumLeeftijd()
	{
		return minimumLeeftijd;
	}

	public int getMaximumLeeftijd()
	{
		return maximumLeeftijd;
	}

	public String getNaam()
	{
		return naam;
	}

	public OpvangClassificatie getOpvangClassificatie()
	{
		return opvangClassificatie;
	}

	/**
	 * Scans values() in declaration order and keeps the constants whose classification equals the
	 * argument. Passing BSO gives VIER_TOT_ACHT, ACHT_TOT_DERTIEN and VIER_TOT_DERTIEN, and
	 * passing null gives an empty list, because each constant's classification is a non-null
	 * constant.
	 */
	public static List<Leeftijdsgrens> getLeeftijdsgrenzen(OpvangClassificatie opvangClassificatie)
	{
		List<Leeftijdsgrens> grenzen = new ArrayList<>();
		for (Leeftijdsgrens grens : Leeftijdsgrens.values())
		{
			if (grens.getOpvangClassificatie().equals(opvangClassificatie))
			{
				grenzen.add(grens);
			}
		}
		return grenzen;
	}

	/**
	 * Returns the display name, such as "2 tot 4", rather than the constant name.
	 */
	@Override
	public String toString()
	{
		return getNaam();
	}
}
