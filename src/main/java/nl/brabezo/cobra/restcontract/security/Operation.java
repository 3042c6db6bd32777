package nl.brabezo.cobra.restcontract.security;

import java.util.EnumSet;
import java.util.Set;

import nl.brabezo.cobra.restcontract.model.auth.PermittedOperation;

/**
 * Operation of a {@link RestPermission}, written by name. The code names no operation, so no
 * constants are declared here (nor in PermittedOperation).
 */
public enum Operation
{
	;

	/**
	 * @return a new, mutable set with the operations of the same names
	 */
	public static Set<Operation> toOperation(Set<PermittedOperation> permittedOperations)
	{
		Set<Operation> result = EnumSet.noneOf(Operation.class);
		for (PermittedOperation curOperation : permittedOperations)
		{
			result.add(valueOf(curOperation.name()));
		}
		return result;
	}
}
