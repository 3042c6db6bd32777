/*
 * Sends OAuth-signed JSON requests with the scribe library and turns each response into either a
 * decoded object, null, or an exception. Every verb method first builds its request through
 * createHttpClient, which sets the target URI, timeouts, signature and headers. POST and PUT
 * bodies are serialized with the shared Jackson mapper. processResponse then checks the status
 * code. A 401 or any code of 300 or above becomes an exception. Codes 202–205 give null. Other
 * codes return the body stream, unzipped when it is gzip-encoded. The public methods either decode
 * that stream or close it.
 */
package nl.brabezo.digdag.ouder.http;

import android.net.Uri;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import nl.brabezo.cobra.marshalling.JacksonObjectMapperFactory;
import nl.brabezo.cobra.restcontract.model.ErrorReport;
import nl.brabezo.cobra.restcontract.model.ILinkable;
import nl.brabezo.cobra.restcontract.model.LinkableWrapper;
import nl.brabezo.digdag.ouder.exception.OuderException;
import nl.brabezo.digdag.ouder.exception.OuderInvalidCredentialsException;

import org.apache.http.HttpException;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;

public class OAuthHttpsClient extends AbstractHttpsClient {

  /**
   * Private, so instances are only made through from().
   */
  private OAuthHttpsClient() {
  }

  /**
   * Casts the result of fromUri to this class, so the inherited builder must hand back the
   * instance it was called on.
   */
  public static OAuthHttpsClient from(Uri.Builder uri) {
    return (OAuthHttpsClient) new OAuthHttpsClient().fromUri(uri);
  }

  /**
   * Builds and signs a request for the current URI. Each verb method calls it once per request, so
   * credentials and headers are read fresh each time.
   */
  private OAuthRequest createHttpClient(Verb type) {
    OAuthRequest request = new OAuthRequest(type, getUri().toString());
    request.setReadTimeout(30, TimeUnit.SECONDS);
    request.setConnectTimeout(30, TimeUnit.SECONDS);
    // Redirects are not followed, so a 3xx status reaches processResponse and goes through its
    // error branch.
    request.setFollowRedirects(false);
    getCredentials().signOAuthRequest(request);
    addHeaders(request, getHeaderItemAppenders());
    return request;
  }

  /**
   * Fixed headers go first and the appenders run after them, in list order, so an appender can add
   * to the defaults.
   */
  private void addHeaders(
      OAuthRequest request,
      List<AbstractHeaderItemAppender> headerItemAppenders) {
    request.addHeader(
        "Accept",
        "application/vnd.brabezo.digdag+json;version=39");
    // Asking for gzip is why processResponse wraps the body in a GZIPInputStream when the server
    // answers with Content-Encoding gzip.
    request.addHeader("Accept-Encoding", "gzip");
    request.addHeader(
        "Content-Type",
        "application/vnd.brabezo.digdag+json;version=39");
    request.addHeader("User-Agent", getUserAgent());
    for (AbstractHeaderItemAppender headerItemAppender : headerItemAppenders) {
      headerItemAppender.addHeaderItems(request);
    }
  }

  /**
   * The response body is decoded straight into clazz; a response without one gives null.
   */
  @Override
  public <T extends Serializable> T doGet(Class<T> clazz) throws HttpException, IOException, OuderException {
    OAuthRequest request = createHttpClient(Verb.GET);
    Response response = request.send();
    ObjectMapper objectMapper = JacksonObjectMapperFactory.getMapper();
    InputStream responseStream = processResponse(objectMapper, response);
    return responseStream == null ? null : objectMapper.readValue(responseStream, clazz);
  }

  /**
   * The response body is not needed, so the stream is closed at once.
   */
  @Override
  public <T extends Serializable> void doPost(T object) throws HttpException, IOException, OuderException {
    InputStream responseStream = doInternalPost(object);
    if (responseStream != null) {
      responseStream.close();
    }
  }

  @Override
  public <T extends Serializable, Y extends Serializable> Y doPostAndReturn(T object, Class<Y> clazz) throws HttpException, IOException, OuderException {
    InputStream responseStream = doInternalPost(object);
    return responseStream == null ? null : JacksonObjectMapperFactory.getMapper().readValue(responseStream, clazz);
  }

  @Override
  public <T extends ILinkable, Y extends LinkableWrapper<T>> Y doPostAndReturnList(Y object, Class<Y> wrapperClazz) throws HttpException, IOException, OuderException {
    InputStream responseStream = doInternalPost(object);
    return responseStream == null ? null : JacksonObjectMapperFactory.getMapper().readValue(responseStream, wrapperClazz);
  }

