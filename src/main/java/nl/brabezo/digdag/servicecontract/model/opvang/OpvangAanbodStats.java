/*
 * Adds four account percentages to the fields inherited from OpvangAanbodPrimer, so one object
 * carries both the offering's identification and its statistics. Each value is a BigDecimal stored
 * and returned as given, without checks or rounding.
 */
package nl.brabezo.digdag.servicecontract.model.opvang;

import java.math.BigDecimal;

public class OpvangAanbodStats extends OpvangAanbodPrimer
{

	private static final long serialVersionUID = 1L;

	/**
	 * May be null until set. Nothing here keeps the three parent-related percentages summing to
	 * any total.
	 */
	private BigDecimal percentageOuderAccountsAangemaakt;

	private BigDecimal percentageOuderAccountsNietAangemaakt;

	private BigDecimal percentageOudersWilGeenAccount;

	private BigDecimal percentageMedewerkerAccountsAangemaakt;

	public BigDecimal getPercentageOuderAccountsAangemaakt()
	{
		return percentageOuderAccountsAangemaakt;
	}

	public void setPercentageOuderAccountsAangemaakt(
			BigDecimal percentageOuderAccountsAangemaakt)
	{
		this.percentageOuderAccountsAangemaakt =
			percentageOuderAccountsAangemaakt;
	}

	public BigDecimal getPercentageOuderAccountsNietAangemaakt()
	{
		return percentageOuderAccountsNietAangemaakt;
	}

	public void setPercentageOuderAccountsNietAangemaakt(
			BigDecimal percentageOuderAccountsNietAangemaakt)
	{
		this.percentageOuderAccountsNietAangemaakt =
			percentageOuderAccountsNietAangemaakt;
	}

	public BigDecimal getPercentageOudersWilGeenAccount()
	{
		return percentageOudersWilGeenAccount;
	}

	public void setPercentageOudersWilGeenAccount(
			BigDecimal percentageOudersWilGeenAccount)
	{
		this.percentageOudersWilGeenAccount = percentageOudersWilGeenAccount;
	}

	public BigDecimal getPercentageMedewerkerAccountsAangemaakt()
	{
		return percentageMedewerkerAccountsAangemaakt;
	}

	public void setPercentageMedewerkerAccountsAangemaakt(
			BigDecimal percentageMedewerkerAccountsAangemaakt)
	{
		this.percentageMedewerkerAccountsAangemaakt =
			percentageMedewerkerAccountsAangemaakt;
	}

	/**
	 * Static accessor that only returns the serialVersionUID constant and reads no instance state.
	 */
	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}
}
