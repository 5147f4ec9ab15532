package com.quarilix.devtools.rules;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevEditorResourcePaneFactoryBase;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.devtools.ui.IconItem;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.engine.provider.NdDesignProviderArg;
import com.quarilix.template.metaphor.binding.BindingUtils;
import com.quarilix.template.repository.NdRomConstants;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * NdDevEditorResourcePaneFactory holds the specialized resource panes and fields used for editing
 * resources in resource tables.
 */
public class NdDevEditorResourcePaneFactory extends NdDevEditorResourcePaneFactoryBase
{

    /**
     * Text field for localizable resource text. It draws the inner border only when the edited
     * resource has a value for the field.
     */
    public static class LocalizedTextField extends TextField
    {
        public LocalizedTextField(NdAdvisorBuilderContext context, NdDevTextResourceField featureKey)
        {
            super(context, featureKey);
        }


        /**
         * Hook for text-field UI management. This version draws the inner border when the edited
         * resource has a value for the field.
         */
        @Override
        protected boolean hasInnerBorderForLocalization()
        {
            // The cast holds because the constructor accepts only a text resource field.
            final NdDevTextResourceField field = (NdDevTextResourceField)getResourceField2();
            final NdDevResource resource = getEditedResource2();
            return field.hasValue(resource);
        }



        @Override
        public void setEditedResource(NdDevResource resource)
        {
            super.setEditedResource(resource);

            // A locked field is switched to read-only after the superclass binds the resource. A
            // null resource skips the lock check.
            if(resource != null) {
                final NdDevResourceField field = getResourceField2();
                if(field.isLocked(resource)) setReadOnly(true);
            }
        }


        @Override public boolean isReadOnly()
        {
            final NdDevResourceField field = getResourceField2();
            final NdDevResource resource = getEditedResource2();
            // For a compile-only text field, read-only follows the lock state alone and ignores
            // the inherited flag. Any other field defers to the superclass.
            if(field != null && resource != null && field instanceof NdDevTextResourceField) {
                if(((NdDevTextResourceField)field).isCompileOnly(resource)) {
                    return ((NdDevTextResourceField)field).isLocked(resource);
                }
            }

            return super.isReadOnly();
        }


    }




    /**
     * Field bound to the resource's name field.
     */
    public static class NameField extends TextField
    {
        public NameField(NdAdvisorBuilderContext context)
        {
            super(context, NdDevResource.FIELD_NAME);
        }



        @Override protected boolean hasInactiveBorder()
        {
            NdDevResource resource = getEditedResource2();

            // Unlike the TextField default, the inactive border is drawn only for
            // provider-argument resources.
            if(resource instanceof NdDevProviderArgumentResource) return true;
            return false;
        }


        public boolean nameMustEndInNumber()
        {
            return true;
        }


    }



    /**
     * Base editor text field that draws no inner border and always draws the inactive border;
     * subclasses override either hook.
     */
    public static class TextField extends NdDevEditorTextField
    {

        public TextField(NdAdvisorBuilderContext context, NdDevTextResourceField fieldKey)
        {
            super(context, fieldKey);
        }



        /**
         * Hook for text-field UI management. This version draws no inner border.
         */
        protected boolean hasInnerBorderForLocalization()
        {
            return false;
        }



        /**
         * Hook for text-field UI management. This version always draws the inactive border.
         */
        protected boolean hasInactiveBorder()
        {
            return true;
        }



    }




    /**
     * Base pane for grid rows. It shows a disabled name field whose font and colour track the
     * resource's read-only state, and it listens for resource events only while displayed.
     */
    class GridResourcePane extends DefaultResourcePane implements ResourceEventListener
    {
        private NdDevEditorTextField nameField;


        GridResourcePane(NdDevEditorResourceTable table)
        {
            super(table);

            nameField = new NameField(getBuilderContext());

            // The name field is shown disabled, so its disabled text colour decides how the name
            // looks.
            nameField.setDisabledTextColor(ResourceColors.textForeground);
            nameField.setEnabledIgnoringFlags(false, true);

            addTopComponent(nameField);
        }



        @Override
        public void setResource(NdDevResource resource)
        {
            super.setResource(resource);

            nameField.setEditedResource(resource);

            // updateFont casts the resource and queries it, so it is skipped for null.
            if(resource != null) updateFont();
        }



