/*
 * Adds a TypeKindRelatie type to a RelatiePrimer. The second constructor hands an existing
 * RelatiePrimer to the superclass constructor and leaves type null until setType is called.
 */
package nl.brabezo.digdag.servicecontract.model.kind;

import nl.brabezo.digdag.servicecontract.model.identiteit.RelatiePrimer;
import nl.brabezo.digdag.servicecontract.model.identiteit.TypeKindRelatie;

public class KindRelatiePrimer extends RelatiePrimer
{
	private static final long serialVersionUID = 1L;

	private TypeKindRelatie type;

	public KindRelatiePrimer()
	{
	}

	public KindRelatiePrimer(RelatiePrimer relatie)
	{
		super(relatie);
	}

	public TypeKindRelatie getType()
	{
		return type;
	}

	public void setType(TypeKindRelatie type)
	{
		this.type = type;
	}

}
