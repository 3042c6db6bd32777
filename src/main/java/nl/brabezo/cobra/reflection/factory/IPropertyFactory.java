/*
 * Turns a field, a method, or an explicit set of property parts into a Property, and
 * PropertyCollector calls it for each member it accepts.
 */
package nl.brabezo.cobra.reflection.factory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import nl.brabezo.cobra.reflection.Property;

public interface IPropertyFactory {

	public Property<?, ?, ?> createProperty(Class<?> declaringClass,
			String name,
			Class<?> type,
			Field field,
			Method getMethod,
			Method setMethod);

	public Property<?, ?, ?> createProperty(Field field);

	public Property<?, ?, ?> createProperty(Method method);
}
