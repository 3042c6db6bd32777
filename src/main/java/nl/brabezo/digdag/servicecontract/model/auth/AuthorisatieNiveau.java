/*
 * Five levels, each ranked by an int where a smaller number means a higher level.
 */
package nl.brabezo.digdag.servicecontract.model.auth;

public enum AuthorisatieNiveau
{
	ROOT(0), APP(1), CB(2), LM(3), REST(4);

	private int level;

	AuthorisatieNiveau(int level)
	{
		this.level = level;
	}

	public int getLevel()
	{
		return level;
	}

	/**
	 * An instance method that ignores this. It returns the constant with the lowest level number,
	 * or null for an empty iterable. For example, [LM, APP, CB] gives APP.
	 */
	public AuthorisatieNiveau findHoogste(Iterable<AuthorisatieNiveau> niveaus)
	{
		AuthorisatieNiveau ret = null;

		for (AuthorisatieNiveau curNiveau : niveaus)
			if (ret == null || curNiveau.hogerDan(ret))
				ret = curNiveau;

		return ret;
	}

	/**
	 * A lower level number means a higher authorisation.
	 */
	public boolean hogerDan(AuthorisatieNiveau other)
	{
		return getLevel() < other.getLevel();
	}
}
