/*
 * Adds an entry management property named status to a shipped admin repository, opens a builder
 * context on /Loans/Loans over it, and stores a rule in the project's first folder. The Management
 * Properties editor, wrapped as a resource editor tab, is shown in a frame and given the rule. The
 * test then reads the HTML page the editor renders, makes a choice through the combo box that
 * paints the select element, and reads the value back from the rule's entry properties. Last, it
 * sets an out-of-list value directly on the pane.
 */
package com.quarilix.devtools.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.mp.ManagementPropertyOrganizerJobTest;
import com.quarilix.devtools.ui.ice.NdIceWebBrowserPane;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.engine.NdInstantiationRuntimeException;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.repository.NdRomConnectionManager;

import ice.pilots.html4.DDocument;
import ice.pilots.html4.DSelectElement;
import ice.pilots.html4.ThePilot;

/**
 * An entry management property typed by a value list, as the organizer makes them (New Value
 * List with Approved and Draft, New Management Property, Add to Category Entry), on a stored
 * rule: the Management Properties editor, in the tab that the resource editors wrap it in, shows
 * it as a choice of the list's values; a value chosen is set, and one outside the list is refused.
 */
public class ManagementPropertyValueListJobTest
{
    @Test
    public void aPropertyTypedByAValueListIsAChoiceOfTheListsValues() throws Exception
    {
        NdRomConnectionManager m = ShippedAdminRepository.newRepository();
        // The property goes into the repository before the context opens it, so the opened project
        // carries it.
        ManagementPropertyOrganizerJobTest.addEntryProperty(m, "status");
        NdAdvisorBuilderContext context = ShippedAdminRepository.context(m, "/Loans/Loans", null);
        NdDevProjectResource project = context.getProjectManager().getProjectResource();
        NdDevRuleResource rule = new NdDevRuleResource(project.getResourceManager());
        rule.setName("r");
        project.getResources()[0].addResource(rule);
        rule.setBody(new NdTextContent("if amount > 1 then print(\"refer\");"));
        project.getResourceManager().saveResource(rule);

        NdDevManagementPropertiesEditor editor = new NdDevManagementPropertiesEditor(context);
        JFrame frame = new JFrame();
        try
        {
            // Building the frame, wrapping the tab and handing the editor its rule all run in one
            // block on the event thread, with the rule given only once the frame is visible.
            SwingUtilities.invokeAndWait(() -> {
                frame.add(new NdDevResourceEditorAdapter(context).wrapEditorTab(editor));
                frame.setSize(600, 300);
                frame.setVisible(true);
                editor.setEditedResource(rule);
            });
            // An empty invokeAndWait returns only after the events queued by the block above have
            // run, so the pane and its page exist before they are read.
            SwingUtilities.invokeAndWait(() -> {});
            // The editor's pane is the first component of its stack panel, and the page's DOM
            // comes from the browser viewport named visualInstanceEditor.
            NdDevVisualInstanceEditorPane pane = (NdDevVisualInstanceEditorPane) editor.getStackPanel().getComponent(0);
            DDocument page = ((ThePilot) ((NdIceWebBrowserPane) pane.browser).createBrowser().findViewportByName("visualInstanceEditor").getPilot()).getDDocument();
            DSelectElement status = (DSelectElement) page.getElementById("SetValue_Istatus.value");
            String options = "";
            for (int i = 0; i < status.getOptions().getLength(); i++)
                options += "[" + status.getOptions().item(i).getTextContent() + "]";
            // An empty option comes first, then the list's values in order, so index 1 is
            // Approved.
            assertEquals("[][Approved][Draft]", options);

            JComboBox<?> choice = (JComboBox<?>) page.getDomView().getNodePainter(status);
            // Selecting through the painting combo box takes the same path as a user's pick, and
            // the following empty invokeAndWait lets that change reach the rule before the lookup.
            SwingUtilities.invokeAndWait(() -> choice.setSelectedIndex(1));
            SwingUtilities.invokeAndWait(() -> {});
            NdValuedInstance value = (NdValuedInstance) rule.getEntryManagementProperties().lookup("status.value");
            assertEquals("Approved", value.getValue());

            try
            {
                // This call bypasses the combo box, so only the pane's own check can refuse Final;
                // if no NdInstantiationRuntimeException is thrown, the test fails.
                pane.setParameterValue("SetValue_Istatus.value", "Final");
                fail("a value outside the list is set");
            }
            catch (NdInstantiationRuntimeException refused)
            {
                // After the refusal, the stored value is still the one chosen earlier.
                assertEquals("Approved", value.getValue());
            }
        }
        finally
        {
            // Clearing the edited resource before disposing the frame also runs on the event
            // thread, even when an assertion has failed.
            SwingUtilities.invokeAndWait(() -> {
                editor.setEditedResource(null);
                frame.dispose();
            });
        }
    }
}
