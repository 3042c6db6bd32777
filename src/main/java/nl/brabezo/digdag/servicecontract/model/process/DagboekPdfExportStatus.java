package nl.brabezo.digdag.servicecontract.model.process;

/**
 * Status van de PDF Export van het dagboek van een kind.
 */
public enum DagboekPdfExportStatus
{
	/**
	 * NONE: Geen PDF export gedaan.
	 */
	NONE,

	/**
	 * PROCESSING: Aan het verzenden naar DocRaptor of al verzonden, maar
	 * wachten op callback.
	 */
	PROCESSING,

	/**
	 * FAILED: Het verzenden is misgelukt.
	 */
	FAILED,

	/**
	 * DONE: De PDF export is klaar.
	 */
	DONE,
}
