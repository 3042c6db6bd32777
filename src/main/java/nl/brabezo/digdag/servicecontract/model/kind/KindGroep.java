/*
 * Group placement of a child that also carries an OpvangOvereenkomstPrimer reference, held as a
 * plain settable field.
 */
package nl.brabezo.digdag.servicecontract.model.kind;

public class KindGroep extends KindGroepPrimer
{
	private static final long serialVersionUID = 1L;

	private OpvangOvereenkomstPrimer opvangOvereenkomst;

	@Override
	public String toOmschrijving()
	{
		return null;
	}

	public OpvangOvereenkomstPrimer getOpvangOvereenkomst()
	{
		return opvangOvereenkomst;
	}

	public void setOpvangOvereenkomst(OpvangOvereenkomstPrimer opvangOvereenkomst)
	{
		this.opvangOvereenkomst = opvangOvereenkomst;
	}
}
