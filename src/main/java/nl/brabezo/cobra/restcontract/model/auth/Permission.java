package nl.brabezo.cobra.restcontract.model.auth;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import nl.brabezo.cobra.restcontract.security.Operation;
import nl.brabezo.cobra.restcontract.security.PermissionCategoryInstance;
import nl.brabezo.cobra.restcontract.security.RestPermission;

/**
 * Class to represent a {@link RestPermission} in a more serializable way and for usage in the client part.
 */
public class Permission implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty and mutable; merge() adds to this set in place, so a set given to setOperations
	 * is shared and changed by later merges.
	 */
	private Set<PermittedOperation> operations = EnumSet.noneOf(PermittedOperation.class);

	private List<String> instances = new ArrayList<>();

	private String full;

	private String type;

    /**
     * Empty constructor for the {@link Permission}.
     */
    public Permission()
    {
    }

    /**
     * Constructor for the {@link Permission} class with a {@link RestPermission}.
     * 
     * @param permission
     *            The {@link RestPermission} to create for.
     */
    public Permission(RestPermission permission)
	{
		// Holds the RestPermission text "entity:operations:instances"; merge() parses it back, so
		// it must keep that format.
		this.full = permission.toString();
		this.type = permission.getEntityName();
		this.operations = PermittedOperation.toPermittedOperation(permission.getOperations());
		// Null instances are skipped, so this list can be shorter than the RestPermission's own
		// instance list.
		for (PermissionCategoryInstance curInstance : permission.getInstances())
		{
			if (curInstance != null)
				instances.add(curInstance.toString());
		}
	}

    /**
     * 
     * @return the full set of permissions
     */
    public String getFull()
    {
    	return full;
    }
    
    /**
     * 
     * @param full
     *            sets the full set of permissions
     */
    public void setFull(String full)
	{
		this.full = full;
	}
    
    /**
     * 
     * @return the type
     */
	public String getType()
	{
		return type;
	}

    /**
     * 
     * @param type
     *            The set type
     */
	public void setType(String type)
	{
		this.type = type;
	}

    /**
     * 
     * @return the permitted operations
     */
    public Set<PermittedOperation> getOperations()
	{
		return operations;
	}

    /**
     * 
     * @param operations
     *            The operations that are allowed for all instances.
     */
    public void setOperations(Set<PermittedOperation> operations)
	{
		this.operations = operations;
	}

    /**
     * 
     * @return the instances
     */
    public List<String> getInstances()
	{
		return instances;
	}

    /**
     * 
     * @param instances
     *            The instances for which the operations are allowed.
     */
    public void setInstances(List<String> instances)
	{
		this.instances = instances;
	}

    /**
     * Method to merge a second Permission set with this one.
     * 
     * @param permission
     *            The permission that has to be merged.
     * @return if the permission has been merged.
     */
    public boolean merge(Permission permission)
	{
		boolean merged = false;
		// Requires the same type and the same instance strings in the same order, because
		// List.equals is order-sensitive.
		if (getType().equals(permission.getType()) && getInstances().equals(permission.getInstances()))
		{
			operations.addAll(permission.getOperations());
			
			// Rebuilds full from its parsed entity and instances with the merged operations, so
			// toString() reflects the union and not only the original operations.
			RestPermission thisPermission = new RestPermission(getFull());
			this.setFull(new RestPermission(thisPermission.getEntity(), Operation.toOperation(getOperations()), Collections.unmodifiableList(new ArrayList<>(thisPermission.getInstances()))).toString());
			
			merged = true;
		}
		return merged;
	}

	@Override
	public String toString()
	{
		// Null for an instance made with the empty constructor until setFull is called.
		return getFull();
	}
}
