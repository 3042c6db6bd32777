/*
 * Background process artifact that carries one UploadContextMetAssemblies; the context stays null
 * until setUploadContext is called, and the rest comes from BackgroundProcessArtifact.
 */
package nl.brabezo.digdag.servicecontract.model.process;

import nl.brabezo.digdag.servicecontract.model.integration.UploadContextMetAssemblies;

public class UploadContextArtifact extends BackgroundProcessArtifact
{
	private static final long serialVersionUID = 1L;

	private UploadContextMetAssemblies uploadContext;

	public UploadContextMetAssemblies getUploadContext()
	{
		return uploadContext;
	}

	public void setUploadContext(UploadContextMetAssemblies uploadContext)
	{
		this.uploadContext = uploadContext;
	}
}
