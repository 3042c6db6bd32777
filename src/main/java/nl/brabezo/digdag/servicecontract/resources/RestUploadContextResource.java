/*
 * Asks the backend for the data needed to submit an upload for one Transloadit template, using a
 * GET on uploadcontext/submitData under the service base URI.
 */
package nl.brabezo.digdag.servicecontract.resources;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

import nl.brabezo.digdag.ouder.exception.OuderException;
import nl.brabezo.digdag.ouder.http.OAuthHttpsClient;
import nl.brabezo.digdag.servicecontract.model.transloadit.TransloadItSubmitData;
import nl.brabezo.digdag.servicecontract.model.transloadit.TransloadItTemplate;

import org.apache.http.HttpException;

public class RestUploadContextResource extends AbstractRestResource<RestUploadContextResource>
{
	private static final String RESOURCE_PATH = "uploadcontext";

	public RestUploadContextResource(Context context)
	{
		super(context);
	}

	public TransloadItSubmitData submitData(TransloadItTemplate template) throws HttpException,
																		 IOException,
																		 OuderException
	{
		// The template's name() is sent as the template query parameter, so renaming that value
		// changes the request; template must be non-null.
		Uri.Builder targetURI = buildUponBaseUri().appendPath(RESOURCE_PATH)
												  .appendPath("submitData")
												  .appendQueryParameter("template",
																		template.name());

		return OAuthHttpsClient.from(targetURI)
							   .with(getCredentials())
							   .as(getContext())
							   .append(getHeaderItemAppenders())
							   .doGet(TransloadItSubmitData.class);
	}
}
