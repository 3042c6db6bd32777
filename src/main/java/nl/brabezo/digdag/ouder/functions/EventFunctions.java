/*
 * Static factories for Guava functions that turn child-care events and their addressing into
 * display values for the parent view: photo renditions, sender identity, name, id and photo,
 * descriptive text, body text, and per-type day-rhythm values, classes and icons. Most functions
 * are small type switches built on instanceof chains that return null, "" or a fallback for
 * unmatched input. The sender functions chain together: afzender picks the addressing, then
 * identiteit or groep extract primers, which PersoonFunctions turns into names and photo URLs.
 * Each factory call builds a new anonymous instance, and none of them keeps state.
 */
package nl.brabezo.digdag.ouder.functions;

import com.google.common.base.Function;
import com.google.common.base.Functions;

import java.util.Iterator;

import nl.brabezo.cobra.restcontract.model.Link;
import nl.brabezo.digdag.servicecontract.model.event.AbstractEvent;
import nl.brabezo.digdag.servicecontract.model.event.Adressering;
import nl.brabezo.digdag.servicecontract.model.event.Bericht;
import nl.brabezo.digdag.servicecontract.model.event.EventPrimer;
import nl.brabezo.digdag.servicecontract.model.event.GroepAdressering;
import nl.brabezo.digdag.servicecontract.model.event.IdentiteitAdressering;
import nl.brabezo.digdag.servicecontract.model.event.KindAdressering;
import nl.brabezo.digdag.servicecontract.model.event.KindDagEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindDagritmeBoterhamEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindDagritmeDrinkEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindDagritmeEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindDagritmeFruitEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindDagritmeLuierEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindDagritmeSlaapEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindFotoEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindOntwikkelstapEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindPresentieEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindReactieEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindVerhaalEvent;
import nl.brabezo.digdag.servicecontract.model.event.RelatieAdressering;
import nl.brabezo.digdag.servicecontract.model.groep.GroepPrimer;
import nl.brabezo.digdag.servicecontract.model.identiteit.IdentiteitPrimer;
import nl.brabezo.digdag.servicecontract.model.integration.AssemblyFileType;
import nl.brabezo.digdag.servicecontract.model.integration.AssemblyResult;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class EventFunctions {

	/**
	 * Returns the first assembly result of type IMAGE_SMALL from the uploaded file, or null when
	 * there is no uploaded file, its result list is empty, or no result has that type; input
	 * itself must be non-null because getUploadedFile is called on it directly.
	 */
	public static Function<KindFotoEvent, AssemblyResult> kindFotoEventSmall() {
		return new Function<KindFotoEvent, AssemblyResult>() {

			@Override
			public AssemblyResult apply(KindFotoEvent input) {
				if (input.getUploadedFile() != null && !input.getUploadedFile().getAssemblyResults().isEmpty())
					for (AssemblyResult result : input.getUploadedFile().getAssemblyResults())
						if (result.getFileType().equals(AssemblyFileType.IMAGE_SMALL))
							return result;
				return null;
			}
		};
	}

	/**
	 * Same lookup as kindFotoEventSmall, but matching IMAGE_MEDIUM.
	 */
	public static Function<KindFotoEvent, AssemblyResult> kindFotoEventMedium() {
		return new Function<KindFotoEvent, AssemblyResult>() {

			@Override
			public AssemblyResult apply(KindFotoEvent input) {
				if (input.getUploadedFile() != null && !input.getUploadedFile().getAssemblyResults().isEmpty())
					for (AssemblyResult result : input.getUploadedFile().getAssemblyResults())
						if (result.getFileType().equals(AssemblyFileType.IMAGE_MEDIUM))
							return result;
				return null;
			}
		};
	}

	/**
	 * Same lookup as kindFotoEventSmall, but matching IMAGE_LARGE.
	 */
	public static Function<KindFotoEvent, AssemblyResult> kindFotoEventLarge() {
		return new Function<KindFotoEvent, AssemblyResult>() {

			@Override
			public AssemblyResult apply(KindFotoEvent input) {
				if (input.getUploadedFile() != null && !input.getUploadedFile().getAssemblyResults().isEmpty())
					for (AssemblyResult result : input.getUploadedFile().getAssemblyResults())
						if (result.getFileType().equals(AssemblyFileType.IMAGE_LARGE))
							return result;
				return null;
			}
		};
	}

	/**
	 * Maps each addressing subtype to the primer that identifies the person behind it: a group
	 * addressing yields its identiteit, a kind addressing its kind, a relatie addressing its
	 * relatie; null input or any other subtype yields null, since instanceof is false for null.
	 */
	public static Function<Adressering, IdentiteitPrimer> identiteit() {
		return new Function<Adressering, IdentiteitPrimer>() {

			@Override
			public IdentiteitPrimer apply(Adressering input) {
				return input instanceof GroepAdressering
					? ((GroepAdressering) input).getIdentiteit()
					: input instanceof IdentiteitAdressering
						? ((IdentiteitAdressering) input).getIdentiteit()
						: input instanceof KindAdressering
							? ((KindAdressering) input).getKind()
							: input instanceof RelatieAdressering
								? ((RelatieAdressering) input).getRelatie()
								: null;
			}
		};
	}

	/**
	 * Only a group addressing carries a group; every other addressing, and null, gives null, which
	 * afzenderNaam uses to tell group senders apart.
	 */
	public static Function<Adressering, GroepPrimer> groep() {
		return new Function<Adressering, GroepPrimer>() {

			@Override
			public GroepPrimer apply(Adressering input) {
				return input instanceof GroepAdressering ? ((GroepAdressering) input).getGroep() : null;
			}

		};
	}

	/**
	 * Decides whose face and name an event is shown under.
	 */
	public static Function<AbstractEvent, Adressering> afzender() {
		return new Function<AbstractEvent, Adressering>() {

			@Override
			public Adressering apply(AbstractEvent input) {
				if (input == null)
					return null;
				Adressering afzender = input.getAfzender();
				// For day reports, presence and development-step events the first receiver is
				// taken as sender when it is a child addressing, so these events appear as coming
				// from the child; the null and empty checks keep get(0) from failing.
				if ((input instanceof KindDagEvent || input instanceof KindPresentieEvent || input instanceof KindOntwikkelstapEvent)
					&& input.getOntvangers() != null && !input.getOntvangers().isEmpty()
					&& input.getOntvangers().get(0) instanceof KindAdressering) {
					// Override afzender als dit een kind-dagrapport,
					// presentie- of ontwikkelstap-event is.
					afzender = input.getOntvangers().get(0);
				}
				return afzender;
			}

		};
	}

	/**
	 * Null-safe end to end, because identiteit returns null for unknown addressing and
	 * PersoonFunctions.pasfoto maps null to null.
	 */
	public static Function<Adressering, String> pasfoto() {
		return Functions.compose(PersoonFunctions.pasfoto(), identiteit());
	}

	/**
	 * Resolves the sender with afzender first, so overridden child events show the child's photo.
	 */
	public static Function<AbstractEvent, String> afzenderPasfoto() {
		return Functions.compose(pasfoto(), afzender());
	}

	/**
	 * Builds the sender label from the group name and the person's name.
	 */
	public static Function<AbstractEvent, String> afzenderNaam() {
		return new Function<AbstractEvent, String>() {

			@Override
			public String apply(AbstractEvent input) {
				Adressering afzender = afzender().apply(input);
				// Stays "Onbekend" when neither a group nor an identity can be found.
				String naam = "Onbekend";
				GroepPrimer groep = groep().apply(afzender);
				if (groep != null)
					naam = groep.getNaam();
				IdentiteitPrimer identiteit = identiteit().apply(afzender);
				// A person without a group gets their full name; a person in a group gets their
				// call or first name before the group name, e.g. roepnaam "Roep" in group "Groep"
				// gives "Roep - Groep"; a group without identity keeps just the group name.
				if (identiteit != null && groep == null)
					naam = PersoonFunctions.volledigeNaam().apply(identiteit);
				else if (identiteit != null)
					naam = PersoonFunctions.roepOfVoornaam().apply(identiteit) + " - " + naam;
				return naam;
			}

		};
	}

	/**
	 * Returns the sender's id, or null when no identity can be resolved.
	 */
	public static Function<AbstractEvent, Long> afzenderId() {
		return new Function<AbstractEvent, Long>() {

			@Override
			public Long apply(AbstractEvent input) {
				Adressering afzender = afzender().apply(input);
				IdentiteitPrimer identiteit = identiteit().apply(afzender);
				Long id = null;
				if (identiteit == null)
					id = null;
				else {
					// Prefers the identiteit link and falls back to the self link; the fallback is
					// assumed non-null, because getId is called on it unchecked.
					Link link = identiteit.identiteit();
					if (link == null)
						link = identiteit.self();
					id = link.getId();
				}
				return id;
			}

		};
	}

	/**
	 * Builds a short HTML-marked description per event type, with times printed as "H:mm" (hour
	 * without leading zero) in the JVM default time zone via new DateTime.
	 */
	public static Function<EventPrimer, String> omschrijving() {
		return new Function<EventPrimer, String>() {

			@Override
			public String apply(EventPrimer input) {
				String text = null;
				if (input instanceof KindPresentieEvent) {
					KindPresentieEvent event = (KindPresentieEvent) input;
					text = event.getPresentieType().name();
				} else if (input instanceof KindDagritmeBoterhamEvent) {
					KindDagritmeBoterhamEvent event = (KindDagritmeBoterhamEvent) input;
					// Plural follows the count: 1 at 9:05 gives "om <strong>9:05</strong> uur
					// <strong>1</strong> boterham", 2 gives "boterhammen".
					text =
						String.format("om <strong>%s</strong> uur <strong>%d</strong> %s",
							DateTimeFormat.forPattern("H:mm").print(new DateTime(input.getEventDatum())), event
								.getAantal(), event.getAantal() == 1 ? "boterham" : "boterhammen");
				} else if (input instanceof KindDagritmeDrinkEvent) {
					KindDagritmeDrinkEvent event = (KindDagritmeDrinkEvent) input;
					text =
						String.format("om <strong>%s</strong> uur <strong>%d</strong> ml",
							DateTimeFormat.forPattern("H:mm").print(new DateTime(input.getEventDatum())), event
								.getHoeveelheid());
				} else if (input instanceof KindDagritmeFruitEvent) {
					KindDagritmeFruitEvent event = (KindDagritmeFruitEvent) input;
					text =
						String.format("om <strong>%s</strong> uur <strong>%d</strong> %s fruit",
							DateTimeFormat.forPattern("H:mm").print(new DateTime(input.getEventDatum())), event
								.getAantal(), event.getAantal() == 1 ? "stuk" : "stuks");
				} else if (input instanceof KindDagritmeSlaapEvent) {
					KindDagritmeSlaapEvent event = (KindDagritmeSlaapEvent) input;
					DateTimeFormatter formatter = DateTimeFormat.forPattern("H:mm");
					// The end time is the start plus the duration in minutes: start 13:00 with
					// duur 90 gives "van <strong>13:00-14:30</strong> uur".
					DateTime end = new DateTime(input.getEventDatum()).plusMinutes(event.getDuur());
					text =
						String.format("van <strong>%s-%s</strong> uur",
							formatter.print(new DateTime(input.getEventDatum())), formatter.print(end));
				} else if (input instanceof AbstractEvent) {
					text = ((AbstractEvent) input).getOmschrijving();
				} else {
					// Primers that are no AbstractEvent fall back to their class's simple name so
					// the result is never left null here.
					text = input.getClass().getSimpleName();
				}
				return text;
			}
		};
	}

	/**
	 * Returns the body text per event type and "" for any other type, including null input.
	 */
	public static Function<AbstractEvent, String> inhoud() {
		return new Function<AbstractEvent, String>() {

			@Override
			public String apply(AbstractEvent input) {
				String text = null;
				if (input instanceof KindVerhaalEvent) {
					text = ((KindVerhaalEvent) input).getInhoud();
				} else if (input instanceof KindPresentieEvent) {
					KindPresentieEvent event = (KindPresentieEvent) input;
					// Uses the presence type's verb with the event time, e.g. "Ik ben <werkwoord>
					// om 8:30 uur".
					text =
						String.format("Ik ben %s om %s uur", event.getPresentieType().getWerkwoord(),
							DateTimeFormat.forPattern("H:mm").print(event.getEventDatum()));
				} else if (input instanceof KindOntwikkelstapEvent) {
					text = ((KindOntwikkelstapEvent) input).getOntwikkelstap().getNaam();
				} else if (input instanceof Bericht) {
					text = ((Bericht) input).getInhoud();
				} else if (input instanceof KindReactieEvent) {
					text = ((KindReactieEvent) input).getInhoud();
				} else
					text = "";
				return text;
			}

		};
	}

	/**
	 * Reduces each day-rhythm subtype to one number: minutes slept, amount drunk, pieces of fruit
	 * or slices of bread, and for a diaper 1 when there was stool and 0 otherwise; unknown
	 * subtypes and null give null.
	 */
	public static Function<KindDagritmeEvent, Integer> dagritmeWaarde() {
		return new Function<KindDagritmeEvent, Integer>() {

			@Override
			public Integer apply(KindDagritmeEvent input) {
				return input instanceof KindDagritmeSlaapEvent ? ((KindDagritmeSlaapEvent) input).getDuur() : input instanceof KindDagritmeDrinkEvent
					? ((KindDagritmeDrinkEvent) input).getHoeveelheid() : input instanceof KindDagritmeFruitEvent
						? ((KindDagritmeFruitEvent) input).getAantal() : input instanceof KindDagritmeBoterhamEvent
							? ((KindDagritmeBoterhamEvent) input).getAantal() : input instanceof KindDagritmeLuierEvent ? (((KindDagritmeLuierEvent) input)
								.getOntlasting() ? 1
								: 0) : null;

			}

		};

	}

	/**
	 * Looks up the subtype whose simple class name equals the given string exactly, e.g.
	 * "KindDagritmeDrinkEvent" gives KindDagritmeDrinkEvent.class; the match is case-sensitive,
	 * and null or unknown strings give null.
	 */
	public static Function<String, Class<? extends KindDagritmeEvent>> dagritmeClass() {
		return new Function<String, Class<? extends KindDagritmeEvent>>() {

			@Override
			public Class<? extends KindDagritmeEvent> apply(final String dtype) {
				return KindDagritmeSlaapEvent.class.getSimpleName().equals(dtype)
					? KindDagritmeSlaapEvent.class : KindDagritmeDrinkEvent.class.getSimpleName().equals(dtype)
						? KindDagritmeDrinkEvent.class : KindDagritmeFruitEvent.class.getSimpleName().equals(dtype)
							? KindDagritmeFruitEvent.class : KindDagritmeBoterhamEvent.class.getSimpleName().equals(dtype)
								? KindDagritmeBoterhamEvent.class : KindDagritmeLuierEvent.class.getSimpleName().equals(dtype)
									? KindDagritmeLuierEvent.class : null;

			}

		};

	}

	/**
	 * Returns a fixed escaped character string per day-rhythm subtype, and null for anything else.
	 */
	public static Function<KindDagritmeEvent, String> dagritmeIcon() {
		return new Function<KindDagritmeEvent, String>() {

			@Override
			public String apply(final KindDagritmeEvent event) {
				return event instanceof KindDagritmeSlaapEvent
					? "\ud83c\udfe8" : event instanceof KindDagritmeDrinkEvent
						? "\uf4b3" : event instanceof KindDagritmeFruitEvent
							? "\ud83c\udf4f" : event instanceof KindDagritmeBoterhamEvent ? "\ud83c\udf5e" : event instanceof KindDagritmeLuierEvent ? "\ud83d\udc8a" : null;
			}
		};

	}
}
