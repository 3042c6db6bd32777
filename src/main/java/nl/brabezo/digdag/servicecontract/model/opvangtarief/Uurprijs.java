/*
 * Pairs a BigDecimal bedrag with the DateTime geldigVanaf from which it applies; a Prijsniveau
 * keeps a list of these, and nothing here orders them or checks for overlap.
 */
package nl.brabezo.digdag.servicecontract.model.opvangtarief;

import java.math.BigDecimal;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;

import org.joda.time.DateTime;

public class Uurprijs extends OrganisatieLinkable {

	private static final long serialVersionUID = 1L;

	private BigDecimal bedrag;

	private DateTime geldigVanaf;

	public DateTime getGeldigVanaf()
	{
		return geldigVanaf;
	}

	public void setGeldigVanaf(DateTime geldigVanaf)
	{
		this.geldigVanaf = geldigVanaf;
	}

	public BigDecimal getBedrag()
	{
		return bedrag;
	}

	public void setBedrag(BigDecimal bedrag)
	{
		this.bedrag = bedrag;
	}

}
