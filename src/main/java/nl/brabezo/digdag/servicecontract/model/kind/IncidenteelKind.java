package nl.brabezo.digdag.servicecontract.model.kind;

/**
 * Kind dat incidenteel opgevangen wordt; zie {@link KindBean}.
 */
public class IncidenteelKind extends KindPrimer
{
	private static final long serialVersionUID = 1L;
}
