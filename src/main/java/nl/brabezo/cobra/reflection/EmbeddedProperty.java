/*
 * Represents a nested property as a pair: a parent property that reaches an intermediate object
 * from a base object, and a child property that is read or written on that intermediate object.
 * The path and base class come from the parent. Name, type, reflection members, annotations and
 * access flags come from the child. Every read or write first resolves the parent value from the
 * base object and then hands that value to the child.
 */
package nl.brabezo.cobra.reflection;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import nl.brabezo.cobra.util.Asserts;

public class EmbeddedProperty<X, Y, Z> implements Property<X, Y, Z> {
	private static final long serialVersionUID = 1L;

	/**
	 * Resolves the intermediate object from the base object, and its base class is the one this
	 * property reports.
	 */
	private Property<X, ?, ?> parentProperty;

	private Property<X, Y, Z> childProperty;

	public EmbeddedProperty(Property<X, ?, ?> parent, Method method) {
		this(parent, new BasicProperty<>(method));
	}

	public EmbeddedProperty(Property<X, ?, ?> parent, Field field) {
		this(parent, new BasicProperty<>(field));
	}

	public EmbeddedProperty(Property<X, ?, ?> parent,
			Class<Y> declaringClass,
			String name,
			Class<Z> type,
			Field field,
			Method getMethod,
			Method setMethod) {
		this(parent, new BasicProperty<>(declaringClass, name, type, field, getMethod,
			setMethod));
	}

	/**
	 * The other constructors all end here, wrapping their field or method in a new BasicProperty
	 * that becomes the child.
	 */
	public EmbeddedProperty(Property<X, ?, ?> parent, Property<X, Y, Z> child) {
		Asserts.notNull("parent", parent);
		this.parentProperty = parent;
		this.childProperty = child;
	}

	public Property<X, ?, ?> getParentProperty() {
		return parentProperty;
	}

	public Property<X, Y, Z> getChildProperty() {
		return childProperty;
	}

	@Override
	public String getPath() {
		// For example, a parent path "address" and a child path "street" give "address.street",
		// and each deeper level adds another dot.
		return parentProperty.getPath() + "." + childProperty.getPath();
	}

	@Override
	public Class<X> getBaseClass() {
		return parentProperty.getBaseClass();
	}

	@Override
	public Z getValueNull(Object base) {
		// Returns null when the intermediate object is null instead of passing it to the child.
		// The child itself is read with getValue, so a null further down a deeper chain is left to
		// the child to handle.
		Object baseValue = parentProperty.getValueNull(base);
		return baseValue == null ? null : childProperty.getValue(baseValue);
	}

	@Override
	public Z getValue(Object base) {
		return childProperty.getValue(parentProperty.getValue(base));
	}

	@Override
	public void setValue(Object base, Object value) {
		// The intermediate object must already exist, because this only reads it from the parent
		// and writes into it, never creating or replacing it.
		childProperty.setValue(parentProperty.getValue(base), value);
	}

	@Override
	public void merge(Property<?, ?, ?> other) {
		// Merging changes only the child, so the parent stays as it was given at construction.
		childProperty.merge(other);
	}

	@Override
	public Class<Y> getDeclaringClass() {
		return childProperty.getDeclaringClass();
	}

	@Override
	public String getName() {
		return childProperty.getName();
	}

	@Override
	public Class<Z> getType() {
		return childProperty.getType();
	}

	@Override
	public Field getField() {
		return childProperty.getField();
	}

	@Override
	public Method getGetMethod() {
		return childProperty.getGetMethod();
	}

	@Override
	public Method getSetMethod() {
		return childProperty.getSetMethod();
	}

	@Override
	public boolean isAnnotationPresent(Class<? extends Annotation> clazz) {
		return childProperty.isAnnotationPresent(clazz);
	}

	@Override
	public <T extends Annotation> T getAnnotation(Class<T> clazz) {
		return childProperty.getAnnotation(clazz);
	}

	@Override
	public boolean isWriteAllowed() {
		return childProperty.isWriteAllowed();
	}

	@Override
	public boolean isReadAllowed() {
		return childProperty.isReadAllowed();
	}

	@Override
	public boolean isCopyAllowed() {
		return childProperty.isCopyAllowed();
	}

	@Override
	public Class<?> getReadType() {
		return childProperty.getReadType();
	}

	@Override
	public Class<?> getWriteType() {
		return childProperty.getWriteType();
	}

	@Override
	public void copyValue(Object src, Object target) {
		// Copy permission comes from the child, while the value is read from src and written to
		// target through the full parent chain.
		if (!isCopyAllowed()) {
			throw new UnsupportedOperationException(this + " is niet kopieerbaar");
		}
		setValue(target, getValue(src));
	}

	@Override
	public int hashCode() {
		// Mixes both parts, matching equals, which needs both the child and the parent to be
		// equal.
		return childProperty.hashCode() ^ parentProperty.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof EmbeddedProperty<?, ?, ?>) {
			EmbeddedProperty<?, ?, ?> other = (EmbeddedProperty<?, ?, ?>) obj;
			if (other.childProperty.equals(this.childProperty)
				&& other.parentProperty.equals(this.parentProperty)) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public String toString() {
		return getType() + " " + getBaseClass() + "(" + getDeclaringClass().getSimpleName() + ")." + getPath();
	}

}
