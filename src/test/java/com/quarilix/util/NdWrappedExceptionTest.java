/*
 * Tests the wrapping exceptions and their helpers. A wrapper keeps its cause as its source
 * throwable and takes its message, and a trace from NdWrappedExceptionSupport includes a "Caused
 * by" section. The helpers walk a chain of wrappers to the innermost throwable, or to one that
 * matches a class or a class name. The ignorable checks look through a wrapper to find an
 * interruption.
 */
package com.quarilix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InterruptedIOException;

import org.junit.Test;

public class NdWrappedExceptionTest
{
    @Test
    public void keepsAndPrintsTheCause()
    {
        IOException cause = new IOException("disk full");
        NdWrappedRuntimeException wrapped = new NdWrappedRuntimeException(cause);
        assertSame(cause, wrapped.getSourceThrowable());
        // The wrapper was given no message of its own, so it shows the cause's message.
        assertEquals("disk full", wrapped.getMessage());
        String trace = NdWrappedExceptionSupport.getStackTrace(wrapped);
        assertTrue(trace.contains("Caused by: java.io.IOException: disk full"));
    }

    @Test
    public void findsTheOriginalAndMatchingThrowablesOfAChain()
    {
        IOException root = new IOException("root");
        NdWrappedException middle = new NdWrappedException("middle", root);
        NdWrappedRuntimeException top = new NdWrappedRuntimeException(middle);
        // The chain is top, then middle, then root; the original source is the innermost one,
        // root.
        assertSame(root, NdWrappedExceptionSupport.getOriginalSourceThrowable(top));
        assertSame(middle, NdWrappedExceptionSupport.getMatchingSourceThrowable(top, NdWrappedException.class));
        // Matching by the class name reaches root, below middle.
        assertSame(root, NdWrappedExceptionSupport.getMatchingSourceThrowable(top, "java.io.IOException"));
    }

    @Test
    public void anInterruptionDeepInAChainIsIgnorable()
    {
        // The InterruptedIOException is found under one wrapper; a plain IOException in the same
        // position is not ignorable.
        assertTrue(ExceptionUtil.isIgnorable(new NdWrappedRuntimeException(new InterruptedIOException())));
        assertTrue(!ErrorFilter.isIgnorable(new NdWrappedRuntimeException(new IOException())));
    }
}
