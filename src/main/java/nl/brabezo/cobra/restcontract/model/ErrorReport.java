package nl.brabezo.cobra.restcontract.model;

import java.io.Serializable;

/**
 * Body van een foutantwoord van de server, bijvoorbeeld {"applicationError":"PDF_EXPORT_TOO_RECENT"}.
 */
public class ErrorReport implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * De naam van de applicatiefout; null als de server er geen meegeeft.
	 */
	private String applicationError;

	public String getApplicationError()
	{
		return applicationError;
	}

	public void setApplicationError(String applicationError)
	{
		this.applicationError = applicationError;
	}
}
