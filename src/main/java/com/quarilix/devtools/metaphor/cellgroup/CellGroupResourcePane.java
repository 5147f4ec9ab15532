/*
 * Builds an editor pane for a decision-table cell group: a binding combo box, an orientation
 * selector, a name field and an optional check box, laid out in rows whose labels line up. The
 * constructor creates and arranges the widgets once, and setResource later points them at the
 * edited group, installs the entity filters on first use and refreshes the binding selection.
 * Binding text from the editable combo box is turned into a resource by walking a dotted path from
 * the group's ruleset through child resources and class properties. The same walk builds the
 * suggestion list while the user types. Subclasses supply extra filters, optional aligned rows and
 * the behaviour of applyBindingSelection and onSelectionChanged.
 */
package com.quarilix.devtools.metaphor.cellgroup;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dectable.NdDevActionCellGroupResource;
import com.quarilix.devtools.dectable.NdDevConditionCellGroupResource;
import com.quarilix.devtools.dectable.NdDevDecTableTemplateResource;
import com.quarilix.devtools.metaphor.AllPropertiesFolderResource;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupResource;
import com.quarilix.devtools.metaphor.NdDevRulesetMetaphorTemplateResource;
import com.quarilix.devtools.metaphor.MetaphorDecisionGroupsPage;
import com.quarilix.devtools.rules.NdDevClassResource;
import com.quarilix.devtools.rules.NdDevEditorCheckBox;
import com.quarilix.devtools.rules.NdDevEditorComboBox;
import com.quarilix.devtools.rules.NdDevEditorResourceComboBox;
import com.quarilix.devtools.rules.NdDevEditorResourcePaneFactory;
import com.quarilix.devtools.rules.NdDevEditorResourceTable;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevExternalPropertyResource;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevParameterResource;
import com.quarilix.devtools.rules.NdDevPatternResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceFilter;
import com.quarilix.devtools.rules.NdDevRulesetResource;
import com.quarilix.devtools.rules.NdDevSrlResource;
import com.quarilix.devtools.rules.NdDevStaticObjectResource;
import com.quarilix.devtools.rules.NdDevVariableResource;
import com.quarilix.devtools.rules.RuleResourceBase;
import com.quarilix.devtools.rules.ResourceFolderTree;
import com.quarilix.devtools.rules.AdvisorTextField;
import com.quarilix.devtools.text.SyntaxDocument;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.devtools.ui.DisplayItem;
import com.quarilix.devtools.ui.IconItem;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.ListItem;
import com.quarilix.engines.rules.NdAdvisorExternalJavaCollectionTypeDescriptor;
import com.quarilix.engines.rules.NdAdvisorExternalPrimitiveType;
import com.quarilix.ide.NdIdeExternalMethodResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.NdExternalProperty;
import com.quarilix.objects.base.NdInconsistentPropertySignatureException;
import com.quarilix.template.metaphor.binding.BindingUtils;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.bom.NdPromClass;
import com.quarilix.template.repository.objects.bom.NdPromNoBomSupportException;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Abstract base pane. Subclasses must implement getExtraFilters and may override the row hooks,
 * applyBindingSelection and onSelectionChanged. By default those hooks do nothing, return null or
 * reject the selection.
 */
public abstract class CellGroupResourcePane extends NdDevEditorResourcePaneFactory.DefaultResourcePane {
    /**
     * Resource kinds a binding may name. They are used as the combo box's resource types and the
     * folder tree's types, as the children searched at each path step, and as the kinds tried in
     * the project-wide lookup for a first path segment.
     */
    private static final Class[] bindingResourceTypes = { NdDevPatternResource.class, NdDevParameterResource.class, NdDevVariableResource.class, NdDevStaticObjectResource.class };
    private JPanel orientationPanel;
    private NdDevEditorComboBox orientationComboBox;
    private Component orientationSpacer;
    private JLabel orientationLabel;
    private JLabel bindingLabel;
    private EntityComboBox entityComboBox;
    /**
     * Set by the first setResource call that has a non-null group, so the entity filters are added
     * to the combo box only once per pane however often setResource runs.
     */
    private boolean filtersInitialized = false;
    /**
     * Supplies child resources for the member suggestions shown after a dot in the binding text.
     */
    private BindingResourceProvider bindingResourceProvider;
    private JPanel bindingPanel;
    private Component cellGroupSpacer;
    private JLabel cellGroupLabel;
    private NdDevEditorTextField cellGroupNameField;
    private Component optionalSpacer;
    private NdDevEditorCheckBox optionalCheckBox;
    private Component trailingSpacer;

