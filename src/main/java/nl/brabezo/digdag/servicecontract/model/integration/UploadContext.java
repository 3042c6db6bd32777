/*
 * Adds an assembly id and a start moment to OrganisatieLinkable; the start moment defaults to the
 * moment of construction.
 */
package nl.brabezo.digdag.servicecontract.model.integration;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;

import org.joda.time.DateTime;

public class UploadContext extends OrganisatieLinkable
{
	private static final long serialVersionUID = 1L;

	private String assemblyId;

	/**
	 * Set by the field initialiser when either constructor runs, so it holds the creation time
	 * until setStartDate replaces it.
	 */
	private DateTime startDate = DateTime.now(); // => NOW

	public UploadContext()
	{
	}

	/**
	 * Stores the id as given, null included.
	 */
	public UploadContext(String assemblyId)
	{
		this.assemblyId = assemblyId;
	}

	public String getAssemblyId()
	{
		return assemblyId;
	}

	public void setAssemblyId(String assemblyId)
	{
		this.assemblyId = assemblyId;
	}

	public DateTime getStartDate()
	{
		return startDate;
	}

	public void setStartDate(DateTime startDate)
	{
		this.startDate = startDate;
	}
}
