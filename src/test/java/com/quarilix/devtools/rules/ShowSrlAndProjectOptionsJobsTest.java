package com.quarilix.devtools.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.ui.ListItem;
import com.quarilix.engines.rules.NdExecutionModeOptions;
import com.quarilix.engines.rules.NdProjectAttributes;
import com.quarilix.engines.rules.NdRuleBaseResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.deploy.ResourceDeployer;

/**
 * Behind the licence check, in a repository made from the shipped admin repository: New Event
 * Handler, New Reason Code List and New Object (what the commands make in the selected folder
 * Rules, given what the editors set), and the project options' pages with OK, each stored,
 * reopened in a new builder context, and the project's rule source (Show SRL).
 */
public class ShowSrlAndProjectOptionsJobsTest
{
    private final NdRomConnectionManager repository;
    private NdAdvisorBuilderContext context;

    public ShowSrlAndProjectOptionsJobsTest() throws Exception
    {
        repository = ShippedAdminRepository.newRepository();
    }

    /** A new builder context on /Loans/Loans whose commands run on its selected folder Rules; returns Rules. */
    private NdDevResource open() throws Exception
    {
        ProxyBuilderContext builder = new ProxyBuilderContext("getEditEvents", "getCheckManager", "getSelectionManager", "getTaskManager",
                "getFlowResources", "getResourceChangeHandler", "getRecentProjectEvents", "getInstallManager", "getQueryManager")
                // the editor manager's editors are behind the licence: it only tells the resource manager of each change, as it does first
                .with("getTreeModel", c -> {
                    EditorManager editors = new EditorManager(c) {
                        public void onNdDevResourceEvent(ResourceEvent e)
                        {
                            if (e.getResource() != null)
                                c.getResources().handleResourceEvent(e);
                        }
                    };
                    c.getEditEvents().removeListener(editors);
                    return editors;
                });
        NdDevResource rules = builder.openSelected(repository, "/Loans/Loans");
        context = builder.context;
        return rules;
    }

    /** Adds a new resource of that kind at the end of the container, named, as an editor's table does. */
    private NdDevResource add(NdDevResource container, Class<?> kind, String name) throws Exception
    {
        NdDevResource added = context.getResources().createResource(kind);
        container.insertResourceAt(added, container.getResources().length);
        added.setName(name);
        return added;
    }

    /** Sets the fields as the editor commits them, each told to the builder. */
    private void set(NdDevResource resource, Object... fieldsAndValues)
    {
        for (int i = 0; i < fieldsAndValues.length; i += 2)
        {
            NdDevTextResourceField field = (NdDevTextResourceField) fieldsAndValues[i];
            NdTextContent old = field.getFieldValue(resource);
            field.setFieldValue(resource, new NdTextContent((String) fieldsAndValues[i + 1]));
            context.getResourceEvents().fireFieldEvent(this, resource, field, old, field.getFieldValue(resource));
        }
    }

