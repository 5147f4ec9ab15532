/*
 * Opens the Loans project of a new repository through a proxy builder context, supplying its own
 * factories for a few getters. It then runs the New rule-service report definition command and
 * keeps the definition it adds. Each test drives a Swing panel or dialog inside invokeAndWait and
 * asserts on the definition or the project only after the event thread returns. The dialog factory
 * stands in for the user: it records each OK/Cancel message and answers cancel. Two recursive
 * helpers walk a container's children to find widgets by type or by name.
 */
package com.quarilix.devtools.reports;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.quarilix.devtools.aai.NdSrlInterfaceManager;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.dialogs.AbstractButtonDialog;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.iwb.NdDevInnovatorEditManager;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;
import com.quarilix.devtools.reports.stat.NdStaticReportGenerationDialog;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.DevToolsAdvisorBuilder;
import com.quarilix.devtools.rules.EditorManager;
import com.quarilix.devtools.rules.NdDevFocusEventChannel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.ProxyBuilderContext;
import com.quarilix.devtools.rules.ResourceCellEditor;
import com.quarilix.devtools.rules.ResourceEvent;
import com.quarilix.devtools.rules.TreeCheckBoxCellEditor;
import com.quarilix.devtools.rules.TriStateTreeNode;
import com.quarilix.devtools.text.TextOperatorEditor;

/**
 * A rule-service report definition made by its New command in the project's first folder, then
 * edited on the Content page of its editor as the user does; and the dialog of Generate SRL
 * Report, which makes a new definition when asked (a message box the user cancels).
 */
public class RuleServiceReportDefinitionJobsTest
{
    /**
     * The builder context behind the opened project's resource manager; the command, panels, pages
     * and dialog are all built on it.
     */
    private final NdAdvisorBuilderContext context;
    /**
     * The definition the New command added, taken as the last resource under the opened project.
     */
    private final NdDevRuleServiceReportConfigResource report;
    private final NdDevResource rules;
    /**
     * Every message passed to showOkCancelDialog, in order; the dialog test counts them.
     */
    private final List<String> messages = new ArrayList<String>();

    /**
     * JUnit makes a new instance for each test, so each test gets its own repository, project and
     * definition.
     */
    public RuleServiceReportDefinitionJobsTest() throws Exception
    {
        // The named getters are handed to ProxyBuilderContext as they stand; each with call
        // supplies a factory that receives the context for one getter, and openSelected returns
        // the resource whose children the tests read and count.
        rules = new ProxyBuilderContext("getEditEvents", "getCheckManager", "getSelectionManager", "getTextCache", "getProjectSupport",
                "getDeployer", "getQueryManager", "getSessionEvents", "getSessions", "getLogManager", "getFlowResources", "getResourceChangeHandler",
                "getPluginSupport", "getManagementProperties")
                .with("getSrlInterfaces", NdSrlInterfaceManager::new).with("getTreeModel", c -> {
                    // The editor manager passes on to the resource manager only those resource
                    // events that carry a resource.
                    EditorManager editors = new EditorManager(c) {
                        public void onNdDevResourceEvent(ResourceEvent e)
                        {
                            if (e.getResource() != null)
                                c.getResources().handleResourceEvent(e);
                        }
                    };
                    // The new manager is taken off the edit-event channel before it is returned as
                    // the tree model.
                    c.getEditEvents().removeListener(editors);
                    return editors;
                }).with("getCacheManager", c -> new ResourceCellEditor(c) {})
                .with("getDialogs", c -> new NdDialogFactory("", null) {
                    /** The user reads the message and cancels. */
                    public int showOkCancelDialog(Component parent, String msg, int type)
                    {
                        // Recording each message lets the last test prove that exactly one refusal
                        // was shown.
                        messages.add(msg);
                        return 1;
                    }
                }).with("getFocusEvents", c -> new NdDevFocusEventChannel())
                .with("getTextFormatter", TextOperatorEditor::new).with("getEditManager", NdDevInnovatorEditManager::new)
                .with("getCommandManager", c -> new DevToolsAdvisorBuilder(c) {
                    // Both view operations are overridden to do nothing while commands run in this
                    // test.
                    public void showCommandEntry(CommandItem command) {}
                    public void resetView() {}
                }).openSelected(NdDevMetaphorTemplateResourceTest.newRepository(), "/Loans/Loans");
        context = rules.getResourceManager().getBuilderContext();
        AbstractCommandAction command = new NdReportCommands(context).getNewRuleServiceReportDefinitionCommand();
        // The command's state is updated before it is executed, as the command framework does
        // before running a command.
        command.updateState();
        command.executeCommand();
        // The command appends the definition, so it is the last child of the opened project
        // resource.
        report = (NdDevRuleServiceReportConfigResource) rules.getResources()[rules.getResources().length - 1];
    }

