/*
 * Serializable holder of three label/value string pairs, numbered 1 to 3. Each field has a plain
 * getter and setter that do no validation, and all six fields start as null.
 */
package nl.brabezo.digdag.servicecontract.model.auth;

import java.io.Serializable;

public class UserMenuItems implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Each labelVeldN belongs with the waardeVeldN of the same number. The pairs live in separate
	 * fields rather than in a list, so there are exactly three slots and no way to add a fourth.
	 */
	private String labelVeld1;

	private String labelVeld2;

	private String labelVeld3;

	/**
	 * Value fields are set independently of their labels, so a value can exist without a label and
	 * the other way round.
	 */
	private String waardeVeld1;

	private String waardeVeld2;

	private String waardeVeld3;

	public String getLabelVeld1()
	{
		return labelVeld1;
	}

	public void setLabelVeld1(String labelVeld1)
	{
		this.labelVeld1 = labelVeld1;
	}

	public String getWaardeVeld1()
	{
		return waardeVeld1;
	}

	public void setWaardeVeld1(String waardeVeld1)
	{
		this.waardeVeld1 = waardeVeld1;
	}

	public String getLabelVeld2()
	{
		return labelVeld2;
	}

	public void setLabelVeld2(String labelVeld2)
	{
		this.labelVeld2 = labelVeld2;
	}

	public String getWaardeVeld2()
	{
		return waardeVeld2;
	}

	public void setWaardeVeld2(String waardeVeld2)
	{
		this.waardeVeld2 = waardeVeld2;
	}

	public String getLabelVeld3()
	{
		return labelVeld3;
	}

	public void setLabelVeld3(String labelVeld3)
	{
		this.labelVeld3 = labelVeld3;
	}

	public String getWaardeVeld3()
	{
		return waardeVeld3;
	}

	public void setWaardeVeld3(String waardeVeld3)
	{
		this.waardeVeld3 = waardeVeld3;
	}

}
