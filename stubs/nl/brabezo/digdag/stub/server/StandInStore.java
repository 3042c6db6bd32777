/*
 * Stand-in for the data behind the organisation's REST server (part of StandInServer): accounts,
 * identities, children, groups, diary events, conversations and uploaded images, in memory.
 */
package nl.brabezo.digdag.stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import nl.brabezo.cobra.marshalling.JacksonObjectMapperFactory;
import nl.brabezo.cobra.marshalling.ServiceContractTypeResolver;
import nl.brabezo.cobra.restcontract.model.Link;
import nl.brabezo.cobra.restcontract.model.Linkable;
import nl.brabezo.digdag.servicecontract.model.auth.AuthenticationProviderValue;
import nl.brabezo.digdag.servicecontract.model.auth.RemoteAccount;
import nl.brabezo.digdag.servicecontract.model.event.AbstractEvent;
import nl.brabezo.digdag.servicecontract.model.event.AbstractKindEvent;
import nl.brabezo.digdag.servicecontract.model.event.Adressering;
import nl.brabezo.digdag.servicecontract.model.event.Bericht;
import nl.brabezo.digdag.servicecontract.model.event.Conversatie;
import nl.brabezo.digdag.servicecontract.model.event.EventInReplyToPrimer;
import nl.brabezo.digdag.servicecontract.model.event.EventKindPrimer;
import nl.brabezo.digdag.servicecontract.model.event.GroepAdressering;
import nl.brabezo.digdag.servicecontract.model.event.GroepAdresseringSubSelectie;
import nl.brabezo.digdag.servicecontract.model.event.GroepAdresseringTarget;
import nl.brabezo.digdag.servicecontract.model.event.IdentiteitAdressering;
import nl.brabezo.digdag.servicecontract.model.event.KindAdressering;
import nl.brabezo.digdag.servicecontract.model.event.KindAdresseringTarget;
import nl.brabezo.digdag.servicecontract.model.event.KindDagEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindDagritmeEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindFotoEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindPresentieEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindReactieEvent;
import nl.brabezo.digdag.servicecontract.model.event.ReplyTargetValue;
import nl.brabezo.digdag.servicecontract.model.groep.Groep;
import nl.brabezo.digdag.servicecontract.model.identiteit.Contactgegeven;
import nl.brabezo.digdag.servicecontract.model.identiteit.Identiteit;
import nl.brabezo.digdag.servicecontract.model.identiteit.IdentiteitPrimer;
import nl.brabezo.digdag.servicecontract.model.identiteit.RelatiePrimer;
import nl.brabezo.digdag.servicecontract.model.identiteit.SoortContactgegeven;
import nl.brabezo.digdag.servicecontract.model.identiteit.TypeContactgegeven;
import nl.brabezo.digdag.servicecontract.model.integration.UploadedFile;
import nl.brabezo.digdag.servicecontract.model.kind.Kind;
import nl.brabezo.digdag.servicecontract.model.opvang.OrganisatieEenheid;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/**
 * The stand-in server's data, held as the app's own model objects. Seeded from seed.json beside
 * this class; {@link StandInServer} answers from it. Not thread-safe: the server calls it under one
 * lock.
 */
final class StandInStore
{
	/** A parent account and what only the server knows of it. */
	static final class Acc
	{
		long id;
		String gebruikersnaam;
		String wachtwoord;
		String sociaal;
		Identiteit eigenaar;
		final List<Kind> kinderen = new ArrayList<>();
		final List<RemoteAccount> remoteAccounts = new ArrayList<>();
		UploadedFile pasfotoFile;
		int mislukt;
		DateTime geblokkeerdTot;
	}

	/** An image the stand-in serves under /files/. */
	static final class Bestand
	{
		final byte[] data;
		final int breedte, hoogte;

		Bestand(byte[] data, int breedte, int hoogte)
		{
			this.data = data;
			this.breedte = breedte;
			this.hoogte = hoogte;
		}
	}

