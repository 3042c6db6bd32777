/*
 * Extends Opvanglocatie with a list of OpvangsoortOpvanglocatie entries that starts empty and is
 * returned live for filling in place.
 */
package nl.brabezo.digdag.servicecontract.model.opvang;

import java.util.ArrayList;
import java.util.List;

public class OpvanglocatieMetAanbod extends Opvanglocatie
{
	private static final long serialVersionUID = 1L;

	private List<OpvangsoortOpvanglocatie> opvangsoorten =
		new ArrayList<OpvangsoortOpvanglocatie>();

	public List<OpvangsoortOpvanglocatie> getOpvangsoorten()
	{
		return opvangsoorten;
	}

	public void setOpvangsoorten(List<OpvangsoortOpvanglocatie> opvangsoorten)
	{
		this.opvangsoorten = opvangsoorten;
	}

}
