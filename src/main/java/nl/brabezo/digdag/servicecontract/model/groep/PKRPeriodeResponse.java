/*
 * Serializable wrapper around a list of PKRPeilmomentResult objects, one per peilmoment, held by
 * reference and null until set.
 */
package nl.brabezo.digdag.servicecontract.model.groep;

import java.io.Serializable;
import java.util.List;

public class PKRPeriodeResponse implements Serializable
{
	private static final long serialVersionUID = 1L;

	private List<PKRPeilmomentResult> results;

	public List<PKRPeilmomentResult> getResults()
	{
		return results;
	}

	public void setResults(List<PKRPeilmomentResult> results)
	{
		this.results = results;
	}
}
