/*
 * One priced line of a quote: weekday, dagdeel label, hours, hourly rate with any opslag, and an
 * optional Campagne. toString renders the calculation, and the prijs methods return totals, with
 * discounts as negative amounts added to the base.
 */
package nl.brabezo.digdag.servicecontract.model.opvangtijd;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

import nl.brabezo.digdag.servicecontract.model.opvangtarief.Campagne;

public class PrijsPerDagdeel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String aanduiding;

	private BigDecimal aantalUren;

	private BigDecimal basisUurprijs;

	private Campagne campagne;

	private BigDecimal opslag;

	private BigDecimal uurprijs;

	private Weekdag weekdag;

	public Weekdag getWeekdag()
	{
		return weekdag;
	}

	public void setWeekdag(Weekdag weekdag)
	{
		this.weekdag = weekdag;
	}

	public BigDecimal getAantalUren()
	{
		return aantalUren;
	}

	public void setAantalUren(BigDecimal aantalUren)
	{
		this.aantalUren = aantalUren;
	}

	public String getAanduiding()
	{
		return aanduiding;
	}

	public void setAanduiding(String aanduiding)
	{
		this.aanduiding = aanduiding;
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();

		builder.append(getWeekdag().getAfkorting());
		builder.append(" ");

		builder.append(getAanduiding());
		builder.append(": ");

		builder.append(getAantalUren().toString());
		builder.append("u x €");
		builder.append(getUurprijs().setScale(2, RoundingMode.HALF_UP));

		// The base rate and opslag part appears only for a non-null, non-zero opslag, and
		// compareTo ignores scale, so 0.00 counts as zero. Example: 8 hours at uurprijs 7.5, basis
		// 6.25 and opslag 20 print "Ma Ochtend: 8u x €7.50(€6.25 + 20%) = €60.00".
		if (getOpslag() != null && getOpslag().compareTo(BigDecimal.ZERO) != 0)
		{
			builder.append("(€");
			builder.append(getBasisUurprijs().setScale(2, RoundingMode.HALF_UP));
			builder.append(" + ");
			builder.append(getOpslag().stripTrailingZeros().toPlainString());
			builder.append("%)");
		}

		builder.append(" = €");
		// The total uses the unrounded uurprijs, so it can differ from the rounded rate shown
		// times the hours.
		builder.append(
			getAantalUren().multiply(getUurprijs()).setScale(2, RoundingMode.HALF_UP));
		return builder.toString();
	}

	public BigDecimal getBasisUurprijs()
	{
		return basisUurprijs;
	}

	public void setBasisUurprijs(BigDecimal basisUurprijs)
	{
		this.basisUurprijs = basisUurprijs;
	}

	public BigDecimal getOpslag()
	{
		return opslag;
	}

	public void setOpslag(BigDecimal opslag)
	{
		this.opslag = opslag;
	}

	public BigDecimal getUurprijs()
	{
		return uurprijs;
	}

	public void setUurprijs(BigDecimal uurprijs)
	{
		this.uurprijs = uurprijs;
	}

	public Campagne getCampagne()
	{
		return campagne;
	}

	public void setCampagne(Campagne campagne)
	{
		this.campagne = campagne;
	}

	public BigDecimal prijsZonderCampagne()
	{
		return getAantalUren().multiply(getUurprijs());
	}

	public BigDecimal prijsIncCampagne()
	{
		return prijsZonderCampagne().add(berekenCampagneKorting());
	}

	public BigDecimal berekenCampagneKorting()
	{
		if (campagne != null)
		{
			// A fixed bedrag takes precedence over a percentage and is applied per hour, e.g. 8
			// hours with bedrag 1.50 yield -12.00.
			if (campagne.getBedrag() != null)
				return BigDecimal.ZERO.subtract(getAantalUren().multiply(campagne.getBedrag()));
			else if (campagne.getPercentage() != null)
			{
				BigDecimal totaalPrijs = getAantalUren().multiply(getUurprijs());
				// The percentage is taken of hours times uurprijs: 8 × 7.5 × 10 / 100 gives -6, so
				// prijsIncCampagne returns 60 - 6 = 54.
				return BigDecimal.ZERO.subtract(getPercentage(totaalPrijs, campagne.getPercentage()));
			}
		}
		return BigDecimal.ZERO;
	}

	private BigDecimal getPercentage(BigDecimal bedrag, BigDecimal percentage)
	{
		// divide without a scale throws when the quotient has no exact decimal form; dividing by
		// 100 always terminates, so the result is exact.
		return bedrag.multiply(percentage).divide(new BigDecimal(100));
	}

}
