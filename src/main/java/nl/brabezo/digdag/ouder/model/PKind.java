/*
 * Holds one locally stored child: link, name parts, photo consent, passport photo URL and the
 * status and time of a diary PDF export. mergeWith fills these from a service KindPrimer.
 * convertTo goes the other way and builds a service object that carries only this child's link.
 * This entity has no DaoSession or DAO methods of its own.
 */
package nl.brabezo.digdag.ouder.model;

import android.util.Log;

import java.util.Date;

import nl.brabezo.cobra.restcontract.model.Link;
import nl.brabezo.digdag.ouder.functions.PersoonFunctions;
import nl.brabezo.digdag.servicecontract.model.kind.KindPrimer;
import nl.brabezo.digdag.servicecontract.model.process.DagboekPdfExportStatusObject;
import nl.brabezo.digdag.servicecontract.resources.RestKindResource;

import org.joda.time.DateTime;

public class PKind extends PAbstractEntiteit
{

	private Long id;
	private String self;
	private Date lastSynchronized;
	private String voornaam;
	private String achternaam;
	private boolean magOpFoto;
	private String pasfotoUrl;
	private Date dagboekPdfDatumTijd;
	private String dagboekPdfStatus;

	public PKind()
	{
	}

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	@Override
	public String getSelf()
	{
		return self;
	}

	@Override
	public void setSelf(String self)
	{
		this.self = self;
	}

	@Override
	public Date getLastSynchronized()
	{
		return lastSynchronized;
	}

	@Override
	public void setLastSynchronized(Date lastSynchronized)
	{
		this.lastSynchronized = lastSynchronized;
	}

	public String getVoornaam()
	{
		return voornaam;
	}

	public void setVoornaam(String voornaam)
	{
		this.voornaam = voornaam;
	}

	public String getAchternaam()
	{
		return achternaam;
	}

	public void setAchternaam(String achternaam)
	{
		this.achternaam = achternaam;
	}

	public boolean getMagOpFoto()
	{
		return magOpFoto;
	}

	public void setMagOpFoto(boolean magOpFoto)
	{
		this.magOpFoto = magOpFoto;
	}

	public String getPasfotoUrl()
	{
		return pasfotoUrl;
	}

	public void setPasfotoUrl(String pasfotoUrl)
	{
		this.pasfotoUrl = pasfotoUrl;
	}

	public Date getDagboekPdfDatumTijd()
	{
		return dagboekPdfDatumTijd;
	}

	public void setDagboekPdfDatumTijd(Date dagboekPdfDatumTijd)
	{
		this.dagboekPdfDatumTijd = dagboekPdfDatumTijd;
	}

	public String getDagboekPdfStatus()
	{
		return dagboekPdfStatus;
	}

	public void setDagboekPdfStatus(String dagboekPdfStatus)
	{
		this.dagboekPdfStatus = dagboekPdfStatus;
	}

	@Override
	public Link self()
	{
		return Link.parseString(getSelf());
	}

	@Override
	public String getSelfUrl()
	{
		return self().getHref().toString();
	}

	/**
	 * The first and last name are derived by PersoonFunctions rather than read directly from the
	 * primer.
	 */
	public void mergeWith(KindPrimer kind)
	{
		setSelf(kind.self().toString());
		setVoornaam(PersoonFunctions.roepOfVoornaam().apply(kind));
		setAchternaam(PersoonFunctions.tussenvoegselAchternaam().apply(kind));
		setPasfotoUrl(kind.getPasfotoUrl());
		// A missing consent value counts as false, so the primitive field never needs a null.
		setMagOpFoto(Boolean.TRUE.equals(kind.getMagOpFoto()));

		DagboekPdfExportStatusObject pdfStatus =
			kind.getAdditionalObjects(RestKindResource.DAGBOEK_PDF_EXPORT);
		// The PDF export fields change only when the primer carries that additional object. When
		// it is present but its status or time is null, the stored value is cleared to null. The
		// time is parsed from its string form with Joda DateTime.
		if (pdfStatus != null)
		{
			setDagboekPdfStatus(pdfStatus.getStatus() == null ? null
				: pdfStatus.getStatus().toString());
		}
		if (pdfStatus != null)
		{
			setDagboekPdfDatumTijd(pdfStatus.getDatumTijd() == null ? null
				: DateTime.parse(pdfStatus.getDatumTijd().toString()).toDate());
		}
	}

	/**
	 * Requires a no-argument constructor on clazz. If creation fails, the error is logged and null
	 * is returned. If setLink fails, the instance is returned without a link.
	 */
	@SuppressWarnings("unchecked")
	public <T extends KindPrimer> T convertTo(Class<T> clazz)
	{
		T kind = null;
		try
		{
			kind = (T) clazz.newInstance();
			kind.setLink(self());
		}
		catch (Exception e)
		{
			Log.e(PKind.class.getSimpleName(), e.getMessage(), e);
		}
		return kind;
	}

}
