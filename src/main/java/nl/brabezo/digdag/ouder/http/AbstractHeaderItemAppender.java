/*
 * Callback contract through which callers add extra header items to a request object of type T.
 */
package nl.brabezo.digdag.ouder.http;

public interface AbstractHeaderItemAppender<T>
{
	public void addHeaderItems(T item);
}
