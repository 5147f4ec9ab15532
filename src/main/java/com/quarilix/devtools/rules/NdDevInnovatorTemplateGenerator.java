package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.template.engine.NdInvalidTemplateException;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.TemplateParser;
import com.quarilix.template.metaphor.util.generator.NdRecordBasedGenerator;
import com.quarilix.template.metaphor.util.generator.TextFormatter;
import com.quarilix.template.metaphor.util.generator.GeneratorRecord;
import com.quarilix.util.NdGenerator;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A generator used in innovator to generate text and templates
 * from a template definition and a data source.
 *
 */
public class NdDevInnovatorTemplateGenerator extends NdDevGenerator {

    /**
     * Set on the record generator in the constructor.
     */
    private static final String GENERATOR_PREFIX = "ITG"; // Innovator Template Generator

    /** Support for XML text formatting */
    public static final String XML_FORMAT = "xml";
    /** Generator used for running the template */
    private NdRecordBasedGenerator recordGenerator = new NdRecordBasedGenerator();
    /** Template loader */
    private TemplateParser templateLoader;

    /**
     * Constructs.
     * @param context the context to look up necessary services.
     */
    public NdDevInnovatorTemplateGenerator(NdAdvisorBuilderContext context) {
        super(context);
        recordGenerator.setGeneratorPrefix(GENERATOR_PREFIX);
        // Templates select this formatter by the name "xml".
        recordGenerator.registerTextFormatter(XML_FORMAT, new XmlTextFormatter());

        // Needs the project resource and its repository when the generator is created.
        templateLoader = new TemplateParser(getProjectResource().getRepository().getTemplateManager());
    }

    /**
     * Get the template generator
     */
    protected NdRecordBasedGenerator getRecordGenerator() {
        return recordGenerator;
    }

    /**
     * Generates a block of text given a template and a data source.
     *
     * @param name the name of the generator to be used.
     * @param template the definition of the template.
     * @param source the data source.
     * @return The text generated or <code>null</code> in case of error.
     */
    public String generateText(String name, String template, GeneratorRecord source) {
        String generatedText = null;
        try {
            // Errors collected by the record generator make the result null even when text was
            // produced. An IOException is shown to the user and also gives null.
            generatedText = recordGenerator.generate(name, template, source);

            NdGenerator.GeneratorException[] errors = recordGenerator.getExceptions();
            if (errors.length > 0) {
                logGeneratorErrors(errors);
                generatedText = null;
            }
        } catch (IOException e) {
            reportException(e);
        }
        return generatedText;
    }

    /**
     * Generates a <code>NdTemplate</code> given a template definition and a
     * data source.
     *
     * @param name the name of the generator to be used.
     * @param template the definition of the template.
     * @param source the data source.
     * @return The generated template or <code>null</code> in case of error.
     */
    public NdTemplate generateTemplate(String name, String template, GeneratorRecord source) {
        NdTemplate generatedTemplate = null;
        String templateText = generateText(name, template, source);
        // Errors were already shown by generateText, so null is passed on without another report.
        if (templateText == null) {
            return null;
        }

        try {
            // Parse failures are shown to the user and the method returns null.
            generatedTemplate = templateLoader.parse(templateText);
        } catch (NdInvalidTemplateException e) {
            reportException(e);
        } catch (NdTemplateException e) {
            reportException(e);
        }

        return generatedTemplate;
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Helper methods
    //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Presents the exception to the user through the error manager.
     * @param e the exception.
     */
    private void reportException(Exception e) {
        getErrorManager().showException(e);
    }

    /**
     * Determines if log is active.
     * @return <code>true</code> if log is enabled in builder properties.
     */
    private boolean isLogEnabled() {
        // Logging is on when the property is absent.
        return getBuilderContext().getProperties().getBooleanProperty("EnableAdvisorLog", true);
    }

    /**
     * Outputs generator errors to console and to log.
     * @param errors the generator errors.
     */
    private void logGeneratorErrors(NdGenerator.GeneratorException[] errors) {
        // Every error is shown as a SourceError. It is echoed to stderr only when logging is
        // enabled, e.g. "rules.tpl(12): unexpected token".
        for (int i = 0; i < errors.length; i++) {
            NdGenerator.GeneratorException e = errors[i];
            String msg = e.getFileName() + "(" + e.getLineNumber() + "): " + e.getMessage();
            String stack = null;

            if (e.getException() != null) {
                StringWriter writer = new StringWriter();
                e.getException().printStackTrace(new PrintWriter(writer));
                stack = writer.toString();
            }

            showMessage(new SourceError(msg, stack, null));
            if (isLogEnabled()) {
                System.err.println("\n" + msg);
                if (stack != null) {
                    System.err.println(stack);
                }
            }
        }
    }

    /**
     * Replaces a character with another string
     * throughout the specified source string.
     *
     * @param source the original string
     * @param searchChar the character to search and replace within the source string
     * @param replaceString the replace string to replace <code>searchChar</code>
     * @return the original string where all occurances of <code>searchChar</code>
     * replaced by <code>replaceString</code>.
     */
    private String replaceCharacter(String source, char searchChar, String replaceString) {
        String result = source;
        int n = 0;

        // Resumes the search after the inserted text, so a replacement that contains searchChar is
        // not rescanned. Example: ("a&b&c", '&', "_") gives "a_b_c".
        while ((n = result.indexOf(searchChar, n)) != -1) {
           String m1 = result.substring(0, n);
           String m2 = result.substring(n+1);
           result = m1 + replaceString + m2;
           n += replaceString.length();
       }
       return result;
    }

    /**
     * Replaces the XML special characters in the specified string
     * with "_" or "_;"
     *
     * @param text the string to handle.
     * @return the string with XML special characters replaced by "_" and "_;"
     */
    protected String escapeXml(String text) {
        // Null yields an empty string rather than null.
        if (text == null) {
            return "";
        }
        text = replaceCharacter(text, '&', "_");
        text = replaceCharacter(text, '<', "_");
        text = replaceCharacter(text, '>', "_");
        text = replaceCharacter(text, '\'', "_;");

        return text;
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Inner classes
    //
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Text formatter for generating XML text.
     */
    private class XmlTextFormatter implements TextFormatter {
        private String replaceChars(String text, char ch, String rep) {
            StringBuffer sb = new StringBuffer();
            int index;
            // Copies text up to each match, then the replacement, and continues after the match.
            // Example: ('a<b<c', '<', "&lt;") gives "a&lt;b&lt;c".
            while ((index = text.indexOf(ch)) >= 0) {
                sb.append(text.substring(0, index));
                sb.append(rep);
                text = text.substring(index + 1);
            }
            sb.append(text);
            return sb.toString();
        }
        public String format(String text) {
            // '&', '>', '<' and the apostrophe are replaced, '&' first. Each replacement contains none
            // of the characters replaced after it, so no output is replaced twice.
            text = replaceChars(text, '&', "&amp;");
            text = replaceChars(text, '>', "&gt;");
            text = replaceChars(text, '<', "&lt;");
            text = replaceChars(text, '\'', "&apos;");
            return text;
        }
    }
}