        /**
         * Get the edited resource as an instantiation-element resource.
         */
        protected NdDevInstantiationElementResource getInstantiationResource()
        {
            // This cast assumes the table hands this pane only instantiation-element resources.
            // Any other type throws ClassCastException here.
            return (NdDevInstantiationElementResource)getResource();
        }



        /**
         * Get the name-field; for subclasses.
         */
        protected NdDevEditorTextField getNameField2()
        {
            return nameField;
        }



        /**
         * Update the font and color of the name-field from the state of the edited resource.
         */
        protected void updateFont()
        {
            final NdDevInstantiationElementResource resource = getInstantiationResource();

            final NdDevInstantiationElementResource element = (NdDevInstantiationElementResource)resource;

            // Read-only elements show a bold name in deep blue; others show a plain name in the
            // normal text colour.
            if(element.isReadOnly4()) {
                nameField.setFont(NdDevFont.getFonts().getBoldTextFieldFont());
                nameField.setDisabledTextColor(ResourceColors.deepBlueColor);
            }
            else {
                nameField.setFont(NdDevFont.getFonts().getTextFieldFont());
                nameField.setDisabledTextColor(ResourceColors.textForeground);
            }


        }


        /**
         * Registration is tied to being displayed, so a pane removed from the hierarchy is not
         * kept reachable by the event registry.
         */
        @Override public void addNotify()
        {
            super.addNotify();

            getBuilderContext().getResourceEvents().registerResourceListener(this);
        }


        @Override public void removeNotify()
        {
            // Unregistered before the superclass teardown, which mirrors the order used in
            // addNotify.
            getBuilderContext().getResourceEvents().unregisterResourceListener(this);
            super.removeNotify();
        }


        @Override public void onNdDevResourceEvent(ResourceEvent event)
        {
            final NdDevResource resource = getResource();
            // Only events for this exact resource instance (identity, not equals) with id 2
            // refresh the font.
            if(resource != null &&
               event.getResource() == resource &&
               event.getId() == 2) {
                updateFont();
            }
        }



    }




    class InstantiationListResourcePane extends GridResourcePane
    {
        InstantiationListResourcePane(NdDevEditorResourceTable table)
        {
            super(table);
        }
    }




    class MalformedValueResourcePane extends GridResourcePane
    {
        MalformedValueResourcePane(NdDevEditorResourceTable table)
        {
            super(table);

            JLabel infoLabel = new JLabel();
            infoLabel.setText("{ " + NdStrings.get("MalformedValue") + " }");
            infoLabel.setFont(NdDevFont.getFonts().getBoldFont());
            infoLabel.setForeground(ResourceColors.redColor);

            addTopComponentInGrid(infoLabel);
        }


        /**
         * A malformed value is always shown bold in red, whatever its read-only state. This
         * override also never casts to an instantiation-element resource.
         */
        @Override protected void updateFont()
        {
            getNameField2().setFont(NdDevFont.getFonts().getBoldTextFieldFont());
            getNameField2().setDisabledTextColor(ResourceColors.redColor);
        }
    }




    class PlainTypeResourcePane extends GridResourcePane
    {
        PlainTypeResourcePane(NdDevEditorResourceTable table)
        {
            super(table);
        }


    }




    class PlainValueResourcePane extends GridResourcePane
    {
        PlainValueResourcePane(NdDevEditorResourceTable table)
        {
            super(table);
        }


    }




    /**
     * Grid pane that adds a value combo in which None is allowed.
     */
    class ValuedInstanceComboResourcePane extends GridResourcePane
    {

        ValuedInstanceComboResourcePane(NdDevEditorResourceTable table)
        {
            super(table);

            valueCombo = new ValuedInstanceCombo(getBuilderContext());
            valueCombo.setNoneAllowed(true);
            addTopComponentInGrid(valueCombo);
        }



        @Override
        public void setResource(NdDevResource resource)
        {
            super.setResource(resource);
            valueCombo.setEditedResource(resource);
        }

        private ValuedInstanceCombo valueCombo;

    }




    /**
     * Non-editable combo bound to the valued-instance value field. The None choice is off until
     * setNoneAllowed(true) is called.
     */
    public static class ValuedInstanceCombo extends NdDevEditorComboBox
    {
        public ValuedInstanceCombo(NdAdvisorBuilderContext context)
        {
            super(context);
            setEditable(false);
            setResourceField2(NdDevValuedInstanceResource.VALUE_FIELD);
        }



