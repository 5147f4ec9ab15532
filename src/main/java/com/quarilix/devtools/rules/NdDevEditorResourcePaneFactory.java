package com.quarilix.devtools.rules;

import com.quarilix.devtools.aai.NdDevAAIQuestionResource;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevEditorResourcePaneFactoryBase;
import com.quarilix.devtools.deploygen.NdDevEditableDynamicConfigResource;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.iwb.NdDevSubProjectReferenceResource;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupResource;
import com.quarilix.devtools.metaphor.NdDevRulesetMetaphorTemplateResource;
import com.quarilix.devtools.metaphor.cellgroup.ProviderDepthEditor;
import com.quarilix.devtools.metaphor.cellgroup.CellGroupTemplateReferencesPane;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.devtools.ui.ExpandablePanel;
import com.quarilix.devtools.ui.MultiLineToolTip;
import com.quarilix.server.deploygen.definitions.NdEditableDynamicConfig;
import com.quarilix.template.metaphor.binding.BindingUtils;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.ui.controls.NdTooltip;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdSystemProperties;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicButtonUI;

public class NdDevEditorResourcePaneFactory extends NdDevEditorResourcePaneFactoryBase {

    public static class CheckBoxResourcePane extends SimplePanelResourcePane {
        public CheckBoxResourcePane(NdDevEditorResourceTable table, NdDevBooleanResourceField field) {
            super(table, field);
        }

        @Override
        protected NdDevEditorField createEditorField(NdAdvisorBuilderContext ctx, NdDevResourceField field) {
            NdDevEditorCheckBox checkbox = new NdDevEditorCheckBox(ctx);
            checkbox.setBackground(ResourceColors.TEXT_BACKGROUND);
            checkbox.setHorizontalAlignment(SwingConstants.CENTER);
            checkbox.setResourceField2(field);
            return checkbox;
        }
    }

    public static class SelectionResourcePane extends SimplePanelResourcePane {
        public SelectionResourcePane(NdDevEditorResourceTable table, NdDevSelectableResourceField field) {
            super(table, field);
        }

        @Override
        protected NdDevEditorField createEditorField(NdAdvisorBuilderContext ctx, NdDevResourceField field) {
            NdDevEditorComboBox combo = new NdDevEditorComboBox(ctx);
            combo.setBackground(ResourceColors.TEXT_BACKGROUND);
            combo.setEditable(false);
            combo.setResourceField2(field);
            return combo;
        }
    }

    public class ProviderSingleArgumentResourcePane extends DefaultResourcePane {
        private NdDevEditorTextField resourceField;

        ProviderSingleArgumentResourcePane(NdDevEditorResourceTable table) {
            super(table);
            // The field edits the provider argument's VALUE_FIELD and is added to the label row,
            // not the grid.
            resourceField = new TextField(getBuilderContext(), NdDevProviderSingleArgumentResource.VALUE_FIELD);
            resourceField.setFeature(7, false);
            resourceField.setFeature(12, false);
            addTopComponent(resourceField);
        }

        @Override
        public void setResource(NdDevResource resource) {
            super.setResource(resource);
            // The text field is pointed at the new resource after the base pane has set its icon,
            // read-only flag and tooltip.
            resourceField.setEditedResource(resource);
        }
    }

    class MalformedValueResourcePane extends GridResourcePane {
        MalformedValueResourcePane(NdDevEditorResourceTable table) {
            super(table);
            JLabel value = new JLabel();
            // The localized message is wrapped in braces.
            value.setText("{ " + NdStrings.get("MalformedValue") + " }");
            value.setFont(NdDevFont.getFonts().getBoldFont());
            value.setForeground(ResourceColors.RED_COLOR);
            addTopComponentInGrid(value);
        }

        @Override
        protected void updateFont() {
            // The name is shown bold, and red even while it is disabled.
            getNameField2().setFont(NdDevFont.getFonts().getBoldTextFieldFont());
            getNameField2().setDisabledTextColor(ResourceColors.RED_COLOR);
        }
    }

    class InstantiationListResourcePane extends GridResourcePane {
        InstantiationListResourcePane(NdDevEditorResourceTable table) {
            super(table);
        }
    }

    class PlainValueResourcePane extends GridResourcePane {
        PlainValueResourcePane(NdDevEditorResourceTable table) {
            super(table);
        }
    }

    class ValuedInstanceTextFieldResourcePane extends GridResourcePane {
        private NdDevEditorTextField valueField;

