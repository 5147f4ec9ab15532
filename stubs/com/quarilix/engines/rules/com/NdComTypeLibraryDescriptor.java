// Stand-in for the rule engine's NdComTypeLibraryDescriptor (not rebuilt): a plain holder of what the type-library reader found.
package com.quarilix.engines.rules.com;

public class NdComTypeLibraryDescriptor {
    private String name;
    private String description;
    private boolean hidden;
    private com.ms.com._Guid guid;
    private short lcid;
    private short majorVersion;
    private short minorVersion;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDisplayName() {
        return name;
    }

    public com.ms.com._Guid getGuid() {
        return guid;
    }

    public void setGuid(com.ms.com._Guid guid) {
        this.guid = guid;
    }

    public com.quarilix.engines.rules.com.NdComTypeLibraryDescriptor.Key getKey() {
        return new Key(guid, majorVersion, minorVersion, lcid);
    }

    public short getLcid() {
        return lcid;
    }

    public void setLcid(int lcid) {
        this.lcid = (short) lcid;
    }

    public com.ms.com._Guid getLibraryId() {
        return guid;
    }

    public String getLocaleId() {
        return Integer.toString(lcid);
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(short majorVersion) {
        this.majorVersion = majorVersion;
    }

    public short getMinorVersion() {
        return minorVersion;
    }

    public void setMinorVersion(short minorVersion) {
        this.minorVersion = minorVersion;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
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
            // Subclass keys (the wizard's) equal base keys of the same values.
            if (!(o instanceof Key))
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
