/*
 * Represents one COM type library for the list and sort code, built from a library wrapper, a
 * descriptor or a registry file info. Identity, version and name questions go to the descriptor
 * when one is set and otherwise to the file info. The file name goes to the wrapper first, then
 * the file info. Equality needs matching version, LCID and GUID, while ordering uses only the
 * lower-cased display name. The object must hold a descriptor or a file info before getGuid or any
 * version query is called.
 */
package com.quarilix.devtools.com;

import com.quarilix.engines.rules.com.NdComTypeLibraryDescriptor;
import com.quarilix.objects.com.ms.TypeLibraryFileInfo;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdComparable;
import com.ms.com._Guid;

import java.io.File;

/**
 * Represents a COM type library.  Thin wrapper
 * around TypeLibraryWrapper and TypeLibraryFileInfo.
 */
class ComTypeItem implements NdComparable {
    private TypeLibraryFileInfo comInfo;
    private TypeLibraryWrapper source;
    private NdComTypeLibraryDescriptor descriptor;
    private boolean descriptorValid;

    /**
     * Also takes the wrapper's descriptor, which keeps descriptorValid in step with whether that
     * descriptor is null.
     */
    void setSource (TypeLibraryWrapper s) {
        source = s;
        setDescriptor (source.getDescriptor ());
    }

    TypeLibraryWrapper getSource () {
        return source;
    }

    /**
     * Keeps descriptorValid equal to whether the descriptor is non-null.
     */
    void setDescriptor (NdComTypeLibraryDescriptor d) {
        descriptor = d;
        if (descriptor != null)
            setDescriptorValid (true);
        else
            setDescriptorValid (false);
    }

    NdComTypeLibraryDescriptor getDescriptor () {
        return descriptor;
    }

    void setComInfo (TypeLibraryFileInfo c) {
        comInfo = c;
    }

    TypeLibraryFileInfo getComInfo () {
        return comInfo;
    }

    public ComTypeItem (TypeLibraryWrapper s) {
        setSource (s);
    }

    public ComTypeItem (NdComTypeLibraryDescriptor d) {
        setDescriptor (d);
    }

    public ComTypeItem (TypeLibraryFileInfo c) {
        setComInfo (c);
    }

    /**
     * Uses only the GUID, which stays consistent with equals because equal items always share a
     * GUID.
     */
    @Override
    public int hashCode () {
        return getGuid ().hashCode ();
    }

    @Override
    public boolean equals (Object obj) {
        // Checks major version, minor version and LCID before the GUID, so libraries with the same
        // GUID but version 1.0 and 2.0 are not equal.
        boolean result = false;
        if (obj != null && obj instanceof ComTypeItem) {
            final ComTypeItem item = (ComTypeItem)obj;
            if (getMajorVersion() != item.getMajorVersion())
                return false;
            if (getMinorVersion() != item.getMinorVersion())
                return false;
            if (getLcid() != item.getLcid ())
                return false;
            result = getGuid().equals(item.getGuid());
        }
        return result;
    }

    @Override
    public int compareTo (NdComparable obj) {
        // Ordering is case-insensitive by display name, so "excel" and "Excel" compare as 0; any
        // non-ComTypeItem also compares as 0.
        int result = 0;
        if (obj instanceof ComTypeItem) {
            final ComTypeItem item = (ComTypeItem)obj;
            result = getDisplayName().toLowerCase().compareTo(item.getDisplayName().toLowerCase());
        }
        return result;
    }

    /**
     * With neither a descriptor nor a file info set, this dereferences a null field.
     */
    public _Guid getGuid () {
        if (descriptor != null)
            return descriptor.getGuid();
        else
            return comInfo.getGuid();
    }

    public int getMajorVersion () {
        if (descriptor != null)
            return descriptor.getMajorVersion();
        else
            return comInfo.getMajorVersion();
    }

    /**
     * Minor version of the type library.
     */
    public short getMinorVersion () {
        if (descriptor != null)
            return descriptor.getMinorVersion();
        else
            return comInfo.getMinorVersion();
    }

    public short getLcid () {
        if (descriptor != null)
            return descriptor.getLcid();
        else
            return (short) comInfo.getLcid();
    }

    /**
     * Uses the descriptor's display name, then its plain name, or the file info's name. If those
     * are blank it uses the file name up to its first dot, so "/libs/foo.v2.tlb" gives "foo", and
     * if the file name is also blank it uses the GUID string.
     */
    public String getDisplayName () {
        String result = null;
        if (descriptor != null) {
            result = descriptor.getDisplayName ();
            if (result == null || result.trim ().length () < 1)
                result = descriptor.getName ();
        } else 
            result = comInfo.getName();
        if (result == null || result.trim().length() < 1) {
            final String fileName = getFileName();
            if (fileName == null || fileName.trim().length() < 1)
                return getGuid().toString ();
            try {
                result = new File(fileName).getName ();
                final int firstDot = result.indexOf(".");
                // A leading dot (firstDot == 0) leaves the whole name, so ".hidden" stays
                // ".hidden".
                if (firstDot > 0)
                    result = result.substring (0, firstDot);
            } catch (final IllegalArgumentException iae) {
                result = fileName;
            }
        }
        return result;
    }

    /**
     * Reads the wrapper first, then the file info, and gives an empty string when neither is set.
     * One pair of surrounding quotes is stripped, so "\"a.tlb\"" gives "a.tlb".
     */
    public String getFileName () {
        String result;
        if (source != null) {
            result = source.getFileName();
        } else if (comInfo != null) {
            result = comInfo.getFileName();
        } else {
            result = "";
        }
        if (result.startsWith("\"") && result.endsWith("\"")) {
            result = result.substring (1, result.length () - 1);
        }
        return result;
    }

    public boolean isDescriptorValid () {
        return descriptorValid;
    }

    /**
     * Setting the flag to true requires a descriptor, which the assertion checks; setting it to
     * false is always accepted.
     */
    public void setDescriptorValid (boolean dV) {
        if (dV)
            NdBaseObject.advAssert (descriptor != null);
        descriptorValid = dV;
    }

    public boolean hasComInfo () {
        boolean result = false;
        if (comInfo != null) {
            result = true;
        }
        return result;
    }

}
