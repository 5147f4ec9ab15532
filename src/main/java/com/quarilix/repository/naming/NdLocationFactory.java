/*
 * Static methods that parse the string forms of NdLocation or build locations from components,
 * each ending in the NdLocation constructor; the string forms go through createLocation(String),
 * which splits off the internal part at the first '#'.
 */
package com.quarilix.repository.naming;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates locations from their string form ("/a/b", "a/b", "/a/b#x/y", "#x") or components.
 */
public class NdLocationFactory
{
    private NdLocationFactory()
    {
    }

    public static NdLocation createLocation(String path)
    {
        if (path == null)
            return null;
        // Example: "/a/b#x/y" gives absolute [a, b] holding internal [x, y], and "#x" returns only
        // the internal location; only the external part is trimmed and has backslashes turned into
        // '/'.
        int hash = path.indexOf(NdLocation.INTERNAL_SEPARATOR);
        String external = hash < 0 ? path : path.substring(0, hash);
        NdLocation internal = hash < 0 ? null : new NdLocation(split(path.substring(hash + 1)), false, true, null);
        if (hash == 0)
            return internal;
        String p = external.trim().replace('\\', NdLocation.SEPARATOR);
        return new NdLocation(split(p), p.startsWith("/"), false, internal);
    }

    public static NdLocation createLocation(String[] components, boolean absolute)
    {
        return new NdLocation(components, absolute, false, null);
    }

    /**
     * @param single when true the name is one component, even when it holds a separator
     */
    public static NdLocation createLocation(String name, boolean single, boolean absolute, boolean internal)
    {
        // The parsed name lends only its components: "a/b#x" gives [a, b], and its internal part
        // and leading slash give way to the flags.
        if (!single)
        {
            NdLocation l = createLocation(name);
            return new NdLocation(l.getComponents(), absolute, internal, null);
        }
        return new NdLocation(new String[] { name }, absolute, internal, null);
    }

    public static NdLocation createInternalLocation(String component)
    {
        return new NdLocation(new String[] { component }, false, true, null);
    }

    public static NdLocation createInternalLocation(String[] components)
    {
        return new NdLocation(components, false, true, null);
    }

    /** @return the location of child under parent. */
    public static NdLocation createLocation(NdLocation parent, String child)
    {
        // The child is appended unchecked, unlike appendExternalComponent.
        return parent.child(child);
    }

    private static String[] split(String path)
    {
        List<String> parts = new ArrayList<String>();
        // Empty pieces are dropped, so "/a//b/" gives [a, b] and "" gives no components.
        for (String s : path.split("/"))
            if (s.length() > 0)
                parts.add(s);
        return parts.toArray(new String[0]);
    }

    /** @param absolute whether the location is absolute (the path's leading "/" aside) */
    public static NdLocation createLocation(String path, boolean absolute)
    {
        NdLocation l = createLocation(path);
        // An internal-only path is returned as parsed and the flag is ignored; otherwise "/a" with
        // false becomes relative [a] and keeps its internal part.
        if (path.indexOf(NdLocation.INTERNAL_SEPARATOR) == 0)
            return l;
        return new NdLocation(l.getComponents(), absolute, false, l.getInternalLocation());
    }
}
