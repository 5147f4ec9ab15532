package com.quarilix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Generates text from a template whose commands are methods of the generator. The template
 * language: <code>${name}</code> or <code>${name a="x" b="y"}</code> inserts what the public
 * method <code>name()</code> or <code>name(CommandAttributes)</code> returns;
 * <code>${#name a="x"}body${/name}</code> inserts what
 * <code>name(GeneratorSource body, CommandAttributes)</code> or <code>name(GeneratorSource body)</code>
 * returns, which usually generates its
 * body once or several times; <code>$$</code> stands for a single <code>$</code>. Faults are
 * collected, not thrown: {@link #getExceptions()} returns them.
 */
public class NdGenerator
{
    private final List exceptions = new ArrayList();
    private String generatorPrefix = "";

    /**
     * A piece of template text and where it comes from.
     */
    public static class GeneratorSource
    {
        private final String templateName;
        private final String text;
        private final int firstLine;

        public GeneratorSource(String templateName, String text)
        {
            this(templateName, text, 1);
        }

        GeneratorSource(String templateName, String text, int firstLine)
        {
            this.templateName = templateName;
            this.text = text;
            this.firstLine = firstLine;
        }

        public String getTemplateName()
        {
            return templateName;
        }

        public String getText()
        {
            return text;
        }

        int lineAt(int offset)
        {
            int line = firstLine;
            for (int i = 0; i < offset && i < text.length(); i++)
                if (text.charAt(i) == '\n')
                    line++;
            return line;
        }
    }

    /**
     * The attributes written in a command, e.g. name="x".
     */
    public static class CommandAttributes extends Properties
    {
        private final java.util.Map<String, java.util.Vector<String>> allValues = new java.util.HashMap<String, java.util.Vector<String>>();

        /** Sets the attribute; an attribute written more than once keeps each of its values. */
        void addAttribute(String name, String value)
        {
            setProperty(name, value);
            java.util.Vector<String> values = allValues.get(name);
            if (values == null)
                allValues.put(name, values = new java.util.Vector<String>());
            values.add(value);
        }

        /** @return every value written for the attribute, in order; null when it isn't written */
        public java.util.Vector<String> getAsVector(String name)
        {
            java.util.Vector<String> values = allValues.get(name);
            if (values == null)
                return getProperty(name) == null ? null : new java.util.Vector<String>(java.util.Collections.singletonList(getProperty(name)));
            return new java.util.Vector<String>(values);
        }
    }

    /**
     * A fault found while generating: the template, its line, and what went wrong.
     */
    public static class GeneratorException extends NdWrappedRuntimeException
    {
        private final String templateName;
        private final int line;

        public GeneratorException(String templateName, int line, String message, Throwable cause)
        {
            super(message != null ? message : cause != null ? String.valueOf(cause.getMessage()) : null, cause);
            this.templateName = templateName;
            this.line = line;
        }

        public String getTemplateName()
        {
            return templateName;
        }

        public int getLine()
        {
            return line;
        }

        /** The template the fault is in: the same as {@link #getTemplateName()}. */
        public String getFileName()
        {
            return templateName;
        }

        /** The line of the template: the same as {@link #getLine()}. */
        public int getLineNumber()
        {
            return line;
        }

        /** The fault behind this one, or null. */
        public Throwable getException()
        {
            return getCause();
        }

        public String toString()
        {
            return (templateName == null ? "" : templateName + ":" + line + ": ") + getMessage();
        }
    }

    /**
     * @return the faults found since the generator was made.
     */
    public GeneratorException[] getExceptions()
    {
        return (GeneratorException[]) exceptions.toArray(new GeneratorException[exceptions.size()]);
    }

    protected void addException(GeneratorException exception)
    {
        exceptions.add(exception);
    }

    /** Names the generator in the faults of template text that has no name of its own. */
    public void setGeneratorPrefix(String prefix)
    {
        generatorPrefix = prefix == null ? "" : prefix;
    }

    public String getGeneratorPrefix()
    {
        return generatorPrefix;
    }

    /**
     * @return the path of a file below the template folder: folder/path, with '/' between the
     *         parts and none doubled; the path alone when there is no folder
     */
    public String getResourceFilePath(String templateFolder, String path)
    {
        String joined = templateFolder == null || templateFolder.length() == 0 ? path : templateFolder + "/" + path;
        return joined.replace('\\', '/').replaceAll("/{2,}", "/");
    }

    /**
     * @return the address of a file that ships beside the class (or in the product's folder of the
     *         class path), for generated pages to show; the file name alone when it can't be found
     */
    public static String pathOf(Class cls, String fileName, String productId)
    {
        java.net.URL url = cls == null ? null : cls.getResource(fileName);
        if (url == null && cls != null && cls.getClassLoader() != null && productId != null)
            url = cls.getClassLoader().getResource(productId + "/" + fileName);
        return url == null ? fileName : url.toExternalForm();
    }

    /**
     * @return the folder of the class path that holds the files below the path (the templates
     *         shipped with the program), or null when no folder of the class path has it
     */
    public static String classPathFolder(String path)
    {
        java.net.URL url = NdGenerator.class.getClassLoader().getResource(path);
        try
        {
            return url != null && "file".equals(url.getProtocol()) ? new File(url.toURI()).getPath() : null;
        }
        catch (java.net.URISyntaxException e)
        {
            return null;
        }
    }

    /**
     * Reads the template dir/templateName from the first of the directories that holds it, else
     * from the class path.
     *
     * @throws IOException when none has it
     */
    public GeneratorSource loadGeneratorSource(String dir, String templateName, String[] roots) throws IOException
    {
        String path = (dir == null || dir.length() == 0 ? "" : dir + "/") + templateName;
        InputStream in = null;
        for (int i = 0; in == null && roots != null && i < roots.length; i++)
        {
            File file = new File(roots[i], path);
            if (file.isFile())
                in = new FileInputStream(file);
        }
        if (in == null)
            in = getClass().getClassLoader().getResourceAsStream(path);
        if (in == null)
            throw new IOException("Template not found: " + path);
        try
        {
            return new GeneratorSource(path, new String(NdIOUtil.readAllBytes(in), "UTF-8"));
        }
        finally
        {
            NdIOUtil.closeSafely(in);
        }
    }

    /**
     * @return the text of the source with its commands replaced by what they give.
     */
    public String generate(GeneratorSource source)
    {
        StringBuffer out = new StringBuffer();
        String text = source.getText();
        int i = 0;
        while (i < text.length())
        {
            int dollar = text.indexOf('$', i);
            if (dollar < 0 || dollar + 1 >= text.length())
            {
                out.append(text.substring(i));
                break;
            }
            out.append(text, i, dollar);
            char next = text.charAt(dollar + 1);
            if (next == '$')
            {
                out.append('$');
                i = dollar + 2;
                continue;
            }
            if (next != '{')
            {
                out.append('$');
                i = dollar + 1;
                continue;
            }
            int close = text.indexOf('}', dollar);
            if (close < 0)
            {
                fault(source, dollar, "Unclosed command", null);
                break;
            }
            String command = text.substring(dollar + 2, close).trim();
            i = close + 1;
            if (command.startsWith("/"))
            {
                fault(source, dollar, "End without start: " + command, null);
                continue;
            }
            boolean block = command.startsWith("#");
            if (block)
                command = command.substring(1).trim();
            int space = command.indexOf(' ');
            String name = space < 0 ? command : command.substring(0, space);
            CommandAttributes attributes = parseAttributes(space < 0 ? "" : command.substring(space + 1));
            if (!block)
            {
                out.append(call(source, dollar, name, null, attributes));
                continue;
            }
            int end = findEnd(text, i, name);
            if (end < 0)
            {
                fault(source, dollar, "No ${/" + name + "} for ${#" + name + "}", null);
                break;
            }
            GeneratorSource body = new GeneratorSource(source.getTemplateName(), text.substring(i, end), source.lineAt(i));
            out.append(call(source, dollar, name, body, attributes));
            i = text.indexOf('}', end) + 1;
        }
        return out.toString();
    }

    private static int findEnd(String text, int from, String name)
    {
        String open = "${#" + name;
        String close = "${/" + name + "}";
        int depth = 1;
        int at = from;
        while (true)
        {
            int nextClose = text.indexOf(close, at);
            if (nextClose < 0)
                return -1;
            int nextOpen = text.indexOf(open, at);
            if (nextOpen >= 0 && nextOpen < nextClose)
            {
                depth++;
                at = nextOpen + open.length();
                continue;
            }
            if (--depth == 0)
                return nextClose;
            at = nextClose + close.length();
        }
    }

    private static CommandAttributes parseAttributes(String text)
    {
        CommandAttributes attributes = new CommandAttributes();
        int i = 0;
        while (i < text.length())
        {
            int eq = text.indexOf('=', i);
            if (eq < 0)
                break;
            String key = text.substring(i, eq).trim();
            int quote = text.indexOf('"', eq);
            int endQuote = quote < 0 ? -1 : text.indexOf('"', quote + 1);
            if (endQuote < 0)
                break;
            attributes.addAttribute(key, text.substring(quote + 1, endQuote));
            i = endQuote + 1;
        }
        return attributes;
    }

    private String call(GeneratorSource source, int at, String name, GeneratorSource body, CommandAttributes attributes)
    {
        try
        {
            Class[] types = body != null ? new Class[] {GeneratorSource.class, CommandAttributes.class} : new Class[] {CommandAttributes.class};
            Object[] args = body != null ? new Object[] {body, attributes} : new Object[] {attributes};
            Method method;
            try
            {
                method = getClass().getMethod(name, types);
            }
            catch (NoSuchMethodException e)
            {
                // the command takes no attributes: its body alone, or nothing
                method = getClass().getMethod(name, java.util.Arrays.copyOf(types, types.length - 1));
                args = java.util.Arrays.copyOf(args, args.length - 1);
            }
            Object result = method.invoke(this, args);
            return result == null ? "" : String.valueOf(result);
        }
        catch (NoSuchMethodException e)
        {
            fault(source, at, "Unknown command: " + name, e);
        }
        catch (InvocationTargetException e)
        {
            fault(source, at, "Command " + name + " failed: " + e.getCause(), e.getCause());
        }
        catch (IllegalAccessException e)
        {
            fault(source, at, "Command " + name + " can't be called", e);
        }
        return "";
    }

    private void fault(GeneratorSource source, int at, String message, Throwable cause)
    {
        addException(new GeneratorException(source.getTemplateName() != null ? source.getTemplateName() : generatorPrefix, source.lineAt(at), message, cause));
    }
}
