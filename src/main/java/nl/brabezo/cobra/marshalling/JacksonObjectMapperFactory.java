/*
 * Lazily builds one shared ObjectMapper and returns that same instance on every later call. The
 * mapper uses the Cobra annotation introspector, handler instantiator and module, plus
 * hand-registered Joda-Time serializers and deserializers. getMapper is synchronized on the class,
 * so concurrent first calls build the mapper once. The public static mapper field can also be read
 * or assigned directly, outside that lock.
 */
package nl.brabezo.cobra.marshalling;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.datatype.joda.deser.DateTimeDeserializer;
import com.fasterxml.jackson.datatype.joda.deser.LocalDateDeserializer;
import com.fasterxml.jackson.datatype.joda.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.joda.deser.LocalTimeDeserializer;
import com.fasterxml.jackson.datatype.joda.deser.PeriodDeserializer;
import com.fasterxml.jackson.datatype.joda.ser.DateMidnightSerializer;
import com.fasterxml.jackson.datatype.joda.ser.DateTimeSerializer;
import com.fasterxml.jackson.datatype.joda.ser.JacksonJodaFormat;
import com.fasterxml.jackson.datatype.joda.ser.LocalDateSerializer;
import com.fasterxml.jackson.datatype.joda.ser.LocalDateTimeSerializer;
import com.fasterxml.jackson.datatype.joda.ser.LocalTimeSerializer;

import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.ReadableDateTime;
import org.joda.time.ReadableInstant;
import org.joda.time.ReadablePeriod;
import org.joda.time.format.DateTimeFormatter;

public final class JacksonObjectMapperFactory
{
	/**
	 * Gives the superclass a UTC-zoned copy of the formatter, but createFormatter returns the
	 * formatter exactly as passed in. Callers of createFormatter therefore get the caller's zone
	 * rather than UTC or the provider's time zone.
	 */
	private static class SaneFormat extends JacksonJodaFormat
	{
		private DateTimeFormatter format;

		public SaneFormat(DateTimeFormatter format)
		{
			super(format.withZoneUTC());
			this.format = format;
		}

		@Override
		public DateTimeFormatter createFormatter(SerializerProvider provider)
		{
			return format;
		}
	}

	public static ObjectMapper mapper = null;

	public static synchronized ObjectMapper getMapper()
	{
		// Once built, the cached mapper is returned as is, so the configuration below applies only
		// on the first call.
		if (mapper != null)
			return mapper;

		mapper = new ObjectMapper();
		// Dates are written as formatted text instead of numeric timestamps.
		mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
		mapper.setHandlerInstantiator(new CobraHandlerInstantiator(null));

		mapper.setAnnotationIntrospector(new CobraAnnotationIntrospector());

		mapper.registerModule(new CobraJacksonModule());
		// Takes the JVM default zone at build time; later changes to the default do not reach this
		// mapper.
		mapper.setTimeZone(TimeZone.getDefault());

		SimpleModule jodaModule =
			new SimpleModule("JodaModule", new Version(1, 0, 0, null, null, null));
		// Each serializer is added under the type it reports handling.
		jodaModule.addSerializer(new DateTimeSerializer());
		jodaModule.addSerializer(new LocalDateTimeSerializer());
		jodaModule.addSerializer(new LocalDateSerializer());
		jodaModule.addSerializer(new LocalTimeSerializer());
		jodaModule.addSerializer(new DateMidnightSerializer());

		// Deserializers are keyed by declared type, so DateTime, ReadableDateTime and
		// ReadableInstant each get a DateTimeDeserializer built for that exact type.
		jodaModule.addDeserializer(DateTime.class, DateTimeDeserializer.forType(DateTime.class));
		jodaModule.addDeserializer(ReadableDateTime.class,
			DateTimeDeserializer.forType(ReadableDateTime.class));
		jodaModule.addDeserializer(ReadableInstant.class,
			DateTimeDeserializer.forType(ReadableInstant.class));
		jodaModule.addDeserializer(LocalDate.class, new LocalDateDeserializer());
		jodaModule.addDeserializer(LocalDateTime.class, new LocalDateTimeDeserializer());
		jodaModule.addDeserializer(LocalTime.class, new LocalTimeDeserializer());
		jodaModule.addDeserializer(ReadablePeriod.class, new PeriodDeserializer());

		mapper.registerModule(jodaModule);

		return mapper;
	}

}
