/*
 * Builds the filtered view with java.lang.reflect.Proxy. Each directory or project is wrapped in a
 * proxy over its interfaces, and its handler forwards every call to the real object. The handler
 * then filters the results of the listing and lookup methods, chosen by method name. Results that
 * are themselves directories or projects are wrapped again, so the filter applies at any depth as
 * a caller walks the view. One filter is made per extractFilteredProject call and is shared by
 * every proxy of that view.
 */
package com.quarilix.template.repository.deploy;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;

/**
 * The extractor of a configuration: the view of a project that holds only the items its filter
 * takes (NdRomExtractorFilterConfig), the project itself when it has none. The view is the project
 * seen through its directories and sub-projects: their entries and lookups leave out the items the
 * filter refuses; all else is the project's own.
 */
public class NdDefaultFilteredPromProjectExtractor implements NdFilteredPromProjectExtractor
{
    /**
     * Null leaves every project unfiltered.
     */
    private final NdRomExtractorConfig config;

    public NdDefaultFilteredPromProjectExtractor()
    {
        this(null);
    }

    public NdDefaultFilteredPromProjectExtractor(NdRomExtractorConfig config)
    {
        this.config = config;
    }

    public NdRomExtractorConfig getConfig()
    {
        return config;
    }

    public NdPromProject extractFilteredProject(NdPromProject project) throws NdRomException
    {
        NdRomExtractorFilterConfig filterConfig = config == null ? null : config.getRomExtractorFilterConfig();
        if (filterConfig == null)
            return project;
        // The cast works when NdPromProject is among, or extended by, the interfaces that the
        // project's classes declare.
        return (NdPromProject) view(project, filterConfig.getRomExtractorFilterFactory().newFilter(filterConfig));
    }

    /** The entry as the view shows it: a refused item is absent, a directory or project is seen through the filter. */
    private static Object view(Object entry, NdPromItemFilter filter) throws NdRomException
    {
        if (entry instanceof NdPromDirectory || entry instanceof NdPromProject)
        {
            // getInterfaces gives only the interfaces each class declares itself, so the whole
            // class chain is walked. The set drops repeats, which Proxy would reject.
            Set<Class<?>> interfaces = new LinkedHashSet<Class<?>>();
            for (Class<?> c = entry.getClass(); c != null; c = c.getSuperclass())
                for (Class<?> i : c.getInterfaces())
                    interfaces.add(i);
            // Uses the entry class's loader, which must be able to see all the collected
            // interfaces.
            return Proxy.newProxyInstance(entry.getClass().getClassLoader(), interfaces.toArray(new Class<?>[0]),
                    new FilteredEntry(entry, filter));
        }
        // Only items are tested. Null and other entries pass unchanged, so a null lookup result
        // stays null.
        return entry instanceof NdPromItem && !filter.isPromItemIncluded((NdPromItem) entry) ? null : entry;
    }

    private static class FilteredEntry implements InvocationHandler
    {
        private final Object entry;
        private final NdPromItemFilter filter;

        FilteredEntry(Object entry, NdPromItemFilter filter)
        {
            this.entry = entry;
            this.filter = filter;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
            // Answered from the filtered getEntries rather than from the real entry, so a
            // directory whose items are all refused reports no entries.
            if (method.getName().equals("hasEntries"))
                return ((Object[]) invoke(proxy, NdPromDirectory.class.getMethod("getEntries"), null)).length > 0;
            Object result;
            try
            {
                result = method.invoke(entry, args);
            }
            catch (InvocationTargetException e)
            {
                // Unwraps the reflection wrapper so callers see the entry's own exception, such as
                // NdRomException.
                throw e.getCause();
            }
            switch (method.getName())
            {
            case "lookupEntry":
            case "lookupEntryByAbsoluteLocation":
                // A lookup that lands on a refused item returns null, as if nothing were there.
                return view(result, filter);
            case "getEntries":
            case "getDirectories":
            case "getAllDirectories":
            case "getAllNonSystemDirectories":
            case "getSubProjects":
                List<Object> kept = new ArrayList<Object>();
                // Each element goes through view: refused items drop out, and directories and
                // projects come back wrapped.
                for (Object e : (Object[]) result)
                    if ((e = view(e, filter)) != null)
                        kept.add(e);
                // The array uses the method's declared component type, such as NdPromDirectory[]
                // for getDirectories. An Object[] would fail the proxy's return type check.
                return kept.toArray((Object[]) Array.newInstance(method.getReturnType().getComponentType(), kept.size()));
            default:
                // Every other method returns what the real entry gives, unfiltered.
                return result;
            }
        }
    }
}
