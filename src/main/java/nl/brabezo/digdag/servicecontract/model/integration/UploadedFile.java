package nl.brabezo.digdag.servicecontract.model.integration;

import java.util.ArrayList;
import java.util.List;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;

/**
 * A file uploaded within an upload context. The assembly results start empty; the server fills
 * them with the processed versions.
 */
public class UploadedFile extends OrganisatieLinkable
{
	private static final long serialVersionUID = 1L;

	private UploadContext uploadContext;

	private String uploadId;

	private List<AssemblyResult> assemblyResults = new ArrayList<AssemblyResult>();

	public void setUploadContext(UploadContext uploadContext)
	{
		this.uploadContext = uploadContext;
	}

	public void setUploadId(String uploadId)
	{
		this.uploadId = uploadId;
	}

	public List<AssemblyResult> getAssemblyResults()
	{
		return assemblyResults;
	}
}
