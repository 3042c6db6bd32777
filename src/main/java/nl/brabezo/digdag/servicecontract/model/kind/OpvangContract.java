/*
 * Adds a list of OpvangOvereenkomstPrimer entries to the contract primer.
 */
package nl.brabezo.digdag.servicecontract.model.kind;

import java.util.ArrayList;
import java.util.List;

public class OpvangContract extends OpvangContractPrimer
{

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty ArrayList, so the getter returns null only after
	 * setOpvangOvereenkomsten(null). The getter hands out this live list, so callers' changes
	 * alter the contract.
	 */
	private List<OpvangOvereenkomstPrimer> opvangOvereenkomsten =
			new ArrayList<OpvangOvereenkomstPrimer>();

	public List<OpvangOvereenkomstPrimer> getOpvangOvereenkomsten()
	{
		return opvangOvereenkomsten;
	}

	public void setOpvangOvereenkomsten(
			List<OpvangOvereenkomstPrimer> opvangovereenkomsten)
	{
		this.opvangOvereenkomsten = opvangovereenkomsten;
	}

}
