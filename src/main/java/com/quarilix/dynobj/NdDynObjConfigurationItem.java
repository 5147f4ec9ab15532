package com.quarilix.dynobj;

/**
 * A complete configuration (a definition held in its own XML document) built of config items.
 */
public interface NdDynObjConfigurationItem extends NdDynObjConfigItem {
}
