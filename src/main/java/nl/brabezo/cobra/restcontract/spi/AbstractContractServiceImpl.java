package nl.brabezo.cobra.restcontract.spi;

import nl.brabezo.cobra.spi.ContractService;

/**
 * Dit is een basis implementatie van {@link ContractService} die een aanname doet op de aanwezigheid van een
 * NUMBER constante waarde veld op de interface die het contract vertegenwoordigt.
 */
public abstract class AbstractContractServiceImpl implements ContractService
{
	private Class<?> versionClass;

	private String basePackageName;

	private String modelPackage;

	private int version;

	public AbstractContractServiceImpl(Class<?> versionClass)
	{
		this.versionClass = versionClass;
		this.basePackageName = versionClass.getPackage().getName();
		this.modelPackage = basePackageName + ".model";
		try
		{
			// The version class must have a static int field NUMBER; read with a null receiver
			// because it is static. Without it, construction fails with a RuntimeException.
			this.version = versionClass.getField("NUMBER").getInt(null);
		}
		catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException | SecurityException e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public Class<?> getVersionClass()
	{
		return versionClass;
	}

	@Override
	public int getVersion()
	{
		return version;
	}

	@Override
	public boolean containsType(Class<?> type)
	{
		// A plain string prefix test on the fully qualified class name.
		return type.getName().startsWith(basePackageName);
	}

	@Override
	public Class<?> resolveModelClass(String name)
	{
		Class<?> modelClass = null;
		try
		{
			// Names are relative to the model package, e.g. "Foo" becomes "<base>.model.Foo". An
			// unknown class yields null, so RestPermission tries the next service.
			modelClass = Class.forName(getModelPackage() + "." + name);
		}
		catch (ClassNotFoundException e)
		{
		}
		return modelClass;
	}

	@Override
	public String resolveName(Class<?> type)
	{
		// Strips the model package and its dot, e.g. "<base>.model.Foo" becomes "Foo"; types
		// outside the model package give null.
		return !type.getName().startsWith(getModelPackage() + ".") ? null : type.getName().substring(getModelPackage().length() + 1);
	}

	@Override
	public String getBasePackage()
	{
		return basePackageName;
	}

	@Override
	public String getModelPackage()
	{
		return modelPackage;
	}

	@Override
	public boolean implies(String base, String check)
	{
		// Only LANDELIJK implies other categories, and it does not imply itself.
		return base.equals("LANDELIJK") && !check.equals("LANDELIJK");
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + "-v" + getVersion() + '(' + getMediaType() + ')';
	}
}
