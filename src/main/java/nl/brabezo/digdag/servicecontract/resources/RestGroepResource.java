/*
 * Fetches the group list from the environment base URI plus groep, sorted with sort=asc-naam,
 * through OAuthHttpsClient with the inherited credentials and appenders. Unlike RestEventResource
 * it never reads getModifiedSince, so starting(...) has no effect here.
 */
package nl.brabezo.digdag.servicecontract.resources;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

import nl.brabezo.cobra.restcontract.model.LinkableWrapper;
import nl.brabezo.digdag.ouder.exception.OuderException;
import nl.brabezo.digdag.ouder.http.OAuthHttpsClient;
import nl.brabezo.digdag.servicecontract.model.groep.Groep;

import org.apache.http.HttpException;

public class RestGroepResource extends AbstractRestResource<RestGroepResource>
{
	/**
	 * Single segment appended after the environment base URI.
	 */
	private final static String RESOURCE_PATH = "groep";

	public RestGroepResource(Context context)
	{
		super(context);
	}

	public LinkableWrapper<Groep> get() throws HttpException, IOException, OuderException
	{
		Uri.Builder targetURI =
			buildUponBaseUri().appendPath(RESOURCE_PATH).appendQueryParameter("sort", "asc-naam");

		return OAuthHttpsClient.from(targetURI).with(getCredentials()).as(getContext())
			.append(getHeaderItemAppenders()).doGet(LinkableWrapper.class);
	}
}
