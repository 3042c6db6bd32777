/*
 * Attendance record of a child: a group placement, a list of periods, and four independent
 * DateTime fields for planned and registered arrival and departure. Nothing links these fields or
 * checks their order, so a registered time may be null while the planned date is set, and setting
 * one never updates another.
 */
package nl.brabezo.digdag.servicecontract.model.kind;

import java.util.ArrayList;
import java.util.List;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;
import nl.brabezo.digdag.servicecontract.model.groep.GroepKindPrimer;

import org.joda.time.DateTime;

public class KindAanwezigheid extends OrganisatieLinkable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Reference to the child's placement in a group, null until set.
	 */
	private GroepKindPrimer groepsindeling;

	// per dag zijn er aanwezigheidsperiodes
	private List<KindAanwezigheidPeriode> periodes = new ArrayList<KindAanwezigheidPeriode>();

	private DateTime aankomstDatum;

	private DateTime vertrekDatum;

	/**
	 * Filled separately from aankomstDatum; it stays null until a registration is stored, so
	 * callers must handle null.
	 */
	private DateTime aankomstRegisratieTijd;

	private DateTime vertrekRegisratieTijd;

	public GroepKindPrimer getGroepsindeling()
	{
		return groepsindeling;
	}

	public void setGroepsindeling(GroepKindPrimer groepsindeling)
	{
		this.groepsindeling = groepsindeling;
	}

	/**
	 * @return de dag aankomst volgens planning
	 */
	public DateTime getAankomstDatum()
	{
		return aankomstDatum;
	}

	public void setAankomstDatum(DateTime aankomstDatum)
	{
		this.aankomstDatum = aankomstDatum;
	}

	/**
	 * @return de dag vertrek volgens planning
	 */
	public DateTime getVertrekDatum()
	{
		return vertrekDatum;
	}

	public void setVertrekDatum(DateTime vertrekDatum)
	{
		this.vertrekDatum = vertrekDatum;
	}

	/**
	 * @return de tijd aankomst volgens registratie
	 */
	public DateTime getAankomstRegisratieTijd()
	{
		return aankomstRegisratieTijd;
	}

	public void setAankomstRegisratieTijd(DateTime aankomstRegisratieTijd)
	{
		this.aankomstRegisratieTijd = aankomstRegisratieTijd;
	}

	/**
	 * @return de tijd vertrek volgens registratie
	 */
	public DateTime getVertrekRegisratieTijd()
	{
		return vertrekRegisratieTijd;
	}

	public void setVertrekRegisratieTijd(DateTime vertrekRegisratieTijd)
	{
		this.vertrekRegisratieTijd = vertrekRegisratieTijd;
	}

	/**
	 * Returns the list created at construction, which starts empty, unless setPeriodes has swapped
	 * in another list, null included.
	 */
	public List<KindAanwezigheidPeriode> getPeriodes()
	{
		return periodes;
	}

	public void setPeriodes(List<KindAanwezigheidPeriode> periodes)
	{
		this.periodes = periodes;
	}
}