        ValuedInstanceTextFieldResourcePane(NdDevEditorResourceTable table) {
            super(table);
            valueField = new ValuedInstanceTextField(getBuilderContext());
            NdDevEditorValuedInstanceTextFieldChecker valueTextFieldChecker = new NdDevEditorValuedInstanceTextFieldChecker();
            valueField.setChecker(valueTextFieldChecker);
            addTopComponentInGrid(valueField);
        }

        @Override
        public void setResource(NdDevResource resource) {
            super.setResource(resource);
            valueField.setEditedResource(resource);
        }
    }

    class ValuedInstanceComboResourcePane extends GridResourcePane {
        private ValuedInstanceCombo valueCombo;

        ValuedInstanceComboResourcePane(NdDevEditorResourceTable table) {
            super(table);
            valueCombo = new ValuedInstanceCombo(getBuilderContext());
            // The combo offers a "none" choice in addition to the listed values.
            valueCombo.setNoneAllowed(true);
            addTopComponentInGrid(valueCombo);
        }

        @Override
        public void setResource(NdDevResource resource) {
            super.setResource(resource);
            valueCombo.setEditedResource(resource);
        }
    }

    private static final int PANE_WIDTH = 400;

    private NdDevEditorResourceTable editorTable;

    /**
     * Creates a NdDevEditorResourcePaneFactory.
     */
    public NdDevEditorResourcePaneFactory(NdDevEditorResourceTable editorTable) {
        this.editorTable = editorTable;
    }

    /**
     * Creates the resource pane matching the type of the given resource.
     * @param selectedRes
     * @return NdDevEditorResourcePane
     */
    @Override
    public NdDevEditorResourcePane createPane(NdDevResource selectedRes) {

        // Checks run in order and the first match wins, so a resource type that extends one tested
        // earlier gets the earlier pane. Place a more specific type above its supertype. Anything
        // unmatched falls through to a NamedResourcePane.
        if (selectedRes instanceof NdDevVariableResource) {
            return new VariableResourcePane(editorTable);
        }
        else if (selectedRes instanceof NdDevPatternResource) {
            return new IsAnyResourcePane(editorTable);
        }
        else if (selectedRes instanceof NdDevObjectResource) {
            return new InitiallyResourcePane(editorTable);
        }
        else if (selectedRes instanceof NdDevRuleResource) {
            return new RuleResourcePane(editorTable);
        }
        else if (selectedRes instanceof NdDevEventHandlerResource) {
                return new EventHandlerResourcePane(editorTable);
        }
        else if (selectedRes instanceof NdDevPropertyResource) {
            return new BusinessTermResourcePane(editorTable);
        }
        else if (selectedRes instanceof NdDevExternalMethodResource) {
            return new ExternalMethodResourcePane(editorTable);
        }
        else if (selectedRes instanceof NdDevAssociationResource) {
            return new AssociationResourcePane(editorTable);
        }
        else if (selectedRes instanceof NdDevParameterResource) {
            return new TypedResourcePane(editorTable);
        }
        else if (selectedRes instanceof NdDevTemplateArgumentValueResource) {
            return new TemplateArgumentValueResourcePane(editorTable);
        }
        else if (selectedRes instanceof NdDevProviderSingleArgumentResource) {
            return new ProviderSingleArgumentResourcePane(editorTable);
        }
        else if (selectedRes instanceof NdDevDecisionGroupResource) {
          // A decision group gets the template-specific editors only when its parent is a ruleset
          // metaphor template that uses decision groups. Otherwise it gets CellGroupResourcePane
          // whether or not it is static.
          NdDevResource parent = selectedRes.getParentResource();
          if ((parent instanceof NdDevRulesetMetaphorTemplateResource) 
              && ((NdDevRulesetMetaphorTemplateResource)parent).usesDecisionGroups())
          {
            if (((NdDevDecisionGroupResource)selectedRes).isStatic()) {
              return new CellGroupTemplateReferencesPane(editorTable);
            }
            return new ProviderDepthEditor(editorTable);
          }
          return new CellGroupResourcePane(editorTable);
        }
        else if (selectedRes instanceof NdDevEntityPlaceholderResource) {
            return new PlaceholderResourcePane(editorTable);
        }
        else if (selectedRes instanceof NdDevInstantiationElementResource) {
            DefaultResourcePane pane = null;
            // External elements are tested before the subtype checks below, so an external valued
            // or structured instance always gets the malformed-value pane.
            if(((NdDevInstantiationElementResource)selectedRes).isExternal()) {
                pane = new MalformedValueResourcePane(editorTable);
            }
            else if (selectedRes instanceof NdDevValuedInstanceResource) {
                if(((NdDevInstantiationElementResource)selectedRes).isValueConstrainedByList2()) {
                    pane = new ValuedInstanceComboResourcePane(editorTable);
                } else {
                    pane = new ValuedInstanceTextFieldResourcePane(editorTable);
                }
            } else if (selectedRes instanceof NdDevStructuredInstanceResource) {
                if (((NdDevStructuredInstanceResource)selectedRes).isListElementFlagSet()) {
                    pane = new NestedStructuredInstanceResourcePane(editorTable);
                } else {
                    pane = new PlainValueResourcePane(editorTable);
                }
            } else if (selectedRes instanceof NdDevInstantiationListResource) {
                pane = new InstantiationListResourcePane(editorTable);
            } else {
                // Instantiation elements of any other subtype fall back to the plain named pane.
                pane = new NamedResourcePane(editorTable);
            }
            return pane;
        }
        else if (selectedRes instanceof NdDevInnovatorParameterResource) {
            NdDevResource parentRes = selectedRes.getParentResource();
            // The parameter pane is built in prompt mode only when the parent is an SRL template
            // whose template family is "Ruleset Template".
            boolean isPrompt = isRulesetTemplateResource(parentRes);
            return new InnovatorParameterResourcePane(editorTable, isPrompt);
        }
        else if (selectedRes instanceof NdDevCodeTemplateResource) {
            return new BusinessTermTemplateResourcePane(editorTable);
        }
        else if (selectedRes instanceof NdDevSubProjectReferenceResource
                 || selectedRes instanceof NdDevProjectFolderReferenceResource) {
            return new SubProjectReferencePane(editorTable);
        }
        else if (selectedRes instanceof NdDevAAIQuestionResource) {
            return new AAIQuestionResourcePane(editorTable);
        }
        else if (selectedRes instanceof NdDevConstructorArgResource) {
            return new ConstructorArgResourcePane(editorTable);
        }

        else {
            return new NamedResourcePane(editorTable);
        }
    }