    /**
     * The constructor calls this, so an override runs before the subclass's own fields are
     * initialized and must not depend on them.
     */
    protected String getBindingLabelText() {
        return NdStrings.getString("Binding");
    }

    /**
     * Filters appended after the template filters, on the first setResource with a group; null
     * means none are added.
     */
    protected abstract NdDevResourceFilter[] getExtraFilters();

    /**
     * Optional row aligned with the label row in the constructor; null means no row. A non-null
     * array must alternate component and spacer slots, and its spacer slots are overwritten by
     * alignComponentRows.
     */
    protected Component[] getFirstRowComponents() {
        return null;
    }

    protected Component[] getMiddleRowComponents() {
        return null;
    }

    /**
     * Optional row aligned with the orientation and optional-check-box row, under the same slot
     * rules as getFirstRowComponents.
     */
    protected Component[] getLastRowComponents() {
        return null;
    }

    protected JPanel getBindingPanel() {
        return bindingPanel;
    }

    protected Component getOptionalCheckBox() {
        return optionalCheckBox;
    }

    protected Component createVerticalGap() {
        return Box.createVerticalStrut(1);
    }

    /**
     * 21-pixel indent placed before the cell group label on the second line.
     */
    protected Component createCellGroupIndent() {
        return Box.createHorizontalStrut(21);
    }

    /**
     * 3-pixel gap between the orientation label and its combo box.
     */
    protected Component createLeadingSpacer() {
        return Box.createHorizontalStrut(3);
    }

    /**
     * 10-pixel gap used after the binding controls and after the optional check box.
     */
    protected Component createSpacer() {
        return Box.createHorizontalStrut(10);
    }

