/*
 * Three image sizes plus a catch-all MISC, with one boolean check for each constant.
 */
package nl.brabezo.digdag.servicecontract.model.integration;

public enum AssemblyFileType
{
	IMAGE_SMALL,

	IMAGE_MEDIUM,

	IMAGE_LARGE,

	MISC;

	/**
	 * For an enum, equals compares identity, so this is the same as == IMAGE_SMALL.
	 */
	public final boolean isSmall()
	{
		return this.equals(IMAGE_SMALL);
	}

	public final boolean isMedium()
	{
		return this.equals(IMAGE_MEDIUM);
	}

	public final boolean isLarge()
	{
		return this.equals(IMAGE_LARGE);
	}

	public final boolean isMisc()
	{
		return this.equals(MISC);
	}
}
