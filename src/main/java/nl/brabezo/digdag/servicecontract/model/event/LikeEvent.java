/*
 * An event type that adds no fields or behaviour to AbstractEvent.
 */
package nl.brabezo.digdag.servicecontract.model.event;

public class LikeEvent extends AbstractEvent
{

	private static final long serialVersionUID = 1L;

}