    private boolean isRulesetTemplateResource(NdDevResource resource) {
        if (resource != null) {
            // Only SRL template resources qualify; any other resource type gives false.
            return ((resource instanceof NdDevSrlTemplateResource) &&
                    isRulesetTemplate(((NdDevSrlTemplateResource)resource).getTemplate()));
        }
        return false;
    }

    public static boolean isRulesetTemplate(NdPromTemplate template) {
        // The family match is exact and case-sensitive. A null template gives false.
        return ((template != null) && "Ruleset Template".equals(template.getFamily()));
    }

    @Override
    public NdDevEditorResourcePane createMultiColumnPane(NdDevResource resource,
            NdDevEditorMultiColumnResourceTable.ColumnDescriptor[] descriptors) {
        // This factory must have been built with a multi-column table. The descriptors argument is
        // not used.
        NdBaseObject.advAssert(editorTable instanceof NdDevEditorMultiColumnResourceTable);
        return new MultiColumnComplexResourcePane((NdDevEditorMultiColumnResourceTable) editorTable, resource);
    }

    @Override
    public NdDevEditorResourcePane createColumnPane(NdDevEditorMultiColumnResourceTable table, NdDevResource resource,
            int column, NdDevResourceField[] fields) {
        // Only a single field maps to a cell pane. A null array, an empty one or several fields
        // give null.
        if (fields == null || fields.length != 1) {
            return null;
        }
        return table.createCellPane(resource, column, fields[0]);
    }

    @Override
    public NdDevEditorResourcePane createFieldPane(NdDevEditorMultiColumnResourceTable table, NdDevResource resource,
            int column, NdDevResourceField field) {
        boolean isFirstColumn = column == 0;
        // Reason codes are checked before the generic field types because the code field would
        // otherwise get a plain text field pane.
        if (resource instanceof NdDevReasonCodeResource && field == NdDevReasonCodeResource.CODE_FIELD) {
            return new ReasonCodeTextFieldResourcePane(table);
        }
        if (field instanceof NdDevSelectableResourceField) {
            return new SelectionResourcePane(table, (NdDevSelectableResourceField) field);
        }
        if (field instanceof NdDevTextResourceField) {
            return new TextFieldResourcePane(table, isFirstColumn, false, (NdDevTextResourceField) field);
        }
        if (field instanceof NdDevBooleanResourceField) {
            return new CheckBoxResourcePane(table, (NdDevBooleanResourceField) field);
        }
        // Field types with no matching pane give null, so callers must handle a missing pane.
        return null;
    }

