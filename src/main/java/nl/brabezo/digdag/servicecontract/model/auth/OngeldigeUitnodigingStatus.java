/*
 * Five constants, each overriding toString with a fixed Dutch message, so string conversion gives
 * user-facing text and not the constant name. Use name() or valueOf for the identifier.
 */
package nl.brabezo.digdag.servicecontract.model.auth;

public enum OngeldigeUitnodigingStatus
{
	UITNODIGING_VERLOPEN
	{
		@Override
		public String toString()
		{
			return "Deze activatiecode is verlopen. Neem contact op met de locatiemanager om een nieuwe aan te vragen.";
		}
	},
	UITNODIGING_VERLOPEN_KN
	{
		@Override
		public String toString()
		{
			return "Deze activatiecode is verlopen. Vraag bij Klantenservice een nieuwe activatie code aan.";
		}
	},
	UITNODIGING_VERVANGEN
	{
		@Override
		public String toString()
		{
			return "Deze activatiecode is vervangen door een nieuwe. Gebruik de link die je in de laatst ontvangen e-mail kunt vinden.";
		}
	},
	/**
	 * Same case as UITNODIGING_VERVANGEN; the message differs only in using "u" where that one
	 * uses "je".
	 */
	UITNODIGING_VERVANGEN_KN
	{
		@Override
		public String toString()
		{
			return "Deze activatiecode is vervangen door een nieuwe. Gebruik de link die u in de laatst ontvangen e-mail kunt vinden.";
		}
	},
	UITNODIGING_GEBRUIKT
	{
		@Override
		public String toString()
		{
			return "Deze activatiecode is al gebruikt om een account aan te maken. Log hieronder in.";
		}
	}
}
