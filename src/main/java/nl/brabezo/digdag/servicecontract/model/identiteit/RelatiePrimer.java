/*
 * Adds an account flag, a debtor number and a payment reliability rating to
 * IdentiteitLinkedPrimer, with defaults true, null and NEUTRAAL.
 */
package nl.brabezo.digdag.servicecontract.model.identiteit;

public class RelatiePrimer extends IdentiteitLinkedPrimer
{
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive with default true, so a new relation counts as wanting an account unless set to
	 * false.
	 */
	private boolean wilAccount = true;

	private String debiteurNummer;

	private Betaalbetrouwbaarheid betaalbetrouwbaarheid = Betaalbetrouwbaarheid.NEUTRAAL;

	public RelatiePrimer()
	{
	}

	/**
	 * Copies through the parent constructor and then takes the source's "self" link; the source
	 * must not be null, because getLink is called on it.
	 */
	public RelatiePrimer(RelatiePrimer relatiePrimer)
	{
		super(relatiePrimer);
		// This constructor does not copy wilAccount, debiteurNummer or betaalbetrouwbaarheid
		// itself, so the new instance holds the field defaults unless the parent constructor sets
		// them.
		setLink(relatiePrimer.getLink("self"));
	}

	public boolean isWilAccount()
	{
		return wilAccount;
	}

	public void setWilAccount(boolean wilAccount)
	{
		this.wilAccount = wilAccount;
	}

	public String getDebiteurNummer()
	{
		return debiteurNummer;
	}

	public void setDebiteurNummer(String debiteurNummer)
	{
		this.debiteurNummer = debiteurNummer;
	}

	public Betaalbetrouwbaarheid getBetaalbetrouwbaarheid()
	{
		return betaalbetrouwbaarheid;
	}

	public void setBetaalbetrouwbaarheid(Betaalbetrouwbaarheid betaalbetrouwbaarheid)
	{
		this.betaalbetrouwbaarheid = betaalbetrouwbaarheid;
	}
}