    abstract static class ResourceActionButton extends NdDevActiveButton implements ResourceEventListener {

        NdDevEditorResourceTable resourceTable;

        ResourceActionButton(NdAdvisorBuilderContext context) {
            super(context);
            setBackground(ResourceColors.TEXT_BACKGROUND);
            setColor(ResourceColors.TEXT_BACKGROUND);
            // Vendor type 1 gets the default font and every other vendor gets italic.
            if (NdSystemProperties.getJavaVendorType() == 1) {
            	setFont(NdDevFont.getFonts().getDefaultFont());
            }
            else {
            	setFont(NdDevFont.getFonts().getItalicFont());
            }
            
            setHorizontalTextPosition(LEFT);
        }

        @Override
        public void setToolTipText(String tip) {
            // Super is not called, so the standard Swing tooltip is never registered. The tip is
            // shown through NdTooltip instead.
            NdTooltip tooltip = new NdTooltip(this, tip);
            tooltip.setEnabled(true);
        }

        @Override
        public void updateUI() {
            // Runs again on every look-and-feel change. The zero gap and shift keep the icon and
            // text tight without moving the text when the button is pressed.
            setUI(new BasicButtonUI() {
                { defaultTextIconGap = 0; defaultTextShiftOffset = 0;}
            });
        }

        @Override
        public void addNotify() {
            super.addNotify();
            // The listener is registered only while the button is displayable, so a button that is
            // not showing keeps no reference in the event list.
            getContext().getResourceEvents().addEventListener(this);
        }

        @Override
        public void removeNotify() {
            // Unregistering before super.removeNotify means no event reaches the button while it
            // is being torn down.
            getContext().getResourceEvents().removeEventListener(this);
            super.removeNotify();
        }

        abstract void onWatchedResourceChanged(NdDevResource resource);

        abstract NdDevResource getWatchedResource();

        @Override
        public void onNdDevResourceEvent(ResourceEvent event) {
            // Matches by identity, not equals. An event for an equal but distinct resource object
            // is ignored.
            if (event.getResource() == getWatchedResource()) {
                onWatchedResourceChanged(getWatchedResource());
            }
        }

    }

    protected NdDevEditorResourceTable getEditorTable() {
        return editorTable;
    }

    /**
     * Recursively enables or disables the editor fields within the passed component.
     */
    public static void setComponentsEnabled(Component component, boolean flag) {
        // Only editor fields are toggled. Plain containers are walked but keep their own enabled
        // state.
        if (component instanceof NdDevEditorField) {
            component.setEnabled(flag);
        }
        if (component instanceof Container) {
            Component[] subComponents = ((Container)component).getComponents();
            for (int i=0; i<subComponents.length; i++) {
                setComponentsEnabled(subComponents[i], flag);
            }
        }
    }

    /**
     * Returns a key identifying which pane fits the given resource.
     */
    @Override
    public Object createPaneKey(NdDevResource resource) {
        // Resources that give the same key are treated as fitting the same pane. Instantiation
        // elements are keyed by their change token. Provider arguments and password configs are
        // keyed by the resource itself, so each gets its own key.
        if (resource instanceof NdDevInstantiationElementResource) {
            return ((NdDevInstantiationElementResource)resource).getChangeToken();
        } else  if (resource instanceof NdDevProviderArgumentResource) {
            return resource;
        } else {
            // The resource must be non-null here, because getClass is called on it.
            Object key = resource.getClass();
            if (resource instanceof NdDevEditableDynamicConfigResource) {
                Object wrappedObject = ((NdDevEditableDynamicConfigResource)resource).getWrappedObject();
                if (wrappedObject instanceof NdEditableDynamicConfig
                        && ((NdEditableDynamicConfig)wrappedObject).isPassword()) {
                    key = resource;
                }
            }
            return key;
        }
    }

    /**
     * Returns the closest DefaultResourcePane containing the passed component,
     * or null if there is none.
     */
    public static DefaultResourcePane findResourcePane(Component component) {
        // Walks up the parent chain and returns the component itself if it is a pane. It reaches
        // null at the top of the hierarchy.
        if (component == null) {
            return null;
        } else if (component instanceof DefaultResourcePane) {
            return (DefaultResourcePane)component;
        } else {
            return findResourcePane(component.getParent());
        }
    }

