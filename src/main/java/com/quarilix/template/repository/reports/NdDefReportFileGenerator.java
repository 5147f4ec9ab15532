package com.quarilix.template.repository.reports;

import com.quarilix.util.NdHashMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes a report file from a template: each ${name} of the template is replaced by what the
 * generator's public method name() returns. The file goes to the report's folder, under the
 * name that {@link #generateRelativeFileName} gives, and the content map records it.
 */
public abstract class NdDefReportFileGenerator {
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{(\\w+)\\}");

    private final List<Exception> exceptions = new ArrayList<>();
    private final String generationTime = DateFormat.getDateTimeInstance().format(new Date());
    private String generatorPrefix = "";
    private int order;

    protected NdDefReportFileGenerator() {
    }

    protected abstract NdReportTemplateLoader createTemplateLoader();

    protected abstract NdReportDetails getReportDetails();

    /** The name, relative to the report's folder, of the file that a template writes. */
    protected String generateRelativeFileName(String templateName, int order) {
        return cleanFileNameSeps(templateName);
    }

    /** Writes the files that link the pages; none by default. */
    public void generateNavigationFiles() throws NdReportException {
    }

    public void setGeneratorPrefix(String prefix) {
        this.generatorPrefix = prefix == null ? "" : prefix;
    }

    public String getGeneratorPrefix() {
        return generatorPrefix;
    }

    /** When the report was generated, for the pages to show. */
    public String generationTime() {
        return generationTime;
    }

    public Object[] getExceptions() {
        return exceptions.toArray(new Exception[0]);
    }

    /** Fills the template and writes it; a failure is kept with the exceptions. */
    public void generateFile(String templateName, NdHashMap contentMap) {
        try {
            String template = createTemplateLoader().loadTemplate(templateName);
            write(templateName, fill(template).getBytes(StandardCharsets.UTF_8), contentMap);
        } catch (NdReportException e) {
            exceptions.add(e);
        }
    }

    /** Writes a file of the template folder as it is (a picture, for instance). */
    public void generateBinaryFile(String fileName, NdHashMap contentMap) {
        try {
            write(fileName, createTemplateLoader().loadBinary(fileName), contentMap);
        } catch (NdReportException e) {
            exceptions.add(e);
        }
    }

    /** The template with each ${name} replaced by the result of the method name(). */
    protected String fill(String template) throws NdReportException {
        Matcher m = PLACEHOLDER.matcher(template);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(out, Matcher.quoteReplacement(call(m.group(1))));
        }
        m.appendTail(out);
        return out.toString();
    }

    private String call(String name) throws NdReportException {
        try {
            Method method = getClass().getMethod(name);
            Object value = method.invoke(this);
            return value == null ? "" : value.toString();
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new NdReportException("The report template asks for " + name + ", which the generator does not give", e);
        } catch (InvocationTargetException e) {
            throw new NdReportException("The report value " + name + " could not be made", e.getCause());
        }
    }

    @SuppressWarnings("unchecked")
    private void write(String templateName, byte[] bytes, NdHashMap contentMap) throws NdReportException {
        String relative = generateRelativeFileName(templateName, order++);
        String folder = getReportDetails() != null ? getReportDetails().getReportLocation() : null;
        File file = new File(folder != null ? folder : ".", relative);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new NdReportException("The report folder " + parent + " could not be made");
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            throw new NdReportException("The report file " + file + " could not be written", e);
        }
        if (contentMap != null) {
            contentMap.put(templateName, file.getPath());
        }
    }

    /** The name with the element replaced: "PrefixHotSpots.html" with "Prefix" to "loans" is "loansHotSpots.html". */
    protected static String replaceNameElement(String name, String element, String replacement) {
        return name.replace(element, replacement == null ? "" : replacement);
    }

    /** The name without a "Contents" part before its extension ("XContents.html" gives "X.html"). */
    protected static String replaceContentsSuffix(String name) {
        int dot = name.lastIndexOf('.');
        String base = dot < 0 ? name : name.substring(0, dot);
        String extension = dot < 0 ? "" : name.substring(dot);
        return base.endsWith("Contents") ? base.substring(0, base.length() - "Contents".length()) + extension : name;
    }

    /** The name with every separator ('/' or '\') as the platform's, and no separator doubled. */
    protected static String cleanFileNameSeps(String name) {
        String cleaned = name.replace('\\', '/').replaceAll("/+", "/");
        return cleaned.replace('/', File.separatorChar);
    }
}
