package nl.brabezo.cobra.marshalling;

import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.KeyDeserializer;
import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.cfg.HandlerInstantiator;
import com.fasterxml.jackson.databind.cfg.MapperConfig;
import com.fasterxml.jackson.databind.introspect.Annotated;
import com.fasterxml.jackson.databind.jsontype.TypeIdResolver;
import com.fasterxml.jackson.databind.jsontype.TypeResolverBuilder;

import nl.brabezo.cobra.spi.ContractService;

/**
 * Maakt de {@link RestContractTypeIdResolverBuilder} voor het gegeven contract; die heeft geen
 * constructor zonder argumenten. Voor al het andere geeft deze null, zodat Jackson de klasse zelf
 * aanmaakt.
 */
public class CobraHandlerInstantiator extends HandlerInstantiator
{
	/**
	 * Null laat de type ids over aan alle bekende contracten ({@link ServiceContractTypeResolver}).
	 */
	private ContractService contract;

	public CobraHandlerInstantiator(ContractService contract)
	{
		this.contract = contract;
	}

	@Override
	public JsonDeserializer<?> deserializerInstance(DeserializationConfig config,
			Annotated annotated, Class<?> deserClass)
	{
		return null;
	}

	@Override
	public KeyDeserializer keyDeserializerInstance(DeserializationConfig config,
			Annotated annotated, Class<?> keyDeserClass)
	{
		return null;
	}

	@Override
	public JsonSerializer<?> serializerInstance(SerializationConfig config, Annotated annotated,
			Class<?> serClass)
	{
		return null;
	}

	@Override
	public TypeResolverBuilder<?> typeResolverBuilderInstance(MapperConfig<?> config,
			Annotated annotated, Class<?> builderClass)
	{
		return RestContractTypeIdResolverBuilder.class.equals(builderClass)
				? new RestContractTypeIdResolverBuilder(contract)
				: null;
	}

	@Override
	public TypeIdResolver typeIdResolverInstance(MapperConfig<?> config, Annotated annotated,
			Class<?> resolverClass)
	{
		return null;
	}
}