        public void setNoneAllowed(boolean flag)
        {
            noneAllowed = flag;
        }



        /**
         * The None item is added only when the item array is non-null and None is allowed. With no
         * resource the array is freshly created and empty, so None becomes its only item.
         */
        @Override public ComboItemArray getComboItemArray()
        {
            final NdDevValuedInstanceResource resource = getValuedResource();
            final ComboItemArray data = resource == null
                                        ? new ComboItemArray()
                                        : resource.getAllowedValues();

            if(data != null && noneAllowed) {
                // The end is marked only for a resource's allowed values, before None is appended.
                if(resource != null) data.markAtEnd();
                data.add(_NONE_ITEM);
            }

            return data;
        }


        @Override protected Object getInitialValue()
        {
            // When None is allowed, the combo starts on the None item; otherwise it has no initial
            // value.
            return noneAllowed ? _NONE_ITEM : null;
        }



        private NdDevValuedInstanceResource getValuedResource()
        {
            return (NdDevValuedInstanceResource)getEditedResource2();
        }


        public final IconItem _NONE_ITEM = new IconItem(NdStrings.get("ConstrainedValueNone"));

        private boolean noneAllowed = false;
    }




    /**
     * Grid pane that adds a value text field checked by the valued-instance checker.
     */
    class ValuedInstanceTextFieldResourcePane extends GridResourcePane
    {

        ValuedInstanceTextFieldResourcePane(NdDevEditorResourceTable table)
        {
            super(table);

            valueField = new ValuedInstanceTextField(getBuilderContext());
            valueField.setChecker(new NdDevEditorValuedInstanceTextFieldChecker());

            addTopComponentInGrid(valueField);
        }


        @Override
        public void setResource(NdDevResource resource)
        {
            super.setResource(resource);
            valueField.setEditedResource(resource);
        }


        private NdDevEditorTextField  valueField;


    }




    public static class ValuedInstanceTextField extends NdDevEditorTextField
    {
        public ValuedInstanceTextField(NdAdvisorBuilderContext context)
        {
            super(context, NdDevValuedInstanceResource.VALUE_FIELD);
            setFeature(7, false);
            setFeature(12, false);
        }

    }




    /**
     * Grid pane that adds a non-editable combo of list element items, which starts on a select
     * prompt.
     */
    class NestedStructuredInstanceResourcePane extends GridResourcePane
    {

        NestedStructuredInstanceResourcePane(NdDevEditorResourceTable table)
        {
            super(table);

            structuredCombo = new NdDevEditorComboBox(getBuilderContext()) {
                @Override public ComboItemArray getComboItemArray()
                {
                    final NdDevStructuredInstanceResource resource = getStructuredResource();
                    // Without a resource this returns null, whereas ValuedInstanceCombo returns an
                    // empty array.
                    return resource == null ? null : resource.getListElementItems();
                }

                @Override protected Object getInitialValue()
                {
                    // selectPrompt is assigned by the instance initializer, which runs right after
                    // super(table) returns and before this combo is built, so it is set before the
                    // combo can ask for it.
                    return NestedStructuredInstanceResourcePane.this.selectPrompt;
                }

                private NdDevStructuredInstanceResource getStructuredResource()
                {
                    return (NdDevStructuredInstanceResource)getEditedResource2();
                }
            };

            structuredCombo.setResourceField2(NdDevStructuredInstanceResource.STRUCTURED_VALUE_FIELD);
            structuredCombo.setEditable(false);

            addTopComponentInGrid(structuredCombo);
        }



        @Override
        public void setResource(NdDevResource resource)
        {
            super.setResource(resource);
            structuredCombo.setEditedResource(resource);
        }


        private NdDevEditorComboBox             structuredCombo;

        private IconItem                        selectPrompt;

        {
            selectPrompt = new IconItem("<" + NdStrings.get("SelectTemplateOrProvider") + "...>");
        }

    }




    /**
     * Pane for an innovator parameter: a value-holder-type combo with navigation and argument
     * buttons and, unless embedded, repeat, store-separately, display-name and description rows.
     */
    public static class InnovatorParameterResourcePane extends NamedResourcePane {

