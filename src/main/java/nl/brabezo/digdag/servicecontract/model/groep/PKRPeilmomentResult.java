/*
 * Serializable result for one peilmoment window, from peilmomentVanaf up to peilmomentTm. It holds
 * a list of child counts per age slot, a required number as an int, an explanation text and
 * overlap details. Apart from the accessors, getLeeftijdsOpbouwAlsString turns the count list into
 * readable lines.
 */
package nl.brabezo.digdag.servicecontract.model.groep;

import java.io.Serializable;
import java.util.List;

import org.joda.time.DateTime;

public class PKRPeilmomentResult implements Serializable
{
	private static final long serialVersionUID = 1L;

	private boolean heeftOverlap;

	private String overlapToelichting;

	private DateTime peilmomentVanaf;

	private DateTime peilmomentTm;

	private List<Integer> kinderenAanwezig;

	private int aantalPMersBenodigd;

	private String toelichting;

	/**
	 * With this constructor every field stays at its default: heeftOverlap is false,
	 * aantalPMersBenodigd is 0 and every reference is null.
	 */
	public PKRPeilmomentResult()
	{
	}

	/**
	 * Does not touch heeftOverlap or overlapToelichting, so they stay false and null until their
	 * setters are called.
	 */
	public PKRPeilmomentResult(DateTime peilmomentVanaf, DateTime peilmomentTm, List<Integer> kinderenAanwezig,
			int aantalPMersBenodigd, String toelichting)
	{
		this.peilmomentVanaf = peilmomentVanaf;
		this.peilmomentTm = peilmomentTm;
		this.kinderenAanwezig = kinderenAanwezig;
		this.aantalPMersBenodigd = aantalPMersBenodigd;
		this.toelichting = toelichting;
	}

	public DateTime getPeilmomentVanaf()
	{
		return peilmomentVanaf;
	}

	public void setPeilmomentVanaf(DateTime peilmomentVanaf)
	{
		this.peilmomentVanaf = peilmomentVanaf;
	}

	public DateTime getPeilmomentTm()
	{
		return peilmomentTm;
	}

	public void setPeilmomentTm(DateTime peilmomentTm)
	{
		this.peilmomentTm = peilmomentTm;
	}

	public List<Integer> getKinderenAanwezig()
	{
		return kinderenAanwezig;
	}

	public void setKinderenAanwezig(List<Integer> kinderenAanwezig)
	{
		this.kinderenAanwezig = kinderenAanwezig;
	}

	public int getAantalPMersBenodigd()
	{
		return aantalPMersBenodigd;
	}

	public void setAantalPMersBenodigd(int aantalPMersBenodigd)
	{
		this.aantalPMersBenodigd = aantalPMersBenodigd;
	}

	public String getToelichting()
	{
		return toelichting;
	}

	public void setToelichting(String toelichting)
	{
		this.toelichting = toelichting;
	}

	public boolean isHeeftOverlap()
	{
		return heeftOverlap;
	}

	public void setHeeftOverlap(boolean heeftOverlap)
	{
		this.heeftOverlap = heeftOverlap;
	}

	/**
	 * The list index is the age slot: 0 to 3 stand for single ages, 4 for 4-tot-8 and 5 for
	 * 8-tot-13. Slots with a count of zero or less are skipped. For example, [0,2,0,0,3,0] yields
	 * "Aantal 1-jarigen: 2\nAantal 4-tot-8-jarigen: 3\n". kinderenAanwezig must be set before this
	 * is called.
	 */
	public String getLeeftijdsOpbouwAlsString()
	{
		StringBuilder leeftijdsOpbouw = new StringBuilder();
		for (int i = 0; i < kinderenAanwezig.size(); i++)
		{
			int aantal = kinderenAanwezig.get(i);
			if (aantal > 0)
			{
				leeftijdsOpbouw.append("Aantal ");
				// Slots 0 to 3 print the index itself as the age.
				if (i <= 3)
				{
					leeftijdsOpbouw.append(i).append("-jarigen: ").append(aantal);
				}
				else if (i == 4)
				{
					leeftijdsOpbouw.append("4-tot-8-jarigen: ").append(aantal);
				}
				else if (i == 5)
				{
					leeftijdsOpbouw.append("8-tot-13-jarigen: ").append(aantal);
				}
				// Each non-zero slot ends its own line, so the result ends with a newline whenever
				// any slot is counted.
				leeftijdsOpbouw.append("\n");
			}
		}
		return leeftijdsOpbouw.toString();
	}

	public String getOverlapToelichting()
	{
		return overlapToelichting;
	}

	public void setOverlapToelichting(String overlapToelichting)
	{
		this.overlapToelichting = overlapToelichting;
	}
}
