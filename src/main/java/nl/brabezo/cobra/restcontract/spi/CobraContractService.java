package nl.brabezo.cobra.restcontract.spi;

import nl.brabezo.cobra.restcontract.ServiceContractVersion;
import nl.brabezo.cobra.spi.ContractService;

/**
 * Het basiscontract: namen zijn relatief aan nl.brabezo.cobra.restcontract.model.
 */
public class CobraContractService extends AbstractContractServiceImpl
{

	public CobraContractService()
	{
		super(ServiceContractVersion.class);
	}

	/**
	 * Dit contract bouwt nergens op voort.
	 */
	@Override
	public ContractService getBase()
	{
		return null;
	}

	/**
	 * Het basiscontract wordt niet los aangeboden en heeft dus geen eigen mediatype.
	 */
	@Override
	public String getMediaType()
	{
		return null;
	}

}
