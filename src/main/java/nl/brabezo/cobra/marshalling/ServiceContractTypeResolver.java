/*
 * Holds a fixed, ordered list of two contract services created once in the static initializer.
 * Each lookup asks the services in that order and returns the first non-null answer, or null when
 * none matches.
 */
package nl.brabezo.cobra.marshalling;

import java.util.ArrayList;
import java.util.List;

import nl.brabezo.cobra.restcontract.spi.CobraContractService;
import nl.brabezo.cobra.spi.ContractService;
import nl.brabezo.digdag.servicecontract.spi.DigDagContractService;

public final class ServiceContractTypeResolver
{
	private static final List<ContractService> permissionServices =
		new ArrayList<ContractService>();
	static
	{
		// Order matters: DigDag is added first, so its answer wins when both services know a class
		// or name.
		permissionServices.add(new DigDagContractService());
		permissionServices.add(new CobraContractService());
	}

	private ServiceContractTypeResolver()
	{
	}

	/**
	 * Returns the first service whose containsType accepts the class.
	 */
	public static ContractService resolveContractService(Class<?> cls)
	{
		for (ContractService curContract : permissionServices)
		{
			if (curContract.containsType(cls))
				return curContract;
		}
		return null;
	}

	public static String resolveName(Class<?> cls)
	{
		String name;
		for (ContractService curContract : permissionServices)
		{
			name = curContract.resolveName(cls);
			if (name != null)
				return name;
		}
		return null;
	}

	public static Class<?> resolveModelClass(String name)
	{
		Class<?> modelClass;
		for (ContractService curContract : permissionServices)
		{
			modelClass = curContract.resolveModelClass(name);
			if (modelClass != null)
				return modelClass;
		}
		return null;
	}
}
