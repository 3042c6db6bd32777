/*
 * Creates properties that all sit under one fixed parent property, wrapping each given field or
 * method in an EmbeddedProperty. Passed to PropertyCollector, it yields the properties of an
 * intermediate class with paths below that parent.
 */
package nl.brabezo.cobra.reflection.factory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import nl.brabezo.cobra.reflection.EmbeddedProperty;
import nl.brabezo.cobra.reflection.Property;
import nl.brabezo.cobra.util.Asserts;

public class EmbeddedPropertyFactory implements IPropertyFactory {
	private Property<?, ?, ?> parentProperty;

	public EmbeddedPropertyFactory(Property<?, ?, ?> parent) {
		Asserts.notEmpty("parent", parent);
		this.parentProperty = parent;
	}

	@Override
	public Property<?, ?, ?> createProperty(Method method) {
		return new EmbeddedProperty<>(parentProperty, method);
	}

	@Override
	public Property<?, ?, ?> createProperty(Field field) {
		return new EmbeddedProperty<>(parentProperty, field);
	}

	@Override
	public Property<?, ?, ?> createProperty(Class<?> declaringClass,
			String name,
			Class<?> type,
			Field field,
			Method getMethod,
			Method setMethod) {
		return new EmbeddedProperty<>(parentProperty, declaringClass, name, type, field,
			getMethod, setMethod);
	}

	/**
	 * Equality and hash depend only on the parent, so the collector's cache treats factories with
	 * equal parents as the same key.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean equals;
		if (obj instanceof EmbeddedPropertyFactory) {
			EmbeddedPropertyFactory other = (EmbeddedPropertyFactory) obj;
			equals = other.parentProperty.equals(this.parentProperty);
		} else {
			equals = false;
		}
		return equals;
	}

	@Override
	public int hashCode() {
		return parentProperty.hashCode();
	}

}
