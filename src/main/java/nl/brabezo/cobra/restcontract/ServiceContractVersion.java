package nl.brabezo.cobra.restcontract;

/**
 * Versie van het servicecontract.
 */
public final class ServiceContractVersion
{
	/**
	 * Keep in step with NUMBER, as "v" followed by the number.
	 */
	public static final String NAME = "v15";

	public static final int NUMBER = 15;
}
