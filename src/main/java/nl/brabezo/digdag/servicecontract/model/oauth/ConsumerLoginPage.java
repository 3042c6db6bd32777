/*
 * Enumerates login page variants, each carrying a Dutch display phrase that getName returns.
 */
package nl.brabezo.digdag.servicecontract.model.oauth;

public enum ConsumerLoginPage
{
	OUDERPORTAAL("het Digdag-ouderportaal"),
	MIDOFFICE("de Digdag-midoffice"),
	OPVANG("de Digdag-opvang"),
	OTHER("Digdag");
	
	private String name;

	private ConsumerLoginPage(String name)
	{
		this.name = name;
	}
	
	public String getName()
	{
		return name;
	}
}
