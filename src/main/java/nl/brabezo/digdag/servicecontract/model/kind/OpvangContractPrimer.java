/*
 * Identifies a contract by a Long number and a main RelatiePrimer contractant, and builds a
 * one-line description from the two.
 */
package nl.brabezo.digdag.servicecontract.model.kind;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;
import nl.brabezo.digdag.servicecontract.model.identiteit.RelatiePrimer;

public class OpvangContractPrimer extends OrganisatieLinkable
{
	private static final long serialVersionUID = 1L;

	private RelatiePrimer hoofdContractant;

	private Long contractNummer;

	public Long getContractNummer()
	{
		return contractNummer;
	}

	public void setContractNummer(Long contractNummer)
	{
		this.contractNummer = contractNummer;
	}

	public RelatiePrimer getHoofdContractant()
	{
		return hoofdContractant;
	}

	public void setHoofdContractant(RelatiePrimer hoofdContractant)
	{
		this.hoofdContractant = hoofdContractant;
	}

	/**
	 * Joins the contract number and the contractant's debiteur number with " - ". A missing
	 * contractant, or a null or empty debiteur number, gives the placeholder: 1234 with no
	 * debiteur number yields "1234 - (geen debiteurnr.)". A null contract number prints as "null".
	 */
	@Override
	public String toOmschrijving()
	{
		String debNr =
				getHoofdContractant() == null ? null
						: getHoofdContractant().getDebiteurNummer();
		return getContractNummer() + " - "
				+ (debNr == null || debNr.isEmpty() ? "(geen debiteurnr.)" : debNr);
	}
}
