package nl.brabezo.cobra.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExceptionUtil
{
	/**
	 * @param exception
	 *            De exceptie
	 * @return De omschrijving
	 */
	public static String getDescription(Throwable exception)
	{
		Throwable wortel = getRootCause(exception);
		// For a NullPointerException only the class name is returned; its message is left out.
		if (wortel instanceof NullPointerException)
			return wortel.getClass().getSimpleName();
		else
			return wortel.getClass().getSimpleName() + ": " + wortel.getMessage();
	}

	/**
	 * Geeft <code>true</code> terug als een van de causes bij een <code>Throwable</code> de opgegeven
	 * <code>class</code> heeft.
	 * 
	 * @param throwable
	 *            de throwable om te onderzoeken
	 * @param clazz
	 *            de class die in de cause-trace aanwezig moet zijn
	 * @return <code>true</code> als de exception-trace een exception van het gegeven <code>class</code> type bevat.
	 */
	public static boolean isCausedBy(Throwable throwable, Class<? extends Throwable> clazz)
	{
		boolean gevonden = false;
		if (clazz.isInstance(throwable))
			gevonden = true;
		else if (throwable.getCause() != throwable && throwable.getCause() != null)
			gevonden = isCausedBy(throwable.getCause(), clazz);
		return gevonden;
	}

	/**
	 * Drukt de stacktrace van een {@link Throwable} op een {@link PrintWriter} af. Deze methode filtert de regels van
	 * cause exceptions eruit die al in de stacktrace van de omhullende exceptie staan.
	 * 
	 * @param pw
	 *            De printwriter waar de stacktrace op afgedrukt moet worden.
	 * @param t
	 *            De throwable waarvan de stacktrace afgedrukt moet worden.
	 */
	public static void printStackTrace(final PrintWriter pw, final Throwable t)
	{
		// An empty wrapped trace makes the outermost call print every frame of the innermost
		// cause.
		printStackTrace(new Printable()
		{
			@Override
			public void println(String tekst)
			{
				pw.println(tekst);
			}
		}, t, new StackTraceElement[0]);
		// Flushes so that callers reading an underlying StringWriter, as printStacktrace does, see
		// the full text.
		pw.flush();
	}

	/**
	 * Drukt de stacktrace van een {@link Throwable} in een lijst af. Deze methode filtert de regels van cause exceptions
	 * eruit die al in de stacktrace van de omhullende exceptie staan.
	 * 
	 * @param list
	 *            De lijst waar de stacktrace in afgedrukt moet worden.
	 * @param t
	 *            De throwable waarvan de stacktrace afgedrukt moet worden.
	 */
	public static void printStackTrace(final List<String> list, final Throwable t)
	{
		printStackTrace(new Printable()
		{
			@Override
			public void println(String tekst)
			{
				list.add(tekst);
			}
		}, t, new StackTraceElement[0]);
	}

	/**
	 * Interne methode voor het uitprinten van een stacktrace van een {@link Throwable}.
	 * 
	 * @param pw
	 *            De {@link Printable} waar de stacktrace op afgedrukt moet worden.
	 * @param t
	 *            De throwable waarvan de stacktrace afgedrukt moet worden.
	 * @param wrapped
	 *            De stacktrace van de {@link Throwable} waarin de huidige genest is. Dit wordt meegegeven om te kijken
	 *            welke lijnen van deze stacktrace niet afgedrukt moeten worden. Dit voorkomt dubbel printen.
	 */
	private static void printStackTrace(Printable pw, Throwable t, StackTraceElement[] wrapped)
	{
		String prefix = "";
		// The root cause is printed first; each enclosing throwable follows with the prefix
		// "Wrapped by ".
		if ((t.getCause() != t) && (t.getCause() != null))
		{
			// Passes the enclosing trace so that frames the cause shares with it are printed only
			// once, under the wrapper.
			printStackTrace(pw, t.getCause(), t.getStackTrace());
			prefix = "Wrapped by ";
		}

		pw.println(prefix + t);

		StackTraceElement[] trace = t.getStackTrace();
		for (StackTraceElement traceElement : trace)
		{
			// Kijk of het StackTraceElement ook al in de "wrapped" Throwable zit.
			boolean containedInWrapper = false;
			// Linear scan per frame, so cost grows with the product of both trace lengths.
			for (int i = 0; (i < wrapped.length) && !containedInWrapper; i++)
			{
				containedInWrapper = traceElement.equals(wrapped[i]);
			}

			// Als het traceElement nog niet geprint was in de wrapped Throwable, druk deze af.
			if (!containedInWrapper)
			{
				// A missing file name prints as "null"; a native frame prints line -2, which
				// getFingerprint also strips.
				pw.println(String.format("\tat %s.%s(%s:%d)", traceElement.getClassName(), traceElement.getMethodName(),
					traceElement.getFileName(), traceElement.getLineNumber()));
			}
		}
	}

	/**
	 * Geeft de exception van een bepaald type terug
	 * 
	 * @param exception
	 *            De exceptie waarin gezocht wordt
	 * @param exceptionType
	 *            Het type exceptie dat teruggeven moet worden
	 * 
	 * @return Een {@link Throwable} met het opgegeven type
	 */
	public static <T> T getCause(Throwable exception, Class<T> exceptionType)
	{
		T result = null;
		if (exceptionType.isInstance(exception))
		{
			// A deeper cause of the requested type is preferred. This throwable is returned only
			// if no cause matches.
			result = null;
			if (exception.getCause() != null)
				result = getCause(exception.getCause(), exceptionType);
			if (result == null)
				result = exceptionType.cast(exception);
		}
		else if ((exception.getCause() != exception) && (exception.getCause() != null))
			result = getCause(exception.getCause(), exceptionType);
		return result;
	}

	/**
	 * @param bericht
	 *            De throwable
	 * @return De wortel 'cause' van de throwable
	 */
	public static Throwable getRootCause(Throwable bericht)
	{
		if ((bericht.getCause() == bericht) || (bericht.getCause() == null))
			return bericht;
		else
			return getRootCause(bericht.getCause());
	}

	/**
	 * Utility methode om een stacktrace te genereren.
	 * 
	 * @param stackElements
	 *            Het aantal stack elements dat geproduceerd moet worden.
	 */
	public static void createStacktrace(int stackElements)
	{
		// Recurses stackElements times and then throws from the innermost call, so it never
		// returns normally.
		if (stackElements > 0)
			createStacktrace(stackElements - 1);
		throw new RuntimeException("Generated exception");
	}

	/**
	 * Drukt een stacktrace af in een String.
	 * 
	 * @param e
	 *            Het {@link Throwable} object waar een stacktrace voor nodig is.
	 * @param cutOffMethod
	 *            Laatste method voor het afsluiten van de stacktrace
	 * @return De afgedrukte stacktrace
	 */
	public static String printStacktrace(Throwable e, String cutOffMethod)
	{
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ExceptionUtil.printStackTrace(pw, e);
		String stacktrace = sw.toString();
		if (cutOffMethod != null)
		{
			// Cuts at the newline ending the line with the last occurrence of cutOffMethod; that
			// newline is not kept.
			int index = stacktrace.lastIndexOf(cutOffMethod);
			if (index >= 0)
				index = Math.max(index, stacktrace.indexOf('\n', index));
			if (index > 0)
				stacktrace = stacktrace.substring(0, index);
		}
		return stacktrace;
	}

	/**
	 * Berekent de fingerprint van een stacktrace op basis van een SHA-1 hash. Berekent de hash op de stacktrace zonder
	 * regelnummers en zonder regels van sun.reflect packages. Dit zijn regels die bijvoorbeeld bij de Reflection API
	 * gegenereerd worden, en diverse variaties hebben.
	 * 
	 * @param stacktrace
	 *            De afgedrukte stacktrace.
	 * @return De gegenereerde fingerprint van deze stacktrace.
	 */
	public static String getFingerprint(String stacktrace)
	{
		// Removes ":123)" and negative line numbers such as ":-2)", so line shifts do not change
		// the fingerprint.
		Pattern regelNrPattern = Pattern.compile("\\:[-\\d]+\\)");
		Matcher regelNrMatcher = regelNrPattern.matcher(stacktrace);
		String stacktraceZonderRegelnummers = regelNrMatcher.replaceAll(")");

		// Multiline mode removes each whole line mentioning sun.reflect, including its newline.
		Pattern reflectPattern = Pattern.compile("(?m)^.*sun\\.reflect\\..*$\n");
		Matcher reflectMatcher = reflectPattern.matcher(stacktraceZonderRegelnummers);
		String strippedStacktrace = reflectMatcher.replaceAll("");

		// Returned when the digest cannot be computed.
		String fingerprint = "onbekend";
		try
		{
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			sha.update(strippedStacktrace.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			byte[] bytes = sha.digest();
			// Adding 0x100 keeps a leading zero, e.g. byte 0x0a gives "10a", which becomes "0a".
			// Ten bytes give 20 hex characters.
			for (int i = 0; i < Math.min(10, bytes.length); i++)
			{
				sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
			}
			fingerprint = sb.toString();
			// Only the first 10 hex characters are kept, which is the first 5 bytes of the SHA-1
			// digest.
			fingerprint = fingerprint.substring(0, 10);
		}
		catch (NoSuchAlgorithmException e)
		{
			// SHA-1 is altijd beschikbaar.
		}
		catch (UnsupportedEncodingException e)
		{
			// UTF-8 is altijd beschikbaar
		}
		return fingerprint;
	}

	/**
	 * Interface voor de printStackTrace methodes. Genereert een abstractie zodat beide methodes dezelfde "internal method"
	 * kunnen gebruiken.
	 */
	private interface Printable
	{
		public void println(String tekst);
	}
}
