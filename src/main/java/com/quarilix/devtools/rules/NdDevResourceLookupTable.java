package com.quarilix.devtools.rules;

import com.quarilix.util.NdBaseObject;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * NdDevResourceLookupTable
 *
 * A hashtable for fast lookup of the resource corresponding to a
 * wrapped object. We maintain a lookup table that stores only resources
 * that are fastLookupAllowed.
 */
public class NdDevResourceLookupTable {

  /**
   * Hashtable that stores the resources.
   * {@link Object} -> {@link NdDevResource}
   */
  private Hashtable table = new Hashtable();

  /**
   * Constructor.
   */
  public NdDevResourceLookupTable() {}

  /**
   * Clears the lookup table area.
   */
  public void clear() {
    // Replaces the table instead of emptying it; enumerations already obtained from getResources
    // work on their own copies and are unaffected.
    table = new Hashtable();
  }

  /**
   * Registers a resource.
   *
   * @param res NdDevResource
   */
  public void register(NdDevResource res) {
    Object wrapped = res.getWrappedObject();
    NdBaseObject.advAssert(wrapped != null);
    // Resources that do not allow fast lookup are never stored, so find returns null for their
    // wrapped objects.
    if (res.isFastLookupAllowed()) {
      synchronized (table) {
        NdDevResource found = (NdDevResource) table.get(wrapped);
        // The first resource registered for a wrapped object keeps the slot. Registering the same
        // resource again is harmless, but a different one is not stored and trips the assertion.
        if (found == null) {
          table.put(wrapped, res);
        } else {
          NdBaseObject.advAssert(res == found);
        }
      }
    }
  }

  /**
   * Unregisters a resource.
   *
   * @param res NdDevResource
   */
  public void unregister(NdDevResource res) {
    Object wrapped = res.getWrappedObject();
    NdBaseObject.advAssert(wrapped != null);
    synchronized (table) {
      NdDevResource found = find(wrapped);
      // Only the exact registered resource is removed, so unregistering some other resource that
      // wraps the same object leaves the entry in place.
      if (found != res) {
        return;
      }

      table.remove(wrapped);
    }
  }

  /**
   * Returns the resource assosicated with the supplied wrapper object.
   *
   * @param wrapper Object  The wrapped object
   * @return NdDevResource  The corresponding resource or null if not found
   */
  public NdDevResource find(Object wrapper) {
    return (NdDevResource) table.get(wrapper);
  }

  /** Another name for find. */
  public NdDevResource lookup(Object wrapper) {
    return find(wrapper);
  }

  /** Another name for find. */
  public NdDevResource getResourceFor(Object wrapper) {
    return find(wrapper);
  }

  /**
   * The resource of the wrapped object, else the one whose item it is (a rule resource wraps its
   * content, while a change of management properties names their holder, the item).
   */
  public NdDevResource findResource(Object wrapper) {
    NdDevResource found = find(wrapper);
    for (Enumeration e = getResources(); found == null && e.hasMoreElements();) {
      NdDevResource r = (NdDevResource) e.nextElement();
      if (r.getPromItem() == wrapper)
        found = r;
    }
    return found;
  }

  /** Other names for find. */
  public NdDevResource findResourceByItem(Object wrapper) { return find(wrapper); }
  public NdDevResource findResourceFor(Object wrapper) { return find(wrapper); }
  public NdDevResource lookupResource(Object wrapper) { return find(wrapper); }

  /** Other names for register and unregister. */
  public void addResource(NdDevResource res) { register(res); }
  public void addToLookup(NdDevResource res) { register(res); }
  public void unregisterResource(NdDevResource res) { unregister(res); }

  /**
   * Returns an enumeration of all resources in the lookup table
   *
   * @return An enumeration of NdDevResources
   */
  public Enumeration getResources() {
    // Enumerates a copy, so callers can iterate while others register or unregister.
    Hashtable snap = (Hashtable) table.clone();
    return snap.elements();
  }
}
