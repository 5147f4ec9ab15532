/*
 * Runs a modal, multi-page Swing wizard that edits a text-operator placeholder by choosing an
 * existing parameter or creating a new parameter resource, then setting its repeat type; when kind
 * is 13 it also edits attribute values and metaphor filter arguments. All pages share one
 * PlaceholderModel working object, which editPlaceholder seeds with a container and target before
 * showing the dialog and whose attribute map it copies back to the operator unless the dialog was
 * closed. The selectedOption string picks which ChoicePage panel drives validation, Next, Finish
 * and the Back path. finish adds a newly created parameter to the container and, for kind 13,
 * writes the panel values and filter arguments into the model's attribute map.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.ReplaceableWizard;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevEditorArgumentResourcePaneFactory;
import com.quarilix.devtools.rules.NdDevEditorArgumentResourceTable;
import com.quarilix.devtools.rules.NdDevEditorMinMaxPanel;
import com.quarilix.devtools.rules.NdDevEditorProviderTextFieldChecker;
import com.quarilix.devtools.rules.NdDevEditorRepeatTypeComboBox;
import com.quarilix.devtools.rules.NdDevEditorResourcePane;
import com.quarilix.devtools.rules.NdDevEditorResourceTable;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevProviderArgumentResource;
import com.quarilix.devtools.rules.NdDevProviderResource;
import com.quarilix.devtools.rules.NdDevProviderSingleArgumentResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceFilter;
import com.quarilix.devtools.rules.NdDevResourceInfo;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevSelectableResourceField;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.NdDevTextOperatorResource;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.devtools.ui.ComboBoxEvent;
import com.quarilix.devtools.ui.ComboBoxListener;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.devtools.ui.NdCardPanel;
import com.quarilix.devtools.ui.ParentColorTextArea;
import com.quarilix.devtools.wizards.WizardPageBase;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ide.text.ParameterMap;
import com.quarilix.ide.util.NdParameterUIUtil;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.NdContentElement;
import com.quarilix.template.engine.NdContentSection;
import com.quarilix.template.engine.NdNamedContent;
import com.quarilix.template.engine.NdProviderContext;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateValueProvider;
import com.quarilix.template.engine.provider.NdDesignProviderArg;
import com.quarilix.template.engine.provider.NdDesignProviderTypedArg;
import com.quarilix.template.metaphor.util.text.AttributeKeyed;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.provider.NdLinkedInstantiationElementProvider;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * The wizard used to create, manage, or edit value and selection holders.
 */
