package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevInnovatorEntitiesCommandsBase;
import com.quarilix.devtools.decgraph.NdDevDecGraphTemplateResource;
import com.quarilix.devtools.decgraph.DecGraphWizard;
import com.quarilix.devtools.dectable.NdDevDecTableTemplateResource;
import com.quarilix.devtools.dectable.DecTableWizard;
import com.quarilix.devtools.dectree.NdDevDecTreeTemplateResource;
import com.quarilix.devtools.dectree.DecisionTreeWizard;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.dialogs.TemplateNameDialog;
import com.quarilix.devtools.dialogs.OkCancelDialog;
import com.quarilix.devtools.flow.NdDevBlockResource;
import com.quarilix.devtools.flow.NdDevBlockTemplateResource;
import com.quarilix.devtools.flow.NdDevBranchTemplateResource;
import com.quarilix.devtools.flow.NdDevFlowTaskArgumentTemplateResource;
import com.quarilix.devtools.flow.NdDevFlowVariableTemplateResource;
import com.quarilix.devtools.flow.NdDevPlaceholderBlockResource;
import com.quarilix.devtools.flow.NdDevRuleflowBlockResource;
import com.quarilix.devtools.flow.NdDevRuleflowTemplateResource;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResource;
import com.quarilix.devtools.rules.NdDevExternalBomResource;
import com.quarilix.devtools.rules.NdDevExternalPropertyResource;
import com.quarilix.devtools.rules.NdDevGroupResource;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevProviderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevRomQueryTemplateResource;
import com.quarilix.devtools.rules.NdDevSrlResource;
import com.quarilix.devtools.rules.NdDevSrlTemplateResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.DevToolsAdvisorBuilder;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.AdvisorResourceDialogs;
import com.quarilix.devtools.rules.CustomProviderItem;
import com.quarilix.devtools.rules.DevTemplateEntry;
import com.quarilix.devtools.rules.TemplateEntry;
import com.quarilix.devtools.scoremodel.NdDevScoreModelTemplateResource;
import com.quarilix.devtools.scoremodel.ScoreModelWizard;
import com.quarilix.devtools.ui.IconEntry;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ide.util.NdParameterUIUtil;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.NdContentElement;
import com.quarilix.template.engine.NdDesignTemplateDescriptor;
import com.quarilix.template.engine.NdInstantiationRuntimeException;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.engine.ReferenceRebinder;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.objects.ContentBearingObject;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.Container;
import java.awt.Dimension;

/**
 * Each public get...Command method overrides the base accessor and returns one command object; the
 * inner command classes are non-static, so they call this object's managers, channels and helper
 * methods directly.
 */
public class NdDevInnovatorEntitiesCommands extends NdDevInnovatorEntitiesCommandsBase{

    /**
     * Starts false, so the decision-tree entry is left out of the decision tab and that tab's
     * array is sized one smaller; being static, the value is shared by every instance of this
     * class.
     */
    private static boolean decisionTreeEnabled = false;

    /**
     * Both dialogs are created on first use and reused afterwards. createTemplateResource reads
     * the name typed into one of them, so the dialog matching its isTemplate flag must already
     * exist when that method runs.
     */
    private TemplateNameDialog newTemplateDialog, newProviderDialog;

    /**
     * Each command field stays null until its getter first runs; the getter then creates the
     * command and registers it once, and later calls return the same object.
     */
    private DeriveTemplateCommand deriveTemplateCommand;
    private NewTemplateCommand newTemplateCommand;
    private NewProviderCommand newProviderCommand;
    private InnovatorEntitiesCommand innovatorEntitiesCommand;
    private NewValueHolderCommand newValueHolderCommand;
    private NewInstanceCommand newInstanceCommand;
    private GenerateInstanceFileCommand generateInstanceFileCommand;
    private JumpToTemplateCommand jumpToTemplateCommand;

    /**
     * The managers, channels and builder frame used throughout come from inherited getters that
     * work off this context.
     */
    public NdDevInnovatorEntitiesCommands(NdAdvisorBuilderContext builderContext) {
        super(builderContext);
    }

    /**
     * Null unless the entry is a DevTemplateEntry. Callers treat null as "nothing to create".
     */
    private Class getEntryClass(Object entry)
            throws ClassNotFoundException {
        Class entryClass = null;
        if (entry instanceof DevTemplateEntry) {
            // Class.forName throws ClassNotFoundException when the named resource class cannot be
            // loaded; the create helpers declare it and the commands wrap it.
            entryClass = Class.forName(((DevTemplateEntry) entry).getResourceClass());
        }
        return entryClass;
    }

    /**
     * Only CustomProviderItem entries carry a name, taken from getClassName. Any other entry
     * yields null, and createTemplateResource then skips setting a provider name.
     */
    private String getEntryName(Object entry) {
        String entryName = null;
        if (entry instanceof CustomProviderItem) {
            entryName = ((CustomProviderItem)entry).getClassName();
        }
        return entryName;
    }

    /**
     * Reads the variant of a DevTemplateEntry and falls back to 0 for any other entry. The value
     * reaches the resource factory as the type code.
     */
    private int getEntryCode(Object entry) {
        int entryType = 0;
        if (entry instanceof DevTemplateEntry) {
            entryType = ((DevTemplateEntry) entry).getVariant();
        }
        return entryType;
    }

    /**
     * Same pattern as getEntryCode, but for the flags, again 0 when the entry is not a
     * DevTemplateEntry. The value becomes the sub-type argument of createTemplateResourceOfType.
     */
    private int getEntrySubCode(Object entry) {
        int entrySubtype = 0;
        if (entry instanceof DevTemplateEntry) {
            entrySubtype = ((DevTemplateEntry) entry).getFlags();
        }
        return entrySubtype;
    }

    /**
     * Builds the decision-element tab. The array size follows both switches: 9 with decision trees
     * on or 8 with them off, minus one when decision graphs are off. With trees off and graphs on,
     * the 8 slots hold code, table, graph, event rule, function, rule, ruleset and score model.
     * With graphs also off, the graph entry is skipped and 7 slots are filled exactly.
     */
    private IconEntry[] createTemplateMenuItems()
    {
        NdPromTemplate mt = null;
        int size = decisionTreeEnabled ? 9 : 8;
        IconEntry[] iconEntries;
        // isDecisionGraphsEnabled is read again below when the array is filled. Both reads must
        // agree, or the array ends up one slot too small or with a trailing null.
        if (NdSystemProperties.isDecisionGraphsEnabled()) {
            iconEntries = new IconEntry[size];
        } else {
            iconEntries = new IconEntry[size - 1];
        }
        // i counts filled slots, so each conditional entry shifts every later entry down one
        // position.
        int i = 0;
        // The values after the resource class are passed to TemplateEntry unchanged; entries
        // without them are told apart by their resource class alone.
        iconEntries[i++] = new TemplateEntry(NdDesignTemplateDescriptor.getTemplateTypeDescriptor("Code Template"), "com.quarilix.devtools.rules.NdDevCodeTemplateResource");
        iconEntries[i++] = new TemplateEntry(NdDesignTemplateDescriptor.getTemplateTypeDescriptor("Decision Table Template"), "com.quarilix.devtools.dectable.NdDevDecTableTemplateResource",
                16, 11);
        if (decisionTreeEnabled) {
            iconEntries[i++] = new TemplateEntry(NdDesignTemplateDescriptor.getTemplateTypeDescriptor("Decision Tree Template"), "com.quarilix.devtools.dectree.NdDevDecTreeTemplateResource",
                16, 12);
        }
        if (NdSystemProperties.isDecisionGraphsEnabled()) {
            iconEntries[i++] = new TemplateEntry(NdDesignTemplateDescriptor.getTemplateTypeDescriptor("Decision Graph Template"), "com.quarilix.devtools.decgraph.NdDevDecGraphTemplateResource",
                16, 14);
        }
        // These four entries share one resource class and differ only in the trailing number,
        // which is therefore all that distinguishes them.
        iconEntries[i++] = new TemplateEntry(NdDesignTemplateDescriptor.getTemplateTypeDescriptor("Event Rule Template"), "com.quarilix.devtools.rules.NdDevSrlTemplateResource", 11);
        iconEntries[i++] = new TemplateEntry(NdDesignTemplateDescriptor.getTemplateTypeDescriptor("Function Template"), "com.quarilix.devtools.rules.NdDevSrlTemplateResource", 12);
        iconEntries[i++] = new TemplateEntry(NdDesignTemplateDescriptor.getTemplateTypeDescriptor("Rule Template"), "com.quarilix.devtools.rules.NdDevSrlTemplateResource", 15);
        iconEntries[i++] = new TemplateEntry(NdDesignTemplateDescriptor.getTemplateTypeDescriptor("Ruleset Template"), "com.quarilix.devtools.rules.NdDevSrlTemplateResource", 16);
        iconEntries[i++] = new TemplateEntry(NdDesignTemplateDescriptor.getTemplateTypeDescriptor("Score Model Template"), "com.quarilix.devtools.scoremodel.NdDevScoreModelTemplateResource",
                16, 13);
        return iconEntries;
    }

