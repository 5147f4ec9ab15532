package com.quarilix.template.metaphor.decgraph;

import com.quarilix.dynobj.NdDynObjClass;
import com.quarilix.dynobj.NdDynObjModel;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.dynobj.xml.NdDynObjModelXMLFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A decision graph model file (FSML) loaded as dynamic objects. The file's objects are sorted by
 * the class they belong to: strategies ("Strategy"), variables ("Variable") and actions
 * ("Action"); the first object of the file is its root, whose "application", "project" and
 * "description" properties describe it. Users may give variables and strategies aliases; a
 * renamed variable is remembered under its old name.
 */
public abstract class DecisionGraphSource {

    private boolean valid;
    private String invalidReason;
    private String application;
    private String project;
    private String description;
    private String fileName;
    protected NdDynObjObject[] strategies = new NdDynObjObject[0];
    protected NdDynObjObject[] variableObjects = new NdDynObjObject[0];
    protected NdDynObjObject[] actionObjects = new NdDynObjObject[0];
    private final Hashtable<NdDynObjObject, String> aliases = new Hashtable<NdDynObjObject, String>();
    private final Hashtable<String, String> renamedVariables = new Hashtable<String, String>();

    /**
     * Loads the file and returns its root object. A file that cannot be read gives an empty root
     * and leaves the source not valid, the reason in getInvalidReason: the import wizards read the
     * root they are given, then show the reason when the source is not valid.
     */
    public NdDynObjObject loadModels(String path) {
        fileName = path;
        aliases.clear();
        renamedVariables.clear();
        try {
            NdDynObjObject[] objects = readModel(path).getDynObjObjects();
            if (objects.length == 0) {
                throw new IllegalArgumentException("The file holds no model");
            }
            List<NdDynObjObject> all = new ArrayList<NdDynObjObject>();
            for (NdDynObjObject o : objects) {
                collect(o, all);
            }
            strategies = ofClass(all, "Strategy");
            variableObjects = ofClass(all, "Variable");
            actionObjects = ofClass(all, "Action");
            NdDynObjObject root = objects[0];
            application = property(root, "application");
            project = property(root, "project");
            description = property(root, "description");
            valid = true;
            invalidReason = null;
            return root;
        } catch (Exception e) {
            valid = false;
            invalidReason = e.getMessage() == null ? e.toString() : e.getMessage();
            strategies = new NdDynObjObject[0];
            variableObjects = new NdDynObjObject[0];
            actionObjects = new NdDynObjObject[0];
            return new NdDynObjObject(new NdDynObjClass(new NdDynObjModel(), null, "FSML", null, null, null));
        }
    }

    /** The file's objects, its root first: here, the file read as dynamic objects. */
    protected NdDynObjModel readModel(String path) throws Exception {
        return NdDynObjModelXMLFactory.getDefaultFactory().newDynObjectModelFromXML(path);
    }

    private static void collect(NdDynObjObject o, List<NdDynObjObject> all) {
        if (o == null || all.contains(o)) {
            return;
        }
        all.add(o);
        for (NdDynObjObject child : o.getPropertyValues()) {
            collect(child, all);
        }
    }

    private static NdDynObjObject[] ofClass(List<NdDynObjObject> all, String className) {
        List<NdDynObjObject> found = new ArrayList<NdDynObjObject>();
        for (NdDynObjObject o : all) {
            for (NdDynObjClass c = o.getDynObjClass(); c != null; c = c.getSuperclass()) {
                if (className.equals(c.getName())) {
                    found.add(o);
                    break;
                }
            }
        }
        return found.toArray(new NdDynObjObject[found.size()]);
    }

    /** A text property of an object; null when the object has none. */
    protected static String property(NdDynObjObject o, String name) {
        return o != null && o.getDynObjClass().lookupProperty(name) != null && o.hasPropertyValue(name)
            ? o.getPropertyValueAsString(name) : null;
    }

    /** The name of an object: its "name" property. */
    protected static String nameOf(NdDynObjObject o) {
        return property(o, "name");
    }

    /** The alias of an object; its name when it has none. */
    public String getAlias(NdDynObjObject o) {
        String alias = aliases.get(o);
        return alias != null ? alias : nameOf(o);
    }

    /** Gives an object an alias; a variable's old name is kept among the renamed variables. */
    public void setAlias(NdDynObjObject o, String alias) {
        String old = nameOf(o);
        aliases.put(o, alias);
        if (old != null && !old.equals(alias) && contains(variableObjects, o)) {
            renamedVariables.put(old, alias);
        }
    }

    protected static boolean contains(NdDynObjObject[] objects, NdDynObjObject o) {
        for (NdDynObjObject x : objects) {
            if (x == o) {
                return true;
            }
        }
        return false;
    }

    /** Old variable names, each with the alias it was renamed to. */
    public Hashtable getRenamedVariables() {
        return renamedVariables;
    }

    public boolean isValid() {
        return valid;
    }

    public String getInvalidReason() {
        return invalidReason;
    }

    public String getApplication() {
        return application;
    }

    public String getProject() {
        return project;
    }

    public String getDescription() {
        return description;
    }

    public String getFileName() {
        return fileName;
    }

    /** The path of the file, as the graph loader opens it. */
    public String getFilePath() {
        return fileName == null ? null : new File(fileName).getPath();
    }
}
