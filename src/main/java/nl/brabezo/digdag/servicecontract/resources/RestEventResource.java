/*
 * Client for event endpoints relative to a URL the caller supplies, so every method starts from
 * baseUrl instead of the environment base URI. The read methods append the event segment and fixed
 * type and sort parameters, and when starting(...) has set a time they also add
 * eventModifiedSince. They GET a LinkableWrapper through OAuthHttpsClient. The write methods POST
 * new events, replies or PDF export requests, or PUT status objects. Each request uses the
 * credentials and header appenders held by the base class, and getSomeEvents adds one extra Range
 * appender to its own request only.
 */
package nl.brabezo.digdag.servicecontract.resources;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

import nl.brabezo.cobra.restcontract.http.RequestRange;
import nl.brabezo.cobra.restcontract.model.LinkableWrapper;
import nl.brabezo.digdag.ouder.exception.OuderException;
import nl.brabezo.digdag.ouder.http.OAuthHeaderItemAppender;
import nl.brabezo.digdag.ouder.http.OAuthHttpsClient;
import nl.brabezo.digdag.servicecontract.http.ReplyTarget;
import nl.brabezo.digdag.servicecontract.model.event.AbstractEvent;
import nl.brabezo.digdag.servicecontract.model.event.Conversatie;
import nl.brabezo.digdag.servicecontract.model.event.ConversatieStatusObject;
import nl.brabezo.digdag.servicecontract.model.event.EventStatusObject;
import nl.brabezo.digdag.servicecontract.model.process.DagboekPdfExportProcess;

import org.apache.http.HttpException;
import org.scribe.model.OAuthRequest;

public class RestEventResource extends AbstractRestResource<RestEventResource>
{
	/**
	 * Segments nest under baseUrl as event, event/conversatie and event/pdfexport.
	 */
	public static final String EVENT_SUB_RESOURCE_PATH = "event";

	public static final String CONVERSATIE_SUB_RESOURCE_PATH = "conversatie";

	public static final String PDFEXPORT_SUB_RESOURCE_PATH = "pdfexport";

	public RestEventResource(Context context)
	{
		super(context);
	}

	/**
	 * Lists events of type event.AbstractKindEvent in asc-stream order from baseUrl/event.
	 */
	public LinkableWrapper<AbstractEvent> getDagboek(String baseUrl) throws HttpException,
			IOException, OuderException
	{
		Uri.Builder targetURI =
			Uri.parse(baseUrl).buildUpon().appendPath(EVENT_SUB_RESOURCE_PATH)
				.appendQueryParameter("type", "event.AbstractKindEvent")
				.appendQueryParameter("sort", "asc-stream");

		// Set only when starting(...) got a non-null time; the value is the ISO-8601 text produced
		// by Joda's DateTime.toString().
		if (getModifiedSince() != null)
		{
			targetURI.appendQueryParameter("eventModifiedSince", getModifiedSince().toString());
		}

		return OAuthHttpsClient.from(targetURI).with(getCredentials()).as(getContext())
			.append(getHeaderItemAppenders()).doGet(LinkableWrapper.class);
	}

	/**
	 * Like getDagboek but without a type filter; a null rootEvent leaves out the rootEvent
	 * parameter, so the result is not narrowed to one root.
	 */
	public LinkableWrapper<AbstractEvent> getVerhaal(String baseUrl, Long rootEvent)
			throws HttpException, IOException, OuderException
	{
		Uri.Builder targetURI =
			Uri.parse(baseUrl).buildUpon().appendPath(EVENT_SUB_RESOURCE_PATH)
				.appendQueryParameter("sort", "asc-stream");

		if (getModifiedSince() != null)
		{
			targetURI.appendQueryParameter("eventModifiedSince", getModifiedSince().toString());
		}
		if (rootEvent != null)
		{
			targetURI.appendQueryParameter("rootEvent", rootEvent.toString());
		}

		return OAuthHttpsClient.from(targetURI).with(getCredentials()).as(getContext())
			.append(getHeaderItemAppenders()).doGet(LinkableWrapper.class);
	}

	/**
	 * Requests event.KindFotoEvent items; false sends no liked parameter at all rather than
	 * liked=false.
	 */
	public LinkableWrapper<AbstractEvent> getFotoalbum(String baseUrl,
			boolean filterAlleenFavorieten) throws HttpException, IOException, OuderException
	{
		Uri.Builder targetURI =
			Uri.parse(baseUrl).buildUpon().appendPath(EVENT_SUB_RESOURCE_PATH)
				.appendQueryParameter("type", "event.KindFotoEvent")
				.appendQueryParameter("sort", "asc-stream");

		if (filterAlleenFavorieten)
		{
			targetURI.appendQueryParameter("liked", "true");
		}

		if (getModifiedSince() != null)
		{
			targetURI.appendQueryParameter("eventModifiedSince", getModifiedSince().toString());
		}

		return OAuthHttpsClient.from(targetURI).with(getCredentials()).as(getContext())
			.append(getHeaderItemAppenders()).doGet(LinkableWrapper.class);
	}

	/**
	 * Targets baseUrl/event/conversatie with type event.Bericht and no sort parameter, and returns
	 * Conversatie items.
	 */
	public LinkableWrapper<Conversatie> getPostvak(String baseUrl) throws HttpException,
			IOException, OuderException
	{
		Uri.Builder targetURI =
			Uri.parse(baseUrl).buildUpon().appendPath(EVENT_SUB_RESOURCE_PATH)
				.appendPath(CONVERSATIE_SUB_RESOURCE_PATH)
				.appendQueryParameter("type", "event.Bericht");

		if (getModifiedSince() != null)
		{
			targetURI.appendQueryParameter("eventModifiedSince", getModifiedSince().toString());
		}

		return OAuthHttpsClient.from(targetURI).with(getCredentials()).as(getContext())
			.append(getHeaderItemAppenders()).doGet(LinkableWrapper.class);
	}