    /**
     * Builds every widget and panel once; setResource only rebinds them. The label row and
     * optional row are aligned before they are placed, because alignComponentRows fills their null
     * spacer slots, and those filled spacers are what get added to the panels.
     */
    public CellGroupResourcePane(NdDevEditorResourceTable resourceTable) {
        super(resourceTable);
        this.addTopComponent(Box.createHorizontalStrut(5));
        // The orientation choice offers exactly two fixed items, the false value and then the true
        // value, bound to the horizontal field of the edited resource.
        this.orientationComboBox = new NdDevEditorComboBox(this.getBuilderContext()) {
            public ComboItemArray getComboItemArray() {
                ComboItemArray d = new ComboItemArray(2);
                d.add(new DisplayItem(NdDevConditionCellGroupResource.HORIZONTAL_VALUE_FALSE));
                d.add(new DisplayItem(NdDevConditionCellGroupResource.HORIZONTAL_VALUE_TRUE));
                return d;
            }
        };
        this.orientationComboBox.setResourceField2(NdDevConditionCellGroupResource.FIELD_HORIZONTAL);
        // Not editable, so only the two listed values can be chosen.
        this.orientationComboBox.setEditable(false);
        this.orientationLabel = new JLabel(NdStrings.getString("ConditionCellGroupOrientationLabel"));
        this.orientationSpacer = this.createLeadingSpacer();
        this.orientationPanel = new JPanel();
        this.orientationPanel.setLayout(new NdBoxLayout(this.orientationPanel, BoxLayout.X_AXIS));
        this.orientationComboBox.setMinWidthLimited(false);
        this.entityComboBox = new EntityComboBox(this.getBuilderContext()) {
            // Set while validate2 runs; any nested validate2 call made during that time returns
            // immediately.
            private boolean validating = false;

            // Compares the combo box's current item with the stored value. If they differ, both
            // are resolved to resources and applyBindingSelection decides: accepted keeps the new
            // item, rejected puts the loaded value back. The normal validation then runs, followed
            // by updateSelection. If they match, only the normal validation runs.
            public void validate2() {
                if (this.validating) {
                    return;
                }
                boolean refresh = true;
                NdDevResource selected;
                NdDevResource loadedResource;
                try {
                    this.validating = true;
                    Object value = this.getItemValue2();
                    Object loaded = this.loadValue();
                    // True when the values differ. Equal non-null values, or the same reference
                    // (including both null), skip the binding logic.
                    if (!(value != null && value.equals(loaded)) && value != loaded) {
                        selected = CellGroupResourcePane.this.resolveResource(value);
                        loadedResource = CellGroupResourcePane.this.resolveResource(loaded);
                        refresh = false;
                        // The item's text is passed along with path recovery allowed. With the
                        // default applyBindingSelection, which returns false, the loaded value is
                        // always restored.
                        if (CellGroupResourcePane.this.applyBindingSelection(selected, loadedResource, value != null ? value.toString() : null, true)) {
                            this.setItemValue(value);
                        } else {
                            this.setItemValue(loaded);
                        }
                    } else {
                        super.validate2();
                        return;
                    }
                } finally {
                    // The flag is cleared before the later super.validate2 and updateSelection
                    // calls, so those run without the re-entry guard.
                    this.validating = false;
                }
                super.validate2();
                if (!refresh) {
                    CellGroupResourcePane.this.updateSelection(selected, loadedResource);
                } else {
                    CellGroupResourcePane.this.refreshSelection();
                }
            }
        };
        this.bindingResourceProvider = new BindingResourceProvider(this.getBuilderContext());
        this.bindingPanel = new JPanel();
        this.bindingPanel.setLayout(new NdBoxLayout(this.bindingPanel, BoxLayout.Y_AXIS));
        // Localized label text followed by the locale's colon.
        this.bindingLabel = new JLabel(this.getBindingLabelText() + NdLocalizedConstants.getColon());
        this.orientationPanel.add(this.orientationLabel);
        this.orientationPanel.add(this.orientationSpacer);
        this.orientationPanel.add(this.orientationComboBox);
        // The panel's maximum size is pinned to its minimum, so the box layout does not stretch
        // the orientation controls.
        Dimension panelMinimumSize = this.orientationPanel.getMinimumSize();
        this.orientationPanel.setMaximumSize(panelMinimumSize);
        this.cellGroupSpacer = this.createCellGroupIndent();
        this.cellGroupLabel = new JLabel(NdStrings.getString("CellGroupLabel") + NdLocalizedConstants.getColon());
        this.cellGroupNameField = new NdDevEditorResourcePaneFactory.LocalizedTextField(this.getBuilderContext(), NdDevDecisionGroupResource.NAME_FIELD);
        this.optionalSpacer = Box.createHorizontalStrut(3);
        this.optionalCheckBox = new NdDevEditorCheckBox(this.getBuilderContext());
        this.optionalCheckBox.setResourceField2(NdDevDecisionGroupResource.OPTIONAL_FIELD);
        this.optionalCheckBox.setLabel(NdStrings.getString("CellGroupOptional"));
        this.optionalCheckBox.setBackground(RuleResourceBase.textBackground);
        // Component and spacer pairs; the null slots become spacers sized so every label in the
        // row ends at the same width. The provider and title labels are only measured: they widen
        // the common width but are not added to this pane. For example, label widths 40, 60, 50
        // and 70 give a target of 70, a gap of 73 and spacers of 33, 13, 23 and 3.
        Component[] labelRow = new Component[]{this.bindingLabel, null, this.cellGroupLabel, null, ProviderDepthEditor.newProviderLabel(), null, CellGroupTemplateReferencesPane.createTitleLabel(), null};
        CellGroupResourcePane.alignComponentRows(new Object[]{labelRow, this.getFirstRowComponents()});
        // Pairs the orientation panel with the optional check box, so their spacers are sized
        // against a shared width with any subclass last row.
        Component[] optionalRow = new Component[]{this.orientationPanel, null, this.optionalCheckBox, null};
        CellGroupResourcePane.alignComponentRows(new Object[]{optionalRow, this.getLastRowComponents()});
        Dimension comboMinimumSize = this.orientationComboBox.getMinimumSize();
        comboMinimumSize.height = this.orientationLabel.getPreferredSize().height;
        // The combo box is fixed at 85 pixels wide. Its minimum height follows the label's
        // preferred height and its maximum height follows the combo box's own preferred height.
        this.orientationComboBox.setMinimumSize(new Dimension(85, comboMinimumSize.height));
        Dimension comboPreferredSize = this.orientationComboBox.getPreferredSize();
        this.orientationComboBox.setMaximumSize(new Dimension(85, comboPreferredSize.height));
        // The box layout set on the next line replaces the GridBagLayout given here.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setLayout(new NdBoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(this.bindingLabel);
        // labelRow[1] is the spacer computed for the binding label, so the combo box starts at the
        // aligned column.
        panel.add(labelRow[1]);
        panel.add(this.entityComboBox);
        this.addTopComponent(panel);
        // Added here for every group type; setResource removes it and adds it back only for
        // condition cell groups.
        this.addTopComponent(this.orientationPanel);
        // The spacer aligned for the orientation panel follows it in the top row.
        this.addTopComponent(optionalRow[1]);
        this.addTopComponent(this.createSpacer());
        JPanel panel1 = new JPanel();
        panel1.setLayout(new NdBoxLayout(panel1, BoxLayout.X_AXIS));
        panel1.add(this.optionalCheckBox);
        panel1.add(optionalRow[3]);
        panel1.add(this.createSpacer());
        // Second line of the content: indent, cell group label, its aligned spacer, the name
        // field, then the optional check box with its spacer.
        JPanel panel2 = new JPanel();
        panel2.setLayout(new NdBoxLayout(panel2, BoxLayout.X_AXIS));
        panel2.add(this.cellGroupSpacer);
        panel2.add(this.cellGroupLabel);
        panel2.add(labelRow[3]);
        panel2.add(this.cellGroupNameField);
        panel2.add(panel1);
        this.bindingPanel.add(panel2);
        this.setContentComponent(this.bindingPanel);
        this.setExpandable(true);
    }

