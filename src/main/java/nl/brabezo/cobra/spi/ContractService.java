package nl.brabezo.cobra.spi;

/**
 * Een servicecontract: de versie, het modelpackage en de vertaling tussen modelklassen en hun korte
 * namen (zoals "kind.Kind"). Implementaties worden via {@link java.util.ServiceLoader} gevonden.
 */
public interface ContractService
{
	public Class<?> getVersionClass();

	public int getVersion();

	public boolean containsType(Class<?> type);

	/**
	 * @return de modelklasse bij een naam relatief aan het modelpackage, of null als die niet bestaat
	 */
	public Class<?> resolveModelClass(String name);

	/**
	 * @return de naam relatief aan het modelpackage, of null als het type niet in dit contract zit
	 */
	public String resolveName(Class<?> type);

	public String getBasePackage();

	public String getModelPackage();

	/**
	 * @return of een permissie op categorie base ook categorie check dekt
	 */
	public boolean implies(String base, String check);

	public String getMediaType();

	/**
	 * @return het contract waarop dit contract voortbouwt, of null
	 */
	public ContractService getBase();
}
