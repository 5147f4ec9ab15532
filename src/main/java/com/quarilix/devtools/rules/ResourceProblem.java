/*
 * A styled text item describing a problem tied to a resource, drawn in RuleResourceBase.blueColor
 * and carrying an optional hint, an opaque message key, a reportable flag and an optional
 * originating throwable. The shorter constructors chain to the six-argument one, defaulting hint
 * and cause to null and reportable to true. The Throwable constructor takes the text from the
 * exception and uses its stack trace as the hint.
 */
package com.quarilix.devtools.rules;

import com.quarilix.util.NdWrappedExceptionSupport;

public class ResourceProblem extends StyledText {
    private NdDevResource resource;
    private boolean reportable;
    /**
     * Final and set only by the constructor; null unless the problem was built from a throwable or
     * one was passed explicitly.
     */
    private final Throwable originalCause;
    private Object messageKey;

    public ResourceProblem(String txt, NdDevResource resource, Object messageKey) {
        this(txt, null, resource, messageKey);
    }

    public ResourceProblem(String txt, String hint, NdDevResource resource, Object messageKey) {
        this(txt, hint, resource, messageKey, true);
    }

    public ResourceProblem(String txt, NdDevResource resource, Object messageKey, boolean reportable) {
        this(txt, null, resource, messageKey, reportable);
    }

    public ResourceProblem(String txt, String hint, NdDevResource resource, Object messageKey, boolean reportable) {
        this(txt, hint, resource, messageKey, reportable, null);
    }

    public ResourceProblem(String txt, String hint, NdDevResource resource, Object messageKey, boolean reportable, Throwable originalCause) {
        super(txt);
        setHint(hint);
        setForeground(RuleResourceBase.blueColor);
        this.resource = resource;
        this.messageKey = messageKey;
        this.reportable = reportable;
        this.originalCause = originalCause;
    }

    /**
     * Text comes from messageOf, the hint is the full stack trace, reportable is true and the
     * exception itself is kept as the original cause.
     */
    public ResourceProblem(final Throwable ex, NdDevResource resource, Object messageKey) {
        this(messageOf(ex),
             NdWrappedExceptionSupport.getStackTrace(ex),
             resource,
             messageKey,
             true,
             ex);
    }

    private static String messageOf(Throwable ex) {
        String message = NdWrappedExceptionSupport.getMessage(ex);
        // A null or empty message falls back to the exception's toString form, so the text is
        // never taken from an empty message.
        if (message != null && message.length() > 0) {
            return message;
        }
        return NdWrappedExceptionSupport.toString(ex);
    }

    public void setReportable(boolean value) {
        this.reportable = value;
    }

    public boolean isReportable() {
        return this.reportable;
    }

    public void setResource(NdDevResource resource) {
        this.resource = resource;
    }

    public NdDevResource getResource() {
        return this.resource;
    }

    public boolean isResourceOf(NdDevResource rsd) {
        // Compares by identity, not equals: a distinct but equal resource does not match, and null
        // matches a problem with no resource.
        return rsd == getResource();
    }

    public Object getMessageKey() {
        return this.messageKey;
    }

    public Throwable getOriginalCause() {
        return originalCause;
    }
}
