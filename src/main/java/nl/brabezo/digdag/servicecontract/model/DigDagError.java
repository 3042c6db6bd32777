/*
 * Enumerates application error conditions, and each constant overrides toString to return its
 * Dutch message text instead of its name. resolve turns an ErrorReport into a constant by its
 * application error name, so the constant names, not the messages, form the matching key. Every
 * failed lookup falls back to UNKNOWN.
 */
package nl.brabezo.digdag.servicecontract.model;

import nl.brabezo.cobra.restcontract.model.ErrorReport;

/**
 * Each constant has its own body, which makes it an anonymous subclass, so compare with == or use
 * getDeclaringClass rather than getClass. ordinal() follows declaration order, so inserting a
 * constant shifts the ordinals of all later ones.
 */
public enum DigDagError
{
	GROEPSINDELING_DATA_OVERLAP
	{
		@Override
		public String toString()
		{
			// Because toString is overridden per constant, string concatenation or logging of a
			// constant prints this message, while name() still yields GROEPSINDELING_DATA_OVERLAP.
			return "De groepsindeling overlapt met een andere groepsindeling van dit kind";
		}
	},

	OVEREENKOMST_DATA_MATCHT_NIET_MET_GROEPSINDELING
	{
		@Override
		public String toString()
		{
			return "De data van de opvangovereenkomst matcht niet met die van de groep";
		}
	},

	OVEREENKOMST_ANDERE_LOCATIE_DAN_GROEP
	{
		@Override
		public String toString()
		{
			return "De opvangovereenkomst heeft een andere locatie dan de groep";
		}
	},

	OVEREENKOMST_NIET_GEVONDEN
	{
		@Override
		public String toString()
		{
			return "Kon geen passende opvangovereenkomst vinden";
		}
	},

	MEDEWERKER_HEEFT_GEEN_EMAIL
	{
		@Override
		public String toString()
		{
			return "De medewerker heeft geen e-mailadres waar de account gegevens naartoe gestuurd kunnen worden";
		}
	},

	GEBRUIKERNAAM_IN_GEBRUIK
	{
		@Override
		public String toString()
		{
			return "De gebruikersnaam is al in gebruik";
		}
	},

	REMOTE_ACCOUNT_IN_GEBRUIK
	{
		@Override
		public String toString()
		{
			return "Social login is al in gebruik binnen Digdag";
		}
	},

	ZWAK_WACHTWOORD
	{
		@Override
		public String toString()
		{
			return "Het gekozen wachtwoord is te zwak";
		}
	},

	GROEPSINDELING_GEBOORTEDATUM_VERPLICHT
	{
		@Override
		public String toString()
		{
			return "Om een kind op een groep te plaatsen, moet de (verwachte) geboortedatum van het kind ingevuld zijn";
		}
	},

	GROEPSINDELING_LEEFTIJD_BUITEN_GRENS
	{
		@Override
		public String toString()
		{
			return "De leeftijd van het kind op de begindatum valt buiten de leeftijdsgrenzen van de groep.";
		}
	},

	/**
	 * GROEPSINDELING_LEEFTIJD_BUITEN_GRENS concerns one child's age on a begin date, while this
	 * message concerns existing children measured against changed group age limits.
	 */
	GROEP_KIND_LEEFTIJD_BUITEN_GRENS
	{
		@Override
		public String toString()
		{
			return "Eén of meer kinderen vallen buiten de nieuwe leeftijdsgrenzen van de groep";
		}
	},

	ONGELDIGE_EMAIL
	{
		@Override
		public String toString()
		{
			return "Deze persoon heeft een ongeldig e-mailadres waardoor de account gegevens niet gestuurd kunnen worden";
		}
	},

	UURPRIJS_MET_ZELFDE_DATUM
	{
		@Override
		public String toString()
		{
			return "Dit prijsniveau heeft uurprijzen met dezelfde 'Geldig vanaf' datum";
		}
	},

