/*
 * A one-method contract whose implementers define refresh, and callers choose when to call it.
 */
package com.quarilix.devtools.rules;

public interface Refreshable {
    public void refresh();
}
