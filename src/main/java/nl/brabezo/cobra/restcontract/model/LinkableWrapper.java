/*
 * Holds a mutable list of linkable items, each serialized with its type under "$type". The
 * list-taking constructor and the setters keep the caller's list itself rather than a copy.
 */
package nl.brabezo.cobra.restcontract.model;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LinkableWrapper<T extends ILinkable> implements Serializable
{
	private static final long serialVersionUID = 1L;

	@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "$type", use = JsonTypeInfo.Id.CUSTOM)
	private List<T> items = new ArrayList<T>();

	public LinkableWrapper()
	{
	}

	public LinkableWrapper(List<T> items)
	{
		this.items = items;
	}

	public LinkableWrapper(T item)
	{
		add(item);
	}

	public List<T> getItems()
	{
		return items;
	}

	public void setItems(List<T> items)
	{
		this.items = items;
	}

	public void add(T item)
	{
		getItems().add(item);
	}

	public <ET extends T> ET getFirstAs(Class<ET> type)
	{
		// Casts the first item to the requested subtype; an empty list throws
		// IndexOutOfBoundsException and an item of another type throws ClassCastException.
		return type.cast(items.get(0));
	}

	// alias voor getItems()
	public List<T> getWrapped()
	{
		return getItems();
	}

	// alias voor setItems()
	public void setWrapped(List<T> items)
	{
		setItems(items);
	}
}
