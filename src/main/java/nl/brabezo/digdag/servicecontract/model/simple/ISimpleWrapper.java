/*
 * Serializable contract for a type that exposes exactly one wrapped value.
 */
package nl.brabezo.digdag.servicecontract.model.simple;

import java.io.Serializable;

public interface ISimpleWrapper<T> extends Serializable
{
	public T getValue();
}
