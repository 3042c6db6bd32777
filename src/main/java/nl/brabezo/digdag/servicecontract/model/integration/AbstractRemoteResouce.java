package nl.brabezo.digdag.servicecontract.model.integration;

import java.io.Serializable;

/**
 * Empty serializable base class with no members beyond its serialVersionUID.
 */
public abstract class AbstractRemoteResouce implements Serializable
{
	private static final long serialVersionUID = 1L;
}
