/*
 * Extends OpvangproductPrimer with two child lists: OpvangproductPatroon patterns and
 * OpvangproductAanbod entries. Both start empty and are returned live.
 */
package nl.brabezo.digdag.servicecontract.model.opvang;

import java.util.ArrayList;
import java.util.List;

public class Opvangproduct extends OpvangproductPrimer
{
	private static final long serialVersionUID = 1L;

	private List<OpvangproductPatroon> patronen =
		new ArrayList<OpvangproductPatroon>();

	private List<OpvangproductAanbod> aanbod =
		new ArrayList<OpvangproductAanbod>();

	public List<OpvangproductPatroon> getPatronen()
	{
		return patronen;
	}

	public void setPatronen(List<OpvangproductPatroon> patronen)
	{
		this.patronen = patronen;
	}

	public List<OpvangproductAanbod> getAanbod()
	{
		return aanbod;
	}

	public void setAanbod(List<OpvangproductAanbod> aanbod)
	{
		this.aanbod = aanbod;
	}

	/**
	 * Gives the same result as the parent: the name alone, or null if it is unset.
	 */
	@Override
	public String toOmschrijving()
	{
		return getNaam();
	}
}