	OPENINGSTIJDEN_INCOMPLEET
	{
		@Override
		public String toString()
		{
			return "De openings- en sluitingstijd moeten beiden worden ingevuld, of beiden leeg zijn";
		}
	},

	OPENINGSTIJDEN_INCONSISTENT
	{
		@Override
		public String toString()
		{
			return "De openingstijd moet voor de sluitingstijd liggen";
		}
	},

	/**
	 * This constant and OPVANGTIJDEN_BEGINDATUM_OVERLAP are separate constants with parallel
	 * messages, and resolve keeps them apart by name.
	 */
	OPENINGSTIJDEN_BEGINDATUM_OVERLAP
	{
		@Override
		public String toString()
		{
			return "Er mogen niet meerdere openingstijden zijn met dezelfde begindatum";
		}
	},

	BEGINTIJD_NIET_VOOR_EINDTIJD
	{
		@Override
		public String toString()
		{
			return "Begintijd moet voor eindtijd liggen";
		}
	},

	ZELFDE_DAGDEELAANDUIDING
	{
		@Override
		public String toString()
		{
			return "Dezelfde aanduiding mag niet meerdere keren gebruikt worden binnen 1 opvangtijden set";
		}
	},

	GEEN_DAGDEEL_DAGEN_GESELECTEERD
	{
		@Override
		public String toString()
		{
			return "Een dagdeel moet op minstens 1 dag geldig zijn";
		}
	},

	GEEN_PATROON
	{
		@Override
		public String toString()
		{
			return "Er moet minimaal 1 opvangpatroon toegevoegd worden aan het opvangproduct";
		}
	},

	GEEN_PRODUCT
	{
		@Override
		public String toString()
		{
			return "Er moet minimaal 1 product voor deze groep bestaan";
		}
	},

	NAAM_AL_GEBRUIKT
	{
		@Override
		public String toString()
		{
			return "De gekozen naam is al in gebruik";
		}
	},

	AANDUIDING_AFKORTING_AL_GEBRUIKT
	{
		@Override
		public String toString()
		{
			return "De afkortingen van de dagdelen moeten uniek zijn";
		}
	},

	OPVANGTIJDEN_BEGINDATUM_OVERLAP
	{
		@Override
		public String toString()
		{
			return "Er mogen niet meerdere opvangtijden zijn met dezelfde begindatum";
		}
	},

	/**
	 * This constant and TARIEF_UITZONDERING_OPSLAG_OF_UURPRIJS_VERPLICHT both express a rule that
	 * exactly one of two fields is filled.
	 */
	CAMPAGNE_BEDRAG_OF_PERCENTAGE_VERPLICHT
	{
		@Override
		public String toString()
		{
			return "Alleen het bedrag, of alleen het percentage moet gevuld zijn";
		}
	},

	TARIEF_UITZONDERING_OPSLAG_OF_UURPRIJS_VERPLICHT
	{
		@Override
		public String toString()
		{
			return "Alleen de uurprijs, of alleen de opslag moet gevuld zijn bij een tarief-uitzondering";
		}
	},

	BEWERKEN_DEADLINE_VERLOPEN
	{
		@Override
		public String toString()
		{
			return "Deze tekst kan niet meer gewijzigd worden";
		}
	},

	/**
	 * This constant and ACCOUNT_NOT_VALID_FOR_APPLICATION return identical text, so toString
	 * cannot tell them apart; use name() when the distinction matters.
	 */
	USER_CONSTRAINTS_NOT_SATISFIED
	{
		@Override
		public String toString()
		{
			return "Het gekozen account kan niet gebruikt worden om op dit systeem in te loggen";
		}
	},

	ACCOUNT_NOT_VALID_FOR_APPLICATION
	{
		@Override
		public String toString()
		{
			return "Het gekozen account kan niet gebruikt worden om op dit systeem in te loggen";
		}
	},

	GEBRUIKSVOORWAARDEN_NIET_GEACCEPTEERD
	{
		@Override
		public String toString()
		{
			return "De gebruiksvoorwaarden zijn nog niet geaccepteerd";
		}
	},

