/*
 * Collects MapObject entries in insertion order. entries() returns a read-only live view, so later
 * addEntry calls show through it, while mutating the view throws UnsupportedOperationException.
 */
package nl.brabezo.digdag.servicecontract.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapObjects implements Serializable
{
	private static final long serialVersionUID = 1L;

	private List<MapObject> entries = new ArrayList<MapObject>();

	public List<MapObject> entries()
	{
		return Collections.unmodifiableList(entries);
	}

	public void addEntry(MapObject entry)
	{
		this.entries.add(entry);
	}
}
