/*
 * Supplies a payload object and reports whether it is active.
 */
package com.quarilix.devtools.rules;

public interface ValueProvider
{
    public boolean isActive();

    public Object getPayload();
}