    /**
     * Data-element tab with nine fixed entries that fill the array exactly. Adding an entry means
     * raising the size, or the extra assignment throws ArrayIndexOutOfBoundsException.
     */
    private IconEntry[] createClassMenuItems()
    {
        IconEntry[] items = new IconEntry[9];
        int i = 0;
        items[i++] = new TemplateEntry(NdDesignTemplateDescriptor.getTemplateTypeDescriptor("Class Template"), "com.quarilix.devtools.rules.NdDevSrlTemplateResource", 18);
        items[i++] = new TemplateEntry(NdDesignTemplateDescriptor.getTemplateTypeDescriptor("Enumeration Template"), "com.quarilix.devtools.rules.NdDevSrlTemplateResource", 19);
        items[i++] = new TemplateEntry(NdDesignTemplateDescriptor.getTemplateTypeDescriptor("Enumeration Items Template"), "com.quarilix.devtools.rules.NdDevEnumerationItemsTemplateResource", 22);
        items[i++] = new TemplateEntry(NdDesignTemplateDescriptor.getTemplateTypeDescriptor("Named Object Template"), "com.quarilix.devtools.rules.NdDevSrlTemplateResource", 13);
        items[i++] = new TemplateEntry(NdDesignTemplateDescriptor.getTemplateTypeDescriptor("Parameter Template"), "com.quarilix.devtools.rules.NdDevSrlTemplateResource", 20);
        items[i++] = new TemplateEntry(NdDesignTemplateDescriptor.getTemplateTypeDescriptor("Pattern Template"), "com.quarilix.devtools.rules.NdDevSrlTemplateResource", 14);
        // No number is passed here, so this entry is selected by its own properties resource
        // class.
        items[i++] = new TemplateEntry(NdDesignTemplateDescriptor.getTemplateTypeDescriptor("Properties Template"), "com.quarilix.devtools.rules.NdDevPropertiesTemplateResource");
        items[i++] = new TemplateEntry(NdDesignTemplateDescriptor.getTemplateTypeDescriptor("Reason Code List Template"), "com.quarilix.devtools.rules.NdDevSrlTemplateResource", 34);
        items[i++] = new TemplateEntry(NdDesignTemplateDescriptor.getTemplateTypeDescriptor("Variable Template"), "com.quarilix.devtools.rules.NdDevSrlTemplateResource", 17);
        
        return items;
    }

    /**
     * Flow tab, added to the dialog only when the classic-ruleflow system property is set. Seven
     * entries fill the array exactly.
     */
    private IconEntry[] createRuleflowMenuItems()
    {
        IconEntry[] items = new IconEntry[7];
        int i = 0;
        items[i++] = new TemplateEntry(NdDesignTemplateDescriptor.getTemplateTypeDescriptor("Ruleflow Decision Branch Template"), "com.quarilix.devtools.flow.NdDevFlowDecisionBranchTemplateResource", 46);
        items[i++] = new TemplateEntry(NdDesignTemplateDescriptor.getTemplateTypeDescriptor("Ruleflow Eventset Template"), "com.quarilix.devtools.flow.NdDevBlockTemplateResource", 45);
        items[i++] = new TemplateEntry(NdDesignTemplateDescriptor.getTemplateTypeDescriptor("Ruleflow Loop Template"), "com.quarilix.devtools.flow.NdDevFlowLoopTemplateResource", 42);
        items[i++] = new TemplateEntry(NdDesignTemplateDescriptor.getTemplateTypeDescriptor("Ruleflow Template"), "com.quarilix.devtools.flow.NdDevRuleflowTemplateResource", 32);
        items[i++] = new TemplateEntry(NdDesignTemplateDescriptor.getTemplateTypeDescriptor("Ruleflow Decision Template"), "com.quarilix.devtools.flow.NdDevFlowDecisionTemplateResource", 43);
        // Subflow and task share the same class and first number; the extra second number is what
        // sets the subflow entry apart.
        items[i++] = new TemplateEntry(NdDesignTemplateDescriptor.getTemplateTypeDescriptor("Ruleflow Subflow Template"), "com.quarilix.devtools.flow.NdDevBlockTemplateResource", 41, 51);
        items[i++] = new TemplateEntry(NdDesignTemplateDescriptor.getTemplateTypeDescriptor("Ruleflow Task Template"), "com.quarilix.devtools.flow.NdDevBlockTemplateResource", 41);
        
        return items;
    }

    /**
     * Rule-management tab of five entries. Only the query entry passes a number; the others are
     * chosen by their own resource classes.
     */
    private IconEntry[] createFilterMenuItems()
    {
        IconEntry[] items = new IconEntry[5];
        int i = 0;
        items[i++] = new TemplateEntry(NdDesignTemplateDescriptor.getTemplateTypeDescriptor("Filter Template"), "com.quarilix.devtools.rules.NdDevFilterTemplateResource");
        items[i++] = new TemplateEntry(NdDesignTemplateDescriptor.getTemplateTypeDescriptor("Information template"), "com.quarilix.devtools.rules.NdDevInformationTemplateResource");
        items[i++] = new TemplateEntry(NdDesignTemplateDescriptor.getTemplateTypeDescriptor("Management Property Template"), "com.quarilix.devtools.mp.NdDevMPTemplateResource");
        items[i++] = new TemplateEntry(NdDesignTemplateDescriptor.getTemplateTypeDescriptor("Query Template"), "com.quarilix.devtools.rules.NdDevRomQueryTemplateResource", 54);
        items[i++] = new TemplateEntry(NdDesignTemplateDescriptor.getTemplateTypeDescriptor("XML Template"), "com.quarilix.devtools.rules.NdDevXmlContentTemplateResource");

        return items;
    }

    /**
     * Group tab with two entries, each selected by its own resource class.
     */
    private IconEntry[] createProjectMenuItems()
    {
        IconEntry[] items = new IconEntry[2];
        int i = 0;
        items[i++] = new TemplateEntry(NdDesignTemplateDescriptor.getTemplateTypeDescriptor("Project Items Template"), "com.quarilix.devtools.rules.NdDevProjectItemsTemplateResource");
        items[i++] = new TemplateEntry(NdDesignTemplateDescriptor.getTemplateTypeDescriptor("Ruleset Items Template"), "com.quarilix.devtools.rules.NdDevRulesetItemsTemplateResource");

        return items;
    }

