package nl.brabezo.cobra.restcontract.versioning;

/**
 * Voegt ondersteuning voor versionering toe door uri, naam of type name van resources een specifieke versie te laten
 * bepalen.
 */
public interface VersioningProvider
{
	/**
	 * Ways a version is chosen: by path, resource name or type name.
	 */
	String PATH = "path";

	String RESOURCE_NAME = "resource-name";

	String RESOURCE_TYPE_NAME = "type-name";
}
