package com.quarilix.devtools.mp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;
import com.quarilix.devtools.rules.DevOptionsEventDispatcher;
import com.quarilix.devtools.rules.DevToolsAdvisorBuilder;
import com.quarilix.devtools.rules.DockingEventDispatcher;
import com.quarilix.devtools.rules.EditorManager;
import com.quarilix.devtools.rules.NdDevBreakpointEventChannel;
import com.quarilix.devtools.rules.NdDevEditEventChannel;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevProviderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorDefaultAdapter;
import com.quarilix.devtools.rules.NdDevRuleResource;
import com.quarilix.devtools.rules.NdDevSessionEventChannel;
import com.quarilix.devtools.rules.NdDevSessionManager;
import com.quarilix.devtools.rules.ResourceCellEditor;
import com.quarilix.devtools.rules.ShippedAdminRepository;
import com.quarilix.devtools.text.TextOperatorEditor;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.repository.NdRomConnectionManager;

/**
 * The management property organizer on a project whose system project holds the management
 * property library among its built-ins, as the Organize Management Properties command opens it,
 * with a stand-in for its edit dialogs that fills what is new and presses OK: New Management
 * Property, Add to Category and New Value List store what they make, and a new organizer session
 * reads them back. An item's entry management properties, edited as the Management Properties
 * editor edits them, are stored by Save All and reopen with the item.
 */
public class ManagementPropertyOrganizerJobTest
{
    /**
     * A builder context over the inner one with the parts the organizer and the editors need, its
     * edit dialogs answered OK: a new value list gets values, a new management property the name
     * (unless null) and the value list as its type.
     */
    private static NdAdvisorBuilderContext context(NdAdvisorBuilderContext inner, String name) throws Exception
    {
        Map<String, Object> parts = new HashMap<String, Object>();
        NdAdvisorBuilderContext context = (NdAdvisorBuilderContext) Proxy.newProxyInstance(ManagementPropertyOrganizerJobTest.class.getClassLoader(),
                new Class[] { NdAdvisorBuilderContext.class }, (p, method, a) -> parts.containsKey(method.getName()) ? parts.get(method.getName())
                        : method.isDefault() ? InvocationHandler.invokeDefault(p, method, a) : method.invoke(inner, a));
        parts.put("getDialogs", new NdDialogFactory("", null) {
            @Override
            public int showEditorDialog(Component parent, Object editor, String title, Icon type, int optionType, Object[] options, Object initVal)
            {
                NdDevResource edited = ((NdDevResourceEditorDefaultAdapter) editor).getEditedResource();
                if (edited instanceof NdDevOrganizedMPValueListProviderResource)
                    NdDevOrganizedMPValueListProviderResource.FIELD_MP_BACKUP_VALUES.setFieldValue(edited, new String[] { "Approved", "Draft" });
                if (edited instanceof NdDevOrganizedMPTemplateResource)
                {
                    if (name != null)
                        edited.setName(name);
                    // the type combo's choice: the organizer's value list
                    NdDevOrganizedMPTemplateResource.parameterReferenceField.setValue(edited,
                            ((NdDevOrganizedMPTemplateResource) edited).getOrganizer().getTypeResources()[0]);
                }
                return 0;
            }
        });
        parts.put("getFont", NdDevFont.getFonts());
        parts.put("getTextFormatter", new TextOperatorEditor(context));
        parts.put("getBreakpointEvents", new NdDevBreakpointEventChannel());
        parts.put("getCheckManager", new DockingEventDispatcher());
        parts.put("getEditEvents", new NdDevEditEventChannel());
        parts.put("getTreeModel", new EditorManager(context) {});
        parts.put("getCacheManager", new ResourceCellEditor(context) {});
        parts.put("getSelectionManager", new DevOptionsEventDispatcher(context));
        parts.put("getCommandManager", new DevToolsAdvisorBuilder(context));
        parts.put("getSessionEvents", new NdDevSessionEventChannel(context));
        parts.put("getSessions", new NdDevSessionManager(context));
        parts.put("getManagementProperties", new NdDevManagementPropertyManager(context));
        return context;
    }

