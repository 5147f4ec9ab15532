// Stand-in for the rule engine's NdComModuleDescriptor (not rebuilt): a plain holder of a COM
// module as the type-library reader describes it: its flags and named constants.
package com.quarilix.engines.rules.com;

public class NdComModuleDescriptor extends com.quarilix.engines.rules.com.NdComTypeInfoDescriptor {
    private String description;
    private boolean hidden;
    private int typeAttributes;
    private NdComTypeLibraryDescriptor typeLibrary;
    private boolean primaryFlag;
    private boolean secondaryFlag;
    private NdComModuleConstantDescriptor[] constants;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setTypeAttributes(int typeAttributes) {
        this.typeAttributes = typeAttributes;
    }

    public NdComTypeLibraryDescriptor getTypeLibrary() {
        return typeLibrary;
    }

    public void setTypeLibrary(NdComTypeLibraryDescriptor typeLibrary) {
        this.typeLibrary = typeLibrary;
    }

    /** Bit 0x2000 of the flags the module was read with; its key's first flag. */
    public boolean isArray() {
        return primaryFlag;
    }

    public void setPrimaryFlag(boolean primaryFlag) {
        this.primaryFlag = primaryFlag;
    }

    /** Bit 0x4000 of the flags the module was read with; its key's second flag. */
    public boolean isRef() {
        return secondaryFlag;
    }

    public void setSecondaryFlag(boolean secondaryFlag) {
        this.secondaryFlag = secondaryFlag;
    }

    public void setConstants(NdComModuleConstantDescriptor[] constants) {
        this.constants = constants;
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