        private NdDevEditorInnovatorTemplateComboBox valueHolderTypeCombo;
        private NdDevEditorComboBoxNavigationButton  navigationButton;
        private SetArgumentsButton                   referenceButtons;
        private DeleteOverridesButton                deleteOverridesButton;
        private JLabel                               repeatLabel;
        private NdDevInnovatorParameterRepeatTypePanel repeatPanel;
        private JPanel                               typeRow;
        private JPanel                               buttonRow;
        private JPanel                               descriptionRow;
        private NdDevEditorTextField                 displayNameField;
        private NdDevEditorTextField                 descriptionField;
        private NdDevEditorCheckBox                  overridesCheckBox;
        private boolean                              editingOverrides;
        private boolean                              pendingFlag;



        InnovatorParameterResourcePane(NdDevEditorResourceTable table)
        {
            // Defaults to no type, which gives the plain navigation button.
            this(table, false);
        }


        InnovatorParameterResourcePane(NdDevEditorResourceTable table, boolean withType)
        {
            super(table, false);

            // This runs during construction, so when a subclass overrides isEmbeddedParameterUI
            // its fields are not yet assigned; an override must return a value that does not
            // depend on instance state.
            if(!isEmbeddedParameterUI()) {    // explicit call: this method is not final
                repeatLabel = new JLabel("");
                addTopComponent(repeatLabel);
            }

            typeRow = new JPanel(new BorderLayout(2, 0));
            final JLabel vhTypeLabel;
            vhTypeLabel =  new JLabel(NdStrings.get("ValueHolderType") + NdLocalizedConstants.getColon());
            vhTypeLabel.setFont(NdDevFont.getFonts().getDefaultFont());

            // An array of a generic class type cannot be created directly, hence the unchecked
            // conversion.
            @SuppressWarnings("unchecked")
            final Class<? extends NdDevResource>[] resourceTypes =
                new Class[]{NdDevTemplateResource.class, NdDevProviderResource.class};

            valueHolderTypeCombo =
                new NdDevEditorInnovatorTemplateComboBox(getBuilderContext(), resourceTypes, null) {

                    @Override public void validate2()
                    {
                        // The field is reset in the finally block, so an exception from
                        // super.validate2 cannot leave the combo ignoring all later validations.
                        if(validating) return;

                        validating = true; // guard against re-entry

                        try {
                            // The previous value is read before super.validate2 so that the
                            // identity comparison below can tell whether validation replaced it.
                            final NdDevResource oldParam = (NdDevResource)loadValue();

                            // References are cleared only when the previous value was a
                            // distinguished innovator resource; see clearResourceReferences.
                            if(oldParam != null) InnovatorParameterResourcePane.this.clearResourceReferences(oldParam);

                            super.validate2();

                            final NdDevResource resource = getEditedResource2();

                            if(resource != null) {

                                // Runs after super.validate2, so the repeat type is normalized
                                // against the value holder type it has just set.
                                InnovatorParameterResourcePane.this.syncRepeatType();

                                // This is an identity comparison: an equal but distinct object
                                // still counts as changed.
                                final boolean changed = loadValue() != oldParam;

                                InnovatorParameterResourcePane.this.referenceButtons.updateOverrideButton(resource, changed);
                                InnovatorParameterResourcePane.this.setIcon(resource);

                                InnovatorParameterResourcePane.this.refreshLayout();
                            }
                        }
                        finally {
                            validating = false;
                        }
                    }

                    private boolean validating;

                    private NdDevInnovatorParameterResource getParameterResource()
                    {
                        return (NdDevInnovatorParameterResource)getEditedResource2();
                    }

                    @Override protected NdDevResource getOwnResource()
                    {
                        final NdDevInnovatorParameterResource resource = getParameterResource();

                        return resource == null ? null : resource.getTemplateResource();
                    }


                    @Override protected void addProjectCandidates(ComboItemArray items)
                    {
                        // Project candidates are offered only when allowBuiltins() is true;
                        // subclasses can turn them off.
                        if(InnovatorParameterResourcePane.this.allowBuiltins()) super.addProjectCandidates(items);
                    }


                    // A resource is excluded if either the base combo or the pane hook excludes
                    // it.
                    @Override protected boolean isExcludedResource(NdDevResource resource)
                    {
                        boolean excluded = super.isExcludedResource(resource);
                        if(!excluded) {
                            excluded = InnovatorParameterResourcePane.this.isComboResourceExcluded(resource);
                        }
                        return excluded;
                    }
                };

            // With a type, navigation uses its own listener, which may ask the user for
            // confirmation. Without one, the button's default navigation is used.
            if(withType) { // navigation asks for confirmation on special references

                final ActionListener navigationListener = new ActionListener() {
                        @Override public void actionPerformed(ActionEvent event)
                        {
                            final NdDevResource resource;
                            final NdDevDistinguishedInnovatorResource targetResource;
                            final Object value;

                            resource = getResource();
                            value = valueHolderTypeCombo.getItemValue2();
                            targetResource = value instanceof NdDevDistinguishedInnovatorResource
                                             ? (NdDevDistinguishedInnovatorResource)value
                                             : null;
                            String message = null;

                            // Two checks are made in order. A target under the generic ruleset
                            // templates path gets its own message, and the binding-reference check
                            // runs only when that did not already set a message.
                            if(targetResource != null) {
                                // examine the location of the target

                                final NdLocation location = targetResource.getAbsoluteLocation();
                                // A location with zero components is never matched against the
                                // templates path.
                                if(location != null && location.getComponentLength() > 0) {
                                    if(NdRomConstants.GENERIC_RULESET_TEMPLATES_PATH.contains(location)) {
                                        message = NdStrings.get("ConfirmGoToRulesetSupportingReference");
                                    }
                                }
                            }

                            if(message == null) {
                                String refString = null;

                                if(resource instanceof NdDevInnovatorResourceReferenceResource) {
                                    refString = ((NdDevInnovatorResourceReferenceResource)resource)
                                                .getReference().toString();
                                }
                                else if(resource instanceof NdDevInnovatorParameterResource) {
                                    refString = ((NdDevInnovatorParameterResource)
                                                 resource).getTemplateReference2().toString();
                                }

                                if(BindingUtils.isBindingReference(refString)) {
                                    message = NdStrings.get("ConfirmGoToReference");
                                }
                            }

                            if(message != null) { // query the user for confirmation
                                // If the user declines, the method returns before anything is
                                // opened.
                                if(!confirmNavigation(message, null)) return; // navigate-cancelled
                            }

                            // Even after confirmation, nothing opens unless the combo value is a
                            // distinguished innovator resource.
                            if(targetResource != null) {
                                // The event source passed here is the listener itself, not the
                                // pane.
                                getBuilderContext().getEditEvents().openInEditor(this,
                                    targetResource,
                                    null,
                                    null,
                                    false);
                            }
                        }
                    };

                navigationButton =
                    new NdDevEditorComboBoxNavigationButton(getBuilderContext(),
                        valueHolderTypeCombo,
                        navigationListener);
            }
            else navigationButton =
                new NdDevEditorComboBoxNavigationButton(getBuilderContext(), valueHolderTypeCombo);

            navigationButton.setButtonBackground(ResourceColors.textBackground);
            navigationButton.setBorderPainted(false);

            // The combo is bound to the template reference field only after the navigation button
            // has been built around it.
            valueHolderTypeCombo.setResourceField2(NdDevInnovatorParameterResource.
                TEMPLATE_REFERENCE_FIELD);
            valueHolderTypeCombo.setName("VHTypeComboBox");
            referenceButtons = new SetArgumentsButton(getBuilderContext());
            deleteOverridesButton = new DeleteOverridesButton(getBuilderContext());

            // In embedded mode only typeRow is added, and the repeat and text fields stay null.
            if(!isEmbeddedParameterUI()) typeRow.add(vhTypeLabel, BorderLayout.WEST);  // embedded => no label
            typeRow.add(valueHolderTypeCombo, BorderLayout.CENTER);
            buttonRow = new JPanel();
            buttonRow.setLayout(new BorderLayout(0, 0));
            buttonRow.add(navigationButton, BorderLayout.CENTER);

            final JPanel panel = new JPanel(new BorderLayout(0, 0));

            panel.add(referenceButtons, BorderLayout.WEST);
            panel.add(deleteOverridesButton, BorderLayout.EAST);
            buttonRow.add(panel, BorderLayout.EAST);

            typeRow.add(buttonRow, BorderLayout.EAST);

            if(!isEmbeddedParameterUI()) {
                final JPanel repeatRow;

                repeatRow = new JPanel(new BorderLayout(2, 0));
                final String countPromptMsg;
                countPromptMsg = NdStrings.get("ValueHolderCount") + NdLocalizedConstants.getColon();
                repeatPanel = new NdDevInnovatorParameterRepeatTypePanel(getBuilderContext(),
                        countPromptMsg)
                    {
                        /**
                         * On change, update the repeat-label and re-layout.
                         */
                        @Override protected void onContentChanged(NdTextContent value)
                        {
                            // Any repeat content change updates the label text and icon and then
                            // re-lays out the pane.
                            InnovatorParameterResourcePane.this.updateRepeatLabel();
                            InnovatorParameterResourcePane.this.refreshLayout();
                        }
                    };

                final JLabel label = repeatPanel.getLabel();
                label.setFont(NdDevFont.getFonts().getDefaultFont());

                repeatRow.add(repeatPanel, BorderLayout.CENTER);

                overridesCheckBox = new NdDevEditorCheckBox(getBuilderContext()) {  // anonymous

                    /**
                     * When unlocking, the enabled-state follows whether the edited parameter can be stored
                     * separately.
                     */
                    @Override public void setReadOnly(boolean flag)
                    {
                        super.setReadOnly(flag);

                        if(!flag) {        // not locking the check-button
                            final NdDevInnovatorParameterResource param;

                            param = (NdDevInnovatorParameterResource)getEditedResource2();
                            setEnabled(InnovatorParameterResourcePane.this.canStoreSeparately(param));
                        }
                    }
                };
                overridesCheckBox.setName("StoreSeparatelyCheckBox");
                overridesCheckBox.setResourceField2(NdDevInnovatorParameterResource.
                    INSTANTIATION_SOURCE_FIELD);
                overridesCheckBox.setLabel(NdStrings.get("InstantiationSource"));
                overridesCheckBox.setBackground(ResourceColors.textBackground);
                repeatRow.add(overridesCheckBox, BorderLayout.EAST);

                final JPanel labelRow = new JPanel(new BorderLayout(2, 0));
                final JLabel displayNameLabel;
                displayNameLabel = new JLabel(NdStrings.get("DisplayName") + NdLocalizedConstants.getColon());
                displayNameLabel.setFont(NdDevFont.getFonts().getDefaultFont());

                displayNameField = new LocalizedTextField(getBuilderContext(),
                    NdDevInnovatorParameterResource.DISPLAY_NAME_FIELD);
                displayNameField.setName("DisplayNameText");

                descriptionRow = new JPanel(new BorderLayout(2, 0));
                final JLabel descriptionLabel;
                descriptionLabel = new JLabel(NdStrings.get("Description") + NdLocalizedConstants.getColon());
                descriptionLabel.setFont(NdDevFont.getFonts().getDefaultFont());

                descriptionField = new TextField(getBuilderContext(),
                    NdDevInnovatorParameterResource.FIELD_COMMENTS);
                
                // make column widths align
                NdUtil.makeComponentsSameWidth(new Component[]{vhTypeLabel, label, displayNameLabel, descriptionLabel});
                
                // The same two features are switched off for the description field and for
                // ValuedInstanceTextField.
                displayNameField.setFeature(7, false);
                displayNameField.setFeature(12, false);

                labelRow.add(displayNameLabel, BorderLayout.WEST);
                labelRow.add(displayNameField, BorderLayout.CENTER);

                descriptionField.setFeature(7, false);
                descriptionField.setFeature(12, false);

                descriptionRow.add(descriptionLabel, BorderLayout.WEST);
                descriptionRow.add(descriptionField, BorderLayout.CENTER);

                final JPanel contentPane;
                contentPane = new JPanel();
                contentPane.setLayout(new NdBoxLayout(contentPane, 1));

                contentPane.add(typeRow);
                contentPane.add(repeatRow);
                contentPane.add(labelRow);
                contentPane.add(descriptionRow);
                setContentComponent(contentPane);
            }
            else add(typeRow); // no other components

            editingOverrides = false;
        }

