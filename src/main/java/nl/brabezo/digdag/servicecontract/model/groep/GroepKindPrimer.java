/*
 * Subtype of KindPrimer that adds no fields or behaviour of its own.
 */
package nl.brabezo.digdag.servicecontract.model.groep;

import nl.brabezo.digdag.servicecontract.model.kind.KindPrimer;

public class GroepKindPrimer extends KindPrimer
{
	private static final long serialVersionUID = 1L;
}
