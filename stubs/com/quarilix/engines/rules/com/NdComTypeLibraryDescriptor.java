// Stand-in for the rule engine's NdComTypeLibraryDescriptor (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class NdComTypeLibraryDescriptor {
    public String getDescription() {
        return null;
    }

    public String getDisplayName() {
        return null;
    }

    public com.ms.com._Guid getGuid() {
        return null;
    }

    public com.quarilix.engines.rules.com.NdComTypeLibraryDescriptor.Key getKey() {
        return null;
    }

    public short getLcid() {
        return 0;
    }

    public com.ms.com._Guid getLibraryId() {
        return null;
    }

    public String getLocaleId() {
        return null;
    }

    public int getMajorVersion() {
        return 0;
    }

    public short getMinorVersion() {
        return 0;
    }

    public String getName() {
        return null;
    }

    /**
     * What identifies a type library: its id, version and locale.
     */
    public static class Key {
        private final Object libraryId;
        private final int majorVersion;
        private final int minorVersion;
        private final int lcid;

        public Key(Object libraryId, int majorVersion, int minorVersion, int lcid) {
            this.libraryId = libraryId;
            this.majorVersion = majorVersion;
            this.minorVersion = minorVersion;
            this.lcid = lcid;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null || o.getClass() != getClass())
                return false;
            Key k = (Key) o;
            return java.util.Objects.equals(libraryId, k.libraryId) && majorVersion == k.majorVersion
                    && minorVersion == k.minorVersion && lcid == k.lcid;
        }

        @Override
        public int hashCode() {
            return java.util.Objects.hash(libraryId, majorVersion, minorVersion, lcid);
        }
    }
}
