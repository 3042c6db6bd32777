/*
 * Client for the endpoints under the environment base URI plus the account segment. Signing a
 * request token, forgotten-password and forgotten-username requests, and both
 * remote-authentication steps go through BasicHttpsClient. The calls on the me path go through
 * OAuthHttpsClient. Each method builds a fresh URI from buildUponBaseUri, so the instance carries
 * only the credentials and header appenders set through the inherited chaining methods.
 */
package nl.brabezo.digdag.servicecontract.resources;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

import nl.brabezo.cobra.restcontract.model.auth.VerifiedRemoteIdentity;
import nl.brabezo.cobra.restcontract.model.oauth.RequestToken;
import nl.brabezo.digdag.ouder.exception.OuderException;
import nl.brabezo.digdag.ouder.http.BasicHttpsClient;
import nl.brabezo.digdag.ouder.http.OAuthHttpsClient;
import nl.brabezo.digdag.servicecontract.http.AuthenticationProvider;
import nl.brabezo.digdag.servicecontract.model.auth.Account;
import nl.brabezo.digdag.servicecontract.model.auth.AccountSettings;
import nl.brabezo.digdag.servicecontract.model.auth.GebruikersnaamRequest;
import nl.brabezo.digdag.servicecontract.model.auth.RemoteAuthentication;
import nl.brabezo.digdag.servicecontract.model.auth.RemoteAuthenticationResponse;
import nl.brabezo.digdag.servicecontract.model.auth.WachtwoordRequest;

import org.apache.http.HttpException;
import org.scribe.exceptions.OAuthException;

public class RestAccountResource extends AbstractRestResource<RestAccountResource>
{
	/**
	 * First segment of every URI built here, e.g. base/account/me/settings.
	 */
	private final static String RESOURCE_PATH = "account";

	@SuppressWarnings("unused")
	private AccountSettings settings;

	public RestAccountResource(Context context)
	{
		super(context);
	}

	/**
	 * POSTs the token to account/sign and returns the RequestToken read from the response, using
	 * whatever credentials were set through withBasic or withOAuth.
	 */
	public RequestToken signRequestToken(RequestToken token) throws HttpException, IOException,
			OuderException
	{
		Uri.Builder targetURI = buildUponBaseUri().appendPath(RESOURCE_PATH).appendPath("sign");

		return BasicHttpsClient.from(targetURI).with(getCredentials()).as(getContext())
			.append(getHeaderItemAppenders()).doPostAndReturn(token, RequestToken.class);
	}

	/**
	 * GETs account/me; without a prior withOAuth or withBasic call the default NoDigDagCredentials
	 * are passed to the client.
	 */
	public Account me() throws HttpException, IOException, OuderException
	{
		Uri.Builder targetURI = buildUponBaseUri().appendPath(RESOURCE_PATH).appendPath("me");

		return OAuthHttpsClient.from(targetURI).with(getCredentials()).as(getContext())
			.append(getHeaderItemAppenders()).doGet(Account.class);
	}

	/**
	 * Reads from account/me/settings, the same path that setSettings writes to.
	 */
	public AccountSettings getSettings() throws HttpException, IOException, OuderException
	{
		Uri.Builder targetURI =
			buildUponBaseUri().appendPath(RESOURCE_PATH).appendPath("me").appendPath("settings");

		return OAuthHttpsClient.from(targetURI).with(getCredentials()).as(getContext())
			.append(getHeaderItemAppenders()).doGet(AccountSettings.class);
	}

	/**
	 * Writes with a PUT and returns nothing; unlike the other methods it also declares the
	 * OAuthException from the scribe library.
	 */
	public void setSettings(AccountSettings settings) throws HttpException, IOException,
			OuderException, OAuthException
	{
		Uri.Builder targetURI =
			buildUponBaseUri().appendPath(RESOURCE_PATH).appendPath("me").appendPath("settings");

		OAuthHttpsClient.from(targetURI).with(getCredentials()).as(getContext())
			.append(getHeaderItemAppenders()).doPut(settings);
	}

