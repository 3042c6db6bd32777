package nl.brabezo.cobra.reflection;

import java.lang.reflect.InvocationTargetException;

import nl.brabezo.cobra.reflection.factory.PropertyFactory;

public final class ReflectionUtil {

	private ReflectionUtil() {
	}

	/**
	 * Calls the public method without parameters of that name, e.g. "use" on an annotation.
	 */
	public static Object invokeMethod(Object object, String methodName) {
		try {
			return object.getClass().getMethod(methodName).invoke(object);
		} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			throw new IllegalArgumentException(methodName + " kan niet aangeroepen worden op "
				+ object.getClass().getName(), e);
		}
	}

	/**
	 * The property of that name, from the fields of the class and its superclasses (private ones
	 * too) and its public accessors; null when there is none.
	 */
	public static Property<?, ?, ?> findProperty(Class<?> clazz, String propertyName) {
		return PropertyCollector.get().findProperty(PropertyFactory.get(), clazz, propertyName);
	}
}
