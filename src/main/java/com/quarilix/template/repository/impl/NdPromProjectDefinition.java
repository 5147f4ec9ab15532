package com.quarilix.template.repository.impl;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

import com.quarilix.engines.rules.NdProjectAttributes;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;

/**
 * What a project item stores: one line a directory ("directory=/a/b"), sub-project
 * ("subproject=/c/P") or filter ("filter=/d/F"), by absolute repository location, in order, and
 * one line an entry of the project's class path ("classpath=/lib/classes"), and, one line each, in
 * the form of a properties file ("garbageCollectionLevel=1"), the project's attributes of a
 * number, a flag or a text that differ from a new project's.
 * Lines of other keys are kept as they are.
 */
public class NdPromProjectDefinition
{
    public static final String DIRECTORY = "directory";
    public static final String SUBPROJECT = "subproject";
    public static final String FILTER = "filter";
    public static final String CLASSPATH = "classpath";

    private final List<NdLocation> directories = new ArrayList<NdLocation>();
    private final List<NdLocation> subProjects = new ArrayList<NdLocation>();
    private final List<String> classpath = new ArrayList<String>();
    private final List<String> otherLines = new ArrayList<String>();
    private NdLocation filter;
    private static final List<PropertyDescriptor> ATTRIBUTES = new ArrayList<PropertyDescriptor>();

    static
    {
        try
        {
            for (PropertyDescriptor a : Introspector.getBeanInfo(NdProjectAttributes.class, Object.class).getPropertyDescriptors())
                if (a.getReadMethod() != null && a.getWriteMethod() != null && (a.getPropertyType().isPrimitive() || a.getPropertyType() == String.class))
                    ATTRIBUTES.add(a);
        }
        catch (IntrospectionException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static NdPromProjectDefinition parse(String text)
    {
        NdPromProjectDefinition d = new NdPromProjectDefinition();
        if (text == null)
            return d;
        for (String line : text.split("\r?\n"))
        {
            int eq = line.indexOf('=');
            String key = eq < 0 ? "" : line.substring(0, eq).trim();
            String value = eq < 0 ? "" : line.substring(eq + 1).trim();
            if (key.equals(DIRECTORY))
                d.directories.add(NdLocationFactory.createLocation(value));
            else if (key.equals(SUBPROJECT))
                d.subProjects.add(NdLocationFactory.createLocation(value));
            else if (key.equals(FILTER))
                d.filter = value.length() == 0 ? null : NdLocationFactory.createLocation(value);
            else if (key.equals(CLASSPATH))
                d.classpath.add(value);
            else if (line.trim().length() > 0)
                d.otherLines.add(line);
        }
        return d;
    }

    public String format()
    {
        StringBuilder b = new StringBuilder();
        for (NdLocation l : directories)
            b.append(DIRECTORY).append('=').append(l).append('\n');
        for (NdLocation l : subProjects)
            b.append(SUBPROJECT).append('=').append(l).append('\n');
        if (filter != null)
            b.append(FILTER).append('=').append(filter).append('\n');
        for (String entry : classpath)
            b.append(CLASSPATH).append('=').append(entry).append('\n');
        for (String l : otherLines)
            b.append(l).append('\n');
        return b.toString();
    }

    /** Sets the attributes that the lines hold. */
    public void readAttributes(NdProjectAttributes attributes)
    {
        try
        {
            Properties lines = new Properties();
            lines.load(new StringReader(String.join("\n", otherLines)));
            for (PropertyDescriptor a : ATTRIBUTES)
                if (lines.getProperty(a.getName()) != null)
                {
                    PropertyEditor value = PropertyEditorManager.findEditor(a.getPropertyType());
                    value.setAsText(lines.getProperty(a.getName()));
                    a.getWriteMethod().invoke(attributes, value.getValue());
                }
        }
        catch (IOException | ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the attributes into the lines, in place of those the lines held. */
    public void writeAttributes(NdProjectAttributes attributes)
    {
        try
        {
            Properties lines = new Properties();
            for (PropertyDescriptor a : ATTRIBUTES)
            {
                Object value = a.getReadMethod().invoke(attributes);
                otherLines.removeIf(l -> l.split("=")[0].trim().equals(a.getName()));
                if (!Objects.equals(value, a.getReadMethod().invoke(new NdProjectAttributes())))
                    lines.setProperty(a.getName(), String.valueOf(value));
            }
            StringWriter text = new StringWriter();
            lines.store(text, null);
            Arrays.stream(text.toString().split("\r?\n")).filter(l -> !l.startsWith("#")).sorted().forEach(otherLines::add);
        }
        catch (IOException | ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public List<NdLocation> getDirectories()
    {
        return directories;
    }

    public List<NdLocation> getSubProjects()
    {
        return subProjects;
    }

    public List<String> getClasspath()
    {
        return classpath;
    }

    public NdLocation getFilter()
    {
        return filter;
    }

    public void setFilter(NdLocation filter)
    {
        this.filter = filter;
    }
}
