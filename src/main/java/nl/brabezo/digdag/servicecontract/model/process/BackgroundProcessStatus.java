package nl.brabezo.digdag.servicecontract.model.process;

/**
 * Status van een achtergrond verwerking.
 */
public enum BackgroundProcessStatus
{
	/**
	 * ABANDONED: Er kan geen nieuwe job meer gestart worden met dezelfde
	 * parameters als een job die abandoned is. Bedoeld om te voorkomen dat deze
	 * job blijft bestaan en telkens opnieuw en opnieuw gestart wordt. Een
	 * andere job mag gelijktijdig werken op dezelfde data.
	 */
	ABANDONED,

	/**
	 * COMPLETED: De job is succesvol afgerond.
	 */
	COMPLETED,

	/**
	 * FAILED: De job is mislukt, maar er kan een nieuwe job met dezelfde
	 * parameters gestart worden.
	 */
	FAILED,

	/**
	 * STARTED: De job is al gestart dus er kan geen nieuwe job gestart worden
	 * met dezelfde parameters.
	 */
	STARTED,

	/**
	 * STARTING: De job is aan het starten, dus er kan geen nieuwe job gestart
	 * worden met dezelfde parameters.
	 */
	STARTING,

	/**
	 * STOPPED: De job is gestart maar via handmatige interactie gestopt.
	 */
	STOPPED,

	/**
	 * STOPPING: De job is gestart maar wordt via handmatige interactie gestopt.
	 */
	STOPPING,
}
