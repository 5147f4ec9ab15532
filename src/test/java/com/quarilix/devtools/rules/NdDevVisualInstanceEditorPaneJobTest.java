/*
 * Builds a template with three parameters (a plain string, a whole number checked by Whole, and a
 * value list from Size), instantiates it and opens the factory's instantiation pane on the
 * instance in a visible frame. It then reads the pane's rendered HTML document. Every Swing step
 * runs on the event thread, and an empty invokeAndWait lets earlier queued work finish before the
 * document is read. Typing is simulated by setting a field's text and calling its focus listeners'
 * focusLost directly. The test then checks the instance's stored value and the error anchor that
 * the page shows next to the field.
 */
package com.quarilix.devtools.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.ice.NdIceWebBrowserPane;
import com.quarilix.template.engine.NdConstrainedListProvider;
import com.quarilix.template.engine.NdProviderContext;
import com.quarilix.template.engine.NdTemplateParameter;
import com.quarilix.template.engine.NdTemplateValueProvider;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.engine.provider.NdStringProvider;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromProvider;
import com.quarilix.template.repository.objects.NdPromTemplate;

import ice.pilots.html4.DDocument;
import ice.pilots.html4.DElement;
import ice.pilots.html4.DSelectElement;
import ice.pilots.html4.ThePilot;

/**
 * The visual instance editor pane, as the factory makes it, on an instance of a template with a
 * string, a whole-number and a value-list parameter (the user's provider classes below), shown
 * in a window: its pages, served by the pane's web application, show the values, and a value
 * typed into a field is set on the instance when the field is left, or refused and shown.
 */
public class NdDevVisualInstanceEditorPaneJobTest
{
    /** Whole numbers. */
    public static class Whole extends NdTemplateValueProvider
    {
        /**
         * The pattern accepts an optional minus sign followed by one or more digits, so "12" and
         * "-3" pass, while "many" and "" fail. A null value is refused before the match is tried.
         */
        public boolean isValidInstantiation(NdProviderContext context, String value)
        {
            return value != null && value.matches("-?[0-9]+");
        }
    }

    /** A list of sizes. */
    public static class Size extends NdConstrainedListProvider
    {
        public String[] listValues(NdProviderContext context)
        {
            // These are the choices the select element offers. The default "medium" given below is
            // one of them, so the select starts on it.
            return new String[] { "small", "medium", "large" };
        }
    }

    /**
     * Adds a provider item named after the parameter, carrying the provider class's name and the
     * default value. It then adds a parameter whose repository reference is made from the same
     * name, so the item and the parameter must share that name.
     */
    private static void parameter(NdPromTemplate template, NdPromProject project, String name, Class<?> provider, String value)
    {
        NdPromProvider valued = new NdPromProvider(144, project);
        valued.setIdeName(name);
        valued.setProviderName(provider.getName());
        valued.setDefaultValue(value);
        template.addTemplate(valued);
        template.addParameter(new NdTemplateParameter(name, project.getTemplateManager().getReferenceFactory().createRepositoryItemReference(name)));
    }

    private static DDocument page(NdDevVisualInstanceEditorPane pane) throws Exception
    {
        // This empty task returns only after every event queued before it has run, so rendering
        // the pane has already queued is done before the document is read.
        SwingUtilities.invokeAndWait(() -> {});
        NdIceWebBrowserPane browser = (NdIceWebBrowserPane) pane.browser;
        // The page lives in the browser viewport named "visualInstanceEditor". Its pilot is cast
        // to ThePilot to reach the DOM document.
        return ((ThePilot) browser.createBrowser().findViewportByName("visualInstanceEditor").getPilot()).getDDocument();
    }

    /** Types the text into the page's field of that name, then leaves the field (its focus listeners hear it). */
    private static void type(DDocument page, String name, String text) throws Exception
    {
        // The DOM view paints the named input element with a Swing text field, which is what the
        // cast relies on.
        JTextField field = (JTextField) page.getDomView().getNodePainter((DElement) page.getElementById(name));
        // Calling every focus listener's focusLost directly stands in for the user leaving the
        // field, with no real focus change needed.
        SwingUtilities.invokeAndWait(() -> {
            field.setText(text);
            for (FocusListener l : field.getFocusListeners())
                l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
        });
        // A second empty task lets anything the focus listeners queued run before the caller
        // checks the instance or the page.
        SwingUtilities.invokeAndWait(() -> {});
    }

    /** The text of the anchor of class "errors" after the named field, or null. */
    private static String error(DDocument page, String name)
    {
        org.w3c.dom.Node next = page.getElementById(name).getNextSibling();
        // Only the element directly after the field is checked. Any other sibling, or an element
        // of a different class, gives null.
        return next instanceof DElement && "errors".equals(((DElement) next).getClassName()) ? next.getTextContent() : null;
    }

    @Test
    public void theEditorShowsTheInstancesFieldsAndSetsOrRefusesWhatIsTyped() throws Exception
    {
        // The context is opened on the project /Loans/Loans of a new repository.
        NdAdvisorBuilderContext context = ShippedAdminRepository.context(ShippedAdminRepository.newRepository(), "/Loans/Loans", null);
        NdPromProject project = context.getProjectManager().getProjectResource().getPromProject();
        NdPromTemplate template = new NdPromTemplate(52, 0, false, project);
        template.setIdeName("Order");
        parameter(template, project, "customer", NdStringProvider.class, "Ada");
        parameter(template, project, "quantity", Whole.class, "3");
        parameter(template, project, "size", Size.class, "medium");
        // The instance starts with each parameter's default: "Ada", "3" and "medium".
        NdPromInstance instance = (NdPromInstance) template.generateInstantiation("First order", true, true);

        NdDevVisualInstanceEditorPane pane = NdDevVisualInstanceEditorPaneFactory.createInstantiationPane(context, instance, "/Loans/Rules/First order", true);
        JFrame frame = new JFrame();
        try
        {
            // Adding the pane, showing the frame and setting the instance path all touch Swing
            // components, so they run on the event thread.
            SwingUtilities.invokeAndWait(() -> {
                frame.add(pane);
                frame.setSize(600, 400);
                frame.setVisible(true);
                pane.setInstancePath("");
            });
            DDocument page = page(pane);
            // Each input's id is "SetValue_I" followed by the parameter name.
            assertEquals("Ada", page.getElementById("SetValue_Icustomer").getAttribute("value"));
            assertEquals("3", page.getElementById("SetValue_Iquantity").getAttribute("value"));
            assertEquals("medium", ((DSelectElement) page.getElementById("SetValue_Isize")).getValue());

            // "12" matches Whole's pattern, so leaving the field stores it on the instance.
            type(page, "SetValue_Iquantity", "12");
            assertEquals("12", ((NdValuedInstance) instance.lookup("quantity")).getValue());

            // "many" fails Whole's pattern. The instance keeps "12", while the page keeps the
            // typed text and adds an error anchor after the field.
            type(page, "SetValue_Iquantity", "many");
            // The document is fetched again so that the checks below see the page as it is after
            // the refusal.
            page = page(pane);
            assertEquals("12", ((NdValuedInstance) instance.lookup("quantity")).getValue());
            assertEquals("many", page.getElementById("SetValue_Iquantity").getAttribute("value"));
            assertNotNull(error(page, "SetValue_Iquantity"));
        }
        finally
        {
            // Disposal runs on the event thread in the finally block, so the editor and its window
            // are released even when an assertion fails.
            SwingUtilities.invokeAndWait(() -> {
                pane.disposeEditor();
                frame.dispose();
            });
        }
    }
}
