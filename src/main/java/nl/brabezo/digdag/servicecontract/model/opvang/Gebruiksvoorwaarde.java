/*
 * Holds a text and the date-time from which it applies. getSamenvatting derives a summary from
 * that text by cutting it to at most 100 characters, including a trailing "...".
 */
package nl.brabezo.digdag.servicecontract.model.opvang;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;

import org.joda.time.DateTime;

public class Gebruiksvoorwaarde extends OrganisatieLinkable
{

	private static final long serialVersionUID = 1L;

	private String tekst;

	private DateTime geldigVanaf;

	public Gebruiksvoorwaarde()
	{
	}

	public String getTekst()
	{
		return tekst;
	}

	public void setTekst(String tekst)
	{
		this.tekst = tekst;
	}

	public DateTime getGeldigVanaf()
	{
		return geldigVanaf;
	}

	public void setGeldigVanaf(DateTime geldigVanaf)
	{
		this.geldigVanaf = geldigVanaf;
	}

	public String getSamenvatting()
	{
		return truncate(getTekst(), 100, "...");
	}

	/**
	 * Returns source unchanged when it is null or no longer than maxLength. Otherwise it keeps
	 * enough characters that the kept part plus cutoffReplacement is exactly maxLength long: 120
	 * characters with max 100 and "..." give the first 97 plus "...". If the replacement alone
	 * fills maxLength (max 3 with "..."), only the replacement is returned.
	 */
	public static String truncate(String source, int maxLength,
			String cutoffReplacement)
	{
		if (source != null && source.length() > maxLength)
		{
			int cutoffLength = maxLength;

			if (cutoffReplacement != null)
				cutoffLength -= cutoffReplacement.length();

			if (cutoffLength <= 0)
			{
				if (cutoffReplacement != null)
					source = cutoffReplacement;
			}
			else
			{
				if (cutoffReplacement != null)
				{
					source =
						source.substring(0, cutoffLength) + cutoffReplacement;
				}
				else
				{
					source = source.substring(0, cutoffLength);
				}
			}
		}

		return source;
	}
}