    public static JScrollPane createScrollPane(EditorTextArea textArea) {
       return new NdDevResourceEditorAdapter.EditorTextAreaScrollPane(textArea);
    }

    public static boolean confirmGoToReference(String path, Frame frame){
        // Non-reference paths proceed without asking.
        if (BindingUtils.isReference(path)) {
            return showGoToConfirm(NdStrings.get("ConfirmGoToReference"), frame);
        }
        return true;
    }
    private static boolean showGoToConfirm(String msg, Frame frame){
        int reply = NdDialogFactory.showConfirmDialog(
            frame, msg, NdStrings.get("GoToReference"), JOptionPane.YES_NO_OPTION);
        // Any reply other than Yes counts as a refusal, including No and closing the dialog.
        if (reply != JOptionPane.YES_OPTION) {
            return false;
        }
        return true;
    }

    public static class FixedHorizontalGridLayout extends GridLayout {
        FixedHorizontalGridLayout() {
            // One row with any number of columns, so children are laid out side by side in
            // equal-width cells.
            super(1 /*rows*/, 0 /*cols*/);
        }

        @Override
        public Dimension minimumLayoutSize(Container target) {
            Dimension size = super.minimumLayoutSize(target);
            Component[] comps = target.getComponents();
            // The minimum width is the sum of the children's minimum widths instead of
            // GridLayout's widest-child times count. For minimums of 50 and 120 this gives 170
            // rather than 240. The height from super is kept, and gaps are not added.
            size.width = 0;
            for (int i=0; i<comps.length; ++i) {
                size.width += comps[i].getMinimumSize().width;
            }
            return size;
        }
    }

