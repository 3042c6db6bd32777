/*
 * A checked exception that carries an ErrorReport next to its message. The report is stored as
 * given and is read back through getErrorReport.
 */
package nl.brabezo.digdag.ouder.exception;

import nl.brabezo.cobra.restcontract.model.ErrorReport;

public class OuderException extends Exception
{

	private static final long	serialVersionUID	= 1L;

	private ErrorReport			errorReport;

	public OuderException(String message, ErrorReport errorReport)
	{
		super(message);
		this.errorReport = errorReport;
	}

	public ErrorReport getErrorReport()
	{
		return errorReport;
	}
}
