/*
 * Contract for types that expose a string code through getCode.
 */
package nl.brabezo.digdag.servicecontract.model;

public interface Codeerbaar
{
	public String getCode();
}
