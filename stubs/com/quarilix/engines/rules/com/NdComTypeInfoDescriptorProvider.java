// Stand-in for the rule engine's NdComTypeInfoDescriptorProvider (not rebuilt): the registry of the
// COM type descriptions and type libraries read so far, found again by their keys.
package com.quarilix.engines.rules.com;

import java.util.LinkedHashMap;
import java.util.Map;

public class NdComTypeInfoDescriptorProvider {
    private final Map<Object, Object> types = new LinkedHashMap<>();
    private final Map<Object, NdComTypeLibraryDescriptor> libraries = new LinkedHashMap<>();

    private static Object keyOf(Object descriptor) {
        if (descriptor instanceof NdComTypeInfoDescriptor)
            return ((NdComTypeInfoDescriptor) descriptor).getKey();
        return descriptor;
    }

    public void addClass(NdComTypeInfoDescriptor d) { addDescriptor(d); }
    public void addDescriptor(Object d) { types.put(keyOf(d), d); }
    public void registerModule(Object d) { addDescriptor(d); }
    public void removeDescriptor(Object d) { types.remove(keyOf(d)); }

    public void addLibrary(NdComTypeLibraryDescriptor d) { libraries.put(d.getKey(), d); }
    public void addTypeLibrary(NdComTypeLibraryDescriptor d) { addLibrary(d); }
    public void registerTypeLibrary(NdComTypeLibraryDescriptor d) { addLibrary(d); }

    public Object findClass(Object key) { return types.get(key); }
    public NdComTypeInfoDescriptor findTypeInfo(Object key) { return lookup(key); }
    public NdComTypeInfoDescriptor lookup(Object key) {
        Object d = types.get(key);
        return d instanceof NdComTypeInfoDescriptor ? (NdComTypeInfoDescriptor) d : null;
    }

    public Object findTypeLibrary(Object key) { return libraries.get(key); }
    public NdComTypeLibraryDescriptor getLibrary(Object key) { return libraries.get(key); }
    public NdComTypeLibraryDescriptor lookupTypeLibrary(Object key) { return libraries.get(key); }
}
