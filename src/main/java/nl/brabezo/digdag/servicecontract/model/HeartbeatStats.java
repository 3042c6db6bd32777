/*
 * Carries a set of counters for an organisational unit, reusing the unit fields inherited from
 * OrganisatieEenheidPrimer and adding one long per counted item. It is a plain holder: every
 * setter stores its argument unchanged and every getter returns it, with no checks or derived
 * values between them.
 */
package nl.brabezo.digdag.servicecontract.model;

import nl.brabezo.digdag.servicecontract.model.opvang.OrganisatieEenheidPrimer;

public class HeartbeatStats extends OrganisatieEenheidPrimer
{
	private static final long serialVersionUID = 1L;

	/**
	 * All counters are primitive longs, so an unset counter reads as zero and cannot be told apart
	 * from a counted zero.
	 */
	private long verhalen;

	private long fotos;

	private long reacties;

	private long likes;

	private long berichten;

	private long presenties;

	private long dagritmes;

	private long locaties;

	private long kinderen;

	/**
	 * This counter is stored and exposed independently of kinderen; no relation between the two is
	 * computed here.
	 */
	private long partouKinderen;

	private long relaties;

	/**
	 * Nothing here ties relatiesMetAccount to relaties, or medewerkersMetAccount to medewerkers;
	 * any consistency between such pairs must come from whoever fills them.
	 */
	private long relatiesMetAccount;

	private long medewerkers;

	private long medewerkersMetAccount;

	public long getVerhalen()
	{
		return verhalen;
	}

	/**
	 * The setters accept any long, including negatives, because no range is enforced.
	 */
	public void setVerhalen(long verhalen)
	{
		this.verhalen = verhalen;
	}

	public long getFotos()
	{
		return fotos;
	}

	public void setFotos(long fotos)
	{
		this.fotos = fotos;
	}

	public long getReacties()
	{
		return reacties;
	}

	public void setReacties(long reacties)
	{
		this.reacties = reacties;
	}

	public long getLikes()
	{
		return likes;
	}

	public void setLikes(long likes)
	{
		this.likes = likes;
	}

	public long getBerichten()
	{
		return berichten;
	}

	public void setBerichten(long berichten)
	{
		this.berichten = berichten;
	}

	public long getPresenties()
	{
		return presenties;
	}

	public void setPresenties(long presenties)
	{
		this.presenties = presenties;
	}

	public long getDagritmes()
	{
		return dagritmes;
	}

	public void setDagritmes(long dagritmes)
	{
		this.dagritmes = dagritmes;
	}

	public long getLocaties()
	{
		return locaties;
	}

	public void setLocaties(long locaties)
	{
		this.locaties = locaties;
	}

	public long getKinderen()
	{
		return kinderen;
	}

	public void setKinderen(long kinderen)
	{
		this.kinderen = kinderen;
	}

	public long getPartouKinderen()
	{
		return partouKinderen;
	}

	public void setPartouKinderen(long partouKinderen)
	{
		this.partouKinderen = partouKinderen;
	}

	public long getRelaties()
	{
		return relaties;
	}

	public void setRelaties(long relaties)
	{
		this.relaties = relaties;
	}

	public long getRelatiesMetAccount()
	{
		return relatiesMetAccount;
	}

	public void setRelatiesMetAccount(long relatiesMetAccount)
	{
		this.relatiesMetAccount = relatiesMetAccount;
	}

	public long getMedewerkers()
	{
		return medewerkers;
	}

	public void setMedewerkers(long medewerkers)
	{
		this.medewerkers = medewerkers;
	}

	public long getMedewerkersMetAccount()
	{
		return medewerkersMetAccount;
	}

	public void setMedewerkersMetAccount(long medewerkersMetAccount)
	{
		this.medewerkersMetAccount = medewerkersMetAccount;
	}

}
