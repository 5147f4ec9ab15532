package com.quarilix.devtools.reports;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.quarilix.devtools.aai.NdSrlInterfaceManager;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.iwb.NdDevInnovatorEditManager;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.DevToolsAdvisorBuilder;
import com.quarilix.devtools.rules.EditorManager;
import com.quarilix.devtools.rules.NdDevFocusEventChannel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.ProxyBuilderContext;
import com.quarilix.devtools.rules.ResourceCellEditor;
import com.quarilix.devtools.rules.ResourceEvent;
import com.quarilix.devtools.text.TextOperatorEditor;

/**
 * A rule-service report definition made by its New command in the project's first folder, then
 * edited on the Content page of its editor as the user does.
 */
public class RuleServiceReportDefinitionJobsTest
{
    private final NdAdvisorBuilderContext context;
    private final NdDevRuleServiceReportConfigResource report;

    public RuleServiceReportDefinitionJobsTest() throws Exception
    {
        NdDevResource rules = new ProxyBuilderContext("getEditEvents", "getCheckManager", "getSelectionManager", "getTextCache", "getProjectSupport",
                "getDeployer", "getQueryManager", "getSessionEvents", "getSessions", "getLogManager", "getFlowResources", "getResourceChangeHandler",
                "getPluginSupport", "getManagementProperties")
                .with("getSrlInterfaces", NdSrlInterfaceManager::new).with("getTreeModel", c -> {
                    EditorManager editors = new EditorManager(c) {
                        public void onNdDevResourceEvent(ResourceEvent e)
                        {
                            if (e.getResource() != null)
                                c.getResources().handleResourceEvent(e);
                        }
                    };
                    c.getEditEvents().removeListener(editors);
                    return editors;
                }).with("getCacheManager", c -> new ResourceCellEditor(c) {})
                .with("getDialogs", c -> new NdDialogFactory("", null)).with("getFocusEvents", c -> new NdDevFocusEventChannel())
                .with("getTextFormatter", TextOperatorEditor::new).with("getEditManager", NdDevInnovatorEditManager::new)
                .with("getCommandManager", c -> new DevToolsAdvisorBuilder(c) {
                    public void showCommandEntry(CommandItem command) {}
                    public void resetView() {}
                }).openSelected(NdDevMetaphorTemplateResourceTest.newRepository(), "/Loans/Loans");
        context = rules.getResourceManager().getBuilderContext();
        AbstractCommandAction command = new NdReportCommands(context).getNewRuleServiceReportDefinitionCommand();
        command.updateState();
        command.executeCommand();
        report = (NdDevRuleServiceReportConfigResource) rules.getResources()[rules.getResources().length - 1];
    }

    /** Unchecking and checking Decision Entities again brings back the SRL content of every kind. */
    @Test
    public void checkingDecisionEntitiesAgainIncludesTheSrlOfEveryKind() throws Exception
    {
        List<Boolean> srl = new ArrayList<Boolean>();
        SwingUtilities.invokeAndWait(() -> {
            NdDevReportDecisionEntitiesPanel panel = new NdDevReportDecisionEntitiesPanel(context);
            panel.setEditedResource(report);
            AbstractButton master = box(panel, NdDevRuleServiceReportConfigResource.FIELD_INCLUDE_DECISION_ENTITIES.getFieldName() + "CheckBox");
            master.doClick();
            master.doClick();
            srl.addAll(Arrays.asList(report.getIncludeDecisionGraphSrl(), report.getIncludeDecisionTreeSrl(), report.getIncludeDecisionTableSrl(),
                    report.getIncludeRuleFlowSrl(), report.getIncludeScoreModelSrl()));
        });
        assertEquals(Arrays.asList(true, true, true, true, true), srl);
    }

    private static AbstractButton box(Container c, String name)
    {
        for (Component child : c.getComponents())
        {
            if (child instanceof AbstractButton && name.equals(child.getName()))
                return (AbstractButton) child;
            if (child instanceof Container && box((Container) child, name) != null)
                return box((Container) child, name);
        }
        return null;
    }
}
