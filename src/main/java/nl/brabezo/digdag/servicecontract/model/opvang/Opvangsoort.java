/*
 * An OrganisatieLinkable that exposes its code through Codeerbaar; the code has no setter and is
 * only read.
 */
package nl.brabezo.digdag.servicecontract.model.opvang;

import nl.brabezo.digdag.servicecontract.model.Codeerbaar;
import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;

public class Opvangsoort extends OrganisatieLinkable implements Codeerbaar
{
	private static final long serialVersionUID = 1L;

	private String code;

	@Override
	public String getCode()
	{
		return code;
	}
}