    /**
     * Two event rules on Loan (one on a change of its amount, one on its creation), the reason-code
     * list Refusals with three codes and their messages, and the objects smallLoan, with its own
     * property note, and bigLoan: the rule source holds each trigger, each code with its message and
     * the property note.
     */
    @Test
    public void eventTriggersReasonCodesAndAnObjectsOwnPropertiesAreInTheRuleSource() throws Exception
    {
        NdDevResource rules = open();
        NdDevSrlEntitiesCommands commands = (NdDevSrlEntitiesCommands) context.getCommandManager().getResourceListCommands();
        String[][] handlers = { { "onAmountChange", "IsChanged", "amount", "print(\"changed\");" }, { "onLoanCreated", "IsCreated", "", "print(\"created\");" } };
        for (String[] h : handlers)
            set(ProxyBuilderContext.create(commands.getSixthCommand(), rules, h[0]), NdDevEventHandlerResource.CLASS_NAME_FIELD, "Loan",
                    NdDevEventHandlerResource.EVENT_TYPE_FIELD, h[1], NdDevEventHandlerResource.NAME_FIELD, h[2], NdDevEventHandlerResource.BODY_FIELD, h[3]);
        NdDevResource refusals = ProxyBuilderContext.create(commands.getEleventhCommand(), rules, "Refusals");
        String[][] codes = { { "LowIncome", "R01", "Income below the minimum" }, { "BadHistory", "R02", "Payments \"missed\"" }, { "TooYoung", "R03", "Under 18" } };
        for (String[] c : codes)
            set(add(refusals, NdDevReasonCodeResource.class, c[0]), NdDevReasonCodeResource.codeField, c[1], NdDevReasonCodeResource.messageField, c[2]);
        NdDevResource smallLoan = ProxyBuilderContext.create(commands.getNinthCommand(), rules, "smallLoan");
        set(smallLoan, NdDevSrlResource.TYPE_FIELD, "Loan", NdDevStructuredResource.initializerField, "amount = 500;");
        set(add(smallLoan, NdDevSrlPropertyResource.class, "note"), NdDevSrlResource.TYPE_FIELD, "string");
        set(ProxyBuilderContext.create(commands.getNinthCommand(), rules, "bigLoan"), NdDevSrlResource.TYPE_FIELD, "Loan");
        for (NdDevResource entity : rules.getResources())
            context.getResources().saveResource(entity);

        open();
        assertEquals("event handler onAmountChange whenever a Loan.amount IsChanged is {\nprint(\"changed\");\n}\n"
                + "event handler onLoanCreated whenever a Loan IsCreated is {\nprint(\"created\");\n}\n"
                + "reason code list Refusals is {\nLowIncome is \"R01\" with message \"Income below the minimum\".\n"
                + "BadHistory is \"R02\" with message \"Payments \\\"missed\\\"\".\nTooYoung is \"R03\" with message \"Under 18\".\n}\n"
                + "smallLoan is a Loan with {\nnote is a string.\n} initially amount = 500;.\n"
                + "bigLoan is a Loan.\n",
                ((NdRuleBaseResource) new ResourceDeployer(null, null).getRuleBase((NdPromRulesProject) context.getProjectManager().getProjectResource()
                        .getPromProject()).getResources()[0]).getText());
    }

    /**
     * New Event Handler: the new event rule shows its entry management properties, and its entity
     * content management properties stay unchecked, as its editor's group reads them.
     */
    @Test
    public void aNewEventHandlerShowsEntryManagementPropertiesWithContentOnesUnchecked() throws Exception
    {
        NdDevResource rules = open();
        NdDevEventHandlerResource handler = (NdDevEventHandlerResource) ProxyBuilderContext.create(
                ((NdDevSrlEntitiesCommands) context.getCommandManager().getResourceListCommands()).getSixthCommand(), rules, "onLoan");
        assertEquals("true false", handler.isEntryManagementPropertiesVisible() + " " + NdDevEventHandlerResource.MANAGEMENT_PROPERTIES_GROUP.isChecked(handler));
    }

