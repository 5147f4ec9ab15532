/*
 * Expands a template string against a GeneratorRecord into text in one pass. expand walks the text
 * and copies it out, handing #if and #each tags to ifBlock and eachBlock; these call expand back
 * for their bodies, and expand stops at the enclosing block's end tag. A null output builder means
 * the text is only walked to find where a block ends, and no values are inserted. The scope list
 * holds the records innermost first, which is the order names are looked up in. Faults go to a
 * shared list, labelled with templateName and a line number, and the list is cleared at the start
 * of each run.
 */
package com.quarilix.template.metaphor.util.generator;

import com.quarilix.util.NdGenerator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Generates text from a template and a {@link GeneratorRecord}.
 * <p>
 * The template language: <code>${name}</code> inserts a value of the record,
 * <code>${name:fmt}</code> inserts it through the formatter registered as "fmt",
 * <code>${#if name}...${#else}...${/if}</code> keeps one branch as the value is true or not, and
 * <code>${#each name}...${/each}</code> repeats its body for each record of a record list, where
 * names are looked up in the current record first and then in the enclosing ones;
 * <code>${#each name separator="."}</code> puts the separator between the repeats.
 * <code>$$</code> stands for a single <code>$</code>. Faults in a template are collected, not
 * thrown: {@link #getExceptions()} returns those of the last run.
 */
public class NdRecordBasedGenerator {

    /**
     * Used as the fault label when template text is passed in directly rather than loaded from the
     * class path.
     */
    private String generatorPrefix = "";
    private final Map<String, TextFormatter> formatters = new HashMap<String, TextFormatter>();
    /**
     * Shared by every run of this instance together with templateName, so the faults of one run
     * are lost when the next run starts.
     */
    private final List<NdGenerator.GeneratorException> exceptions = new ArrayList<NdGenerator.GeneratorException>();
    private String templateName;

    public void setGeneratorPrefix(String generatorPrefix) {
        // Null is stored as empty, so the label of a direct run is never null.
        this.generatorPrefix = generatorPrefix == null ? "" : generatorPrefix;
    }

    public void registerTextFormatter(String name, TextFormatter formatter) {
        formatters.put(name, formatter);
    }

    public NdGenerator.GeneratorException[] getExceptions() {
        return exceptions.toArray(new NdGenerator.GeneratorException[exceptions.size()]);
    }

    /**
     * Runs the template that the class path holds as dir/templateFile.
     */
    public String generate(String dir, String templateFile, GeneratorRecord record) throws IOException {
        // A null or empty dir leaves the bare file name: (null, "a.tpl") gives "a.tpl", while
        // ("t", "a.tpl") gives "t/a.tpl".
        String path = (dir == null || dir.length() == 0 ? "" : dir + "/") + templateFile;
        InputStream in = NdRecordBasedGenerator.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            throw new IOException("Template not found: " + path);
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            // The bytes are decoded as UTF-8 only after all of them are read, so a multi-byte
            // character split across two chunks stays whole.
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
            // Set before run, so the faults of this run carry the resource path.
            templateName = path;
            return run(buffer.toString("UTF-8"), record);
        } finally {
            in.close();
        }
    }

    /**
     * Runs the template text itself.
     */
    public String generate(String template, GeneratorRecord record) {
        templateName = generatorPrefix;
        return run(template, record);
    }

    private String run(String template, GeneratorRecord record) {
        exceptions.clear();
        StringBuilder out = new StringBuilder();
        List<GeneratorRecord> scope = new ArrayList<GeneratorRecord>();
        // A null record becomes an empty one, so every value lookup faults and every condition is
        // false.
        scope.add(record == null ? new GeneratorRecord() : record);
        int end = expand(template, 0, scope, out, null);
        if (end < template.length()) {
            fault(template, end, "Unexpected block end");
        }
        return out.toString();
    }

    /**
     * Expands template from pos until the end or until a block tag of the enclosing block
     * (${#else}, ${/if}, ${/each}); returns the position of that tag.
     */
    private int expand(String t, int pos, List<GeneratorRecord> scope, StringBuilder out, String block) {
        while (pos < t.length()) {
            int dollar = t.indexOf('$', pos);
            if (dollar < 0) {
                if (out != null) out.append(t, pos, t.length());
                return t.length();
            }
            if (out != null) out.append(t, pos, dollar);
            // $$ emits one $ and skips both characters, so "$${x}" produces the literal text
            // "${x}".
            if (dollar + 1 < t.length() && t.charAt(dollar + 1) == '$') {
                if (out != null) out.append('$');
                pos = dollar + 2;
                continue;
            }
            if (dollar + 1 >= t.length() || t.charAt(dollar + 1) != '{') {
                if (out != null) out.append('$');
                pos = dollar + 1;
                continue;
            }
            int close = t.indexOf('}', dollar);
            if (close < 0) {
                // Everything from an unclosed ${ to the end of the text is left out of the output.
                fault(t, dollar, "Unclosed ${");
                return t.length();
            }
            String tag = t.substring(dollar + 2, close).trim();
            // Any of the three end tags ends the current block, and the caller's closeTag checks
            // that it is the expected one; at top level there is no block, so the tag is reported
            // and skipped.
            if (tag.equals("#else") || tag.equals("/if") || tag.equals("/each")) {
                if (block == null) {
                    fault(t, dollar, "Unexpected " + tag);
                    pos = close + 1;
                    continue;
                }
                return dollar;
            }
            if (tag.startsWith("#if ")) {
                pos = ifBlock(t, close + 1, tag.substring(4).trim(), scope, out);
            } else if (tag.startsWith("#each ")) {
                pos = eachBlock(t, close + 1, tag.substring(6).trim(), scope, out);
            } else {
                // Values are looked up only when output is kept, so a missing value in an untaken
                // branch is not reported.
                if (out != null) out.append(value(t, dollar, tag, scope));
                pos = close + 1;
            }
        }
        return pos;
    }

    private int ifBlock(String t, int pos, String name, List<GeneratorRecord> scope, StringBuilder out) {
        // A name found in no record counts as false, which selects the else branch.
        boolean cond = lookupTrue(name, scope);
        int at = expand(t, pos, scope, cond ? out : null, "if");
        // Only the exact text ${#else} starts the second branch, which writes to out only when the
        // condition is false.
        if (t.startsWith("${#else}", at)) {
            at = expand(t, at + "${#else}".length(), scope, cond ? null : out, "if");
        }
        return closeTag(t, at, "${/if}");
    }

    private int eachBlock(String t, int pos, String name, List<GeneratorRecord> scope, StringBuilder out) {
        String separator = "";
        int space = name.indexOf(' ');
        if (space > 0) {
            String attr = name.substring(space).trim();
            name = name.substring(0, space);
            // Everything after the first space must read separator="...", where 11 is the length
            // of separator=". For example ${#each rows separator=", "} gives the name rows and the
            // separator ", "; any other attribute is reported and no separator is used.
            if (attr.startsWith("separator=\"") && attr.endsWith("\"") && attr.length() > 11) {
                separator = attr.substring(11, attr.length() - 1);
            } else {
                fault(t, pos, "Bad #each attribute " + attr);
            }
        }
        GeneratorRecord[] records = lookupRecords(name, scope);
        // A first pass with no output finds where the body ends, which is where parsing resumes
        // even when there are no records or out is null.
        int at = expand(t, pos, scope, null, "each");
        if (out != null) {
            for (int i = 0; i < records.length; i++) {
                GeneratorRecord r = records[i];
                if (i > 0) out.append(separator);
                // Putting the record at index 0 lets its names shadow those of the enclosing
                // records for this repeat; it is removed again afterwards.
                scope.add(0, r);
                expand(t, pos, scope, out, "each");
                scope.remove(0);
            }
        }
        return closeTag(t, at, "${/each}");
    }

    private int closeTag(String t, int at, String tag) {
        if (t.startsWith(tag, at)) {
            return at + tag.length();
        }
        fault(t, at, "Missing " + tag);
        // A wrong or missing end tag is reported, and parsing resumes past the closing brace of
        // the tag found there; at the end of the text the position stays put.
        return at < t.length() ? t.indexOf('}', at) + 1 : at;
    }

    private String value(String t, int at, String tag, List<GeneratorRecord> scope) {
        String name = tag;
        String format = null;
        int colon = tag.indexOf(':');
        // Only a colon after the first character splits off a formatter name; a tag that starts
        // with a colon is looked up whole.
        if (colon > 0) {
            name = tag.substring(0, colon).trim();
            format = tag.substring(colon + 1).trim();
        }
        String value = null;
        for (GeneratorRecord r : scope) {
            // The first record that holds the name decides. A record list there gives a null
            // string, so it is reported as having no value.
            if (r.getValue(name) != null) {
                value = r.getString(name);
                break;
            }
        }
        if (value == null) {
            fault(t, at, "No value for " + name);
            return "";
        }
        if (format != null) {
            TextFormatter formatter = formatters.get(format);
            if (formatter == null) {
                // With an unknown formatter the value is still inserted, unformatted.
                fault(t, at, "No formatter " + format);
            } else {
                value = formatter.format(value);
            }
        }
        return value;
    }

    private boolean lookupTrue(String name, List<GeneratorRecord> scope) {
        for (GeneratorRecord r : scope) {
            // An inner record that holds the name shadows the outer ones even when its value is
            // false.
            if (r.getValue(name) != null) {
                return r.isTrue(name);
            }
        }
        return false;
    }

    private GeneratorRecord[] lookupRecords(String name, List<GeneratorRecord> scope) {
        for (GeneratorRecord r : scope) {
            if (r.getValue(name) != null) {
                // An inner record whose value under the name is not a list yields no records,
                // rather than falling through to the outer records.
                return r.getRecords(name);
            }
        }
        return new GeneratorRecord[0];
    }

    private void fault(String t, int at, String message) {
        int line = 1;
        for (int i = 0; i < at && i < t.length(); i++) {
            if (t.charAt(i) == '\n') line++;
        }
        exceptions.add(new NdGenerator.GeneratorException(templateName, line, message,
            new IllegalArgumentException(message)));
    }
}
