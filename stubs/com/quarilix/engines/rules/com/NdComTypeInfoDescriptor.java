// Stand-in for the rule engine's NdComTypeInfoDescriptor (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class NdComTypeInfoDescriptor extends com.quarilix.objects.com.NdComTypeDescriptor {
    public static String fromName(String a0) {
        return null;
    }

    /** The name a type is shown by: its name without the type library's prefix. */
    public static String toDisplayName(String name) {
        if (name == null)
            return "";
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(dot + 1);
    }

    public com.ms.com._Guid getClassGuid() {
        return null;
    }

    public com.ms.com._Guid getGuid() {
        return null;
    }

    public com.quarilix.engines.rules.com.NdComTypeInfoDescriptor.Key getKey() {
        return null;
    }

    public String getName() {
        return null;
    }

    public com.ms.com._Guid getTypeId() {
        return null;
    }

    public com.quarilix.engines.rules.com.NdComTypeLibraryDescriptor getTypeLibrary() {
        return null;
    }

    public com.quarilix.engines.rules.com.NdComTypeLibraryDescriptor getTypeLibraryDescriptor() {
        return null;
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
            if (o == null || o.getClass() != getClass())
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