    /**
     * On a new project whose language is a saved default (English, no country), garbage collection
     * Manual, make-alive Always, the optimizations of the agenda and of discarding rules that do
     * nothing turned off (a new project has them), compiled execution by default with compiled SRL
     * classes, the mapping currency EUR and localized numbers, chosen on the project options' pages
     * and applied with OK, are the project's after Save All and reopening; the class-path page,
     * which the dialog shows first, loads too.
     */
    @Test
    public void projectOptionsSurviveSaveAllAndReopening() throws Exception
    {
        open();
        NdDevProjectResource project = context.getProjectManager().getProjectResource();
        context.getProperties().setProperty("projectLanguage", "en");
        new NdDevProjectSupport(context).applyAttributes(project.getProjectAttributes2());
        NdDevProjectLocaleOptions locale = new NdDevProjectLocaleOptions(context);
        locale.setInitialized(true);
        NdDevProjectOptions[] pages = { new NdDevProjectClasspathOptions(context), locale, new NdDevProjectGcOptions(context),
                new NdDevProjectOptimOptions(context), new NdDevProjectExecutionModeOptions(context) };
        for (NdDevProjectOptions page : pages)
            page.setResource(project);
        SwingUtilities.invokeAndWait(() -> Arrays.stream(pages).forEach(NdDevProjectOptions::getOptionsComponent));
        // the Locale page loads its lists on threads of its own, then shows the project's values
        JComboBox<?> currencies = find((Container) locale.getOptionsComponent(), JComboBox.class).get(1);
        for (long end = System.currentTimeMillis() + 30000; !currencies.isEnabled() || currencies.getItemCount() < 2; Thread.sleep(100))
            assertTrue("the Locale page loads", System.currentTimeMillis() < end);
        SwingUtilities.invokeAndWait(() -> {
            for (NdDevProjectOptions page : pages)
            {
                for (String caption : new String[] { "ManualCaption", "AlwaysMakeAliveCaption", "AgendaOptimCaption", "DiscardNOPRulesCaption", "UseLocalizedNumbersCaption" })
                    click((Container) page.getOptionsComponent(), NdStrings.get(caption));
                click((Container) page.getOptionsComponent(), NdStrings.format("UseCompiledExecutionModeByDefault", NdDevRulesetResource.reteContent.toString()));
                choose((Container) page.getOptionsComponent(), "compiled");
                choose((Container) page.getOptionsComponent(), "EUR (");
            }
            assertTrue(OptionsDialog.applyOptions(context, pages, this));
        });
        context.getProjectManager().saveAll();

        open();
        NdProjectAttributes attributes = context.getProjectManager().getProjectResource().getProjectAttributes2();
        NdExecutionModeOptions modes = attributes.getExecutionModeOptions();
        assertEquals("1 4 18 true compiled en EUR true", attributes.getGarbageCollectionLevel() + " " + attributes.getNativeImperativeOptions() + " "
                + attributes.getEngineOptimizations() + " " + modes.getUseCompiledExecutionModeByDefault() + " " + modes.getSRLClassDefaultExecutionMode() + " "
                + attributes.getLanguageName() + " " + attributes.getMappingCurrencyName() + " " + attributes.getUsesLocalizedNumbers());
    }

    /**
     * The Locale page of a new project (English, no country), nobody touching it: once its lists
     * are in, it still shows the currency it showed first and is not marked edited, so OK stores no
     * mapping currency.
     */
    @Test
    public void anUntouchedLocalePageKeepsItsCurrencyAndStoresNone() throws Exception
    {
        open();
        NdDevProjectResource project = context.getProjectManager().getProjectResource();
        context.getProperties().setProperty("projectLanguage", "en");
        new NdDevProjectSupport(context).applyAttributes(project.getProjectAttributes2());
        NdDevProjectLocaleOptions locale = new NdDevProjectLocaleOptions(context);
        locale.setInitialized(true);
        locale.setResource(project);
        Object[] first = new Object[1];
        SwingUtilities.invokeAndWait(() -> find((Container) locale.getOptionsComponent(), JComboBox.class).get(1)
                .addPropertyChangeListener("model", e -> first[0] = ((ComboBoxModel<?>) e.getOldValue()).getSelectedItem()));
        JComboBox<?> currencies = find((Container) locale.getOptionsComponent(), JComboBox.class).get(1);
        for (long end = System.currentTimeMillis() + 30000; !currencies.isEnabled() || currencies.getItemCount() < 2; Thread.sleep(100))
            assertTrue("the Locale page loads", System.currentTimeMillis() < end);
        SwingUtilities.invokeAndWait(() -> assertTrue(OptionsDialog.applyOptions(context, new NdDevProjectOptions[] { locale }, this)));
        assertEquals(first[0] + " false null", currencies.getSelectedItem() + " " + locale.isValidated() + " "
                + project.getProjectAttributes2().getMappingCurrencyName());
    }

