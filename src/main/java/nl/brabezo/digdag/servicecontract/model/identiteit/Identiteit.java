package nl.brabezo.digdag.servicecontract.model.identiteit;

import java.util.ArrayList;
import java.util.List;

import nl.brabezo.digdag.servicecontract.model.auth.AccountStatus;
import nl.brabezo.digdag.servicecontract.model.auth.AuthorisatieNiveau;
import nl.brabezo.digdag.servicecontract.model.auth.UitnodigingStatus;
import nl.brabezo.digdag.servicecontract.model.event.EventOntvanger;
import nl.brabezo.digdag.servicecontract.model.integration.Afbeeldbaar;
import nl.brabezo.digdag.servicecontract.model.integration.UploadedFile;
import nl.brabezo.digdag.servicecontract.model.kind.KindPrimer;

import org.joda.time.DateTime;

/**
 * Identiteit modelleert persoon die uniek is binnen een organisatie
 */
public class Identiteit extends IdentiteitPrimer implements Contacteerbaar, EventOntvanger, Afbeeldbaar,
		Adresseerbaar, IdentiteitMetAccount
{
	private static final long serialVersionUID = 1L;

	/**
	 * Both lists start empty, so the getters return null only after a setter was given null.
	 */
	private List<Contactgegeven> contactgegevens = new ArrayList<>();

	private List<Adres> adressen = new ArrayList<>();

	private RelatiePrimer relatie;

	private KindPrimer kind;

	private UploadedFile pasfoto;

	/**
	 * Verschillende geconfigureerde rechten
	 */
	private AuthorisatieNiveau authorisatieNiveau;

	/**
	 * Each role object is held apart from the functies list; setting one does not change
	 * getFuncties().
	 */
	private PedagogischMedewerker pedagogischMedewerker;

	private LocatieManager locatieManager;

	private ContractBeheerder contractBeheerder;

	private ApplicatieBeheerder applicatieBeheerder;

	/**
	 * The label and value fields are stored independently; nothing here keeps a label and its
	 * value in step.
	 */
	private String labelVeld1;

	private String waardeVeld1;

	private String labelVeld2;

	private String waardeVeld2;

	private String labelVeld3;

	private String waardeVeld3;

	/**
	 * These account fields mirror those on Medewerker, so both can be handled through
	 * IdentiteitMetAccount.
	 */
	private AccountStatus accountStatus;

	private UitnodigingStatus uitnodigingStatus;

	private DateTime accountMutatie;

	private DateTime uitnodigingMutatie;

	/**
	 * Kept apart from the functies list; nothing here checks that it is a functie whose isSysteem
	 * is true.
	 */
	private IdentiteitFunctie systeemFunctie;

	/**
	 * Constructor
	 */
	public Identiteit()
	{
	}

	/**
	 * Haal de contactgegevens op
	 * 
	 * @return contactgegevens
	 */
	@Override
	public List<Contactgegeven> getContactgegevens()
	{
		return contactgegevens;
	}

	/**
	 * Zet de contactgegevens
	 * 
	 * @param contactgegevens
	 */
	public void setContactgegevens(List<Contactgegeven> contactgegevens)
	{
		// Stores the given list itself, so later changes made by the caller show through here.
		this.contactgegevens = contactgegevens;
	}

	/**
	 * Haal de telefoonnummers op
	 * 
	 * @return telefoonnummers
	 */
	public List<Contactgegeven> getTelefoonnummers()
	{
		// Null when there are no contact details at all, and an empty list when none is a
		// telephone.
		return getContactgegevensVanType(TypeContactgegeven.Telefoon);
	}

	/**
	 * @return eerste adres
	 */
	public Adres getEersteAdres()
	{
		// Null for an empty list. If setAdressen was given null, getAdressen().size() throws.
		return getAdressen().size() > 0 ? getAdressen().get(0) : null;
	}

	/**
	 * Haal adressen op
	 * 
	 * @return adressen
	 */
	@Override
	public List<Adres> getAdressen()
	{
		return adressen;
	}

	/**
	 * Zet adressen
	 * 
	 * @param adressen
	 *            de adressen
	 */
	public void setAdressen(List<Adres> adressen)
	{
		this.adressen = adressen;
	}

	/**
	 * Haal het standaard of eerste emailadres op.
	 * 
	 * @return standaard of eerste emailadres
	 */
	public Contactgegeven getEersteEmailadres()
	{
		// Null when there are no contact details at all, and an empty list when none is an email;
		// both return null below.
		List<Contactgegeven> curGegevens = getContactgegevensVanType(TypeContactgegeven.Email);

		if (curGegevens == null || curGegevens.size() == 0)
			return null;
		for (Contactgegeven contactgegeven : curGegevens)
		{
			// A standaard entry wins over list order, otherwise the first email in list order is
			// returned. Every soort must be non-null here.
			if (contactgegeven.getSoort().isStandaardVanType())
			{
				return contactgegeven;
			}
		}
		return curGegevens.size() > 0 ? curGegevens.get(0) : null;
	}

	/**
	 * Zet het standaard of eerste emailadres.
	 * 
	 * @param gegeven
	 *            de standaard of eerste email
	 */
	public void setEersteEmailadres(Contactgegeven gegeven)
	{
		// An entry already in the list is moved to the front rather than added twice. Whether it is
		// returned first still depends on its standaard flag.
		if (contactgegevens.contains(gegeven))
			contactgegevens.remove(gegeven);
		contactgegevens.add(0, gegeven);
	}

	/**
	 * @return standaard eerste telefoonnummer
	 */
	public Contactgegeven getEersteTelefoonnummer()
	{
		List<Contactgegeven> curGegevens = getContactgegevensVanType(TypeContactgegeven.Telefoon);

		if (curGegevens == null || curGegevens.size() == 0)
			return null;

		for (Contactgegeven contactgegeven : curGegevens)
		{
			// Same rule as for email: a standaard entry wins, otherwise the first telephone in
			// list order.
			if (contactgegeven.getSoort().isStandaardVanType())
			{
				return contactgegeven;
			}
		}

		return curGegevens.size() > 0 ? curGegevens.get(0) : null;
	}

	/**
	 * @param type
	 *            type
	 * @return lijst van gegevens van een bepaald type.
	 */
	public List<Contactgegeven> getContactgegevensVanType(TypeContactgegeven type)
	{
		List<Contactgegeven> gegevens = getContactgegevens();

		// Stays null when there are no contact details, so callers must handle both null and an
		// empty list.
		List<Contactgegeven> ret = null;

		if (gegevens != null && gegevens.size() != 0)
		{
			ret = new ArrayList<>();
			for (Contactgegeven contactgegeven : gegevens)
			{
				// Null entries are skipped. Every other entry needs a soort with a non-null type,
				// or this throws.
				if (contactgegeven != null && contactgegeven.getSoort().getType().equals(type))
				{
					ret.add(contactgegeven);
				}
			}
		}

		return ret;
	}

	/**
	 * @return relatie
	 */
	public RelatiePrimer getRelatie()
	{
		return relatie;
	}

	/**
	 * @param relatie
	 *            relatie
	 */
	public void setRelatie(RelatiePrimer relatie)
	{
		this.relatie = relatie;
	}

	/**
	 * @return kind
	 */
	public KindPrimer getKind()
	{
		return kind;
	}

	/**
	 * @param kind
	 *            kind
	 */
	public void setKind(KindPrimer kind)
	{
		this.kind = kind;
	}

	/**
	 * @return pasfoto van de identiteit
	 */
	public UploadedFile getPasfoto()
	{
		return pasfoto;
	}

	/**
	 * @param pasfoto
	 *            pasfoto
	 */
	public void setPasfoto(UploadedFile pasfoto)
	{
		this.pasfoto = pasfoto;
	}

	/**
	 * The pasfoto doubles as the picture exposed through Afbeeldbaar.
	 */
	@Override
	public UploadedFile getAfbeelding()
	{
		return getPasfoto();
	}

	/**
	 * @return authorisatieNiveau
	 */
	public AuthorisatieNiveau getAuthorisatieNiveau()
	{
		return authorisatieNiveau;
	}

	/**
	 * @param authorisatieNiveau
	 *            authorisatieNiveau
	 */
	public void setAuthorisatieNiveau(AuthorisatieNiveau authorisatieNiveau)
	{
		this.authorisatieNiveau = authorisatieNiveau;
	}

	/**
	 * @return pedagogischMedewerker
	 */
	public PedagogischMedewerker getPedagogischMedewerker()
	{
		return pedagogischMedewerker;
	}

	/**
	 * @param pedagogischMedewerker
	 *            pedagogischMedewerker
	 */
	public void setPedagogischMedewerker(PedagogischMedewerker pedagogischMedewerker)
	{
		this.pedagogischMedewerker = pedagogischMedewerker;
	}

	/**
	 * @return locatieManager
	 */
	public LocatieManager getLocatieManager()
	{
		return locatieManager;
	}

	/**
	 * @param locatieManager
	 *            locatieManager
	 */
	public void setLocatieManager(LocatieManager locatieManager)
	{
		this.locatieManager = locatieManager;
	}

	/**
	 * @return contractBeheerder
	 */
	public ContractBeheerder getContractBeheerder()
	{
		return contractBeheerder;
	}

	/**
	 * @param contractBeheerder
	 *            contractBeheerder
	 */
	public void setContractBeheerder(ContractBeheerder contractBeheerder)
	{
		this.contractBeheerder = contractBeheerder;
	}

	/**
	 * @return applicatieBeheerder
	 */
	public ApplicatieBeheerder getApplicatieBeheerder()
	{
		return applicatieBeheerder;
	}

	/**
	 * @param applicatieBeheerder
	 *            applicatieBeheerder
	 */
	public void setApplicatieBeheerder(ApplicatieBeheerder applicatieBeheerder)
	{
		this.applicatieBeheerder = applicatieBeheerder;
	}

	/**
	 * @return labelVeld1
	 */
	public String getLabelVeld1()
	{
		return labelVeld1;
	}

	/**
	 * @param labelVeld1
	 *            labelVeld1
	 */
	public void setLabelVeld1(String labelVeld1)
	{
		this.labelVeld1 = labelVeld1;
	}

	/**
	 * @return waardeVeld1
	 */
	public String getWaardeVeld1()
	{
		return waardeVeld1;
	}

	/**
	 * @param waardeVeld1
	 *            waardeVeld1
	 */
	public void setWaardeVeld1(String waardeVeld1)
	{
		this.waardeVeld1 = waardeVeld1;
	}

	/**
	 * @return labelVeld2
	 */
	public String getLabelVeld2()
	{
		return labelVeld2;
	}

	/**
	 * @param labelVeld2
	 *            labelVeld2
	 */
	public void setLabelVeld2(String labelVeld2)
	{
		this.labelVeld2 = labelVeld2;
	}

	/**
	 * @return waardeVeld2
	 */
	public String getWaardeVeld2()
	{
		return waardeVeld2;
	}

	/**
	 * @param waardeVeld2
	 *            waardeVeld2
	 */
	public void setWaardeVeld2(String waardeVeld2)
	{
		this.waardeVeld2 = waardeVeld2;
	}

	/**
	 * @return labelVeld3
	 */
	public String getLabelVeld3()
	{
		return labelVeld3;
	}

	/**
	 * @param labelVeld3
	 *            labelVeld3
	 */
	public void setLabelVeld3(String labelVeld3)
	{
		this.labelVeld3 = labelVeld3;
	}

	/**
	 * @return waardeVeld3
	 */
	public String getWaardeVeld3()
	{
		return waardeVeld3;
	}

	/**
	 * @param waardeVeld3
	 *            the waardeVeld3 to set
	 */
	public void setWaardeVeld3(String waardeVeld3)
	{
		this.waardeVeld3 = waardeVeld3;
	}

	@Override
	public AccountStatus getAccountStatus()
	{
		return accountStatus;
	}

	@Override
	public void setAccountStatus(AccountStatus accountStatus)
	{
		this.accountStatus = accountStatus;
	}

	@Override
	public UitnodigingStatus getUitnodigingStatus()
	{
		return uitnodigingStatus;
	}

	@Override
	public void setUitnodigingStatus(UitnodigingStatus uitnodigingStatus)
	{
		this.uitnodigingStatus = uitnodigingStatus;
	}

	@Override
	public DateTime getAccountMutatie()
	{
		return accountMutatie;
	}

	@Override
	public void setAccountMutatie(DateTime accountMutatie)
	{
		this.accountMutatie = accountMutatie;
	}

	@Override
	public DateTime getUitnodigingMutatie()
	{
		return uitnodigingMutatie;
	}

	@Override
	public void setUitnodigingMutatie(DateTime uitnodigingMutatie)
	{
		this.uitnodigingMutatie = uitnodigingMutatie;
	}

	/**
	 * @return de systeemFunctie
	 */
	public IdentiteitFunctie getSysteemFunctie()
	{
		return systeemFunctie;
	}

	/**
	 * @param systeemFunctie
	 *            de systeemFunctie om op te slaan
	 */
	public void setSysteemFunctie(IdentiteitFunctie systeemFunctie)
	{
		this.systeemFunctie = systeemFunctie;
	}
}
