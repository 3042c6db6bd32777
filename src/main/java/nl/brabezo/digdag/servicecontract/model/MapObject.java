package nl.brabezo.digdag.servicecontract.model;

import java.io.Serializable;

/**
 * Een entry van {@link MapObjects}.
 */
public interface MapObject extends Serializable
{
}
