/*
 * Defines a family of security key types as empty subclasses of SecurityKeys; each nested class
 * carries no state, so only its type distinguishes one key from another.
 */
package nl.brabezo.digdag.servicecontract.model;

import nl.brabezo.cobra.restcontract.model.SecurityKeys;

public abstract class DigDagSecurityKeys extends SecurityKeys
{
	private static final long serialVersionUID = 1L;

	public static class VerwijderEvent extends DigDagSecurityKeys
	{
		private static final long serialVersionUID = 1L;
	}

	public static class UpdateDatabase extends DigDagSecurityKeys
	{
		private static final long serialVersionUID = 1L;
	}

	public static class ChangeAccountStatus extends DigDagSecurityKeys
	{
		private static final long serialVersionUID = 1L;
	}

	public static class KoconImport extends DigDagSecurityKeys
	{
		private static final long serialVersionUID = 1L;
	}

}
