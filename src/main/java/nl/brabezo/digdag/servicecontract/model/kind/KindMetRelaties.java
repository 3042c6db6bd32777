/*
 * Kind that also holds a list of KindRelatiePrimer entries, which starts empty.
 */
package nl.brabezo.digdag.servicecontract.model.kind;

import java.util.ArrayList;
import java.util.List;

public class KindMetRelaties extends Kind
{
	private static final long serialVersionUID = 1L;

	/**
	 * The getter returns this same list; setRelaties replaces it with any list, null included.
	 */
	private List<KindRelatiePrimer> relaties = new ArrayList<KindRelatiePrimer>();

	public List<KindRelatiePrimer> getRelaties()
	{
		return relaties;
	}

	public void setRelaties(List<KindRelatiePrimer> relaties)
	{
		this.relaties = relaties;
	}

}
