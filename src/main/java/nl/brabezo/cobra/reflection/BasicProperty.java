/*
 * Models one named property of a class, built from a single getter, setter or field and completed
 * by merge, which fills only the parts still missing. Reading goes through the getter, else the
 * field; writing through the setter, else the field; private fields are made accessible first.
 * Annotation lookup and the read and write types follow the same field-or-accessor choice. equals
 * and hashCode rest on parts that merge never touches, so a property keeps its hash in a set while
 * it is being completed.
 */
package nl.brabezo.cobra.reflection;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Property of one class, built from a field or an accessor and completed through merge. Values are
 * read and written through the accessor when there is one, else through the field, private
 * fields included.
 */
public class BasicProperty<X, Y, Z> implements Property<X, Y, Z> {
	private static final long serialVersionUID = 1L;

	private Class<Y> declaringClass;

	private String name;

	private Class<Z> type;

	private Field field;

	private Method getMethod;

	private Method setMethod;

	/**
	 * A getter (getX/isX, no parameters) or a setter (setX, one parameter).
	 */
	@SuppressWarnings("unchecked")
	public BasicProperty(Method method) {
		this.declaringClass = (Class<Y>) method.getDeclaringClass();
		String methodName = method.getName();
		// The prefix length is 2 after "is" and 3 otherwise, so "isActief" gives "actief",
		// "setNaam" gives "naam" and "getURL" gives "URL".
		this.name = decapitalize(methodName.substring(methodName.startsWith("is") ? 2 : 3));
		// One parameter makes it a setter, typed by that parameter; otherwise it is a getter,
		// typed by its return type.
		if (method.getParameterTypes().length == 1) {
			this.type = (Class<Z>) method.getParameterTypes()[0];
			this.setMethod = method;
		} else {
			this.type = (Class<Z>) method.getReturnType();
			this.getMethod = method;
		}
	}

	@SuppressWarnings("unchecked")
	public BasicProperty(Field field) {
		// Only the field is known here; the accessors stay null until merge adds them.
		this((Class<Y>) field.getDeclaringClass(), field.getName(), (Class<Z>) field.getType(), field,
			null, null);
	}

	public BasicProperty(Class<Y> declaringClass,
			String name,
			Class<Z> type,
			Field field,
			Method getMethod,
			Method setMethod) {
		this.declaringClass = declaringClass;
		this.name = name;
		this.type = type;
		this.field = field;
		this.getMethod = getMethod;
		this.setMethod = setMethod;
	}

	/**
	 * Bean naming: "Naam" gives "naam", while "URL" stays "URL".
	 */
	private static String decapitalize(String name) {
		// Two leading capitals keep the name as it is; an empty name, from a method named just
		// "get" or "is", makes charAt(0) throw.
		if (name.length() > 1 && Character.isUpperCase(name.charAt(0))
			&& Character.isUpperCase(name.charAt(1))) {
			return name;
		}
		return Character.toLowerCase(name.charAt(0)) + name.substring(1);
	}

	@Override
	public String getPath() {
		return name;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<X> getBaseClass() {
		// A directly built property is reached from its own declaring class, so the base class is
		// that class.
		return (Class<X>) declaringClass;
	}

	@Override
	public Class<Y> getDeclaringClass() {
		return declaringClass;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Class<Z> getType() {
		return type;
	}

	@Override
	public Field getField() {
		return field;
	}

	@Override
	public Method getGetMethod() {
		return getMethod;
	}

	@Override
	public Method getSetMethod() {
		return setMethod;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Z getValue(Object base) {
		try {
			// A getter takes precedence over the field, even when both are present after a merge.
			if (getMethod != null) {
				return (Z) getMethod.invoke(base);
			}
			if (field != null) {
				// Needed for private fields, which findProperty also collects.
				field.setAccessible(true);
				return (Z) field.get(base);
			}
		} catch (IllegalAccessException | InvocationTargetException e) {
			// Access and invocation failures are wrapped with the original exception as cause.
			throw new IllegalStateException(this + " is niet te lezen", e);
		}
		// Reached only when there is neither a getter nor a field.
		throw new UnsupportedOperationException(this + " is niet leesbaar");
	}

	@Override
	public Z getValueNull(Object base) {
		return base == null ? null : getValue(base);
	}

	@Override
	public void setValue(Object base, Object value) {
		try {
			if (setMethod != null) {
				setMethod.invoke(base, value);
				return;
			}
			if (field != null) {
				field.setAccessible(true);
				field.set(base, value);
				return;
			}
		} catch (IllegalAccessException | InvocationTargetException e) {
			throw new IllegalStateException(this + " is niet te schrijven", e);
		}
		throw new UnsupportedOperationException(this + " is niet schrijfbaar");
	}

	@Override
	public void merge(Property<?, ?, ?> other) {
		// Each part is taken from the other only when it is still null, so whatever this property
		// already has is kept.
		if (field == null) {
			field = other.getField();
		}
		if (getMethod == null) {
			getMethod = other.getGetMethod();
		}
		if (setMethod == null) {
			setMethod = other.getSetMethod();
		}
	}

	@Override
	public boolean isAnnotationPresent(Class<? extends Annotation> clazz) {
		return getAnnotation(clazz) != null;
	}

	/**
	 * Looks on the field first, then on the getter and the setter.
	 */
	@Override
	public <T extends Annotation> T getAnnotation(Class<T> clazz) {
		T annotation = field == null ? null : field.getAnnotation(clazz);
		if (annotation == null && getMethod != null) {
			annotation = getMethod.getAnnotation(clazz);
		}
		if (annotation == null && setMethod != null) {
			annotation = setMethod.getAnnotation(clazz);
		}
		return annotation;
	}

	@Override
	public boolean isReadAllowed() {
		return getMethod != null || field != null;
	}

	@Override
	public boolean isWriteAllowed() {
		return setMethod != null || field != null;
	}

	@Override
	public boolean isCopyAllowed() {
		return isReadAllowed() && isWriteAllowed();
	}

	@Override
	public Class<?> getReadType() {
		// After a merge this can differ from getType, for example when the getter returns a
		// different type than the field.
		return getMethod != null ? getMethod.getReturnType() : field != null ? field.getType() : null;
	}

	@Override
	public Class<?> getWriteType() {
		return setMethod != null ? setMethod.getParameterTypes()[0] : field != null ? field.getType()
			: null;
	}

	@Override
	public void copyValue(Object src, Object target) {
		// Both directions are checked first, so the source is never read when the target cannot be
		// written.
		if (!isCopyAllowed()) {
			throw new UnsupportedOperationException(this + " is niet kopieerbaar");
		}
		setValue(target, getValue(src));
	}

	/**
	 * Uses only the parts that merge never changes, as equals does.
	 */
	@Override
	public int hashCode() {
		return declaringClass.hashCode() ^ name.hashCode();
	}

	/**
	 * Equal when declared by the same class under the same name and type.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof BasicProperty<?, ?, ?>) {
			BasicProperty<?, ?, ?> other = (BasicProperty<?, ?, ?>) obj;
			// type is compared here but left out of hashCode; equal properties still share class
			// and name, so their hashes match.
			result = other.declaringClass.equals(declaringClass) && other.name.equals(name)
				&& other.type.equals(type);
		}
		return result;
	}

	@Override
	public String toString() {
		return getType() + " " + getDeclaringClass().getSimpleName() + "." + getName();
	}
}