    /** The organizer of a new builder context on the repository's project /Loans/Loans. */
    private static ManagementPropertyOrganizer organizer(NdRomConnectionManager m, String name) throws Exception
    {
        NdAdvisorBuilderContext inner = NdDevMetaphorTemplateResourceTest.open(m).getResourceManager().getBuilderContext();
        ManagementPropertyOrganizer organizer = context(inner, name).getManagementProperties().getOrganizerLauncher();
        organizer.setProjectResource(inner.getProjectManager().getProjectResource());
        return organizer;
    }

    /**
     * Adds to the repository's management property library, as the organizer does, a property of
     * that name typed by a value list of Approved and Draft: New Value List, New Management
     * Property, then Add to Category on the shipped category Entry with the new property chosen.
     */
    public static ManagementPropertyOrganizer addEntryProperty(NdRomConnectionManager m, String name) throws Exception
    {
        ManagementPropertyOrganizer organizer = organizer(m, name);
        ((ManagementPropertyOrganizer.NewResourceCommand) organizer.getCommandMap().getCommand("NewValueList")).execute();
        ManagementPropertyOrganizer.NewResourceCommand newProperty = (ManagementPropertyOrganizer.NewResourceCommand) organizer.getCommandMap().getCommand("NewMPT");
        newProperty.execute();
        // the organizer's Categories folder (ManagementPropertyOrganizer.getCategoryFolder)
        NdDevOrganizedMPCategoryFolderResource categories = new NdDevOrganizedMPCategoryFolderResource(organizer,
                organizer.getBuilderContext().getManagementProperties().getMPCategoryTemplateDirectory2(organizer.getProjectResource()));
        for (NdDevResource category : categories.getResources())
            if (category.getName().equals("Entry"))
                ((NdDevOrganizedManagementPropertySet) category).addTemplate((NdDevOrganizedMPTemplateResource) newProperty.getNewResource());
        return organizer;
    }

