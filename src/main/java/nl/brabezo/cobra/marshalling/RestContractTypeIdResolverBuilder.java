/*
 * Creates Jackson's polymorphic type handlers so that every id resolver is a
 * RestContractTypeIdResolver holding the contract given at construction. Property-style type ids
 * are serialized through CobraPropertyTypeSerializer.
 */
package nl.brabezo.cobra.marshalling;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.cfg.MapperConfig;
import com.fasterxml.jackson.databind.jsontype.NamedType;
import com.fasterxml.jackson.databind.jsontype.TypeIdResolver;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.jsontype.impl.StdTypeResolverBuilder;

import java.util.Collection;

import nl.brabezo.cobra.spi.ContractService;

public class RestContractTypeIdResolverBuilder extends StdTypeResolverBuilder
{
	private ContractService contract;

	public RestContractTypeIdResolverBuilder(ContractService contract)
	{
		this.contract = contract;
	}

	@Override
	public TypeSerializer buildTypeSerializer(SerializationConfig config, JavaType baseType,
			Collection<NamedType> subtypes)
	{
		// Id.NONE means no type id is written, so there is no serializer.
		if (_idType == JsonTypeInfo.Id.NONE)
			return null;

		// The overridden idResolver ignores subtypes and the ser/deser flags.
		TypeIdResolver idRes = idResolver(config, baseType, subtypes, true, false);

		// PROPERTY inclusion gets the Cobra serializer with no bound property yet; forProperty
		// binds it later. Other inclusion styles go to the superclass, which builds through the
		// same overridden idResolver.
		return JsonTypeInfo.As.PROPERTY.equals(_includeAs)
				? new CobraPropertyTypeSerializer(idRes, null, _typeProperty)
				: super.buildTypeSerializer(config, baseType, subtypes);
	}

	@Override
	protected TypeIdResolver idResolver(MapperConfig<?> config, JavaType baseType,
			Collection<NamedType> subtypes, boolean forSer, boolean forDeser)
	{
		// contract may be null, in which case the resolver searches all registered services.
		return new RestContractTypeIdResolver(baseType, config.getTypeFactory(), contract);
	}
}