	final ObjectMapper mapper = JacksonObjectMapperFactory.getMapper();
	final String base, rest;
	private long lastId;
	OrganisatieEenheid organisatie;
	final Map<Long, Acc> accounts = new LinkedHashMap<>();
	final Map<Long, Identiteit> identiteiten = new HashMap<>();
	final Map<Long, Kind> kinderen = new HashMap<>();
	final Map<Long, Groep> groepen = new LinkedHashMap<>();
	/** Group of each child and staff member, by id. */
	final Map<Long, Groep> groepVan = new HashMap<>();
	final List<SoortContactgegeven> soorten = new ArrayList<>();
	final Map<Long, AbstractEvent> events = new LinkedHashMap<>();
	/** Conversations by their root message's id; their own ids are unique like any Linkable's. */
	final Map<Long, Conversatie> conversaties = new LinkedHashMap<>();
	/** Keys "account/event". */
	final Set<String> likes = new HashSet<>();
	final Map<String, DateTime> gelezen = new HashMap<>();
	final Map<String, Bestand> bestanden = new HashMap<>();
	/** Per child: when its diary was last exported. */
	final Map<Long, DateTime> pdfExports = new HashMap<>();
	final List<String> outbox = new ArrayList<>();

	StandInStore(String base, InputStream seed) throws IOException
	{
		this.base = base;
		this.rest = base + "/digdag/rest/v1";
		JsonNode s = mapper.readTree(seed);
		for (String veld : new String[] { "id", "identiteit", "relatie" })
			for (JsonNode id : s.findValues(veld))
				lastId = Math.max(lastId, id.asLong());

		JsonNode o = s.get("organisatie");
		organisatie = make(OrganisatieEenheid.class, "links", links(o, "/organisatie/"), "naam",
			o.get("naam"), "afgenomenModules", o.get("modules"));
		for (JsonNode n : s.get("soortContactgegevens"))
		{
			SoortContactgegeven soort = new SoortContactgegeven();
			soort.setLink(self(id(n), rest + "/soortcontactgegeven/" + id(n)));
			soort.setNaam(n.get("naam").asText());
			soort.setType(TypeContactgegeven.valueOf(n.get("type").asText()));
			soort.setStandaardVanType(true);
			soorten.add(soort);
		}
		for (JsonNode n : s.get("groepen"))
			groepen.put(id(n), make(Groep.class, "links", links(n, "/groep/"), "naam", n.get("naam")));
		for (JsonNode n : s.get("medewerkers"))
			groepVan.put(persoon(id(n), n).self().getId(), groepen.get(n.get("groep").asLong()));
		for (JsonNode n : s.get("kinderen"))
		{
			Kind kind = new Kind();
			kind.setLink(self(id(n), rest + "/kind/" + id(n)));
			kind.setVoornaam(n.get("voornaam").asText());
			kind.setAchternaam(n.get("achternaam").asText());
			kind.setGeboortedatum(LocalDate.parse(n.get("geboortedatum").asText()));
			kind.setPasfotoUrl(afbeelding("kind-" + id(n), n.get("kleur").asText(), 160, 160));
			kind.setMagOpFoto(true);
			kinderen.put(id(n), kind);
			groepVan.put(id(n), groepen.get(n.get("groep").asLong()));
		}
		for (JsonNode n : s.get("accounts"))
		{
			Acc a = new Acc();
			a.id = id(n);
			a.gebruikersnaam = n.get("gebruikersnaam").asText();
			a.wachtwoord = n.get("wachtwoord").asText();
			a.sociaal = n.path("sociaal").asText(null);
			a.eigenaar = persoon(n.get("identiteit").asLong(), n);
			RelatiePrimer relatie = new RelatiePrimer();
			relatie.setLink(self(n.get("relatie").asLong(), a.eigenaar.self().getHref() + "/relatie"));
			relatie.setVoornaam(a.eigenaar.getVoornaam());
			relatie.setAchternaam(a.eigenaar.getAchternaam());
			relatie.setPasfotoUrl(a.eigenaar.getPasfotoUrl());
			a.eigenaar.setRelatie(relatie);
			if (n.has("email"))
			{
				Contactgegeven email = new Contactgegeven();
				email.setContactgegeven(n.get("email").asText());
				email.setSoort(soorten.get(0));
				addContactgegeven(a.eigenaar, email);
			}
			for (JsonNode k : n.get("kinderen"))
				a.kinderen.add(kinderen.get(k.asLong()));
			for (JsonNode d : n.path("apparaten"))
			{
				RemoteAccount apparaat = new RemoteAccount(AuthenticationProviderValue.valueOf(d.get("provider").asText()),
					d.get("identifier").asText());
				apparaat.setLink(self(id(d), rest + "/account/me/remoteaccount/" + id(d)));
				apparaat.setNaam(d.get("naam").asText());
				apparaat.setCreatedAt(DateTime.now().plusDays(d.get("sinds").asInt()));
				a.remoteAccounts.add(apparaat);
			}
			accounts.put(a.id, a);
		}
		for (JsonNode n : s.get("events"))
			seedEvent((ObjectNode) n.deepCopy());
	}

