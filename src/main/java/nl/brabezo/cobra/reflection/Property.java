package nl.brabezo.cobra.reflection;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * A bean property: a field, a getter and a setter under one name.
 *
 * @param <X> the class the property is reached from
 * @param <Y> the class that declares the property
 * @param <Z> the type of the property
 */
public interface Property<X, Y, Z> extends Serializable {

	/**
	 * The name, preceded by the path of any parent property ("adres.straat").
	 */
	public String getPath();

	public Class<X> getBaseClass();

	public Class<Y> getDeclaringClass();

	public String getName();

	public Class<Z> getType();

	public Field getField();

	public Method getGetMethod();

	public Method getSetMethod();

	public Z getValue(Object base);

	/**
	 * As getValue, but a null base gives null.
	 */
	public Z getValueNull(Object base);

	public void setValue(Object base, Object value);

	/**
	 * Fills in the field and accessors this property lacks from the other.
	 */
	public void merge(Property<?, ?, ?> other);

	public boolean isAnnotationPresent(Class<? extends Annotation> clazz);

	public <T extends Annotation> T getAnnotation(Class<T> clazz);

	public boolean isReadAllowed();

	public boolean isWriteAllowed();

	public boolean isCopyAllowed();

	public Class<?> getReadType();

	public Class<?> getWriteType();

	public void copyValue(Object src, Object target);
}
