/*
 * Serializable snapshot of one diary PDF export: a link to the process resource, one
 * DagboekPdfExportStatus value and a timestamp. All three fields start null and change only
 * through their plain setters, so a fresh object reports no status rather than NONE.
 */
package nl.brabezo.digdag.servicecontract.model.process;

import java.io.Serializable;

import nl.brabezo.cobra.restcontract.model.Link;

import org.joda.time.DateTime;

@SuppressWarnings("unused")
public class DagboekPdfExportStatusObject implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Link processLink;

	private DagboekPdfExportStatus status;

	/**
	 * Joda DateTime keeps its own time zone with the instant.
	 */
	private DateTime datumTijd;

	public Link getProcessLink()
	{
		return processLink;
	}

	public void setProcessLink(Link processLink)
	{
		this.processLink = processLink;
	}

	public DateTime getDatumTijd()
	{
		return datumTijd;
	}

	public void setDatumTijd(DateTime datumTijd)
	{
		this.datumTijd = datumTijd;
	}

	public DagboekPdfExportStatus getStatus()
	{
		return status;
	}

	public void setStatus(DagboekPdfExportStatus status)
	{
		this.status = status;
	}
}
