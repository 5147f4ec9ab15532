/*
 * Checks CodeSyntaxSupport on rule text: splitting it into categorised elements for highlighting,
 * marking an unclosed string or comment as an error, and offering keyword completions for the word
 * before the caret.
 */
package com.quarilix.template.repository.objects.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarilix.metaphor.code.NdCodeSyntaxCompletion;
import com.quarilix.metaphor.code.NdCodeSyntaxElement;
import com.quarilix.metaphor.code.NdCodeSyntaxError;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CodeSyntaxSupportTest {

    @Test
    public void ruleTextIsSplitIntoHighlightedElements() {
        String text = "if x = 'a b' then // done";
        List<String> found = new ArrayList<String>();
        for (NdCodeSyntaxElement e : new CodeSyntaxSupport().getSyntaxElements(text))
            found.add(text.substring(e.getStartOffset(), e.getEndOffset()) + ":" + e.getCategory());
        assertEquals("[if:keyword, x:identifier, =:operator, 'a b':string, then:keyword, // done:comment]", found.toString());
    }

    @Test
    public void anUnclosedStringOrCommentIsAnError() {
        NdCodeSyntaxError[] errors = new CodeSyntaxSupport().getSyntaxErrors("x = \"abc\ny /* z");
        assertEquals(2, errors.length);
        assertEquals(4, errors[0].getStartOffset());
        assertEquals(11, errors[1].getStartOffset());
    }

    @Test
    public void theWordBeforeTheCaretIsCompletedWithKeywords() {
        // Caret 6 is the end of the text, so the word being completed is th.
        NdCodeSyntaxCompletion[] completions = new CodeSyntaxSupport().getSyntaxCompletions("x = th", 6);
        List<String> texts = new ArrayList<String>();
        for (NdCodeSyntaxCompletion c : completions)
            texts.add(c.getText());
        assertTrue(texts.toString(), texts.contains("then") && texts.contains("this") && !texts.contains("if"));
    }
}
