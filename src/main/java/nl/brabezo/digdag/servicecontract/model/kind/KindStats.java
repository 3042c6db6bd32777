/*
 * Extends KindPrimer with three long counters, verhalen, fotos and dagritmes, so child data and
 * its counts travel together. The counters default to 0 and are only set by callers, never
 * computed here.
 */
package nl.brabezo.digdag.servicecontract.model.kind;

public class KindStats extends KindPrimer
{

	private static final long serialVersionUID = 1L;

	private long verhalen;

	private long fotos;

	private long dagritmes;

	public long getVerhalen()
	{
		return verhalen;
	}

	public void setVerhalen(long verhalen)
	{
		this.verhalen = verhalen;
	}

	public long getFotos()
	{
		return fotos;
	}

	public void setFotos(long fotos)
	{
		this.fotos = fotos;
	}

	public long getDagritmes()
	{
		return dagritmes;
	}

	public void setDagritmes(long dagritmes)
	{
		this.dagritmes = dagritmes;
	}

}
