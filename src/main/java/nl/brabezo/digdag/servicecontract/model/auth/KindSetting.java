/*
 * Pairs a KindPrimer with a nullable Boolean flag named magOpFoto.
 */
package nl.brabezo.digdag.servicecontract.model.auth;

import nl.brabezo.cobra.restcontract.model.Linkable;
import nl.brabezo.digdag.servicecontract.model.kind.KindPrimer;

public class KindSetting extends Linkable
{
	private static final long serialVersionUID = 1L;

	private KindPrimer kindPrimer;

	/**
	 * A boxed Boolean, so it is null when the no-argument constructor is used. The two-argument
	 * constructor autoboxes its primitive, so the field is never null there.
	 */
	private Boolean magOpFoto;

	public KindSetting()
	{
		super();
	}

	public KindSetting(KindPrimer kindPrimer, boolean magOpFoto)
	{
		super();
		this.kindPrimer = kindPrimer;
		this.magOpFoto = magOpFoto;
	}

	public KindPrimer getKindPrimer()
	{
		return kindPrimer;
	}

	public void setKindPrimer(KindPrimer kindPrimer)
	{
		this.kindPrimer = kindPrimer;
	}

	/**
	 * May return null; unboxing the result into a boolean then throws a NullPointerException.
	 */
	public Boolean getMagOpFoto()
	{
		return magOpFoto;
	}

	public void setMagOpFoto(Boolean magOpFoto)
	{
		this.magOpFoto = magOpFoto;
	}
}