	GEEN_ACTIEVE_OPVANGTIJDEN
	{
		@Override
		public String toString()
		{
			return "Er zijn geen opvangtijden actief";
		}
	},

	OPVANGTIJDEN_ONTBREKEN
	{
		@Override
		public String toString()
		{
			return "Er moeten gedurende de gehele periode geldende opvangtijden aanwezig zijn.";
		}
	},

	ONGELDIGE_FLEXMEDEWERKER
	{
		@Override
		public String toString()
		{
			return "Ongeldige flexmedewerker";
		}
	},

	ONJUISTE_PINCODE
	{
		@Override
		public String toString()
		{
			return "Onjuiste pincode";
		}
	},

	GEEN_BASIS_UURPRIJS
	{
		@Override
		public String toString()
		{
			return "Er is geen basis uurprijs gevonden";
		}
	},

	PLAATSING_VERSCHILLEND_AANBOD
	{
		@Override
		public String toString()
		{
			return "Kindplaatsen kunnen alleen opgevraagd worden voor groepen van dezelfde locatie en opvangsoort.";
		}
	},

	UREN_BEPALEN_MISLUKT
	{
		@Override
		public String toString()
		{
			return "Het bepalen van het aantal uren is mislukt";
		}
	},

	OPVANGTIJDEN_IN_GEBRUIK
	{
		@Override
		public String toString()
		{
			return "Deze opvangtijden zijn in gebruik, en kunnen daardoor niet gewijzigd wordenF";
		}
	},

	VERSIONING_TE_NIEUW
	{
		@Override
		public String toString()
		{
			return "De server begrijpt de aanroep niet, je gebruikt een te nieuwe versie";
		}
	},

	VERSIONING_TE_OUD
	{
		@Override
		public String toString()
		{
			return "De server begrijpt de aanroep niet, je gebruikt een te oude versie";
		}
	},

	PDF_EXPORT_ALREADY_IN_PROGRESS
	{
		@Override
		public String toString()
		{
			return "Er wordt al een download van het dagboek voorbereid, wacht even tot deze afgerond is";
		}
	},

	/**
	 * PDF_EXPORT_TOO_RECENT and PDF_EXPORT_UNCHANGED both state in their text that the earlier
	 * link was sent again.
	 */
	PDF_EXPORT_TOO_RECENT
	{
		@Override
		public String toString()
		{
			return "Het dagboek is de afgelopen week al een keer gedownload, dezelfde link is nogmaals verstuurd";
		}
	},

	PDF_EXPORT_UNCHANGED
	{
		@Override
		public String toString()
		{
			return "Het dagboek is niet veranderd sinds de laatste download, dezelfde link is nogmaals verstuurd";
		}
	},

	/**
	 * resolve returns this fallback for null reports, null names and unmatched names, so renaming
	 * or removing it breaks resolve.
	 */
	UNKNOWN
	{
		@Override
		public String toString()
		{
			return "Er is een onbekende fout opgetreden";
		}
	};

	/**
	 * A missing report or missing error name yields UNKNOWN. A name that matches no constant also
	 * yields UNKNOWN.
	 */
	public static DigDagError resolve(ErrorReport errorReport)
	{
		// The null check comes first. Short-circuiting keeps getApplicationError from being called
		// on a null report. On a null name, valueOf would throw NullPointerException rather than
		// IllegalArgumentException, and the catch below would not handle that.
		if (errorReport == null || errorReport.getApplicationError() == null)
			return UNKNOWN;

		try
		{
			// valueOf matches the exact, case-sensitive constant name: an application error of
			// "ZWAK_WACHTWOORD" gives ZWAK_WACHTWOORD, while "zwak_wachtwoord" or the message text
			// itself gives UNKNOWN. Renaming a constant therefore changes which reports resolve to
			// it.
			return valueOf(errorReport.getApplicationError());
		}
		catch (IllegalArgumentException e)
		{
			// Catching here means resolve never throws for a non-null report. An unmatched name
			// ends up indistinguishable from a report that names UNKNOWN.
			return UNKNOWN;
		}
	}
}
