package nl.brabezo.cobra.restcontract.model.auth;

import java.util.EnumSet;
import java.util.Set;

import nl.brabezo.cobra.restcontract.security.Operation;

/**
 * Client side counterpart of {@link Operation}, matched by name. The code names no operation, so
 * no constants are declared here (nor in Operation).
 */
public enum PermittedOperation
{
	;

	/**
	 * @return a new, mutable set with the operations of the same names
	 */
	public static Set<PermittedOperation> toPermittedOperation(Set<Operation> operations)
	{
		Set<PermittedOperation> result = EnumSet.noneOf(PermittedOperation.class);
		for (Operation curOperation : operations)
		{
			result.add(valueOf(curOperation.name()));
		}
		return result;
	}
}
