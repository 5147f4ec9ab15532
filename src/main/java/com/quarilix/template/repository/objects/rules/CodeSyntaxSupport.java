/*
 * Tokenizes rule-language text for an editor and completes the identifier before the caret.
 * getSyntaxElements and getSyntaxErrors run the same scanner pass, each asking it to fill only one
 * of its two output lists. Completions join words from the language keyword table with storage
 * names read from the set project's directories; without a project only keywords are offered. The
 * other settings are plain state held for the editor.
 */
package com.quarilix.template.repository.objects.rules;

import com.quarilix.engines.rules.parser.SrlKeywords;
import com.quarilix.metaphor.code.NdCodeSyntaxCompletion;
import com.quarilix.metaphor.code.NdCodeSyntaxElement;
import com.quarilix.metaphor.code.NdCodeSyntaxError;
import com.quarilix.metaphor.code.NdCodeSyntaxHint;
import com.quarilix.metaphor.code.NdCodeSyntaxSupport;
import com.quarilix.util.NdItemSortOption;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromEntity;
import com.quarilix.template.repository.util.NdPromProjectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * What code completion needs to know about the text being edited: the project whose model it
 * completes against, the entity and field being edited, and what to offer. It reads rule-language
 * text: keywords, names, numbers, quoted strings and comments (line comments and block
 * comments, as in Java); it completes the word before the caret with keywords and the names of
 * the project's items.
 */
public class CodeSyntaxSupport implements NdCodeSyntaxSupport {
    /**
     * Source of item names for completion; null leaves only keyword completions.
     */
    private NdPromRulesProject project;
    private NdPromEntity entity;
    private String fieldName;
    private boolean showFunctionalsInConditions;
    private boolean showObjectStaticMembers;
    private NdItemSortOption sortOption;

    public NdPromRulesProject getProject() {
        return project;
    }

    public void setProject(NdPromRulesProject project) {
        this.project = project;
    }

    public NdPromEntity getEntity() {
        return entity;
    }

