/*
 * Holds an uploaded photo for a child with a gaatInOp date-time, and exposes that photo through
 * the Afbeeldbaar image contract so image-handling code can read it.
 */
package nl.brabezo.digdag.servicecontract.model.kind;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;
import nl.brabezo.digdag.servicecontract.model.integration.Afbeeldbaar;
import nl.brabezo.digdag.servicecontract.model.integration.UploadedFile;

import org.joda.time.DateTime;

public class KindPasfotoFile extends OrganisatieLinkable implements Afbeeldbaar
{

	private static final long serialVersionUID = 1L;

	private DateTime gaatInOp;

	private UploadedFile pasfoto;

	public DateTime getGaatInOp()
	{
		return gaatInOp;
	}

	public void setGaatInOp(DateTime gaatInOp)
	{
		this.gaatInOp = gaatInOp;
	}

	public UploadedFile getPasfoto()
	{
		return pasfoto;
	}

	public void setPasfoto(UploadedFile pasfoto)
	{
		this.pasfoto = pasfoto;
	}

	/**
	 * Delegates to getPasfoto, so the image seen through Afbeeldbaar is null whenever no photo has
	 * been set.
	 */
	@Override
	public UploadedFile getAfbeelding()
	{
		return getPasfoto();
	}
}
