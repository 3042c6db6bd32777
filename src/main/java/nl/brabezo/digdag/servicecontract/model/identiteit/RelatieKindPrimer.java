/*
 * Subtype of KindPrimer with no fields or behaviour of its own, used as the element type of
 * Relatie's children.
 */
package nl.brabezo.digdag.servicecontract.model.identiteit;

import nl.brabezo.digdag.servicecontract.model.kind.KindPrimer;

public class RelatieKindPrimer extends KindPrimer
{
	private static final long serialVersionUID = 1L;
}
