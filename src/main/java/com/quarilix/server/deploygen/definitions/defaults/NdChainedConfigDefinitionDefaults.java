/*
 * Combines two sets of defaults that a subclass supplies for the container path given at
 * construction. Both are fetched again on every call, with null turned into NONE, so a subclass
 * may return different defaults for each context. Callers never have to check for null.
 */
package com.quarilix.server.deploygen.definitions.defaults;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Defaults that ask primary defaults first and fall back to others for what the primary ones
 * don't know (no default, no valid values).
 */
public abstract class NdChainedConfigDefinitionDefaults implements NdConfigDefinitionDefaults {

    /**
     * Null when the no-argument constructor is used; it is passed as is to both abstract getters.
     */
    private final String containerPath;

    protected NdChainedConfigDefinitionDefaults() {
        this(null);
    }

    protected NdChainedConfigDefinitionDefaults(String containerPath) {
        this.containerPath = containerPath;
    }

    protected abstract NdConfigDefinitionDefaults getPrimaryDefaults(String containerPath, NdConfigDefaultsContext context);

    protected abstract NdConfigDefinitionDefaults getFallbackDefaults(String containerPath, NdConfigDefaultsContext context);

    private NdConfigDefinitionDefaults primary(NdConfigDefaultsContext context) {
        NdConfigDefinitionDefaults d = getPrimaryDefaults(containerPath, context);
        return d == null ? NONE : d;
    }

    private NdConfigDefinitionDefaults fallback(NdConfigDefaultsContext context) {
        NdConfigDefinitionDefaults d = getFallbackDefaults(containerPath, context);
        return d == null ? NONE : d;
    }

    public String[] getPropertyNames(NdConfigDefaultsContext context) {
        Set<String> names = new LinkedHashSet<String>();
        // Primary names come first in their own order, then fallback names not seen yet: primary
        // a, b and fallback b, c give a, b, c.
        for (String n : primary(context).getPropertyNames(context))
            names.add(n);
        for (String n : fallback(context).getPropertyNames(context))
            names.add(n);
        return names.toArray(new String[names.size()]);
    }

    public String getDefaultValue(String propertyName, NdConfigDefaultsContext context) {
        String value = primary(context).getDefaultValue(propertyName, context);
        // Only null counts as unknown, so any default text from the primary wins.
        return value != null ? value : fallback(context).getDefaultValue(propertyName, context);
    }

    public String[] getValidValues(String propertyName, NdConfigDefaultsContext context) {
        String[] values = primary(context).getValidValues(propertyName, context);
        return values != null ? values : fallback(context).getValidValues(propertyName, context);
    }

    public boolean uses(String propertyName, NdConfigDefaultsContext context) {
        NdConfigDefinitionDefaults p = primary(context);
        // The name test is exact, unlike the table's own lookup. For debug.connectionHost, a
        // primary table listing connectionHost would match that name itself, but it is not asked
        // here, and the fallback decides.
        for (String n : p.getPropertyNames(context))
            if (n.equals(propertyName))
                return p.uses(propertyName, context);
        return fallback(context).uses(propertyName, context);
    }
}
