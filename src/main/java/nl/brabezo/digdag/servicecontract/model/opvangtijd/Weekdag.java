/*
 * Days of the week, each with a name, two-letter abbreviation, weekend flag and a number from 1
 * for Monday to 7 for Sunday, matching ISO weekday numbering.
 */
package nl.brabezo.digdag.servicecontract.model.opvangtijd;

public enum Weekdag {
	MAANDAG("Maandag", "Ma", false, 1), DINSDAG("Dinsdag", "Di", false, 2),
	WOENSDAG("Woensdag", "Wo", false, 3), DONDERDAG("Donderdag", "Do", false, 4),
	VRIJDAG("Vrijdag", "Vr", false, 5), ZATERDAG("Zaterdag", "Za", true, 6),
	ZONDAG("Zondag", "Zo", true, 7);

	private String naam;

	private String afkorting;

	private boolean weekend;

	private int dayOfWeek;

	Weekdag(String naam, String afkorting, boolean weekend, int dayOfWeek)
	{
		this.naam = naam;
		this.afkorting = afkorting;
		this.weekend = weekend;
		this.dayOfWeek = dayOfWeek;
	}

	public String getNaam()
	{
		return naam;
	}

	public String getAfkorting()
	{
		return afkorting;
	}

	public boolean isWeekend()
	{
		return weekend;
	}

	public int getDayOfWeek()
	{
		return dayOfWeek;
	}

	@Override
	public String toString()
	{
		return getNaam();
	}

	/**
	 * Linear search over the seven constants; any number outside 1 to 7 returns null rather than
	 * throwing.
	 */
	public static Weekdag getByDayOfWeek(int dayOfWeek)
	{
		for (Weekdag weekdag : Weekdag.values())
			if (weekdag.getDayOfWeek() == dayOfWeek)
				return weekdag;

		return null;
	}
}
