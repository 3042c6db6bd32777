/*
 * Daily-rhythm entry whose description shows a time and a number of pieces of fruit.
 */
package nl.brabezo.digdag.servicecontract.model.event;

public class KindDagritmeFruitEvent extends KindDagritmeEvent
{
	private static final long serialVersionUID = 1L;

	private Integer aantal;

	public Integer getAantal()
	{
		return aantal;
	}

	public void setAantal(Integer aantal)
	{
		this.aantal = aantal;
	}

	@Override
	public String getOmschrijving()
	{
		// aantal must be non-null, since the comparison unboxes it. Three at 15:00 gives "om
		// <strong>15:00</strong> uur <strong>3</strong> stuks fruit"; exactly one gives "stuk".
		return String.format("om <strong>%s</strong> uur <strong>%d</strong> %s fruit",
			getTijdstip(),
			getAantal(),
			getAantal() == 1 ? "stuk" : "stuks");
	}

	@Override
	public String getWerkwoord()
	{
		return "gegeten";
	}

	@Override
	public String getIcon()
	{
		return "🍏";
	}
}