	/**
	 * A seed event: the fields of its class as the app reads them, plus the shorthand "id", "op"
	 * ("days from today HH:mm"), "door" (sender's identity id), "kind" (children it is about),
	 * "aan" (a group id, or "sender"/"all" for a reply), "reactieOp" (parent id), "foto" (colour
	 * of a photo made for it) and "liked" (by every parent).
	 */
	private void seedEvent(ObjectNode n) throws IOException
	{
		long id = n.remove("id").asLong();
		String[] op = n.remove("op").asText().split(" ");
		DateTime at = LocalDate.now().plusDays(Integer.parseInt(op[0])).toDateTime(LocalTime.parse(op[1]));
		long door = n.remove("door").asLong();
		JsonNode kind = n.remove("kind"), aan = n.remove("aan"), reactieOp = n.remove("reactieOp");
		JsonNode foto = n.remove("foto"), liked = n.remove("liked");
		AbstractEvent e = mapper.treeToValue(n, AbstractEvent.class);

		for (int i = 0; kind != null && i < kind.size(); i++)
			e.getOntvangers().add(new KindAdressering(new EventKindPrimer(kinderen.get(kind.get(i).asLong())),
				KindAdresseringTarget.RELATIE));
		if (aan != null && aan.isNumber())
			e.getOntvangers().add(new GroepAdressering(groepen.get(aan.asLong()), GroepAdresseringTarget.PMER,
				GroepAdresseringSubSelectie.ALLEN));
		if (foto != null)
			((KindFotoEvent) e).setUploadedFile(uploadedFile("seed", "foto-" + id, new String[] {
				afbeelding("foto-" + id + "-s", foto.asText(), 160, 120),
				afbeelding("foto-" + id + "-m", foto.asText(), 640, 480),
				afbeelding("foto-" + id + "-l", foto.asText(), 1280, 960) }, new int[][] { { 160, 120 },
				{ 640, 480 }, { 1280, 960 } }));
		Identiteit afzender = identiteiten.get(door);
		ReplyTargetValue to = aan != null && aan.isTextual()
			? ReplyTargetValue.valueOf(aan.asText().toUpperCase()) : ReplyTargetValue.ALL;
		place(e, id, at, afzender(afzender), reactieOp == null ? null : events.get(reactieOp.asLong()), to);
		for (Acc a : accounts.values())
			if (liked != null && liked.asBoolean())
				likes.add(a.id + "/" + id);
	}