  /**
   * Serializes the object to a JSON string payload with the same mapper that later reads any error
   * report or result.
   */
  private <T extends Serializable> InputStream doInternalPost(T object) throws IOException, HttpException, OuderException {
    OAuthRequest request = createHttpClient(Verb.POST);
    ObjectMapper objectMapper = JacksonObjectMapperFactory.getMapper();
    request.addPayload(objectMapper.writeValueAsString(object));
    Response response = request.send();
    return processResponse(objectMapper, response);
  }

  @Override
  public void doDelete() throws HttpException, IOException, OuderException {
    // DELETE sends no payload; any body is only closed.
    OAuthRequest request = createHttpClient(Verb.DELETE);
    Response response = request.send();
    ObjectMapper objectMapper = JacksonObjectMapperFactory.getMapper();
    InputStream responseStream = processResponse(objectMapper, response);
    if (responseStream != null) {
      responseStream.close();
    }
  }

  @Override
  public <T extends Serializable> void doPut(T object) throws HttpException, IOException, OuderException {
    InputStream responseStream = doInternalPut(object);
    if (responseStream != null) {
      responseStream.close();
    }
  }

  @Override
  public <T extends Serializable> T doPutAndReturn(T object, Class<T> clazz) throws HttpException, IOException, OuderException {
    InputStream responseStream = doInternalPut(object);
    return responseStream == null ? null : JacksonObjectMapperFactory.getMapper().readValue(responseStream, clazz);
  }

  /**
   * Same steps as doInternalPost but with the PUT verb.
   */
  public <T extends Serializable> InputStream doInternalPut(T object) throws HttpException, IOException, OuderException {
    OAuthRequest request = createHttpClient(Verb.PUT);
    ObjectMapper objectMapper = JacksonObjectMapperFactory.getMapper();
    request.addPayload(objectMapper.writeValueAsString(object));
    Response response = request.send();
    return processResponse(objectMapper, response);
  }

  /**
   * Maps the status code, checked in this order. A 401 throws OuderInvalidCredentialsException.
   * 202–205 return null. 300 and above throw. Everything else returns the body stream, which
   * covers 200, 201, 206–299 and codes below 200.
   */
  private <T> InputStream processResponse(ObjectMapper objectMapper, Response response) throws HttpException, IOException, OuderException {
    InputStream responseStream = null;
    // The exception carries only one header, and the retry-period header wins when both are
    // present. With neither header, the key "default" is used.
    if (response.getCode() == 401) {
      if (response.getHeaders().containsKey("digdag-Retry-Period")) {
        throw new OuderInvalidCredentialsException(
            "digdag-Retry-Period",
            response.getHeader("digdag-Retry-Period"));
      }
      if (response.getHeaders().containsKey("digdag-Retry-Attempts-Remaining")) {
        throw new OuderInvalidCredentialsException(
            "digdag-Retry-Attempts-Remaining",
            response.getHeader("digdag-Retry-Attempts-Remaining"));
      }
      throw new OuderInvalidCredentialsException("default", "invalid credentials");
    } else if (response.getCode() > 201 && response.getCode() <= 205) {
      // Statuscodes 202-205: geen body, er wordt null teruggegeven
    } else if (response.getCode() >= 300) {
      // An error with no body gives an HttpException that holds only the code and message.
      InputStream inputStream = response.getStream();
      if (inputStream == null) {
        throw new HttpException(response.getCode() + ": " + response.getMessage());
      }
      String headerValue = response.getHeader("Content-Encoding");
      if (headerValue != null && "gzip".equalsIgnoreCase(headerValue)) {
        inputStream = new GZIPInputStream(inputStream);
      }
      // The error body is parsed as an ErrorReport and thrown inside an OuderException. If parsing
      // fails with an IOException, an HttpException with the code and message is thrown instead.
      try {
        ErrorReport report = objectMapper.readValue(inputStream, ErrorReport.class);
        throw new OuderException(response.getCode() + " : " + response.getMessage(), report);
      } catch (IOException e) {
        throw new HttpException(response.getCode() + " : " + response.getMessage());
      }
    } else {
      // The stream may be null here. Callers treat null as "no result".
      responseStream = response.getStream();
      if (responseStream != null) {
        String headerValue = response.getHeader("Content-Encoding");
        if (headerValue != null && "gzip".equalsIgnoreCase(headerValue)) {
          responseStream = new GZIPInputStream(responseStream);
        }
      }
    }
    return responseStream;
  }

}