    /** Unchecking and checking Decision Entities again brings back the SRL content of every kind. */
    @Test
    public void checkingDecisionEntitiesAgainIncludesTheSrlOfEveryKind() throws Exception
    {
        // The flags are read on the event thread and asserted here afterwards, because an
        // assertion failing inside invokeAndWait would surface wrapped in another exception.
        List<Boolean> srl = new ArrayList<Boolean>();
        SwingUtilities.invokeAndWait(() -> {
            NdDevReportDecisionEntitiesPanel panel = new NdDevReportDecisionEntitiesPanel(context);
            panel.setEditedResource(report);
            // The master box is found by its component name: the field name of the
            // include-decision-entities field followed by "CheckBox".
            AbstractButton master = box(panel, NdDevRuleServiceReportConfigResource.FIELD_INCLUDE_DECISION_ENTITIES.getFieldName() + "CheckBox");
            // The first click unchecks Decision Entities and the second checks it again.
            master.doClick();
            master.doClick();
            srl.addAll(Arrays.asList(report.getIncludeDecisionGraphSrl(), report.getIncludeDecisionTreeSrl(), report.getIncludeDecisionTableSrl(),
                    report.getIncludeRuleFlowSrl(), report.getIncludeScoreModelSrl()));
        });
        // All five kinds (graph, tree, table, rule flow, score model) must come back as included.
        assertEquals(Arrays.asList(true, true, true, true, true), srl);
    }

    /** A folder the definition excludes stays excluded when its Location Filter page opens. */
    @Test
    public void openingTheLocationFilterKeepsAnExcludedFolder() throws Exception
    {
        // The first non-system folder of the project, as the absolute location string the
        // definition stores.
        String folder = context.getProjectManager().getProjectResource().getNonSystemProjectFolderResources()[0].getAbsoluteLocation().toString();
        report.addExcludedLocation(folder);
        // Only the page is made and given the definition; nothing is clicked.
        SwingUtilities.invokeAndWait(() -> new NdDevLocationFilterReportConfigPage(context).setEditedResource(report));
        // The toString of the excluded locations must equal the folder itself, so the folder is
        // still excluded and is the only entry.
        assertEquals(folder, report.getExcludedLocations().toString());
    }

    /** A folder the user unchecks on the Location Filter page is excluded. */
    @Test
    public void uncheckingAFolderOnTheLocationFilterExcludesIt() throws Exception
    {
        String folder = context.getProjectManager().getProjectResource().getNonSystemProjectFolderResources()[0].getAbsoluteLocation().toString();
        SwingUtilities.invokeAndWait(() -> {
            // The panel is built over the project's non-system folders, and its tree's root holds
            // them as children.
            NdDevLocationFilterReportConfigPanel panel = new NdDevLocationFilterReportConfigPanel(context, context.getProjectManager().getProjectResource().getNonSystemProjectFolderResources());
            panel.setEditedResource(report);
            List<Component> all = new ArrayList<Component>();
            components(panel, all);
            for (Component c : all)
                if (c instanceof JTree) {
                    JTree tree = (JTree) c;
                    TreeCheckBoxCellEditor editor = (TreeCheckBoxCellEditor) tree.getCellEditor();
                    // Asks the check-box editor for its component for the root's first child
                    // (selected, not expanded, not a leaf, row 1); that component is the renderer
                    // clicked next.
                    editor.getTreeCellEditorComponent(tree, ((TriStateTreeNode) tree.getModel().getRoot()).getChildAt(0), true, false, false, 1);
                    // Clicking the renderer unchecks that folder, which the panel records as an
                    // excluded location.
                    editor.getRenderer().doClick();
                }
        });
        assertEquals(folder, report.getExcludedLocations().toString());
    }

    /**
     * Generate SRL Report's dialog, a new definition asked for and the title left empty: OK is
     * refused; with the title given, OK again makes the one definition.
     */
    @Test
    public void aReportRefusedForAnEmptyTitleMakesItsNewDefinitionOnce() throws Exception
    {
        // The count of project resources before the dialog, so the test can require exactly one
        // new definition.
        int before = rules.getResources().length;
        SwingUtilities.invokeAndWait(() -> {
            // The temporary directory is passed as the dialog's location argument.
            NdStaticReportGenerationDialog dialog = new NdStaticReportGenerationDialog(new JFrame(), "", context, System.getProperty("java.io.tmpdir"));
            List<Component> all = new ArrayList<Component>();
            components(dialog, all);
            List<JRadioButton> choices = new ArrayList<JRadioButton>();
            List<JTextField> fields = new ArrayList<JTextField>();
            // Only components of exactly class JTextField are kept, so subclasses of JTextField
            // are not counted among the fields.
            for (Component c : all)
                if (c instanceof JRadioButton)
                    choices.add((JRadioButton) c);
                else if (c.getClass() == JTextField.class)
                    fields.add((JTextField) c);
            // The second radio button chooses to make a new definition.
            choices.get(1).doClick();
            // The title is the field above the location, the last one.
            JTextField title = fields.get(fields.size() - 2);
            title.setText("");
            // With an empty title OK is refused; the refusal shows one message, which the factory
            // records and cancels.
            dialog.requestClose(AbstractButtonDialog.OK_BUTTON);
            title.setText("Loans");
            // With the title given, the second OK makes the definition, so the project gains
            // exactly one resource.
            dialog.requestClose(AbstractButtonDialog.OK_BUTTON);
        });
        assertEquals(1, messages.size());
        assertEquals(before + 1, rules.getResources().length);
    }

    /**
     * Depth-first, parent before children: adds every descendant of the container to the list,
     * including containers themselves.
     */
    private static void components(Container c, List<Component> all)
    {
        for (Component child : c.getComponents())
        {
            all.add(child);
            if (child instanceof Container)
                components((Container) child, all);
        }
    }

    /**
     * Depth-first search for the first AbstractButton with the given component name; a subtree
     * that holds the name is searched a second time to return the match, and null means none was
     * found.
     */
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
