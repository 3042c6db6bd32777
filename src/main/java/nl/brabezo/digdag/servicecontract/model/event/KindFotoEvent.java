package nl.brabezo.digdag.servicecontract.model.event;

import nl.brabezo.digdag.servicecontract.model.integration.UploadedFile;

/**
 * Photo reply to a story. The server fills the uploaded file's assembly results with the image
 * sizes.
 */
public class KindFotoEvent extends AbstractKindEvent
{
	private static final long serialVersionUID = 1L;

	private UploadedFile uploadedFile;

	public UploadedFile getUploadedFile()
	{
		return uploadedFile;
	}

	public void setUploadedFile(UploadedFile uploadedFile)
	{
		this.uploadedFile = uploadedFile;
	}
}
