/*
 * Serializable request body with an email string and a ConsumerLoginPage. Both are null until set,
 * and the plain setters store them without checks.
 */
package nl.brabezo.digdag.servicecontract.model.auth;

import java.io.Serializable;

import nl.brabezo.digdag.servicecontract.model.oauth.ConsumerLoginPage;

public class GebruikersnaamRequest implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String email;

	private ConsumerLoginPage loginPage;

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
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
