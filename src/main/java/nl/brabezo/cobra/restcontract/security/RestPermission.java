/*
 * Holds a permission on one entity class: a set of operations and a list of category instances,
 * written as entity:operations:instances with comma-separated parts. ContractService
 * implementations are found once through ServiceLoader when the class loads. The string
 * constructor maps an entity name to a class through them, and getEntityName maps the class back,
 * so toString output parses again when a service resolves the name. merge widens the operations in
 * place when the entity and instances match.
 */
package nl.brabezo.cobra.restcontract.security;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.ServiceLoader;
import java.util.Set;

import nl.brabezo.cobra.restcontract.model.Secured;
import nl.brabezo.cobra.spi.ContractService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Permissie op een entity, in de vorm "entity:operaties:instanties".
 */
public class RestPermission implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory.getLogger(RestPermission.class);

	private static final List<ContractService> permissionServices = new ArrayList<>();

	/**
	 * Services are collected once per class loading, and their order decides which service wins in
	 * both name lookups.
	 */
	static
	{
		for (ContractService curService : ServiceLoader.load(ContractService.class))
		{
			permissionServices.add(curService);
		}
	}

	private Class<? extends Secured> entity;

	private Set<Operation> operations;

	private List<PermissionCategoryInstance> instances;

	public RestPermission(String permissionStr)
	{
		// A string without a colon makes indexOf return -1, and substring then throws.
		String entityName = permissionStr.substring(0, permissionStr.indexOf(':'));
		// Operations end at the second colon; everything after it, including further colons, is
		// the instance part.
		String operationsStr = permissionStr.substring(entityName.length() + 1, permissionStr.indexOf(':', entityName.length() + 1));
		String instanceStr = permissionStr.substring(entityName.length() + operationsStr.length() + 2);

		for (ContractService curService : permissionServices)
		{
			Class<?> modelClass = curService.resolveModelClass(entityName);
			if (modelClass != null)
			{
				// The first service that resolves the name wins; asSubclass throws
				// ClassCastException when that class is not a Secured.
				entity = modelClass.asSubclass(Secured.class);
				break;
			}
		}
		// An unresolved name only logs and leaves entity null, so getEntityName returns null and
		// toString starts with "null:".
		if (entity == null && log.isWarnEnabled())
		{
			log.warn("No entity class found for '" + entityName + "' (" + permissionStr + ") in " + permissionServices);
		}

		operations = EnumSet.noneOf(Operation.class);
		for (String curOperation : operationsStr.split(","))
		{
			// Each name must match an Operation constant exactly or valueOf throws
			// IllegalArgumentException; duplicates collapse in the EnumSet.
			operations.add(Operation.valueOf(curOperation));
		}

		instances = new ArrayList<>();
		String[] instanceParts = instanceStr.split(",");
		for (String curInstance : instanceParts)
		{
			instances.add(new PermissionCategoryInstance(curInstance));
		}
	}

	public RestPermission(Class<? extends Secured> entity, Operation operation, long id)
	{
		this.entity = entity;
		this.operations = EnumSet.of(operation);

		instances = Collections.singletonList(new PermissionCategoryInstance("INSTANCE", id));
	}

	public RestPermission(Class<? extends Secured> entity, Operation operation, PermissionCategoryInstance instance)
	{
		this.entity = entity;
		this.operations = EnumSet.of(operation);
		instances = Collections.singletonList(instance);
	}

	public RestPermission(Class<? extends Secured> entity, Operation operation, String category, long id)
	{
		this.entity = entity;
		this.operations = EnumSet.of(operation);

		instances = Collections.singletonList(new PermissionCategoryInstance(category, id));
	}

	public RestPermission(Class<? extends Secured> entity, Set<Operation> operations, List<PermissionCategoryInstance> instances)
	{
		this.entity = entity;
		this.operations = operations;
		this.instances = instances;
	}

	/**
	 * @return the entity that this permission applies to
	 */
	public Class<? extends Secured> getEntity()
	{
		return entity;
	}

	/**
	 * @return the name of the Entity class for this permission
	 */
	public String getEntityName()
	{
		String name;
		if (entity == null)
			return null;
		// Returns the first non-null name from the services and falls back to the fully qualified
		// class name.
		for (ContractService curService : permissionServices)
		{
			name = curService.resolveName(entity);
			if (name != null)
				return name;
		}
		name = entity.getName();
		return name;
	}

	/**
	 * @return the permitted operations
	 */
	public Set<Operation> getOperations()
	{
		return operations;
	}

	/**
	 * @return the instances
	 */
	public List<PermissionCategoryInstance> getInstances()
	{
		return instances;
	}

	/**
	 * Method to merge a second Permission set with this one.
	 * 
	 * @param permission
	 *            The permission that has to be merged.
	 * @return if the permission has been merged.
	 */
	public boolean merge(RestPermission permission)
	{
		boolean merged = false;
		// List equality depends on order, so the same instances in another order do not merge;
		// true means the match held, even if no new operation was added.
		if (getEntity().equals(permission.getEntity()) && getInstances().equals(permission.getInstances()))
		{
			operations.addAll(permission.getOperations());
			merged = true;
		}
		return merged;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder(128).append(getEntityName()).append(':');

		// Append operations
		boolean first = true;
		// Sets from the string and single-operation constructors are EnumSets, which iterate in
		// Operation declaration order.
		for (Operation curOperation : operations)
		{
			if (!first)
				sb.append(',');
			first = false;
			sb.append(curOperation.toString());
		}

		// Append instances
		sb.append(':');
		first = true;
		for (PermissionCategoryInstance curInstance : instances)
		{
			if (!first)
				sb.append(',');
			first = false;
			// appendTo writes the same CATEGORY(ID) text as the instance's toString.
			curInstance.appendTo(sb);
		}

		return sb.toString();
	}
}
