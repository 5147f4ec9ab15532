/*
 * STAND-IN for the COM type library registry of a Windows host (the registered libraries are read
 * from the system registry there). No COM runs here: the registry knows only the libraries that
 * are registered through it, and it starts empty.
 */
package com.quarilix.objects.com.ms;

import java.util.ArrayList;
import java.util.List;

/**
 * The type libraries registered with COM that a project can import classes from. No COM runs on
 * this host, so only the libraries registered through this registry are known.
 */
public class NdComTypeLibRegistry {
   private final List libraries = new ArrayList();

   public NdComTypeLibRegistry() {
   }

   public synchronized void register(TypeLibraryFileInfo info) {
      libraries.add(info);
   }

   public synchronized TypeLibraryFileInfo[] getTypeLibraries() {
      return (TypeLibraryFileInfo[]) libraries.toArray(new TypeLibraryFileInfo[libraries.size()]);
   }
}
