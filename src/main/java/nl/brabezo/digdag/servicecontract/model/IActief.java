/*
 * Contract for objects with an active flag that can be read and changed.
 */
package nl.brabezo.digdag.servicecontract.model;

public interface IActief
{
	public boolean isActief();

	public void setActief(boolean actief);
}
