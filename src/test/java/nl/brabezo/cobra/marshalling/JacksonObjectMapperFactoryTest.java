/*
 * Checks that the app's shared Jackson mapper writes and reads the JSON exchanged with the server.
 * The first test round-trips an account with its organisation and owner. It then round-trips a
 * wrapper holding a story and its photo reply. Along the way it checks the $type id on each typed
 * object, that unset or getter-only values are left out, that links carry no $type, and that
 * values come back intact. Midway it edits the written JSON to add assembly results, as the
 * server's answer would. The second test requires an unknown $type id or an unknown field to make
 * reading fail.
 */
package nl.brabezo.cobra.marshalling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URI;

import nl.brabezo.cobra.restcontract.model.Link;
import nl.brabezo.cobra.restcontract.model.Linkable;
import nl.brabezo.cobra.restcontract.model.LinkableWrapper;
import nl.brabezo.digdag.servicecontract.model.auth.Account;
import nl.brabezo.digdag.servicecontract.model.event.AbstractEvent;
import nl.brabezo.digdag.servicecontract.model.event.EventInReplyToPrimer;
import nl.brabezo.digdag.servicecontract.model.event.KindFotoEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindVerhaalEvent;
import nl.brabezo.digdag.servicecontract.model.event.ReplyTargetValue;
import nl.brabezo.digdag.servicecontract.model.identiteit.IdentiteitPrimer;
import nl.brabezo.digdag.servicecontract.model.integration.AssemblyFileType;
import nl.brabezo.digdag.servicecontract.model.integration.AssemblyResult;
import nl.brabezo.digdag.servicecontract.model.integration.UploadContext;
import nl.brabezo.digdag.servicecontract.model.integration.UploadedFile;
import nl.brabezo.digdag.servicecontract.model.opvang.DigDagModuleKey;
import nl.brabezo.digdag.servicecontract.model.opvang.OrganisatieEenheid;

import org.joda.time.DateTime;
import org.junit.Test;

/** The JSON the app and the stand-in server exchange, through the app's own mapper. */
public class JacksonObjectMapperFactoryTest
{
	/**
	 * The tests depend on this mapper's configuration: type ids, field access, NON_NULL and
	 * failing on unknown properties.
	 */
	private final ObjectMapper mapper = JacksonObjectMapperFactory.getMapper();

	/**
	 * Gives a Linkable a self link with the given id, so round-tripped objects can be matched by
	 * self().getId(); the URI is local and never fetched.
	 */
	private static <T extends Linkable> T self(T linkable, long id)
	{
		linkable.setLink(Link.self(id, URI.create("http://127.0.0.1/x/" + id)));
		return linkable;
	}

