/*
 * Base data holder that adds a FactuurStatus and an OpvangContractPrimer to the inherited
 * OrganisatieLinkable state. Both fields are plain references with getters and setters and stay
 * null until assigned.
 */
package nl.brabezo.digdag.servicecontract.model.financieel;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;
import nl.brabezo.digdag.servicecontract.model.kind.OpvangContractPrimer;

public class FactuurPrimer extends OrganisatieLinkable
{

	private static final long serialVersionUID = 1L;

	private FactuurStatus status;

	/**
	 * Typed as the primer type, so this field can hold a full contract object or any other
	 * OpvangContractPrimer subtype.
	 */
	private OpvangContractPrimer opvangContract;

	public FactuurStatus getStatus()
	{
		return status;
	}

	public void setStatus(FactuurStatus status)
	{
		this.status = status;
	}

	public OpvangContractPrimer getOpvangContract()
	{
		return opvangContract;
	}

	public void setOpvangContract(OpvangContractPrimer opvangContract)
	{
		this.opvangContract = opvangContract;
	}
}
