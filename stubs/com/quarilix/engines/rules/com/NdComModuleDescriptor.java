// Stand-in for the rule engine's NdComModuleDescriptor (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class NdComModuleDescriptor extends com.quarilix.engines.rules.com.NdComTypeInfoDescriptor {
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