    /**
     * Runs an editing step once the events posted to the event thread are delivered; the tree
     * model's last step refreshes the builder's main frame, a widget no test makes.
     */
    private static void run(Runnable step) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {});
        try
        {
            step.run();
        }
        catch (NullPointerException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("getBuilderFrame()"));
        }
    }

    /**
     * A stored rule whose only change is an entry management property value, set as the
     * Management Properties editor's pane sets it in the session whose organizer made the property,
     * is stored by Save All and reopens with it.
     */
    @Test
    public void anEntryManagementPropertySetInTheEditorIsSavedBySaveAllAndReopens() throws Exception
    {
        NdRomConnectionManager m = ShippedAdminRepository.newRepository();
        NdDevProjectResource project = addEntryProperty(m, "status").getProjectResource();
        // the builder's editors (its tree model hears the resource events)
        NdAdvisorBuilderContext builder = context(project.getResourceManager().getBuilderContext(), null);
        NdDevRuleResource rule = new NdDevRuleResource(project.getResourceManager());
        rule.setName("r");
        project.getResources()[0].addResource(rule);
        rule.setBody(new NdTextContent("if amount > 1 then print(\"refer\");"));
        project.getResourceManager().saveResource(rule);
        NdInstantiation properties = rule.getEntryManagementProperties();
        run(() -> properties.setValue("status.value", "Approved"));
        run(builder.getCommandManager().getRepositoryFileCommands().getSaveAllEntitiesCommand()::executeCommand);

        NdDevResource reopened = NdDevMetaphorTemplateResourceTest.open(m).getResources()[0].getResources()[0];
        assertEquals("Approved", ((NdValuedInstance) reopened.getEntryManagementProperties().lookup("status.value")).getValue());
        // the attribute that the access-control manager reads (NdAACJdbcAuthorizationsManager.isEnablerSatisfied)
        assertEquals("Approved", reopened.getPromItem().getEntryAttributes(new String[] { "managementProperty.status" })[0].getAttbValue());
    }

    @Test
    public void aNewManagementPropertyAndValueListAreStoredAndReopened() throws Exception
    {
        NdRomConnectionManager m = ShippedAdminRepository.newRepository();
        addEntryProperty(m, "status");

        ManagementPropertyOrganizer reopened = organizer(m, null);
        NdDevOrganizedMPTemplateResource property = reopened.getTemplateFolder().getTemplates()[0];
        assertEquals("status", property.getName());
        assertEquals("Entry", ((NdDevResource) reopened.getSetsContaining(property)[0]).getName());
        NdDevOrganizedMPValueListProviderResource valueList = (NdDevOrganizedMPValueListProviderResource) reopened.getTypeResources()[0];
        assertArrayEquals(new String[] { "Approved", "Draft" }, (String[]) NdDevOrganizedMPValueListProviderResource.FIELD_MP_BACKUP_VALUES.getFieldValue(valueList));
        assertSame(valueList, NdDevOrganizedMPTemplateResource.parameterReferenceField.getValue(property));
    }

    /**
     * Move Down in the organizer's category tree, with the category and then its first property
     * selected, is enabled and stores the property second.
     */
    @Test
    public void theFirstPropertyOfACategoryMovesDown() throws Exception
    {
        NdRomConnectionManager m = ShippedAdminRepository.newRepository();
        ManagementPropertyOrganizer organizer = addEntryProperty(m, null);
        NdDevOrganizedManagementPropertySet entry = organizer.getSetsContaining(organizer.getTemplateFolder().getTemplates()[0])[0];
        ManagementPropertyOrganizer.NewResourceCommand newProperty = (ManagementPropertyOrganizer.NewResourceCommand) organizer.getCommandMap().getCommand("NewMPT");
        newProperty.execute();
        entry.addTemplate((NdDevOrganizedMPTemplateResource) newProperty.getNewResource());
        NdDevOrganizedMPTemplateResource first = entry.getTemplates()[0];
        organizer.updateCommands((NdDevResource) entry, ManagementPropertyCommands.CATEGORY_MEMBERSHIP_COMMANDS);
        organizer.updateCommands(first, ManagementPropertyCommands.CATEGORY_MEMBERSHIP_COMMANDS);
        ManagementPropertyOrganizer.MoveMPDownInSetCommand moveDown = (ManagementPropertyOrganizer.MoveMPDownInSetCommand) organizer.getCommandMap().getCommand("MoveMPDownInCategory");
        moveDown.updateCommand();
        assertTrue(moveDown.isEnabled());
        moveDown.execute();

        ManagementPropertyOrganizer reopened = organizer(m, null);
        NdDevOrganizedMPTemplateResource property = reopened.getTemplateFolder().getTemplates()[0];
        assertEquals(first.getName(), reopened.getSetsContaining(property)[0].getTemplates()[1].getName());
    }

    /**
     * A property set naming a property the library no longer has, then a lookup by a reference
     * that no property holds: the organizer gives its placeholder for the missing property.
     */
    @Test
    public void aReferenceToNoPropertyGivesAPlaceholderAfterANameToNone() throws Exception
    {
        ManagementPropertyOrganizer organizer = addEntryProperty(ShippedAdminRepository.newRepository(), "status");
        new NdDevOrganizedMPReferenceSet(organizer).setTemplateNames(new String[] { "retired" });
        NdRepositoryItemReference valueList = ((NdDevProviderResource) organizer.getTypeResources()[0]).getProviderReference();
        assertEquals(valueList, ((NdDevOrganizedMissingMPTemplateResource) organizer.findTemplateResource(valueList, "gone")).getReference5());
    }
}