	/**
	 * Puts a new event into the store as the real server would: id, self link, dates, sender, the
	 * reply links, the children it is about, and its conversation.
	 */
	AbstractEvent place(AbstractEvent e, long id, DateTime at, Adressering afzender, AbstractEvent parent,
			ReplyTargetValue to)
	{
		e.setLink(self(id, rest + "/event/" + id));
		e.setAangemaaktOp(at);
		e.setGewijzigdOp(at);
		e.setSorteerDatum(at);
		e.setAfzender(afzender);
		AbstractEvent root = parent == null ? e : root(parent);
		if (parent != null)
		{
			e.setInReplyTo(primer(parent, to));
			e.setDepth(1);
			// The stream (asc-stream) lists a thread under its root's sort date, the root first.
			e.setSorteerDatum(root.getSorteerDatum());
			for (AbstractEvent ander : events.values())
				if (root(ander) == root)
					e.setNestOrder(e.getNestOrder() + 1);
			if (e instanceof Bericht)
				((Bericht) e).setRootEvent(primer(root, to));
			if (e instanceof KindReactieEvent)
				((KindReactieEvent) e).setRootEvent(primer(root, to));
			if (e.getOntvangers().isEmpty())
				e.setOntvangers(to == ReplyTargetValue.SENDER ? new ArrayList<>(Collections.singletonList(parent
					.getAfzender())) : new ArrayList<>(parent.getOntvangers()));
			if (e instanceof AbstractKindEvent && root instanceof AbstractKindEvent)
				((AbstractKindEvent) e).setKinderen(new ArrayList<>(((AbstractKindEvent) root).getKinderen()));
			if (root instanceof KindDagEvent && e instanceof KindDagritmeEvent)
			{
				((KindDagEvent) root).setDatumLaatsteDagritme(at);
				root.setGewijzigdOp(at);
			}
		}
		if (e instanceof AbstractKindEvent && ((AbstractKindEvent) e).getKinderen().isEmpty())
		{
			Set<Long> gezien = new HashSet<>();
			for (Adressering ontvanger : e.getOntvangers())
				if (ontvanger instanceof KindAdressering && kinderen.containsKey(kindId(ontvanger))
					&& gezien.add(kindId(ontvanger)))
					((AbstractKindEvent) e).getKinderen().add(new EventKindPrimer(kinderen.get(kindId(ontvanger))));
		}
		if (e instanceof KindDagritmeEvent && ((KindDagritmeEvent) e).getOpgetredenOp() == null)
			((KindDagritmeEvent) e).setOpgetredenOp(at);
		if (e instanceof KindPresentieEvent && ((KindPresentieEvent) e).getOpgetredenOp() == null)
			((KindPresentieEvent) e).setOpgetredenOp(at);
		if (e instanceof KindDagEvent)
		{
			((KindDagEvent) e).setDatum(at.withTimeAtStartOfDay());
			((KindDagEvent) e).setDatumLaatsteDagritme(at);
		}
		events.put(id, e);
		if (e instanceof Bericht)
		{
			Conversatie c = conversaties.get(root.self().getId());
			if (c == null)
			{
				long eigenId = nextId();
				c = new Conversatie();
				c.setLink(self(eigenId, rest + "/event/conversatie/" + eigenId));
				c.setRoot(root);
				conversaties.put(root.self().getId(), c);
			}
			c.setScope(e);
			c.setNieuwste(e);
			c.setAantal(c.getAantal() + 1);
		}
		return e;
	}

	/** The conversation with this (its own) id, or null. */
	Conversatie conversatie(long id)
	{
		for (Conversatie c : conversaties.values())
			if (c.self().getId() == id)
				return c;
		return null;
	}

	/** A reply's link to an event, with the dates the app stores a root it has not seen yet by. */
	private static EventInReplyToPrimer primer(AbstractEvent event, ReplyTargetValue to)
	{
		EventInReplyToPrimer primer = new EventInReplyToPrimer(event, to);
		primer.setSorteerDatum(event.getSorteerDatum());
		primer.setGewijzigdOp(event.getGewijzigdOp());
		return primer;
	}

	long nextId()
	{
		return ++lastId;
	}

	AbstractEvent root(AbstractEvent e)
	{
		while (e.getInReplyTo() != null)
			e = events.get(e.getInReplyTo().self().getId());
		return e;
	}

	/** Whether the account may see the event: its thread is about the account's children or person. */
	boolean zichtbaar(Acc a, AbstractEvent e)
	{
		AbstractEvent root = root(e);
		List<Adressering> betrokken = new ArrayList<>(root.getOntvangers());
		betrokken.add(root.getAfzender());
		for (Adressering adr : betrokken)
		{
			if (a.eigenaar.self().getId().equals(identiteitId(adr)))
				return true;
			if (adr instanceof KindAdressering && a.kinderen.contains(kinderen.get(kindId(adr))))
				return true;
			if (adr instanceof GroepAdressering && ((GroepAdressering) adr).getTarget() == GroepAdresseringTarget.RELATIE)
				for (Kind kind : a.kinderen)
					if (((GroepAdressering) adr).getGroep().equals(groepVan.get(kind.self().getId())))
						return true;
		}
		if (root instanceof AbstractKindEvent)
			for (EventKindPrimer kind : ((AbstractKindEvent) root).getKinderen())
				if (a.kinderen.contains(kinderen.get(kind.self().getId())))
					return true;
		return false;
	}

