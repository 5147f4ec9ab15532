// Stand-in for the rule engine's NdComTypeInfoDescriptor (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class NdComTypeInfoDescriptor extends com.quarilix.objects.com.NdComTypeDescriptor {
    /** The class name a COM type name is imported under: characters a name can't hold become '_'. */
    public static String fromName(String comName) {
        if (comName == null)
            return null;
        StringBuilder b = new StringBuilder(comName.length());
        for (int i = 0; i < comName.length(); i++) {
            char c = comName.charAt(i);
            b.append(Character.isLetterOrDigit(c) || c == '_' ? c : '_');
        }
        return b.toString();
    }

    /** The name a type is shown by: its name without the type library's prefix. */
    public static String toDisplayName(String name) {
        if (name == null)
            return "";
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(dot + 1);
    }

    /** The GUID of the class this type describes: the type's own GUID. */
    public com.ms.com._Guid getClassGuid() {
        return getGuid();
    }

    public com.ms.com._Guid getGuid() {
        return null;
    }

    public com.quarilix.engines.rules.com.NdComTypeInfoDescriptor.Key getKey() {
        return new Key(getTypeId(), isArray(), isRef());
    }

    public String getName() {
        return super.getName();
    }

    public com.ms.com._Guid getTypeId() {
        return getGuid();
    }

    public com.quarilix.engines.rules.com.NdComTypeLibraryDescriptor getTypeLibrary() {
        return null;
    }

    public com.quarilix.engines.rules.com.NdComTypeLibraryDescriptor getTypeLibraryDescriptor() {
        return getTypeLibrary();
    }

    public boolean isArray() {
        return false;
    }

    public boolean isRef() {
        return false;
    }

    /**
     * What identifies a COM type: its id, and whether it is used as an array or by reference.
     */
    public static class Key {
        private final Object typeId;
        private final boolean array;
        private final boolean ref;

        public Key(Object typeId, boolean array, boolean ref) {
            this.typeId = typeId;
            this.array = array;
            this.ref = ref;
        }

        public Object getTypeId() {
            return typeId;
        }

        public boolean isArray() {
            return array;
        }

        public boolean isRef() {
            return ref;
        }

        @Override
        public boolean equals(Object o) {
            // Subclass keys (the wizard's) equal base keys of the same values.
            if (!(o instanceof Key))
                return false;
            Key k = (Key) o;
            return java.util.Objects.equals(typeId, k.typeId) && array == k.array && ref == k.ref;
        }

        @Override
        public int hashCode() {
            return java.util.Objects.hash(typeId, array, ref);
        }
    }
}