    public void setEntity(NdPromEntity entity) {
        this.entity = entity;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public boolean isShowFunctionalsInConditions() {
        return showFunctionalsInConditions;
    }

    public void setShowFunctionalsInConditions(boolean show) {
        this.showFunctionalsInConditions = show;
    }

    public boolean isShowObjectStaticMembers() {
        return showObjectStaticMembers;
    }

    public void setShowObjectStaticMembers(boolean show) {
        this.showObjectStaticMembers = show;
    }

    public NdItemSortOption getSortOption() {
        return sortOption;
    }

    /** How the offered completions are sorted. */
    public void setSortOption(NdItemSortOption sortOption) {
        this.sortOption = sortOption;
    }

    public NdCodeSyntaxElement[] getSyntaxElements(String text) {
        List<NdCodeSyntaxElement> elements = new ArrayList<NdCodeSyntaxElement>();
        scan(text, elements, null);
        return elements.toArray(new NdCodeSyntaxElement[elements.size()]);
    }

    public NdCodeSyntaxError[] getSyntaxErrors(String text) {
        List<NdCodeSyntaxError> errors = new ArrayList<NdCodeSyntaxError>();
        scan(text, null, errors);
        return errors.toArray(new NdCodeSyntaxError[errors.size()]);
    }

    /** Keywords, then the project's item names, that start with the word before the offset. */
    public NdCodeSyntaxCompletion[] getSyntaxCompletions(String text, int offset) {
        // The offset is clamped into 0..length and the start walks back over identifier
        // characters: for "when cu" at offset 7 the prefix is "cu", and an offset of 20 is treated
        // as 7.
        int start = Math.min(Math.max(offset, 0), text.length());
        while (start > 0 && Character.isJavaIdentifierPart(text.charAt(start - 1)))
            start--;
        // Lower-cased with the root locale; keywords are matched against it as stored, item names
        // after lower-casing.
        String prefix = text.substring(start, Math.min(Math.max(offset, 0), text.length())).toLowerCase(Locale.ROOT);
        List<NdCodeSyntaxCompletion> result = new ArrayList<NdCodeSyntaxCompletion>();
        // A sorted set orders the keywords and drops ids that map to the same word.
        TreeSet<String> keywords = new TreeSet<String>();
        // Ids 1 to 199 are probed; an id with no keyword gives null and is skipped.
        for (int id = 1; id < 200; id++) {
            String keyword = SrlKeywords.getKeyword(id);
            if (keyword != null && keyword.startsWith(prefix))
                keywords.add(keyword);
        }
        for (String keyword : keywords)
            result.add(new NdCodeSyntaxCompletion(keyword, keyword, "keyword", null, null));
        for (String name : getItemNames())
            if (name.toLowerCase(Locale.ROOT).startsWith(prefix))
                result.add(new NdCodeSyntaxCompletion(name, name, "identifier", null, null));
        return result.toArray(new NdCodeSyntaxCompletion[result.size()]);
    }

    public NdCodeSyntaxHint[] getSyntaxHints(String text, int offset) {
        return new NdCodeSyntaxHint[0];
    }

    /**
     * Typing "." asks for completions and "(" for hints.
     */
    public String[] getAutomaticSyntaxCompletionTriggers() {
        return new String[] { "." };
    }

    public String[] getAutomaticSyntaxHintTriggers() {
        return new String[] { "(" };
    }

    /** The names of the project's items, sorted; none without a project or when it can't be read. */
    private TreeSet<String> getItemNames() {
        // Case-insensitive order keeps only the first of names that differ just in case.
        TreeSet<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        if (project == null)
            return names;
        try {
            // Collects each entry's storage name from every directory returned, skipping null
            // names and names that are themselves keywords.
            for (NdPromDirectory directory : NdPromProjectUtil.getAllDirectories(project, true, false))
                for (NdPromEntry entry : directory.getEntries())
                    if (entry.getStorageName() != null && SrlKeywords.getKeyword(entry.getStorageName()) == null)
                        names.add(entry.getStorageName());
        } catch (NdRomException e) {
            // A read failure clears what was gathered, so a partly read project yields no names
            // rather than some.
            names.clear();
        }
        return names;
    }

    /** Splits the text into elements, and finds unterminated strings and comments. */
    private static void scan(String text, List<NdCodeSyntaxElement> elements, List<NdCodeSyntaxError> errors) {
        int n = text == null ? 0 : text.length();
        int i = 0;
        while (i < n) {
            char c = text.charAt(i);
            int start = i;
            String category = null;
            // Whitespace gives no element, since category stays null.
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '/' && i + 1 < n && text.charAt(i + 1) == '/') {
                // A line comment stops before the newline, which is then scanned as whitespace.
                while (i < n && text.charAt(i) != '\n')
                    i++;
                category = "comment";
            } else if (c == '/' && i + 1 < n && text.charAt(i + 1) == '*') {
                int end = text.indexOf("*/", i + 2);
                i = end < 0 ? n : end + 2;
                category = "comment";
                if (end < 0 && errors != null)
                    errors.add(new NdCodeSyntaxError(start, n, "The comment is not closed"));
            } else if (c == '"' || c == '\'') {
                i++;
                // A string stops at the matching quote or a newline; a backslash skips the next
                // character, so in "a\"b" the escaped quote does not end it.
                while (i < n && text.charAt(i) != c && text.charAt(i) != '\n')
                    i += text.charAt(i) == '\\' && i + 1 < n ? 2 : 1;
                // An unclosed string is reported from its quote up to the newline or end, and that
                // newline is not consumed.
                if (i < n && text.charAt(i) == c)
                    i++;
                else if (errors != null)
                    errors.add(new NdCodeSyntaxError(start, i, "The string is not closed"));
                category = "string";
            } else if (Character.isDigit(c)) {
                // A number runs on through letters, digits and dots, so "1.5e3" and "12ab" each
                // form one element.
                while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '.'))
                    i++;
                category = "number";
            } else if (Character.isJavaIdentifierStart(c)) {
                while (i < n && Character.isJavaIdentifierPart(text.charAt(i)))
                    i++;
                category = SrlKeywords.getKeyword(text.substring(start, i)) != null ? "keyword" : "identifier";
            } else {
                i++;
                category = "operator";
            }
            // A null list means the caller does not want that output.
            if (category != null && elements != null)
                elements.add(new NdCodeSyntaxElement(start, i, category));
        }
    }
}
