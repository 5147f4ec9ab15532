package com.quarilix.server.config;

import com.quarilix.dynobj.NdDynObjConfigItem;
import com.quarilix.dynobj.NdDynObjConfigLoader;
import com.quarilix.dynobj.NdDynObjConfigWriter;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.dynobj.NdDynObjRuntimeException;
import com.quarilix.dynobj.NdFactoryBase;

/**
 * An item of a server configuration: a bean whose properties (with getter and setter) are written
 * to and read from a dynamic object, and so to and from the XML files of the configuration. An
 * item may name the Java class the server creates for it, with its constructor's arguments.
 */
public class NdConfigItem extends NdFactoryBase implements NdDynObjConfigItem {

    /** Where the Java classes of the configuration's dynamic objects are found. */
    public static final String[] CLASS_SEARCH_PREFIXES = {
        "com.quarilix.server.config.Nd",
        "com.quarilix.server.rules.Nd",
        "com.quarilix.server.deploy.rules.Nd",
        "com.quarilix.server.deploy.Nd",
        "com.quarilix.server.innovator.Nd",
        "com.quarilix.server.qdeployer.subconfig.Nd",
        "com.quarilix.server.qdeployer.depenvconfig.Nd",
    };

    public NdConfigItem() {
    }

    public NdConfigItem(String javaName) {
        super(javaName);
    }

    /** A loader of configuration items that finds their classes in this package and its neighbours. */
    public static NdDynObjConfigLoader createLoader() {
        NdDynObjConfigLoader loader = new NdDynObjConfigLoader();
        loader.setClassSearchPrefixes(CLASS_SEARCH_PREFIXES, null, null);
        loader.setAllowUnusedValues(true);
        return loader;
    }

    public void readResource(NdDynObjObject res) {
        try {
            createLoader().readResource(this, res);
        }
        catch (Exception ex) {
            throw new NdDynObjRuntimeException(getClass().getName(), ex);
        }
    }

    public NdDynObjObject writeResource() {
        try {
            return new NdDynObjConfigWriter().writeResource(this);
        }
        catch (Exception ex) {
            throw new NdDynObjRuntimeException(getClass().getName(), ex);
        }
    }

    /** A copy of this item made through its dynamic object. */
    public Object createCopy() {
        try {
            NdConfigItem copy = getClass().getDeclaredConstructor().newInstance();
            copy.readResource(writeResource());
            return copy;
        }
        catch (ReflectiveOperationException ex) {
            throw new NdDynObjRuntimeException(getClass().getName(), ex);
        }
    }
}
