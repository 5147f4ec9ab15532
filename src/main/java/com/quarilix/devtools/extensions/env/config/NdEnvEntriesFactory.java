/*
 * A mutable holder for an array of NdEnvEntry, with per-index and whole-array accessors, plus
 * constructors that pass through to NdExtensionFactory.
 */
package com.quarilix.devtools.extensions.env.config;

import com.quarilix.devtools.extensions.config.NdExtensionFactory;

public class NdEnvEntriesFactory extends NdExtensionFactory {
  /**
   * Starts as an empty array, so getEnvEntry() returns non-null until a caller sets null.
   */
  private NdEnvEntry[] _envEntry = new NdEnvEntry[0];

  public NdEnvEntriesFactory() {
    super();
  }

  public NdEnvEntriesFactory(java.lang.String classname) {
    super(classname);
  }

  public NdEnvEntriesFactory(java.lang.String classname, java.lang.Object[] config) {
    super(classname, config);
  }

  public NdEnvEntriesFactory(com.quarilix.devtools.extensions.env.config.NdEnvEntriesFactory _NdEnvEntriesFactory) {
    super(_NdEnvEntriesFactory);
    // The clone is shallow: the copy gets its own array, but the NdEnvEntry objects are shared.
    this._envEntry = _NdEnvEntriesFactory._envEntry == null ? null : _NdEnvEntriesFactory._envEntry.clone();
  }

  public NdEnvEntry getEnvEntry(int i) {
    return _envEntry[i];
  }

  public void setEnvEntry(int i, NdEnvEntry envEntry) {
    // The array never grows, so i must already be within its length.
    this._envEntry[i] = envEntry;
  }

  public NdEnvEntry[] getEnvEntry() {
    return _envEntry;
  }

  public void setEnvEntry(NdEnvEntry[] envEntry) {
    this._envEntry = envEntry;
  }
}