	@Test
	public void accountAndEventsKeepTypeIdsAndValues() throws Exception
	{
		OrganisatieEenheid organisatie = self(new OrganisatieEenheid(), 1);
		organisatie.getAfgenomenModules().add(DigDagModuleKey.OUDER_APP);
		IdentiteitPrimer eigenaar = self(new IdentiteitPrimer(), 11);
		eigenaar.setVoornaam("Anna");
		Account account = self(new Account(), 5);
		account.setGebruikersnaam("anna");
		account.setOrganisatie(organisatie);
		account.setEigenaar(eigenaar);

		// Writes, then parses into a tree, so the test can inspect field names and $type values
		// without binding back to classes.
		JsonNode json = mapper.readTree(mapper.writeValueAsString(account));
		// Type ids are package-relative names, e.g. "auth.Account" for
		// servicecontract.model.auth.Account.
		assertEquals("auth.Account", json.get("$type").asText());
		assertEquals("opvang.OrganisatieEenheid", json.get("organisatie").get("$type").asText());
		assertEquals("identiteit.IdentiteitPrimer", json.get("eigenaar").get("$type").asText());
		// field-based and NON_NULL: no getter-only naam, no unset wachtwoordType, links untyped
		assertFalse(json.get("eigenaar").has("naam"));
		assertFalse(json.has("wachtwoordType"));
		// links is an array; its first entry holds id 5, set by self(account, 5) above.
		assertEquals(5, json.get("links").get(0).get("id").asLong());
		assertFalse(json.get("links").get(0).has("$type"));

		// Nested objects are bound by their own $type, not only by the declared field type.
		Account read = mapper.readValue(json.toString(), Account.class);
		assertEquals("anna", read.getGebruikersnaam());
		assertEquals(5L, (long) read.self().getId());
		assertEquals("Anna", read.getEigenaar().getVoornaam());
		// The cast works because "opvang.OrganisatieEenheid" in the JSON chose that subclass when
		// reading.
		assertTrue(((OrganisatieEenheid) read.getOrganisatie()).getAfgenomenModules()
			.contains(DigDagModuleKey.OUDER_APP));

		// a story and the photo reply the app sends with it
		KindVerhaalEvent verhaal = self(new KindVerhaalEvent(), 100);
		verhaal.setAangemaaktOp(new DateTime(2015, 3, 2, 10, 30));
		verhaal.setInhoud("Verhaaltje");
		KindFotoEvent foto = self(new KindFotoEvent(), 101);
		// The reply points at the story with target ALL and is written as an EventInReplyToPrimer
		// with its own $type.
		foto.setInReplyTo(new EventInReplyToPrimer(verhaal, ReplyTargetValue.ALL));
		// The uploaded file has no self link, yet it still gets a $type, as checked below.
		UploadedFile file = new UploadedFile();
		file.setUploadContext(new UploadContext("as1"));
		file.setUploadId("up1");
		foto.setUploadedFile(file);
		// The wrapper's item type is AbstractEvent, so each item's concrete class must come from
		// its $type.
		LinkableWrapper<AbstractEvent> wrapper = new LinkableWrapper<>();
		wrapper.add(verhaal);
		wrapper.add(foto);

		// Only the items array is kept; below it is wrapped again as {"items": [...]} and read
		// back.
		JsonNode items = mapper.readTree(mapper.writeValueAsString(wrapper)).get("items");
		assertEquals("event.KindVerhaalEvent", items.get(0).get("$type").asText());
		JsonNode fotoJson = items.get(1);
		assertEquals("event.KindFotoEvent", fotoJson.get("$type").asText());
		assertEquals("event.EventInReplyToPrimer", fotoJson.get("inReplyTo").get("$type").asText());
		assertEquals("integration.UploadedFile", fotoJson.get("uploadedFile").get("$type").asText());
		assertEquals("integration.UploadContext",
			fotoJson.get("uploadedFile").get("uploadContext").get("$type").asText());
		assertEquals("up1", fotoJson.get("uploadedFile").get("uploadId").asText());

		// the server answers with the image sizes filled in
		((ObjectNode) fotoJson.get("uploadedFile")).putArray("assemblyResults").addObject()
			.put("fileType", "IMAGE_MEDIUM").put("fileUrl", "http://127.0.0.1/m.jpg")
			.put("width", 800).put("height", 600);
		// Read with the raw LinkableWrapper class: no generic item type is known, so $type alone
		// picks KindVerhaalEvent and KindFotoEvent.
		LinkableWrapper<?> readWrapper = mapper.readValue("{\"items\":" + items + "}",
			LinkableWrapper.class);
		KindVerhaalEvent readVerhaal = (KindVerhaalEvent) readWrapper.getItems().get(0);
		assertEquals("Verhaaltje", readVerhaal.getInhoud());
		KindFotoEvent readFoto = (KindFotoEvent) readWrapper.getItems().get(1);
		// The primer read back keeps the story's id 100; isEqual below compares instants, so a
		// different time zone after reading still passes.
		assertEquals(100L, (long) readFoto.getInReplyTo().self().getId());
		assertEquals(ReplyTargetValue.ALL, readFoto.getInReplyTo().getReplyTo());
		assertTrue(verhaal.getAangemaaktOp().isEqual(readFoto.getInReplyTo().getAangemaaktOp()));
		AssemblyResult medium = readFoto.getUploadedFile().getAssemblyResults().get(0);
		// The string "IMAGE_MEDIUM" binds to the enum constant of that name.
		assertEquals(AssemblyFileType.IMAGE_MEDIUM, medium.getFileType());
		assertEquals("http://127.0.0.1/m.jpg", medium.getFileUrl());
		assertEquals(800, medium.getWidth());
	}

	@Test
	public void unknownTypeIdOrFieldFails() throws Exception
	{
		try
		{
			// Only the type id is unknown; the check relies on the message quoting it.
			mapper.readValue("{\"items\":[{\"$type\":\"event.Onbekend\"}]}", LinkableWrapper.class);
			fail("unknown $type was read");
		}
		catch (JsonMappingException e)
		{
			// The exception message doubles as the assertion message, so a failure shows what was
			// reported instead.
			assertTrue(e.getMessage(), e.getMessage().contains("'event.Onbekend'"));
		}
		try
		{
			// The type id is valid, but "onbekend" is no field of KindVerhaalEvent, so reading
			// must fail with UnrecognizedPropertyException naming it.
			mapper.readValue("{\"items\":[{\"$type\":\"event.KindVerhaalEvent\",\"onbekend\":1}]}",
				LinkableWrapper.class);
			fail("unknown field was read");
		}
		catch (UnrecognizedPropertyException e)
		{
			assertEquals("onbekend", e.getPropertyName());
		}
	}
}