    /**
     * A project storing YUM, whose numeric code CSD has too (as XCG has ANG's): the Locale page
     * lists each available currency of a numeric code once, YUM among them; "use localized
     * numbers" ticked, OK keeps YUM stored.
     */
    @Test
    public void theLocalePageListsEachCurrencyOnceAndKeepsTheStoredOne() throws Exception
    {
        open();
        NdDevProjectResource project = context.getProjectManager().getProjectResource();
        project.getProjectAttributes2().setMappingCurrencyName("YUM");
        NdDevProjectLocaleOptions locale = new NdDevProjectLocaleOptions(context);
        locale.setInitialized(true);
        locale.setResource(project);
        JComboBox<?> currencies = find((Container) locale.getOptionsComponent(), JComboBox.class).get(1);
        for (long end = System.currentTimeMillis() + 30000; !currencies.isEnabled() || currencies.getItemCount() < 2; Thread.sleep(100))
            assertTrue("the Locale page loads", System.currentTimeMillis() < end);
        List<String> listed = new ArrayList<String>();
        for (int i = 0; i < currencies.getItemCount(); i++)
            listed.add(currencies.getItemAt(i).toString().substring(0, 3));
        SwingUtilities.invokeAndWait(() -> {
            click((Container) locale.getOptionsComponent(), NdStrings.get("UseLocalizedNumbersCaption"));
            assertTrue(OptionsDialog.applyOptions(context, new NdDevProjectOptions[] { locale }, this));
        });
        assertEquals(Currency.getAvailableCurrencies().stream().filter(c -> c.getNumericCode() > 0).map(Currency::getCurrencyCode).sorted()
                .collect(Collectors.toList()) + " YUM", listed + " " + project.getProjectAttributes2().getMappingCurrencyName());
    }

    /**
     * A preference page shown for one project, Manual clicked but not applied, then shown for
     * another project, as the host IDE asks for it: it shows that project's values, and OK stores
     * none of the first one's there.
     */
    @Test
    public void aPageShownForAnotherProjectKeepsNoEditOfTheFirst() throws Exception
    {
        open();
        NdDevProjectGcOptions page = new NdDevProjectGcOptions(context);
        NdDevProjectResource first = context.getProjectManager().getProjectResource();
        SwingUtilities.invokeAndWait(() -> click((Container) page.getComponentFor(first), NdStrings.get("ManualCaption")));
        open();
        NdDevProjectResource other = context.getProjectManager().getProjectResource();
        int level = other.getProjectAttributes2().getGarbageCollectionLevel();
        SwingUtilities.invokeAndWait(() -> {
            page.getComponentFor(other);
            assertTrue(OptionsDialog.applyOptions(context, new NdDevProjectOptions[] { page }, this));
        });
        assertEquals(level, other.getProjectAttributes2().getGarbageCollectionLevel());
    }

    /** Move Up on the class-path page, then Cancel: the project's class path is as it was. */
    @Test
    public void cancelLeavesTheClassPathAsItWas() throws Exception
    {
        open();
        NdDevProjectResource project = context.getProjectManager().getProjectResource();
        project.getProjectAttributes2().setAdditionalClasspathEntries(new String[] { "a.jar", "b.jar" });
        NdDevProjectClasspathOptions page = new NdDevProjectClasspathOptions(context);
        page.setResource(project);
        SwingUtilities.invokeAndWait(() -> {
            Container c = (Container) page.getOptionsComponent();
            find(c, JTable.class).get(0).setRowSelectionInterval(1, 1);
            click(c, NdStrings.get("ClassPathMoveUpButtonLabel"));
        });
        assertEquals("[a.jar, b.jar]", Arrays.toString(project.getProjectAttributes2().getAdditionalClasspathEntries()));
    }

    /** The components of that kind in the component, in order. */
    private static <T> List<T> find(Container c, Class<T> kind)
    {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents())
            if (kind.isInstance(child))
                found.add(kind.cast(child));
            else if (child instanceof Container)
                found.addAll(find((Container) child, kind));
        return found;
    }

    /** Chooses, in each combo of the component, the item whose value starts with that text, if it offers one. */
    private static void choose(Container c, String value)
    {
        for (JComboBox<?> combo : find(c, JComboBox.class))
            for (int i = 0; i < combo.getModel().getSize(); i++)
            {
                Object item = combo.getModel().getElementAt(i);
                if (String.valueOf(item instanceof ListItem ? ((ListItem) item).getItemValue() : item).startsWith(value))
                    combo.setSelectedItem(item);
            }
    }

    /** Clicks the button of that caption in the component, if it holds one. */
    private static void click(Container c, String caption)
    {
        for (AbstractButton button : find(c, AbstractButton.class))
            if (caption.equals(button.getText()))
                button.doClick();
    }
}
