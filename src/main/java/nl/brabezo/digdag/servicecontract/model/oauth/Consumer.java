/*
 * Plain data holder on top of OrganisatieLinkable for an OAuth consumer. It keeps a display name,
 * a connect URI and a ConsumerLoginPage value, each read and written through a getter/setter pair
 * with no checks.
 */
package nl.brabezo.digdag.servicecontract.model.oauth;

import nl.brabezo.digdag.servicecontract.model.OrganisatieLinkable;

public class Consumer extends OrganisatieLinkable
{
	private static final long serialVersionUID = 1L;

	private String displayName;

	private String connectURI;

	/**
	 * Stays null until setLoginPage is called; no default variant is chosen.
	 */
	private ConsumerLoginPage loginPage;

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public String getConnectURI()
	{
		return connectURI;
	}

	public void setConnectURI(String connectURI)
	{
		this.connectURI = connectURI;
	}

	public ConsumerLoginPage getLoginPage()
	{
		return loginPage;
	}

	public void setLoginPage(ConsumerLoginPage loginPage)
	{
		this.loginPage = loginPage;
	}

}
