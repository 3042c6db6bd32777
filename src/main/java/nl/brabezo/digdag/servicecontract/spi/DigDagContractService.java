/*
 * Plugs the DigDag contract into the contract framework by giving its version class, the Cobra
 * base contract, its media type and its rule for which permission category implies another.
 */
package nl.brabezo.digdag.servicecontract.spi;

import java.util.Arrays;

import nl.brabezo.cobra.restcontract.spi.AbstractContractServiceImpl;
import nl.brabezo.cobra.restcontract.spi.CobraContractService;
import nl.brabezo.cobra.spi.ContractService;
import nl.brabezo.digdag.servicecontract.ServiceContractVersion;
import nl.brabezo.digdag.servicecontract.security.DigDagPermissionCategory;

public class DigDagContractService extends AbstractContractServiceImpl
{

	public DigDagContractService()
	{
		super(ServiceContractVersion.class);
	}

	@Override
	public ContractService getBase()
	{
		// A new CobraContractService is made on each call.
		return new CobraContractService();
	}

	@Override
	public boolean implies(String base, String check)
	{
		// Only ORGANISATIE_EENHEID implies other categories: LOCATIE, RELATIE, PMER, EIGENAAR and
		// "INSTANCE". Any other base returns false, even when check equals base. base must be
		// non-null, and a null check gives false.
		if (base.equals(DigDagPermissionCategory.ORGANISATIE_EENHEID))
		{
			return Arrays.asList(DigDagPermissionCategory.LOCATIE, DigDagPermissionCategory.RELATIE,
				DigDagPermissionCategory.PMER, DigDagPermissionCategory.EIGENAAR,
				"INSTANCE").contains(check);
		}
		return false;
	}

	@Override
	public String getMediaType()
	{
		// The contract version sits inside this string, so a version change means editing it here.
		return "application/vnd.brabezo.digdag+xml;version=39";
	}

}
