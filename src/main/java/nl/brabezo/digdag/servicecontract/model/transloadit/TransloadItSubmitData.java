package nl.brabezo.digdag.servicecontract.model.transloadit;

import java.io.Serializable;

/**
 * The form fields the server issues for one upload: the assembly params and their signature.
 */
public class TransloadItSubmitData implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String signature;

	private String params;

	public String getSignature()
	{
		return signature;
	}

	public String getParams()
	{
		return params;
	}
}
