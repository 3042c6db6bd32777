/*
 * Writes type ids as a property for objects, using the inherited behaviour, but writes arrays and
 * scalars with no type id at all. RestContractTypeIdResolverBuilder creates it whenever the
 * inclusion style is As.PROPERTY.
 */
package nl.brabezo.cobra.marshalling;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.jsontype.TypeIdResolver;
import com.fasterxml.jackson.databind.jsontype.impl.AsPropertyTypeSerializer;

import java.io.IOException;

/**
 * Hiermee kun je de type info property weg laten op de prefix. Hierbij wordt het type in de array
 * weggelaten.
 */
public class CobraPropertyTypeSerializer extends AsPropertyTypeSerializer
{
	public CobraPropertyTypeSerializer(TypeIdResolver idRes, BeanProperty property,
			String propName)
	{
		super(idRes, property, propName);
	}

	@Override
	public AsPropertyTypeSerializer forProperty(BeanProperty prop)
	{
		// Reuses this instance for the same property; otherwise it makes a copy bound to prop with
		// the same resolver and property name, so property-bound serializers keep these overrides.
		return (_property == prop) ? this : new CobraPropertyTypeSerializer(_idResolver, prop,
				_typePropertyName);
	}

	@Override
	public void writeTypePrefixForArray(Object value, JsonGenerator jgen) throws IOException
	{
		// Writes only the array start marker, with no type id before the elements; the suffix
		// writes only the matching end marker.
		jgen.writeStartArray();
	}

	@Override
	public void writeTypePrefixForArray(Object value, JsonGenerator jgen, Class<?> type)
			throws IOException
	{
		jgen.writeStartArray();
	}

	@Override
	public void writeTypeSuffixForArray(Object value, JsonGenerator jgen) throws IOException
	{
		jgen.writeEndArray();
	}

	@Override
	public void writeCustomTypePrefixForArray(Object value, JsonGenerator jgen, String typeId)
			throws IOException
	{
		jgen.writeStartArray();
	}

	@Override
	public void writeCustomTypeSuffixForArray(Object value, JsonGenerator jgen, String typeId)
			throws IOException
	{
		jgen.writeEndArray();
	}

	/**
	 * The scalar hooks write nothing, so a scalar appears as its bare JSON value and its subtype
	 * cannot be read back from the output.
	 */
	@Override
	public void writeTypePrefixForScalar(Object value, JsonGenerator jgen)
	{
	}

	@Override
	public void writeTypePrefixForScalar(Object value, JsonGenerator jgen, Class<?> type)
	{
	}

	@Override
	public void writeTypeSuffixForScalar(Object value, JsonGenerator jgen)
	{
	}

	@Override
	public void writeCustomTypePrefixForScalar(Object value, JsonGenerator jgen, String typeId)
	{
	}

	@Override
	public void writeCustomTypeSuffixForScalar(Object value, JsonGenerator jgen, String typeId)
	{
	}
}
