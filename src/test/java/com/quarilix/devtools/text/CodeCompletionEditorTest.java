package com.quarilix.devtools.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;
import com.quarilix.devtools.rules.ProxyBuilderContext;
import com.quarilix.devtools.rules.RuleSourceTextArea;
import com.quarilix.devtools.rules.ShippedAdminRepository;
import com.quarilix.template.repository.objects.rules.CodeSyntaxSupport;
import com.quarilix.template.repository.provider.NdPromDefaultSrlCodeProvider;

/**
 * The code support of a rule editor's text, in a builder context on a repository made from the
 * shipped admin repository: the editor kit reads the system project's default SRL code provider
 * through the project's provider lookup, and its provider makes the support that the completion
 * handler is given. (The kit is set on a plain text area with the rule editors' document; the
 * context is set without the hot keys, which read the text formatter.)
 */
public class CodeCompletionEditorTest
{
    @Test
    public void theRuleEditorsCodeSupportComesFromTheShippedDefaultSrlCodeProvider() throws Exception
    {
        NdDevProjectResource project = NdDevMetaphorTemplateResourceTest.open(ShippedAdminRepository.newRepository());
        CodeCompletionEditor editor = new CodeCompletionEditor(new JTextArea(new SyntaxDocument()));
        editor.context = project.getResourceManager().getBuilderContext();
        editor.updateCodeSupport(null, "body");

        assertTrue(project.getProviderLookup().getCodeProvider().getUninitializedProvider() instanceof NdPromDefaultSrlCodeProvider);
        assertSame(project.getPromProject(), ((CodeSyntaxSupport) editor.getMatcher().getSyntaxSupport()).getProject());
    }

    /**
     * Ctrl+C, Ctrl+X and Ctrl+V pressed in a rule editor (the builder's rule text area, holding the
     * focus in a frame) copy, cut and paste its selection through the builder's clipboard, as the
     * Edit menu's commands do.
     */
    @Test
    public void ctrlCXAndVInARuleEditorCopyCutAndPasteAsTheEditMenuDoes() throws Exception
    {
        NdAdvisorBuilderContext context = new ProxyBuilderContext("getSelectionManager", "getTreeModel", "getBreakpointEvents", "getEditEvents", "getCheckManager")
                .with("getTextFormatter", TextOperatorEditor::new).make();
        RuleSourceTextArea[] rule = new RuleSourceTextArea[1];
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            rule[0] = new RuleSourceTextArea(context);
            rule[0].setText("if amount > 1000 then fee = 5;");
            frame.add(rule[0]);
            frame.pack();
            frame.setVisible(true);
            rule[0].requestFocusInWindow();
        });
        try
        {
            for (int i = 0; i < 250 && KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner() != rule[0]; i++)
                Thread.sleep(20);
            StringBuilder seen = new StringBuilder();
            for (Object[] step : new Object[][] { { 3, 9, KeyEvent.VK_C }, { 12, 16, KeyEvent.VK_V }, { 0, 3, KeyEvent.VK_X }, { 0, 0, KeyEvent.VK_V } })
                SwingUtilities.invokeAndWait(() -> {
                    rule[0].select((Integer) step[0], (Integer) step[1]);
                    rule[0].dispatchEvent(new KeyEvent(rule[0], KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, (Integer) step[2], KeyEvent.CHAR_UNDEFINED));
                    seen.append(rule[0].getText()).append('\n');
                });
            assertEquals("if amount > 1000 then fee = 5;\nif amount > amount then fee = 5;\namount > amount then fee = 5;\nif amount > amount then fee = 5;\n", seen.toString());
        }
        finally
        {
            frame.dispose();
        }
    }
}
