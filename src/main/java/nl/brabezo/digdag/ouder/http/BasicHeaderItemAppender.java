/*
 * Header appender for Apache HttpClient requests, the kind of object BasicHttpsClient passes to
 * each appender.
 */
package nl.brabezo.digdag.ouder.http;

import org.apache.http.client.methods.HttpRequestBase;

public interface BasicHeaderItemAppender extends
		AbstractHeaderItemAppender<HttpRequestBase>
{
	public void addHeaderItems(HttpRequestBase httpBase);
}