public class NdDevInnovatorPlaceholderWizard extends ReplaceableWizard implements NdDevInnovatorParameterSelector,
    NdDevInnovatorTemplateSelector {

    /**
     * Dialog height getPreferredSize uses when kind is not 13; LARGE_HEIGHT below is used when
     * kind is 13.
     */
    private static final int DEFAULT_HEIGHT = 470; // pixels

    private static final int LARGE_HEIGHT = 660; // pixels

    /**
     * MIN_WIDTH and MAX_WIDTH are the bounds getPreferredSize clamps the inherited width to.
     */
    private static final int MIN_WIDTH = 500; // pixels

    private static final int MAX_WIDTH = 600; // pixels

    /**
     * The radio buttons get no explicit action command, so actionPerformed receives their text,
     * which is this exact String; selectedOption is compared with == against these constants, so
     * it must hold one of these same instances.
     */
    private static final String USE_EXISTING_PARAM = NdStrings.getString("UseExistingIParam"); //$NON-NLS-1$

    private static final String CREATE_NEW_PARAM = NdStrings.getString("CreateNewIParam"); //$NON-NLS-1$

    /**
     * Returned by getBuilderContext and used directly by the nested pages for dialogs, commands,
     * resources and the layout manager.
     */
    private NdAdvisorBuilderContext builderContext9;

    /**
     * Set by close and cleared by reset; editPlaceholder reads it after the modal call to decide
     * whether to copy the edits back.
     */
    private boolean closed;

    /**
     * Passed unchanged to the template tree that ParameterCreationPanel builds.
     */
    private boolean templateFlag;

    /**
     * Shared by ChoicePage and ParameterSelectionPanel: the selection panel sets it once it has
     * bound the model, and reset, finish and close clear it so the next showing binds again.
     */
    private boolean pageInitialized;

    /**
     * Assigned by ParameterSelectionPanel only when kind is not 13, so it stays null for kind 13
     * and the filter methods below check for null.
     */
    private NdDevInnovatorParameterTreePanel parameterTree;

    /**
     * Assigned by the ParameterCreationPanel constructor, which runs while ChoicePage is built in
     * this wizard's constructor.
     */
    private NdDevInnovatorTemplateTreePanel templateTree;

    /**
     * The operator given to the constructor, possibly null; handed to both attribute editor
     * panels.
     */
    private NdDevTextOperatorResource originalResource;

    /**
     * Operator kind; the value 13 adds the attributes and filter pages, makes the dialog taller,
     * and swaps the parameter tree for an attribute editor.
     */
    int kind;

    ChoicePage choicePage;

    RepeatTypePage repeatTypePage;

    /**
     * attributesPage and filterPage are created only when kind is 13 and stay null otherwise.
     */
    IwagAttributesPage attributesPage;

    FilterAttributesPage filterPage;

    /**
     * Empty until ChoicePage.initPage picks a default; the empty string matches neither constant,
     * so every == check treats it like the existing-parameter path.
     */
    private String selectedOption = ""; //$NON-NLS-1$

    /**
     * True when the constructor already copied the operator's attributes, so editPlaceholder does
     * not copy them a second time.
     */
    private boolean hasOriginalResource = false;

    /**
     * The editor built by ParameterSelectionPanel when kind is 13; finish and getFilterTemplate
     * read this one, not the separate panel of the same name inside IwagAttributesPage.
     */
    private NdDevIwagAttributesEditorPanel attributesPanel;

    private static final int BORDER_INSET = 15;

    private static final int NO_INSET = 0;

    /**
     * The model for this wizard.
     */
    static class PlaceholderModel extends NdDevTextOperatorResource {
        /**
         * Null until ParameterCreationPanel creates one; ParameterSelectionPanel.initPage sets it
         * back to null.
         */
        private NdDevInnovatorParameterResource parameter = null;

        /**
         * Template that will own a newly created parameter; finish and the kind-13 pages add the
         * parameter to it.
         */
        private NdDevTemplateResource container;

        private NdDevTemplateResource target;

        PlaceholderModel(NdDevResourceManager resourceManager, int kind) {
            super(resourceManager, kind);
        }

        public NdDevInnovatorParameterResource getParameter() {
            return parameter;
        }

        public void setParameter(NdDevInnovatorParameterResource value) {
            parameter = value;
        }

        public NdDevTemplateResource getContainer() {
            return container;
        }

        /**
         * Unlike the plain setters, setContainer and setTarget return the value just stored.
         */
        public NdDevTemplateResource setContainer(NdDevTemplateResource value) {
            this.container = value;
            return container;
        }

        public NdDevTemplateResource getTarget() {
            return target;
        }

        public NdDevTemplateResource setTarget(NdDevTemplateResource value) {
            target = value;
            return target;
        }
    }

    /**
     * Runs one edit session on a reusable wizard: seeds the model, shows the dialog modally, and
     * on a non-closed exit copies the model's attribute map onto originalOperator and returns
     * true; returns false when close ran.
     */
    public static boolean editPlaceholder(NdDevInnovatorPlaceholderWizard wizard, Frame frame,
        NdDevTextOperatorResource originalOperator, NdDevTemplateResource container, NdDevTemplateResource target) {
        // Clears closed and pageInitialized left over from an earlier session so pages bind again
        // and an old close does not count.
        wizard.reset();
        wizard.setName("PlacholderWizardDialog"); //$NON-NLS-1$

        // Seeds the model from the operator only when the constructor did not already do so from
        // its own originalResource.
        if (originalOperator != null && !wizard.hasOriginalResource) {
            ParameterMap params = originalOperator.getAttributeMap().getData();
            ((PlaceholderModel) wizard.getWorkingObject()).setAttributeMap(params);
        }
        ((PlaceholderModel) wizard.getWorkingObject()).setTarget(target);
        ((PlaceholderModel) wizard.getWorkingObject()).setContainer(container);
        // Keeps the container and target themselves out of the template tree; the filter compares
        // by identity.
        wizard.setTemplateFilter(new ExcludeResourcesFilter(container, target));
        // showModal blocks until the dialog ends, so isClosed on the next line reflects this
        // session.
        wizard.showModal(frame, NdStrings.getString("PlaceholderWizard")); //$NON-NLS-1$
        if (!wizard.isClosed()) {
            originalOperator.setAttributeMap(((PlaceholderModel) wizard.getWorkingObject()).getAttributeMap());
            return true;
        }
        return false;
    }

    /**
     * Creates the placeholder wizard.
     * 
     * @param builderContext
     *            the builder context
     * @param templateFlag
     *            passed to the template tree
     * @param originalResource
     *            the operator being edited, or null
     * @param kind
     *            the operator kind
     */
    public NdDevInnovatorPlaceholderWizard(NdAdvisorBuilderContext builderContext, boolean templateFlag,
        NdDevTextOperatorResource originalResource, int kind) {
        // Sets up context, flags and the working model before creating pages, because the page
        // constructors read kind, originalResource and the builder context.
        super();
        this.builderContext9 = builderContext;
        pageInitialized = false;
        this.templateFlag = templateFlag;
        setAllowCancel(false);

        // The shared working object for every page; the operator's attribute data seeds it when
        // one was given.
        PlaceholderModel workingObj = new PlaceholderModel(getBuilderContext().getResources(), kind);
        if (originalResource != null) {
            hasOriginalResource = true;
            workingObj.setAttributeMap(originalResource.getAttributeMap().getData());
        }
        // Starts with no parameter; ParameterCreationPanel.initPage creates one when the create
        // path is shown.
        workingObj.setParameter(null);
        setObject(workingObj);

        this.originalResource = originalResource;

        this.kind = kind;
        // Each page is passed to setCurrentPage in wizard order: choice, repeat type, then for
        // kind 13 attributes and filter.
        choicePage = new ChoicePage(this);
        repeatTypePage = new RepeatTypePage(this);
        setCurrentPage(choicePage);
        setCurrentPage(repeatTypePage);

        if (this.kind == 13) {
            // Add the editors for Iwag controller attributes
            // only create this page for IWAG controllers
            attributesPage = new IwagAttributesPage(this);
            setCurrentPage(attributesPage);

            filterPage = new FilterAttributesPage(this);
            setCurrentPage(filterPage);
        }

        setTrackComponents(true);

        setFinishOnlyAtEnd(true);
        setHelpButtonVisible(true);
    }

    @Override
    public NdAdvisorBuilderContext getBuilderContext() {
        return builderContext9;
    }

    @Override
    public Dimension getPreferredSize() {
        // Clamps the inherited width and ignores the inherited height: a width of 450 becomes 500,
        // 720 becomes 600, 550 stays; the height is 660 for kind 13 and 470 otherwise.
        Dimension currentSize = super.getPreferredSize();
        if (currentSize.width < MIN_WIDTH) {
            currentSize.width = MIN_WIDTH;
        } else if (currentSize.width > MAX_WIDTH) {
            currentSize.width = MAX_WIDTH;
        }
        if (this.kind == 13) {
            currentSize.height = LARGE_HEIGHT;
        } else {
            currentSize.height = DEFAULT_HEIGHT;
        }
        return currentSize;
    }

    /**
     * Called by editPlaceholder before each showing so a reused wizard starts unclosed and
     * uninitialised.
     */
    void reset() {
        pageInitialized = false;
        closed = false;
    } // reset()

    @Override
    public void finish() {
        // Turns the wizard's selections into model attributes; the parameter is added to the
        // container only on the create-new path.
        PlaceholderModel model = ((PlaceholderModel) getWorkingObject());

        if (getSelectedOption() == CREATE_NEW_PARAM) {
            NdDevInnovatorParameterResource parameter = model.getParameter();
            if (parameter != null) {
                // The referenced resource is cleared before the parameter is added to the
                // container, the same order the kind-13 pages use.
                parameter.clearReferencedResource();

                model.getContainer().addResource(parameter);
                // Announces the newly added parameter through the builder context's resource
                // events.
                getBuilderContext().getResourceEvents().fireFlagEvent(this, parameter, false);

                model.setTaggedAttribute(AttributeKeyed.TAG_NAME, parameter.getName(), AttributeKeyed.TAG_VALUE);
                // The reference is read after addResource, matching the order in
                // IwagAttributesPage.initPage.
                model.setAttribute("ref", parameter.getReference3().toString()); //$NON-NLS-1$
                // The reference is marked relative unless the container is a storage container.
                model.setBooleanAttribute("relative", !model.getContainer().isStorageContainer()); //$NON-NLS-1$
                model.setBooleanAttribute(AttributeKeyed.KEY_LIST, parameter.isList2());
            }
        }

        // Set Iwag attributes
        if (kind == 13) {
            // Each attribute value from the selection panel's editor is stored as a plain tagged
            // value, including the "none" key for the range role.
            ParameterMap params = model.getAttributeMap().getData();
            params.setTaggedValue("selectionMethod", attributesPanel.getRadioAttribute().getValue2(), //$NON-NLS-1$
                AttributeKeyed.TAG_PLAIN);
            params.setTaggedValue("samePage", attributesPanel.getSamePageAttribute().getValue2(), //$NON-NLS-1$
                AttributeKeyed.TAG_PLAIN);

            params.setTaggedValue("style", attributesPanel.getStyleAttribute().getValue2(), //$NON-NLS-1$
                AttributeKeyed.TAG_PLAIN);
            params.setTaggedValue("password", attributesPanel.getPasswordAttribute().getValue2(), //$NON-NLS-1$
                AttributeKeyed.TAG_PLAIN);
            params.setTaggedValue("size", attributesPanel.getSizeAttribute().getValue2(), //$NON-NLS-1$
                AttributeKeyed.TAG_PLAIN);
            params.setTaggedValue("none", attributesPanel.getRangeRoleAttribute().getValue2(), //$NON-NLS-1$
                AttributeKeyed.TAG_PLAIN);
            params.setTaggedValue("readWriteProperty", //$NON-NLS-1$
                attributesPanel.getReadWriteAttribute().getValue2(), AttributeKeyed.TAG_PLAIN);

            params.setTaggedValue("linkSupport", attributesPanel.getLinkBehaviorAttribute().getValue2(), //$NON-NLS-1$
                AttributeKeyed.TAG_PLAIN);
            params.setTaggedValue("rowsPerPage", attributesPanel.getRowsPerPageAttribute().getValue2(), //$NON-NLS-1$
                AttributeKeyed.TAG_PLAIN);
            params.setTaggedValue("paginate", attributesPanel.getPaginateAttribute().getValue2(), //$NON-NLS-1$
                AttributeKeyed.TAG_PLAIN);
            params.setTaggedValue("uiLayout", attributesPanel.getUiLayoutAttribute().getValue2(), //$NON-NLS-1$
                AttributeKeyed.TAG_PLAIN);
            params.setTaggedValue("toolbarLocation", attributesPanel.getToolbarLocationAttribute().getValue2(), //$NON-NLS-1$
                AttributeKeyed.TAG_PLAIN);
            params.setTaggedValue("toolbarMode", attributesPanel.getToolbarDisplayModeAttribute().getValue2(), //$NON-NLS-1$
                AttributeKeyed.TAG_PLAIN);

            // Add filter Args
            if (filterPage != null) {
                filterPage.applyFilterArgs(params);
            }

            // Writes the updated map back so the model holds the new values when editPlaceholder
            // copies them.
            model.setAttributeMap(params);
        }

        // Cleared so the next showing binds the pages again.
        pageInitialized = false;
    } // finish()

    @Override
    public void close() {
        pageInitialized = false;
        // Marks the session as abandoned; editPlaceholder then leaves the operator untouched and
        // returns false.
        closed = true;
    } // close()

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void setFilter(NdDevResourceFilter filter) {
        if (parameterTree != null) {
            parameterTree.setFilter(filter);
        }
    } // setFilter

    @Override
    public void setTemplateFilter(NdDevResourceFilter filter) {
        if (templateTree != null) {
            templateTree.setTemplateFilter(filter);
        }
    } // setTemplateFilter

    @Override
    public void setFilterEnabled(boolean enabled) {
        if (parameterTree != null) {
            parameterTree.setFilterEnabled(enabled);
        }
    } // setFilterEnabled

    /**
     * Callers pass one of the two option constants; the pages compare the value by reference.
     */
    public void setSelectedOption(String selectedOption) {
        this.selectedOption = selectedOption;
    }

    public String getSelectedOption() {
        return selectedOption;
    }

    @Override
    public void nextPage() {
        if (this.getCurrentPage() == choicePage) {
            choicePage.goNextPage();
        } else if (this.getCurrentPage() == repeatTypePage) {
            repeatTypePage.goNextPage();
        } else if (this.getCurrentPage() == attributesPage) {
            attributesPage.goNextPage();
        }
    }

    @Override
    public void previousPage() {
        if (getSelectedOption() == CREATE_NEW_PARAM) {
            if (this.getCurrentPage() == repeatTypePage) {
                goToPage(choicePage);
            } else if (this.getCurrentPage() == attributesPage) {
                goToPage(repeatTypePage);
            } else if (this.getCurrentPage() == filterPage) {
                goToPage(attributesPage);
            }
        } else {
            goToPage(choicePage);
        }
    }

    /**
     * The page within the wizard which lets the user either use an existing parameter or create a new one
     */
    private class ChoicePage extends WizardPage implements ActionListener {

        /**
         * Holds the selection and creation panels; showSelectedCard flips between them.
         */
        private NdCardPanel cardPanel;

        private ButtonGroup optionGroup;

        JRadioButton existingOption = new JRadioButton(USE_EXISTING_PARAM);

        JRadioButton createOption = new JRadioButton(CREATE_NEW_PARAM);

        private ParameterSelectionPanel selectionPanel;

        private ParameterCreationPanel creationPanel;

        private NdDevInnovatorPlaceholderWizard wizard3;

        ChoicePage(NdDevInnovatorPlaceholderWizard wizard) {
            super(wizard, NdStrings.getString("DefineIParam")); //$NON-NLS-1$
            this.wizard3 = wizard;

            optionGroup = new ButtonGroup();

            existingOption.setName("UseExistingValueHolderRadio"); //$NON-NLS-1$
            createOption.setName("CreateNewValueHolderRadio"); //$NON-NLS-1$
            // The ButtonGroup keeps the two radio buttons mutually exclusive.
            optionGroup.add(createOption);
            optionGroup.add(existingOption);

            // Both buttons report to this page's actionPerformed, which records the choice and
            // switches cards.
            existingOption.addActionListener(this);
            createOption.addActionListener(this);

            // Both panels are built here, so the selection panel assigns attributesPanel or
            // parameterTree, and the creation panel assigns templateTree, during the wizard's
            // constructor.
            selectionPanel = new ParameterSelectionPanel(getWizard().getBuilderContext(), wizard3, this);
            creationPanel = new ParameterCreationPanel(getWizard().getBuilderContext(), wizard3);

            cardPanel = new NdCardPanel();
            cardPanel.setBorder(BorderFactory.createEmptyBorder(NO_INSET, NO_INSET + 10, NO_INSET, NO_INSET + 10));
            cardPanel.add(selectionPanel);
            cardPanel.add(creationPanel);

            JPanel radioPanel = new JPanel();
            radioPanel.setLayout(new BorderLayout(NO_INSET, NO_INSET));
            radioPanel
                .setBorder(BorderFactory.createEmptyBorder(NO_INSET, BORDER_INSET, NO_INSET, BORDER_INSET));
            radioPanel.add(createOption, BorderLayout.WEST);
            radioPanel.add(existingOption, BorderLayout.EAST);

            JPanel innerPanel = new JPanel(new BorderLayout());
            innerPanel.add(cardPanel, BorderLayout.NORTH);

            getContentPanel().add(radioPanel, BorderLayout.NORTH);
            getContentPanel().add(innerPanel, BorderLayout.CENTER);
        } // ChoicePage()

        @Override
        public void initPage(Object workingObject) {
            // Runs only while pageInitialized is false; selectionPanel.initPage sets it true, so
            // later calls in the same session skip this block.
            if (!pageInitialized) {
                // The selection panel runs first and clears the model's parameter, then the
                // creation panel finds none and makes a fresh one.
                selectionPanel.initPage(workingObject);
                creationPanel.initPage(workingObject);

                boolean hasInnovatorParameter = false;

                PlaceholderModel model = (PlaceholderModel) workingObject;
                // A non-empty "ref" attribute means the operator already points at a parameter, so
                // the existing option is chosen without scanning.
                String ref = model.getAttributeString("ref"); //$NON-NLS-1$

                // getContainer must be non-null here; the parameter array is fetched even when
                // "ref" decides the outcome.
                NdDevInnovatorParameterResource[] resources = model.getContainer().getParameterResources();
                if (ref != null && ref.length() > 0) {
                    hasInnovatorParameter = true;
                } else {
                    // Any parameter that is not an entity-properties reference counts as
                    // selectable; a container holding only such references leads to the create
                    // option.
                    for (int i = 0; i < resources.length; i++) {
                        if (!resources[i].isEntityPropertiesReference()) {
                            hasInnovatorParameter = true;
                            break;
                        }
                    }
                }

                // Select the create option if there is
                // no existing innovator parameter to choose from
                if (hasInnovatorParameter) {
                    setSelectedOption(USE_EXISTING_PARAM);
                    existingOption.setSelected(true);
                } else {
                    setSelectedOption(CREATE_NEW_PARAM);
                    createOption.setSelected(true);
                }
                showSelectedCard();
            }
        } // initPage()

        @Override
        public boolean validatePage(Object workingObject) {
            // Validation follows the card currently selected; the empty-string start value falls
            // through to the selection panel.
            if (NdDevInnovatorPlaceholderWizard.this.getSelectedOption() == CREATE_NEW_PARAM) {
                return creationPanel.validatePage(workingObject);
            } else {
                return selectionPanel.validatePage(workingObject);
            }
        } // validatePage()

        @Override
        public void showHelp() {
            getWizard().getBuilderContext().getHelpLauncher().showTopic("PlaceholderWizard2"); //$NON-NLS-1$
        }

        @Override
        protected boolean isNextEnabled(Object workingObject, boolean previousState) {
            if (NdDevInnovatorPlaceholderWizard.this.getSelectedOption() == CREATE_NEW_PARAM) {
                return creationPanel.isNextEnabled(workingObject, previousState);
            } else {
                return selectionPanel.isNextEnabled(workingObject, previousState);
            }
        }

        /**
         * Called by the wizard's nextPage while this page is current; the chosen panel picks the
         * target page.
         */
        public void goNextPage() {
            if (NdDevInnovatorPlaceholderWizard.this.getSelectedOption() == CREATE_NEW_PARAM) {
                creationPanel.nextPage();
            } else {
                selectionPanel.nextPage();
            }
        }

        @Override
        protected boolean isFinishEnabled(Object workingObject, boolean previousState) {
            if (NdDevInnovatorPlaceholderWizard.this.getSelectedOption() == CREATE_NEW_PARAM) {
                return creationPanel.isFinishEnabled(workingObject, previousState);
            } else {
                return selectionPanel.isFinishEnabled(workingObject, previousState);
            }
        }

        /**
         * Shows the card for the selected option after dropping filter arguments added earlier, so
         * switching paths does not carry stale filter values into the model.
         */
        private void showSelectedCard() {

            // remove any filter args that may have been previously added
            if (NdDevInnovatorPlaceholderWizard.this.filterPage != null) {
                NdDevInnovatorPlaceholderWizard.this.filterPage.removeFilterArgs((PlaceholderModel) wizard3
                    .getWorkingObject());
            }

            if (NdDevInnovatorPlaceholderWizard.this.getSelectedOption() == CREATE_NEW_PARAM) {
                // Re-running the creation panel's initPage keeps an existing parameter or creates
                // one if the selection panel cleared it.
                creationPanel.initPage((PlaceholderModel) wizard3.getWorkingObject());
                cardPanel.show(creationPanel);
            } else {
                cardPanel.show(selectionPanel);
            }
        } // showSelectedCard()

        @Override
        public void actionPerformed(ActionEvent e) {
            // The action command is the button's text, so it is one of the two option constants.
            NdDevInnovatorPlaceholderWizard.this.setSelectedOption(e.getActionCommand());
            showSelectedCard();
        } // actionPerformed()

    } // class ChoicePage

    /**
     * Allows users to select an existing innovator parameter.
     */
    public class ParameterSelectionPanel extends NdDevJPanel {
        NdAdvisorBuilderContext panelContext;

        private PlaceholderModel model;

        /**
         * Creates the attributes editor for cell group operators, otherwise the tree used for selecting parameters.
         * 
         * @param builderContext
         *            the builder context
         * @param selector
         *            the parent wizard
         * @param page
         *            the page containing this panel.
         */
        public ParameterSelectionPanel(NdAdvisorBuilderContext builderContext,
            NdDevInnovatorPlaceholderWizard selector, WizardPage page) {
            // For kind 13 the panel holds an attribute editor; otherwise it holds the parameter
            // tree, and only one of the two outer fields is assigned.
            super(builderContext);
            this.panelContext = builderContext;
            if (kind == 13) {
                // The anonymous subclass fixes the preferred width at 400 and keeps the inherited
                // height.
                attributesPanel = new NdDevIwagAttributesEditorPanel(panelContext, selector.originalResource) {
                    @Override
                    public Dimension getPreferredSize() {
                        Dimension currentSize = super.getPreferredSize();
                        currentSize.width = 400;
                        return currentSize;
                    }
                };
                add(attributesPanel, BorderLayout.CENTER);
            } else {
                parameterTree = new NdDevInnovatorParameterTreePanel(panelContext) {
                    @Override
                    public Dimension getPreferredSize() {
                        Dimension currentSize = super.getPreferredSize();
                        currentSize.width = 400;
                        return currentSize;
                    }
                };
                add(parameterTree);
            }
        } // ParameterSelectionPanel()

        /**
         * The model is stored on every call, but binding happens once per pageInitialized cycle.
         */
        public void initPage(Object workingObject) {
            model = ((PlaceholderModel) workingObject);
            // A null model returns early without setting pageInitialized, so binding is attempted
            // again on the next call.
            if (!pageInitialized) {
                if (model == null) {
                    return;
                }
                if (kind == 13) {
                    attributesPanel.updateResource(model, model.getContainer(), model.getTarget());
                    attributesPanel.bindAttributeResources(model);
                    attributesPanel.updateAttributeStates(false);
                } else if (parameterTree != null) {
                    parameterTree.bindResource(model, model.getContainer(), model.getTarget());
                }

                pageInitialized = true;
            }
            // Runs on every call after binding, removing any parameter that the creation panel
            // made earlier.
            clearParameter();
        }

        public boolean validatePage(Object o) {
            // For kind 13 the editor is validated and the size rules apply; for other kinds the
            // tree is validated and the page always passes.
            if (kind == 13) {
                attributesPanel.validate2();
                return validateAttributes(attributesPanel);
            } else {
                parameterTree.validate2();
                return true;
            }
        }

        public void showHelp() {
            panelContext.getHelpLauncher().showTopic("PlaceholderWizard1"); //$NON-NLS-1$
        }

        /**
         * Next is offered only for kind 13 with a restricted attribute editor, which leads to the
         * filter page.
         */
        protected boolean isNextEnabled(Object workingObject, boolean previousState) {
            if (kind == 13) {
                if (attributesPanel.isRestricted()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Jumps past the repeat type and attribute pages directly to the filter page, which
         * previousPage mirrors by going back to choice.
         */
        public void nextPage() {
            if (kind == 13) {
                if (attributesPanel.isRestricted()) {
                    goToPage(filterPage);
                }
            }
        }

        /**
         * For kind 13 Finish follows the editor's parameter panel state; otherwise Finish is
         * enabled when the tree exists and reports isInputValid as false.
         */
        protected boolean isFinishEnabled(Object workingObject, boolean previousState) {
            if (kind == 13) {
                return attributesPanel.isParameterPanelEnabled();
            } else {
                return parameterTree != null && !parameterTree.isInputValid();
            }
        }

        private void clearParameter() {
            model.setParameter(null);
        } // clearParameter()
    } // class ParameterSelectionPanel

    /**
     * Validates Iwag attributes
     */
    private boolean validateAttributes(NdDevIwagAttributesEditorPanel nestedPanel) {
        // Checks only the size attribute: a blank or missing size passes; text-area styles need
        // two numbers around an 'x', and every other style needs one number.
        boolean valid = true;
        // validate size attribute
        if (nestedPanel.getSizeAttribute() != null) {
            String size = nestedPanel.getSizeAttribute().getDisplayValue();
            // The size is trimmed first, so "  40 " is checked as "40".
            if (size != null && size.trim().length() > 0) {
                size = size.trim();
                // if style is a text area then accept size as
                // two numbers separated by an 'x'
                if (nestedPanel.getStyleAttribute() != null) {
                    String style = nestedPanel.getStyleAttribute().getDisplayValue();
                    // Only these two style names count as text areas; a missing style or any other
                    // name uses the single-number rule.
                    if (style != null
                        && ("standardTextAreaEdit".equals(style) || "DhtmlTextAreaEdit".equals(style))) { //$NON-NLS-1$ //$NON-NLS-2$
                        valid = validateTextAreaSize(size, nestedPanel);
                    } else {
                        valid = validateFieldSize(size, nestedPanel);
                    }
                } else {
                    valid = validateFieldSize(size, nestedPanel);
                }
            }
        }
        return valid;
    } // validateAttributes()

    /**
     * Validates the size attribute when the style is not a text area
     */
    private boolean validateFieldSize(String size, NdDevIwagAttributesEditorPanel nestedPanel) {
        // A size that Long.parseLong rejects, such as "abc", shows a warning naming the size and
        // returns false; "40" returns true.
        boolean valid = true;
        String sizeTrim = size.trim();
        try {
            Long.parseLong(sizeTrim);
        } catch (NumberFormatException nfe) {
            builderContext9.getDialogs().showWarningDialog(nestedPanel,
                NdStrings.formatWithOneArg("InvalidFieldSize", size)); //$NON-NLS-1$
            return false;
        }
        return valid;
    } // validateFieldSize()

    /**
     * Validates the size attribute when the style is a text area
     */
    private boolean validateTextAreaSize(String size, NdDevIwagAttributesEditorPanel nestedPanel) {
        boolean valid = true;
        try {
            // Lower-casing lets "10X40" pass; indexOf must be above zero, so "x40" fails without a
            // parse attempt.
            size = size.toLowerCase();
            if (size.indexOf('x') > 0) {
                // Splits at the first 'x': "10x40" parses 10 and 40; "10x" fails because the empty
                // tail throws; "10x4x0" fails because "4x0" is not a number.
                Long.parseLong(size.substring(0, size.indexOf('x')));
                Long.parseLong(size.substring(size.indexOf('x') + 1));
            } else {
                builderContext9.getDialogs().showWarningDialog(nestedPanel,
                    NdStrings.formatWithOneArg("InvalidTextAreaFieldSize", size)); //$NON-NLS-1$
                return false;
            }
        } catch (NumberFormatException nfe) {
            // Parse failures show the same warning as a missing 'x', so the user sees one message
            // for either error.
            builderContext9.getDialogs().showWarningDialog(nestedPanel,
                NdStrings.formatWithOneArg("InvalidTextAreaFieldSize", size)); //$NON-NLS-1$
            return false;
        }
        return valid;
    } // validateTextAreaSize()

    /**
     * Page used to define the repeat type for value holders and selection holders
     */
    private class RepeatTypePage extends WizardPage {

        private PlaceholderModel model;

        private NdDevEditorRepeatTypeComboBox repeatTypeCombo;

        private NdDevEditorMinMaxPanel rangePanel;

        private ParentColorTextArea titleLabel;

        /**
         * Create the repeat count combo box and a min/max range that is hidden until the user selects a user-defined
         * repeat type.
         * 
         * @param wizard
         *            the parent wizard
         */
        public RepeatTypePage(NdDevInnovatorPlaceholderWizard wizard) {
            // Builds a title area, the repeat-type combo and a min/max range panel stacked
            // vertically with a 10-pixel gap.
            super(wizard, NdStrings.getString("IParamRepeatTypePage")); //$NON-NLS-1$

            JPanel typePanel = new JPanel(new BorderLayout(5, 0));

            titleLabel = new ParentColorTextArea("   ", 2, 0); //$NON-NLS-1$
            repeatTypeCombo = new NdDevEditorRepeatTypeComboBox(getWizard().getBuilderContext());
            // The combo edits the parameter's repeat-type field, and the range panel edits its
            // minimum and maximum fields.
            repeatTypeCombo.setResourceField2(NdDevInnovatorParameterResource.REPEAT_TYPE_FIELD);
            repeatTypeCombo.refreshPopup();
            // Every combo event re-evaluates whether the range panel should be visible.
            repeatTypeCombo.addComboListener(new ComboBoxListener() {
                @Override
                public void onNdComboBoxEvent(ComboBoxEvent event) {
                    updateRangeVisibility();
                }
            });

            typePanel.add(titleLabel, BorderLayout.NORTH);
            typePanel.add(repeatTypeCombo, BorderLayout.SOUTH);

            rangePanel = new NdDevEditorMinMaxPanel(getWizard().getBuilderContext());
            // Range editing starts disabled in the range panel.
            rangePanel.setRangeEnabled(false);
            rangePanel.setMinimumField(NdDevInnovatorParameterResource.MINIMUM_FIELD);
            rangePanel.setMaximumField(NdDevInnovatorParameterResource.MAXIMUM_FIELD);

            JPanel panningPanel = new JPanel();
            panningPanel.setLayout(new NdBoxLayout(panningPanel, BoxLayout.Y_AXIS));
            panningPanel.add(typePanel);
            panningPanel.add(Box.createVerticalStrut(10));
            panningPanel.add(rangePanel);

            getContentPanel().add(panningPanel, BorderLayout.NORTH);
        }

        @Override
        public void initPage(Object workingObject) {
            // Binds both editors to the model's parameter, which on this path was created by
            // ParameterCreationPanel.
            model = ((PlaceholderModel) workingObject);
            NdDevInnovatorParameterResource resource = model.getParameter();
            repeatTypeCombo.setEditedResource(resource);
            rangePanel.setEditedResource(resource);

            updateTitle(resource);
            updateRangeVisibility();
        }

        @Override
        public boolean validatePage(Object workingObject) {
            return true;
        }

        @Override
        public void showHelp() {
            getWizard().getBuilderContext().getHelpLauncher().showTopic("PlaceholderWizard3"); //$NON-NLS-1$
        }

        /**
         * Builds the title from a prefix, the reference name and the parameter name; if any of the
         * three is missing, the internal-error text stays.
         */
        private void updateTitle(NdDevInnovatorParameterResource resource) {
            String text = "Internal Error: Innovator parameter is null or has bad reference"; //$NON-NLS-1$
            String filterPrefix = null;
            String referenceName = null;
            String parameterName = null;

            if (resource != null) {
                parameterName = resource.getName();
                NdDevResource reference = resource.getReferencedResource();
                if (reference != null) {
                    // A selection provider gives the "selectionsFrom" prefix and any other
                    // provider "valuesOf"; a template gives "instancesOf"; another resource type
                    // leaves the prefix null, so the error text is shown.
                    if (reference instanceof NdDevProviderResource) {
                        filterPrefix = ((NdDevProviderResource) reference).isSelectionProvider()
                            ? NdStrings.getString("selectionsFrom") : NdStrings.getString("valuesOf"); //$NON-NLS-1$ //$NON-NLS-2$
                    } else if (reference instanceof NdDevTemplateResource) {
                        filterPrefix = NdStrings.getString("instancesOf"); //$NON-NLS-1$
                    }
                    referenceName = reference.getName();
                } else {
                    // With no referenced resource, a template reference gives "occurrencesOf" and
                    // uses the reference's string form as the name.
                    NdRepositoryItemReference ref = resource.getTemplateReference2();
                    if (ref != null) {
                        filterPrefix = NdStrings.getString("occurrencesOf"); //$NON-NLS-1$
                        referenceName = ref.toString();
                    }
                }
            }

            if (parameterName != null && filterPrefix != null && referenceName != null) {
                text = NdStrings.formatWithThreeArgs("RepeatTypeLabel", filterPrefix, referenceName, parameterName); //$NON-NLS-1$
            }

            titleLabel.setText(text);
            // The text area is sized 1000 wide before its preferred size is read, and both size
            // and preferred size are then fixed to that value.
            titleLabel.setSize(1000, 10);
            titleLabel.setPreferredSize(titleLabel.getPreferredSize());
            titleLabel.setSize(titleLabel.getPreferredSize());
            // Revalidate and repaint make the content panel lay out the new title.
            getContentPanel().revalidate();
            getContentPanel().repaint();
        }

        /**
         * Update the visibility of the range panel
         */
        private void updateRangeVisibility() {
            // The range is refreshed each time, but shown only for the two user-defined repeat
            // types, compared by identity with the utility constants.
            NdTextContent repeatType = (NdTextContent) repeatTypeCombo.getItemValue2();
            rangePanel.refreshRange();
            rangePanel
                .setVisible(repeatType == NdParameterUIUtil.REPEAT_TYPE_USER_DEFINED || repeatType == NdParameterUIUtil.REPEAT_TYPE_USER_DEFINED_NO_DUPLICATES);
        }

        @Override
        protected boolean isNextEnabled(Object workingObject, boolean previousState) {
            // For kind 13 the attributes page must follow, so Next is on and Finish is off; other
            // kinds finish here.
            if (kind == 13) {
                return true;
            }
            return false;
        }

        public void goNextPage() {
            if (kind == 13) {
                goToPage(attributesPage);
            }
        }

        @Override
        protected boolean isFinishEnabled(Object workingObject, boolean previousState) {
            if (kind == 13) {
                return false;
            }
            return true;
        }
    }

    /**
     * Page for defining the name and display name of an Innovator parameter and selecting its template
     */
    public class ParameterCreationPanel extends NdDevJPanel {

        /**
         * Name and display name are edited directly on the parameter resource; the template tree
         * picks what the parameter refers to.
         */
        NdAdvisorBuilderContext panelContext;

        private PlaceholderModel model;

        private NdDevEditorTextField nameField;

        private NdDevEditorTextField displayNameField;

        /**
         * Create the layout and spacing for the parameter editing page.
         * 
         * @param builderContext
         *            the builder context
         * @param wizard
         *            the parent wizard
         */
        ParameterCreationPanel(NdAdvisorBuilderContext builderContext, NdDevInnovatorPlaceholderWizard wizard) {
            super(builderContext);
            this.panelContext = builderContext;
            JLabel nameLabel = new JLabel(NdStrings.getString("IParamName") + NdLocalizedConstants.getColon()); //$NON-NLS-1$ 
            nameField = new NdDevEditorTextField(this.panelContext, NdDevResource.FIELD_NAME);

            JLabel displayLabel = new JLabel(NdStrings.getString("IParamDisplayName") + NdLocalizedConstants.getColon()); //$NON-NLS-1$
            displayNameField = new NdDevEditorTextField(this.panelContext, NdDevInnovatorParameterResource.DISPLAY_NAME_FIELD);
            // Labels and editors sit in matching two-row grids, so each label lines up with its
            // field.
            JPanel labelPanel = new JPanel(new GridLayout(2, 1, 0, 5));
            JPanel editorPanel = new JPanel(new GridLayout(2, 1, 0, 5));
            JPanel northPanel = new JPanel(new BorderLayout(5, 0));

            labelPanel.add(nameLabel);
            labelPanel.add(displayLabel);

            editorPanel.add(nameField);
            editorPanel.add(displayNameField);

            northPanel.add(labelPanel, BorderLayout.WEST);
            northPanel.add(editorPanel, BorderLayout.CENTER);

            // Assigns the wizard's templateTree field, which setTemplateFilter forwards to.
            templateTree = new NdDevInnovatorTemplateTreePanel(this.panelContext, wizard.templateFlag);

            setLayout(new BorderLayout(0, 10));
            setBorder(BorderFactory.createEmptyBorder(NO_INSET, NO_INSET + 15, NO_INSET, NO_INSET + 15));
            add(northPanel, BorderLayout.NORTH);
            add(templateTree, BorderLayout.CENTER);
        }

        public void initPage(Object workingObject) {
            model = ((PlaceholderModel) workingObject);

            // A parameter already on the model is reused, so returning to this card keeps earlier
            // edits.
            NdDevInnovatorParameterResource resource = model.getParameter();
            if (resource == null) {
                resource = new NdDevInnovatorParameterResource(panelContext.getResources());
                NdDevTemplateResource container = model.getContainer();

                // The new parameter gets a name unique within the container, exactly-one repeat
                // type and the container as parent; it is not added to the container here.
                resource.setName(panelContext.getNameManager().generateNewUniqueName(resource, container));
                resource.setRepeatType(NdParameterUIUtil.REPEAT_TYPE_EXACTLY_ONE);
                resource.setParentResource(container);

                model.setParameter(resource);
            }

            nameField.setEditedResource(resource);
            displayNameField.setEditedResource(resource);
            templateTree.setParameterResource(resource, model.getTarget());
        }

        public boolean validatePage(Object workingObject) {
            // Field validation runs, but the page always passes; Next is gated by isNextEnabled
            // instead.
            nameField.validate2();
            displayNameField.validate2();
            model = ((PlaceholderModel) workingObject);
            return true;
        }

        public void showHelp() {
            panelContext.getHelpLauncher().showTopic("PlaceholderWizard2"); //$NON-NLS-1$
        }

        protected boolean isNextEnabled(Object workingObject, boolean previousState) {
            model = ((PlaceholderModel) workingObject);
            // Next needs a parameter, a non-empty name and a template tree value; when all are
            // present, the inherited state decides.
            if (model.getParameter() == null) {
                return false;
            }
            NdTextContent currentName = nameField.getContent();
            if (currentName == null || currentName.isEmpty()) {
                return false;
            }

            if (templateTree.isValueEmpty()) {
                return false;
            }

            return previousState;
        }

        /**
         * The create path always continues to the repeat-type page.
         */
        public void nextPage() {
            goToPage(repeatTypePage);
        }

        /**
         * Finish is never offered here, so the create path passes through the repeat-type page
         * first.
         */
        protected boolean isFinishEnabled(Object workingObject, boolean previousState) {
            return false;
        }
    } // class ParameterCreationPanel

    /**
     * Base class for the pages of this wizard
     */
    static class WizardPage extends WizardPageBase {
        public JPanel contentPanel;

        private NdDevInnovatorPlaceholderWizard wizard;

        /**
         * Create the page adding the page object and accompanying title block.
         * 
         * @param wizard
         *            the parent wizard
         * @param title
         *            a brief description of the page
         */
        public WizardPage(NdDevInnovatorPlaceholderWizard wizard, String title) {
            // Every page puts its controls into a BorderLayout content panel with 15-pixel side
            // margins, added at the page's center.
            super(title);
            this.wizard = wizard;
            contentPanel = new JPanel();
            contentPanel.setLayout(new BorderLayout(0, 0));
            contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 15));
            addPanel(contentPanel, BorderLayout.CENTER);
        }

        /**
         * Get the context of the wizard being viewed.
         * 
         * @return the parent wizard
         */
        protected NdDevInnovatorPlaceholderWizard getWizard() {
            return wizard;
        }

        /**
         * Get the content panel used as the basis for the page.
         * 
         * @return a panel used for content layouts
         */
        public JPanel getContentPanel() {
            return contentPanel;
        }

        /**
         * Default no-op; each page overrides it to bind the shared model when shown.
         */
        @Override
        public void initPage(Object workingObject) {
        }

        @Override
        public boolean validatePage(Object workingObject) {
            return true;
        }

    } // class WizardPage

    /**
     * Filter which disallows a pair of resources.
     */
    private static class ExcludeResourcesFilter implements NdDevResourceFilter {
        private NdDevResource firstExcluded;

        private NdDevResource secondExcluded;

        /**
         * Create the filter using two resources.
         * 
         * @param first
         *            the first resource not allowed
         * @param second
         *            the second resource not allowed
         */
        ExcludeResourcesFilter(NdDevResource first, NdDevResource second) {
            this.firstExcluded = first;
            this.secondExcluded = second;
        }

        /**
         * @param resource
         *            a resource being checked
         * @return true if the resource is not the same as either excluded resource
         */
        @Override
        public boolean isResourceAllowed(NdDevResource resource) {
            // Uses reference identity, so an equal but distinct resource is still allowed.
            return resource != firstExcluded && resource != secondExcluded;
        }
    }

    /**
     * Page for adding Iwag attributes.
     */
    private class IwagAttributesPage extends WizardPage {

        private PlaceholderModel model;

        private NdDevInnovatorPlaceholderWizard wizard2;

        /**
         * Separate from the wizard's attributesPanel; finish reads the other panel, while
         * validatePage here checks this one.
         */
        private NdDevIwagAttributesEditorPanel attributesPanel;

        /**
         * Create the page adding the page object and accompanying title block.
         * 
         * @param wizard
         *            the parent wizard
         */
        public IwagAttributesPage(NdDevInnovatorPlaceholderWizard wizard) {
            super(wizard, NdStrings.getString("IwagAttrsHeader")); //$NON-NLS-1$

            wizard2 = wizard;
            attributesPanel = new NdDevIwagAttributesEditorPanel(builderContext9, wizard2.originalResource, false,
                true, null, false);
            getContentPanel().add(attributesPanel, BorderLayout.NORTH);
        }

        @Override
        public void initPage(Object workingObject) {
            // Reached only from the repeat-type page on the create path, where the model already
            // holds a new parameter.
            model = ((PlaceholderModel) workingObject);
            NdDevInnovatorParameterResource resource = model.getParameter();
            resource.clearReferencedResource();
            // The parameter is added to the container only while the editor reads reference and
            // attributes, and is removed in finally even on failure, so the container is changed
            // only by finish.
            try {
                model.getContainer().addResource(resource);
                model.setAttribute("ref", resource.getReference3().toString()); //$NON-NLS-1$
                model.setTaggedAttribute(AttributeKeyed.TAG_NAME, resource.getName(), AttributeKeyed.TAG_VALUE);
                // Here "relative" is set to true unconditionally, whereas finish derives it from
                // the container.
                model.setBooleanAttribute("relative", true); //$NON-NLS-1$
                attributesPanel.updateResource(model, model.getContainer(), model.getTarget());
                attributesPanel.bindAttributeResources(model);
                attributesPanel.updateAttributeStates(false);
            } finally {
                model.getContainer().removeResource(resource);
            }
        }

        @Override
        public boolean validatePage(Object o) {
            attributesPanel.validate2();
            // Attribute states are refreshed after validation, then the shared size rules decide
            // the result.
            attributesPanel.updateAttributeStates(false);
            return validateAttributes(attributesPanel);
        }

        @Override
        public void showHelp() {
            getWizard().getBuilderContext().getHelpLauncher().showTopic("PlaceholderWizard3"); //$NON-NLS-1$
        }

        @Override
        protected boolean isNextEnabled(Object workingObject, boolean previousState) {
            // Only a restricted editor leads on to the filter page; otherwise this page is last
            // and Finish is available.
            if (attributesPanel.isRestricted()) {
                return true;
            }
            return false;
        }

        public void goNextPage() {
            if (attributesPanel.isRestricted()) {
                goToPage(filterPage);
            }
        }

        @Override
        protected boolean isFinishEnabled(Object workingObject, boolean previousState) {
            return true;
        }
    }

    /**
     * Page for adding metaphor filter attributes.
     */
    private class FilterAttributesPage extends WizardPage {

        private FilterArgumentTable argTable;

        private FilterArgumentResource filterArgs[];

        /**
         * Set after the first createFilterArgs call; nothing in this class clears it, so arguments
         * are built once per page instance.
         */
        private boolean argsCreated = false;

        /**
         * Create the page adding the page object and accompanying title block.
         * 
         * @param wizard
         *            the parent wizard
         */
        public FilterAttributesPage(NdDevInnovatorPlaceholderWizard wizard) {
            super(wizard, NdStrings.getString("MetaphorFilterAttributeHeader")); //$NON-NLS-1$

            // The table shows only "filter_" arguments and builds its own panes for them.
            argTable = new FilterArgumentTable(NdDevInnovatorPlaceholderWizard.this.getBuilderContext());

            CommandToolBar toolbar = new CommandToolBar("ModalEditorToolbar", //$NON-NLS-1$
                builderContext9.getLayoutManager());
            // The toolbar is registered with the command manager and filled with commands 12, 14
            // and 4 from the command set.
            builderContext9.getCommandManager().registerToolBar(toolbar);
            toolbar.addSeparator();
            toolbar.addCommandAtEnd(builderContext9.getCommandManager().getCommandSet().getCommand(12));
            toolbar.addCommandAtEnd(builderContext9.getCommandManager().getCommandSet().getCommand(14));
            toolbar.addSeparator();
            toolbar.addSeparator();
            toolbar.addCommandAtEnd(builderContext9.getCommandManager().getCommandSet().getCommand(4));

            JPanel panelWithToolbar = new JPanel(new BorderLayout(5, 5));
            panelWithToolbar.add(toolbar, BorderLayout.NORTH);
            panelWithToolbar.add(argTable, BorderLayout.CENTER);
            getContentPanel().add(panelWithToolbar, BorderLayout.NORTH);

            // Turns off the command manager's toolbars once this page's toolbar is set up.
            builderContext9.getCommandManager().setToolBarsEnabled(false);

        }

        @Override
        public void initPage(Object workingObject) {
            PlaceholderModel model = ((PlaceholderModel) workingObject);
            NdDevInnovatorParameterResource resource = model.getParameter();
            // Like IwagAttributesPage.initPage, the parameter joins the container only for the
            // duration of this setup, and finally always removes it again.
            resource.clearReferencedResource();
            try {
                model.getContainer().addResource(resource);
                // Must run before setEditedResource so the table sees the argument resources added
                // to the model.
                createFilterArgs(model);
                argTable.setEditedResource(model);
            } finally {
                model.getContainer().removeResource(resource);
            }
        }

        @Override
        public boolean validatePage(Object o) {
            argTable.validate2();
            return true;
        }

        @Override
        public void showHelp() {
            getWizard().getBuilderContext().getHelpLauncher().showTopic("PlaceholderWizard4"); //$NON-NLS-1$
        }

        /**
         * Called by finish; copies each argument with content into the map as a plain tagged value
         * and skips arguments without content or when none were created.
         */
        public void applyFilterArgs(ParameterMap map) {
            for (int i = 0; filterArgs != null && i < filterArgs.length; i++) {
                if (filterArgs[i].getArgContent() != null) {
                    map.setTaggedValue(filterArgs[i].getName(), filterArgs[i].getArgContent(),
                        AttributeKeyed.TAG_PLAIN);
                }
            }
        }

        /**
         * Removes each argument's key from the model's attribute data; does nothing before
         * createFilterArgs has built any arguments.
         */
        public void removeFilterArgs(PlaceholderModel model) {
            ParameterMap map = model.getAttributeMap().getData();

            if (filterArgs != null) {
                for (int i = 0; i < filterArgs.length; i++) {
                    map.removeValue(filterArgs[i].getName());
                }
            }
        }

        @Override
        protected boolean isNextEnabled(Object workingObject, boolean previousState) {
            // The filter page is last, so Next is off and Finish is on.
            return false;
        }

        @Override
        protected boolean isFinishEnabled(Object workingObject, boolean previousState) {
            return true;
        }

        private void createFilterArgs(PlaceholderModel model) {
            if (argsCreated) {
                return;
            }
            // The filter template comes from the selection editor's parameter; with no template or
            // no cell groups, filterArgs stays null but argsCreated is still set.
            Vector vFilterArgs = findCellGroups(getFilterTemplate());

            if (vFilterArgs != null && vFilterArgs.size() != 0) {
                filterArgs = new FilterArgumentResource[vFilterArgs.size()];

                for (int i = 0; i < vFilterArgs.size(); i++) {
                    CellGroupInfo cgInfo = (CellGroupInfo) vFilterArgs.elementAt(i);

                    // The "filter_" prefix is what FilterArgumentTable.isArgAllowed accepts;
                    // keep the two in step.
                    String name = "filter_" + cgInfo.getLabel(); //$NON-NLS-1$
                    NdDesignProviderTypedArg argDef = new NdDesignProviderTypedArg(name);
                    argDef.setDisplayName(cgInfo.getLabel());
                    argDef.setDescription(cgInfo.getLabel());
                    argDef.setType(5);
                    argDef.setMultiple(true);

                    FilterArgumentResource arg = new FilterArgumentResource(
                        NdDevInnovatorPlaceholderWizard.this.getBuilderContext().getResources(),
                        argDef, model, cgInfo.getRole());
                    filterArgs[i] = arg;
                    // Adding the argument to the model makes it available to the argument table
                    // through setEditedResource.
                    model.addResource(arg);
                }
            }

            argsCreated = true;

        }

    }

    /**
     * Yields a template only when the parameter refers to a provider whose instance is an
     * NdLinkedInstantiationElementProvider; every other case returns null.
     */
    private NdPromTemplate getFilterTemplate() {
        NdPromTemplate template = null;
        // Reads the selection editor's attributesPanel, which is built only when kind is 13, the
        // only case in which the filter page exists.
        NdDevInnovatorParameterResource param = attributesPanel.getParameterResource();

        if (param != null) {
            NdDevResource resource = param.getReferencedResource();

            // control is using a provider to get its data
            if (resource instanceof NdDevProviderResource) {
                NdDevProviderResource prov = (NdDevProviderResource) resource;
                NdTemplateValueProvider provider = prov.getProviderInstance();
                if (provider instanceof NdLinkedInstantiationElementProvider) {
                    NdProviderContext providerContext = prov.getProviderContext();
                    // The valued template and a null current element are pushed for the call and
                    // popped in finally, so the context stacks stay balanced even after an error.
                    providerContext.pushValuedTemplate(prov.getValuedTemplate());
                    providerContext.pushCurrentElement(null);
                    try {
                        template = (NdPromTemplate) ((NdLinkedInstantiationElementProvider) provider)
                            .getTemplate(providerContext);
                    } catch (NdTemplateException e) {
                        // Template errors are reported through the query manager and the method
                        // then returns null.
                        getBuilderContext().getQueryManager().reportError(e);
                    } finally {
                        providerContext.popValuedTemplate();
                        providerContext.popCurrentElement();
                    }
                }
            }
        }
        return template;
    }

    /**
     * Find any cell-groups in the "dectable" section of the filter template
     */
    private Vector findCellGroups(NdPromTemplate template) {
        // Scans only the "dectable" section and returns null, not an empty vector, when it has no
        // cell groups, so callers check for null.
        NdContentElement[] elementArray = null;
        NdContentElement elementA = null;
        Vector vFilterArgs = null;

        if (template != null) {

            NdContentSection section = template.lookupContentSection("dectable"); //$NON-NLS-1$
            if (section != null) {
                elementArray = section.getElements();
                for (int i = 0; i < elementArray.length; i++) {
                    elementA = elementArray[i];
                    // check for a cell-group argument
                    if (!(elementA instanceof NdNamedContent)) {
                        continue;
                    }
                    NdNamedContent namedElement = (NdNamedContent) elementArray[i];
                    if (namedElement.getName().equals("cell-group")) { //$NON-NLS-1$
                        if (vFilterArgs == null) {
                            vFilterArgs = new Vector();
                        }
                        String label = ((NdNamedContent) elementArray[i]).getAttributeValue("label"); //$NON-NLS-1$
                        String role = ((NdNamedContent) elementArray[i]).getAttributeValue("role"); //$NON-NLS-1$
                        vFilterArgs.addElement(new CellGroupInfo(label, role));
                    }
                }
            }
        }
        return vFilterArgs;
    }

    private class FilterArgumentTable extends NdDevEditorArgumentResourceTable {
        FilterArgumentTable(NdAdvisorBuilderContext editorContext) {
            super(editorContext);
        }

        @Override
        protected boolean isInfoAllowed(NdDevResourceInfo info) {
            // No info entries are listed and no new-item commands are offered, so the table edits
            // only the arguments already on the model.
            return false;
        }

        @Override
        public CommandItem[] getNewItemResourceCommands() {
            return null;
        }

        @Override
        protected boolean isArgAllowed(NdDesignProviderArg argument) {
            String argName = argument.getName();
            // Accepts only names with the "filter_" prefix that createFilterArgs gives every
            // argument it builds.
            return argName.startsWith("filter_"); //$NON-NLS-1$
        }

        @Override
        protected NdDevEditorResourcePane createPane(NdDevResource resource) {
            // Every accepted row is a single-argument resource; its typed design arg and a
            // FilterArgumentField configure the pane.
            NdDevProviderSingleArgumentResource arg = (NdDevProviderSingleArgumentResource) resource;
            return new FilterArgumentPane(this, (NdDesignProviderTypedArg) arg.getDesignArg(), arg,
                new FilterArgumentField());
        }
    }

    private class FilterArgumentPane extends NdDevEditorArgumentResourcePaneFactory.ProviderArgResourcePane {
        private FilterArgumentTextField argEditor;

        public FilterArgumentPane(NdDevEditorResourceTable table, NdDesignProviderTypedArg arg,
            NdDevProviderArgumentResource resource, NdDevTextResourceField field) {

            super(table, arg, resource);

            // Editor features 12, 2, 14 and 4 are the same ids that
            // FilterArgumentField.isTagAllowed accepts.
            argEditor = new FilterArgumentTextField(NdDevInnovatorPlaceholderWizard.this.getBuilderContext(), field);
            argEditor.setFeature(12, true);
            argEditor.setFeature(2, true);
            argEditor.setFeature(14, true);
            argEditor.setFeature(4, true);

            NdDevEditorProviderTextFieldChecker argEditorChecker = new NdDevEditorProviderTextFieldChecker();
            // The checker validates input against the argument's declared type.
            argEditorChecker.setArgumentType(arg.getType());
            argEditor.setChecker(argEditorChecker);

            JPanel editorPanel = new JPanel();
            editorPanel.setLayout(new NdBoxLayout(editorPanel, BoxLayout.X_AXIS));
            JLabel labelL = new JLabel(""); //$NON-NLS-1$
            labelL.setFont(NdDevFont.getFonts().getDefaultFont());
            labelL.setLabelFor(argEditor);
            labelL.setHorizontalTextPosition(SwingConstants.LEFT);
            editorPanel.add(labelL);
            editorPanel.add(Box.createHorizontalStrut(2));
            editorPanel.add(argEditor);

            setStaticArgEditor(editorPanel);
        }

        @Override
        public void setResource(NdDevResource resource) {
            // Keeps the text field bound to the same resource as the pane.
            super.setResource(resource);
            argEditor.setEditedResource(resource);
        }

        private class FilterArgumentTextField extends NdDevEditorTextField {

            public FilterArgumentTextField(NdAdvisorBuilderContext editorContext, NdDevTextResourceField argField) {
                super(editorContext, argField);
            }

            /**
             * Reports the model's container, or else its target, as the edited resource instead of
             * the argument itself.
             */
            @Override
            public NdDevResource getEditedResource2() {
                return ((FilterArgumentResource) super.getEditedResource2()).getOwnerResource();
            }

            /**
             * Left empty, so edits in this field trigger no extra handling here.
             */
            @Override
            protected void resourceModified(NdDevResource resource, NdDevResourceField field, Object oldValue,
                Object newValue) {
            }
        } // FilterArgumentTextField
    }

    /**
     * Label and role read from one "cell-group" element; either may be null if the attribute is
     * absent.
     */
    private class CellGroupInfo {
        private String label;

        private String role;

        CellGroupInfo(String label, String role) {
            this.label = label;
            this.role = role;
        };

        public String getLabel() {
            return this.label;
        }

        public void setLabel(String l) {
            this.label = l;
        }

        public String getRole() {
            return this.role;
        }

        public void setRole(String r) {
            this.role = r;
        }
    }

    /**
     * A filter argument whose value is stored as an attribute of the placeholder model.
     */
    private class FilterArgumentResource extends NdDevProviderSingleArgumentResource {
        /**
         * argName is both this resource's name and the attribute key its value is stored under in
         * the model.
         */
        String argName;

        NdDesignProviderArg argDefinition;

        PlaceholderModel model;

        /**
         * Holds the cell group's role string and is separate from the wizard's int kind; getImage
         * compares it with "action".
         */
        String kind;

        /**
         * Constructor.
         * 
         * @param resources
         *            the resource manager to contain this resource
         * @param argumentDesign
         *            the design information for the argument
         */
        FilterArgumentResource(NdDevResourceManager resources, NdDesignProviderArg argumentDesign,
            PlaceholderModel model, String kind) {
            super(resources, argumentDesign.getName());
            argDefinition = argumentDesign;
            argName = argumentDesign.getName();
            this.model = model;
            this.kind = kind;
        }

        /**
         * Get the value of the filter argument.
         * 
         * @return an expression representing the value of the argument
         */
        @Override
        public String getValue2() {
            // The value lives in the model's attributes, not in this resource, so the table and
            // applyFilterArgs see the same data.
            NdTextContent value = model.getTextAttribute(argName);
            return value == null ? null : value.toString();
        }

        public NdTextContent getArgContent() {
            return model.getTextAttribute(argName);
        }

        @Override
        public void setValue3(String value) {
            // Writes the model attribute first, then lets the superclass store the value as well.
            model.setTaggedTextAttribute(argName, new NdTextContent(value), AttributeKeyed.TAG_PLAIN);
            super.setValue3(value);
        }

        public void setArgContent(NdTextContent content) {
            model.setTaggedTextAttribute(argName, content, AttributeKeyed.TAG_PLAIN);
        }

        /**
         * Display value and stored value are the same string; setDisplayValue goes through
         * setValue3.
         */
        @Override
        public String getDisplayValue() {
            return getValue2();
        }

        @Override
        public void setDisplayValue(String value) {
            setValue3(value);
        }

        /**
         * The container is preferred; the target is used only when the model has no container.
         */
        public NdDevResource getOwnerResource() {
            if (model.getContainer() != null) {
                return model.getContainer();
            } else {
                return model.getTarget();
            }
        }

        @Override
        public NdDesignProviderArg getDesignArg() {
            return argDefinition;
        }

        /**
         * Returns false for isTransferable and isInInnovatorParameter.
         */
        @Override
        public boolean isTransferable() {
            return false;
        }

        @Override
        public boolean isInInnovatorParameter() {
            return false;
        }

        @Override
        public Image getImage() {
            // A role of exactly "action" gets the action icon; any other role gets the condition
            // cell-group icon.
            if (kind.equals("action")) { //$NON-NLS-1$
                return NdDevImage.getImage("Action"); //$NON-NLS-1$
            } else {
                return NdDevImage.getImage("ConditionCellGroup"); //$NON-NLS-1$
            }
        }

    }

    static class FilterArgumentField extends NdDevSelectableResourceField {

        /**
         * Reads and writes through the argument's content, which lives in the model's attribute
         * map.
         */
        @Override
        public NdTextContent getFieldValue(NdDevResource resource) {
            return ((FilterArgumentResource) resource).getArgContent();
        }

        @Override
        public void setFieldValue(NdDevResource resource, NdTextContent value) {
            ((FilterArgumentResource) resource).setArgContent(value);

        }

        @Override
        public boolean isTagAllowed(NdDevResource resource, int tagId) {
            // Only tag ids 12, 2, 14 and 4 are allowed, matching the features turned on in
            // FilterArgumentPane.
            boolean allowed = false;
            if (tagId == 12 || tagId == 2 || tagId == 14 || tagId == 4) {
                allowed = true;
            }
            return allowed;
        }
    };

}
