/*
 * Base class for fluent REST resource clients: a subclass is built with an Android Context,
 * configured by chained calls that return the subclass type, and then issues requests. Its
 * per-instance state holds credentials, an optional modified-since time and a growing list of
 * header appenders, and the request methods in the subclasses read all three. Credentials default
 * to NoDigDagCredentials until withBasic or withOAuth replaces them, so configuration calls must
 * come before the request method. API paths start from buildUponBaseUri, while get follows a URL
 * given in full.
 */
package nl.brabezo.digdag.servicecontract.resources;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.brabezo.cobra.restcontract.model.Linkable;
import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.exception.OuderException;
import nl.brabezo.digdag.ouder.exception.OuderLogoutException;
import nl.brabezo.digdag.ouder.http.AbstractDigDagCredentials;
import nl.brabezo.digdag.ouder.http.AbstractHeaderItemAppender;
import nl.brabezo.digdag.ouder.http.AbstractHttpsClient;
import nl.brabezo.digdag.ouder.http.DigDagOAuthCredentials;
import nl.brabezo.digdag.ouder.http.NoDigDagCredentials;
import nl.brabezo.digdag.ouder.http.OAuthHttpsClient;

import org.apache.http.HttpException;
import org.joda.time.DateTime;

/**
 * T is the concrete subclass, so the unchecked casts to T hold only when each subclass passes
 * itself, as RestAccountResource does with AbstractRestResource<RestAccountResource>.
 */
abstract public class AbstractRestResource<T extends AbstractRestResource>
{
	private Context context;

	private DateTime modifiedSince;

	/**
	 * append never clears this list, so every later request through the same instance sends every
	 * appender added so far.
	 */
	private List<AbstractHeaderItemAppender> headerItemAppenders = new ArrayList<AbstractHeaderItemAppender>();

	private AbstractDigDagCredentials credentials;

	protected AbstractRestResource(Context context)
	{
		setContext(context);
		// Requests go out with NoDigDagCredentials unless withBasic or withOAuth is called first.
		this.credentials = new NoDigDagCredentials();
	}

	/**
	 * Specificeter welke credentials er moeten worden gebruikt voor de REST
	 * operatie.
	 * 
	 * @return this voor chaining
	 */
	@SuppressWarnings("unchecked")
	public T withBasic(AbstractDigDagCredentials credentials)
	{
		this.credentials = credentials;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T withOAuth() throws OuderLogoutException
	{
		// Reads the stored account token at the moment of this call; if getAccountToken throws
		// OuderLogoutException, the assignment is skipped and the earlier credentials stay in
		// place.
		this.credentials = new DigDagOAuthCredentials(Constants.getAccountToken(getContext()));
		return (T) this;
	}

	protected AbstractDigDagCredentials getCredentials()
	{
		return credentials;
	}

	protected void setContext(Context context)
	{
		this.context = context;
	}

	protected Context getContext()
	{
		return context;
	}

	@SuppressWarnings("unchecked")
	public T starting(DateTime modifiedSince)
	{
		// Null means no modified-since filter; RestEventResource adds its parameter only when this
		// is non-null.
		this.modifiedSince = modifiedSince;
		return (T) this;
	}

	protected DateTime getModifiedSince()
	{
		return modifiedSince;
	}

	@SuppressWarnings("unchecked")
	public T append(AbstractHeaderItemAppender... headerItemAppender)
	{
		// Duplicates are kept, so the same appender passed twice is applied twice; an empty call
		// adds nothing.
		headerItemAppenders.addAll(Arrays.asList(headerItemAppender));
		return (T) this;
	}

	protected List<AbstractHeaderItemAppender> getHeaderItemAppenders()
	{
		return headerItemAppenders;
	}

	/**
	 * Vereenvoudigt het opbouwen van een URL naar de API.
	 * 
	 * @return UriBuilder voor de API server
	 */
	Uri.Builder buildUponBaseUri()
	{
		// Checked first because the environment lookup below needs the Context.
		if (context == null)
		{
			throw new IllegalArgumentException("context is null");
		}
		// The environment's REST URL is the root; callers append path segments to the returned
		// builder.
		return Uri.parse(Constants.getEnvironment(getContext()).getRestUrl()).buildUpon();
	}

	public <E extends Linkable> E get(String baseUrl, Class<E> clazz) throws HttpException,
			IOException, OuderException
	{
		// baseUrl is used as given, without the environment root, and the response is read as
		// clazz with this object's credentials and appenders.
		Uri.Builder targetURI = Uri.parse(baseUrl).buildUpon();
		AbstractHttpsClient client =
			OAuthHttpsClient.from(targetURI).with(getCredentials()).as(getContext())
				.append(getHeaderItemAppenders());
		return client.doGet(clazz);
	}
}
