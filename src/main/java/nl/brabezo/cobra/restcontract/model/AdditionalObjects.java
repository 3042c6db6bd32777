/*
 * Collects AdditionalObject entries in insertion order; callers read them through a read-only view
 * and add only through addEntry.
 */
package nl.brabezo.cobra.restcontract.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdditionalObjects implements Serializable
{
	private static final long serialVersionUID = 1L;

	private List<AdditionalObject> entries = new ArrayList<AdditionalObject>();

	public List<AdditionalObject> entries()
	{
		// The view shows later additions, but calling add, set or remove on it throws
		// UnsupportedOperationException.
		return Collections.<AdditionalObject> unmodifiableList(entries);
	}

	public void addEntry(AdditionalObject addition)
	{
		entries.add(addition);
	}
}
