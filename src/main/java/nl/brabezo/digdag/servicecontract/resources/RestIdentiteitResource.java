/*
 * Reads and writes identity data over HTTPS with OAuth. Most calls take their address from the
 * self link of a model object that was already loaded, not from the service base URI. Every call
 * follows the same chain: build a Uri, attach credentials, context and header appenders from the
 * base class, then send a GET, POST or PUT. The standard email kind lookup is the only call that
 * starts from buildUponBaseUri, and it filters the returned list on the client.
 */
package nl.brabezo.digdag.servicecontract.resources;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.util.Iterator;

import nl.brabezo.cobra.restcontract.model.LinkableWrapper;
import nl.brabezo.digdag.ouder.exception.OuderException;
import nl.brabezo.digdag.ouder.http.OAuthHttpsClient;
import nl.brabezo.digdag.servicecontract.model.identiteit.Contactgegeven;
import nl.brabezo.digdag.servicecontract.model.identiteit.Identiteit;
import nl.brabezo.digdag.servicecontract.model.identiteit.IdentiteitPrimer;
import nl.brabezo.digdag.servicecontract.model.identiteit.Relatie;
import nl.brabezo.digdag.servicecontract.model.identiteit.SoortContactgegeven;
import nl.brabezo.digdag.servicecontract.model.identiteit.TypeContactgegeven;

import org.apache.http.HttpException;

public class RestIdentiteitResource extends AbstractRestResource<RestIdentiteitResource>
{
	public RestIdentiteitResource(final Context context)
	{
		super(context);
	}

	private static final String CONTACTGEGEVEN_SUBRESOURCE_PATH = "contactgegeven";

	private static final String SOORTCONTACTGEGEVEN_RESOURCE_PATH = "soortcontactgegeven";

	/**
	 * Turns the primer's self link into a URL string and hands it to the string overload, so both
	 * overloads reach the same endpoint; the primer and its self link must be non-null.
	 */
	public Identiteit get(IdentiteitPrimer identiteit) throws HttpException, IOException, OuderException
	{
		return get(identiteit.self().getHref().toURL().toString());
	}

	/**
	 * baseUrl is used as the full resource address, with no path segment appended.
	 */
	public Identiteit get(String baseUrl) throws HttpException, IOException, OuderException
	{
		Uri.Builder targetURI = Uri.parse(baseUrl).buildUpon();

		return OAuthHttpsClient.from(targetURI)
							   .with(getCredentials())
							   .as(getContext())
							   .append(getHeaderItemAppenders())
							   .doGet(Identiteit.class);
	}

	public Relatie relatie(final IdentiteitPrimer identiteit) throws HttpException, IOException, OuderException
	{
		String baseurl = identiteit.self().getHref().toURL().toString();
		// Adds one path segment, so a self link ending in /identiteit/5 becomes
		// /identiteit/5/relatie.
		Uri.Builder targetURI = Uri.parse(baseurl).buildUpon().appendPath("relatie");

		return OAuthHttpsClient.from(targetURI)
							   .with(getCredentials())
							   .as(getContext())
							   .append(getHeaderItemAppenders())
							   .doGet(Relatie.class);
	}

	public SoortContactgegeven getStandaardEmailSoortContactgegeven() throws HttpException, IOException, OuderException
	{
		// Filters on the string form of TypeContactgegeven.Email, sent as the type query parameter
		// under soortcontactgegeven.
		Uri.Builder targetURI = buildUponBaseUri().appendPath(SOORTCONTACTGEGEVEN_RESOURCE_PATH)
												  .appendQueryParameter("type", TypeContactgegeven.Email.toString());

		// The raw LinkableWrapper class is passed, so elements are cast to SoortContactgegeven
		// only as the loop below reads them.
		LinkableWrapper<SoortContactgegeven> soorten =
			OAuthHttpsClient.from(targetURI)
							.with(getCredentials())
							.as(getContext())
							.append(getHeaderItemAppenders())
							.doGet(LinkableWrapper.class);

		// Returns the first item flagged isStandaardVanType and skips the rest; an empty list or a
		// list with no flagged item yields null, which callers must handle.
		Iterator<SoortContactgegeven> iterator = soorten.getItems().iterator();

		SoortContactgegeven contactgegeven;
		while (iterator.hasNext())
		{
			contactgegeven = iterator.next();
			if (contactgegeven.isStandaardVanType())
			{
				return contactgegeven;
			}
		}

		return null;
	}

	public void createContactgegeven(String baseUrl, LinkableWrapper<Contactgegeven> contactgegevens)
			throws HttpException, IOException, OuderException
	{
		// Posts the whole wrapper to baseUrl/contactgegeven; nothing is returned to the caller.
		Uri.Builder targetURI =
			Uri.parse(baseUrl).buildUpon().appendPath(CONTACTGEGEVEN_SUBRESOURCE_PATH);

		OAuthHttpsClient.from(targetURI)
						.with(getCredentials())
						.as(getContext())
						.append(getHeaderItemAppenders())
						.doPost(contactgegevens);
	}

	public void updateContactgegeven(Contactgegeven contactgegeven)
			throws HttpException, IOException, OuderException
	{
		// The PUT goes to the object's own self link, so contactgegeven must carry a resolvable
		// link, usually from an earlier GET.
		String baseUrl = contactgegeven.self().getHref().toURL().toString();
		Uri.Builder targetURI = Uri.parse(baseUrl).buildUpon();
		
		OAuthHttpsClient.from(targetURI)
			.with(getCredentials())
			.as(getContext())
			.append(getHeaderItemAppenders())
			.doPut(contactgegeven);
	}

}
