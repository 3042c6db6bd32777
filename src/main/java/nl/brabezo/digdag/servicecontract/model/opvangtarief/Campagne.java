package nl.brabezo.digdag.servicecontract.model.opvangtarief;

import java.math.BigDecimal;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;

/**
 * A discount: a fixed bedrag per hour, else a percentage of the price. Either may be null.
 */
public class Campagne extends OrganisatieLinkable {

	private static final long serialVersionUID = 1L;

	private BigDecimal bedrag;

	private BigDecimal percentage;

	public BigDecimal getBedrag()
	{
		return bedrag;
	}

	public BigDecimal getPercentage()
	{
		return percentage;
	}
}