	/**
	 * The events an account sees, filtered as the list calls ask: type (a "$type" id), rootEvent,
	 * liked, eventModifiedSince; sorted by "asc-tijd" (creation time) or else the stream order.
	 */
	List<AbstractEvent> feed(Acc a, Map<String, String> q)
	{
		Class<?> type = q.containsKey("type") ? ServiceContractTypeResolver.resolveModelClass(q.get("type")) : AbstractEvent.class;
		DateTime since = q.containsKey("eventModifiedSince") ? DateTime.parse(q.get("eventModifiedSince")) : null;
		List<AbstractEvent> result = new ArrayList<>();
		for (AbstractEvent e : events.values())
			if (type != null && type.isInstance(e) && zichtbaar(a, e)
				&& (!q.containsKey("rootEvent") || root(e).self().getId().toString().equals(q.get("rootEvent")))
				&& (!"true".equals(q.get("liked")) || likes.contains(a.id + "/" + e.self().getId()))
				&& (since == null || !e.getGewijzigdOp().isBefore(since)))
				result.add(e);
		if ("asc-tijd".equals(q.get("sort")))
			Collections.sort(result, new Comparator<AbstractEvent>() {
				@Override
				public int compare(AbstractEvent x, AbstractEvent y)
				{
					return x.getAangemaaktOp().compareTo(y.getAangemaaktOp());
				}
			});
		else
			Collections.sort(result);
		return result;
	}

	/** Conversations an account takes part in, newest message first. */
	List<Conversatie> postvak(Acc a, Map<String, String> q)
	{
		Class<?> type = q.containsKey("type") ? ServiceContractTypeResolver.resolveModelClass(q.get("type")) : Bericht.class;
		DateTime since = q.containsKey("eventModifiedSince") ? DateTime.parse(q.get("eventModifiedSince")) : null;
		List<Conversatie> result = new ArrayList<>();
		for (Conversatie c : conversaties.values())
			if (type != null && type.isInstance(c.getRoot()) && zichtbaar(a, c.getRoot())
				&& (since == null || !draad(c).isEmpty() && !laatstGewijzigd(c).isBefore(since)))
				result.add(c);
		Collections.sort(result, new Comparator<Conversatie>() {
			@Override
			public int compare(Conversatie x, Conversatie y)
			{
				return y.getNieuwste().getAangemaaktOp().compareTo(x.getNieuwste().getAangemaaktOp());
			}
		});
		return result;
	}

	/** The messages of a conversation, root included. */
	List<AbstractEvent> draad(Conversatie c)
	{
		List<AbstractEvent> result = new ArrayList<>();
		for (AbstractEvent e : events.values())
			if (root(e) == c.getRoot())
				result.add(e);
		return result;
	}

	private DateTime laatstGewijzigd(Conversatie c)
	{
		DateTime last = c.getRoot().getGewijzigdOp();
		for (AbstractEvent e : draad(c))
			last = e.getGewijzigdOp().isAfter(last) ? e.getGewijzigdOp() : last;
		return last;
	}

	/** Sets the per-viewer fields (liked, gelezenOp) on every event before an answer to this account. */
	void personaliseer(Acc a)
	{
		for (AbstractEvent e : events.values())
		{
			e.setLiked(likes.contains(a.id + "/" + e.self().getId()));
			e.setGelezenOp(gelezen.get(a.id + "/" + e.self().getId()));
		}
	}

	Adressering afzender(Identiteit door)
	{
		Groep groep = groepVan.get(door.self().getId());
		if (groep == null)
			return new IdentiteitAdressering(new IdentiteitPrimer(door));
		GroepAdressering afzender = new GroepAdressering(groep, GroepAdresseringTarget.PMER, GroepAdresseringSubSelectie.ALLEN);
		afzender.setIdentiteit(new IdentiteitPrimer(door));
		return afzender;
	}

