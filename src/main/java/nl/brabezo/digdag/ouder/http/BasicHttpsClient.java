/*
 * Performs JSON requests through Apache HttpClient against the URI given to from(). Each do*
 * method builds a request, and createHttpClient then creates a fresh client with 60-second
 * timeouts, signs the request with the credentials and sets the fixed and appended headers before
 * the request runs. Bodies are written and read with the shared Jackson mapper. processResponse
 * turns the status into an exception, a null result or a body stream, unzipping gzip bodies.
 * Credentials from with() must be set before any call, because signing dereferences them.
 */
package nl.brabezo.digdag.ouder.http;

import android.net.Uri;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;
import java.util.zip.GZIPInputStream;

import nl.brabezo.cobra.marshalling.JacksonObjectMapperFactory;
import nl.brabezo.cobra.restcontract.model.ErrorReport;
import nl.brabezo.cobra.restcontract.model.ILinkable;
import nl.brabezo.cobra.restcontract.model.LinkableWrapper;
import nl.brabezo.digdag.ouder.exception.OuderAccountOngekoppeldException;
import nl.brabezo.digdag.ouder.exception.OuderException;
import nl.brabezo.digdag.ouder.exception.OuderInvalidCredentialsException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class BasicHttpsClient extends AbstractHttpsClient
{
	/**
	 * Shared by every connection manager this class creates; filled once when the class loads,
	 * mapping http to port 80 and https to port 443 with the library's default socket factories.
	 */
	private static final SchemeRegistry schemeRegistry = new SchemeRegistry();

	static
	{
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(),
			80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),
			443));
	}

	/**
	 * Private, so instances come only from from().
	 */
	private BasicHttpsClient()
	{
	}

	/**
	 * lookup webservice
	 *
	 * @param uri
	 *            the uri of the webservice
	 * @return a client for the given uri
	 */
	public static BasicHttpsClient from(Uri.Builder uri)
	{
		// fromUri returns this, so the cast to the subclass holds.
		return (BasicHttpsClient) new BasicHttpsClient().fromUri(uri);
	}

	/**
	 * create a new http client with connection management (multiple remote hosts)
	 *
	 * @param httpBase
	 *            the request to sign and add headers to
	 * @return the http client
	 */
	private DefaultHttpClient createHttpClient(HttpRequestBase httpBase)
	{
		// A new manager is built for every request from the request's own params; the client's
		// timeouts come from the separate httpParams below.
		ThreadSafeClientConnManager connectionManager =
			new ThreadSafeClientConnManager(httpBase.getParams(), schemeRegistry);
		HttpParams httpParams = new BasicHttpParams();

		// Milliseconds: 60000 gives 60 seconds both for connecting and for waiting on data.
		int connection_Timeout = 60000;

		HttpConnectionParams.setConnectionTimeout(httpParams, connection_Timeout);
		HttpConnectionParams.setSoTimeout(httpParams, connection_Timeout);

		DefaultHttpClient client = new DefaultHttpClient(connectionManager, httpParams);
		// Signing runs before addHeaders, and setHeader replaces headers with the same name. A
		// credential header called Accept, Content-Type, Accept-Encoding or User-Agent would
		// therefore be overwritten. Appenders run last, so they can replace any header, including
		// the Authorization header set by remote credentials.
		getCredentials().signBasicRequest(httpBase, client);
		addHeaders(httpBase, getHeaderItemAppenders());
		return client;
	}

	/**
	 * add headers to this http(s) request; the HTTP_HEADER_ACCEPT_ENCODING asks the
	 * server to send gzipped content.
	 *
	 * @param request
	 *            the request to add the headers to
	 * @param headerItemAppenders
	 *            the appenders adding further header items
	 */
	private void addHeaders(HttpRequestBase request,
			List<AbstractHeaderItemAppender> headerItemAppenders)
	{
		// setHeader replaces rather than adds, so each name keeps a single value on the request.
		request.setHeader(HTTP_HEADER_ACCEPT, HTTP_DATA_TYPE);
		request.setHeader(HTTP_HEADER_CONTENTTYPE, HTTP_DATA_TYPE);
		request.setHeader(HTTP_HEADER_ACCEPT_ENCODING, HTTP_GZIP_ENCODING);
		request.setHeader(HTTP_HEADER_USERAGENT, getUserAgent());
		// Each appender receives the HttpRequestBase, in list order.
		for (AbstractHeaderItemAppender headerItemAppender : headerItemAppenders)
		{
			headerItemAppender.addHeaderItems(request);
		}
	}

	/**
	 * do http get on current uri.
	 *
	 */
	@Override
	public <T extends Serializable> T doGet(Class<T> clazz) throws HttpException,
			IOException,
			OuderException
	{
		HttpGet get = new HttpGet(getUri().toString());
		DefaultHttpClient client = createHttpClient(get);
		HttpResponse response = client.execute(get);
		ObjectMapper objectMapper = JacksonObjectMapperFactory.getMapper();
		// processResponse returns null for 202–205 and for a 200/201 response with no entity.
		// A body is only read when the server sends one; otherwise null is returned.
		InputStream responseStream = processResponse(objectMapper, response);
		return responseStream == null ? null : objectMapper.readValue(responseStream, clazz);
	}

	/**
	 * do post with object.
	 *
	 */
	@Override
	public <T extends Serializable> void doPost(T object) throws IOException,
			HttpException,
			OuderException
	{
		// Any body is left unread; closing it releases the stream.
		InputStream responseStream = doInternalPost(object);
		if (responseStream != null)
			responseStream.close();
	}

	/**
	 * do post with object
	 *
	 */
	@Override
	public <T extends Serializable, Y extends Serializable> Y doPostAndReturn(
			T object, Class<Y> clazz) throws HttpException,
			IOException,
			OuderException
	{
		// A returned stream is handed to Jackson, with no status check of its own; no stream
		// gives null. processResponse has already thrown for any error status.
		InputStream inpStream = doInternalPost(object);
		return inpStream == null ? null : JacksonObjectMapperFactory.getMapper().readValue(inpStream, clazz);
	}

	/**
	 * do post with object
	 *
	 */
	@Override
	public <T extends ILinkable, Y extends LinkableWrapper<T>> Y doPostAndReturnList(
			Y object, Class<Y> wrapperClazz) throws HttpException,
			IOException,
			OuderException
	{
		// Same flow as doPostAndReturn, but the body is parsed as the wrapper class that holds a
		// list of linkables.
		InputStream inpStream = doInternalPost(object);
		return inpStream == null ? null : JacksonObjectMapperFactory.getMapper().readValue(inpStream, wrapperClazz);
	}

	/**
	 *
	 * @param object
	 *            the object to post as json
	 * @return the response content
	 * @throws HttpException
	 * @throws IOException
	 * @throws OuderException
	 */
	private <T extends Serializable> InputStream doInternalPost(T object)
			throws HttpException,
			IOException,
			OuderException
	{
		HttpPost post = new HttpPost(getUri().toString());
		ObjectMapper objectMapper = JacksonObjectMapperFactory.getMapper();
		// The object is serialised to a JSON string before the client exists, so a serialisation
		// failure throws before any network call.
		post.setEntity(new StringEntity(objectMapper.writeValueAsString(object)));
		DefaultHttpClient client = createHttpClient(post);
		HttpResponse response = client.execute(post);
		return processResponse(objectMapper, response);
	}

	/**
	 * do delete.
	 *
	 */
	@Override
	public void doDelete() throws HttpException,
			IOException,
			OuderException
	{
		HttpDelete delete = new HttpDelete(getUri().toString());

		DefaultHttpClient client = createHttpClient(delete);
		HttpResponse response = client.execute(delete);
		ObjectMapper objectMapper = JacksonObjectMapperFactory.getMapper();
		// A DELETE sends no body; a returned body is closed unread.
		InputStream responseStream = processResponse(objectMapper, response);
		if (responseStream != null)
			responseStream.close();
	}

	/**
	 * do put with object
	 *
	 */
	@Override
	public <T extends Serializable> void doPut(T object) throws HttpException,
			IOException,
			OuderException
	{
		InputStream responseStream = doInternalPut(object);
		if (responseStream != null)
			responseStream.close();
	}

	/**
	 * do put with object
	 *
	 */
	@Override
	public <T extends Serializable> T doPutAndReturn(T object, Class<T> clazz)
			throws HttpException,
			IOException,
			OuderException
	{
		// The response is parsed as the same class that was sent.
		InputStream inpStream = doInternalPut(object);
		return inpStream == null ? null : JacksonObjectMapperFactory.getMapper().readValue(inpStream, clazz);
	}

	/**
	 *
	 * @param object
	 *            the object to put as json
	 * @return the response content
	 * @throws HttpException
	 * @throws IOException
	 * @throws OuderException
	 */
	public <T extends Serializable> InputStream doInternalPut(T object)
			throws HttpException,
			IOException,
			OuderException
	{

		// Same steps as doInternalPost but with an HttpPut; this method is public, so a caller
		// that takes the returned stream directly must close it.
		HttpPut put = new HttpPut(getUri().toString());
		ObjectMapper objectMapper = JacksonObjectMapperFactory.getMapper();
		put.setEntity(new StringEntity(objectMapper.writeValueAsString(object)));
		DefaultHttpClient client = createHttpClient(put);
		HttpResponse response = client.execute(put);

		return processResponse(objectMapper, response);
	}

	/**
	 * Maps the status to one of three outcomes: an exception, null, or the body stream. Examples:
	 * a 401 always throws; a 204 returns null; a 200 with an entity returns its stream; a 404 with
	 * a JSON error body throws OuderException carrying the parsed ErrorReport.
	 */
	private <T> InputStream processResponse(ObjectMapper objectMapper,
			HttpResponse response) throws HttpException,
			IOException,
			OuderException
	{
		InputStream responseStream = null;
		if (response.getStatusLine().getStatusCode() == 401)
		{
			// For a 401 the cases are checked in this order: the retry-period header, then the
			// remaining-attempts header, then remote credentials, then a generic failure. Only the
			// first case that matches is reported, together with that header's value or the
			// account name.
			if (response.containsHeader("digdag-Retry-Period"))
				throw new OuderInvalidCredentialsException("digdag-Retry-Period",
						response.getFirstHeader("digdag-Retry-Period").getValue());
			else if (response.containsHeader("digdag-Retry-Attempts-Remaining"))
				throw new OuderInvalidCredentialsException(
						"digdag-Retry-Attempts-Remaining", response
								.getFirstHeader("digdag-Retry-Attempts-Remaining")
								.getValue());
			else if (getCredentials() instanceof DigDagRemoteCredentials)
				throw new OuderAccountOngekoppeldException(getCredentials().getName());
			else
			{
				// Reached for a 401 that has neither retry header, with credentials other than
				// remote ones.
				throw new OuderInvalidCredentialsException("default",
						"invalid credentials");
			}
		} else if (response.getStatusLine().getStatusCode() <= 201 ||
				response.getStatusLine().getStatusCode() > 205)
		{
			// Reached for every status except 401 that lies outside 202–205, for example 100, 200,
			// 201, 206–299 and all of 3xx–5xx; anything from 300 upward is treated as an error
			// here.
			if (response.getStatusLine().getStatusCode() >= 300)
			{
				HttpEntity httpEntity = response.getEntity();
				if (httpEntity == null)
				{
					// Without a body only the status and reason are reported, for example "500 :
					// Internal Server Error".
					throw new HttpException(response.getStatusLine().getStatusCode() +
							" : " + response.getStatusLine().getReasonPhrase());
				} else
				{
					InputStream errorStream = httpEntity.getContent();
					// The request asked for gzip, so the error body may arrive compressed; the
					// encoding name is compared ignoring case.
					Header header = response.getFirstHeader(HTTP_HEADER_CONTENT_ENCODING);
					if (header != null &&
							HTTP_GZIP_ENCODING.equalsIgnoreCase(header.getValue()))
					{
						errorStream = new GZIPInputStream(errorStream);
					}
					try
					{
						// A body that cannot be read as an ErrorReport raises IOException, which
						// falls back to the plain status HttpException.
						ErrorReport report =
							objectMapper.readValue(errorStream, ErrorReport.class);
						throw new OuderException(response.getStatusLine()
								.getStatusCode() +
								" : " +
								response.getStatusLine().getReasonPhrase(), report);
					} catch (IOException e)
					{
						throw new HttpException(response.getStatusLine()
								.getStatusCode() +
								" : " +
								response.getStatusLine().getReasonPhrase());
					}
				}
			} else
			{
				HttpEntity httpEntity = response.getEntity();
				if (httpEntity != null)
				{
					// On success with a body the caller owns this stream and must close it.
					responseStream = httpEntity.getContent();
					Header header = response.getFirstHeader(HTTP_HEADER_CONTENT_ENCODING);
					if (header != null &&
							HTTP_GZIP_ENCODING.equalsIgnoreCase(header.getValue()))
					{
						responseStream = new GZIPInputStream(responseStream);
					}
				}
			}
		}
		// Null for 202–205 and for a success that has no entity.
		return responseStream;
	}
}
