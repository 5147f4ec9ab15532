/*
 * Checks that a syntax completion handler given a code syntax support twice shifts a stored syntax
 * error only once per edit.
 */
package com.quarilix.devtools.text;

import static org.junit.Assert.assertEquals;

import javax.swing.JTextArea;

import org.junit.Test;

import com.quarilix.metaphor.code.NdCodeSyntaxError;
import com.quarilix.template.repository.objects.rules.CodeSyntaxSupport;

public class SyntaxCompletionHandlerTest
{
    /** A handler given a second syntax support listens to its text once: an edit moves an error once. */
    @Test
    public void aSecondSyntaxSupportShiftsTheErrorsOfAnEditOnce() throws Exception
    {
        JTextArea text = new JTextArea(new SyntaxDocument());
        text.setText("if amount > 1000 then fee = 5;");
        SyntaxCompletionHandler handler = new SyntaxCompletionHandler(text);
        handler.setCodeSyntaxSupport(new CodeSyntaxSupport());
        // If this call added a second document listener, the error below would shift twice, to 18.
        handler.setCodeSyntaxSupport(new CodeSyntaxSupport());
        SyntaxDocument doc = (SyntaxDocument) text.getDocument();
        doc.setSyntaxErrors(new NdCodeSyntaxError[] { new NdCodeSyntaxError(12, 16, "unknown") });
        // Three characters go in at offset 3, ahead of the error at 12, so one shift gives 15.
        doc.insertString(3, "an ", null);
        assertEquals(15, doc.getSyntaxErrors()[0].getStartOffset());
        handler.detach(text);
    }
}
