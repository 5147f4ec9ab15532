package com.quarilix.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Helpers for chains of wrapped throwables.
 */
public final class NdWrappedExceptionSupport
{
    private NdWrappedExceptionSupport()
    {
    }

    /**
     * @return the throwable that the given one wraps, or null when it wraps none.
     */
    public static Throwable getNextSourceThrowable(Throwable throwable)
    {
        if (throwable instanceof NdWrappedRuntimeException)
            return ((NdWrappedRuntimeException) throwable).getSourceThrowable();
        if (throwable instanceof NdWrappedException)
            return ((NdWrappedException) throwable).getSourceThrowable();
        if (throwable instanceof NdWrappedIOException)
            return ((NdWrappedIOException) throwable).getSourceThrowable();
        if (throwable instanceof NdWrappedIllegalArgumentException)
            return ((NdWrappedIllegalArgumentException) throwable).getSourceThrowable();
        return throwable == null ? null : throwable.getCause();
    }

    /**
     * @return the innermost throwable of the chain that starts at the given one.
     */
    public static Throwable getRootSourceThrowable(Throwable throwable)
    {
        Throwable result = throwable;
        for (Throwable next = getNextSourceThrowable(result); next != null && next != result;
             next = getNextSourceThrowable(result))
            result = next;
        return result;
    }

    /**
     * @return the innermost throwable of the chain that starts at the given one.
     */
    public static Throwable getOriginalSourceThrowable(Throwable throwable)
    {
        return getRootSourceThrowable(throwable);
    }

    /**
     * @return the first throwable of the chain, starting at the given one, whose class has the
     *         given name or is the given class or a subclass of it; null when none matches.
     */
    public static Throwable getMatchingSourceThrowable(Throwable throwable, Object type)
    {
        for (Throwable t = throwable; t != null; )
        {
            if (type instanceof Class ? ((Class) type).isInstance(t) : t.getClass().getName().equals(type))
                return t;
            Throwable next = getNextSourceThrowable(t);
            if (next == t)
                break;
            t = next;
        }
        return null;
    }

    /**
     * @return the message of the throwable, or of the first throwable it wraps that has one, or
     *         the innermost throwable's text when none has a message.
     */
    public static String getMessage(Throwable throwable)
    {
        for (Throwable t = throwable; t != null; )
        {
            if (t.getMessage() != null && t.getMessage().length() > 0)
                return t.getMessage();
            Throwable next = getNextSourceThrowable(t);
            if (next == null || next == t)
                return t.toString();
            t = next;
        }
        return null;
    }

    /**
     * @return the class name and message of the throwable and of every throwable it wraps.
     */
    public static String toString(Throwable throwable)
    {
        StringBuffer buffer = new StringBuffer();
        for (Throwable t = throwable; t != null; t = getNextSourceThrowable(t) == t ? null : getNextSourceThrowable(t))
        {
            if (buffer.length() > 0)
                buffer.append("\nCaused by: ");
            buffer.append(t.toString());
        }
        return buffer.toString();
    }

    /**
     * @return the stack trace of the throwable, with the wrapped throwables' traces.
     */
    public static String getStackTrace(Throwable throwable)
    {
        StringWriter writer = new StringWriter();
        if (throwable != null)
            throwable.printStackTrace(new PrintWriter(writer, true));
        return writer.toString();
    }

    /**
     * @return the stack traces of the throwable and of every throwable it wraps, each in full.
     */
    public static String getAllStackTraces(Throwable throwable)
    {
        StringBuffer buffer = new StringBuffer();
        for (Throwable t = throwable; t != null; t = getNextSourceThrowable(t) == t ? null : getNextSourceThrowable(t))
        {
            buffer.append("\n");
            StringWriter writer = new StringWriter();
            PrintWriter out = new PrintWriter(writer, true);
            out.println(t.toString());
            StackTraceElement[] trace = t.getStackTrace();
            for (int i = 0; i < trace.length; i++)
                out.println("\tat " + trace[i]);
            buffer.append(writer.toString());
        }
        return buffer.toString();
    }

    /**
     * Prints the throwable with the wrapped throwables to the writer.
     */
    public static void printStackTrace(Throwable throwable, PrintWriter writer)
    {
        if (throwable != null)
            throwable.printStackTrace(writer);
    }

    /**
     * Prints the throwable with the wrapped throwables to the standard error stream.
     */
    public static void printStackTrace(Throwable throwable)
    {
        if (throwable != null)
            throwable.printStackTrace();
    }
}