        /**
         * Switch the navigation-button between its normal enabled/disabled behavior and always disabled.
         */
        public void setEditorAlwaysDisabled(boolean flag)
        {
            // When true, the navigation button stays locked whatever the combo holds.
            navigationButton.setLocked(flag);
        }

        protected boolean allowBuiltins()
        {
            return true;
        }

        protected boolean isComboResourceExcluded(NdDevResource resource)
        {
            return false;
        }

        /**
         * Return true to indicate that the UI is for an embedded parameter; there is no repeat label, no
         * repeat-type panel, no display name or description.
         */
        public boolean isEmbeddedParameterUI()
        {
            return false;
        }

        @Override public void setResource(NdDevResource resource)
        {
            super.setResource(resource);

            // With no resource, only the description row is hidden, if it exists. The other
            // widgets are not rebound.
            if(resource == null) {
                if(descriptionRow != null) {
                    descriptionRow.setVisible(false);
                }
            }
            else {
                final NdDevInnovatorParameterResource param = (NdDevInnovatorParameterResource)resource;

                valueHolderTypeCombo.setEditedResource(param);
                referenceButtons.onWatchedResourceChanged(param);
                deleteOverridesButton.setResource2(param);

                final NdDesignProviderArg[] args = param.getArgumentDescriptors2();

                // Set-arguments is enabled only when there is at least one argument descriptor; a
                // null array and an empty array both disable it.
                referenceButtons.setEnabled(args != null && args.length > 0);
                // Display name, repeat panel, check box and description row exist only in
                // non-embedded mode, so they are touched only here.
                if(!isEmbeddedParameterUI()) {
                    displayNameField.setEditedResource(param);
                    repeatPanel.bindResource(resource);
                    overridesCheckBox.setEditedResource(resource);
                    updateRepeatLabel();
                    // The description row is shown only for management properties.
                    descriptionRow.setVisible(param.isManagementProperty());
                }
            }
        }

