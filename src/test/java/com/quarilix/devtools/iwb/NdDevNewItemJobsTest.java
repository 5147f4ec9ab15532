package com.quarilix.devtools.iwb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import com.quarilix.devtools.aai.NdDevAAICommands;
import com.quarilix.devtools.aai.NdSrlInterfaceManager;
import com.quarilix.devtools.base.DevResourceEditorBase.ResourceEditorPanel;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandButton2;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.deploygen.NdDevDeployCommands;
import com.quarilix.devtools.deploygen.NdDevRuleServiceDefinitionResource;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.dialogs.TemplateNameDialog;
import com.quarilix.devtools.iwag.NdWebAppGeneratorCommands;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;
import com.quarilix.devtools.mp.ManagementPropertyOrganizer;
import com.quarilix.devtools.mp.ManagementPropertyOrganizerJobTest;
import com.quarilix.devtools.reports.NdDevRuleServiceReportConfigResource;
import com.quarilix.devtools.reports.NdReportCommands;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.CustomProviderItem;
import com.quarilix.devtools.rules.DevToolsAdvisorBuilder;
import com.quarilix.devtools.rules.EditorManager;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevFocusEventChannel;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevProviderResource;
import com.quarilix.devtools.rules.NdDevProviderSingleArgumentResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevSrlTemplateResource;
import com.quarilix.devtools.rules.ProxyBuilderContext;
import com.quarilix.devtools.rules.ResourceCellEditor;
import com.quarilix.devtools.rules.ResourceEvent;
import com.quarilix.devtools.rules.RuleSourceTextArea;
import com.quarilix.devtools.rules.ShippedAdminRepository;
import com.quarilix.devtools.text.TextOperatorEditor;
import com.quarilix.devtools.ui.IconEntry;
import com.quarilix.ide.text.LocalizationOperator;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ide.text.ParameterMap;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.engine.NdConstrainedListProvider;
import com.quarilix.template.metaphor.util.text.AttributeKeyed;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomConstants;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.impl.NdDefaultRomManagementPropertiesManager;
import com.quarilix.util.NdSystemProperties;

/**
 * The Project menu's New Template, New Provider, deployment, RMA, report and question group jobs, and the Edit menu's
 * commands in a modal editor dialog and on a name field, run through their commands in a builder context over a memory repository with the folder Rules selected;
 * what they make is stored and reopened in a new context; New Folder and New Management Property on a plain file repository,
 * reopened through a new connection. An exception the builder would show fails the test.
 */
public class NdDevNewItemJobsTest
{
    private final NdRomConnectionManager repository;
    private final NdDevProjectResource project;
    private final NdAdvisorBuilderContext context;
    private final NdDevResource rules;

    public NdDevNewItemJobsTest() throws Exception
    {
        repository = NdDevMetaphorTemplateResourceTest.newRepository();
        project = open(repository);
        context = project.getResourceManager().getBuilderContext();
        rules = project.getResources()[0];
        context.getSelectionManager().selectResource(rules);
    }

