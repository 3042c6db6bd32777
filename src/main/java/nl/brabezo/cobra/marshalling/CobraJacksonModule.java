package nl.brabezo.cobra.marshalling;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.module.SimpleModule;

/**
 * Jackson module of the contract. It adds no serializers of its own: the annotation introspector
 * and the handler instantiator of {@link JacksonObjectMapperFactory} carry the format.
 */
public class CobraJacksonModule extends SimpleModule
{
	private static final long serialVersionUID = 1L;

	public CobraJacksonModule()
	{
		super("CobraJacksonModule", Version.unknownVersion());
	}
}
