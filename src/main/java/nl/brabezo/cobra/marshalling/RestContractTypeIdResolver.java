/*
 * Maps Java classes to short type names known to the contract services and back again. When no
 * contract knows a class or name, it falls back to fully qualified class names from
 * ClassNameIdResolver. It reports Id.CUSTOM as its mechanism.
 */
package nl.brabezo.cobra.marshalling;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.jsontype.impl.ClassNameIdResolver;
import com.fasterxml.jackson.databind.type.TypeFactory;

import nl.brabezo.cobra.spi.ContractService;

public class RestContractTypeIdResolver extends ClassNameIdResolver
{
	private ContractService contract;

	public RestContractTypeIdResolver(JavaType baseType, TypeFactory typeFactory,
			ContractService contract)
	{
		super(baseType, typeFactory);
		this.contract = contract;
	}

	@Override
	public JsonTypeInfo.Id getMechanism()
	{
		return JsonTypeInfo.Id.CUSTOM;
	}

	@Override
	public String idFromValue(Object value)
	{
		// value must be non-null, since its runtime class is read.
		return shortIdFrom(value, value.getClass());
	}

	@Override
	public String idFromValueAndType(Object value, Class<?> type)
	{
		return shortIdFrom(value, type);
	}

	@Override
	protected JavaType _typeFromId(String id, TypeFactory typeFactory)
	{
		Class<?> resolvedType;
		// With a contract, that contract is asked first and then its base. Without one, every
		// service known to ServiceContractTypeResolver is searched.
		if (contract != null)
		{
			resolvedType = contract.resolveModelClass(id);
			if (resolvedType == null && contract.getBase() != null)
				resolvedType = contract.getBase().resolveModelClass(id);
		}
		else
		{
			resolvedType = ServiceContractTypeResolver.resolveModelClass(id);
		}
		// A resolved id is replaced by the class's full name before resolution. An unknown id is
		// passed on unchanged, so a fully qualified class name still resolves.
		return resolvedType == null ? super._typeFromId(id, typeFactory) : super._typeFromId(
			resolvedType.getName(), typeFactory);
	}

	protected String shortIdFrom(Object value, Class<?> cls)
	{
		// Serialization always consults the global service list, ignoring the contract field.
		String shortId = ServiceContractTypeResolver.resolveName(cls);
		if (shortId == null)
			shortId = _idFrom(value, cls);
		return shortId;
	}
}
