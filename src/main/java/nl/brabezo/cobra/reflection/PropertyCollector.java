/*
 * Builds and caches, for each pair of class and property factory, a map of the class's properties
 * keyed by name, found from its instance fields and its public get, is and set methods. A single
 * shared instance is obtained through get. On a cache miss, findProperties calls
 * internalFindProperties. That method adds fields up the superclass chain and then merges
 * method-based properties into entries of the same name, so a field and its accessors become one
 * property.
 */
package nl.brabezo.cobra.reflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nl.brabezo.cobra.reflection.factory.IPropertyFactory;

public final class PropertyCollector {
	private static final PropertyCollector INSTANCE = new PropertyCollector();

	public static PropertyCollector get() {
		return INSTANCE;
	}

	/**
	 * Two keys are equal when both class and factory are equal, so embedded factories with equal
	 * parents share one cache entry.
	 */
	private static class CacheKey {
		private Class<?> baseClass;

		private IPropertyFactory factory;

		public CacheKey(Class<?> baseClass, IPropertyFactory factory) {
			this.baseClass = baseClass;
			this.factory = factory;
		}

		public Class<?> getBaseClass() {
			return baseClass;
		}

		public IPropertyFactory getFactory() {
			return factory;
		}

		@Override
		public int hashCode() {
			return baseClass.hashCode() ^ factory.hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			boolean result = false;
			if (obj instanceof CacheKey) {
				CacheKey other = (CacheKey) obj;
				if (other.baseClass.equals(baseClass) && other.factory.equals(factory)) {
					result = true;
				}
			}
			return result;
		}
	}

	private Map<CacheKey, Map<String, Property<?, ?, ?>>> cache =
		new ConcurrentHashMap<CacheKey, Map<String, Property<?, ?, ?>>>();

	private PropertyCollector() {
	}

	public Map<String, Property<?, ?, ?>> findProperties(IPropertyFactory factory,
			Class<?> baseClass) {
		CacheKey key = new CacheKey(baseClass, factory);
		// On a hit the stored map itself is returned, so every caller with an equal key gets the
		// same map instance.
		if (cache.containsKey(key)) {
			return cache.get(key);
		}
		Map<String, Property<?, ?, ?>> properties =
			internalFindProperties(key.getFactory(), key.getBaseClass());
		cache.put(key, properties);
		return properties;
	}

	public Property<?, ?, ?> findProperty(IPropertyFactory factory, Class<?> baseClass,
			String propertyName) {
		return findProperties(factory, baseClass).get(propertyName);
	}

	private static Map<String, Property<?, ?, ?>> internalFindProperties(
			IPropertyFactory factory, Class<?> clazz) {

		Map<String, Property<?, ?, ?>> properties =
			new LinkedHashMap<String, Property<?, ?, ?>>();

		Class<?> checkClass = clazz;
		while (checkClass != null) {
			// Subclass fields are added before superclass fields. A superclass field whose name is
			// already present replaces the value but keeps the earlier position in the
			// LinkedHashMap.
			for (Field curField : checkClass.getDeclaredFields()) {
				int modifiers = curField.getModifiers();
				if (!Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
					properties.put(curField.getName(), factory.createProperty(curField));
				}
			}
			checkClass = checkClass.getSuperclass();
		}

		//getters & setters
		for (Method curMethod : clazz.getMethods()) {
			// Only methods flagged as both bridge and synthetic are skipped.
			if (curMethod.isBridge() && curMethod.isSynthetic()) {
				//skip bridge
				continue;
			}

			int modifiers = curMethod.getModifiers();
			if (Modifier.isStatic(modifiers)) {
				continue;
			}

			Property<?, ?, ?> methodProperty = null;
			// A getter needs no parameters and a non-void return, an is-method needs a boolean or
			// Boolean return, and a setter needs one parameter and a void return. Bare "get", "is"
			// or "set" names fail the length checks.
			if (curMethod.getName().startsWith("get")
				&& curMethod.getName().length() > 3
				&& curMethod.getParameterTypes().length == 0
				&& !void.class.equals(curMethod.getReturnType())) {
				methodProperty = factory.createProperty(curMethod);
			} else if (curMethod.getName().startsWith("is")
				&& curMethod.getName().length() > 2
				&& curMethod.getParameterTypes().length == 0
				&& (boolean.class.equals(curMethod.getReturnType()) || Boolean.class
					.equals(curMethod.getReturnType()))) {
				methodProperty = factory.createProperty(curMethod);
			} else if (curMethod.getName().startsWith("set")
				&& curMethod.getName().length() > 3
				&& curMethod.getParameterTypes().length == 1
				&& void.class.equals(curMethod.getReturnType())) {
				methodProperty = factory.createProperty(curMethod);
			}

			if (methodProperty != null) {
				// The name comes from the property the factory built, so an accessor for an
				// existing field name is merged into that field's property instead of replacing
				// it.
				if (properties.containsKey(methodProperty.getName())) {
					properties.get(methodProperty.getName()).merge(methodProperty);
				} else {
					properties.put(methodProperty.getName(), methodProperty);
				}
			}
		}

		return properties;
	}

}
