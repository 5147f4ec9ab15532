package com.quarilix.devtools.mp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;
import com.quarilix.devtools.rules.DockingEventDispatcher;
import com.quarilix.devtools.rules.EditorManager;
import com.quarilix.devtools.rules.NdDevBreakpointEventChannel;
import com.quarilix.devtools.rules.NdDevEditEventChannel;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorDefaultAdapter;
import com.quarilix.devtools.rules.NdDevRuleResource;
import com.quarilix.devtools.rules.ResourceCellEditor;
import com.quarilix.devtools.rules.ShippedAdminRepository;
import com.quarilix.devtools.text.TextOperatorEditor;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.engine.NdTemplateParameter;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.impl.NdDefaultRomManagementPropertiesManager;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.util.NdPromProjectUtil;

/**
 * The management property organizer on a project whose system project holds the management
 * property library among its built-ins, as the Organize Management Properties command opens it,
 * with a stand-in for its edit dialogs that fills a new value list and presses OK: New Management
 * Property and New Value List store what they make, and a new organizer session reads them back.
 * An item's entry management properties, edited as the Management Properties editor edits them,
 * are stored with the item and reopen with it.
 */
public class ManagementPropertyOrganizerJobTest
{
    private ManagementPropertyOrganizer organizer(NdRomConnectionManager m) throws Exception
    {
        NdAdvisorBuilderContext inner = NdDevMetaphorTemplateResourceTest.open(m).getResourceManager().getBuilderContext();
        Map<String, Object> parts = new HashMap<String, Object>();
        NdAdvisorBuilderContext context = (NdAdvisorBuilderContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { NdAdvisorBuilderContext.class }, (p, method, a) -> parts.containsKey(method.getName()) ? parts.get(method.getName())
                        : method.isDefault() ? InvocationHandler.invokeDefault(p, method, a) : method.invoke(inner, a));
        parts.put("getDialogs", new NdDialogFactory("", null) {
            @Override
            public int showEditorDialog(Component parent, Object editor, String title, Icon type, int optionType, Object[] options, Object initVal)
            {
                Object edited = ((NdDevResourceEditorDefaultAdapter) editor).getEditedResource();
                if (edited instanceof NdDevOrganizedMPValueListProviderResource)
                    NdDevOrganizedMPValueListProviderResource.FIELD_MP_BACKUP_VALUES.setFieldValue((NdDevOrganizedMPValueListProviderResource) edited,
                            new String[] { "Gold", "Silver" });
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
        NdDevManagementPropertyManager manager = new NdDevManagementPropertyManager(context);
        parts.put("getManagementProperties", manager);
        manager.getOrganizerLauncher().setProjectResource(inner.getProjectManager().getProjectResource());
        return manager.getOrganizerLauncher();
    }

    /**
     * Stores in the repository's management property library a property of that name, its value a
     * string, in the entry category: the property's template in Templates and the category template
     * Entry in Category Templates, as the organizer and New Management Property Category Template
     * store them.
     */
    public static void addEntryProperty(NdRomConnectionManager m, String name) throws Exception
    {
        NdPromProject library = m.getConnectionContext().getProjectFactory().createProject(NdDefaultRomManagementPropertiesManager.LIBRARY_PROJECT_LOCATION);
        NdPromTemplate property = new NdPromTemplate(53, 31, false, library);
        property.setIdeName(name);
        property.addParameter(new NdTemplateParameter("value", library.getTemplateManager().getBuiltinTemplate(NdTemplateManager.BUILTIN_STRING).getReference()));
        ((NdPromDirectory) library.lookupEntryByAbsoluteLocation(NdDefaultRomManagementPropertiesManager.TEMPLATES_LOCATION))
                .addItem(NdPromProjectUtil.newItem(property, library));
        NdPromTemplate entry = new NdPromTemplate(53, 32, false, library);
        entry.setIdeName("Entry");
        entry.addParameter(new NdTemplateParameter(name, property.getReference()));
        ((NdPromDirectory) library.lookupEntryByAbsoluteLocation(NdDefaultRomManagementPropertiesManager.CATEGORY_TEMPLATES_LOCATION))
                .addItem(NdPromProjectUtil.newItem(entry, library));
    }

    @Test
    public void anEntryManagementPropertySetInTheEditorIsStoredAndReopens() throws Exception
    {
        NdRomConnectionManager m = ShippedAdminRepository.newRepository();
        addEntryProperty(m, "status");
        NdDevProjectResource project = NdDevMetaphorTemplateResourceTest.open(m);
        NdDevRuleResource rule = new NdDevRuleResource(project.getResourceManager());
        rule.setName("r");
        project.getResources()[0].addResource(rule);
        rule.setBody(new NdTextContent("if amount > 1 then print(\"refer\");"));
        rule.getEntryManagementProperties().setValue("status.value", "Approved");
        project.getResourceManager().saveResource(rule);

        NdDevResource reopened = NdDevMetaphorTemplateResourceTest.open(m).getResources()[0].getResources()[0];
        assertEquals("Approved", ((NdValuedInstance) reopened.getEntryManagementProperties().lookup("status.value")).getValue());
        // the attribute that the access-control manager reads (NdAACJdbcAuthorizationsManager.isEnablerSatisfied)
        assertEquals("Approved", reopened.getPromItem().getEntryAttributes(new String[] { "managementProperty.status" })[0].getAttbValue());
    }

    @Test
    public void aNewManagementPropertyAndValueListAreStoredAndReopened() throws Exception
    {
        NdRomConnectionManager m = ShippedAdminRepository.newRepository();
        ManagementPropertyOrganizer organizer = organizer(m);
        for (String command : new String[] { "NewMPT", "NewValueList" })
            ((ManagementPropertyOrganizer.NewResourceCommand) organizer.getCommandMap().getCommand(command)).execute();

        ManagementPropertyOrganizer reopened = organizer(m);
        assertEquals("ManagementProperty1", reopened.getTemplateFolder().getTemplates()[0].getName());
        NdDevOrganizedMPValueListProviderResource valueList = (NdDevOrganizedMPValueListProviderResource) reopened.getTypeResources()[0];
        assertArrayEquals(new String[] { "Gold", "Silver" }, (String[]) NdDevOrganizedMPValueListProviderResource.FIELD_MP_BACKUP_VALUES.getFieldValue(valueList));
    }
}
