/*
 * Header appender specialised for scribe OAuthRequest objects.
 */
package nl.brabezo.digdag.ouder.http;

import org.scribe.model.OAuthRequest;

public interface OAuthHeaderItemAppender extends AbstractHeaderItemAppender<OAuthRequest>
{
	public void addHeaderItems(OAuthRequest request);
}
