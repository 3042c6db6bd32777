/*
 * Kinds of contact detail; only Email has a display text that differs from its constant name.
 */
package nl.brabezo.digdag.servicecontract.model.identiteit;

public enum TypeContactgegeven
{
	Overig, Telefoon, Fax, Email
	{
		// toString gives "E-mail", but name() and valueOf still use "Email".
		@Override
		public String toString()
		{
			return "E-mail";
		}
	},
	Website;
}