    /**
     * Rebinds every field to the resource. The resource must be null or a decision group, because
     * it is cast to one; a null resource skips the binding part. The orientation panel is shown
     * only for condition groups. An action group in a double-axis table has its optional flag
     * cleared and the check box disabled.
     */
    public void setResource(NdDevResource resource) {
        super.setResource(resource);
        // Removed first and re-added below only for condition groups, so the panel appears just
        // for those groups and is not added twice across calls.
        this.removeTopComponent(this.orientationPanel);
        if (resource instanceof NdDevConditionCellGroupResource) {
            this.removeTopComponent(this.orientationSpacer);
            this.removeTopComponent(this.orientationLabel);
            this.removeTopComponent(this.orientationComboBox);
            this.addTopComponent(this.orientationPanel);
            this.orientationComboBox.setEditedResource(resource);
            NdDevResource parentResource = resource.getParentResource();
            // The orientation can only be changed when the parent table is double-axis. If the
            // parent is not a table template, the enabled state is left as it was.
            if (parentResource instanceof NdDevDecTableTemplateResource) {
                this.orientationComboBox.setEnabled(((NdDevDecTableTemplateResource)parentResource).isDoubleAxis());
                this.orientationLabel.setEnabled(((NdDevDecTableTemplateResource)parentResource).isDoubleAxis());
            }
        }

        this.cellGroupNameField.setEditedResource(resource);
        this.optionalCheckBox.setEditedResource(resource);
        if (resource instanceof NdDevActionCellGroupResource) {
            NdDevActionCellGroupResource actionResource = (NdDevActionCellGroupResource)resource;
            // The parent of an action group is cast to a table template, so it must be one. The
            // optional flag is cleared on the resource itself, not just in the display.
            if (((NdDevDecTableTemplateResource)resource.getParentResource()).isDoubleAxis()) {
                if (actionResource.isOptional()) {
                    actionResource.setOptional(false);
                }

                this.getOptionalCheckBox().setEnabled(false);
                this.getOptionalCheckBox().setBackground(RuleResourceBase.textBackground);
            }
        }

        NdDevDecisionGroupResource groupResource = (NdDevDecisionGroupResource)resource;
        if (groupResource != null) {
            NdDevDecisionCellGroupEntityResource entityResource = groupResource.getEntityResource();
            this.entityComboBox.setEditedResource(entityResource);
            if (!this.filtersInitialized) {
                // The group's template is cast to a ruleset metaphor template; its ruleset becomes
                // the only ruleset allowed by the filter below.
                NdDevRulesetMetaphorTemplateResource template = (NdDevRulesetMetaphorTemplateResource)groupResource.getTemplate();
                final NdDevResource templateSrlResource = template.getSrlResource();
                boolean isAction = false;
                // The action flag lets createResourceFilters build the filters for action groups
                // rather than condition groups.
                if (groupResource instanceof NdDevActionCellGroupResource) {
                    isAction = true;
                }

                NdDevResourceFilter[] filters = MetaphorDecisionGroupsPage.createResourceFilters(this.getBuilderContext(), template, 0, isAction);

                for(int i = 0; i < filters.length; ++i) {
                    this.entityComboBox.addFilter(filters[i]);
                }

                // Only resources of the template's own ruleset are offered
                NdDevResourceFilter templateFilter = new NdDevResourceFilter() {
                    // A candidate whose parent is a ruleset other than the template's is rejected.
                    // A candidate whose parent is not a ruleset, or has no parent, is allowed.
                    public boolean isResourceAllowed(NdDevResource candidate) {
                        NdDevResource candidateParent = candidate.getParentResource();
                        if (candidateParent instanceof NdDevRulesetResource && candidateParent != templateSrlResource) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                };
                this.entityComboBox.addFilter(templateFilter);
                NdDevResourceFilter[] extraFilters = this.getExtraFilters();
                if (extraFilters != null) {
                    for(int i = 0; i < extraFilters.length; ++i) {
                        this.entityComboBox.addFilter(extraFilters[i]);
                    }
                }

                this.filtersInitialized = true;
            }

            // Only an expanded pane applies the stored entity resource as the binding, with no
            // loaded value and no path recovery.
            if (this.isExpanded() && resource instanceof NdDevDecisionGroupResource) {
                groupResource.getBindingsResource();
                this.applyBindingSelection(entityResource, (NdDevResource)null, (String)null, false);
            }

            // Runs on every call with a group, resolving whatever text the combo box editor now
            // holds.
            this.refreshSelection();
        }
    }

    /**
     * Hook that decides whether a binding selection is accepted; true keeps the new item in
     * validate2 and false restores the loaded one. Only validate2 passes allowPathRecovery as
     * true.
     */
    protected boolean applyBindingSelection(NdDevResource selected, NdDevResource loaded, String displayText, boolean allowPathRecovery) {
        return false;
    }

    /**
     * Applies the selection without path recovery, then notifies onSelectionChanged only when a
     * non-null loaded resource differs from the selection. refreshSelection passes null as loaded,
     * so it never triggers the notification.
     */
    private void updateSelection(NdDevResource selected, NdDevResource loaded) {
        this.applyBindingSelection(selected, loaded, (String)null, false);
        if (loaded != null && !loaded.equals(selected)) {
            this.onSelectionChanged(selected, loaded);
        }

    }

    /**
     * Hook called with the new and previous resources after the binding changes; it does nothing
     * by default.
     */
    protected void onSelectionChanged(NdDevResource selected, NdDevResource loaded) {
    }

    /**
     * getSelectedItem on the combo box returns the editor's content, so this resolves the typed
     * path, not a model entry.
     */
    protected NdDevResource getSelectedBindingResource() {
        return this.resolveResource(this.entityComboBox.getSelectedItem());
    }

    /**
     * A resource is returned unchanged. A String or NdTextContent is resolved as a dotted path
     * against the group. Empty text, a null group or any other value type gives null. Any
     * exception from the path walk is swallowed and also gives null.
     */
    private NdDevResource resolveResource(Object value) {
        NdDevResource result = null;
        NdDevDecisionGroupResource group = (NdDevDecisionGroupResource)this.getResource();
        if (value instanceof NdDevResource) {
            result = (NdDevResource)value;
        } else if (group != null && (value instanceof NdTextContent || value instanceof String)) {
            String text;
            if (value instanceof String) {
                text = (String)value;
            } else {
                text = value.toString();
            }

            if (text != null && text.length() > 0) {
                try {
                    result = this.resolveResourcePath(text, group);
                } catch (Exception e) {
                }
            }
        }

        return result;
    }

    // Walks a dotted path (e.g. "entity.property") starting at the group's ruleset
    private NdDevResource resolveResourcePath(String path, NdDevDecisionGroupResource group) throws NdInconsistentPropertySignatureException, NdPromNoBomSupportException, NdRomException {
        // The walk runs only when the group's parent holds exactly one ruleset. Each segment is
        // tried in order: a child of the binding types with that display name, then a property of
        // the current class, then (for the first segment only) a project-wide lookup by name. The
        // result is whatever the last segment matched. A miss in an earlier segment leaves the
        // walk at the previous resource instead of stopping it.
        NdDevResource result = null;
        if (path != null && path.length() > 0) {
            NdDevResource[] rulesets = group.getParentResource().getResources(NdDevRulesetResource.class);
            NdDevResource current = rulesets[0];
            if (rulesets != null && rulesets.length == 1) {
                StringTokenizer tokenizer = new StringTokenizer(path, ".");
                int depth = 0;

                while(tokenizer.hasMoreTokens()) {
                    result = null;
                    String segment = tokenizer.nextToken();
                    // Segments are resolved only when the current resource has a class; otherwise
                    // this segment yields null.
                    NdPromClass npc = getPromClass(current);
                    if (npc != null) {
                        NdDevResource[] candidates = current.getResources(bindingResourceTypes);

                        int j;
                        for(j = 0; j < candidates.length; ++j) {
                            // The first child whose display name equals the segment wins.
                            if (segment.equals(candidates[j].getDisplayName())) {
                                current = candidates[j];
                                result = current;
                                break;
                            }
                        }

                        if (result == null) {
                            NdExternalProperty property = npc.lookupProperty(segment);
                            if (property != null) {
                                NdDevResource parent = current;
                                // An existing property resource is reused. Otherwise a new wrapper
                                // is made with the current resource as its parent, so later
                                // segments can keep walking from it.
                                current = this.getBuilderContext().getResources().findPropertyResource(property);
                                if (current == null) {
                                    current = new NdDevExternalPropertyResource(this.getBuilderContext().getResources(), property);
                                    current.setParentResource(parent);
                                }

                                result = current;
                            } else if (depth == 0) {
                                // Each binding type is looked up in turn with no break, so when
                                // several types match, the last type in bindingResourceTypes wins.
                                for(j = 0; j < bindingResourceTypes.length; ++j) {
                                    NdDevResource found = group.getProject().lookupResourceByName(segment, bindingResourceTypes[j]);
                                    if (found != null) {
                                        current = found;
                                        result = current;
                                    }
                                }
                            }
                        }
                    }

                    ++depth;
                }
            }
        }

        return result;
    }

    /**
     * Resolves the editor text and passes null as the loaded value, so the selection is applied
     * without firing onSelectionChanged.
     */
    private void refreshSelection() {
        this.updateSelection(this.getSelectedBindingResource(), (NdDevResource)null);
    }

    /**
     * A class resource yields its wrapped class. A ruleset resource with non-null content yields
     * the class named by that content, found through the project's BOM support. Anything else
     * yields null.
     */
    protected static NdPromClass getPromClass(NdDevResource resource) {
        Object value = null;
        if (resource instanceof NdDevClassResource) {
            return (NdPromClass)resource.getWrappedObject();
        } else {
            if (resource instanceof NdDevSrlResource) {
                String text = ((NdDevSrlResource)resource).getContentString();
                if (text != null) {
                    return ((NdPromRulesProject)resource.getProject().getPromProject()).getBomSupport().getBomClass(text);
                }
            }

            return null;
        }
    }

    /**
     * Uses widest-component mode: every spacer pads its component out to the widest width plus 3.
     */
    protected static void alignComponentRows(Object[] rows) {
        CellGroupResourcePane.alignComponentColumns(rows, false);
    }

    // Each row holds component/spacer pairs; the spacer slots are filled so that the columns line up
    protected static void alignComponentColumns(Object[] rows, boolean useMinimum) {
        // First pass over the even slots of all non-null rows. It finds the tallest height and the
        // widest width, or the narrowest width when useMinimum is set. One target covers every
        // column of every row, not each column separately.
        int maxHeight = -1;
        int targetWidth = -1;

        int r;
        int gap;
        for(r = 0; r < rows.length; ++r) {
            Component[] components = (Component[])rows[r];
            if (components != null) {
                for(gap = 0; gap < components.length; gap += 2) {
                    if (components[gap] != null) {
                        Dimension preferredSize = components[gap].getPreferredSize();
                        if (preferredSize.height > maxHeight) {
                            maxHeight = preferredSize.height;
                        }

                        if (useMinimum) {
                            if (preferredSize.width < targetWidth || targetWidth == -1) {
                                targetWidth = preferredSize.width;
                            }
                        } else if (preferredSize.width > targetWidth) {
                            targetWidth = preferredSize.width;
                        }
                    }
                }
            }
        }

        // Widest 70 gives a gap of 73 in maximum mode; narrowest 40 gives 37 in minimum mode.
        gap = targetWidth + (useMinimum ? -3 : 3);

        for(r = 0; r < rows.length; ++r) {
            Component[] components = (Component[])rows[r];
            if (components != null) {
                for(int c = 0; c < components.length; c += 2) {
                    int width = 0;
                    if (components[c] != null) {
                        width = components[c].getPreferredSize().width;
                    }

                    // Each spacer is the gap minus its component's width, and as tall as the
                    // tallest component. A null component counts as width 0, so its spacer spans
                    // the whole gap. Rows must have even length, since slot c + 1 is written.
                    components[c + 1] = Box.createRigidArea(new Dimension(gap - width, maxHeight));
                }
            }
        }
    }

    /**
     * A null class, a primitive type or a class name the task manager hides gets no member
     * suggestions after a dot.
     */
    protected boolean isExcludedClass(NdPromClass npc) {
        return npc == null || npc.getImplementationClass() instanceof NdAdvisorExternalPrimitiveType || this.getBuilderContext().getTaskManager().isHiddenClassName(npc.getName());
    }

    /**
     * A null class also counts here, so an unresolved prefix gets no member suggestions.
     */
    protected boolean isCollectionClass(NdPromClass npc) {
        return npc == null || npc.getImplementationClass() instanceof NdAdvisorExternalJavaCollectionTypeDescriptor;
    }

    /**
     * Editable combo box whose text is a binding path. Its suggestion list is rebuilt from the
     * typed text, and getSelectedItem reports the editor's content.
     */
    class EntityComboBox extends NdDevEditorResourceComboBox {
        private NdAdvisorBuilderContext builderContext;
        private boolean updatingSelection;
        /**
         * Shown alone when binding is disabled, and otherwise appended after the filtered entries;
         * it is also the initial value.
         */
        private IconItem placeholderItem = new IconItem(null, "<" + NdStrings.getString("NAEntityName") + ">", null);
        AllPropertiesFolderResource rootResourceItem = new AllPropertiesFolderResource(this.getContext().getResources(), AllPropertiesFolderResource.getAllPropertiesName());
        /**
         * Appended together with the placeholder at the end of the top-level list.
         */
        private IconItem allEntitiesItem = new IconItem(AllPropertiesFolderResource.getAllPropertiesName(), AllPropertiesFolderResource.getAllPropertiesName(), NdDevImage.getImage("AllEntities"));
        private int selectionIndex = 0;

        public EntityComboBox(NdAdvisorBuilderContext builderContext) {
            super(builderContext, bindingResourceTypes);
            this.builderContext = builderContext;
            this.setResourceField2(NdDevDecisionCellGroupEntityResource.entityField);
            this.setContainerResource(builderContext.getProjectManager().getProjectResource());
            this.setEditable(true);
            // Refresh the open popup while the user types
            ((AdvisorTextField)this.getEditor().getEditorComponent()).setDocument(new SyntaxDocument() {
                public void remove(int offset, int length) throws BadLocationException {
                    super.remove(offset, length);
                    this.refreshPopupIfVisible();
                }

                public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
                    super.insertString(offset, str, attr);
                    this.refreshPopupIfVisible();
                }

                // While the popup is open, each insert or removal rebuilds the list and shows it
                // again, so the suggestions follow the text.
                private void refreshPopupIfVisible() {
                    if (EntityComboBox.this.isPopupVisible()) {
                        EntityComboBox.this.refreshPopup();
                        EntityComboBox.this.showPopup();
                    }

                }
            });
        }

        /**
         * External method resources are never offered; any other resource is left to the base
         * rule.
         */
        protected boolean isExcludedResource(NdDevResource resource) {
            if (resource instanceof NdIdeExternalMethodResource) {
                return true;
            } else {
                return super.isExcludedResource(resource);
            }
        }

        /**
         * For a real list item other than the placeholder, copies its text into the editor and
         * looks its index up again before selecting it. If the group is not dynamic and the item's
         * class is neither excluded nor a collection, a dot is appended and the popup is reopened.
         * For example, picking "customer" then leaves "customer." in the editor, and the popup
         * lists its members.
         */
        public void setSelectedIndex(int index) {
            if (this.updatingSelection) {
                return;
            }

            try {
                this.updatingSelection = true;
                Object item = this.getComboItemArray().get(index);
                ListItem entry = null;
                if (item instanceof ListItem && item != this.placeholderItem) {
                    entry = (ListItem)item;
                    this.getEditor().setItem(entry.getItemDisplay());
                    index = this.getComboItemArray().lookup(entry);
                }

                super.setSelectedIndex(index);
                if (entry != null) {
                    NdPromClass npc = getPromClass(CellGroupResourcePane.this.resolveResource(entry.getItemDisplay()));
                    if (!((NdDevDecisionGroupResource)CellGroupResourcePane.this.getResource()).isDynamic() && !CellGroupResourcePane.this.isExcludedClass(npc) && !CellGroupResourcePane.this.isCollectionClass(npc)) {
                        this.getEditor().setItem(entry.getItemDisplay() + ".");
                        // Deferred to a later event-queue turn, after this selection change has
                        // finished.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                EntityComboBox.this.showPopup();
                            }
                        });
                    }
                }
            } finally {
                this.updatingSelection = false;
            }

        }

        protected void selectedItemChanged() {
            super.selectedItemChanged();
        }

        /**
         * Matches the model's selected item against each resource entry's name (not its display
         * name), returning the first match or null.
         */
        protected NdDevResource findSelectedResource() {
            ComboBoxModel model = this.getModel();
            Object selectedItem = model.getSelectedItem();
            if (selectedItem != null) {
                int size = model.getSize();

                for(int i = 0; i < size; ++i) {
                    Object elementAt = model.getElementAt(i);
                    if (elementAt instanceof NdDevResource && selectedItem.equals(((NdDevResource)elementAt).getName())) {
                        return (NdDevResource)elementAt;
                    }
                }
            }

            return null;
        }

        /**
         * Returns the editor's content rather than the model selection, so callers always see the
         * typed text.
         */
        public Object getSelectedItem() {
            return this.getEditor().getItem();
        }

        public void setSelectedItem(Object o) {
            super.setSelectedItem(o);
        }

        /**
         * Everything before the last dot. It is only called when the text contains a dot after its
         * first character.
         */
        protected String getPathPrefix(String text) {
            if (text != null) {
                int lastIndexOf = text.lastIndexOf(".");
                return text.toString().substring(0, lastIndexOf);
            } else {
                return null;
            }
        }

        /**
         * Everything after the last dot, the whole text if there is no dot, or an empty string for
         * null; "customer.ad" gives "ad".
         */
        protected String getLastPathSegment(String text) {
            if (text != null) {
                int lastIndexOf = text.lastIndexOf(".");
                if (lastIndexOf == -1) {
                    return text;
                } else {
                    return text.toString().substring(lastIndexOf + 1);
                }
            } else {
                return "";
            }
        }

        /**
         * Case-sensitive; an empty prefix matches every name.
         */
        protected boolean matchesPrefix(String text, String prefix) {
            return text.startsWith(prefix);
        }

        protected Object getInitialValue() {
            return this.placeholderItem;
        }

        protected NdDevResource[] getChildResources(NdDevResource resource) {
            return CellGroupResourcePane.this.bindingResourceProvider.listResources(resource);
        }

        /**
         * Has three cases. With binding disabled, the list holds only the placeholder. With a dot
         * after the first character, it lists members of the resolved prefix filtered by the last
         * segment, and the first one becomes selected. Otherwise, it filters the base list by the
         * text. For "customer.ad" with members "address", "age" and "name", it offers
         * "customer.address" and "customer.age".
         */
        public ComboItemArray getComboItemArray() {
            ComboItemArray comboItemArray = super.getComboItemArray();
            if (!BindingUtils.isBindingEnabled(this.builderContext.getProjectManager().getProjectResource().getPromProject().getTemplateManager())) {
                comboItemArray.deleteAll();
                comboItemArray.add(this.placeholderItem);
                return comboItemArray;
            } else {
                String text = this.getEditor().getItem().toString();
                String segment = this.getLastPathSegment(text);
                // A dot at position 0 does not count, so text such as ".x" is filtered as a
                // top-level name.
                if (text.indexOf(".") > 0) {
                    ComboItemArray d = new ComboItemArray();
                    String prefix = this.getPathPrefix(text);
                    NdDevResource resource = CellGroupResourcePane.this.resolveResource(prefix);
                    NdPromClass npc = getPromClass(resource);
                    // An excluded or collection class, or an unresolved prefix, gives an empty
                    // list.
                    if (CellGroupResourcePane.this.isExcludedClass(npc)) {
                        return d;
                    } else if (CellGroupResourcePane.this.isCollectionClass(npc)) {
                        return d;
                    } else {
                        NdDevResource[] resources = this.getChildResources(resource);

                        for(int i = 0; i < resources.length; ++i) {
                            if (resources[i] != null && !this.isIgnoredResource(resources[i])) {
                                String displayName = resources[i].getDisplayName();
                                if (this.matchesPrefix(displayName, segment)) {
                                    String fullName = prefix + "." + displayName;
                                    d.add(new IconItem(fullName, fullName, resources[i].getItemIcon()));
                                }
                            }
                        }

                        if (d != null && d.count() > 0) {
                            this.setSelectedItem(d.get(0));
                        }

                        return d;
                    }
                } else {
                    ComboItemArray comboItemArray1 = super.getComboItemArray();

                    // Deletes from the end so the indexes still to be checked are not shifted.
                    for(int i = comboItemArray1.count() - 1; i >= 0; --i) {
                        if (!this.matchesPrefix(comboItemArray1.getItem(i).getItemDisplay().toString(), segment)) {
                            comboItemArray1.del(i);
                        }
                    }

                    // The placeholder and the all-entities item are appended unless the
                    // placeholder is already last, which keeps them from being added twice to a
                    // reused list.
                    if (comboItemArray1.count() == 0 || comboItemArray1.get(comboItemArray1.count() - 1) != this.placeholderItem) {
                        comboItemArray1.add(this.placeholderItem);
                        comboItemArray1.add(this.allEntitiesItem);
                    }

                    return comboItemArray1;
                }
            }
        }
    }

    /**
     * Folder tree rooted at the project resource and limited to the binding types. listResources
     * exposes its protected child listing to the combo box.
     */
    protected class BindingResourceProvider extends ResourceFolderTree {
        private NdDevResource currentResource = null;

        public BindingResourceProvider(NdAdvisorBuilderContext context) {
            super(context, context.getProjectManager().getProjectResource(), CellGroupResourcePane.bindingResourceTypes);
        }

        protected boolean isFilterBypassed() {
            return true;
        }

        protected NdDevResource[] getChildResources(NdDevResource resource) {
            return super.getChildResources(resource);
        }

        public NdDevResource[] listResources(NdDevResource resource) {
            return this.getChildResources(resource);
        }
    }
}
