package nl.brabezo.digdag.servicecontract.model.identiteit;

/**
 * Extra statistieken toegekend aan een medewerker
 */
public class MedewerkerStats extends MedewerkerPrimer
{
	private static final long serialVersionUID = 1L;

	/**
	 * Plain counters that start at zero; the setters store any value as given, without range
	 * checks.
	 */
	private long verhalen;

	private long fotos;

	private long dagritmes;

	/**
	 * @return verhalen
	 */
	public long getVerhalen()
	{
		return verhalen;
	}

	/**
	 * @param verhalen
	 *            verhalen
	 */
	public void setVerhalen(long verhalen)
	{
		this.verhalen = verhalen;
	}

	/**
	 * @return fotos
	 */
	public long getFotos()
	{
		return fotos;
	}

	/**
	 * @param fotos
	 *            fotos
	 */
	public void setFotos(long fotos)
	{
		this.fotos = fotos;
	}

	/**
	 * @return dagritmes
	 */
	public long getDagritmes()
	{
		return dagritmes;
	}

	/**
	 * @param dagritmes
	 *            dagritmes
	 */
	public void setDagritmes(long dagritmes)
	{
		this.dagritmes = dagritmes;
	}
}
