/*
 * UploadContext that also carries a list of AssemblyResult entries, which starts empty.
 */
package nl.brabezo.digdag.servicecontract.model.integration;

import java.util.ArrayList;
import java.util.List;

public class UploadContextMetAssemblies extends UploadContext
{
	private static final long serialVersionUID = 1L;

	/**
	 * The getter returns this same list, so callers add results to it directly; setAssemblyResults
	 * replaces it with any list, null included.
	 */
	private List<AssemblyResult> assemblyResults = new ArrayList<AssemblyResult>();

	public List<AssemblyResult> getAssemblyResults()
	{
		return assemblyResults;
	}

	public void setAssemblyResults(List<AssemblyResult> assemblyResults)
	{
		this.assemblyResults = assemblyResults;
	}
}
