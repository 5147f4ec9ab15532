// Stand-in for the rule engine's NdComEnumDescriptor (not rebuilt): a plain holder of a COM
// enumeration as the type-library reader describes it: its flags and named values.
package com.quarilix.engines.rules.com;

public class NdComEnumDescriptor extends com.quarilix.engines.rules.com.NdComTypeInfoDescriptor {
    private String description;
    private String docString;
    private boolean hidden;
    private NdComTypeLibraryDescriptor library;
    private boolean array;
    private boolean ref;
    private NdComEnumValueDescriptor[] values;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDocString(String docString) {
        this.docString = docString;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public NdComTypeLibraryDescriptor getTypeLibrary() {
        return library;
    }

    public void setLibrary(NdComTypeLibraryDescriptor library) {
        this.library = library;
    }

    public boolean isArray() {
        return array;
    }

    public void setArray(boolean array) {
        this.array = array;
    }

    public boolean isRef() {
        return ref;
    }

    public void setRef(boolean ref) {
        this.ref = ref;
    }

    public void setValues(NdComEnumValueDescriptor[] values) {
        this.values = values;
    }

    /**
     * A type of a type library, identified also by the library and its name.
     */
    public static class Key extends NdComTypeInfoDescriptor.Key {
        private final Object libraryId;
        private final String name;

        public Key(Object typeId, Object libraryId, String name, boolean array, boolean ref) {
            super(typeId, array, ref);
            this.libraryId = libraryId;
            this.name = name;
        }

        @Override
        public boolean equals(Object o) {
            return super.equals(o) && java.util.Objects.equals(libraryId, ((Key) o).libraryId)
                    && java.util.Objects.equals(name, ((Key) o).name);
        }

        @Override
        public int hashCode() {
            return super.hashCode() * 31 + java.util.Objects.hash(libraryId, name);
        }
    }
}
