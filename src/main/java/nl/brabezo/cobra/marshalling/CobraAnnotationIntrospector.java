/*
 * Supplies default Jackson annotations to model classes and members that do not declare their own.
 * With these defaults, objects are serialized by their fields, null values are left out, and a
 * "$type" property is resolved through RestContractTypeIdResolverBuilder. Each override first
 * merges the matching annotation from AnnotationHolder into the inspected annotation map with
 * addIfNotPresent, so an annotation the class declares itself wins. It then delegates to
 * JacksonAnnotationIntrospector, which reads the completed map. The merge changes Jackson's
 * introspection objects in place, so it must happen before the super call.
 */
package nl.brabezo.cobra.marshalling;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeInfo.As;
import com.fasterxml.jackson.annotation.JsonTypeInfo.Id;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.annotation.JsonTypeResolver;
import com.fasterxml.jackson.databind.cfg.MapperConfig;
import com.fasterxml.jackson.databind.introspect.Annotated;
import com.fasterxml.jackson.databind.introspect.AnnotatedClass;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;
import com.fasterxml.jackson.databind.introspect.AnnotationMap;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.fasterxml.jackson.databind.introspect.VisibilityChecker;
import com.fasterxml.jackson.databind.jsontype.TypeResolverBuilder;

import java.lang.annotation.Annotation;

import nl.brabezo.cobra.reflection.ReflectionUtil;
import nl.brabezo.cobra.restcontract.model.Linkable;

public class CobraAnnotationIntrospector extends JacksonAnnotationIntrospector
{
	/**
	 * Carries the default annotations that are added to classes and members when they are absent.
	 */
	@JsonAutoDetect(creatorVisibility = Visibility.NONE,
			fieldVisibility = Visibility.ANY,
			getterVisibility = Visibility.NONE,
			isGetterVisibility = Visibility.NONE,
			setterVisibility = Visibility.NONE)
	@JsonInclude(Include.NON_NULL)
	@JsonTypeInfo(include = As.PROPERTY, property = "$type", use = Id.CUSTOM)
	@JsonTypeResolver(RestContractTypeIdResolverBuilder.class)
	private static class AnnotationHolder
	{
	}

	private static final long serialVersionUID = 1L;

	/**
	 * The cast assumes getAnnotations returns an AnnotationMap. The added JsonAutoDetect makes
	 * every field visible and hides getters, is-getters, setters and creators unless the class
	 * declares its own visibility.
	 */
	@Override
	public VisibilityChecker<?> findAutoDetectVisibility(AnnotatedClass ac,
			VisibilityChecker<?> checker)
	{
		((AnnotationMap) ac.getAnnotations())
				.addIfNotPresent(AnnotationHolder.class.getAnnotation(JsonAutoDetect.class));
		return super.findAutoDetectVisibility(ac, checker);
	}

	@Override
	public Include findSerializationInclusion(Annotated annotated, Include defValue)
	{
		// Only classes receive the NON_NULL default; members pass through to the superclass
		// unchanged.
		if (annotated instanceof AnnotatedClass)
			((AnnotationMap) ((AnnotatedClass) annotated).getAnnotations())
					.addIfNotPresent(AnnotationHolder.class.getAnnotation(JsonInclude.class));
		return super.findSerializationInclusion(annotated, defValue);
	}

	@Override
	public TypeResolverBuilder<?> findPropertyContentTypeResolver(MapperConfig<?> config,
			AnnotatedMember am, JavaType containerType)
	{
		// The additionalObjects property of Linkable gets the holder's JsonTypeInfo, so the
		// elements of that container carry a "$type" id even without an annotation in the model.
		if (Linkable.class.equals(am.getDeclaringClass()) && "additionalObjects".equals(am.getName()))
		{
			am.addIfNotPresent(AnnotationHolder.class.getAnnotation(JsonTypeInfo.class));
		}

		// This runs after the Linkable step so that it also sees an annotation added there. Any
		// member with JsonTypeInfo then gets RestContractTypeIdResolverBuilder unless it names its
		// own resolver.
		if (am.hasAnnotation(JsonTypeInfo.class))
			am.addIfNotPresent(AnnotationHolder.class.getAnnotation(JsonTypeResolver.class));
		return super.findPropertyContentTypeResolver(config, am, containerType);
	}

	@Override
	public TypeResolverBuilder<?> findTypeResolver(MapperConfig<?> config, AnnotatedClass ac,
			JavaType baseType)
	{
		// Matches on the simple name "JsonTypeInfo" and reads "use" by reflection, comparing the
		// enum name to "CUSTOM". A same-named annotation from another package with a CUSTOM use
		// therefore triggers the defaults as well.
		for (Annotation curAnnotation : ((AnnotationMap) ac.getAnnotations()).annotations())
		{
			if (!curAnnotation.annotationType().getSimpleName().equals("JsonTypeInfo"))
				continue;
			Enum<?> useValue = (Enum<?>) ReflectionUtil.invokeMethod(curAnnotation, "use");
			if (!useValue.name().equals(Id.CUSTOM.name()))
				continue;
			((AnnotationMap) ac.getAnnotations())
					.addIfNotPresent(AnnotationHolder.class.getAnnotation(JsonTypeResolver.class));
			// When the match was such a foreign annotation, Jackson's own JsonTypeInfo is still
			// absent, so the holder's "$type" property definition is added.
			if (ac.getAnnotation(JsonTypeInfo.class) == null)
				((AnnotationMap) ac.getAnnotations())
						.addIfNotPresent(AnnotationHolder.class.getAnnotation(JsonTypeInfo.class));
			// Only the first matching annotation is considered.
			break;
		}
		return super.findTypeResolver(config, ac, baseType);
	}
}
