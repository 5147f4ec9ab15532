package com.quarilix.server.config;

import com.quarilix.dynobj.NdDynObjConfigItem;
import com.quarilix.dynobj.NdDynObjConfigLoader;
import com.quarilix.dynobj.NdDynObjConfigWriter;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.dynobj.NdDynObjModel;
import com.quarilix.dynobj.NdDynObjRuntimeException;
import com.quarilix.dynobj.NdFactoryBase;
import com.quarilix.dynobj.xml.NdDynObjModelXMLException;
import com.quarilix.dynobj.xml.NdDynObjModelXMLFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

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

    /** The items a configuration file holds, in order. */
    public static List<Object> readFile(String fileName) throws IOException {
        NdDynObjModel model;
        try (InputStream in = new FileInputStream(fileName)) {
            model = NdDynObjModelXMLFactory.getDefaultFactory().newDynObjectModelFromXML(in);
        }
        catch (NdDynObjModelXMLException ex) {
            throw new IOException(fileName + ": " + ex.getMessage(), ex);
        }
        List<Object> items = new ArrayList<Object>();
        for (NdDynObjObject o : model.getDynObjObjects()) {
            try {
                items.add(createLoader().create(o));
            }
            catch (Exception ex) {
                throw new IOException(fileName + ": " + ex.getMessage(), ex);
            }
        }
        return items;
    }

    /** The first item of a kind in a configuration file, with its base path set to the file's directory. */
    public static <T> T readFile(String fileName, Class<T> type) throws IOException {
        for (Object item : readFile(fileName)) {
            if (type.isInstance(item)) {
                String base = new File(fileName).getAbsoluteFile().getParent();
                try {
                    item.getClass().getMethod("setBaseFilePath", String.class).invoke(item, base);
                }
                catch (NoSuchMethodException ex) {
                    // an item without base path
                }
                catch (ReflectiveOperationException ex) {
                    throw new IOException(ex);
                }
                return type.cast(item);
            }
        }
        throw new IOException(fileName + " holds no " + type.getSimpleName());
    }

    /** Writes items to a configuration file, replacing it. */
    public static void writeFile(String fileName, NdConfigItem... items) throws IOException {
        NdDynObjModel model = new NdDynObjModel();
        for (NdConfigItem item : items)
            if (item != null)
                model.addDynObjObject(item.writeResource());
        String xml = NdDynObjModelXMLFactory.getDefaultFactory().newXMLDocumentFromDynObjectModel(model, null);
        File file = new File(fileName);
        if (file.getAbsoluteFile().getParentFile() != null)
            file.getAbsoluteFile().getParentFile().mkdirs();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            out.write(xml);
        }
    }
}
