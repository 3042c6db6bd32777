/*
 * Holds the fluent setup shared by HTTP clients: a target URI builder, credentials, a user-agent
 * string and a list of header appenders, with each setter returning this for chaining. Subclasses
 * read these values through the getters each time they build a request, and they implement the
 * JSON-based GET, POST, PUT and DELETE operations. BasicHttpsClient signs every request with the
 * credentials, so with() must be called before any request is made.
 */
package nl.brabezo.digdag.ouder.http;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.brabezo.cobra.restcontract.model.ILinkable;
import nl.brabezo.cobra.restcontract.model.LinkableWrapper;
import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.exception.OuderException;

import org.apache.http.HttpException;

public abstract class AbstractHttpsClient
{

	public static final String HTTP_HEADER_USERAGENT = "User-Agent";

	/**
	 * BasicHttpsClient sends this media type as both the Accept and the Content-Type header.
	 */
	static final String HTTP_DATA_TYPE =
		"application/vnd.brabezo.digdag+json;version=39";

	static final String HTTP_HEADER_ACCEPT = "Accept";

	static final String HTTP_HEADER_CONTENTTYPE = "Content-Type";

	static final String HTTP_HEADER_ACCEPT_ENCODING = "Accept-Encoding";

	static final String HTTP_GZIP_ENCODING = "gzip";

	static final String HTTP_HEADER_CONTENT_ENCODING = "Content-Encoding";

	private AbstractDigDagCredentials credentials;

	/**
	 * Kept as a builder; BasicHttpsClient turns it into the request address with toString on every
	 * call, so changes made to the builder between calls change the target.
	 */
	private Uri.Builder uri;

	private String userAgent;

	private List<AbstractHeaderItemAppender> headerItemAppenders =
		new ArrayList<AbstractHeaderItemAppender>();

	protected AbstractHttpsClient fromUri(Uri.Builder uri)
	{
		this.uri = uri;
		return this;
	}

	protected Uri.Builder getUri()
	{
		return uri;
	}

	public AbstractHttpsClient with(
			AbstractDigDagCredentials credentials)
	{
		this.credentials = credentials;
		return this;
	}

	public AbstractDigDagCredentials getCredentials()
	{
		return credentials;
	}

	/**
	 * Only the first call sets the agent; a later call with another context leaves the first value
	 * in place.
	 */
	public AbstractHttpsClient as(Context context)
	{
		if (userAgent == null)
		{
			userAgent = Constants.getFormattedAppNameAndVersion(context);
		}
		return this;
	}

	protected String getUserAgent()
	{
		return userAgent;
	}

	/**
	 * Appenders accumulate across calls and BasicHttpsClient applies them in insertion order;
	 * adding the same appender twice makes it run twice.
	 */
	public AbstractHttpsClient append(AbstractHeaderItemAppender... headerItemAppender)
	{
		headerItemAppenders.addAll(Arrays.asList(headerItemAppender));
		return this;
	}

	public AbstractHttpsClient append(List<AbstractHeaderItemAppender> headerItemAppenders)
	{
		this.headerItemAppenders.addAll(headerItemAppenders);
		return this;
	}

	/**
	 * Returns the list itself, so changes made through it affect later requests.
	 */
	public List<AbstractHeaderItemAppender> getHeaderItemAppenders()
	{
		return headerItemAppenders;
	}

	public abstract void doDelete() throws HttpException,
			IOException,
			OuderException;

	public abstract <T extends Serializable> T doGet(Class<T> clazz)
			throws HttpException,
			IOException,
			OuderException;

	public abstract <T extends Serializable> void doPost(T object)
			throws HttpException,
			IOException,
			OuderException;

	public abstract <T extends Serializable, Y extends Serializable> Y doPostAndReturn(
			T object, Class<Y> clazz) throws HttpException, IOException, OuderException;

	public abstract <T extends ILinkable, Y extends LinkableWrapper<T>> Y doPostAndReturnList(
			Y object, Class<Y> wrapperClazz) throws HttpException,
			IOException,
			OuderException;

	public abstract <T extends Serializable> void doPut(T object)
			throws HttpException,
			IOException,
			OuderException;

	public abstract <T extends Serializable> T doPutAndReturn(T object, Class<T> clazz)
			throws HttpException,
			IOException,
			OuderException;

}