        /**
         * The callers in this file run only in non-embedded mode, which is the only mode that
         * creates repeatLabel. A null edited resource leaves the label untouched.
         */
        public void updateRepeatLabel()
        {
            final NdDevInnovatorParameterResource param;

            param = (NdDevInnovatorParameterResource)getResource();
            if(param == null) return;

            repeatLabel.setText(param.getRepeatDescription());
            repeatLabel.setBackground(ResourceColors.controlFace);
            repeatLabel.setForeground(ResourceColors.deepBlue);
            setIcon(param);
        }

        /**
         * Does nothing in embedded mode, where repeatPanel is never created. When normalization
         * leaves the value unchanged, nothing is stored and no label or panel is refreshed.
         */
        private void syncRepeatType()
        {
            if(isEmbeddedParameterUI()) return;

            final NdDevEditorRepeatTypeComboBox combo;

            combo = (NdDevEditorRepeatTypeComboBox)repeatPanel.getTypeCombo();

            final NdTextContent oldValue = (NdTextContent)combo.getItemValue2();
            final NdTextContent newValue = combo.normalizeValue(oldValue);

            if(!newValue.equals(oldValue)) {
                // The order is: update the combo text, store into the resource, set the item
                // value, then refresh the label and the panel from the stored value.
                combo.setTextContent(newValue);
                combo.storeValue(newValue);

                combo.setItemValue(newValue);
                updateRepeatLabel();
                repeatPanel.setRepeatValue(newValue);
            }
        }

        /**
         * This clears the references of the pane's edited resource, not of oldParam; oldParam only
         * decides whether the clear happens.
         */
        private void clearResourceReferences(NdDevResource oldParam)
        {
            if(!(oldParam instanceof NdDevDistinguishedInnovatorResource)) {
                return;
            }
            getResource().clearResources();
        }
    }




    /**
     * Embedded variant: only the type row is built, and no expand button is shown.
     */
    public static class InnovatorParameterOnlyResourcePane extends InnovatorParameterResourcePane
    {
        public InnovatorParameterOnlyResourcePane(NdDevEditorResourceTable table)
        {
            super(table);
        }



        public InnovatorParameterOnlyResourcePane(NdDevEditorResourceTable table, boolean withType)
        {
            super(table, withType);
        }



        /**
         * Return true to indicate that the UI is for an embedded parameter; there is no repeat label, no
         * repeat-type panel, no display name or description.
         */
        @Override public boolean isEmbeddedParameterUI()
        {
            return true;
        }



        @Override public boolean showExpandButton()
        {
            return false;
        }


        @Override public void setResource(NdDevResource resource)
        {
            super.setResource(resource);

        }

    }
}
