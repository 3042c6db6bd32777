/*
 * Extends KindPrimer with two long counts, contractueel and nietContractueel, kept as separate
 * fields. Both default to 0, and no total or consistency check is computed here.
 */
package nl.brabezo.digdag.servicecontract.model.kind;

public class SamengevoegdeKindAanwezigheid extends KindPrimer
{

	private static final long serialVersionUID = 1L;

	private long contractueel;

	private long nietContractueel;

	public long getContractueel()
	{
		return contractueel;
	}

	public void setContractueel(long contractueel)
	{
		this.contractueel = contractueel;
	}

	public long getNietContractueel()
	{
		return nietContractueel;
	}

	public void setNietContractueel(long nietContractueel)
	{
		this.nietContractueel = nietContractueel;
	}

}
