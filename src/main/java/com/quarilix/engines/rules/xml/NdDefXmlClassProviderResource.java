package com.quarilix.engines.rules.xml;

import com.quarilix.engines.rules.NdImportedAssemblyManager;
import com.quarilix.engines.rules.NdResourceException;
import com.quarilix.objects.base.NdClassImportException;
import com.quarilix.objects.base.NdExternalClassProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The definition of an XML business object model: the schemas it imports (paths relative to the
 * resource's location), the XPath and value mappers it is used with, and the classes read from
 * the schemas.
 */
public class NdDefXmlClassProviderResource extends NdXmlClassProviderResource {
    private final NdAdvisorExternalXmlClassProvider classProvider = new NdAdvisorExternalXmlClassProvider();
    private final List<String> schemas = new ArrayList<String>();
    private final NdImportedAssemblyManager importedAssemblies = new NdImportedAssemblyManager();
    private String location;
    private String xPath;
    private String[] valueMappers = new String[0];

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public NdAdvisorExternalXmlClassProvider getClassProvider() {
        return classProvider;
    }

    public String[] getXmlSchemas() {
        return schemas.toArray(new String[schemas.size()]);
    }

    /**
     * Reads the schema and adds its classes. A class whose name is taken stops the import with
     * a duplicate exception that suggests another name; the schema is kept, so that the caller
     * can rename the class and add it again.
     */
    public void addXmlSchema(String schema, boolean debug) throws NdResourceException {
        List<NdAdvisorExternalXmlClass> classes;
        try {
            classes = classProvider.readSchema(resolve(schema));
        } catch (Exception e) {
            if (debug)
                e.printStackTrace();
            throw new NdResourceException(e);
        }
        if (!schemas.contains(schema))
            schemas.add(schema);
        for (NdAdvisorExternalXmlClass xmlClass : classes) {
            try {
                classProvider.addXmlClass(xmlClass);
            } catch (NdClassImportException e) {
                throw new NdDuplicateExternalXmlClassException(xmlClass.getName(), (String) xmlClass.getXmlType().getKey(),
                        xmlClass.getName() + "_" + xmlClass.getXmlType().getLocalName());
            }
        }
    }

    /**
     * Forgets the schema and the classes read from it.
     */
    public void removeXmlSchema(String schema) {
        if (!schemas.remove(schema))
            return;
        try {
            for (NdAdvisorExternalXmlClass xmlClass : classProvider.readSchema(resolve(schema)))
                classProvider.removeXmlClass(xmlClass);
        } catch (Exception e) {
            // the schema can no longer be read: its classes stay until the resource is rebuilt
        }
    }

    private File resolve(String schema) {
        File file = new File(schema);
        if (!file.isAbsolute() && location != null && new File(location).getParentFile() != null)
            file = new File(new File(location).getParentFile(), schema);
        return file;
    }

    /**
     * The path as seen from the resource's folder; a path outside it stays absolute.
     */
    public String getRelativePath(String path) {
        if (path == null || location == null || new File(location).getAbsoluteFile().getParentFile() == null)
            return path;
        String base = new File(location).getAbsoluteFile().getParentFile().getAbsolutePath();
        String absolute = new File(path).getAbsolutePath();
        if (absolute.equals(base))
            return "";
        if (absolute.startsWith(base + File.separator))
            return absolute.substring(base.length() + 1);
        return path;
    }

    public String getXPath() {
        return xPath;
    }

    public void setXPath(String xPath) {
        this.xPath = xPath;
    }

    public String[] getValueMappers() {
        return valueMappers.clone();
    }

    public void setValueMappers(String[] valueMappers) {
        this.valueMappers = valueMappers == null ? new String[0] : valueMappers.clone();
    }

    public NdImportedAssemblyManager getImportedAssemblyList() {
        return importedAssemblies;
    }

    /**
     * A snapshot of the resource: its settings, schemas and classes, kept apart from later
     * changes to this one.
     */
    public Object clone() {
        NdDefXmlClassProviderResource copy = new NdDefXmlClassProviderResource();
        copy.location = location;
        copy.xPath = xPath;
        copy.valueMappers = valueMappers.clone();
        copy.schemas.addAll(schemas);
        for (java.util.Enumeration e = classProvider.getExternalClasses(); e.hasMoreElements();) {
            try {
                copy.classProvider.addXmlClass((NdAdvisorExternalXmlClass) e.nextElement());
            } catch (NdClassImportException ex) {
                // the names are unique in this resource already
            }
        }
        return copy;
    }

    /**
     * Takes over the schemas of other that this resource does not have yet.
     */
    public void merge(NdDefXmlClassProviderResource other) {
        for (String schema : other.schemas) {
            if (!schemas.contains(schema))
                addXmlSchema(schema, false);
        }
    }
}