    /**
     * NdDevMetaphorTemplateResourceTest.open, with the selection, edit events, deployer, project support, sessions, SRL interfaces
     * and the change handler, the focus tracker, the error list, dialogs, rule editors' text formatter, plug-ins and edit manager; the editor manager's editors
     * are behind the licence: it only tells the resource manager of each change, as it does first; the status bar, the main frame's, is left out.
     */
    private NdDevProjectResource open(NdRomConnectionManager m) throws Exception
    {
        return new ProxyBuilderContext("getEditEvents", "getCheckManager", "getSelectionManager", "getTextCache", "getProjectSupport", "getDeployer",
                "getQueryManager", "getSessionEvents", "getSessions", "getLogManager", "getFlowResources", "getResourceChangeHandler", "getPluginSupport",
                "getManagementProperties", "getErrors")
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
                }).with("getCacheManager", c -> new ResourceCellEditor(c) {}).with("getDialogs", c -> new NdDialogFactory("", null))
                .with("getFocusEvents", c -> new NdDevFocusEventChannel()).with("getTextFormatter", TextOperatorEditor::new)
                .with("getEditManager", NdDevInnovatorEditManager::new).with("getCommandManager", c -> new DevToolsAdvisorBuilder(c) {
                    public void showCommandEntry(CommandItem command) {}
                    public void resetView() {}
                }).open(m, "/Loans/Loans");
    }

    /** Runs the commands, stores what is in Rules and reopens it: the items of Rules, as resources of a new context. */
    private List<NdDevResource> runAndReopen(AbstractCommandAction... commands) throws Exception
    {
        for (AbstractCommandAction command : commands)
            command.executeCommand();
        for (NdDevResource r : rules.getResources())
            project.getResourceManager().saveResource(r);
        NdDevProjectResource reopened = open(repository);
        List<NdDevResource> items = new ArrayList<NdDevResource>();
        for (NdPromEntry entry : reopened.getPromProject().getAllDirectories()[0].getEntries())
            items.add(reopened.getResourceManager().getResourceFactory().toResource((NdPromItem) entry));
        return items;
    }

    private static String kinds(List<NdDevResource> items)
    {
        StringBuilder b = new StringBuilder();
        for (NdDevResource r : items)
            b.append(r.getName()).append(':').append(r.getClass().getSimpleName()).append(' ');
        return b.toString().trim();
    }

    @Test
    public void newClassEnumerationAndPatternTemplatesHoldTheirEntityThroughStoreAndReopen() throws Exception
    {
        NdDevInnovatorEntitiesCommands commands = (NdDevInnovatorEntitiesCommands) context.getCommandManager().getInnovatorEntitiesCommands();
        for (int type : new int[] { 18, 19, 14 })
            commands.createEntityResource(NdDevSrlTemplateResource.class, null, type, 0, rules);
        StringBuilder entities = new StringBuilder();
        for (NdDevResource template : runAndReopen())
            entities.append(template.getResources()[0].getClass().getSimpleName()).append(' ');
        assertEquals("NdDevSrlClassResource NdDevSrlEnumerationResource NdDevPatternResource ", entities.toString());
    }

    @Test
    public void newRuleServiceDeploymentAndSystemDefinitionsAreStoredAndReopenWithWhatWasSet() throws Exception
    {
        NdDevDeployCommands commands = new NdDevDeployCommands(context);
        commands.getNewRuleServiceDefinitionCommand().executeCommand();
        ((NdDevRuleServiceDefinitionResource) rules.getResources()[0]).setRuleServiceNameContent(new NdTextContent("LoanService"));
        List<NdDevResource> items = runAndReopen(commands.getNewDeploymentDefinitionCommand(),
                commands.getNewSystemDefinitionCommand());
        assertEquals("RuleServiceDefinition1:NdDevRuleServiceDefinitionResource DeploymentDefinition1:NdDevDeploymentDefinitionResource"
                + " SystemDefinition1:NdDevSystemDefinitionResource", kinds(items));
        assertEquals("LoanService", ((NdDevRuleServiceDefinitionResource) items.get(0)).getRuleServiceNameContent().toString());
    }

    @Test
    public void newRmaAndReportDefinitionsAreStoredAndReopenWithWhatWasSet() throws Exception
    {
        new NdWebAppGeneratorCommands(context).rmaDefinitionCommand().executeCommand();
        new NdReportCommands(context).getNewRuleServiceReportDefinitionCommand().executeCommand();
        ((NdDevRuleServiceReportConfigResource) rules.getResources()[1]).setReportTitle(new NdTextContent("Loans report"));
        List<NdDevResource> items = runAndReopen();
        assertEquals("RMADefinition1:NdDevRMADefinitionResource RuleServiceReportDefinition1:NdDevRuleServiceReportConfigResource", kinds(items));
        assertEquals("Loans report", ((NdDevRuleServiceReportConfigResource) items.get(1)).getReportTitle().toString());
    }

    @Test
    public void newQuestionSetMakesAQuestionGroupInTheTargetFolder() throws Exception
    {
        assertEquals("questionGroup1:NdDevAAIQuestionGroupResource",
                kinds(runAndReopen(new NdDevAAICommands(context).getQuestionSetCommand())));
    }

    /**
     * Runs the command on the event thread and answers its dialog (New Provider's or New
     * Template's) as the user does, once it has the focus: picks the first entry of that title and
     * names it, or keeps the name proposed when the name is null, or closes the dialog when the
     * title is null.
     */
    private static void answerNewProvider(AbstractCommandAction command, String title, String name) throws Exception
    {
        FutureTask<Void> run = new FutureTask<Void>(command::executeCommand, null);
        SwingUtilities.invokeLater(run);
        TemplateNameDialog dialog = null;
        while (dialog == null && !run.isDone())
        {
            for (Window w : Window.getWindows())
                if (w instanceof TemplateNameDialog && w.isShowing())
                    dialog = (TemplateNameDialog) w;
            Thread.sleep(20);
        }
        if (dialog == null)
        {
            run.get();
            fail("New Provider showed no dialog");
        }
        // as a modal dialog does, it takes the focus before it is answered
        for (int i = 0; i < 250 && !dialog.isAncestorOf(KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner()); i++)
            Thread.sleep(20);
        TemplateNameDialog shown = dialog;
        SwingUtilities.invokeAndWait(() -> {
            JList<?> list = find(shown, JList.class);
            for (int i = list.getModel().getSize() - 1; i >= 0; i--)
                if (list.getModel().getElementAt(i) instanceof IconEntry && Objects.equals(title, ((IconEntry) list.getModel().getElementAt(i)).getTitle()))
                    list.setSelectedIndex(i);
            if (shown.getSelectedEntry() == null)
                shown.setVisible(false);
            else
            {
                if (name != null)
                    shown.setNameText(name);
                shown.getRootPane().getDefaultButton().doClick();
            }
        });
        // a name refused is told in a message box
        for (int i = 0; i < 1500 && !run.isDone(); i++, Thread.sleep(20))
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog && find((JDialog) w, JOptionPane.class) != null)
                {
                    SwingUtilities.invokeLater(w::dispose);
                    fail("New Provider refused: " + find((JDialog) w, JOptionPane.class).getMessage());
                }
        run.get(30, TimeUnit.SECONDS);
        if (title != null && shown.getSelectedEntry() == null)
            fail("New Provider offers no " + title);
    }

    private static <T> T find(Container container, Class<T> kind)
    {
        for (Component c : container.getComponents())
        {
            if (kind.isInstance(c))
                return kind.cast(c);
            T inside = c instanceof Container ? find((Container) c, kind) : null;
            if (inside != null)
                return inside;
        }
        return null;
    }

    @Test
    public void newProviderMakesAProviderOfTheChosenKindWithItsClassOrACustomOne() throws Exception
    {
        AbstractCommandAction newProvider = context.getCommandManager().getInnovatorEntitiesCommands().getNewProviderCommand();
        answerNewProvider(newProvider, null, null);
        assertEquals(0, rules.getResources().length);
        answerNewProvider(newProvider, "Boolean provider", "Approved");
        answerNewProvider(newProvider, "String provider", "Label");
        answerNewProvider(newProvider, "Value list provider", "Grades");
        // the provider editor: its New command of the repeated argument adds an element at the end (NdDevNewResourceCommand),
        // and each row's value field takes a value
        NdDevProviderResource grades = (NdDevProviderResource) rules.getResources()[2];
        for (String grade : new String[] { "A", "B" })
        {
            NdDevProviderSingleArgumentResource element = new NdDevProviderSingleArgumentResource(context.getResources(), grades.getArgumentDescriptors2()[0]);
            grades.addResource(element);
            context.getResourceEvents().fireFlagEvent(this, element, false);
            enterValue(element, grade);
        }
        enterValue(grades.getSingleValueArguments()[0], "B");
        // the first kind that the tree has no class for: Date
        answerNewProvider(newProvider, CustomProviderItem.CUSTOM_PROVIDER_LABEL, "Due");
        StringBuilder made = new StringBuilder();
        for (NdDevResource r : runAndReopen(context.getCommandManager().getRepositoryFileCommands().getSaveAllEntitiesCommand()))
            made.append(r.getName()).append(':').append(((NdDevProviderResource) r).getPromProvider().getType())
                    .append(':').append(((NdDevProviderResource) r).getProviderName()).append(' ');
        assertEquals("Approved:101:com.quarilix.template.engine.provider.NdBooleanProvider"
                + " Label:109:com.quarilix.template.engine.provider.NdStringProvider"
                + " Grades:147:com.quarilix.template.engine.provider.NdListProvider Due:102: ", made.toString());
        grades = (NdDevProviderResource) open(repository).getResources()[0].getResources()[2];
        NdConstrainedListProvider values = (NdConstrainedListProvider) grades.getProviderInstance();
        assertEquals("[A, B] B", Arrays.toString(values.listValues(null)) + " " + values.getDefaultValue(null));
        assertEquals("[element:A, element:B] [default:B]", Arrays.toString(labels(grades.getMultipleValueArguments())) + " "
                + Arrays.toString(labels(grades.getSingleValueArguments())));
    }

    private static String[] labels(NdDevResource[] arguments)
    {
        return Arrays.stream(arguments).map(NdDevResource::getLabel).toArray(String[]::new);
    }

    /** Writes the value as the argument's value field does, and tells the builder, as the field's validation does. */
    private void enterValue(NdDevResource argument, String value)
    {
        NdTextContent old = NdDevProviderSingleArgumentResource.VALUE_FIELD.getFieldValue(argument);
        NdDevProviderSingleArgumentResource.VALUE_FIELD.setFieldValue(argument, new NdTextContent(value));
        context.getResourceEvents().fireFieldEvent(this, argument, NdDevProviderSingleArgumentResource.VALUE_FIELD, old, new NdTextContent(value));
    }

    /** The provider editor's class picker on a custom provider: the arguments offered are those of the class chosen last. */
    @Test
    public void aCustomProviderOffersTheArgumentsOfTheClassChosenLast() throws Exception
    {
        NdDevProviderResource due = (NdDevProviderResource) ((NdDevInnovatorEntitiesCommands) context.getCommandManager().getInnovatorEntitiesCommands())
                .createEntityResource(NdDevProviderResource.class, null, 102, 0, rules);
        due.setProviderName2("NdStringProvider");
        assertEquals("default", due.getArgumentDescriptors2()[0].getName());
        due.setProviderName2("NdListProvider");
        assertEquals("element", due.getArgumentDescriptors2()[0].getName());
    }

    /** Each opened twice: the second time, the same entry gets a free name. */
    @Test
    public void newTemplateAndNewProviderTakeTheNamesTheyPropose() throws Exception
    {
        for (int i = 0; i < 2; i++)
        {
            answerNewProvider(context.getCommandManager().getInnovatorEntitiesCommands().getNewTemplateCommand(), "Class Template", null);
            answerNewProvider(context.getCommandManager().getInnovatorEntitiesCommands().getNewProviderCommand(), "Boolean provider", null);
        }
        assertEquals("Class_Template:NdDevSrlTemplateResource Boolean_provider:NdDevProviderResource"
                + " Class_Template1:NdDevSrlTemplateResource Boolean_provider1:NdDevProviderResource", kinds(runAndReopen()));
    }

    /**
     * With the second folder Archive selected, New Template and New Provider make their items in
     * Archive, not in the root folder Rules, though their dialog took the focus (as a modal dialog does).
     */
    @Test
    public void newTemplateAndNewProviderMakeTheirItemsInTheSelectedFolderPastTheirDialogsFocus() throws Exception
    {
        ((NdRomVersioningDirectory) repository.getConnectionContext().getRoot().lookupEntry(NdLocationFactory.createLocation("/Loans"))).createDirectory("Archive", true);
        project.addProjectFolderReference(NdLocationFactory.createLocation("/Loans/Archive"));
        NdDevResource archive = project.getResources(NdDevProjectFolderResource.class)[1];
        context.getSelectionManager().selectResource(archive);
        answerNewProvider(context.getCommandManager().getInnovatorEntitiesCommands().getNewTemplateCommand(), "Class Template", null);
        answerNewProvider(context.getCommandManager().getInnovatorEntitiesCommands().getNewProviderCommand(), "Boolean provider", null);
        assertEquals("Archive: Class_Template Boolean_provider, Rules:", archive.getName() + ":" + names(archive) + ", " + rules.getName() + ":" + names(rules));
    }

    private static String names(NdDevResource folder)
    {
        return Arrays.stream(folder.getResources()).map(r -> " " + r.getName()).collect(Collectors.joining());
    }

    /**
     * With "amount" selected in a rule editor of the main frame, the builder's modal editor dialog
     * (EditorManager.showEditorPanel) shows another rule editor, where "limit" is selected: the
     * Edit menu's Cut cuts "limit" there, and leaves the editor behind the dialog alone.
     */
    @Test
    public void theEditCommandsActOnTheEditorOfTheModalEditorDialog() throws Exception
    {
        RuleSourceTextArea[] rule = new RuleSourceTextArea[2];
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < 2; i++)
                rule[i] = new RuleSourceTextArea(context);
            rule[0].setText("if amount > 1000 then fee = 5;");
            rule[1].setText("if limit > 0 then fee = 1;");
            frame.add(rule[0]);
            frame.pack();
            frame.setVisible(true);
            rule[0].requestFocusInWindow();
            rule[0].select(3, 9);
        });
        try
        {
            focus(rule[0]);
            class Panel extends JPanel implements ResourceEditorPanel
            {
                public void setEditedResource(NdDevResource resource)
                {
                }
            }
            Panel panel = new Panel();
            panel.add(rule[1]);
            FutureTask<Void> run = new FutureTask<Void>(() -> context.getTreeModel().showEditorPanel(frame, rules, panel, "r2", null), null);
            SwingUtilities.invokeLater(run);
            for (int i = 0; i < 250 && !rule[1].isShowing(); i++)
                Thread.sleep(20);
            SwingUtilities.invokeAndWait(rule[1]::requestFocusInWindow);
            focus(rule[1]);
            SwingUtilities.invokeAndWait(() -> {
                rule[1].select(3, 8);
                AbstractCommandAction cut = context.getCommandManager().getRuleDesignCommands().getCutCommand();
                cut.updateState();
                cut.executeCommand();
                SwingUtilities.getWindowAncestor(rule[1]).dispose();
            });
            run.get(30, TimeUnit.SECONDS);
            assertEquals("if amount > 1000 then fee = 5; | if  > 0 then fee = 1;", rule[0].getText() + " | " + rule[1].getText());
        }
        finally
        {
            frame.dispose();
        }
    }

    /**
     * With the focus in a rule body of the main frame, the edit manager's 'ConditionalBlock' dialog
     * (editTextAttributesModally): its tool bar's Copy, clicked, copies the condition's selection, and
     * Insert [content] and Insert [join] put their tags into the condition typed there, not into the
     * body behind the dialog.
     */
    @Test
    public void theModalTextEditorsToolBarInsertsIntoItsCondition() throws Exception
    {
        RuleSourceTextArea body = new RuleSourceTextArea(context);
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            body.setText("if amount > 1000 then fee = 5;");
            frame.add(body);
            frame.pack();
            frame.setVisible(true);
            body.requestFocusInWindow();
        });
        try
        {
            focus(body);
            FutureTask<Boolean> run = new FutureTask<Boolean>(() -> context.getEditManager().editTextAttributesModally(3, new ParameterMap(), body));
            SwingUtilities.invokeLater(run);
            JDialog[] dialog = new JDialog[1];
            for (int i = 0; i < 250 && dialog[0] == null; i++, Thread.sleep(20))
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing())
                        dialog[0] = (JDialog) w;
            RuleSourceTextArea condition = find(dialog[0], RuleSourceTextArea.class);
            SwingUtilities.invokeAndWait(condition::requestFocusInWindow);
            focus(condition);
            Component[] buttons = find(dialog[0], CommandToolBar.class).getComponents();
            CommandButton2 copy = (CommandButton2) Arrays.stream(buttons).filter(b -> "Copy".equals(b.getName())).findFirst().get();
            SwingUtilities.invokeAndWait(() -> {
                condition.replaceSelection("ok");
                condition.selectAll();
                context.getTreeModel().getClipboard().setContents(new StringSelection("old"), null);
                ((AbstractCommandAction) copy.getCommand()).updateState();
            });
            // the tool bar's Copy clicked with the mouse, the focus free to move between press and release
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
            {
                SwingUtilities.invokeAndWait(() -> copy.dispatchEvent(new MouseEvent(copy, id, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
                Thread.sleep(200);
            }
            assertEquals("ok", context.getTreeModel().getClipboard().getData(DataFlavor.stringFlavor));
            SwingUtilities.invokeAndWait(() -> {
                condition.setCaretPosition(2);
                // the tool bar's last two buttons, after the edit commands
                for (Component button : Arrays.copyOfRange(buttons, buttons.length - 2, buttons.length))
                {
                    ((AbstractCommandAction) ((CommandButton2) button).getCommand()).updateState();
                    ((CommandButton2) button).doClick();
                }
                dialog[0].dispose();
            });
            run.get(30, TimeUnit.SECONDS);
            assertEquals("ok [content[0,0]{}, content[0,0]{}] | []", condition.getText() + " " + Arrays.toString(condition.getContent().getEdits())
                    + " | " + Arrays.toString(body.getContent().getEdits()));
        }
        finally
        {
            frame.dispose();
        }
    }

    /** The Note dialog of a rule's operator that has no note yet: the note typed there, answered OK, is the operator's. */
    @Test
    public void theNoteDialogKeepsTheNoteTypedForAnOperatorWithoutOne() throws Exception
    {
        ParameterMap attributes = new ParameterMap();
        assertTrue(editAndOk(7, attributes, RuleSourceTextArea.class, "Check the limit first", true));
        assertEquals("Check the limit first", attributes.get(AttributeKeyed.NOTE));
    }

    /** The attributes dialog of any other operator: a value typed over, answered OK, is the operator's. */
    @Test
    public void theAttributesDialogKeepsTheValueTypedThere() throws Exception
    {
        ParameterMap attributes = new ParameterMap();
        attributes.put("width", new NdTextContent("10"));
        assertTrue(editAndOk(6, attributes, NdDevEditorTextField.class, "12", true));
        assertEquals("12", ((NdTextContent) attributes.get("width")).getText());
    }

    /** The same dialog closed by its window's close control after typing: the operator keeps its value, as with Cancel. */
    @Test
    public void theAttributesDialogClosedByItsWindowKeepsTheOldValue() throws Exception
    {
        ParameterMap attributes = new ParameterMap();
        attributes.put("width", new NdTextContent("10"));
        assertEquals(false, editAndOk(6, attributes, NdDevEditorTextField.class, "12", false));
        assertEquals("10", ((NdTextContent) attributes.get("width")).getText());
    }

    /** The localization dialog, from a rule body while no editor is open: the bundle typed there, answered OK, is the operator's. */
    @Test
    public void theLocalizationDialogWithoutAnOpenEditorKeepsTheBundleTypedThere() throws Exception
    {
        ParameterMap attributes = new ParameterMap();
        NdSystemProperties.setLocalizationCommandsEnabled(true);
        try
        {
            assertTrue(editAndOk(2, attributes, JTextField.class, "LoanStrings", true));
        }
        finally
        {
            NdSystemProperties.setLocalizationCommandsEnabled(false);
        }
        // the bundle as the operator, and the dialog opened on it again, read it
        assertEquals("LoanStrings", LocalizationOperator.getBundleName(attributes));
    }

    /** editTextAttributesModally from a rule body, as the rule editor calls it: the text typed into its dialog's first field of the kind, then OK, or else the window closed. */
    private boolean editAndOk(int operator, ParameterMap attributes, Class<? extends JTextComponent> kind, String text, boolean ok) throws Exception
    {
        RuleSourceTextArea body = new RuleSourceTextArea(context);
        FutureTask<Boolean> run = new FutureTask<Boolean>(() -> context.getEditManager().editTextAttributesModally(operator, attributes, body));
        SwingUtilities.invokeLater(run);
        JDialog[] dialog = new JDialog[1];
        for (int i = 0; i < 250 && dialog[0] == null && !run.isDone(); i++, Thread.sleep(20))
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    dialog[0] = (JDialog) w;
        if (dialog[0] != null)
            SwingUtilities.invokeAndWait(() -> {
                find(dialog[0], kind).setText(text);
                // its OK clicked, or its title bar's close control
                if (ok)
                    find(dialog[0], JOptionPane.class).setValue(NdDialogFactory.ND_OK_OPTION);
                else
                    dialog[0].dispatchEvent(new WindowEvent(dialog[0], WindowEvent.WINDOW_CLOSING));
            });
        return run.get(30, TimeUnit.SECONDS);
    }

    private static void focus(Component c) throws InterruptedException
    {
        for (int i = 0; i < 250 && KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner() != c; i++)
            Thread.sleep(20);
    }

    /**
     * A provider's name field, shown twice as its editor shows it, leaves nothing to Undo; renamed
     * through the field (typed, then Enter), one Undo gives the old name back.
     */
    @Test
    public void showingANameFieldLeavesNoUndoStepAndOneUndoTakesBackARename() throws Exception
    {
        NdDevResource approved = ((NdDevInnovatorEntitiesCommands) context.getCommandManager().getInnovatorEntitiesCommands())
                .createEntityResource(NdDevProviderResource.class, "com.quarilix.template.engine.provider.NdBooleanProvider", 101, 0, rules);
        approved.setName("Approved");
        context.getSelectionManager().selectResource(approved);
        NdDevEditorTextField name = new NdDevEditorTextField(context, NdDevResource.FIELD_NAME);
        name.setEditedResource(approved);
        name.setEditedResource(approved);
        AbstractCommandAction undo = context.getCommandManager().getRuleDesignCommands().getUndoCommand();
        undo.updateState();
        assertEquals(false, undo.isEnabled());
        name.selectAll();
        name.replaceSelection("Accepted");
        name.validate2();
        assertEquals("Accepted", approved.getName());
        // another editor shows the renamed provider
        new NdDevEditorTextField(context, NdDevResource.FIELD_NAME).setEditedResource(approved);
        undo.updateState();
        undo.executeCommand();
        assertEquals("Approved", approved.getName());
    }

    /**
     * A provider made inside its template (the commands' createEntityResource with the template
     * as the parent, as the New Provider entry of the Integer kind gives it) types a value holder
     * of the template: reopened, the holder still names it and Generate Instance makes an
     * instance with the holder's element.
     */
    @Test
    public void aProviderInsideItsTemplateTypesItsHolderAfterReopen() throws Exception
    {
        NdDevInnovatorEntitiesCommands commands = (NdDevInnovatorEntitiesCommands) context.getCommandManager().getInnovatorEntitiesCommands();
        NdDevResource offer = commands.createEntityResource(NdDevSrlTemplateResource.class, null, 16, 0, rules);
        offer.setName("OfferTemplate");
        NdDevProviderResource age = (NdDevProviderResource) commands.createEntityResource(NdDevProviderResource.class,
                "com.quarilix.template.engine.provider.NdIntegerProvider", 104, 0, offer);
        age.setName("Age");
        context.getSelectionManager().selectResource(offer);
        commands.getCopyEntityCommand().executeCommand();
        NdDevInnovatorParameterResource holder = (NdDevInnovatorParameterResource) offer.getResources(NdDevInnovatorParameterResource.class)[0];
        holder.setName("age");
        holder.setTemplateReference2(age.getProviderReference());
        runAndReopen();

        NdDevProjectResource reopened = open(repository);
        NdDevSrlTemplateResource template = (NdDevSrlTemplateResource) reopened.getResources()[0].getResources(NdDevSrlTemplateResource.class)[0];
        NdDevResource type = ((NdDevInnovatorParameterResource) template.getResources(NdDevInnovatorParameterResource.class)[0]).getReferencedResource();
        assertEquals("Age", type == null ? null : type.getName());
        NdDevInnovatorInstanceFileResource offer1 = ((NdDevInnovatorEntitiesCommands) reopened.getResourceManager().getBuilderContext().getCommandManager()
                .getInnovatorEntitiesCommands()).generateInstance(template, (NdDevProjectFolderResource) reopened.getResources()[0], new NdTextContent("Offer1"));
        assertEquals("age", offer1.getInstance().getElements()[0].getName());
    }

    /**
     * Connects to the plain file repository in the folder; a new one is made first as the builder makes one (its /system
     * from the admin repository), with the project /Loans/Loans whose one folder is /Loans/Rules.
     */
    private static NdRomConnectionManager fileRepository(String folder, boolean create) throws Exception
    {
        NdFileRepositoryConnection c = new NdFileRepositoryConnection();
        c.setRepositoryFolder(folder);
        if (create)
        {
            ShippedAdminRepository.copy();
            NdRomFactory.createRepository(null, c);
        }
        NdRomConnectionManager m = NdRomFactory.newRepositoryConnectionManager(c);
        m.connect();
        if (create)
        {
            NdRomVersioningDirectory loans = (NdRomVersioningDirectory) m.getConnectionContext().getRoot().createDirectory("Loans", true);
            loans.createItem("Loans", "directory=/Loans/Rules\n", new NdRepositoryEntryAttribute[] {
                    new NdRepositoryEntryAttribute(NdRomProject.ITEM_TYPE_ATTRIBUTE, NdRomProject.PROJECT_ITEM_TYPE) }, true);
            loans.createDirectory("Rules", true);
        }
        return m;
    }

    /**
     * On a plain file repository, New Folder in Rules named ".", "..", ".x" and "a/b", each with a
     * New Ruleset in it, then Save All: reopened, Rules lists each folder under its name holding its
     * ruleset, and Rules and the project's folder Loans keep their names.
     */
    @Test
    public void newFolderNamedLikeTheStoresOwnNamesIsAFolderOfItsOwnThroughSaveAllAndReopen() throws Exception
    {
        String folder = Files.createTempDirectory("repository").toString();
        NdDevProjectResource shop = open(fileRepository(folder, true));
        NdAdvisorBuilderContext builder = shop.getResourceManager().getBuilderContext();
        NdDevResource rules = shop.getResources()[0];
        AbstractCommandAction newFolder = builder.getCommandManager().getInnovatorCommands().getTextCommand();
        AbstractCommandAction newRuleset = builder.getCommandManager().getResourceListCommands().getFifthCommand();
        String[] typed = { ".", "..", ".x", "a/b" };
        for (int i = 0; i < typed.length; i++)
        {
            String name = typed[i];
            builder.getSelectionManager().selectResource(rules);
            newFolder.updateState();
            assertTrue(newFolder.isEnabled());
            // its dialog, over the builder's main frame (a licensed window), answered: the OK's name check, then what the OK does
            assertEquals(0, builder.getNameManager().checkNameValidity(new NdTextContent(name), new NdDevProjectFolderResource(builder.getResources()), rules, true, false));
            builder.getRepositories().createFolderNamed((NdDevProjectFolderResource) rules, name);
            NdDevResource made = rules.getResources()[rules.getResources().length - 1];
            builder.getSelectionManager().selectResource(made);
            newRuleset.updateState();
            assertTrue(newRuleset.isEnabled());
            ProxyBuilderContext.create(newRuleset, made, "in" + i);
        }
        AbstractCommandAction saveAll = builder.getCommandManager().getRepositoryFileCommands().getSaveAllEntitiesCommand();
        saveAll.updateState();
        saveAll.executeCommand();

        // the project lists each of its folders, a folder's folders also under it
        NdRomConnectionManager m = fileRepository(folder, false);
        assertEquals("Rules: . .. .x a/b, .: in0, ..: in1, .x: in2, a/b: in3", Arrays.stream(open(m).getResources()).limit(5)
                .map(f -> f.getName() + ":" + names(f)).collect(Collectors.joining(", ")));
        assertEquals("Loans", ((NdRomVersioningDirectory) m.getConnectionContext().getRoot().lookupEntry(NdLocationFactory.createLocation("/Loans"))).getDisplayName());
    }

    /**
     * The organizer's New Management Property with the name left empty, its editor's OK, twice: each
     * is stored under a free name of its own and listed in Templates, as its folder is after a reopen.
     */
    @Test
    public void aNewManagementPropertyNamedEmptyIsStoredUnderAFreeName() throws Exception
    {
        String folder = Files.createTempDirectory("repository").toString();
        ManagementPropertyOrganizer organizer = ManagementPropertyOrganizerJobTest.addEntryProperty(fileRepository(folder, true), "");
        ManagementPropertyOrganizer.NewResourceCommand newProperty = (ManagementPropertyOrganizer.NewResourceCommand) organizer.getCommandMap().getCommand("NewMPT");
        newProperty.updateCommand();
        assertTrue(newProperty.isEnabled());
        newProperty.execute();
        assertEquals("[:_, :__2]", Arrays.toString(Arrays.stream(organizer.getTemplateFolder().getTemplates())
                .map(t -> t.getName() + ":" + t.getPromItem().getStorageName()).toArray()));
        NdPromDirectory templates = (NdPromDirectory) fileRepository(folder, false).getConnectionContext().getProjectFactory().createProject(NdRomConstants.SYSTEM_PROJECT_LOCATION)
                .lookupEntryByAbsoluteLocation(NdDefaultRomManagementPropertiesManager.TEMPLATES_LOCATION);
        assertEquals("[_, __2]", Arrays.toString(Arrays.stream(templates.getEntries()).map(NdPromEntry::getStorageName).toArray()));
    }
}