    public abstract static class DefaultResourcePane extends ExpandablePanel implements NdDevEditorResourcePane,
            NdDevEditorResourcePaneFactoryBase.NdIDefaultResourcePane {
        private NdDevResource resource;
        private JPanel topPanel;
        private JPanel labelPanel;
        private JLabel entityTypeLabel;
        private boolean editing = false;
        private boolean readOnly = false;
        private NdDevEditorResourceTable resourceTable;
        private Component[] paneComponents;

        public DefaultResourcePane(NdDevEditorResourceTable resourceTable, boolean showLabel) {
            this.resourceTable = resourceTable;
            // topPanel and labelPanel exist only when showExpandButton() is true. Otherwise
            // addTopComponent, removeTopComponent and addTopComponentInGrid fail on a null panel.
            // This method is called from the constructor, so an override must not rely on subclass
            // fields.
            if (showExpandButton()) {
                topPanel = new JPanel(new FixedHorizontalGridLayout());
                labelPanel = new JPanel();
                labelPanel.setLayout(new NdBoxLayout(labelPanel, 0));
                entityTypeLabel = null;
                if (showLabel) {
                    entityTypeLabel = new EntityTypeLabel();
                    entityTypeLabel.setFont(NdDevFont.getFonts().getDefaultFont());
                    entityTypeLabel.addMouseListener(new PaneMouseListener());
                    labelPanel.add(entityTypeLabel);
                }
                if (NdSystemProperties.isHorizontalScrollbarInEditorsEnabled()) {
                    topPanel.add(new NdDevResourceEditorAdapter.EditorStrutPane(labelPanel));
                } else {
                    topPanel.add(labelPanel);
                }
                setTopComponent(topPanel);
                // Listening on the parents of the expand button and the top component means clicks
                // on the pane's header area, not just the label, reach the table.
                getExpandButton().getParent().addMouseListener(new PaneMouseListener());
                getTopComponent().getParent().addMouseListener(new PaneMouseListener());
            }
        }

        public DefaultResourcePane(NdDevEditorResourceTable table) {
            this(table, true);
        }

        @Override
        public NdDevEditorResourceTable getEditorResourceTable() {
            return resourceTable;
        }

        public NdAdvisorBuilderContext getBuilderContext() {
            return resourceTable.getBuilderContext();
        }

        // A single click goes to the table's click handling, a double click edits the pane.
        class PaneMouseListener extends MouseAdapter {
            @Override
            public void mousePressed(MouseEvent event) {
                NdDevEditorResourceTable table =
                        NdDevEditorResourcePaneFactoryBase.findEditorResourceTable((Component) event.getSource());
                if (table != null) {
                    // Odd click counts (1, 3, ...) are handled as single clicks and even counts as
                    // double clicks. A placeholder pane edits its parameter rather than using the
                    // table's double-click handling.
                    if (event.getClickCount() % 2 == 1) {
                        table.handlePaneClick();
                    } else if (table.getCurrentPane() instanceof PlaceholderResourcePane) {
                        ((PlaceholderResourcePane) table.getCurrentPane()).getParameterSelector().editParameterResource();
                    } else {
                        table.handlePaneDoubleClick();
                    }
                }
            }
        }

        private class EntityTypeLabel extends JLabel {
            @Override
            public JToolTip createToolTip() {
                MultiLineToolTip tip = new MultiLineToolTip();
                tip.setComponent(this);
                return tip;
            }
        }

        protected void addTopComponent(Component component) {
            labelPanel.add(component);
        }

        protected void removeTopComponent(Component component) {
            labelPanel.remove(component);
        }

        protected void addTopComponentInGrid(Component component) {
            topPanel.add(component);
        }

        protected JLabel getEntityTypeLabel() {
            return entityTypeLabel;
        }

        protected JPanel getTopPanel() {
            return topPanel;
        }

        @Override
        public NdDevResource getResource() {
            return resource;
        }

        @Override
        public void setResource(NdDevResource resource) {
            // A null resource is stored, but the icon, read-only flag and tooltip from the
            // previous resource are left as they were.
            this.resource = resource;
            if (resource != null) {
                setIcon(resource);
                setReadOnly(isResourceReadOnly(resource));
                setToolTipText(resource.getEditorToolTipText());
            }
        }

        public void setIcon(NdDevResource resource) {
            if (entityTypeLabel == null) {
                return;
            }
            Image resourceImage = getResourceImage(resource);
            entityTypeLabel.setIcon(resourceImage != null ? new ImageIcon(resourceImage) : null);
        }

        protected boolean isResourceReadOnly(NdDevResource resource) {
            return resource.isReadOnly();
        }

        protected Image getResourceImage(NdDevResource resource) {
            // Inside a placeholder table the uneditable image is shown.
            if (getEditorResourceTable() instanceof PlaceholderResourcePane._PlaceholderResourceTable) {
                return resource.getUneditableImage();
            }
            return resource.getImage();
        }

        public void setLabel(String text) {
            if (entityTypeLabel == null) {
                return;
            }
            entityTypeLabel.setText(text);
        }

        @Override
        public void setToolTipText(String tip) {
            if (entityTypeLabel == null) {
                return;
            }
            // An empty tip is treated like null and clears the label's tooltip.
            if (tip != null && tip.length() > 0) {
                entityTypeLabel.setToolTipText(tip);
            } else {
                entityTypeLabel.setToolTipText(null);
            }
        }

        public void setObject(Object object) {
            // The object must be an NdDevResource or null; anything else throws
            // ClassCastException.
            setResource((NdDevResource) object);
        }

        @Override
        public void toggleExpand() {
            Frame frame = NdUtil.getFrame(this);
            // Without an enclosing frame the toggle is skipped entirely.
            if (frame == null) {
                return;
            }
            Component focusOwner = frame.getFocusOwner();
            // The focused field is validated before the pane collapses or expands, so a pending
            // edit is checked first.
            if (focusOwner instanceof NdDevValidatableField) {
                ((NdDevValidatableField) focusOwner).validateField();
            }
            super.toggleExpand();
        }

        protected void updateExpandable() {}

        @Override
        public boolean isEditing() {
            return editing;
        }

        @Override
        public void setEditing(boolean editing) {
            this.editing = editing;
        }

        @Override
        public boolean isReadOnly() {
            return readOnly;
        }

        @Override
        public void setReadOnly(boolean readOnly) {
            this.readOnly = readOnly;
        }

        @Override
        public Component getPaneComponent(int column) {
            // A single-column pane has only column 0. Any other column is an internal error.
            if (column != 0) {
                throw NdBaseObject.internalError("Attempted to use a single-column pane in mutli-column table with column = "
                        + column);
            }
            return this;
        }

        @Override
        public Component[] getPaneComponents() {
            // Built once and then the same array is returned on every call, so callers share it.
            if (paneComponents == null) {
                paneComponents = new Component[]{this};
            }
            return paneComponents;
        }
    }
}