	static Long identiteitId(Adressering adr)
	{
		IdentiteitPrimer i = adr instanceof IdentiteitAdressering ? ((IdentiteitAdressering) adr).getIdentiteit()
			: adr instanceof GroepAdressering ? ((GroepAdressering) adr).getIdentiteit() : null;
		return i == null ? null : (i.identiteit() != null ? i.identiteit() : i.self()).getId();
	}

	static Long kindId(Adressering adr)
	{
		return ((KindAdressering) adr).getKind().self().getId();
	}

	void addContactgegeven(Identiteit eigenaar, Contactgegeven contact)
	{
		long id = nextId();
		contact.setLink(self(id, eigenaar.self().getHref() + "/contactgegeven/" + id));
		eigenaar.getContactgegevens().add(contact);
	}

	Acc accountVanEmail(String email)
	{
		for (Acc a : accounts.values())
			for (Contactgegeven c : a.eigenaar.getContactgegevens())
				if (c.getSoort() != null && c.getSoort().getType() == TypeContactgegeven.Email
					&& c.getContactgegeven().equalsIgnoreCase(email))
					return a;
		return null;
	}

	/** An uploaded file whose three image sizes are the given URLs and sizes. */
	UploadedFile uploadedFile(String assemblyId, String uploadId, String[] urls, int[][] maten)
	{
		List<Map<String, Object>> results = new ArrayList<>();
		String[] types = { "IMAGE_SMALL", "IMAGE_MEDIUM", "IMAGE_LARGE" };
		for (int i = 0; i < types.length; i++)
			results.add(map("fileType", types[i], "fileUrl", urls[i], "width", maten[i][0], "height", maten[i][1]));
		return make(UploadedFile.class, "uploadContext", map("$type", "integration.UploadContext", "assemblyId",
			assemblyId), "uploadId", uploadId, "assemblyResults", results);
	}

	/** Stores an uploaded image; its size is read from it when the JDK can decode it. */
	String bewaar(String naam, byte[] data)
	{
		int[] maat = { 640, 480 };
		try
		{
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
			if (img != null)
				maat = new int[] { img.getWidth(), img.getHeight() };
		}
		catch (IOException | RuntimeException e)
		{
			// not an image the JDK reads: keep the default size
		}
		bestanden.put(naam, new Bestand(data, maat[0], maat[1]));
		return base + "/files/" + naam;
	}

	/** A solid-colour PNG of the given size, served by the stand-in; returns its URL. */
	String afbeelding(String naam, String kleur, int breedte, int hoogte)
	{
		BufferedImage img = new BufferedImage(breedte, hoogte, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[breedte * hoogte];
		Arrays.fill(pixels, Integer.parseInt(kleur, 16));
		img.setRGB(0, 0, breedte, hoogte, pixels, 0, breedte);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			ImageIO.write(img, "png", out);
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
		bestanden.put(naam + ".png", new Bestand(out.toByteArray(), breedte, hoogte));
		return base + "/files/" + naam + ".png";
	}

	private Identiteit persoon(long id, JsonNode n)
	{
		Identiteit i = new Identiteit();
		i.setLink(self(id, rest + "/identiteit/" + id));
		i.setVoornaam(n.get("voornaam").asText());
		i.setAchternaam(n.get("achternaam").asText());
		i.setPasfotoUrl(afbeelding("persoon-" + id, n.get("kleur").asText(), 160, 160));
		identiteiten.put(id, i);
		return i;
	}

	static Link self(long id, String href)
	{
		return Link.self(id, URI.create(href));
	}

	private List<Link> links(JsonNode n, String pad)
	{
		return Collections.singletonList(self(id(n), rest + pad + id(n)));
	}

	private long id(JsonNode n)
	{
		return n.get("id").asLong();
	}

	static Map<String, Object> map(Object... keyValues)
	{
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keyValues.length; i += 2)
			m.put((String) keyValues[i], keyValues[i + 1]);
		return m;
	}

	/**
	 * Builds a model object from field values through the app's mapper, as the wire would; for
	 * classes that have only the getters the app uses.
	 */
	<T> T make(Class<T> type, Object... keyValues)
	{
		Map<String, Object> m = map(keyValues);
		if (Linkable.class.isAssignableFrom(type))
			m.put("$type", ServiceContractTypeResolver.resolveName(type));
		return mapper.convertValue(m, type);
	}
}
