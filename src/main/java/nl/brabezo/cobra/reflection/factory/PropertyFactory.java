/*
 * Stateless singleton that creates a plain BasicProperty with no parent from a field, a method or
 * an explicit set of parts.
 */
package nl.brabezo.cobra.reflection.factory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import nl.brabezo.cobra.reflection.BasicProperty;
import nl.brabezo.cobra.reflection.Property;

public class PropertyFactory implements IPropertyFactory {
	private static final PropertyFactory INSTANCE = new PropertyFactory();

	public static PropertyFactory get() {
		return INSTANCE;
	}

	/**
	 * The constructor is private so that get returns the only instance. Because equals is not
	 * overridden, cache keys using this factory match on that shared identity.
	 */
	private PropertyFactory() {
	}

	@Override
	public Property<?, ?, ?> createProperty(Method method) {
		return new BasicProperty<>(method);
	}

	@Override
	public Property<?, ?, ?> createProperty(Field field) {
		return new BasicProperty<>(field);
	}

	@Override
	public Property<?, ?, ?> createProperty(Class<?> declaringClass,
			String name,
			Class<?> type,
			Field field,
			Method getMethod,
			Method setMethod) {
		return new BasicProperty<>(declaringClass, name, type, field, getMethod, setMethod);
	}

}
