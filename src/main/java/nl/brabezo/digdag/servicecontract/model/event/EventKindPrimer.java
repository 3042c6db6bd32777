/*
 * KindPrimer subtype that can be built by copying a KindPrimer's link and personal fields, and
 * whose pasfoto URL can be set only once.
 */
package nl.brabezo.digdag.servicecontract.model.event;

import nl.brabezo.digdag.servicecontract.model.kind.KindPrimer;

public class EventKindPrimer extends KindPrimer
{
	private static final long serialVersionUID = 1L;

	public EventKindPrimer()
	{
		super();
	}

	/**
	 * Copies the link from kind.self() and eight fields; kind must be non-null. The pasfoto copy
	 * goes through the overridden setter below.
	 */
	public EventKindPrimer(KindPrimer kind)
	{
		this();

		setLink(kind.self());
		setAchternaam(kind.getAchternaam());
		setGeboortedatum(kind.getGeboortedatum());
		setGeslacht(kind.getGeslacht());
		setRoepnaam(kind.getRoepnaam());
		setTussenvoegsel(kind.getTussenvoegsel());
		setVoornaam(kind.getVoornaam());
		setPasfotoUrl(kind.getPasfotoUrl());
		setMagOpFoto(kind.getMagOpFoto());
	}

	/**
	 * In the copy constructor the field is still null, so the copied URL is taken. A later call is
	 * ignored unless that copied value was null, and passing null never clears an existing URL.
	 */
	@Override
	public void setPasfotoUrl(String pasfotoUrl)
	{
		// Alleen zetten zolang er nog geen pasfoto-URL is; een eenmaal gezette
		// waarde wordt niet overschreven.
		if (getPasfotoUrl() == null) {
			super.setPasfotoUrl(pasfotoUrl);
		}
	}

}
