/*
 * Fetches the children list from the kind collection under the service base URI. The result is
 * sorted by name, and the request asks the server to add the diary PDF export status as an extra
 * object. The key is public and typed to DagboekPdfExportStatusObject, so code reading the result
 * can use the same name as the query.
 */
package nl.brabezo.digdag.servicecontract.resources;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

import nl.brabezo.cobra.restcontract.model.AdditionalObjectKey;
import nl.brabezo.cobra.restcontract.model.LinkableWrapper;
import nl.brabezo.digdag.ouder.exception.OuderException;
import nl.brabezo.digdag.ouder.http.OAuthHttpsClient;
import nl.brabezo.digdag.servicecontract.model.kind.Kind;
import nl.brabezo.digdag.servicecontract.model.process.DagboekPdfExportStatusObject;

import org.apache.http.HttpException;

public class RestKindResource extends AbstractRestResource<RestKindResource>
{
	private static final String RESOURCE_PATH = "kind";

	/**
	 * Its name, dagboekpdf, becomes the value of the additional query parameter.
	 */
	public static final AdditionalObjectKey<DagboekPdfExportStatusObject> DAGBOEK_PDF_EXPORT =
		new AdditionalObjectKey<DagboekPdfExportStatusObject>("dagboekpdf");

	public RestKindResource(Context context)
	{
		super(context);
	}

	public LinkableWrapper<Kind> get() throws HttpException, IOException, OuderException
	{
		// The resulting address ends in kind?sort=asc-naam&additional=dagboekpdf.
		Uri.Builder targetURI = buildUponBaseUri().appendPath(RESOURCE_PATH)
												  .appendQueryParameter("sort", "asc-naam")
												  .appendQueryParameter("additional",
																		DAGBOEK_PDF_EXPORT.getName());

		// The raw LinkableWrapper class is passed; the items are typed as Kind only by the
		// declared return type.
		return OAuthHttpsClient.from(targetURI)
							   .with(getCredentials())
							   .as(getContext())
							   .append(getHeaderItemAppenders())
							   .doGet(LinkableWrapper.class);
	}
}
