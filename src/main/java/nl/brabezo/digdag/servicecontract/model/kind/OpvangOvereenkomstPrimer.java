/*
 * Describes a care agreement for one child: the child, the product, the OpvangAanbodPrimer
 * location and the contract it belongs to, all nullable references. It also builds a readable
 * one-line summary from the location name and the inherited dates.
 */
package nl.brabezo.digdag.servicecontract.model.kind;

import nl.brabezo.digdag.servicecontract.model.BeginEinddatumOrganisatieLinkable;
import nl.brabezo.digdag.servicecontract.model.opvang.OpvangAanbodPrimer;
import nl.brabezo.digdag.servicecontract.model.opvang.OpvangproductPrimer;

/**
 * Opvangovereenkomsten hebben een begindatum en einddatum-OrganisatieLinkable
 *
 */
public class OpvangOvereenkomstPrimer extends BeginEinddatumOrganisatieLinkable
{
	private static final long serialVersionUID = 1L;

	private KindPrimer kind;

	private OpvangproductPrimer opvangproduct;

	private OpvangAanbodPrimer opvangsoortLocatie;

	private OpvangContractPrimer opvangContract;

	public KindPrimer getKind()
	{
		return kind;
	}

	public void setKind(KindPrimer kind)
	{
		this.kind = kind;
	}

	public OpvangproductPrimer getOpvangproduct()
	{
		return opvangproduct;
	}

	public void setOpvangproduct(OpvangproductPrimer opvangproduct)
	{
		this.opvangproduct = opvangproduct;
	}

	public OpvangAanbodPrimer getOpvangsoortLocatie()
	{
		return opvangsoortLocatie;
	}

	public void setOpvangsoortLocatie(OpvangAanbodPrimer opvangsoortLocatie)
	{
		this.opvangsoortLocatie = opvangsoortLocatie;
	}

	public OpvangContractPrimer getOpvangContract()
	{
		return opvangContract;
	}

	public void setOpvangContract(OpvangContractPrimer opvangContract)
	{
		this.opvangContract = opvangContract;
	}

	/**
	 * Produces "name (dd-MM-yyyy - dd-MM-yyyy)" from the location name and the begin and end
	 * dates, for example "X (begin - end)". When there is no end date it produces only "X
	 * (begin)".
	 */
	@Override
	public String toOmschrijving()
	{
		StringBuilder builder = new StringBuilder();
		// opvangsoortLocatie and begindatum must be set before calling, since a null in either
		// throws NullPointerException. A null name only appends "null".
		builder.append(getOpvangsoortLocatie().getNaam());
		builder.append(" (");
		builder.append(getBegindatum().toString("dd-MM-yyyy"));
		// The end date is optional: without it the range stays open and the closing bracket
		// follows the begin date directly.
		if (getEinddatum() != null)
		{
			builder.append(" - ");
			builder.append(getEinddatum().toString("dd-MM-yyyy"));
		}
		builder.append(")");
		return builder.toString();
	}
}
