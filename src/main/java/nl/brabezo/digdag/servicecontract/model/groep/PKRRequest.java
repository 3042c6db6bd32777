/*
 * Serializable data holder that pairs a GroepPrimer with a DateTime, a required number and an
 * explanation text, all exposed through plain getters and setters and null until set.
 */
package nl.brabezo.digdag.servicecontract.model.groep;

import java.io.Serializable;

import org.joda.time.DateTime;

public class PKRRequest implements Serializable
{
	private static final long serialVersionUID = 1L;

	private GroepPrimer groep;

	private DateTime datumTijd;

	/**
	 * A boxed Integer, so null is possible and unboxing it while null throws.
	 */
	private Integer benodigd;

	private String toelichting;

	public GroepPrimer getGroep()
	{
		return groep;
	}

	public void setGroep(GroepPrimer groep)
	{
		this.groep = groep;
	}

	public DateTime getDatumTijd()
	{
		return datumTijd;
	}

	public void setDatumTijd(DateTime datumTijd)
	{
		this.datumTijd = datumTijd;
	}

	public Integer getBenodigd()
	{
		return benodigd;
	}

	public void setBenodigd(Integer benodigd)
	{
		this.benodigd = benodigd;
	}

	public String getToelichting()
	{
		return toelichting;
	}

	public void setToelichting(String toelichting)
	{
		this.toelichting = toelichting;
	}
}
