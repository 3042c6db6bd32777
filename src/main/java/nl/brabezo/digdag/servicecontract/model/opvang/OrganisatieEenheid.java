/*
 * Extends OrganisatieEenheidPrimer with a parent unit in onderdeelVan, child units in omvat, and
 * two sets of DigDagModuleKey values. The collections start empty and the getters return them
 * live. Nothing here keeps parent and child links consistent with each other.
 */
package nl.brabezo.digdag.servicecontract.model.opvang;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OrganisatieEenheid extends OrganisatieEenheidPrimer
{

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until setOnderdeelVan is called.
	 */
	private OrganisatieEenheidPrimer onderdeelVan;

	private List<OrganisatieEenheidPrimer> omvat =
		new ArrayList<OrganisatieEenheidPrimer>();

	/**
	 * A set, so each module key appears at most once. The two module sets are filled
	 * independently, and nothing here derives one from the other.
	 */
	private Set<DigDagModuleKey> afgenomenModules =
		new HashSet<DigDagModuleKey>();

	private Set<DigDagModuleKey> directAfgenomenModules =
		new HashSet<DigDagModuleKey>();

	public OrganisatieEenheidPrimer getOnderdeelVan()
	{
		return onderdeelVan;
	}

	public void setOnderdeelVan(OrganisatieEenheidPrimer onderdeelVan)
	{
		this.onderdeelVan = onderdeelVan;
	}

	public List<OrganisatieEenheidPrimer> getOmvat()
	{
		return omvat;
	}

	public void setOmvat(List<OrganisatieEenheidPrimer> omvat)
	{
		this.omvat = omvat;
	}

	@Override
	public String toOmschrijving()
	{
		return getNaam();
	}

	public Set<DigDagModuleKey> getAfgenomenModules()
	{
		return afgenomenModules;
	}

	public void setAfgenomenModules(Set<DigDagModuleKey> afgenomenModules)
	{
		this.afgenomenModules = afgenomenModules;
	}

	public Set<DigDagModuleKey> getDirectAfgenomenModules()
	{
		return directAfgenomenModules;
	}

	public void setDirectAfgenomenModules(
			Set<DigDagModuleKey> directAfgenomenModules)
	{
		this.directAfgenomenModules = directAfgenomenModules;
	}

}
