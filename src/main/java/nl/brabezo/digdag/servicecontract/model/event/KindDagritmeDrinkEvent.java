/*
 * Daily-rhythm entry for a drink, with the amount shown in millilitres in its description.
 */
package nl.brabezo.digdag.servicecontract.model.event;

public class KindDagritmeDrinkEvent extends KindDagritmeEvent
{
	private static final long serialVersionUID = 1L;

	private Integer hoeveelheid;

	public Integer getHoeveelheid()
	{
		return hoeveelheid;
	}

	public void setHoeveelheid(Integer hoeveelheid)
	{
		this.hoeveelheid = hoeveelheid;
	}

	@Override
	public String getOmschrijving()
	{
		// At 10:15 with a hoeveelheid of 150 this gives "om <strong>10:15</strong> uur
		// <strong>150</strong> ml"; the amount is formatted with %d.
		return String.format("om <strong>%s</strong> uur <strong>%d</strong> ml", getTijdstip(), getHoeveelheid());
	}

	@Override
	public String getWerkwoord()
	{
		return "gedronken";
	}

	@Override
	public String getIcon()
	{
		return "\uf4b3";
	}
}
