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

import com.quarilix.engines.rules.NdExecutionModeOptions;
import com.quarilix.engines.rules.NdProjectAttributes;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;

/**
 * What a project item stores: one line a directory ("directory=/a/b"), sub-project
 * ("subproject=/c/P") or filter ("filter=/d/F"), by absolute repository location, in order, and
 * one line an entry of the project's class path ("classpath=/lib/classes"), and, one line each, in
 * the form of a properties file ("garbageCollectionLevel=1"), the project's attributes of a
 * number, a flag or a text that differ from a new project's, with those of its execution modes
 * ("executionModeOptions.useCompiledExecutionModeByDefault=true").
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
    /** Each attribute stored: its property, after that of the attributes' part that holds it (the execution modes), if any. */
    private static final List<PropertyDescriptor[]> ATTRIBUTES = new ArrayList<PropertyDescriptor[]>();

    static
    {
        try
        {
            PropertyDescriptor[] attributes = Introspector.getBeanInfo(NdProjectAttributes.class, Object.class).getPropertyDescriptors();
            for (PropertyDescriptor part : attributes)
                for (PropertyDescriptor a : part.getPropertyType() == NdExecutionModeOptions.class
                        ? Introspector.getBeanInfo(NdExecutionModeOptions.class, Object.class).getPropertyDescriptors() : new PropertyDescriptor[] { part })
                    if (a.getReadMethod() != null && a.getWriteMethod() != null && (a.getPropertyType().isPrimitive() || a.getPropertyType() == String.class))
                        ATTRIBUTES.add(a == part ? new PropertyDescriptor[] { a } : new PropertyDescriptor[] { part, a });
        }
        catch (IntrospectionException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** The attribute's name in the lines ("executionModeOptions.ruleSetDefaultExecutionMode" for a part's). */
    private static String name(PropertyDescriptor[] attribute)
    {
        return attribute.length == 1 ? attribute[0].getName() : attribute[0].getName() + "." + attribute[1].getName();
    }

    /** The object of the attributes that holds the attribute: they, or their part. */
    private static Object holder(PropertyDescriptor[] attribute, NdProjectAttributes attributes) throws ReflectiveOperationException
    {
        return attribute.length == 1 ? attributes : attribute[0].getReadMethod().invoke(attributes);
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
            for (PropertyDescriptor[] attribute : ATTRIBUTES)
                if (lines.getProperty(name(attribute)) != null)
                {
                    PropertyDescriptor a = attribute[attribute.length - 1];
                    PropertyEditor value = PropertyEditorManager.findEditor(a.getPropertyType());
                    value.setAsText(lines.getProperty(name(attribute)));
                    a.getWriteMethod().invoke(holder(attribute, attributes), value.getValue());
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
            for (PropertyDescriptor[] attribute : ATTRIBUTES)
            {
                PropertyDescriptor a = attribute[attribute.length - 1];
                Object value = a.getReadMethod().invoke(holder(attribute, attributes));
                otherLines.removeIf(l -> l.split("=")[0].trim().equals(name(attribute)));
                if (!Objects.equals(value, a.getReadMethod().invoke(holder(attribute, new NdProjectAttributes()))))
                    lines.setProperty(name(attribute), String.valueOf(value));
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
