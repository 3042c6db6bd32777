/*
 * Enum of three constants that each fix two flags: Afzender sets only afzender, Ontvanger only
 * ontvanger, and Beide both.
 */
package nl.brabezo.digdag.servicecontract.model.event;

public enum EventRealisatieReden
{
Afzender(true, false),
Ontvanger(false, true),
Beide(true, true);

private boolean afzender;

private boolean ontvanger;

EventRealisatieReden(boolean afzender, boolean ontvanger)
{
	this.afzender = afzender;
	this.ontvanger = ontvanger;
}

public boolean isAfzender()
{
	return afzender;
}

public boolean isOntvanger()
{
	return ontvanger;
}
}