    /**
     * Data-type provider tab. Eleven items fill the array exactly; they share one resource class
     * and differ only in label and number.
     */
    private IconEntry[] createTypeProviderItems()
    {
        IconEntry[] items = new IconEntry[11];
        int i = 0;
        // Each item gets the builder context, a display label, the shared provider resource class
        // and its own number.
        items[i++] = new CustomProviderItem(getBuilderContext(), "Boolean provider", "com.quarilix.devtools.rules.NdDevProviderResource", 101);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Date provider", "com.quarilix.devtools.rules.NdDevProviderResource", 102);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Duration provider", "com.quarilix.devtools.rules.NdDevProviderResource", 103);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Integer provider", "com.quarilix.devtools.rules.NdDevProviderResource", 104);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Localized time provider", "com.quarilix.devtools.rules.NdDevProviderResource", 105);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Localized timestamp provider", "com.quarilix.devtools.rules.NdDevProviderResource", 106);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Money provider", "com.quarilix.devtools.rules.NdDevProviderResource", 107);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Real provider", "com.quarilix.devtools.rules.NdDevProviderResource", 108);
        items[i++] = new CustomProviderItem(getBuilderContext(), "String provider", "com.quarilix.devtools.rules.NdDevProviderResource", 109);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Time provider", "com.quarilix.devtools.rules.NdDevProviderResource", 110);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Timestamp provider", "com.quarilix.devtools.rules.NdDevProviderResource", 111);
        
        return items;
    }

    /**
     * SRL provider tab. Nineteen items fill the array exactly, all using the same provider
     * resource class.
     */
    private IconEntry[] createModelProviderItems()
    {
        IconEntry[] items = new IconEntry[19];
        int i = 0;
        items[i++] = new CustomProviderItem(getBuilderContext(), "Class properties provider", "com.quarilix.devtools.rules.NdDevProviderResource", 123);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Classes provider", "com.quarilix.devtools.rules.NdDevProviderResource", 122);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Internal enumeration items provider", "com.quarilix.devtools.rules.NdDevProviderResource", 125);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Enumerations provider", "com.quarilix.devtools.rules.NdDevProviderResource", 124);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Functionals provider", "com.quarilix.devtools.rules.NdDevProviderResource", 132);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Functions provider", "com.quarilix.devtools.rules.NdDevProviderResource", 12);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Named Object properties provider", "com.quarilix.devtools.rules.NdDevProviderResource", 129);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Projects provider", "com.quarilix.devtools.rules.NdDevProviderResource", 51);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Class property type provider", "com.quarilix.devtools.rules.NdDevProviderResource", 126);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Ruleflows provider", "com.quarilix.devtools.rules.NdDevProviderResource", 32);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Rulesets provider", "com.quarilix.devtools.rules.NdDevProviderResource", 16);
        items[i++] = new CustomProviderItem(getBuilderContext(), "SRL Code provider", "com.quarilix.devtools.rules.NdDevProviderResource", 21);
        items[i++] = new CustomProviderItem(getBuilderContext(), "SRL entities provider", "com.quarilix.devtools.rules.NdDevProviderResource", 127);
        items[i++] = new CustomProviderItem(getBuilderContext(), "SRL entity type provider", "com.quarilix.devtools.rules.NdDevProviderResource", 128);
        items[i++] = new CustomProviderItem(getBuilderContext(), "SRL Expression Provider", "com.quarilix.devtools.rules.NdDevProviderResource", 136);
        items[i++] = new CustomProviderItem(getBuilderContext(), "SRL Expression Type Provider", "com.quarilix.devtools.rules.NdDevProviderResource", 135);
        items[i++] = new CustomProviderItem(getBuilderContext(), "SRL Name Provider", "com.quarilix.devtools.rules.NdDevProviderResource", 23);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Type operators provider", "com.quarilix.devtools.rules.NdDevProviderResource", 130);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Type values provider", "com.quarilix.devtools.rules.NdDevProviderResource", 131);
        
        return items;
    }

    /**
     * Utility provider tab. With decision graphs on, the array holds 20 and the alphanumeric item
     * goes first. With them off, it holds 19, that item is skipped, and the other nineteen fill it
     * exactly.
     */
    private IconEntry[] createOperatorProviderItems()
    {
        IconEntry items[] = new IconEntry[20];
        // The second isDecisionGraphsEnabled check below must see the same value as this one, or
        // the array is either one short or left with a trailing null.
        if (! NdSystemProperties.isDecisionGraphsEnabled()) {
            items = new IconEntry[19];
        }
        int i = 0;
        if (NdSystemProperties.isDecisionGraphsEnabled()) {
            items[i++] = new CustomProviderItem(getBuilderContext(), "Alphanumeric  Provider", "com.quarilix.devtools.rules.NdDevProviderResource", 156);
        }
        items[i++] = new CustomProviderItem(getBuilderContext(), "And-Or provider", "com.quarilix.devtools.rules.NdDevProviderResource", 121);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Association provider", "com.quarilix.devtools.rules.NdDevProviderResource", 141);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Database provider", "com.quarilix.devtools.rules.NdDevProviderResource", 142);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Decision Table Cell Value Provider", "com.quarilix.devtools.rules.NdDevProviderResource", 157);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Dual List Provider", "com.quarilix.devtools.rules.NdDevProviderResource", 155);
        items[i++] = new CustomProviderItem(getBuilderContext(), "File provider", "com.quarilix.devtools.rules.NdDevProviderResource", 143);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Custom provider", "com.quarilix.devtools.rules.NdDevProviderResource", 144);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Intersection list provider", "com.quarilix.devtools.rules.NdDevProviderResource", 145);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Management property name provider", "com.quarilix.devtools.rules.NdDevProviderResource", 148);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Management property type provider", "com.quarilix.devtools.rules.NdDevProviderResource", 149);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Management property value provider", "com.quarilix.devtools.rules.NdDevProviderResource", 150);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Provider reference provider", "com.quarilix.devtools.rules.NdDevProviderResource", 153);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Queried Instantiation List provider", "com.quarilix.devtools.rules.NdDevProviderResource", 134);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Entry information value provider", "com.quarilix.devtools.rules.NdDevProviderResource", 151);
        items[i++] = new CustomProviderItem(getBuilderContext(), "System properties provider", "com.quarilix.devtools.rules.NdDevProviderResource", 154);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Template list provider", "com.quarilix.devtools.rules.NdDevProviderResource", 146);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Template reference provider", "com.quarilix.devtools.rules.NdDevProviderResource", 152);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Typed Instantiation List provider", "com.quarilix.devtools.rules.NdDevProviderResource", 133);
        items[i++] = new CustomProviderItem(getBuilderContext(), "Value list provider", "com.quarilix.devtools.rules.NdDevProviderResource", 147);
        
        return items;
    }

    /**
     * Shows the new-template chooser and returns the picked entry. When the selection is not
     * editable, it returns null without showing anything, and both create helpers treat null as
     * nothing to do.
     */
    private IconEntry getNewTemplateDialog(NdDevResource parent)
    {
        if (! getSelectionManager().isEditable()) {
            return null;
        }
        // The tabs are fixed when the dialog is first built. The classic-ruleflow property and the
        // system switches read by the menu builders are only consulted here, so later changes to
        // them do not alter an existing dialog.
        if(newTemplateDialog == null) {
            newTemplateDialog = new TemplateNameDialog(getBuilderFrame(),
                    NdStrings.getString("NewTemplate"), getNameManager());
            newTemplateDialog.addItems(NdDevInnovatorTemplateTypes.DECISION_ELEMENT_TEMPLATES_TAB_TITLE, createTemplateMenuItems());
            newTemplateDialog.addItems(NdDevInnovatorTemplateTypes.DATA_ELEMENT_TEMPLATES_TAB_TITLE, createClassMenuItems());
            if (NdSystemProperties.getBooleanSystemProperty("nd.showClassicRuleflow")) {
                newTemplateDialog.addItems(NdDevInnovatorTemplateTypes.FLOW_ELEMENT_TEMPLATES_TAB_TITLE, createRuleflowMenuItems());
            }
            newTemplateDialog.addItems(NdDevInnovatorTemplateTypes.RULE_MANAGEMENT_TEMPLATES_TAB_TITLE, createFilterMenuItems());
            newTemplateDialog.addItems(NdDevInnovatorTemplateTypes.GROUP_TEMPLATES_TAB_TITLE, createProjectMenuItems());
            newTemplateDialog.setName("NewTemplateDialog");
        }
        // The parent resource is reset on every call because the cached dialog is reused for
        // different folders and containers. In selection mode with nothing selected it is null.
        newTemplateDialog.setResource(parent);
        return newTemplateDialog.choose();
    }

    /**
     * Refreshes the selection first. Returns null when a running session is kept open. Like the
     * template dialog, this one is built once and kept.
     */
    private IconEntry getNewProviderDialog(NdDevResource parent)
    {
        getSelectionManager().refresh();
        if (!getSessionManager2().confirmCloseCurrentSession())
            return null;
        // Unlike the template chooser, this one is shown without an editability check; in
        // selection mode, createResourceInStorageContainer makes that check afterwards.
        if(newProviderDialog == null)
        {
            newProviderDialog = new TemplateNameDialog(getBuilderFrame(), NdStrings.getString("NewProvider"), getNameManager());
            newProviderDialog.setName("NewProviderDialog");
            newProviderDialog.addItems(NdDevInnovatorTemplateTypes.DATA_TYPE_PROVIDERS_TAB_TITLE, createTypeProviderItems());
            newProviderDialog.addItems(NdDevInnovatorTemplateTypes.SRL_PROVIDERS_TAB_TITLE, createModelProviderItems());
            newProviderDialog.addItems(NdDevInnovatorTemplateTypes.UTILITY_PROVIDERS_TAB_TITLE, createOperatorProviderItems());
        }
        newProviderDialog.setResource(parent);
        return newProviderDialog.choose();
    }

    /**
     * Places the instance in the template's own parent, under a generated default name. The parent
     * is cast to a project folder, so a template held by another kind of parent raises
     * ClassCastException.
     */
    @Override
    public NdDevInnovatorInstanceFileResource createInstanceFile(NdDevTemplateResource templateResource)
    {
        return createInstanceFile(templateResource, (NdDevProjectFolderResource)templateResource.getParentResource());
    }

    /**
     * Instantiates a template and wraps the result as an instance-file resource in parentFolder.
     * Ruleflow and decision-graph templates are refused with a RuntimeException carrying the
     * DeprecatedTemplate text. A null name means a default name from the repository manager, made
     * unique within parentFolder. A given name is used as is, with no uniqueness check in this
     * method.
     */
    public NdDevInnovatorInstanceFileResource generateInstance(NdDevTemplateResource templateRes, NdDevProjectFolderResource parentFolder, NdTextContent name)
    {
        if ((templateRes instanceof NdDevRuleflowTemplateResource) 
                || (templateRes instanceof NdDevDecGraphTemplateResource)) {
            throw new RuntimeException(NdStrings.getString("DeprecatedTemplate"));
        }
        NdPromTemplate nptemplate = null;
        String desiredName;
        NdTextContent objectName;
        // For example, if the repository's default name is already taken in parentFolder,
        // generateUniqueName returns a different name, and only that result is passed to
        // generateInstantiation.
        if (name == null) {
            desiredName = getRepositoryManager().getDefaultName(templateRes);
            objectName = new NdTextContent(desiredName);
            objectName = getNameManager().generateUniqueName(objectName, parentFolder);
        } else { 
            objectName = name;
        }
        // The template resource's wrapped object must be an NdPromTemplate; otherwise this cast
        // throws.
        nptemplate = (NdPromTemplate)templateRes.getWrappedObject();
        try {
            // A null instantiation ends the call with null and adds nothing to the folder.
            NdPromInstance instance = (NdPromInstance)nptemplate.generateInstantiation(objectName.toString(), true, true);
            if (instance == null) {
                return null;
            }
            // The resource takes the template's own type and sub-type, is named and is added to
            // the folder before its values are initialized. An initialization failure therefore
            // still leaves it in the folder.
            NdDevInnovatorInstanceFileResource createdInstanceFileResource = getResourceManager2().getFactory().createInstanceResource(instance, nptemplate.getType(), nptemplate.getSubType());
            createdInstanceFileResource.setName(objectName);
            parentFolder.addResource(createdInstanceFileResource);
            try {
                instance.initializeAllValues( true );
            } catch (NdInstantiationRuntimeException e) {
                // ignored; the instance is kept even if not all of its values could be initialized
            }
            // The flag event is fired only after the resource is named, placed and initialized.
            getResourceChannel().fireFlagEvent( this, createdInstanceFileResource, false );
            return createdInstanceFileResource;
        } catch (Exception e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            else
                throw new NdWrappedRuntimeException(e);
        }
    }

    /**
     * Creates the chosen kind of resource under parentResource and returns it. It returns null
     * when parentResource is null, the user cancels the ruleset kind chooser, or a wizard rejects
     * the resource. isTemplate picks which dialog supplies the name: the template chooser when
     * true, the provider chooser when false. That dialog must therefore already exist.
     */
    private NdDevResource createTemplateResource(Class entryClass, String entryName, int entryCode,
            int entrySubCode, NdDevResource parentResource, boolean isTemplate) {
        if (parentResource == null) {
            return null;
        }
        try {
            NdDevResource res = null;

            // Branch order matters: entryClass is tested with isAssignableFrom from the first
            // branch down, so a class that fits several branches takes the first. Template
            // branches build through createTemplateResourceOfType with both codes, providers
            // through createTypedProviderResource, and anything else through createResource by
            // class.
            if (NdDevSrlTemplateResource.class.isAssignableFrom(entryClass) || NdDevMetaphorTemplateResource.class.isAssignableFrom(entryClass)) {
                res = getResourceManager2().getFactory().createTemplateResourceOfType(entryCode, entrySubCode);
                // SRL templates other than query templates hold an inner SRL resource. That inner
                // resource gets a name unique across the whole project before the template is
                // placed in its parent.
                if ((res instanceof NdDevSrlTemplateResource) 
                        && ! (res instanceof NdDevRomQueryTemplateResource)) {
                    NdDevResource srl = ((NdDevSrlTemplateResource) res).getSrlResource();
                    srl.setName(getNameManager().generateNewUniqueName(srl, getProjectManager2().getProjectResource()));
                }
            } else if (NdDevBlockTemplateResource.class.isAssignableFrom(entryClass)) {
                res = getResourceManager2().getFactory().createTemplateResourceOfType(entryCode, entrySubCode);
                // The cast relies on the factory returning a block template for this code. The
                // branch, flow variable and task argument branches below rely on the same thing
                // for their own types.
                NdDevResource blockRes = ((NdDevBlockTemplateResource)res).getBlockResource();
                blockRes.setName(getNameManager().generateNewUniqueName(blockRes, getProjectManager2().getProjectResource()));
            } else if (NdDevBranchTemplateResource.class.isAssignableFrom(entryClass)) {
                res = getResourceManager2().getFactory().createTemplateResourceOfType(entryCode, entrySubCode);
                NdDevResource branchRes = ((NdDevBranchTemplateResource)res).getBranchResource();
                branchRes.setName(getNameManager().generateNewUniqueName(branchRes, getProjectManager2().getProjectResource()));
            } else if (NdDevFlowVariableTemplateResource.class.isAssignableFrom(entryClass)) {
                res = getResourceManager2().getFactory().createTemplateResourceOfType(entryCode, entrySubCode);
                NdDevResource flowVariableRes = ((NdDevFlowVariableTemplateResource)res).getFlowVariableResource();
                flowVariableRes.setName(getNameManager().generateNewUniqueName(flowVariableRes, getProjectManager2().getProjectResource()));
            } else if (NdDevFlowTaskArgumentTemplateResource.class.isAssignableFrom(entryClass)) {
                res = getResourceManager2().getFactory().createTemplateResourceOfType(entryCode, entrySubCode);
                NdDevResource flowArgumentRes = ((NdDevFlowTaskArgumentTemplateResource)res).getArgumentResource();
                flowArgumentRes.setName(getNameManager().generateNewUniqueName(flowArgumentRes, getProjectManager2().getProjectResource()));
            } else if (NdDevProviderResource.class.isAssignableFrom(entryClass)) {
                // Providers are built from the code alone; the sub-code is not used on this path.
                res = getResourceManager2().getFactory().createTypedProviderResource(entryCode);
            } else {
                res = getResourceManager2().createResource(entryClass);
            }
            // The resource is added to its parent before it is named, so naming and the events
            // below see it in place.
            parentResource.addResource(res);
            // A provider name is set only when the entry supplied one and the created resource
            // really is a provider.
            if (entryName != null) {
                if (res instanceof NdDevProviderResource) {
                    ((NdDevProviderResource)res).setProviderName2(entryName);
                }
            } 
            String resName = null;
            // The name typed in the dialog is used without generating a unique variant. resName
            // stays null on the provider path and is reused below as the IDE name of an upgraded
            // ruleset template.
            if (isTemplate) {
                resName = newTemplateDialog.getNameText();
                res.setName(resName);
            } else {
                res.setName(newProviderDialog.getNameText());
            }
            // Fired before any follow-up dialog or wizard, so listeners see the resource even if
            // it is removed again below.
            getResourceChannel().fireFlagEvent(this, res, false);
            //create additional resources
            //type of ruleset template propmts for upgrade it's family
            if (res instanceof NdDevSrlTemplateResource &&
                    ((NdDevSrlTemplateResource)res).getTemplate().getFamily().equals("Ruleset Template")) {
                // Ruleset templates ask which kind to create in a modal OK/Cancel dialog. Cancel
                // removes the new resource, fires a resource event and leaves res null, so none of
                // the later instanceof checks match and null is returned. OK with a non-populated
                // choice keeps the resource as created. OK with the populated choice replaces its
                // content with a copy of the generic ruleset template.
                final NdDevGenericRulesetTemplateWizardPage genericRulesetTemplateChooser = new NdDevGenericRulesetTemplateWizardPage();
                final OkCancelDialog okCancelDialog = new OkCancelDialog(getBuilderContext().getMainFrame(), NdStrings.getString("TemplateTypeSelection"), 3, true);
                // The chooser page is given an explicit 300 by 100 size before it is placed in the
                // dialog.
                genericRulesetTemplateChooser.setSize(new Dimension(300, 100)); //ensure proper size
                okCancelDialog.addCenterComponent(genericRulesetTemplateChooser);
                okCancelDialog.setName("TemplateTypeSelectionDialog");
                if (okCancelDialog.showDialog2() == OkCancelDialog.OK_BUTTON){
                    if (genericRulesetTemplateChooser.isPopulated()) {
                        // The generic template is looked up at a fixed system-library location in
                        // the project repository's workspace. If no reference can be made there,
                        // the user is shown a message and the resource stays as first created.
                        final NdTemplateManager templateManager = getBuilderContext().getProjectManager().getProjectResource().getRepository().getTemplateManager();
                        final NdLocation genericRulesetTemplateLocation = NdLocationFactory.createLocation("/system/Business Terms Support Library Folder/Generic Templates/Generic Ruleset Template");
                        final NdRepositoryItemReference genericRulesetTemplateReference = templateManager.getReferenceFactory().createRepositoryItemReference(genericRulesetTemplateLocation, templateManager.getWorkspace());
                        if (genericRulesetTemplateReference == null) {
                            NdDialogFactory.showMessageDialog(getBuilderFrame(), NdStrings.getString("UpgradeForPopulatedTemplate"));
                        } else {
                            final NdTemplate upgradedTemplate = genericRulesetTemplateReference.lookupTemplate(templateManager);
                            // The library template is cloned rather than used directly, so the
                            // shared original is not modified. The clone takes the name typed in
                            // the dialog and an empty display name.
                            final NdTemplate clonedTemplate = (NdTemplate)upgradedTemplate.clone();
                            clonedTemplate.setIdeName(resName);
                            clonedTemplate.setDisplayName("");
                            // The rebinder receives the clone in a one-element array, and the new
                            // content is read back from slot 0 of that array after rebind.
                            final ReferenceRebinder rebinder = new ReferenceRebinder(upgradedTemplate.getManager(), false);
                            final NdTemplate[] clonedTemplateArr1 = new NdTemplate[] {clonedTemplate};
                            rebinder.rebind(clonedTemplateArr1, null);
                            NdPromTemplate prom2 = (NdPromTemplate) clonedTemplateArr1[0];
                                    
                            // A resource that is its own storage container keeps its existing
                            // repository location, if any. The upgraded content is set both as the
                            // wrapped object and as the stored item content, then saved at once.
                            if (res.isStorageContainer()) {
                                //store repository location of created template
                                NdLocation location = ((NdDevSrlTemplateResource)res).getTemplate().getRepositoryLocation();
                                if (location != null)
                                    prom2.setRepositoryLocation(location);
                                res.setWrappedObject(prom2);
                                res.getPromItem().setItemStorageContent(prom2);
                                getResourceManager2().saveResource(res);
                            } else {
                                // A resource stored inside another one is taken out of its parent,
                                // given the new content, flagged as inserted from a global
                                // template and put back. It is not saved here.
                                NdDevResource parent = res.getParentResource();
                                parent.removeResource(res);
                                res.setWrappedObject(prom2);
                                prom2.setInsertedFromGlobalTemplate(true);
                                parent.addResource(res);
                            }
                        }
                    }
                } else {
                    parentResource.removeResource(res);
                    getResourceChannel().fireResourceEvent(this, res);
                    res = null;
                }
            }
            
            // Decision tables, trees, graphs and score models each go through a wizard after
            // creation. Read-only mode is turned off first and the wizard updates its templates.
            // If the wizard reports dynamic bindings, the resource is removed, a resource event is
            // fired and null is returned; otherwise the wizard builds the resource.
            if (res instanceof NdDevDecTableTemplateResource) {
                getCommandManager2().setReadOnly(false);
                NdDevDecTableTemplateResource decTableRes = (NdDevDecTableTemplateResource)res;
                DecTableWizard decTableWizard = new DecTableWizard(getBuilderContext());
                // Only decision tables check support first. When unsupported, an error dialog is
                // shown and the resource is withdrawn the same way as for dynamic bindings.
                if (!decTableWizard.isSupported(getBuilderContext())) {
                    NdDialogFactory.showMessageDialog(getBuilderFrame(), NdStrings.getString("DecTableSystemFolderUpgradeErrorMsg"), NdStrings.getString("DecTableSystemFolderUpgradeError"), 0);
                    parentResource.removeResource(res);
                    getResourceChannel().fireResourceEvent(this, res);
                    return null;
                }
                decTableWizard.updateTemplates(decTableRes);
                if (decTableWizard.isDynamicBindings()) {
                    parentResource.removeResource(res);
                    getResourceChannel().fireResourceEvent(this, res);
                    return null;
                }
                // build runs only after updateTemplates and the dynamic-bindings check have both
                // let the resource through.
                decTableWizard.build(decTableRes);              
            }
            if (res instanceof NdDevDecTreeTemplateResource) {
                getCommandManager2().setReadOnly(false);
                NdDevDecTreeTemplateResource decTreeRes = (NdDevDecTreeTemplateResource)res;
                DecisionTreeWizard decTreeWizard = new DecisionTreeWizard(getBuilderContext());
                // Decision trees, graphs and score models skip the support check that decision
                // tables make.
                decTreeWizard.updateTemplates(decTreeRes);
                if (decTreeWizard.isDynamicBindings()) {
                    parentResource.removeResource(res);
                    getResourceChannel().fireResourceEvent(this, res);
                    return null;
                }
                decTreeWizard.build(decTreeRes);
                
            }
            if (res instanceof NdDevDecGraphTemplateResource) {
                getCommandManager2().setReadOnly(false);
                NdDevDecGraphTemplateResource decGraphRes = (NdDevDecGraphTemplateResource)res;
                DecGraphWizard decGraphWizard = new DecGraphWizard(getBuilderContext());
                decGraphWizard.updateTemplates(decGraphRes);
                if (decGraphWizard.isDynamicBindings()) {
                    parentResource.removeResource(res);
                    getResourceChannel().fireResourceEvent(this, res);
                    return null;
                }
                decGraphWizard.build(decGraphRes);
            }
            if (res instanceof NdDevScoreModelTemplateResource) {
                getCommandManager2().setReadOnly(false);
                NdDevScoreModelTemplateResource scoreModelRes = (NdDevScoreModelTemplateResource)res;
                ScoreModelWizard scoreModelWizard = new ScoreModelWizard(getBuilderContext());
                scoreModelWizard.updateTemplates(scoreModelRes);
                if (scoreModelWizard.isDynamicBindings()) {
                    parentResource.removeResource(res);
                    getResourceChannel().fireResourceEvent(this, res);
                    return null;
                }
                scoreModelWizard.build(scoreModelRes);
            }
            // With auto-save on, a modified metaphor template that is its own storage container is
            // saved immediately; all other resources are left unsaved.
            if ((getBuilderContext().getBuilderArgs().isAutoSave())&&
                (res instanceof NdDevMetaphorTemplateResource) &&
                res.isStorageContainer() && res.isModified()){
                getResourceManager2().saveResource(res);
            }
            return res;
        } catch (Exception e){
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new NdWrappedRuntimeException(e);
            }
        }
    }

    /**
     * Creates the chosen entry in the target folder. Nothing happens for a null selection or for
     * an entry that is not a DevTemplateEntry. A name-change notification follows only when a
     * resource was actually created.
     */
    private void createResourceInFolder(IconEntry selection, boolean isTemplate)
        throws ClassNotFoundException
    {
        if (selection == null) {
            return;
        }
        // A ClassNotFoundException from getEntryClass propagates to the calling command, which
        // wraps it.
        Class entryClass = getEntryClass(selection);
        if (entryClass == null) {
            return;
        }
        String entryName = getEntryName(selection);
        int entryCode = getEntryCode(selection);
        int entrySubCode = getEntrySubCode(selection);
        // The target folder is read again here instead of being taken from the dialog, so it must
        // still be the folder the dialog was shown for.
        NdDevResource res = createTemplateResource(entryClass, entryName, entryCode, entrySubCode, getTargetFolder(), isTemplate);
        if (res != null) {
            getEditChannel().notifyChanged(this, res, NdDevResource.FIELD_NAME, null, true);
        }
    }

    /**
     * Selection-mode counterpart of createResourceInFolder: the new resource goes into the storage
     * container of the current selection. It returns quietly on a null choice, a non-editable
     * selection, no selection, a choice that is not a DevTemplateEntry, or a selection without a
     * storage container. Unlike the folder path, it sends no name-change notification.
     */
    private void createResourceInStorageContainer(IconEntry selection, boolean isTemplate)
        throws ClassNotFoundException
    {
        if (selection == null) {
            return;
        }
        if (! getSelectionManager().isEditable()) {
            return;
        }
        NdDevResource selectedResource = getSelectionManager().getSelectedResource();
        if (selectedResource == null) {
            return;
        }
        Class entryClass = getEntryClass(selection);
        if (entryClass == null) {
            return;
        }
        // The selection's storage container, not the selection itself, becomes the parent of the
        // new resource.
        NdDevResource container = selectedResource.getStorageContainer();
        if (container == null) {
            return;
        }
        String entryName = getEntryName(selection);
        int entryCode = getEntryCode(selection);
        int entrySubCode = getEntrySubCode(selection);
        // The returned resource is discarded; the flag event fired inside createTemplateResource
        // is the only notice listeners get.
        createTemplateResource(entryClass, entryName, entryCode, entrySubCode, container, isTemplate);
    }

    /**
     * Creates and registers the derive command on the first call; every command getter below
     * follows the same pattern.
     */
    @Override
    public AbstractCommandAction getDeriveTemplateCommand()
    {
        if(deriveTemplateCommand == null)
        {
            deriveTemplateCommand = new DeriveTemplateCommand();
            registerCommand(deriveTemplateCommand);
        }
        return deriveTemplateCommand;
    }

    /**
     * Copies the selected resource as a new template. The resource comes from getResource5 when
     * that is set, and otherwise from the current selection; the other commands use the same
     * fallback.
     */
    public class DeriveTemplateCommand extends AbstractCommandAction
    {
        DeriveTemplateCommand()
        {
            super("DeriveTemplate");
            setLabel(NdStrings.getString("DeriveTemplate") + "...");
        }

        @Override
        public void updateState()
        {
            NdDevResource selResource = getResource5();
            if (selResource == null) {
                selResource = getSelectionManager().getSelectedResource();
            }
            // The basic gate needs a project, single-user mode, no repository lock, a resource,
            // and either entry creation or a template or group target.
            boolean enabled = hasProjectResource() && isSingleUserMode() &&
                (canCreateEntry() || isTemplateOrGroupTarget()) &&
                selResource != null && ! getRepositoryManager().isLocked();
            if (enabled) {
                // Then the kind is checked. The storage container must not be a template or
                // ruleflow block, and the resource must be a group, a non-placeholder block, or an
                // SRL resource that is neither inside an external BOM nor an external property.
                // For example, a group held in a folder is enabled, while the same group held in a
                // template is not.
                NdDevResource os = selResource.getStorageContainer();
                enabled = !((os instanceof NdDevTemplateResource) || (os instanceof NdDevRuleflowBlockResource)) &&
                    ((selResource instanceof NdDevGroupResource) ||
                     ((selResource instanceof NdDevBlockResource) && 
                      !(selResource instanceof NdDevPlaceholderBlockResource)) || 
                     ((selResource instanceof NdDevSrlResource) && 
                      !(os instanceof NdDevExternalBomResource) && 
                      !(selResource instanceof NdDevExternalPropertyResource)));
            }
            setEnabled(enabled);
        }

        @Override
        public void executeCommand()
        {
            NdDevResource resource = getResource5();
            if (resource == null) {
                resource = getSelectionManager().getSelectedResource();
            }
            // The assertions repeat the updateState rules for a direct call; how a failed
            // advAssert behaves is decided by NdBaseObject.
            NdBaseObject.advAssert((resource instanceof NdDevBlockResource) || (resource instanceof NdDevSrlResource) || (resource instanceof NdDevGroupResource));
            NdDevResource os = resource.getStorageContainer();
            NdBaseObject.advAssert(!(os instanceof NdDevPlaceholderBlockResource));
            NdBaseObject.advAssert(!(os instanceof NdDevTemplateResource));
            NdBaseObject.advAssert(!(os instanceof NdDevExternalBomResource));
            NdBaseObject.advAssert(!(resource instanceof NdDevExternalPropertyResource));
            try {
                NdDevResource res = getResourceManager2().getFactory().createTemplateCopy(resource);
                // With the container asserted not to be a template, the copy is added to the
                // container's parent, next to the resource holding the original, and named
                // uniquely there.
                NdDevResource addResource = os instanceof NdDevTemplateResource ? os : os.getParentResource();
                addResource.addResource(res);
                res.setName(getNameManager().generateNewUniqueName(res, addResource));
                getResourceChannel().fireFlagEvent(this, res, false);
                getEditChannel().notifyChanged(this, res, NdDevResource.FIELD_NAME, null, true);
            } catch (Exception e){
                getResourceManager2().showException(e);
            }
            
            
        }
    }

    @Override
    public AbstractCommandAction getNewTemplateCommand()
    {
        if(newTemplateCommand == null)
        {
            newTemplateCommand = new NewTemplateCommand();
            registerCommand(newTemplateCommand);
        }
        return newTemplateCommand;
    }

    /**
     * Opens the template chooser and creates the chosen entry. In selection mode, the dialog is
     * shown for the selection's storage container and the result goes into that container;
     * otherwise both use the target folder.
     */
    public class NewTemplateCommand extends AbstractCommandAction implements DevToolsAdvisorBuilder.NewBuilderObjectCommand
    {
        NewTemplateCommand()
        {
            super("NewTemplate");
            setLabel(NdStrings.getString("NewTemplate") + "...");
            setImage(NdDevImage.getImage("Template"));
        }

        @Override
        public void updateState()
        {
            // Selection mode only needs a template or group target, while folder mode also needs
            // single-user mode and entry creation. Both modes are disabled while the repository is
            // locked.
            if (isSelectionMode()) {
                setEnabled(hasProjectResource() && isTemplateOrGroupTarget() && ! getRepositoryManager().isLocked());
            } else {
                setEnabled(hasProjectResource() && isSingleUserMode() && canCreateEntry() && ! getRepositoryManager().isLocked());
            }
        }

        @Override
        public void executeCommand()
        {
            try {
                if (isSelectionMode()) {
                    // container may be null here; createResourceInStorageContainer recomputes it
                    // from the selection and stops when either is missing.
                    NdDevResource selectedResource = getSelectionManager().getSelectedResource();
                    NdDevResource container = null;
                    if (selectedResource != null) {
                        container = selectedResource.getStorageContainer();
                    }
                    IconEntry selection = getNewTemplateDialog(container);
                    createResourceInStorageContainer(selection, true);
                } else {
                    NdDevRepositoryFolderResource parent = getTargetFolder();
                    IconEntry selection = getNewTemplateDialog(parent);
                    createResourceInFolder(selection, true);
                }
            } catch (ClassNotFoundException exc) {
                throw new NdWrappedRuntimeException(exc);
            }
        }
    }

    @Override
    public AbstractCommandAction getNewProviderCommand()
    {
        if(newProviderCommand == null)
        {
            newProviderCommand = new NewProviderCommand();
            registerCommand(newProviderCommand);
        }
        return newProviderCommand;
    }

    /**
     * Same flow as NewTemplateCommand, but through the provider chooser and with isTemplate false,
     * so the new resource takes its name from the provider dialog.
     */
    public class NewProviderCommand extends AbstractCommandAction implements DevToolsAdvisorBuilder.NewBuilderObjectCommand
    {
        NewProviderCommand()
        {
            super("NewProvider");
            setLabel(NdStrings.getString("NewProvider") + "...");
            setImage(NdDevImage.getImage("CustomProvider"));
        }

        @Override
        public void updateState()
        {
            if (isSelectionMode()) {
                setEnabled(hasProjectResource() && isTemplateOrGroupTarget() && ! getRepositoryManager().isLocked());
            } else {
                setEnabled(hasProjectResource() && isSingleUserMode() && canCreateEntry() && ! getRepositoryManager().isLocked());
            }
        }

        @Override
        public void executeCommand()
        {
            try {
                if (isSelectionMode()) {
                    NdDevResource selectedResource = getSelectionManager().getSelectedResource();
                    NdDevResource container = null;
                    if (selectedResource != null) {
                        container = selectedResource.getStorageContainer();
                    }
                    IconEntry selection = getNewProviderDialog(container);
                    createResourceInStorageContainer(selection, false);
                } else {
                    NdDevRepositoryFolderResource parent = getTargetFolder();
                    IconEntry selection = getNewProviderDialog(parent);
                    createResourceInFolder(selection, false);
                }
            } catch (ClassNotFoundException e){
                throw new NdWrappedRuntimeException(e);
            }
        }
    }

    @Override
    public AbstractCommandAction getImportEntityCommand()
    {
        if(innovatorEntitiesCommand == null)
        {
            innovatorEntitiesCommand = new InnovatorEntitiesCommand();
            registerCommand(innovatorEntitiesCommand);
        }
        return innovatorEntitiesCommand;
    }

    /**
     * Grouping command for templates and providers. It is enabled when any of the derive, new
     * template, new provider or generate-instance-file commands is enabled, and its own
     * executeCommand does nothing.
     */
    public class InnovatorEntitiesCommand extends AbstractCommandAction
    {
        InnovatorEntitiesCommand()
        {
            super("InnovatorEntities");
            setLabel(NdStrings.getString("TemplatesAndProviders"));
        }

        @Override
        public void updateState()
        {
            // These getters create and register any of the four commands not built yet, so
            // updating this command can bring the others into existence.
            setEnabled(getDeriveTemplateCommand().isEnabled() ||
                       getNewTemplateCommand().isEnabled() ||
                       getNewProviderCommand().isEnabled() ||
                     getGenerateInstanceFileCommand().isEnabled());
        }

        @Override
        public void executeCommand()
        {
        }

    }

    /**
     * Returns the NewValueHolderCommand, created and registered on the first call.
     */
    @Override
    public AbstractCommandAction getCopyEntityCommand()
    {
        if(newValueHolderCommand == null)
        {
            newValueHolderCommand = new NewValueHolderCommand();
            registerCommand(newValueHolderCommand);
        }
        return newValueHolderCommand;
    }

    /**
     * Adds a new parameter resource to the storage container of the selected template.
     */
    public class NewValueHolderCommand extends AbstractCommandAction
    {
        NewValueHolderCommand()
        {
            super("NewValueHolder");
            setLabel(NdStrings.getString("NewIParameter"));
            setImage(NdDevImage.getImage("SingleInstanceValueHolder"));
        }

        @Override
        public void updateState()
        {
            NdDevResource selectedResource = getSelectionManager().getSelectedResource();
            // Enabled only for a writable, selected template resource while the repository is
            // unlocked.
            setEnabled(selectedResource != null && (! selectedResource.isReadOnly())
                       && (selectedResource instanceof NdDevTemplateResource)
                       && ! getRepositoryManager().isLocked());
        }

        @Override
        public void executeCommand()
        {
            // Editability, selection and container are checked again at execution time, and each
            // failed check returns quietly without a message.
            if (! getSelectionManager().isEditable()) {
                return;
            }
            NdDevResource selectedResource = getSelectionManager().getSelectedResource();
            if (selectedResource == null) {
                return;
            }
            NdDevResource container = selectedResource.getStorageContainer();
            if (container == null) {
                return;
            }
            // The parameter is added to the container first and then given a name unique within
            // that container.
            NdDevInnovatorParameterResource param = new NdDevInnovatorParameterResource(getResourceManager2());
            container.addResource(param);
            param.setName(getNameManager().generateNewUniqueName(param, container));
            getResourceChannel().fireFlagEvent(this, param, false);
        }
    }

    /**
     * Returns the NewInstanceCommand, created and registered on the first call.
     */
    @Override
    public AbstractCommandAction getDeleteEntityCommand()
    {
        if(newInstanceCommand == null)
        {
            newInstanceCommand = new NewInstanceCommand();
            registerCommand(newInstanceCommand);
        }
        return newInstanceCommand;
    }

    /**
     * Asks for a template and a name in a dialog, validates the name against the project's root
     * folder, and generates an instance file there.
     */
    public class NewInstanceCommand extends AbstractCommandAction implements DevToolsAdvisorBuilder.NewBuilderObjectCommand
    {
        NewInstanceCommand()
        {
            super("NewInstance");
            setLabel(NdStrings.getString("NewInstance") + "...");
            setImage(NdDevImage.getImage("InstanceFile"));
        }

        @Override
        public void updateState()
        {
            NdDevResource selResource = getResource5();
            if (selResource == null) {
                selResource = getSelectionManager().getSelectedResource();
            }
            // With the basic checks passed, instances are blocked only when the resource's storage
            // container is a ruleflow or decision-graph template. With no resource or no
            // container, the basic checks alone decide.
            boolean enabled = hasProjectResource() && isSingleUserMode() &&
                canCreateEntry() && ! getRepositoryManager().isLocked();
            if (enabled) {
                NdDevResource os = selResource != null ? selResource.getStorageContainer() : null;
                if (os != null) {
                    enabled = !((os instanceof NdDevRuleflowTemplateResource)
                                || (os instanceof NdDevDecGraphTemplateResource));
                }
            }
            setEnabled(enabled);
        }

        @Override
        public void executeCommand()
        {
            // The dialog is shown first; the root folder is looked up even if the user then
            // cancels.
            AdvisorResourceDialogs.NewInstanceInfo ni = getBuilderContext().getSearchManager().showNewInstanceDialog();
            NdDevProjectFolderResource parentFolder = getProjectManager2().getProjectResource().getRootFolder();
            if (! ni.isOkButtonEnabled()) {
                return;
            }

            // The desired name is used as a string for validation and messages, and as its
            // original NdTextContent when passed on to generation.
            String name = ni.getDesiredName().toString();
            Container parent = ni.getParent();

            // 1 = invalid name, 2 = name already used, 3 = keyword
            final int code = getProjectManager2().getNameManager().validateEntityNameUponEdit(
                     new NdTextContent(name),
                     getProjectManager2().getProjectSupport().getLocalizedString("instanceFile"),
                     parentFolder, 5,
                     false
                );

            // The codes are checked in the order 1, 3, 2; any other code lets creation go ahead.
            // Each failure shows its message over the dialog's parent component and stops.
            if (code == 1) {
                NdDialogFactory.showMessageDialog(parent, NdStrings.getFormattedString("InvalidName", name));
                return;
            }
            if (code == 3) {
                NdDialogFactory.showMessageDialog(parent, NdStrings.getFormattedString("InvalidNameKeyword", name));
                return;
            }
            if (code == 2) {
                NdDialogFactory.showMessageDialog(parent, NdStrings.getFormattedString("InvalidNameAlreadyUsed", name));
                return;
            }

            // Nothing happens when the dialog returned something other than a template resource,
            // or when the project has no root folder.
            NdDevResource dr = ni.getNdDevResource();
            if ( !(dr instanceof NdDevTemplateResource) || parentFolder == null)
                return;
            // The desired name is passed on, so generateInstance uses it instead of a default
            // name.
            generateInstanceFile((NdDevTemplateResource)ni.getNdDevResource(), parentFolder, ni.getDesiredName());
        }
    }

    @Override
    public AbstractCommandAction getGenerateInstanceFileCommand()
    {
        if(generateInstanceFileCommand == null)
        {
            generateInstanceFileCommand = new GenerateInstanceFileCommand();
            registerCommand(generateInstanceFileCommand);
        }
        return generateInstanceFileCommand;
    }

    /**
     * Generates an instance file for the selected container template. The file is placed in the
     * template's parent folder under a default name.
     */
    public class GenerateInstanceFileCommand extends AbstractCommandAction
    {
        GenerateInstanceFileCommand()
        {
            super("GenerateInstanceFile");
            setLabel(NdStrings.getString("NewInstanceFile"));
        }

        @Override
        public void updateState()
        {
            // selResource only feeds the container check below; enablement itself depends on
            // getSelectedTemplate, which repeats the same lookup.
            NdDevResource selResource = getResource5();
            if (selResource == null) {
                selResource = getSelectionManager().getSelectedResource();
            }
            // Enabled only for a selected container template, with the same ruleflow and
            // decision-graph exclusion as NewInstanceCommand.
            boolean enabled = (getSelectedTemplate() != null) &&
                canCreateEntry() && ! getRepositoryManager().isLocked();
            if (enabled) {
                NdDevResource os = selResource != null ? selResource.getStorageContainer() : null;
                if (os != null) {
                    enabled = !((os instanceof NdDevRuleflowTemplateResource)
                                || (os instanceof NdDevDecGraphTemplateResource));
                }
            }
            setEnabled(enabled);
        }

        @Override
        public void executeCommand()
        {
            NdDevTemplateResource templateRes = getSelectedTemplate();
            // The template's parent is cast to a project folder, and a null name lets
            // generateInstance pick a unique default name there.
            generateInstanceFile(templateRes, (NdDevProjectFolderResource)templateRes.getParentResource(), null);
        }

        /**
         * Returns the current or selected resource only when it is a template marked as a
         * container template; otherwise null.
         */
        private NdDevTemplateResource getSelectedTemplate()
        {
            NdDevResource selResource = getResource5();
            if (selResource == null) {
                selResource = getSelectionManager().getSelectedResource();
            }
            if (selResource instanceof NdDevTemplateResource) {
                NdDevTemplateResource templateRes = (NdDevTemplateResource)selResource;
                if (templateRes.isContainerTemplate()) {
                    return templateRes;
                }
            }
            return null;
        }
    }

    @Override
    public AbstractCommandAction getJumpToTemplateCommand()
    {
        if(jumpToTemplateCommand == null)
        {
            jumpToTemplateCommand = new JumpToTemplateCommand();
            registerCommand(jumpToTemplateCommand);
        }
        return jumpToTemplateCommand;
    }

    /**
     * Leads from an SRL resource that lives inside an instance file back to the resource its
     * content came from.
     */
    public class JumpToTemplateCommand extends AbstractCommandAction
    {
        
        JumpToTemplateCommand()
        {
            super("JumpToTemplate");
            setLabel(NdStrings.getString("JumpToTheTemplateEditor"));
            setImage(NdDevImage.getImage("edit"));
            setToolTip(NdStrings.getString("JumpToTheTemplateEditor"));
        }

        @Override
        public void updateState()
        {
            NdDevResource selResource = getSelectedResource();
            boolean enabled = isAppropriateForResource(selResource) &&
                ! getRepositoryManager().isLocked();
            setEnabled(enabled);
        }

        @Override
        public void executeCommand()
        {
            // The selection is mapped back to the content element it originated from; nothing
            // happens when no such resource is found.
            NdDevResource originalRes = findOriginalResource(getSelectedResource());
            if (originalRes != null) {
                  // The notification names the original resource and carries no field name or
                  // values.
                  getBuilderContext().getEditEvents().notifyChanged(this, originalRes, null, null, false);
            }
        }

        /**
         * updateState and findOriginalResource both use this test, so enablement and execution
         * agree on which resources qualify.
         */
        public boolean isAppropriateForResource(NdDevResource resource)
        {
            if (! (resource instanceof NdDevSrlResource)) { // only for SRL-based resources 
                return false;
            }
            // the resource must be stored inside an instance file
            return resource.getStorageContainer() instanceof NdDevInnovatorInstanceFileResource;
        }
        

        private NdDevResource getSelectedResource()
        {
            NdDevResource selResource = getResource5();
            if (selResource == null) {
                selResource = getSelectionManager().getSelectedResource();
            }
            return selResource;
        }
        
        /**
         * Unwraps the resource's object. When that object bears content, the original element of
         * its content container is looked up in the selected resource's own resource manager.
         * Non-qualifying resources, and objects that bear no content, give null.
         */
        private NdDevResource findOriginalResource(NdDevResource selResource)
        {
            if (isAppropriateForResource(selResource)) {
                Object wrappedObject = selResource.getWrappedObject();
                if (wrappedObject instanceof ContentBearingObject) {
                    final NdContentElement originalElementContent = ((ContentBearingObject)wrappedObject)
                        .getContentContainer().getOriginalContentElement();
                    return selResource.getResourceManager().findResource(originalElementContent);
                }
            }
            return null;
        }
    }

    /**
     * True for a metaphor template itself, or for a template that has one among the resources
     * returned by getAllLoadedResources.
     */
    private boolean hasMetaphorTemplate(NdDevTemplateResource templateRes) {
        if (templateRes instanceof NdDevMetaphorTemplateResource) {
            return true;
        }
        // Check whether there is such a template deep inside this template
        NdDevResource[] metaphorTemplates = templateRes.getAllLoadedResources(NdDevMetaphorTemplateResource.class);
        // An empty result means no metaphor template was found inside.
        return metaphorTemplates.length > 0;
    }
        
    /**
     * Shared by both instance commands. Templates with top-level single-argument parameters are
     * refused with a warning. A modified template that is or contains a metaphor template must be
     * saved first: the user is asked, and a save failure is wrapped and thrown. On success, a
     * name-change notification is sent for the new instance file.
     */
    private void generateInstanceFile(NdDevTemplateResource templateResource, NdDevProjectFolderResource parentFolder, NdTextContent name)
    {
        if (hasTopLevelTemplateArguments(templateResource)) {
            getDialogFactory().showWarningDialog(getBuilderFrame(), NdStrings.getString("CannotGenerateInstanceWithTopLevelTemplateArguments"));
            return;
        }
        if (hasMetaphorTemplate(templateResource) && templateResource.isModified()) {
            String noticeMessage = NdStrings.getFormattedString("SaveMetaphorTemplateFirst",
                      templateResource.getLocalizedEntityType() , templateResource.getName());
            // Only the answer at index 0 goes on to save and generate; any other answer returns
            // without changes.
            if (getBuilderContext().getDialogs().showYesNoCancelDialog(getBuilderFrame(), noticeMessage, 3) != 0) {
                return;
            }
            try {
                // Saving happens before generation, so if it throws, no instance is created.
                getResourceManager2().saveResource(templateResource);
            } catch (NdRomException nre) {
                throw new NdWrappedRuntimeException(nre);
            }
        }
        // newInstance is null when the template produced no instantiation, and then no
        // notification is sent.
        NdDevInnovatorInstanceFileResource newInstance = generateInstance(templateResource, parentFolder, name);
        if (newInstance != null) {
            getEditChannel().notifyChanged(this, newInstance, NdDevResource.FIELD_NAME, null, true);
        }
    }

    /**
     * Looks only at parameter resources directly under the template. A null array counts as having
     * none; the first parameter whose repeat type equals the single-argument constant makes the
     * result true.
     */
    private boolean hasTopLevelTemplateArguments(NdDevTemplateResource templateResource)
    {
        NdDevResource[] params = templateResource.getResources(NdDevInnovatorParameterResource.class);
        if (params == null) {
            return false;
        }
        for (int i = 0; i < params.length; i++) {
            // Each entry is cast to a parameter resource, matching the class asked for in
            // getResources.
            NdTextContent repeatType = ((NdDevInnovatorParameterResource)params[i]).getRepeatType();
            if (repeatType.equals(NdParameterUIUtil.REPEAT_TYPE_SINGLE_ARGUMENT)
                || repeatType.equals(NdParameterUIUtil.REPEAT_TYPE_SINGLE_ARGUMENT)) {
                 return true;
             }
        }
        return false;
    }

    /**
     * Follows the same creation path as createTemplateResource, minus the ruleset kind chooser,
     * and names the resource without any dialog. Returns null for a null parent or when a wizard
     * rejects the resource, and wraps exceptions the same way.
     */
    @Override
    public NdDevResource createEntityResource(Class entryClass, String entryName, int entryCode,
                                              int entrySubCode, NdDevResource parentResource) 
    {        
        if (parentResource == null) {
            return null;
        }
        try {
            NdDevResource res = null;

            // The class is matched branch by branch in the same order as createTemplateResource,
            // so a class fitting several branches takes the first.
            if (NdDevSrlTemplateResource.class.isAssignableFrom(entryClass) || 
                NdDevMetaphorTemplateResource.class.isAssignableFrom(entryClass)) {
                res = getResourceManager2().getFactory().createTemplateResourceOfType(entryCode, entrySubCode);
                if ((res instanceof NdDevSrlTemplateResource) && 
                    ! (res instanceof NdDevRomQueryTemplateResource)) {
                    NdDevResource srl = ((NdDevSrlTemplateResource) res).getSrlResource();
                    srl.setName(getNameManager().generateNewUniqueName(srl, getProjectManager2().getProjectResource()));
                }
            } else if (NdDevBlockTemplateResource.class.isAssignableFrom(entryClass)) {
                res = getResourceManager2().getFactory().createTemplateResourceOfType(entryCode, entrySubCode);
                NdDevResource blockRes = ((NdDevBlockTemplateResource)res).getBlockResource();
                blockRes.setName(getNameManager().generateNewUniqueName(blockRes, getProjectManager2().getProjectResource()));
            } else if (NdDevBranchTemplateResource.class.isAssignableFrom(entryClass)) {
                res = getResourceManager2().getFactory().createTemplateResourceOfType(entryCode, entrySubCode);
                NdDevResource branchRes = ((NdDevBranchTemplateResource)res).getBranchResource();
                branchRes.setName(getNameManager().generateNewUniqueName(branchRes, getProjectManager2().getProjectResource()));
            } else if (NdDevFlowVariableTemplateResource.class.isAssignableFrom(entryClass)) {
                res = getResourceManager2().getFactory().createTemplateResourceOfType(entryCode, entrySubCode);
                NdDevResource flowVariableRes = ((NdDevFlowVariableTemplateResource)res).getFlowVariableResource();
                flowVariableRes.setName(getNameManager().generateNewUniqueName(flowVariableRes, getProjectManager2().getProjectResource()));
            } else if (NdDevFlowTaskArgumentTemplateResource.class.isAssignableFrom(entryClass)) {
                res = getResourceManager2().getFactory().createTemplateResourceOfType(entryCode, entrySubCode);
                NdDevResource flowArgumentRes = ((NdDevFlowTaskArgumentTemplateResource)res).getArgumentResource();
                flowArgumentRes.setName(getNameManager().generateNewUniqueName(flowArgumentRes, getProjectManager2().getProjectResource()));
            } else if (NdDevProviderResource.class.isAssignableFrom(entryClass)) {
                res = getResourceManager2().getFactory().createTypedProviderResource(entryCode);
            } else {
                res = getResourceManager2().createResource(entryClass);
            }
            // The resource is placed under its parent before it is named, so the unique name is
            // computed among its new siblings.
            parentResource.addResource(res);
            if (entryName != null) {
                if (res instanceof NdDevProviderResource) {
                    ((NdDevProviderResource)res).setProviderName2(entryName);
                }
            } 
            // Unlike createTemplateResource, the resource gets a generated unique name, so this
            // path works without either chooser dialog having been shown.
            res.setName(getNameManager().generateNewUniqueName(res, parentResource));

            // Fired before the wizards run, so listeners see the resource even if a wizard then
            // causes its removal.
            getResourceChannel().fireFlagEvent(this, res, false);
            //create additional resources for decision table
            if (res instanceof NdDevDecTableTemplateResource) {
                getCommandManager2().setReadOnly(false);
                NdDevDecTableTemplateResource decTableRes = (NdDevDecTableTemplateResource)res;
                DecTableWizard decTableWizard = new DecTableWizard(getBuilderContext());
                if (!decTableWizard.isSupported(getBuilderContext())) {
                    NdDialogFactory.showMessageDialog(getBuilderFrame(), NdStrings.getString("DecTableSystemFolderUpgradeErrorMsg"), NdStrings.getString("DecTableSystemFolderUpgradeError"), 0);
                    parentResource.removeResource(res);
                    getResourceChannel().fireResourceEvent(this, res);
                    return null;
                }
                decTableWizard.updateTemplates(decTableRes);
                if (decTableWizard.isDynamicBindings()) {
                    parentResource.removeResource(res);
                    getResourceChannel().fireResourceEvent(this, res);
                    return null;
                }
                decTableWizard.build(decTableRes);                
            }
            if (res instanceof NdDevDecTreeTemplateResource) {
                getCommandManager2().setReadOnly(false);
                NdDevDecTreeTemplateResource decTreeRes = (NdDevDecTreeTemplateResource)res;
                DecisionTreeWizard decTreeWizard = new DecisionTreeWizard(getBuilderContext());
                decTreeWizard.updateTemplates(decTreeRes);
                if (decTreeWizard.isDynamicBindings()) {
                    parentResource.removeResource(res);
                    getResourceChannel().fireResourceEvent(this, res);
                    return null;
                }
                decTreeWizard.build(decTreeRes);                
            }
            if (res instanceof NdDevDecGraphTemplateResource) {
                getCommandManager2().setReadOnly(false);
                NdDevDecGraphTemplateResource decGraphRes = (NdDevDecGraphTemplateResource)res;
                DecGraphWizard decGraphWizard = new DecGraphWizard(getBuilderContext());
                decGraphWizard.updateTemplates(decGraphRes);
                if (decGraphWizard.isDynamicBindings()) {
                    parentResource.removeResource(res);
                    getResourceChannel().fireResourceEvent(this, res);
                    return null;
                } 
                decGraphWizard.build(decGraphRes);
            }
            if (res instanceof NdDevScoreModelTemplateResource) {
                getCommandManager2().setReadOnly(false);
                NdDevScoreModelTemplateResource scoreModelRes = (NdDevScoreModelTemplateResource)res;
                ScoreModelWizard scoreModelWizard = new ScoreModelWizard(getBuilderContext());
                scoreModelWizard.updateTemplates(scoreModelRes);
                if (scoreModelWizard.isDynamicBindings()) {
                    parentResource.removeResource(res);
                    getResourceChannel().fireResourceEvent(this, res);
                    return null;
                }
                scoreModelWizard.build(scoreModelRes);
            }
            // Same auto-save rule as the dialog path: only a modified metaphor template that is
            // its own storage container is saved.
            if ((getBuilderContext().getBuilderArgs().isAutoSave()) &&
                (res instanceof NdDevMetaphorTemplateResource) &&
                res.isStorageContainer() && res.isModified()){
                getResourceManager2().saveResource(res);
            }
            return res;
        } catch (Exception e){
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new NdWrappedRuntimeException(e);
            }
        }
    }
        
    /**
     * Explicit-folder variant that passes a null name, so generateInstance picks a unique default
     * name within parentFolder.
     */
    @Override
    public NdDevInnovatorInstanceFileResource createInstanceFile(NdDevTemplateResource templateResource, NdDevProjectFolderResource parentFolder) {
        return generateInstance(templateResource, parentFolder, null);
    }
}