	/**
	 * Sorts by asc-tijd instead of asc-stream and sends no type filter.
	 */
	public LinkableWrapper<AbstractEvent> getConversatie(String baseUrl) throws HttpException,
			IOException, OuderException
	{
		Uri.Builder targetURI =
			Uri.parse(baseUrl).buildUpon().appendPath(EVENT_SUB_RESOURCE_PATH)
				.appendQueryParameter("sort", "asc-tijd");

		if (getModifiedSince() != null)
		{
			targetURI.appendQueryParameter("eventModifiedSince", getModifiedSince().toString());
		}

		return OAuthHttpsClient.from(targetURI).with(getCredentials()).as(getContext())
			.append(getHeaderItemAppenders()).doGet(LinkableWrapper.class);
	}

	/**
	 * rootId is required: unlike getVerhaal there is no null check, so a null rootId throws
	 * NullPointerException at toString(). getModifiedSince is not consulted here.
	 */
	public LinkableWrapper<AbstractEvent> getSomeEvents(String baseUrl, Long rootId)
			throws HttpException, IOException, OuderException
	{
		Uri.Builder targetURI =
			Uri.parse(baseUrl).buildUpon().appendPath(EVENT_SUB_RESOURCE_PATH)
				.appendQueryParameter("sort", "asc-tijd")
				.appendQueryParameter("rootEvent", rootId.toString());

		// The appender goes on this request's client only, so later requests through this object
		// do not send the Range header.
		OAuthHeaderItemAppender rangeAppender = new OAuthHeaderItemAppender() {

			@Override
			public void addHeaderItems(OAuthRequest request)
			{
				// The header text is RequestRange.toString() for the bounds 0 and 10.
				request.addHeader("Range", new RequestRange(0L, 10L).toString());
			}

		};

		// The shared appenders are added first and the range appender after them, so the Range
		// header is applied last.
		return OAuthHttpsClient.from(targetURI).with(getCredentials()).as(getContext())
			.append(getHeaderItemAppenders()).append(rangeAppender).doGet(LinkableWrapper.class);
	}

	/**
	 * POSTs the whole wrapper to baseUrl/event and returns the wrapper read back through
	 * doPostAndReturnList.
	 */
	public LinkableWrapper<AbstractEvent> create(String baseUrl,
			LinkableWrapper<AbstractEvent> events) throws HttpException, IOException, OuderException
	{
		Uri.Builder targetURI = Uri.parse(baseUrl).buildUpon().appendPath(EVENT_SUB_RESOURCE_PATH);
		return OAuthHttpsClient.from(targetURI).with(getCredentials()).as(getContext())
			.append(getHeaderItemAppenders()).doPostAndReturnList(events, LinkableWrapper.class);
	}

	/**
	 * Builds baseUrl/event/<id>/reply?to=<sender>, with the id taken from oldMessage.self(), so
	 * oldMessage needs a self link with an id. T fixes both the posted body type and the type the
	 * response is read as.
	 */
	public <T extends AbstractEvent> T reply(String baseUrl, AbstractEvent oldMessage,
			Class<T> newMessageClass, T newMessage, ReplyTarget sender) throws HttpException,
			IOException, OuderException
	{
		Uri.Builder targetURI =
			Uri.parse(baseUrl).buildUpon().appendPath(EVENT_SUB_RESOURCE_PATH)
				.appendPath(oldMessage.self().getId().toString()).appendPath("reply")
				.appendQueryParameter("to", sender.toString());

		return OAuthHttpsClient.from(targetURI).with(getCredentials()).as(getContext())
			.append(getHeaderItemAppenders()).doPostAndReturn(newMessage, newMessageClass);
	}

	/**
	 * Unlike the list methods this adds no event segment: the PUT goes to baseUrl/status.
	 */
	public void setStatus(String baseUrl, EventStatusObject eventStatusObject)
			throws HttpException, IOException, OuderException
	{
		Uri.Builder targetURI = Uri.parse(baseUrl).buildUpon().appendPath("status");

		OAuthHttpsClient.from(targetURI).with(getCredentials()).as(getContext())
			.append(getHeaderItemAppenders()).doPut(eventStatusObject);
	}

	/**
	 * Same request shape as setStatus; only the body type differs.
	 */
	public void setConversatieStatus(String baseUrl, ConversatieStatusObject conversatieStatusObject)
			throws HttpException, IOException, OuderException
	{
		Uri.Builder targetURI = Uri.parse(baseUrl).buildUpon().appendPath("status");

		OAuthHttpsClient.from(targetURI).with(getCredentials()).as(getContext())
			.append(getHeaderItemAppenders()).doPut(conversatieStatusObject);
	}

	/**
	 * POSTs the export requests to baseUrl/event/pdfexport and, unlike create, hands no response
	 * back to the caller.
	 */
	public void startPdfExport(String baseUrl, LinkableWrapper<DagboekPdfExportProcess> exports)
			throws HttpException, IOException, OuderException
	{
		Uri.Builder targetURI =
			Uri.parse(baseUrl).buildUpon().appendPath(EVENT_SUB_RESOURCE_PATH)
				.appendPath(PDFEXPORT_SUB_RESOURCE_PATH);

		OAuthHttpsClient.from(targetURI).with(getCredentials()).as(getContext())
			.append(getHeaderItemAppenders()).doPost(exports);
	}
}
