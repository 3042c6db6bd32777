/*
 * The two presence kinds, each paired with a past-participle verb and an icon string.
 */
package nl.brabezo.digdag.servicecontract.model.event;

public enum KindPresentieEnum
{
	Brengen("gebracht", "\uee03"),
	Ophalen("opgehaald", "\uee02");

	private String werkwoord;

	private String icon;

	private KindPresentieEnum(String werkwoord, String icon)
	{
		this.werkwoord = werkwoord;
		this.icon = icon;
	}

	public String getWerkwoord()
	{
		return werkwoord;
	}

	public String getIcon()
	{
		return icon;
	}
}
