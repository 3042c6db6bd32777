/*
 * Stores a tariff exception for a weekday and a DagdeelAanduiding, carrying an opslag and an
 * uurprijs as BigDecimal values. The class only keeps these four fields behind getters and setters
 * and performs no calculation itself.
 */
package nl.brabezo.digdag.servicecontract.model.opvangtarief;

import java.math.BigDecimal;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;
import nl.brabezo.digdag.servicecontract.model.opvangtijd.DagdeelAanduiding;
import nl.brabezo.digdag.servicecontract.model.opvangtijd.Weekdag;

public class TariefUitzondering extends OrganisatieLinkable {

	private static final long serialVersionUID = 1L;

	private DagdeelAanduiding dagdeelAanduiding;

	/**
	 * No scale, range or sign is enforced on opslag or uurprijs, and either may stay null, so
	 * readers must check before doing arithmetic.
	 */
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

	public BigDecimal getUurprijs()
	{
		return uurprijs;
	}

	public void setUurprijs(BigDecimal uurprijs)
	{
		this.uurprijs = uurprijs;
	}

	public BigDecimal getOpslag()
	{
		return opslag;
	}

	public void setOpslag(BigDecimal opslag)
	{
		this.opslag = opslag;
	}

	public DagdeelAanduiding getDagdeelAanduiding()
	{
		return dagdeelAanduiding;
	}

	public void setDagdeelAanduiding(DagdeelAanduiding dagdeelAanduiding)
	{
		this.dagdeelAanduiding = dagdeelAanduiding;
	}

}
