/*
 * Extends GroepPrimer with a link to an OpvangAanbodPrimer, a Leeftijdsgrens and a capacity, and
 * implements EventOntvanger. Its description comes straight from the inherited naam. All fields
 * are plain references that stay null until set.
 */
package nl.brabezo.digdag.servicecontract.model.groep;

import nl.brabezo.digdag.servicecontract.model.event.EventOntvanger;
import nl.brabezo.digdag.servicecontract.model.opvang.OpvangAanbodPrimer;

public class Groep extends GroepPrimer implements EventOntvanger
{
	private static final long serialVersionUID = 1L;

	private OpvangAanbodPrimer opvangsoortLocatie;

	private Leeftijdsgrens leeftijdsgrens;

	/**
	 * A boxed Integer, so null here means no capacity has been set; unboxing it while null throws.
	 */
	private Integer groepscapaciteit;

	/**
	 * Returns getNaam unchanged, so the description is null whenever naam is null.
	 */
	@Override
	public String toOmschrijving()
	{
		return getNaam();
	}

	public OpvangAanbodPrimer getOpvangsoortLocatie()
	{
		return opvangsoortLocatie;
	}

	public void setOpvangsoortLocatie(OpvangAanbodPrimer opvangsoortLocatie)
	{
		this.opvangsoortLocatie = opvangsoortLocatie;
	}

	public Leeftijdsgrens getLeeftijdsgrens()
	{
		return leeftijdsgrens;
	}

	public void setLeeftijdsgrens(Leeftijdsgrens leeftijdsgrens)
	{
		this.leeftijdsgrens = leeftijdsgrens;
	}

	public Integer getGroepscapaciteit()
	{
		return groepscapaciteit;
	}

	public void setGroepscapaciteit(Integer groepsCapaciteit)
	{
		this.groepscapaciteit = groepsCapaciteit;
	}
}
