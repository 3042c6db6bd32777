/*
 * Serializable ISimpleWrapper around one Joda DateTime, settable through the constructor or
 * setValue.
 */
package nl.brabezo.digdag.servicecontract.model.simple;

import org.joda.time.DateTime;

@SuppressWarnings("unused")
public class DatumTijd implements ISimpleWrapper<DateTime>
{
	private static final long serialVersionUID = 1L;

	private DateTime value;

	/**
	 * Leaves value null until setValue is called.
	 */
	public DatumTijd()
	{
	}

	public DatumTijd(DateTime dateTime)
	{
		value = dateTime;
	}

	@Override
	public DateTime getValue()
	{
		return value;
	}

	public void setValue(DateTime value)
	{
		this.value = value;
	}
}