	/**
	 * Deletion is a PUT of the settings object to account/me/settings/delete, not an HTTP DELETE,
	 * so the object travels in the request body.
	 */
	public void deleteSettings(AccountSettings settings) throws HttpException, IOException,
			OuderException
	{
		Uri.Builder targetURI =
			buildUponBaseUri().appendPath(RESOURCE_PATH).appendPath("me").appendPath("settings")
				.appendPath("delete");

		OAuthHttpsClient.from(targetURI).with(getCredentials()).as(getContext())
			.append(getHeaderItemAppenders()).doPut(settings);
	}

	/**
	 * POSTs to account/wachtwoordvergeten and returns the WachtwoordRequest read from the
	 * response.
	 */
	public WachtwoordRequest requestWachtwoord(WachtwoordRequest wachtwoordRequest)
			throws HttpException, IOException, OuderException
	{
		Uri.Builder targetURI =
			buildUponBaseUri().appendPath(RESOURCE_PATH).appendPath("wachtwoordvergeten");

		return BasicHttpsClient.from(targetURI).with(getCredentials()).as(getContext())
			.append(getHeaderItemAppenders())
			.doPostAndReturn(wachtwoordRequest, WachtwoordRequest.class);
	}

	/**
	 * POSTs to account/gebruikersnaamvergeten and returns the GebruikersnaamRequest read from the
	 * response.
	 */
	public GebruikersnaamRequest requestGebruikersnaam(GebruikersnaamRequest gebruikersnaamRequest)
			throws HttpException, IOException, OuderException
	{
		Uri.Builder targetURI =
			buildUponBaseUri().appendPath(RESOURCE_PATH).appendPath("gebruikersnaamvergeten");

		return BasicHttpsClient.from(targetURI).with(getCredentials()).as(getContext())
			.append(getHeaderItemAppenders())
			.doPostAndReturn(gebruikersnaamRequest, GebruikersnaamRequest.class);
	}

	/**
	 * Builds account/remoteauth/<provider>?callback=<callback>, where the segment is
	 * provider.toString(); Uri.Builder encodes the callback value, so callers pass it unencoded,
	 * and a null provider throws NullPointerException.
	 */
	public RemoteAuthentication startRemoteAuthentication(AuthenticationProvider provider,
			String callback) throws HttpException, IOException, OuderException
	{
		Uri.Builder targetURI =
			buildUponBaseUri().appendPath(RESOURCE_PATH).appendPath("remoteauth")
				.appendPath(provider.toString()).appendQueryParameter("callback", callback);

		return BasicHttpsClient.from(targetURI).with(getCredentials()).as(getContext())
			.append(getHeaderItemAppenders()).doGet(RemoteAuthentication.class);
	}

	/**
	 * POSTs the response to the same provider path as startRemoteAuthentication, without the
	 * callback parameter, and returns the VerifiedRemoteIdentity read from the reply.
	 */
	public VerifiedRemoteIdentity verifyRemoteAuthentication(AuthenticationProvider provider,
			RemoteAuthenticationResponse authenticationResponse) throws HttpException, IOException,
			OuderException
	{
		Uri.Builder targetURI =
			buildUponBaseUri().appendPath(RESOURCE_PATH).appendPath("remoteauth")
				.appendPath(provider.toString());

		return BasicHttpsClient.from(targetURI).with(getCredentials()).as(getContext())
			.append(getHeaderItemAppenders())
			.doPostAndReturn(authenticationResponse, VerifiedRemoteIdentity.class);
	}

	/**
	 * Sends an HTTP DELETE to account/me with the identifier as an encoded query parameter;
	 * nothing is returned.
	 */
	public void signout(String identifier) throws HttpException, IOException, OuderException
	{
		Uri.Builder targetURI =
			buildUponBaseUri().appendPath(RESOURCE_PATH).appendPath("me")
				.appendQueryParameter("identifier", identifier);

		OAuthHttpsClient.from(targetURI).with(getCredentials()).as(getContext())
			.append(getHeaderItemAppenders()).doDelete();
	}
}
