/*
 * Opens a project through a proxy builder context and builds a class Customer with a property
 * income. It also builds a question group whose two questions ask for Customer.age and
 * Customer.income, and shows that group in its editor inside a frame. A listener on the context's
 * resource events records the old value of each non-empty field change on a question. Removing
 * income and then Customer must report the cleared names in a fixed order.
 */
package com.quarilix.devtools.aai;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.rules.NdDevFocusEventChannel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevSrlClassResource;
import com.quarilix.devtools.rules.NdDevSrlPropertyResource;
import com.quarilix.devtools.rules.ProxyBuilderContext;
import com.quarilix.devtools.rules.ResourceCellEditor;
import com.quarilix.devtools.text.TextOperatorEditor;

/**
 * A question group open in its editor, whose questions ask for properties of a class: when the
 * class or one of its properties is removed, the questions that used it are cleared, and the
 * change events tell the names that the questions held.
 */
public class NdDevAAIQuestionGroupResourceEditorTest
{
    @Test
    public void removingAClassOrPropertyTellsTheNamesTheQuestionsHeld() throws Exception
    {
        ProxyBuilderContext parts = new ProxyBuilderContext("getTextCache", "getBreakpointEvents").with("getTextFormatter", TextOperatorEditor::new)
                .with("getFocusEvents", c -> new NdDevFocusEventChannel()).with("getCacheManager", c -> new ResourceCellEditor(c) {})
                .with("getDialogs", c -> new NdDialogFactory("", null));
        // The first resource of the opened project receives the group; the class Customer is never
        // added to it and exists only as the object the questions name.
        NdDevResource rules = parts.openProject().getResources()[0];
        NdAdvisorBuilderContext context = parts.context;
        NdDevResourceManager resources = rules.getResourceManager();
        NdDevSrlClassResource customer = new NdDevSrlClassResource(resources);
        customer.setName("Customer");
        NdDevSrlPropertyResource income = new NdDevSrlPropertyResource(resources);
        income.setName("income");
        customer.addResource(income);
        NdDevAAIQuestionGroupResource group = new NdDevAAIQuestionGroupResource(resources);
        rules.addResource(group);
        // Both questions name Customer, but only income is a property of it; age is reported only
        // after the class itself is removed.
        for (String property : new String[] { "age", "income" })
        {
            NdDevAAIQuestionResource question = new NdDevAAIQuestionResource(resources);
            question.setClassName("Customer");
            question.setPropertyName(property);
            group.addResource(question);
        }

        // built as the editor manager builds it, before it is given the group
        NdDevAAIQuestionGroupResourceEditor editor = new NdDevAAIQuestionGroupResourceEditor(context) {{ buildEditorComponents(group); }};
        JFrame frame = new JFrame();
        List<String> told = new ArrayList<String>();
        // Only question events that name a field and carry a non-empty old value are kept, so a
        // field that is already empty when it is cleared adds nothing to the list.
        context.getResourceEvents().addListener(e -> {
            if (e.getResource() instanceof NdDevAAIQuestionResource && e.getField() != null && e.getOldValue().toString().length() > 0)
                told.add(e.getOldValue().toString());
        });
        try
        {
            // Showing the frame and giving the editor its group run on the event thread, and
            // invokeAndWait returns only once they are done, so the editor holds the group before
            // anything is removed.
            SwingUtilities.invokeAndWait(() -> {
                frame.add(editor);
                frame.setSize(600, 300);
                frame.setVisible(true);
                editor.setEditedResource(group);
            });
            // The property is taken out of the class before its removal event fires, and the
            // property's event fires before the class's; the expected list follows that order.
            SwingUtilities.invokeAndWait(() -> {
                customer.removeResource(income);
                context.getResourceEvents().fireRemovalEvent(this, income);
                context.getResourceEvents().fireRemovalEvent(this, customer);
            });
            // Expected: income's removal reports "income"; Customer's removal then reports
            // "Customer" from the income question, and "age" and "Customer" from the age question.
            assertEquals("[income, Customer, age, Customer]", told.toString());
        }
        finally
        {
            // Dropping the edited resource and disposing the frame run on the event thread, and
            // they run even when the assertion fails.
            SwingUtilities.invokeAndWait(() -> {
                editor.setEditedResource(null);
                frame.dispose();
            });
        }
    }
}
