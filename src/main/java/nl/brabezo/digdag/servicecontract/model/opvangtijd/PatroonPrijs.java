/*
 * Collects the PrijsPerDagdeel lines priced for one product pattern, identified by
 * productPatroonId; Prijsopgave gathers these into a full quote.
 */
package nl.brabezo.digdag.servicecontract.model.opvangtijd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PatroonPrijs implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long productPatroonId;

	private List<PrijsPerDagdeel> dagdeelPrijzen = new ArrayList<>();

	public List<PrijsPerDagdeel> getDagdeelPrijzen()
	{
		return dagdeelPrijzen;
	}

	public void setDagdeelPrijzen(List<PrijsPerDagdeel> dagdeelPrijzen)
	{
		this.dagdeelPrijzen = dagdeelPrijzen;
	}

	/**
	 * Appends to the current list; if setDagdeelPrijzen stored null, this throws
	 * NullPointerException.
	 */
	public void add(PrijsPerDagdeel dagdeelPrijs)
	{
		dagdeelPrijzen.add(dagdeelPrijs);
	}

	public Long getProductPatroonId()
	{
		return productPatroonId;
	}

	public void setProductPatroonId(Long productPatroonId)
	{
		this.productPatroonId = productPatroonId;
	}

}
