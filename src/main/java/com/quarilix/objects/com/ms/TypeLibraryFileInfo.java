package com.quarilix.objects.com.ms;

import com.ms.com._Guid;

import java.io.File;

/**
 * A registered COM type library: its GUID, version, locale id, name, file and attribute flags.
 */
public class TypeLibraryFileInfo implements java.io.Serializable {
   private final _Guid guid;
   private final short majorVersion;
   private final short minorVersion;
   private final int lcid;
   private final String name;
   private final String path;
   private final int attributeMask;

   public TypeLibraryFileInfo(_Guid guid, short majorVersion, short minorVersion, int lcid, String name, String path,
         int attributeMask) {
      this.guid = guid;
      this.majorVersion = majorVersion;
      this.minorVersion = minorVersion;
      this.lcid = lcid;
      this.name = name;
      this.path = path;
      this.attributeMask = attributeMask;
   }

   public _Guid getGuid() {
      return guid;
   }

   public short getMajorVersion() {
      return majorVersion;
   }

   public short getMinorVersion() {
      return minorVersion;
   }

   public int getLcid() {
      return lcid;
   }

   public String getName() {
      return name;
   }

   /** The full path of the library file. */
   public String getPath() {
      return path;
   }

   /** The name of the library file, without its folder. */
   public String getFileName() {
      return path == null ? null : new File(path).getName();
   }

   public int getAttributeMask() {
      return attributeMask;
   }

   public String toString() {
      return name + " " + majorVersion + "." + minorVersion;
   }
}
