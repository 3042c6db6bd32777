/*
 * Wraps a sequence type value in the same way as the other wrappers. It accepts a name in any
 * case, for example "factuur" becomes FACTUUR, and toString writes it back in lower case.
 */
package nl.brabezo.digdag.servicecontract.http;

import java.io.Serializable;

import nl.brabezo.digdag.servicecontract.model.auth.SequenceTypeValue;

public class SequenceType implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public static final SequenceType FACTUUR = new SequenceType(SequenceTypeValue.FACTUUR);
	public static final SequenceType CONTRACT = new SequenceType(SequenceTypeValue.CONTRACT);
	
	private SequenceTypeValue value;
	
	public SequenceType(String value)
	{
		this.value = SequenceTypeValue.valueOf(value.toUpperCase());
	}
	
	public SequenceType(SequenceTypeValue value)
	{
		this.value = value;
	}
	
	public SequenceTypeValue getValue()
	{
		return this.value;
	}
	
	@Override
	public String toString()
	{
		return getValue().name().toLowerCase();
	}
}
