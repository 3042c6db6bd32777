/*
 * A logout failure that takes only a message. Its constructor always builds a new ErrorReport
 * whose application error is the name of DigDagError.UNKNOWN, so getErrorReport never returns
 * null.
 */
package nl.brabezo.digdag.ouder.exception;

import nl.brabezo.cobra.restcontract.model.ErrorReport;
import nl.brabezo.digdag.servicecontract.model.DigDagError;

public class OuderLogoutException extends OuderException
{
	private static final long serialVersionUID = 1L;

	public OuderLogoutException(String msg)
	{
		super(msg, newErrorReport());
		
	}

	private static ErrorReport newErrorReport() {
		ErrorReport errorReport = new ErrorReport();
		errorReport.setApplicationError(DigDagError.UNKNOWN.name());
		return errorReport;
	}

}
