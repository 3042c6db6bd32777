package nl.brabezo.digdag.servicecontract.model.integration;

import java.io.Serializable;

/**
 * One processed version of an uploaded file, e.g. the small image with its URL and size in pixels.
 */
public class AssemblyResult implements Serializable
{
	private static final long serialVersionUID = 1L;

	private AssemblyFileType fileType;

	private String fileUrl;

	private int width;

	private int height;

	public AssemblyFileType getFileType()
	{
		return fileType;
	}

	public String getFileUrl()
	{
		return fileUrl;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}
}
