/*
 * Builds the Swing panes and editor fields that show one resource per row of an editor resource
 * table. createPane picks the pane from the resource's runtime type, and createFieldPane picks it
 * from the field's type. Most panes derive from DefaultResourcePane, which owns an expandable
 * header row: subclasses add fields to it with addTopComponent or addTopComponentInGrid in their
 * constructors, put detail panels in the content area, and bind every field to the shown resource
 * in setResource. Detail editors in collapsed panes are usually bound only once the pane is
 * expanded, and panes shown inside a placeholder table lock their fields through
 * updateEntityPHComponents. The file also holds reference tables for sub-projects, folders and
 * filter locations, and the pane that edits an innovator parameter's argument overrides.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.aai.NdDevAAIQuestionResource;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevEditorResourcePaneFactoryBase;
import com.quarilix.devtools.base.NdIDevDecTableTemplateResource;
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
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryResultsTargetInfo;
import com.quarilix.util.NdLocalizedConstants;
import com.quarilix.web.NdWebApplicationContainerException;
import com.quarilix.web.NdWebApplicationSessionException;
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import com.quarilix.devtools.dectable.NdDevDecTableTemplateResource;
import com.quarilix.devtools.scoremodel.NdDevScoreModelTemplateResource;
import com.quarilix.devtools.ui.DisplayItem;
import com.quarilix.devtools.ui.ComboBoxListener;
import com.quarilix.devtools.ui.ComboBoxEvent;
import com.quarilix.devtools.ui.ComboItemArray;
import java.awt.FlowLayout;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.ui.EllipsisButton;
import com.quarilix.devtools.ui.ComboItemProvider;
import java.awt.Insets;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.iwb.NdDevProjectResourceInfo;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.devtools.iwb.NdDevSubProjectResource;
import com.quarilix.devtools.ui.CellChangeEvent;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromProjectInvalidSubProjectException;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.util.NdPromProjectUtil;
import com.quarilix.util.NdItem;
import java.util.Vector;
import javax.swing.event.TableModelEvent;
import com.quarilix.devtools.dectable.NdDevActionCellGroupResource;
import com.quarilix.devtools.dectable.NdDevConditionCellGroupResource;
import com.quarilix.devtools.dectree.NdDevActionNodeGroupResource;
import com.quarilix.devtools.scoremodel.NdDevConditionScoreModelGroupResource;
import com.quarilix.devtools.ui.IconItem;
import java.awt.Color;
import javax.swing.BorderFactory;
import com.quarilix.template.engine.provider.NdDesignProviderArg;
import com.quarilix.template.repository.NdRomConstants;
import com.quarilix.devtools.commands.CommandButton;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.flow.NdDevBlockTemplateResource;
import com.quarilix.devtools.flow.NdDevBranchTemplateResource;
import com.quarilix.template.engine.NdAbstractParameter;
import com.quarilix.template.engine.NdProviderArg;

/**
 * NdDevEditorResourcePaneFactory holds the specialized resource panes and fields used for editing
 * resources in resource tables: comments, parameter paths, event handlers and the like.
 */
public class NdDevEditorResourcePaneFactory extends NdDevEditorResourcePaneFactoryBase {

    /**
     * Single-cell pane for a boolean field in a multi-column table, created by createFieldPane.
     * Its editor is a checkbox instead of a text field. Resource binding, read-only state, tooltip
     * and the fixed non-expandable behaviour all come from SimplePanelResourcePane; this class
     * only chooses and styles the editor.
     */
    public static class CheckBoxResourcePane extends SimplePanelResourcePane {

	public CheckBoxResourcePane(final NdDevEditorResourceTable table, final NdDevBooleanResourceField field) {
		super(table, field);
	}

        /**
         * Called from the SimplePanelResourcePane constructor, before this subclass has finished
         * construction, so it uses only its arguments. The checkbox is centred in its cell, gets
         * the text background colour, and is tied through setResourceField2 to the boolean field
         * given to the pane.
         */
        @Override
        protected NdDevEditorField createEditorField(NdAdvisorBuilderContext ctx, NdDevResourceField field) {
            NdDevEditorCheckBox checkbox = new NdDevEditorCheckBox(ctx);
            checkbox.setBackground(ResourceColors.TEXT_BACKGROUND);
            checkbox.setHorizontalAlignment(SwingConstants.CENTER);
            checkbox.setResourceField2(field);
            return checkbox;
        }
    }

    /**
     * Single-cell pane for a selectable field. createFieldPane tests for selectable fields before
     * text and boolean fields, so a field that also matches one of those later types still gets
     * this combo pane.
     */
    public static class SelectionResourcePane extends SimplePanelResourcePane {

	public SelectionResourcePane(final NdDevEditorResourceTable table, final NdDevSelectableResourceField field) {
		super(table, field);
	}
	protected NdDevEditorField createEditorField(final NdAdvisorBuilderContext context, final NdDevResourceField field) {
	    final NdDevEditorComboBox box = new NdDevEditorComboBox(context);
	    
		box.setBackground(ResourceColors.textBackground);
		// The combo is not editable, so the user can only pick one of the listed values and cannot
		// type a value of their own.
		box.setEditable(false);
		box.setResourceField2(field);
		return box;
	}
    }

    /**
     * Shows a provider's single argument value as a text field in the header row. It is a
     * non-static inner class, so it needs an enclosing factory instance; createPane supplies one
     * when it builds this pane for an NdDevProviderSingleArgumentResource.
     */
    public class ProviderSingleArgumentResourcePane extends DefaultResourcePane {
        private NdDevEditorTextField resourceField;

        ProviderSingleArgumentResourcePane(NdDevEditorResourceTable table) {
            super(table);
            // The value field goes into the label panel through addTopComponent, next to the type
            // icon. Features 7 and 12 are switched off, the same two that NamedResourcePane
            // switches off for a hidden name field.
            resourceField = new TextField(getBuilderContext(), NdDevProviderSingleArgumentResource.VALUE_FIELD);
            resourceField.setFeature(7, false);
            resourceField.setFeature(12, false);
            addTopComponent(resourceField);
        }

        @Override
        public void setResource(NdDevResource resource) {
            // super.setResource stores the resource and updates the icon, read-only state and
            // tooltip first. Only then is the value field pointed at the same resource, so it
            // shows and edits that resource's value.
            super.setResource(resource);
            resourceField.setEditedResource(resource);
        }
    }

    /**
     * Pane that createPane uses for an instantiation element whose isExternal() is true; that test
     * runs before the valued and structured checks. The pane keeps the name field from
     * GridResourcePane and adds, in its own grid cell, a bold red label marking the value as
     * malformed.
     */
    class MalformedValueResourcePane extends GridResourcePane {
        MalformedValueResourcePane(NdDevEditorResourceTable table)
        {
            super(table);

            JLabel infoLabel = new JLabel();
            // The label text is the localized MalformedValue string wrapped in braces and spaces.
            // It is set once here and does not change when another resource is shown in the pane.
            infoLabel.setText("{ " + NdStrings.get("MalformedValue") + " }");
            infoLabel.setFont(NdDevFont.getFonts().getBoldFont());
            infoLabel.setForeground(ResourceColors.redColor);

            addTopComponentInGrid(infoLabel);
        }

        /**
         * GridResourcePane calls updateFont on every non-null setResource and on MODIFIED events
         * for the shown element. This override always sets the bold font and red disabled text and
         * ignores isReadOnly4, so the malformed look lasts through those refreshes.
         */
        @Override
        protected void updateFont() {
            getNameField2().setFont(NdDevFont.getFonts().getBoldTextFieldFont());
            getNameField2().setDisabledTextColor(ResourceColors.RED_COLOR);
        }
    }

    /**
     * Pane for NdDevInstantiationListResource elements. It shows only the display-only name field
     * that GridResourcePane provides, with no value editor.
     */
    class InstantiationListResourcePane extends GridResourcePane {
        InstantiationListResourcePane(NdDevEditorResourceTable table) {
            super(table);
        }
    }

    /**
     * Pane for structured instances whose list-element flag is not set. Like
     * InstantiationListResourcePane, it shows only the name field of GridResourcePane.
     */
    class PlainValueResourcePane extends GridResourcePane {
        PlainValueResourcePane(NdDevEditorResourceTable table) {
            super(table);
        }
    }

    /**
     * Pane for a valued instance whose value is free text. createPane chooses it when
     * isValueConstrainedByList2() is false.
     */
    class ValuedInstanceTextFieldResourcePane extends GridResourcePane {
        private NdDevEditorTextField valueField;

        ValuedInstanceTextFieldResourcePane(NdDevEditorResourceTable table) {
            super(table);
            valueField = new ValuedInstanceTextField(getBuilderContext());
            // The checker validates text typed into the value field. Each pane builds its own
            // checker instance instead of sharing one between panes.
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

    /**
     * Pane for a valued instance whose allowed values come from a list. createPane chooses it when
     * isValueConstrainedByList2() is true.
     */
    class ValuedInstanceComboResourcePane extends GridResourcePane {
        private ValuedInstanceCombo valueCombo;

        ValuedInstanceComboResourcePane(NdDevEditorResourceTable table) {
            super(table);
            valueCombo = new ValuedInstanceCombo(getBuilderContext());
            // With none allowed, ValuedInstanceCombo appends its none item to the allowed values
            // and uses it as the initial value, so the user can leave the value unset.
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

    /**
     * The table given to every pane this factory creates; panes read their builder context from
     * it. createMultiColumnPane requires it to be an NdDevEditorMultiColumnResourceTable.
     */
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

        // The instanceof tests run from top to bottom and the first match wins, so a resource that
        // passes several tests gets the earliest pane in this chain. A resource that matches none
        // of them, or a null resource (instanceof is false for null), falls through to the final
        // NamedResourcePane.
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
                return new EventHandlerPane(editorTable);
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
          // A decision group under a ruleset metaphor template that uses decision groups gets a
          // template-references pane when it is static and a ProviderDepthEditor otherwise. Any
          // other parent, including a null parent, gives the plain CellGroupResourcePane. For
          // example, a non-static group under such a template yields ProviderDepthEditor, and the
          // same group under a decision table template yields CellGroupResourcePane.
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
            // Instantiation elements are tested for isExternal() first, so an external valued or
            // structured instance still gets the malformed-value pane. Elements that are none of
            // the listed kinds get a NamedResourcePane.
            DefaultResourcePane pane = null;
            if(((NdDevInstantiationElementResource)selectedRes).isExternal()) {
                pane = new MalformedValueResourcePane(editorTable);
            }
            else if (selectedRes instanceof NdDevValuedInstanceResource) {
                // A list-constrained value gets a combo of the allowed values; a free value gets a
                // text field with a checker.
                if(((NdDevInstantiationElementResource)selectedRes).isValueConstrainedByList2()) {
                    pane = new ValuedInstanceComboResourcePane(editorTable);
                } else {
                    pane = new ValuedInstanceTextFieldResourcePane(editorTable);
                }
            } else if (selectedRes instanceof NdDevStructuredInstanceResource) {
                // A structured instance flagged as a list element gets a combo of its list element
                // items; any other structured instance shows only its name.
                if (((NdDevStructuredInstanceResource)selectedRes).isListElementFlagSet()) {
                    pane = new NestedStructuredInstanceResourcePane(editorTable);
                } else {
                    pane = new PlainValueResourcePane(editorTable);
                }
            } else if (selectedRes instanceof NdDevInstantiationListResource) {
                pane = new InstantiationListResourcePane(editorTable);
            } else {
                pane = new NamedResourcePane(editorTable);
            }
            return pane;
        }
        else if (selectedRes instanceof NdDevInnovatorParameterResource) {
            // The flag passed on as withType is true only when the parameter's parent is an SRL
            // template of the ruleset family. It turns on navigation that asks for confirmation
            // before it follows special references.
            NdDevResource parentRes = selectedRes.getParentResource();
            boolean isPrompt = isRulesetTemplateResource(parentRes);
            return new InnovatorParameterResourcePane(editorTable, isPrompt);
        }
        else if (selectedRes instanceof NdDevCodeTemplateResource) {
            return new BusinessTermTemplateResourcePane(editorTable);
        }
        else if (selectedRes instanceof NdDevSubProjectReferenceResource
                 || selectedRes instanceof NdDevProjectFolderReferenceResource) {
            return new SubProjectReferencesPane(editorTable);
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

    /**
     * True only for a non-null NdDevSrlTemplateResource whose template is in the ruleset template
     * family. Null and other resource kinds give false without any template lookup.
     */
    private boolean isRulesetTemplateResource(NdDevResource resource) {
        if (resource != null) {
            return ((resource instanceof NdDevSrlTemplateResource) &&
                    isRulesetTemplate(((NdDevSrlTemplateResource)resource).getTemplate()));
        }
        return false;
    }

    public static boolean isRulesetTemplate(NdPromTemplate template) {
        // The family must equal the literal text exactly, case included. A null template gives
        // false, and a null family also gives false because equals is called on the literal.
        return ((template != null) && "Ruleset Template".equals(template.getFamily()));
    }

    @Override
    public NdDevEditorResourcePane createMultiColumnPane(NdDevResource resource,
            NdDevEditorMultiColumnResourceTable.ColumnDescriptor[] descriptors) {
        // The assertion records that this factory must have been built with a multi-column table.
        // The cast that follows depends on it, because the pane takes its column count and
        // per-column sub-panes from that table.
        NdBaseObject.advAssert(editorTable instanceof NdDevEditorMultiColumnResourceTable);
        return new MultiColumnResourcePane((NdDevEditorMultiColumnResourceTable) editorTable, resource);
    }

    @Override
    public NdDevEditorResourcePane createColumnPane(NdDevEditorMultiColumnResourceTable table, NdDevResource resource,
            int column, NdDevResourceField[] fields) {
        // A column pane is made only when the column maps to exactly one field. A null array, an
        // empty array or several fields give null, and the caller has to handle that.
        if (fields == null || fields.length != 1) {
            return null;
        }
        return createFieldPane(table, resource, column, fields[0]);
    }

    @Override
    public NdDevEditorResourcePane createFieldPane(NdDevEditorMultiColumnResourceTable table, NdDevResource resource,
            int column, NdDevResourceField field) {
        // Only column 0 counts as adjacent to the selection label. The flag decides whether
        // DefaultResourcePane creates the type label, and it gives label fields a 3 pixel left
        // inset in TextFieldResourcePane.
        boolean isFirstColumn = column == 0;
        // Reason codes are checked before the generic field types because the rank field would
        // otherwise get a plain, editable text field pane.
        if (resource instanceof NdDevReasonCodeResource && field == NdDevReasonCodeResource.rankField) {
            return new ReasonCodeResourcePane(table);
        }
        // Selectable fields are tested before text and boolean fields, so the first matching type
        // decides the pane. A field of none of these types gets no pane and the method returns
        // null.
        if (field instanceof NdDevSelectableResourceField) {
            return new SelectionResourcePane(table, (NdDevSelectableResourceField) field);
        }
        if (field instanceof NdDevTextResourceField) {
            // The border flag is false here, so TextFieldResourcePane builds a BorderlessTextField
            // unless the field is a label field, which gets a label editor.
            return new TextFieldResourcePane(table, isFirstColumn, false, (NdDevTextResourceField) field);
        }
        if (field instanceof NdDevBooleanResourceField) {
            return new CheckBoxResourcePane(table, (NdDevBooleanResourceField) field);
        }
        return null;
    }

    /**
     * Base for small flat buttons inside resource panes that must react when the resource they act
     * on changes. Subclasses supply getResource and onWatchedResourceChanged. The button listens
     * to the context's resource events only while it is part of a displayed component hierarchy.
     */
    abstract static class ResourceActionButton extends NdDevActiveButton implements ResourceEventListener {

        NdDevEditorResourceTable resourceTable;

        ResourceActionButton(NdAdvisorBuilderContext context) {
            super(context);
            setBackground(ResourceColors.TEXT_BACKGROUND);
            setColor(ResourceColors.TEXT_BACKGROUND);
            // The font depends on the JVM vendor: an Apple JVM gets the default font and every
            // other vendor gets the italic font.
            if (NdSystemProperties.getJavaVendorType() == NdSystemProperties.JAVA_VENDOR_APPLE) {
            	setFont(NdDevFont.getFonts().getDefaultFont());
            }
            else {
            	setFont(NdDevFont.getFonts().getItalicFont());
            }
            
            setHorizontalTextPosition(LEFT);
        }

        /**
         * Installs an NdTooltip on the button instead of calling super. This method therefore
         * never sets the standard JComponent tooltip text, and each call creates a new NdTooltip.
         */
        @Override
        public void setToolTipText(String tip) {
            NdTooltip tooltip = new NdTooltip(this, tip);
            tooltip.setEnabled(true);
        }

        /**
         * Replaces the look-and-feel UI with a BasicButtonUI whose instance initializer sets the
         * text-icon gap and the pressed text shift to zero. Text and icon sit tightly together and
         * do not move when pressed. A later look-and-feel change calls this method again and gets
         * the same kind of UI.
         */
        @Override
        public void updateUI() {
            setUI(new BasicButtonUI() {
                { defaultTextIconGap = 0; defaultTextShiftOffset = 0;}
            });
        }

        /**
         * The listener is added in addNotify and removed in removeNotify, so it is attached only
         * while the button is displayed. A button that is no longer shown stops receiving resource
         * events.
         */
        @Override
        public void addNotify() {
            super.addNotify();
            getContext().getResourceEvents().addListener(this);
        }

        @Override
        public void removeNotify() {
            getContext().getResourceEvents().removeListener(this);
            super.removeNotify();
        }

        abstract void onWatchedResourceChanged(NdDevResource resource);

        abstract NdDevResource getResource();

        @Override
        public void onNdDevResourceEvent(ResourceEvent event) {
            // Events are matched by identity against getResource(), not with equals. Events for
            // other resources, or for an equal but separate object, are ignored.
            if (event.getResource() == getResource()) {
                onWatchedResourceChanged(getResource());
            }
        }

    }

    protected NdDevEditorResourceTable getEditorTable() {
        return editorTable;
    }

    /** The edited table, under the name the argument pane factory uses. */
    protected NdDevEditorResourceTable getResourceTable() {
        return editorTable;
    }

    /**
     * Recursively enables or disables the editor fields within the passed component.
     */
    public static void setComponentsEnabled(Component component, boolean flag) {
        // Enables or disables the component only if it is an NdDevEditorField, then recurses into
        // every child of any Container. Editor fields nested at any depth are reached, while
        // labels and panels keep their own enabled state. An editor field that is also a Container
        // is both switched and searched.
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
        // Resources of the same class get the same key, the class object. Instantiation elements
        // use their change token instead. Provider arguments, and dynamic configs that wrap a
        // password, use the resource object itself as key, so such a resource never shares its key
        // with a different resource, even one of the same class.
        if (resource instanceof NdDevInstantiationElementResource) {
            return ((NdDevInstantiationElementResource)resource).getChangeToken();
        } else  if (resource instanceof NdDevProviderArgumentResource) {
            return resource;
        } else {
            Object key = resource.getClass();
            // Only a wrapped NdEditableDynamicConfig whose isPassword() is true switches the key
            // to the resource. Every other dynamic config keeps the class key.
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
        // Walks up the parent chain starting at the component itself. The component is returned if
        // it is a DefaultResourcePane; otherwise its parent is tried. Reaching the top of the
        // chain without a match gives null.
        if (component == null) {
            return null;
        } else if (component instanceof DefaultResourcePane) {
            return (DefaultResourcePane)component;
        } else {
            return findResourcePane(component.getParent());
        }
    }

    /**
     * Wraps the text area in the resource editor's own scroll pane class. The panes in this file
     * use it for each of their multi-line resource text areas.
     */
    public static JScrollPane createScrollPane(ResourceTextArea textArea) {
       return new NdDevResourceEditorAdapter.EditorTextAreaScrollPane(textArea);
    }

    public static boolean confirmGoToReference(String path, Frame frame){
        // Only paths that BindingUtils treats as references show the confirmation dialog. Any
        // other path returns true at once, with no dialog.
        if (BindingUtils.isReference(path)) {
            return showGoToConfirm(NdStrings.get("ConfirmGoToReference"), frame);
        }
        return true;
    }
    /** A reference the user agrees to follow; other paths are always followed. */
    public static boolean isValidTemplateReference(String path, Frame frame){
        return confirmGoToReference(path, frame);
    }

    private static boolean showGoToConfirm(String msg, Frame frame){
        int reply = NdDialogFactory.showConfirmDialog(
            frame, msg, NdStrings.get("GoToReference"), JOptionPane.YES_NO_OPTION);
        // Only an explicit Yes counts as consent. No, or closing the dialog, returns some other
        // value and gives false.
        if (reply != JOptionPane.YES_OPTION) {
            return false;
        }
        return true;
    }

    /**
     * Grid layout for the pane header with one row and zero columns. Every added component becomes
     * another cell in that single row, and the column count follows the number of components.
     */
    public static class FixedHorizontalGridLayout extends GridLayout {
        FixedHorizontalGridLayout() {
            super(1 /*rows*/, 0 /*cols*/);
        }

        @Override
        public Dimension minimumLayoutSize(Container target) {
            // GridLayout's minimum width is the column count times the widest child's minimum
            // width. Here it is replaced by the plain sum of the children's minimum widths, and
            // insets are not added back. For example, children with minimum widths 50 and 120 give
            // 170 instead of 240, while the height computed by GridLayout is kept.
            Dimension size = super.minimumLayoutSize(target);
            Component[] comps = target.getComponents();
            size.width = 0;
            for (int i=0; i<comps.length; ++i) {
                size.width += comps[i].getMinimumSize().width;
            }
            return size;
        }
    }

    /**
     * Base for the expandable single-column panes. The header row holds the type icon label and
     * the fields added by subclasses, and the content area is filled with setContentComponent. The
     * pane stores the shown resource and the editing and read-only flags. The table drives it
     * through setResource and toggleExpand, and through the mouse listeners it installs on the
     * header.
     */
    public abstract static class DefaultResourcePane extends ExpandablePanel implements NdDevEditorResourcePane,
            NdDevEditorResourcePaneFactoryBase.NdIDefaultResourcePane {
        private NdDevResource resource;
        private JPanel topPanel;
        private JPanel labelPanel;
        private JLabel entityTypeLabel;
        private boolean editing = false;
        private boolean readOnly = false;
        private NdDevEditorResourceTable resourceTable;
        /**
         * Array handed out by getPaneComponents: made on the first call and reused after that.
         */
        private Component[] paneComponents;

        public DefaultResourcePane(NdDevEditorResourceTable resourceTable, boolean showLabel) {
            this.resourceTable = resourceTable;
            // showExpandButton() is called here, in the constructor, so a subclass override runs
            // before the subclass's own fields are set. When it returns false no header is built
            // and topPanel and labelPanel stay null. Such a subclass must then not call
            // addTopComponent, removeTopComponent or addTopComponentInGrid.
            if (showExpandButton()) {
                topPanel = new JPanel(new FixedHorizontalGridLayout());
                labelPanel = new JPanel();
                labelPanel.setLayout(new NdBoxLayout(labelPanel, BoxLayout.X_AXIS));
                entityTypeLabel = null;
                // Without a label, entityTypeLabel stays null, and setIcon, setLabel and
                // setToolTipText return without doing anything.
                if (showLabel) {
                    entityTypeLabel = new EntityTypeLabel();
                    entityTypeLabel.setFont(NdDevFont.getFonts().getDefaultFont());
                    entityTypeLabel.addMouseListener(new PaneMouseListener());
                    labelPanel.add(entityTypeLabel);
                }
                // When horizontal scrollbars are enabled in editors, the label panel is wrapped in
                // the editor's strut pane before it becomes the first cell of the header grid.
                if (NdSystemProperties.isHorizontalScrollbarInEditorsEnabled()) {
                    topPanel.add(new NdDevResourceEditorAdapter.EditorStrutPane(labelPanel));
                } else {
                    topPanel.add(labelPanel);
                }
                setHeaderComponent(topPanel);
                // Three separate listener instances are installed: on the type label, on the
                // expand button's parent and on the parent of the header content. A press on any
                // of them reaches the table's click handling.
                getExpandButton().getParent().addMouseListener(new PaneMouseListener());
                getHeaderWrapper().getContent().getParent().addMouseListener(new PaneMouseListener());
            }
        }

        public DefaultResourcePane(NdDevEditorResourceTable table) {
            this(table, true);
        }

        @Override
        public NdDevEditorResourceTable getEditorResourceTable() {
            return resourceTable;
        }

        /**
         * Reads the context from the table on every call. It already works during subclass
         * construction, because resourceTable is the first thing the constructor sets.
         */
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
                    // The parity of the click count decides. Counts 1 and 3 take the single-click
                    // path; counts 2 and 4 take the double-click path. On a double click, if the
                    // table's current pane is a placeholder pane, its parameter is opened for
                    // editing instead of running the table's generic double-click handling. A
                    // press outside any editor resource table does nothing.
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

        /**
         * Label for the type icon. Its tooltip is a MultiLineToolTip, so tooltip text with several
         * lines is shown on several lines.
         */
        private class EntityTypeLabel extends JLabel {
            @Override
            public JToolTip createToolTip() {
                MultiLineToolTip tip = new MultiLineToolTip();
                tip.setComponent(this);
                return tip;
            }
        }

        /**
         * Adds to the horizontal label panel, which is the first cell of the header row, so the
         * component sits right next to the type label.
         */
        protected void addTopComponent(Component component) {
            labelPanel.add(component);
        }

        /**
         * Removes from the label panel only; components added with addTopComponentInGrid are not
         * affected.
         */
        protected void removeTopComponent(Component component) {
            labelPanel.remove(component);
        }

        /**
         * Adds a new cell to the header's single-row grid, after the label panel. Panes use it to
         * give a field its own equal share of the header width.
         */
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
            // A null resource is stored, but the icon, read-only state and tooltip stay as they
            // were for the previous resource.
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
            // When no image is available the icon is cleared, not kept from the previous resource.
            entityTypeLabel.setIcon(resourceImage != null ? new ImageIcon(resourceImage) : null);
        }

        /**
         * Hook for subclasses. The default uses the resource's own read-only flag;
         * SingleFieldResourcePane uses the field lock and ReferenceResourcePane uses the project's
         * read-only state instead.
         */
        protected boolean isResourceReadOnly(NdDevResource resource) {
            return resource.isReadOnly();
        }

        protected Image getResourceImage(NdDevResource resource) {
            // Panes shown inside a placeholder resource table use the uneditable image, matching
            // the locked state their fields get there.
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
            // An empty string is turned into null, which removes the tooltip instead of showing an
            // empty one.
            if (tip != null && tip.length() > 0) {
                entityTypeLabel.setToolTipText(tip);
            } else {
                entityTypeLabel.setToolTipText(null);
            }
        }

        public void setObject(Object object) {
            setResource((NdDevResource) object);
        }

        @Override
        public void toggleExpand() {
            // Nothing toggles when the pane is not inside a frame. Otherwise, if the focus owner
            // can validate itself, it is validated before super.toggleExpand() changes the
            // content.
            Frame frame = NdUtil.getFrame(this);
            if (frame == null) {
                return;
            }
            Component focusOwner = frame.getFocusOwner();
            if (focusOwner instanceof NdDevValidatableField) {
                ((NdDevValidatableField) focusOwner).validate2();
            }
            super.toggleExpand();
        }

        /**
         * Empty hook. SingleFieldResourcePane, ExternalMethodResourcePane,
         * BusinessTermResourcePane and SubProjectReferencesPane override it to decide whether the
         * pane can expand.
         */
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
            // A single-column pane has only column 0. Any other column raises an internal error
            // instead of quietly falling back to this pane.
            if (column != 0) {
                throw NdBaseObject.internalError("Attempted to use a single-column pane in mutli-column table with column = "
                        + column);
            }
            return this;
        }

        @Override
        public Component[] getPaneComponents() {
            if (paneComponents == null) {
                paneComponents = new Component[]{this};
            }
            return paneComponents;
        }
    }
	
	/**
	 * Row pane for multi-column tables that hands each column to its own sub-pane.
	 * createResourcePaneForColumn makes a sub-pane the first time its column is accessed.
	 * Resource, editing and read-only changes are passed on only to sub-panes made so far; a
	 * sub-pane made later does not get them from these setters.
	 */
	public static abstract class DefaultComplexResourcePane implements NdDevEditorComplexResourcePane, NdDevEditorResourcePaneFactoryBase.NdIDefaultResourcePane {
				
		private NdDevResource resource;
		private boolean editing = false;
		private boolean readOnly = false;
		private NdDevEditorResourceTable editorResourceTable;
		private NdDevEditorResourcePane[] resourcePanes;
		private Component[] paneComponents;

		public DefaultComplexResourcePane(NdDevEditorResourceTable table, int columnCount) {
			this.editorResourceTable = table;
			// The array length sets the number of columns for the life of the pane. Its slots
			// start out null and are filled lazily.
			this.resourcePanes = new NdDevEditorResourcePane[columnCount];
			this.paneComponents = null;
		}
		
		protected abstract NdDevEditorResourcePane createResourcePaneForColumn(int column);

		protected NdDevEditorResourcePane getResourcePaneForColumn(int i) {
			// Only the upper bound is checked here. A negative column fails with the array's own
			// index exception.
			if (i >= resourcePanes.length) {
				throw NdBaseObject.internalError("Attempted to use access column number " + i + " in a ResourcePane that has only " + resourcePanes.length);
			}
			if (resourcePanes[i] == null) {
				resourcePanes[i] = createResourcePaneForColumn(i);
			}
			return resourcePanes[i];
		}
		
		public NdDevEditorResourceTable getEditorResourceTable() {
			return this.editorResourceTable;
		}
		
		protected NdAdvisorBuilderContext getBuilderContext() {
			return this.editorResourceTable.getBuilderContext5();
		}
		
		public NdDevResource getResource() {
			return this.resource;
		}

		public void setResource(NdDevResource resource) {
			this.resource = resource;
			// Only sub-panes that already exist get the new resource. An empty slot is skipped; it
			// is not created here.
			for (int i = 0; i < resourcePanes.length; i++) {
				if (resourcePanes[i] != null) {
					resourcePanes[i].setResource(resource);
				}
			}
		}
		
		public void setObject(Object object) {
			setResource((NdDevResource)object);
		}
		
		public boolean isEditing() {
			return this.editing;
		}
		
		public void setEditing(boolean editing) {
			this.editing = editing;
			for (int i = 0; i < resourcePanes.length; i++) {
				if (resourcePanes[i] != null) {
					resourcePanes[i].setEditing(editing);
				}
			}
		}
		
		public boolean isReadOnly() {
			return this.readOnly;
		}
		
		public void setReadOnly(boolean readOnly) {
			this.readOnly = readOnly;
			for (int i = 0; i < resourcePanes.length; i++) {
				if (resourcePanes[i] != null) {
					resourcePanes[i].setReadOnly(readOnly);
				}
			}
		}
		
		public Component getPaneComponent(int i) {
			return (Component) getResourcePaneForColumn(i);
		}
		
		public Component[] getPaneComponents() {
			// The first call creates every column's sub-pane through getPaneComponent and caches
			// the array. Each sub-pane must therefore be a Component, as the cast in
			// getPaneComponent requires.
			if (paneComponents == null) {
				paneComponents = new Component[resourcePanes.length];
				for (int i = 0; i < paneComponents.length; i++) {
					paneComponents[i] = getPaneComponent(i);
				}
			}
			return paneComponents;
		}

		
	}
	
	/**
	 * Resource text field used by most panes in this file. It always draws its inactive border and
	 * never draws the localization inner border.
	 */
	public static class TextField extends NdDevEditorTextField {

        public TextField(NdAdvisorBuilderContext builderContext, NdDevTextResourceField model)
        {
            super(builderContext, model);
        }
		protected boolean hasInactiveBorder() {
			return true;
		}
		protected boolean hasInnerBorderForLocalization() {
			return false;
		}
	}
	
	/**
	 * Text field for localizable values. It draws the localization inner border when the edited
	 * resource has a value for the field, and it takes its read-only state from the field's lock.
	 */
	public static class LocalizedTextField extends TextField {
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
            // The cast relies on the field being an NdDevTextResourceField, which the
            // constructor's parameter type ensures.
            final NdDevTextResourceField field = (NdDevTextResourceField)getResourceField2();
            final NdDevResource resource = getEditedResource2();
            return field.hasValue(resource);
        }



        @Override
        public void setEditedResource(NdDevResource resource)
        {
            // The super call binds the resource first; a field locked for that resource then makes
            // the text field read-only. This method only ever sets read-only, it never clears it.
            super.setEditedResource(resource);

            if(resource != null) {
                final NdDevResourceField field = getResourceField2();
                if(field.isLocked(resource)) setReadOnly(true);
            }
        }


        @Override public boolean isReadOnly()
        {
            final NdDevResourceField field = getResourceField2();
            final NdDevResource resource = getEditedResource2();
            // For a compile-only text field the lock state alone decides, whatever read-only flag
            // was set before. Every other case, including a missing field or resource, falls back
            // to the superclass answer.
            if(field != null && resource != null && field instanceof NdDevTextResourceField) {
                if(((NdDevTextResourceField)field).isCompileOnly(resource)) {
                    return ((NdDevTextResourceField)field).isLocked(resource);
                }
            }

            return super.isReadOnly();
        }
	}
	
	/**
	 * Column title, format and optional description for reference tables.
	 * ProjectReferencesBaseTable builds these from management properties with an empty format
	 * string.
	 */
	public static class ColumnInfo {
		
		private String title;
		private String format;
		private String description;
		public ColumnInfo(String title, String format, String description) {
			this.title = title;
			this.format = format;
			this.description = description;
		}
		
		/**
		 * Leaves the description null.
		 */
		public ColumnInfo(String title, String format) {
			this(title, format, null);
		}
		
		String getTitle4() {
			return this.title;
		}
		
		String getFormat() {
			return this.format;
		}
		
		String getDescription() { return this.description; }

		String getTitle()
		{
			return title;
		}
	}
	
	/**
	 * TextField without the inactive border. TextFieldResourcePane uses it when no border is asked
	 * for.
	 */
	public static class BorderlessTextField extends TextField {
	public BorderlessTextField(final NdAdvisorBuilderContext context, final NdDevTextResourceField field) {
		super(context, field);
	}

	@Override
    protected boolean hasInactiveBorder() {
		return false;
	}
	}
	
	/**
	 * Borderless text field whose enabled state is set once in the constructor through
	 * setEnabledIgnoringFlags.
	 */
	public static class LabelTextField extends BorderlessTextField {
		public LabelTextField(NdAdvisorBuilderContext context, NdDevTextResourceField field) {
			super(context, field);
			setEnabledIgnoringFlags(false, true);
		}
	}
	
	/**
	 * Edits the resource's name field. Whether it draws the inactive border depends on the
	 * resource being edited.
	 */
	public static class NameField extends TextField {

        public NameField(NdAdvisorBuilderContext builderContext)
        {
            super(builderContext, NdDevResource.FIELD_NAME);
        }



        @Override protected boolean hasInactiveBorder()
        {
            // Only provider-argument resources get the inactive border. Any other resource, or no
            // resource, gets none.
            NdDevResource resource = getEditedResource2();

            if(resource instanceof NdDevProviderArgumentResource) return true;
            return false;
        }
		
		public boolean nameMustEndInNumber() {
			return true;
		}
	}
 

	/**
	 * A ResourcePane for a table that contains multiple columns for each row.
	 */
	static class MultiColumnResourcePane extends DefaultComplexResourcePane {

		/**
		 * The multi-column table that supplies the column count, the fields of each column and the
		 * per-column sub-panes.
		 */
		private NdDevEditorMultiColumnResourceTable table;
		/**
		 * Resource given at construction. Every column sub-pane is made for this resource, not for
		 * any resource passed later to setResource.
		 */
		private NdDevResource resource3;
		
		public MultiColumnResourcePane(NdDevEditorMultiColumnResourceTable table,
				NdDevResource resource3) {
			// The column count is read once here; a later change in the table's columns does not
			// resize this pane.
			super(table, table.getColumnCount2());
			this.table = table;
			this.resource3 = resource3;
		}
		
		@Override
		public NdDevResourceField[] getFields(NdDevResource resource, int column) {
			return table.getColumnResourceFields(resource, column);
		}
		
		@Override
		protected NdDevEditorResourcePane createResourcePaneForColumn(int column) {
			return table.createResourcePaneForColumn(resource3, column);
		}
		
		/**
		 * Expansion is not supported for multi-column rows: both setters do nothing and both
		 * queries return false.
		 */
		@Override
		public void setExpandable(boolean expandable) {
		}

		@Override
		public void setExpanded(boolean expanded) {
		}

		@Override
		public boolean isExpandable() {
			return false;
		}

		@Override
		public boolean isExpanded() {
			return false;
		}

		protected NdDevEditorResourceTable[] getEditorResourceTables2() {
			return null;
		}

		/**
		 * Property change listeners are dropped, so nothing is ever notified through them.
		 */
		@Override
		public void addPropertyChangeListener(PropertyChangeListener l) {
		}

		@Override
		public void removePropertyChangeListener(PropertyChangeListener l) {
		}	
		
	}

	
	/**
	 * The basic ResourcePane for named objects.
	 */
	public static class NamedResourcePane extends DefaultResourcePane {

		/**
		 * Name editor placed in the header row. It stays null when showExpandButton() is false.
		 */
		private NdDevEditorTextField nameField;
		
		public NamedResourcePane(NdDevEditorResourceTable table) {
			this(table, true /* showNameField */);
		}
		
		/**
		 * The default name editor is a NameField bound to the resource's name field.
		 */
		public NamedResourcePane(NdDevEditorResourceTable table, boolean showNameField) {
			this(table, showNameField, new NameField(table.getBuilderContext5()));
		}
		
		/**
		 * Uses a plain TextField for the given field in place of the name editor, for panes that
		 * show another field in the name position.
		 */
		public NamedResourcePane(NdDevEditorResourceTable table, boolean showNameField, NdDevTextResourceField field) {
			this(table, showNameField, new TextField(table.getBuilderContext5(), field));
		}
		
		public NamedResourcePane(NdDevEditorResourceTable table, boolean showNameField, NdDevEditorTextField textField) {
			super(table);
			// When the header is not built there is nowhere to put the field, so nameField stays
			// unset; setResource and updateEntityPHComponents check the same condition and skip
			// it.
			if (showExpandButton()) {
				this.nameField = textField;

				// Hiding the name switches off features 7 and 12 of the text field. The field is
				// still added to the header.
				if (!showNameField) {
					nameField.setFeature(7, false);
					nameField.setFeature(12, false);
				}
				
				// The NdTooltip is created on the table with the editor kit's tooltip text and is
				// not kept in a field; all its work happens in its constructor.
				new NdTooltip(table, nameField.getEditorKit2().getTooltipText(), true);
				addTopComponent(nameField);
			}
		}

		public void setResource(NdDevResource resource) {
			super.setResource(resource);
			if (showExpandButton()) {
				nameField.setEditedResource(resource);
			
				// Inside a placeholder table the name is bound first and then locked for display.
				if (getEditorResourceTable() instanceof PlaceholderResourcePane._PlaceholderResourceTable)
					updateEntityPHComponents();
			}
		}
		
		public NdDevEditorTextField getNameField() {
			return nameField;
		}
				
		/**
		 * Locks the name field for placeholder display: not editable, disabled, with neutral gray
		 * disabled text. Subclasses extend it to lock their own fields and call super first.
		 */
		public void updateEntityPHComponents() {
			if (showExpandButton()) {
				nameField.setEditable(false);
				nameField.setEnabled(false);
				nameField.setDisabledTextColor(ResourceColors.neutralGray);
			}
		}
	}
	
	/**
	 * A ResourcePane for constructor arguments, which provides
	 * an "Ellipsis" button for picking an argument value.
	 */
	public static class ConstructorArgResourcePane extends DefaultResourcePane 
			 implements ActionListener
	{
		
		/**
		 * Text field for the argument value. It comes from newArgValueField, so a subclass can
		 * supply a different field.
		 */
		private NdDevEditorTextField valueField;
		private JButton pickerButton;
		
		public ConstructorArgResourcePane(NdDevEditorResourceTable table) {
			super(table);
			// newArgValueField is called after super(table), so getBuilderContext() already has
			// its table.
			this.valueField = newArgValueField();

			// Anonymous button whose preferred width is half the normal value, keeping the
			// ellipsis button narrow next to the value field; the height is unchanged.
			this.pickerButton = new JButton() {
				public Dimension getPreferredSize() {
					Dimension d = super.getPreferredSize();
					return new Dimension(d.width / 2, d.height);
				}
			};
			
			pickerButton.setIcon(NdDevImage.getIcon("Ellipsis"));
			pickerButton.addActionListener(this);
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(BorderLayout.EAST, pickerButton);
			panel.add(BorderLayout.CENTER, valueField);
			addTopComponent(panel);
		}
		
		/**
		 * Passes the current text to pickNamedResourceValue. A null result leaves the field alone;
		 * any other result replaces the text and runs validate2 on it. Since the default hook
		 * returns null, a click changes nothing unless a subclass overrides the hook.
		 */
		public void actionPerformed(ActionEvent e) {
			String argValue = pickNamedResourceValue(getResource(), valueField.getContent().toString());
			if (argValue != null) {
				valueField.setContent(new NdTextContent(argValue));
				valueField.validate2();
			}
		}
		
		protected NdDevEditorTextField newArgValueField() {
			return new NdDevEditorTextField(getBuilderContext(), NdDevConstructorArgResource.contentField);
		}

		/**
		 * Lets subclasses offer a picked value for the argument.
		 * 
		 * @param resource
		 * @param currentText
		 * @return the picked value, or null when nothing was picked
		 */
		public String pickNamedResourceValue(NdDevResource resource, String currentText) {
			// The default offers no value; subclasses override this to open a picker and return
			// the chosen text.
			return null;
		}
		
		public void setResource(NdDevResource resource) {
			super.setResource(resource);
			valueField.setEditedResource(resource);
		}
		
		/**
		 * Returns the value field under the name that other panes use for their name field.
		 */
		public NdDevEditorTextField getNameField() {
			return valueField;
		}
		
		public JButton getPickerButton() {
			return this.pickerButton;
		}
		
		/**
		 * Disabling the picker also hides it, so a disabled picker button is never shown.
		 */
		public void setPickerEnabled(boolean enabled) {
			this.pickerButton.setEnabled(enabled);
			this.pickerButton.setVisible(enabled);
		}
	}

	/**
	 * Pane for an association. The first field sits in the header next to the type icon; the
	 * second, a combo of value-holder templates, gets its own header grid cell.
	 */
	public static class AssociationResourcePane extends DefaultResourcePane {
		
		private NdDevEditorTextField firstField;
		private NdDevEditorInnovatorTemplateComboBox secondField;
		
		public AssociationResourcePane(NdDevEditorResourceTable table) {
			super(table);
			firstField = new TextField(getBuilderContext(), NdDevAssociationResource.FIRST_CONTENT_FIELD);
			addTopComponent(firstField);
			JPanel secondRowPanel = new JPanel();
			secondRowPanel.setLayout(new NdBoxLayout(secondRowPanel, BoxLayout.X_AXIS));
			// The anonymous subclass shows a localized select-value-provider prompt in angle
			// brackets when the field has no content.
			secondField = new NdDevEditorInnovatorValuedTemplateComboBox(getBuilderContext()) {
				protected NdTextContent getDefaultContent() {
					return new NdTextContent("<" + NdStrings.get("SelectValueProvider") + "...>");
				}
			};
			secondField.setResourceField2(NdDevAssociationResource.SECOND_CONTENT_FIELD);
			secondRowPanel.add(secondField);
			addTopComponentInGrid(secondRowPanel);
		}
		
		public void setResource(NdDevResource resource) {
			super.setResource(resource);
			firstField.setEditedResource(resource);
			secondField.setEditedResource(resource);
		}
		
	}
	
	/**
	 * A basic ResourcePane for objects that both have a name and a type.
	 */
	public static class TypedResourcePane extends NamedResourcePane {

		private JLabel typeLabel;
		private NdDevEditorTypeComboBox typeComboBox;
		private JPanel typePanel;

		/**
		 * A negative typeFlags keeps the combo's default type flags; zero or more is passed on to
		 * the combo. The type row, made of label, 2 pixel strut and editable combo, gets its own
		 * cell in the header grid.
		 */
		public TypedResourcePane(NdDevEditorResourceTable table, int typeFlags) {
			super(table);
			this.typePanel = new JPanel();
			typePanel.setLayout(new NdBoxLayout(typePanel, BoxLayout.X_AXIS));
			typeLabel = new JLabel(NdStrings.get("Type") +  NdLocalizedConstants.getColon());
			typeLabel.setFont(NdDevFont.getFonts().getDefaultFont());
			this.typeComboBox = createTypeComboBox();
			if (typeFlags >= 0)
				this.typeComboBox.setTypeFlags(typeFlags);
			this.typeComboBox.setEditable(true);
			// setLabelFor ties the label to the combo for accessibility and mnemonic focus.
			typeLabel.setLabelFor(typeComboBox);
			typePanel.add(typeLabel);
			typePanel.add(Box.createHorizontalStrut(2));
			typePanel.add(typeComboBox);
			addTopComponentInGrid(typePanel);
		}
		
		public TypedResourcePane(NdDevEditorResourceTable table) {
			this(table, -1);
		}
		
		// It is useful to be able to override this
		// method to customize the combo box.
		protected NdDevEditorTypeComboBox createTypeComboBox() {
			return new NdDevResourceEditorAdapter.EditorTypeComboBox(getBuilderContext());
		}
		
		public JPanel getTypePanel() {
			return typePanel;
		}
		
		public JLabel getTypeLabel() {
			return typeLabel;
		}
		
		public NdDevEditorTypeComboBox getTypeComboBox() {
			return typeComboBox;
		}
		
		/**
		 * The combo is bound after the name field. Inside a placeholder table both are then
		 * locked; subclasses lock their extra fields through their own updateEntityPHComponents.
		 */
		public void setResource(NdDevResource resource) {
			super.setResource(resource);
			typeComboBox.setEditedResource(resource);

			if (getEditorResourceTable() instanceof PlaceholderResourcePane._PlaceholderResourceTable) {
				updateEntityPHComponents();
			}
		}
		
		/**
		 * Extends the name-field lock: the type combo becomes non-editable, disabled and neutral
		 * gray.
		 */
		public void updateEntityPHComponents() {
			super.updateEntityPHComponents();
			typeComboBox.setEditable(false);
			typeComboBox.setEnabled(false);
			typeComboBox.setForeground(ResourceColors.neutralGray);
		}

	}

    /**
     * Field-group panel that shows the resource's comments in a scrollable text area without a
     * border. Rule and event handler panes register it as their comments group.
     */
    public static class CommentsPanel 
    	extends NdDevJPanel
		implements DevResourceEditorBase.ResourceEditorPanel
    {
    	private ResourceTextArea commentsArea;
    
    public CommentsPanel(NdAdvisorBuilderContext builderContext) {
      super(builderContext);
      setLayout(new BorderLayout());
      
      commentsArea = new NdDevResourceEditorAdapter.EditorCommentsArea(getContext());
      JScrollPane scrollPane = createScrollPane(commentsArea);
      scrollPane.setBorder(null);
      add(scrollPane, BorderLayout.CENTER);
    }

    @Override
    public void setEditedResource(NdDevResource resource) {
      commentsArea.setEditedResource(resource);
    }
    }
    
    /**
     * Field-group panel hosting a visual instance editor for the resource's entity content
     * management properties. The editor is created for the first capable resource that has
     * properties and is then reused for later resources; a null resource disposes it.
     */
    public static class ManagementPropertiesPanel 
		extends NdDevJPanel
		implements DevResourceEditorBase.ResourceEditorPanel
	{
    	private NdDevResource editedResource;
    	private NdDevVisualInstanceEditorPane visualInstanceEditor;
    	/**
    	 * The largest preferred size seen so far, raised by getPreferredSize.
    	 */
    	private Dimension maxPreferredSize;
    	
    	public ManagementPropertiesPanel(NdAdvisorBuilderContext context) {
    		super(context);
    		this.editedResource = null;
    		this.maxPreferredSize = new Dimension();
    		setBackground(ResourceColors.textBackground);
    		setLayout(new BorderLayout());
    	}
    	
    	/**
    	 * Each dimension only grows: the stored maximum is raised wherever the current preferred
    	 * size is bigger, then returned. For example, 300×100 followed by 200×150 returns 300×150,
    	 * so the panel never shrinks when a smaller editor is shown. The same Dimension object is
    	 * returned on every call.
    	 */
    	public Dimension getPreferredSize() {
    		Dimension	dim = super.getPreferredSize();

    		if (dim.height > maxPreferredSize.height)
    			maxPreferredSize.height = dim.height;

    		if (dim.width > maxPreferredSize.width)
    			maxPreferredSize.width = dim.width;

    		return maxPreferredSize;
    	}

    	/**
    	 * A null resource forgets the edited resource, and disposes and removes any editor, so the
    	 * next capable resource creates a new one.
    	 */
    	public void setEditedResource(NdDevResource resource) {
    		if (resource == null) {
					editedResource = null;
					if (visualInstanceEditor != null) {
						visualInstanceEditor.disposeEditor();
						this.remove(visualInstanceEditor);
						visualInstanceEditor = null;
					}
				return;
			}
			// Getting the same resource object again does nothing; the check is by identity.
			if (resource == editedResource) {
				return;
			}
    		editedResource = resource;
    		
    		// For a resource without management-property support nothing changes, so an editor
    		// built for an earlier resource stays in the panel.
    		if (!resource.isEntityContentManagementPropertiesCapable()) {
    			//nothing to do
    		}
    		else if (visualInstanceEditor == null) {
				NdInstantiationElement mgmtProps = resource.getEntityContentManagementProperties();
				if (mgmtProps != null) {
					NdInstantiation instantiation = mgmtProps.getInstantiation();
					// When the properties are themselves an instantiation, the empty path is
					// selected; any other element selects its own path in the editor.
					String previouslySelectedPath = mgmtProps.isInstantiation() ? "" : mgmtProps.getPath();

					NdLocation location = resource.getStorageContainerAbsoluteLocation();

					try {
						NdPromDiffQueryResultsTargetInfo targetInfo = null;
						// Diff target information is passed only while the resource is showing a
						// visual diff; otherwise it stays null.
						if (resource.isShowingVisualDiff()) {
							targetInfo = resource.getDiffQueryResultsTargetInfo();
						}
	    				// The editor is editable exactly when the resource is not read-only. It is
	    				// placed in the centre of the border layout before its path is set.
	    				visualInstanceEditor = NdDevVisualInstanceEditorPaneFactory.create(getContext(), instantiation, location.toString(), targetInfo, !resource.isReadOnly());
	    				this.add(visualInstanceEditor, BorderLayout.CENTER);
	    				visualInstanceEditor.setInstancePath(previouslySelectedPath);
	    				visualInstanceEditor.setBackground(ResourceColors.textBackground);
					} catch (NdWebApplicationContainerException e) {
						resource.getResourceManager().showException(e);
					} catch (NdWebApplicationSessionException e) {
						resource.getResourceManager().showException(e);
					}
				}
    		} 
    		else {
    			
    			// The existing editor validates its current field before it is set up for the new
    			// resource's instantiation, location and editability.
    			visualInstanceEditor.validateField();
    			NdInstantiationElement mgmtProps = resource.getEntityContentManagementProperties();
			
				if (mgmtProps != null) {
					NdInstantiation instantiation = mgmtProps.getInstantiation();
					String previouslySelectedPath = mgmtProps.isInstantiation() ? "" : mgmtProps.getPath();
				
					NdLocation location = resource.getStorageContainerAbsoluteLocation();
					
					visualInstanceEditor.setUpSession(resource.getProject().getPromProject(), instantiation, location.toString(), !resource.isReadOnly());
					visualInstanceEditor.setInstancePath(previouslySelectedPath);
				}
    		}
    	}
    }
    
    /**
     * Typed pane for variables. Its expandable content adds an initial-value text area and a
     * management-properties field group.
     */
    public static class VariableResourcePane extends TypedResourcePane {
    	NdDevEditorFieldGroupsPanel fieldGroupsPanel;
    	ResourceTextArea initialValueEditor;
    	
    	public VariableResourcePane(NdDevEditorResourceTable table) {
    		this(table, -1);
    	}

    	
    	/**
    	 * typeFlags is passed on to TypedResourcePane; the -1 from the shorter constructor keeps
    	 * the combo's default flags.
    	 */
    	public VariableResourcePane(NdDevEditorResourceTable table, int typeFlags) {

    		super(table, typeFlags);
    		NdAdvisorBuilderContext context = table.getBuilderContext5();
    		
    		JPanel vPanel = new JPanel();
    		vPanel.setLayout(new NdBoxLayout(vPanel, BoxLayout.Y_AXIS));
    		JPanel initialValuePanel = new JPanel(new BorderLayout());
    		JLabel initiallyLabel = new JLabel(NdStrings.get("Initially") + NdLocalizedConstants.getColon());
    		initiallyLabel.setFont(NdDevFont.getFonts().getDefaultFont());
    		this.initialValueEditor = new ResourceTextArea(getBuilderContext(), NdDevVariableResource.INITIALIZER_FIELD);
    		initiallyLabel.setLabelFor(initialValueEditor);
    		initialValuePanel.add(initiallyLabel, BorderLayout.WEST);
    		
    		initialValueEditor.installBreakpointBorder();

    		
    		initialValuePanel.add(NdDevEditorResourcePaneFactory.createScrollPane(initialValueEditor), BorderLayout.CENTER);
    		vPanel.add(initialValuePanel);
    		
    		this.fieldGroupsPanel = new NdDevEditorFieldGroupsPanel(table.getBuilderContext5());
    		// The management group uses a ManagementPropertiesPanel, which creates its visual
    		// editor only when a capable resource arrives.
    		fieldGroupsPanel.addFieldGroup(NdDevVariableResource.MANAGEMENT_GROUP, new ManagementPropertiesPanel(context));
    		
    		vPanel.add(fieldGroupsPanel);
    		
    		// The field groups' checkbox panel goes into the header's type row instead of the
    		// content.
    		getTypePanel().add(fieldGroupsPanel.getCheckBoxPanel());
    		
    		// Any property whose name starts with expanded and whose new value is TRUE expands
    		// this pane, so opening a field group also opens the pane. A FALSE value leaves the
    		// pane as it is.
    		fieldGroupsPanel.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					if (evt.getPropertyName().startsWith("expanded") && evt.getNewValue().equals(Boolean.TRUE)) {
						setExpanded(true);
					}
				}
			});
    		
    		
			setContentComponent(vPanel);
    	}
    	

    	
    	public void setResource(NdDevResource resource) {
    		super.setResource(resource);
			// The checkbox panel is removed for a non-editable variable and added back when a
			// later resource is shown.
			if (resource instanceof NdDevVariableResource
				&&! ((NdDevVariableResource)resource).isEditable()) {
				getTypePanel().remove(fieldGroupsPanel.getCheckBoxPanel());
			}
			else if (fieldGroupsPanel.getCheckBoxPanel().getParent() != getTypePanel()) {
				getTypePanel().add(fieldGroupsPanel.getCheckBoxPanel());
			}
    		// Field groups get every resource, but the initial-value area is bound only while the
    		// pane is expanded. A collapsed pane keeps its previous binding until the resource is
    		// set again while expanded.
    		fieldGroupsPanel.applyEditedResource(resource);
    		if (isExpanded()) {
    			initialValueEditor.setEditedResource(resource);

    			if (getEditorResourceTable() instanceof PlaceholderResourcePane._PlaceholderResourceTable)
    				updateEntityPHComponents();
    		}
    	}

    	public void updateEntityPHComponents() {
    		super.updateEntityPHComponents();
			initialValueEditor.setEditable(false);
			initialValueEditor.setEnabled(false);
			initialValueEditor.setDisabledTextColor(ResourceColors.neutralGray);
    	}
    }

  /**
   * Named pane for rules. The header shows error markers for the effectivity and priority groups
   * and the group checkboxes; the content holds the rule body and the effectivity, priority and
   * comments groups.
   */
  static class RuleResourcePane extends NamedResourcePane {
    FieldGroupLabel effectivityLabel;
    FieldGroupLabel priorityLabel;
    NdDevEditorFieldGroupsPanel fieldGroupsPanel;
    BodyPanel bodyPanel;

    RuleResourcePane(NdDevEditorResourceTable table) {
      super(table);
      NdAdvisorBuilderContext context = table.getAdvisorContext();

      // Each FieldGroupLabel shows its group's label in parentheses only while that group reports
      // an error for the rule.
      effectivityLabel =
        new FieldGroupLabel(context, NdDevRuleResource.EFFECTIVITY_FIELD_GROUP);
      priorityLabel = new FieldGroupLabel(context, NdDevRuleResource.PRIORITY_FIELD_GROUP);

      addTopComponent(effectivityLabel);
      addTopComponent(priorityLabel);

      JPanel panel = new JPanel();
      panel.setLayout(new NdBoxLayout(panel, BoxLayout.Y_AXIS));
      bodyPanel = new BodyPanel(context);
      panel.add(bodyPanel);

      fieldGroupsPanel = new NdDevEditorFieldGroupsPanel(table.getAdvisorContext());
      fieldGroupsPanel.addFieldGroup(NdDevRuleResource.EFFECTIVITY_FIELD_GROUP, new EffectivePanel(context));
      fieldGroupsPanel.addFieldGroup(NdDevRuleResource.PRIORITY_FIELD_GROUP, new PriorityPanel(context));
      fieldGroupsPanel.addFieldGroup(NdDevRuleResource.FIELD_COMMENTS_GROUP, new CommentsPanel(context));
      panel.add(fieldGroupsPanel);
      addTopComponent(fieldGroupsPanel.getCheckBoxPanel());

      // Mirror expansion to the table entry:
      fieldGroupsPanel.addPropertyChangeListener(new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
          if(evt.getPropertyName().startsWith("expanded")) {
            if(evt.getNewValue().equals(Boolean.TRUE))
              setExpanded(true);
          }
        }
      });

      setContentComponent(panel);
    }

    public void setResource(NdDevResource resource) {
      super.setResource(resource);

      effectivityLabel.setEditedResource(resource);
      priorityLabel.setEditedResource(resource);

      if(resource != null) {
        // Any non-null resource is cast to NdDevRuleResource, so this pane must only be given
        // rules. The name field's tooltip shows the rule's body text.
        NdDevRuleResource rr = (NdDevRuleResource) resource;
        getNameField().setToolTipText(rr.getBodyText());
      }

      fieldGroupsPanel.applyEditedResource(resource);

      // The body text area is bound only while expanded, and the placeholder-table lock is applied
      // only then too.
      if(isExpanded()) {
        bodyPanel.setEditedResource(resource);

        if (getEditorResourceTable() instanceof PlaceholderResourcePane._PlaceholderResourceTable) {
          updateEntityPHComponents();
        }
      }
    }

    public void updateEntityPHComponents() {
      super.updateEntityPHComponents();
      disableTextAreas(this);
    }

    /**
     * Walks the container tree depth first and locks every ResourceTextArea it finds; other
     * components are searched but left unchanged.
     */
    private void disableTextAreas(Container comp) {
      // Disable text areas
      Component[] jc = comp.getComponents();
      for (int i = 0; i < jc.length; i++) {
        if (jc[i] instanceof ResourceTextArea) {
          final ResourceTextArea tc = (ResourceTextArea) jc[i];
          tc.setEditable(false);
          tc.setEnabled(false);
          tc.setDisabledTextColor(ResourceColors.neutralGray);
        }
        else if (jc[i] instanceof Container) disableTextAreas((Container) jc[i]);
      }
    }

    /**
     * Body editor for a rule: one text area bound to the rule's body field, in a scroll pane.
     */
    public static class BodyPanel extends NdDevJPanel implements DevResourceEditorBase.ResourceEditorPanel {
      private ResourceTextArea bodyField;

      public BodyPanel(NdAdvisorBuilderContext c) {
        super(c);
        setLayout(new NdBoxLayout(this, BoxLayout.X_AXIS));

        bodyField = new ResourceTextArea(getContext(), NdDevRuleResource.BODY_FIELD);
        bodyField.installBreakpointBorder();
        JScrollPane sp = NdDevEditorResourcePaneFactory.createScrollPane(bodyField);
        add(sp);
      }

      public void setEditedResource(NdDevResource resource) {
        bodyField.setEditedResource(resource);
      }
    }

    /**
     * Priority group panel: a non-editable priority type combo and a priority level text field
     * checked as an integer.
     */
    static class PriorityPanel extends NdDevJPanel implements DevResourceEditorBase.ResourceEditorPanel {
      private NdDevEditorComboBox priorityBox;
      private NdDevEditorTextField priorityLevelField;
      private NdDevRuleResource resource;

      public PriorityPanel(NdAdvisorBuilderContext c) {
        super(c);

        FlowLayout layout = new FlowLayout(FlowLayout.LEFT, 5, 0);
        setLayout(layout);

        JPanel priorityPanel = new JPanel(new BorderLayout(2, 2));
        JLabel label = new JLabel(NdStrings.get("PriorityType") + NdLocalizedConstants.getColon());
        label.setBackground(ResourceColors.textBackground);

        priorityPanel.add(label, BorderLayout.WEST);

        priorityBox =
          new NdDevEditorComboBox(getContext()) {
            // Items are built again on every call. A rule whose parent's storage container is a
            // score model template gets only the standard priority. Any other rule, a rule with no
            // parent, or no rule at all gets standard and immediate.
            public ComboItemArray getComboItemArray() {
              ComboItemArray d = new ComboItemArray();
              if (PriorityPanel.this.resource != null) {
                NdDevResource pResource = PriorityPanel.this.resource.getParentResource();

                // The parent resource may be null
                if (pResource != null) {
                  NdDevResource containerResource = pResource.getStorageContainer();
                  if (containerResource != null && containerResource instanceof NdDevScoreModelTemplateResource) {
                    d.add(NdDevRuleResource.STANDARD_PRIORITY); // Score model templates offer only the standard priority
                    return d;
                  }
                }
              }

              d.add(NdDevRuleResource.STANDARD_PRIORITY);
              d.add(NdDevRuleResource.IMMEDIATE_PRIORITY);
              return d;
            }
          };

        priorityBox.bindResourceField(NdDevRuleResource.PRIORITY_FIELD);
        priorityBox.setEditable(false);
        priorityPanel.add(priorityBox, BorderLayout.CENTER);

        add(priorityPanel);

        JPanel levelPanel = new JPanel(new BorderLayout(2, 2));
        JLabel levelLabel = new JLabel(NdStrings.get("PriorityLevel") + NdLocalizedConstants.getColon());
        levelPanel.add(levelLabel, BorderLayout.WEST);

        priorityLevelField = new TextField(getContext(), NdDevRuleResource.PRIORITY_TEXT_FIELD);
        priorityLevelField.setChecker(new NdDevEditorIntegerTextFieldChecker());
        levelPanel.add(priorityLevelField, BorderLayout.CENTER);
        add(levelPanel);
      }

      /**
       * Casts to NdDevRuleResource, so only rules or null may be passed. Both editors are bound
       * before the parent checks run.
       */
      public void setEditedResource(NdDevResource resource) {
        this.resource = (NdDevRuleResource) resource;

        priorityBox.setEditedResource(this.resource);
        priorityLevelField.setEditedResource(this.resource);

        if(this.resource != null) {
          NdDevResource pResource = this.resource.getParentResource();
          // Under a decision table template the level field has feature 12 switched off and the
          // method returns, so the score-model handling below is skipped.
          if(pResource instanceof NdDevDecTableTemplateResource) {
            priorityLevelField.setFeature(12, false);
            return;
          }
          else {
            priorityLevelField.setFeature(12, true);

            // A null parent gives a null container, which skips the score-model branch.
            NdDevResource containerResource = pResource != null ? pResource.getStorageContainer() : null;
            if(containerResource != null && containerResource instanceof NdDevScoreModelTemplateResource) {
              NdDevScoreModelTemplateResource tr = (NdDevScoreModelTemplateResource) containerResource;
              // A score model template supplies its own priority checker, which replaces the
              // integer checker on the level field.
              priorityLevelField.setChecker(tr.createPriorityChecker());
              // Immediate priority is not offered for score models, so a stored immediate value is
              // reset to standard and the combo redrawn. The two values are compared by their
              // text.
              if (priorityBox.getItemValue().toString().equals(NdDevRuleResource.IMMEDIATE_PRIORITY.toString())) {
                priorityBox.setItemValue(NdDevRuleResource.STANDARD_PRIORITY);
                priorityBox.refreshDisplay();
              }
            }
          }
        }
      }
    }

    /**
     * Effectivity group panel: a combo choosing between a date range and a daily time range, and
     * from and to text fields that share one calendar checker.
     */
    static class EffectivePanel extends NdDevJPanel implements DevResourceEditorBase.ResourceEditorPanel {
      private NdDevEditorComboBox effectiveBox;
      private NdDevEditorTextField fromField;
      private NdDevEditorTextField toField;
      private NdDevEditorCalendarValueTextFieldChecker dateChecker;
      private String fromDateText;
      private String everyDayText;
      private String dateTooltip;
      private String timeTooltip;

      public EffectivePanel(NdAdvisorBuilderContext c) {
        super(c);

        FlowLayout layout = new FlowLayout(FlowLayout.LEFT, 5, 0);
        setLayout(layout);

        // The example tooltips use the project locale and the moment the panel is built, formatted
        // in MEDIUM style; they are not updated later.
        Locale locale = c.getProjectManager().getLocale();

        Date date = new Date();
        String dateString = DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(date);
        String timeString = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale).format(date);

        dateTooltip = NdStrings.get("Example") + NdLocalizedConstants.getColon() + dateString;
        timeTooltip = NdStrings.get("Example") + NdLocalizedConstants.getColon() + timeString;

        // These localized strings are both the combo's display items and the values getItemValue
        // maps back to effectivity constants.
        fromDateText = NdStrings.get("FromDate1ToDate2");
        everyDayText = NdStrings.get("EveryDayFromTime1ToTime2");

        JPanel effectivePanel = new JPanel(new BorderLayout(2, 2));
        effectivePanel.add(new JLabel(NdStrings.get("Effective") + NdLocalizedConstants.getColon()), BorderLayout.WEST);

        effectiveBox =
          new NdDevEditorComboBox(getContext()) {
            // Maps the displayed string back to a constant: the from-date text gives
            // EFFECTIVE_ON_DATE, and any other string gives EFFECTIVE_ON_TIME. Values that are not
            // strings pass through unchanged.
            public Object getItemValue() {
              Object value = super.getItemValue();

              if(value instanceof String) {
                return value.equals(fromDateText) ? NdDevRuleResource.EFFECTIVE_ON_DATE : NdDevRuleResource.EFFECTIVE_ON_TIME;
              }

              return value;
            }

            // Only the exact EFFECTIVE_ON_DATE object selects the date text and date tooltips; any
            // other value, null included, selects the every-day text and time tooltips. fromField
            // and toField are created later in the constructor, so this must not run before they
            // exist.
            public void setItemValue(Object value) {
              if(value == NdDevRuleResource.EFFECTIVE_ON_DATE) {
                super.setItemValue(fromDateText);
                fromField.setToolTipText(dateTooltip);
                toField.setToolTipText(dateTooltip);
              }
              else {
                super.setItemValue(everyDayText);
                fromField.setToolTipText(timeTooltip);
                toField.setToolTipText(timeTooltip);
              }

            }

            public ComboItemArray getComboItemArray() {
              ComboItemArray d = new ComboItemArray();
              d.add(new DisplayItem(fromDateText));
              d.add(new DisplayItem(everyDayText));

              return d;
            }
          };
        effectiveBox.setRefreshEnabled(true);
        effectiveBox.addComboListener(new ComboBoxListener() {
          public void onNdComboBoxEvent(ComboBoxEvent evt) {
            final NdDevEditorComboBox comboBox = effectiveBox;

            // Events from other combos, or events while no resource is bound, are ignored.
            if(evt.getSource() != comboBox || comboBox.getBoundResource() == null) {
              return;
            }

            // On ITEM_SELECTED, the shared checker switches between date and time parsing. Both
            // bounds are then emptied, so text typed for the previous mode is not kept.
            if(evt.getId() == ComboBoxEvent.ITEM_SELECTED) {
              NdTextContent content = (NdTextContent) comboBox.getItemValue();
              // getItemValue returns the effectivity constants themselves, so this identity
              // comparison tells the two modes apart.
              dateChecker.setTimeOnly(content == NdDevRuleResource.EFFECTIVE_ON_TIME);

              fromField.setContent(new NdTextContent());
              fromField.refreshDisplay();
              toField.setContent(new NdTextContent());
              toField.refreshDisplay();
            }

          }
        });

        effectiveBox.setEditable(false);
        effectiveBox.bindResourceField(NdDevRuleResource.EFFECTIVITY_FIELD);

        effectivePanel.add(effectiveBox, BorderLayout.CENTER);
        add(effectivePanel);

        // One checker serves both fields, so setTimeOnly switches the accepted format for the from
        // and to fields together.
        dateChecker = new NdDevEditorCalendarValueTextFieldChecker();

        JPanel fromPanel = new JPanel(new BorderLayout(2, 2));
        JLabel fromLabel = new JLabel(NdStrings.get("From") + NdLocalizedConstants.getColon());
        fromField = new TextField(getContext(), NdDevRuleResource.TEMPORAL_FROM_FIELD);
        fromField.setChecker(dateChecker);
        fromPanel.add(fromLabel, BorderLayout.WEST);
        fromPanel.add(fromField, BorderLayout.CENTER);

        JPanel toPanel = new JPanel(new BorderLayout(2, 2));
        JLabel toLabel = new JLabel(NdStrings.get("To") + NdLocalizedConstants.getColon());
        toField = new TextField(getContext(), NdDevRuleResource.TEMPORAL_TO_FIELD);
        toField.setChecker(dateChecker);
        toPanel.add(toLabel, BorderLayout.WEST);
        toPanel.add(toField, BorderLayout.CENTER);

        add(fromPanel);
        add(toPanel);
      }

      public void setEditedResource(NdDevResource resource) {
        NdDevRuleResource rr = (NdDevRuleResource) resource;
        // A hidden panel returns before anything is bound, so its editors keep the previous rule
        // until setEditedResource is called again while the panel is visible.
        if(!isVisible()) {
          return;
        }

        effectiveBox.setEditedResource(rr);
        fromField.setEditedResource(rr);
        toField.setEditedResource(rr);

        if(rr != null) {
          // The checker mode follows the stored effectivity: it is time-only exactly when the
          // rule's effectivity is EFFECTIVE_ON_TIME.
          boolean timeOnly = rr.getEffectivity() == NdDevRuleResource.EFFECTIVE_ON_TIME;
          dateChecker.setTimeOnly(timeOnly);

          NdDevResource ddtRSrc = rr.getParentResource();
          // Under a decision table template both fields have features 5 and 12 switched off. Any
          // other parent switches them back on, so the setting does not carry over from one rule
          // to the next.
          if(ddtRSrc instanceof NdDevDecTableTemplateResource) {
            fromField.setFeature(5, false);
            fromField.setFeature(12, false);
            toField.setFeature(5, false);
            toField.setFeature(12, false);
          }
          else {
            fromField.setFeature(5, true);
            fromField.setFeature(12, true);
            toField.setFeature(5, true);
            toField.setFeature(12, true);
          }
        }
      }
    }
  }

  /**
   * Typed pane for objects, with an initializer text area and a management-properties field group
   * in the content.
   */
  static class InitiallyResourcePane extends TypedResourcePane {
    ResourceTextArea initiallyField;
    NdDevEditorFieldGroupsPanel fieldGroups;

    InitiallyResourcePane(NdDevEditorResourceTable table) {
      super(table);
      NdAdvisorBuilderContext context = table.getAdvisorContext();

      JPanel contentPanel = new JPanel();
      contentPanel.setLayout(new NdBoxLayout(contentPanel, BoxLayout.Y_AXIS));

      JPanel panel = new JPanel(new BorderLayout());
      JLabel label = new JLabel(NdStrings.get("Initially") + NdLocalizedConstants.getColon());
      label.setFont(NdDevFont.getFonts().getDefaultFont());
      panel.add(label, BorderLayout.WEST);

      initiallyField = new ResourceTextArea(getBuilderContext(), NdDevObjectResource.initializerField);
      label.setLabelFor(initiallyField);
      initiallyField.installBreakpointBorder();

      JScrollPane sp = NdDevEditorResourcePaneFactory.createScrollPane(initiallyField);
      panel.add(sp, BorderLayout.CENTER);
      contentPanel.add(panel);

      fieldGroups = new NdDevEditorFieldGroupsPanel(table.getAdvisorContext());
      fieldGroups.addFieldGroup(NdDevStaticObjectResource.MANAGEMENT_PROPERTIES_GROUP, new ManagementPropertiesPanel(context));

      contentPanel.add(fieldGroups);
      getTypePanel().add(fieldGroups.getCheckBoxPanel());

      // Mirror expansion to the table entry:
      fieldGroups.addPropertyChangeListener(new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
          if(evt.getPropertyName().startsWith("expanded")) {
            if(evt.getNewValue().equals(Boolean.TRUE))
              setExpanded(true);
          }

        }
      });

      setContentComponent(contentPanel);
    }

    /**
     * Field groups are applied for every resource. The initializer area is bound, and locked
     * inside a placeholder table, only while the pane is expanded.
     */
    public void setResource(NdDevResource resource) {
      super.setResource(resource);
      fieldGroups.applyEditedResource(resource);
      if(isExpanded()) {
        initiallyField.setEditedResource(resource);

        if (getEditorResourceTable() instanceof PlaceholderResourcePane._PlaceholderResourceTable) {
          updateEntityPHComponents();
        }
      }
    }

    public void updateEntityPHComponents() {
      super.updateEntityPHComponents();
      initiallyField.setEditable(false);
      initiallyField.setEnabled(false);
      initiallyField.setDisabledTextColor(ResourceColors.neutralGray);
    }
  }

  /**
   * Typed pane for patterns. The type label reads as is-any, and the content holds the
   * in-collection and such-that areas and a management group.
   */
  static class IsAnyResourcePane extends TypedResourcePane {
    ResourceTextArea suchThatField;
    ResourceTextArea inCollectionField;
    NdDevEditorFieldGroupsPanel fieldGroups;

    IsAnyResourcePane(NdDevEditorResourceTable table) {
      super(table);
      NdAdvisorBuilderContext context = table.getAdvisorContext();

      getTypeLabel().setText(NdStrings.get("IsAny") + NdLocalizedConstants.getColon());

      JPanel collection = new JPanel(new BorderLayout(2, 0));
      JLabel inLabel = new JLabel(NdStrings.get("InCollection") + NdLocalizedConstants.getColon());
      inLabel.setFont(NdDevFont.getFonts().getDefaultFont());
      collection.add(inLabel, BorderLayout.WEST);

      inCollectionField = new ResourceTextArea(getBuilderContext(), NdDevPatternResource.COLLECTION_FIELD);
      inLabel.setLabelFor(inCollectionField);
      inCollectionField.installBreakpointBorder();
      JScrollPane sp1 = NdDevEditorResourcePaneFactory.createScrollPane(inCollectionField);
      collection.add(sp1, BorderLayout.CENTER);

      JPanel suchThat = new JPanel(new BorderLayout(2, 0));
      JLabel suchLabel = new JLabel(NdStrings.get("SuchThat") + NdLocalizedConstants.getColon());
      suchLabel.setFont(NdDevFont.getFonts().getDefaultFont());
      suchThat.add(suchLabel, BorderLayout.WEST);

      suchThatField = new ResourceTextArea(getBuilderContext(), NdDevPatternResource.CONSTRAINT_FIELD);
      suchLabel.setLabelFor(suchThatField);
      suchThatField.installBreakpointBorder();
      JScrollPane sp2 = NdDevEditorResourcePaneFactory.createScrollPane(suchThatField);
      suchThat.add(sp2, BorderLayout.CENTER);

      fieldGroups = new NdDevEditorFieldGroupsPanel(table.getAdvisorContext());

      fieldGroups.addFieldGroup(NdDevPatternResource.MANAGEMENT_GROUP, new ManagementPropertiesPanel(context));

      getTypePanel().add(fieldGroups.getCheckBoxPanel());

      // Mirror expansion to the table entry:
      fieldGroups.addPropertyChangeListener(new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
          if(evt.getPropertyName().startsWith("expanded")) {
            if(evt.getNewValue().equals(Boolean.TRUE))
              setExpanded(true);
          }

        }
      });

      JPanel patternPanel = new JPanel();
      patternPanel.setLayout(new NdBoxLayout(patternPanel, BoxLayout.Y_AXIS));
      patternPanel.add(collection);
      patternPanel.add(suchThat);
      patternPanel.add(fieldGroups);

      setContentComponent(patternPanel);

      // Both labels get the same width, so both text areas start at the same column.
      NdUtil.makeComponentsSameWidth(new Component[]{
        inLabel, suchLabel,
      });
    }

    /**
     * Both pattern areas are bound only while expanded; a collapsed pane keeps its older bindings.
     */
    public void setResource(NdDevResource resource) {
      super.setResource(resource);
      fieldGroups.applyEditedResource(resource);

      if(isExpanded()) {
        inCollectionField.setEditedResource(resource);
        suchThatField.setEditedResource(resource);

        if (getEditorResourceTable() instanceof PlaceholderResourcePane._PlaceholderResourceTable) {
          updateEntityPHComponents();
        }
      }
    }

    public void updateEntityPHComponents() {
      super.updateEntityPHComponents();
      inCollectionField.setEditable(false);
      inCollectionField.setEnabled(false);
      inCollectionField.setDisabledTextColor(ResourceColors.neutralGray);
      suchThatField.setEditable(false);
      suchThatField.setEnabled(false);
      suchThatField.setDisabledTextColor(ResourceColors.neutralGray);
    }
  }
  
  /**
   * Header label that shows a field group's error marker for the edited resource and refreshes
   * when that resource changes. It listens for resource events only while displayed.
   */
  public static class FieldGroupLabel
      extends JLabel
      implements ResourceEventListener
  {
    NdAdvisorBuilderContext builderContext;
    NdDevResourceFieldGroup fieldGroup;
    NdDevResource editedResource;
    
    public FieldGroupLabel(NdAdvisorBuilderContext builderContext, NdDevResourceFieldGroup fieldGroup) {
      this.builderContext = builderContext;
      this.fieldGroup = fieldGroup;
      setFont(NdDevFont.getFonts().getItalicFont());
      setForeground(ResourceColors.grayColor);
    }
    
    public NdAdvisorBuilderContext getBuilderContext() {
      return builderContext;
    }
    
    /**
     * Text is shown only for a non-null resource whose group reports an error, wrapped as an open
     * parenthesis, space, label, space, close parenthesis, space. Otherwise the label is emptied.
     */
    public void setEditedResource(NdDevResource resource) {
      this.editedResource = resource;
      if (resource != null && fieldGroup.hasError(resource)) {
        setText("( " + fieldGroup.getGroupLabel(resource) + " ) ");
      }
      else {
        setText("");
      }
    }

    @Override
    public void addNotify() {
      super.addNotify();
      getBuilderContext().getResourceEvents().addListener(this);
    }
    
    @Override
    public void removeNotify() {
      getBuilderContext().getResourceEvents().removeListener(this);
      super.removeNotify();
    }

    /**
     * Any event for the exact edited object re-applies it, so the marker appears or disappears as
     * the group's error state changes.
     */
    @Override
    public void onNdDevResourceEvent(ResourceEvent e) {
      if (e.getResource() == editedResource) {
        setEditedResource(editedResource);
      }
    }
  }
  
  /**
   * Header button that shows or hides the comments group of the resource it watches.
   */
  static class CommentsToggleButton extends ResourceActionButton {

    NdDevResource resource;
    
    CommentsToggleButton(NdAdvisorBuilderContext builderContext) {
      super(builderContext);
      // All pending edits are saved through the tree model before the comments are toggled.
      addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          getContext().getTreeModel().saveAll();
          toggleComments();
        }
      });
    }
    
    @Override
    public NdDevResource getResource() {
      return resource;
    }
    
    @Override
    public void onWatchedResourceChanged(NdDevResource resource) {
      this.resource = resource;
    }
    
    /**
     * If the pane is expanded and comments are visible, the comments are hidden; in every other
     * case they are shown, and a collapsed pane is expanded. For example, a collapsed pane whose
     * comments are already visible takes the second path and is expanded. The tooltip offers the
     * opposite action, and the table then updates its current pane.
     */
    public void toggleComments() {
      NdDevResource resource = getResource();
      DefaultResourcePane resourcePane = NdDevEditorResourcePaneFactory.findResourcePane(
          this);
      if (resourcePane.isExpanded() && resource.isCommentsFieldVisible()) {
        resource.setCommentsVisible(false);
        setToolTipText(NdStrings.get("ShowComments"));
      }
      else {
        resource.setCommentsVisible(true);
        setToolTipText(NdStrings.get("HideComments"));
        if (!resourcePane.isExpanded()) {
          resourcePane.toggleExpand();
        }
      }
      NdDevEditorResourceTable editorTable = NdDevEditorResourcePaneFactoryBase.findEditorResourceTable(
          this);
      if (editorTable != null) {
        editorTable.updateCurrentEditorPane();
      }
    }
  }
  
  /**
   * Panel showing the path of a template parameter reference in a text field that cannot be typed
   * into, with buttons to choose the reference, jump to the parameter and jump to the template.
   * The edited resource must be an NdDevTemplateParameterReference.
   */
  public static class ParameterPathEditorField
      extends NdDevJPanel
      implements DevResourceEditorBase.ResourceEditorPanel
  {
    private NdDevEditorTextField selectionField;
    private EllipsisButton ellipsisButton;
    private NdDevActiveButton editTemplateButton;
    private NdDevActiveButton editParameterButton;
    private NdDevTemplateParameterReference parameterReference;
    /**
     * Whether the selection dialog offers parameter lists; it is passed to selectParameterValue.
     */
    private boolean parameterListAllowed = true;
    private NdDevResourceField resourceField;
    private JPanel buttonPanel;
    
    ParameterPathEditorField(NdAdvisorBuilderContext builderContext) {
      super(builderContext);
      
      // build the path editor field
      selectionField = new NdDevEditorTextField(builderContext);
      // The path cannot be typed; it changes only through the ellipsis button's selection dialog.
      selectionField.setEditable(false);
      selectionField.addMouseListener(new DoubleClickListener());
      
      // build the button that edits the parameter reference
      ellipsisButton = new EllipsisButton();
      ellipsisButton.setIcon(new ImageIcon(NdDevImage.getImage("Ellipsis")));
      ellipsisButton.setFlat(true);
      ellipsisButton.setBorderless(true);
      ellipsisButton.setPressedColor(ResourceColors.textBackground);
      ellipsisButton.setRolloverColor(ResourceColors.textBackground);
      ellipsisButton.setBackground(ResourceColors.textBackground);
      ellipsisButton.setToolTipText(NdStrings.get("EditEntityPlaceholder"));
      
      // Button to jump to the value holder
      editParameterButton = new NdDevActiveButton(builderContext);
      editParameterButton.setIcon(new ImageIcon(NdDevImage.getImage("JumpToSingleInstanceValueHolder")));
      editParameterButton.setFlat(true);
      editParameterButton.setBorderless(true);
      editParameterButton.setPressedColor(ResourceColors.textBackground);
      editParameterButton.setRolloverColor(ResourceColors.textBackground);
      editParameterButton.setBackground(ResourceColors.textBackground);
      editParameterButton.setToolTipText(NdStrings.get("JumpToTheValueHolder"));
      
      // Button to jump to the template editor
      editTemplateButton = new NdDevActiveButton(builderContext);
      editTemplateButton.setIcon(new ImageIcon(NdDevImage.getImage("edit")));
      editTemplateButton.setFlat(true);
      editTemplateButton.setBorderless(true);
      editTemplateButton.setPressedColor(ResourceColors.textBackground);
      editTemplateButton.setRolloverColor(ResourceColors.textBackground);
      editTemplateButton.setBackground(ResourceColors.textBackground);
      editTemplateButton.setToolTipText(NdStrings.get("JumpToTheTemplateEditor"));
      
      // register actions
      ellipsisButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          ParameterPathEditorField.this.editParameterReference();
          resetJumpButtons();
        }
      });

      editParameterButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          editParameterResource();
        }
      });

      // The template is opened only when one is found for the reference; otherwise the click does
      // nothing.
      editTemplateButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          NdDevResource entityTemplate = lookupParameterTemplateResource();
          if (entityTemplate != null)
            getContext().getEditEvents().showResource(getEditTemplateButton(), entityTemplate, null, null, false);
        }
      });
      
      // layout fields
      setLayout(new BorderLayout());
      // Buttons sit to the right of the path, in order: ellipsis, jump to parameter, jump to
      // template.
      buttonPanel = new JPanel(new BorderLayout(0, 0));
      buttonPanel.add(ellipsisButton, BorderLayout.WEST);
      buttonPanel.add(editParameterButton, BorderLayout.CENTER);
      buttonPanel.add(editTemplateButton, BorderLayout.EAST);
      
      add(selectionField, BorderLayout.CENTER);
      add(buttonPanel, BorderLayout.EAST);
    }
    
    /**
     * A 2 pixel left inset separates the path from the rest of the header.
     */
    @Override
    public Insets getInsets() {
      return new Insets(0, 2, 0, 0);
    }
    
    class DoubleClickListener extends MouseAdapter {
      @Override
      public void mousePressed(MouseEvent e) {
        // Presses outside an editor resource table are ignored. Inside one, a click count of
        // exactly two jumps to the parameter; a third click in the same run does not.
        if (findEditorResourceTable((Component)e.getSource()) == null)
          return;
        if (e.getClickCount() == 2) {
          ParameterPathEditorField.this.editParameterResource();
        }
      }
    }
    
    public void setParameterListAllowed(boolean allowed) {
      this.parameterListAllowed = allowed;
    }
    
    /**
     * Does nothing without a reference. When the edit manager reports a selection, a field event
     * with the old and new values is fired, the path text is updated, and the surrounding table,
     * if there is one, updates its current pane and selects the row being edited again. A
     * cancelled selection changes nothing.
     */
    public void editParameterReference() {
      if (parameterReference == null)
        return;
      NdTextContent oldValue = parameterReference.getValue();
      NdDevResource parent = getEditedResource().getParentResource();
      if (getContext().getEditManager().selectParameterValue(parameterReference, parent, parameterListAllowed, this)) {
        NdTextContent newValue = parameterReference.getValue();
        getContext().getResourceEvents().fireFieldEvent(this,
            (NdDevResource)parameterReference, resourceField, oldValue, newValue);
        selectionField.setContent(newValue);
        NdDevEditorResourceTable editorTable = findEditorResourceTable(this);
        if (editorTable != null) {
          editorTable.updateCurrentEditorPane();
          editorTable.selectEditingRow();
        }
      }
    }
    
    public NdDevEditorTextField getSelectionField() {
      return selectionField;
    }
    
    public NdDevActiveButton getEditParameterButton() {
      return editParameterButton;
    }

    public NdDevActiveButton getEditTemplateButton() {
      return editTemplateButton;
    }

    /**
     * Casts the resource to a parameter reference; null clears the path text.
     */
    @Override
    public void setEditedResource(NdDevResource resource) {
      parameterReference = (NdDevTemplateParameterReference)resource;
      NdTextContent defaultValue = null;
      if (parameterReference != null) {
        try {
          // If the default value cannot be computed, an invalid-reference placeholder in angle
          // brackets is shown and the exception does not propagate.
          defaultValue = parameterReference.getDefaultValue();
        }
        catch (Exception ex) {
          defaultValue = new NdTextContent("<" + NdStrings.get("invalidReference") + ">");
        }
      }
      selectionField.setContent(defaultValue);
      // The read-only state follows the resource only when one is given; null keeps the previous
      // state.
      if (resource != null)
        setReadOnly(resource.isReadOnly());
      resetJumpButtons();
    }
    
    public NdDevResource getEditedResource() {
      return (NdDevResource)parameterReference;
    }
    
    public NdDevResourceField getResourceField() {
      return resourceField;
    }
    
    public void setResourceField(NdDevResourceField field) {
      this.resourceField = field;
    }
    
    public void dispose() {
      selectionField.dispose();
    }

    /**
     * Enables or disables the path field, the ellipsis button and the template button together;
     * resetJumpButtons handles the parameter button.
     */
    public void setReadOnly(boolean readOnly) {
      selectionField.setEnabled(!readOnly);
      ellipsisButton.setEnabled(!readOnly);
      editTemplateButton.setEnabled(!readOnly);
    }
    
    /**
     * Read-only is taken from whether the path field is enabled, not from a separate flag.
     */
    public boolean isReadOnly() {
      return !selectionField.isEnabled();
    }

    /**
     * An empty or null reference value returns at once. The project comes from the project
     * manager, or from the reference's parent when the manager has none.
     */
    public void editParameterResource() {
      NdTextContent paramName = parameterReference.getValue();
      if (paramName == null || paramName.isEmpty())
        return;
      NdDevProjectResource project = getContext().getProjectManager().getProjectResource();
      if (project == null)
        project = ((NdDevResource)parameterReference).getParentResource().getProject();
      NdDevInnovatorParameterResource[] parameters = project.lookupParametersForParameterReference(parameterReference);
      if (parameters.length > 0) {
        // With several matching parameters the last one is shown; for example, with three matches
        // the third is opened.
        NdDevInnovatorParameterResource effectiveParameter = parameters[parameters.length - 1];
        getContext().getEditEvents().showResource(getEditParameterButton(), effectiveParameter, null, null, true);
      }
    }
    
    public NdDevResource lookupParameterTemplateResource() {
      NdDevProjectResource project = getContext().getProjectManager().getProjectResource();
      if (project != null && parameterReference != null)
        return project.lookupResourceForParameterReference(parameterReference);
      else
        return null;
    }
    
    /**
     * An empty path disables both jump buttons. Otherwise the parameter button is enabled, and the
     * template button only when lookupParameterTemplateResource finds a resource.
     */
    public void resetJumpButtons() {
      NdTextContent pathText = selectionField.getContent();
      if (pathText != null && !pathText.isEmpty()) {
        editParameterButton.setEnabled(true);
        NdDevResource entityTemplate = lookupParameterTemplateResource();
        if (entityTemplate != null)
          editTemplateButton.setEnabled(true);
        else
          editTemplateButton.setEnabled(false);
      } else {
        editTemplateButton.setEnabled(false);
        editParameterButton.setEnabled(false);
      }
    }
  }
  
  /**
   * Header row of an event handler pane, with combos for the event class, an optional property of
   * that class and the event type.
   */
  static class EventHandlerPanel
      extends NdDevJPanel
  {
    private NdDevEventHandlerResource eventHandlerResource;
    private NdDevEditorTypeComboBox eventComboBox;
    private NdDevEditorComboBox propertyComboBox;
    private NdDevEditorComboBox dataTypeComboBox;
    private JPanel propertyPanel;
    
    EventHandlerPanel(NdAdvisorBuilderContext builderContext) {
      super(builderContext);
      
      setLayout(new NdBoxLayout(this, javax.swing.BoxLayout.X_AXIS));
      JPanel panel;
      JLabel label;
      
      panel = new JPanel(new BorderLayout(2, 2));
      label = new JLabel(NdStrings.get("WheneverA") + " ");
      label.setFont(NdDevFont.getFonts().getDefaultFont());
      panel.add(label, BorderLayout.WEST);
      eventComboBox = new NdDevEditorTypeComboBox(getContext()) {

        private NdDevEventHandlerResource getEventHandler() {
          return (NdDevEventHandlerResource)getBoundResource();
        }
        
        // Storing a new class also clears the property name, since properties belong to a class,
        // and refreshes the property list for the new class.
        @Override
        public void storeValue(Object value) {
          NdDevEventHandlerResource eventHandler = getEventHandler();
          eventHandler.setClassNameText((NdTextContent)value);
          eventHandler.setNameText(new NdTextContent());
          propertyComboBox.refreshPopup();
          propertyComboBox.setTextContent(eventHandler.getNameText());
        }

        @Override
        public Object loadValue() {
          NdDevEventHandlerResource eventHandler = getEventHandler();
          return eventHandler.getClassNameText();
        }
        
      };
      eventComboBox.setBoundField(NdDevEventHandlerResource.CLASS_NAME_FIELD);
      label.setLabelFor(eventComboBox);
      panel.add(eventComboBox, BorderLayout.CENTER);
      add(panel);
      
      propertyPanel = new NdDevJPanel(getContext());
      propertyPanel.setLayout(new BorderLayout(2, 2));
      label = new JLabel(".");
      label.setFont(NdDevFont.getFonts().getDefaultFont());
      propertyPanel.add(label, BorderLayout.WEST);
      propertyComboBox = new NdDevEditorComboBox(getContext());
      propertyComboBox.setBoundField(NdDevEventHandlerResource.NAME_FIELD);
      // Items are built on every call. Null is returned when no handler is set, the event type
      // uses no property, no class is set, no project is open, or the class is not found;
      // otherwise every property of the class is offered.
      propertyComboBox.setComboItemSource(new ComboItemProvider() {
        @Override
        public ComboItemArray getComboItemArray() {
          if (eventHandlerResource == null)
            return null;
          if (!eventHandlerResource.usesPropertyName())
            return null;
          NdTextContent classNameText = eventHandlerResource.getClassNameText();
          if (classNameText == null)
            return null;
          String className = classNameText.toString();
          NdDevProjectResource project = getContext().getProjectManager().getProjectResource();
          if (project == null)
            return null;
          NdDevClassResource clazz = project.findClassResource(className);
          if (clazz == null)
            return null;
          ComboItemArray propertyList = new ComboItemArray();
          NdDevPropertyResource[] allProperties = clazz.getAllProperties();
          for (int i = 0; i < allProperties.length; i++) {
            propertyList.add(allProperties[i]);
          }
          return propertyList;
        }
      });
      label.setLabelFor(propertyComboBox);
      propertyPanel.add(propertyComboBox, BorderLayout.CENTER);
      add(propertyPanel);
      
      panel = new JPanel(new BorderLayout(2, 2));
      label = new JLabel(NdStrings.get("Type") + NdLocalizedConstants.getColon());
      label.setFont(NdDevFont.getFonts().getDefaultFont());
      dataTypeComboBox = new NdDevEditorComboBox(getContext()) {
        private NdDevEventHandlerResource getEventHandler() {
          return (NdDevEventHandlerResource)getBoundResource();
        }
        
        // the property chooser is shown only for event types that use a property name
        private void updateVisibility(NdDevEventHandlerResource eventHandler) {
          // When the chooser is hidden the property value is also cleared, so a handler does not
          // keep a property its event type does not use.
          if (eventHandler.usesPropertyName()) {
            propertyPanel.setVisible(true);
          } else {
            propertyPanel.setVisible(false);
            propertyComboBox.setTextContent(new NdTextContent());
          }
          propertyComboBox.refreshPopup();
        }
        
        // Setting the event type immediately shows or hides the property chooser.
        @Override
        public void storeValue(Object value) {
          NdDevEventHandlerResource eventHandler = getEventHandler();
          eventHandler.setEventTypeFromText((NdTextContent)value);
          updateVisibility(eventHandler);
        }

        @Override
        public Object loadValue() {
          // Loading also updates visibility, so showing a stored handler sets the chooser to match
          // its event type.
          NdDevEventHandlerResource eventHandler = getEventHandler();
          updateVisibility(eventHandler);
          return eventHandler.getEventTypeText();
        }
        
      };
      dataTypeComboBox.setBoundField(NdDevEventHandlerResource.EVENT_TYPE_FIELD);
      // Event type items come from the list of names on NdDevEventHandlerResource, each wrapped as
      // text content.
      dataTypeComboBox.setComboItemSource(new ComboItemProvider() {
        @Override
        public ComboItemArray getComboItemArray() {
          ComboItemArray eventTypeList = new ComboItemArray();
          String[] eventTypeNames = NdDevEventHandlerResource.getEventTypeNames();
          for (int i = 0; i < eventTypeNames.length; i++) {
            eventTypeList.add(new NdTextContent(eventTypeNames[i]));
          }
          return eventTypeList;
        }
      });
      dataTypeComboBox.setEditable(false);
      label.setLabelFor(dataTypeComboBox);
      panel.add(dataTypeComboBox, BorderLayout.CENTER);
      add(Box.createHorizontalStrut(2));
      add(panel);
      
      // The three combos get the same width so the row stays aligned.
      NdUtil.makeComponentsSameWidth(new Component[] {eventComboBox, propertyComboBox, dataTypeComboBox });
    }
    
    /**
     * Casts to NdDevEventHandlerResource and binds all three combos to it.
     */
    public void setEventHandlerResource(NdDevResource resource) {
      eventHandlerResource = (NdDevEventHandlerResource)resource;
      eventComboBox.setEditedResource(resource);
      propertyComboBox.setEditedResource(resource);
      dataTypeComboBox.setEditedResource(resource);
    }
    
    public void disableEditing() {
      eventComboBox.setEditable(false);
      eventComboBox.setEnabled(false);
      propertyComboBox.setEditable(false);
      propertyComboBox.setEnabled(false);
      dataTypeComboBox.setEditable(false);
      dataTypeComboBox.setEnabled(false);
    } 
    
  }

  /**
   * Named pane for event handlers. The content holds the event row, the body text area and the
   * comments and management groups.
   */
  static class EventHandlerPane extends NamedResourcePane {
    private EventHandlerPanel eventHandlerPanel;
    BodyPanel bodyPanel;
    NdDevEditorFieldGroupsPanel fieldGroupsPanel;
    
    EventHandlerPane(NdDevEditorResourceTable editorTable) {
      super(editorTable);
      JPanel contentPanel = new JPanel();
      contentPanel.setLayout(new NdBoxLayout(contentPanel, javax.swing.BoxLayout.Y_AXIS));
      NdAdvisorBuilderContext builderContext = editorTable.getAdvisorContext();
      bodyPanel = new BodyPanel(builderContext);
      contentPanel.add(bodyPanel);
      fieldGroupsPanel = new NdDevEditorFieldGroupsPanel(editorTable.getAdvisorContext());

      fieldGroupsPanel.addFieldGroup(NdDevEventHandlerResource.FIELD_COMMENTS_GROUP,
          new CommentsPanel(builderContext));
      fieldGroupsPanel.addFieldGroup(NdDevEventHandlerResource.MANAGEMENT_PROPERTIES_GROUP,
          new ManagementPropertiesPanel(builderContext));
      contentPanel.add(fieldGroupsPanel);
      addTopComponent(fieldGroupsPanel.getCheckBoxPanel());
      
      // Opening a field group expands the pane; closing one leaves the pane expanded.
      fieldGroupsPanel.addPropertyChangeListener(new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
          String propertyName = evt.getPropertyName();
          if (propertyName.startsWith("expanded") && evt.getNewValue().equals(Boolean.TRUE)) {
            EventHandlerPane.this.setExpanded(true);
          }
        }
      });

      eventHandlerPanel = new EventHandlerPanel(editorTable.getAdvisorContext());
      
      JPanel panel = new JPanel();
      panel.setLayout(new NdBoxLayout(panel, javax.swing.BoxLayout.Y_AXIS));
      panel.add(eventHandlerPanel);
      panel.add(contentPanel);
      
      setContentComponent(panel);
      
    }
    
    @Override
    public void setResource(NdDevResource resource) {
      super.setResource(resource);
      fieldGroupsPanel.applyEditedResource(resource);
      // The body and the event row are bound only while expanded, and are locked then for a
      // placeholder table.
      if (isExpanded()) {
        bodyPanel.setEditedResource(resource);
        eventHandlerPanel.setEventHandlerResource(resource);
        if (getEditorResourceTable() instanceof PlaceholderResourcePane._PlaceholderResourceTable) {
          updateEntityPHComponents();
        }
      }
    }

    @Override
    public void updateEntityPHComponents() {
      super.updateEntityPHComponents();
      eventHandlerPanel.disableEditing();
    }

    /**
     * Body editor for event handlers, bound to the handler's body field.
     */
    public static class BodyPanel extends NdDevJPanel implements DevResourceEditorBase.ResourceEditorPanel {

      private ResourceTextArea textArea;
      
      public BodyPanel(NdAdvisorBuilderContext builderContext) {
        super(builderContext);
        setLayout(new NdBoxLayout(this, javax.swing.BoxLayout.X_AXIS));
        textArea = new ResourceTextArea(getContext(), NdDevEventHandlerResource.BODY_FIELD);
        textArea.installBreakpointBorder();
        add(createScrollPane(textArea));
      }

      @Override
      public void setEditedResource(NdDevResource resource) {
        textArea.setEditedResource(resource);
      }
    }
    
  }

/**
 * Minimal non-expandable pane for one field in one cell of a multi-column table. It holds a single
 * editor field created by the subclass and binds it to every resource set on the pane.
 */
public static abstract class SimplePanelResourcePane extends JPanel implements NdDevEditorResourcePane {
	private final NdDevEditorResourceTable table;
	private final NdDevResourceField field;
	private Component[] paneComponents;
	private NdDevResource resource;
	private boolean readOnly;
	private boolean editing;
	private NdDevEditorField editorField;

/**
 * Called from this class's constructor through getEditorField, before any subclass field
 * initializers run; overrides must rely only on their parameters.
 */
protected abstract NdDevEditorField createEditorField(NdAdvisorBuilderContext context, NdDevResourceField field);
/**
 * Creates the field on the first call and reuses it after that.
 */
public NdDevEditorField getEditorField() {
	if (editorField == null) {
		editorField = createEditorField(table.getBuilderContext5(), field);
	}
	return editorField;
}

/**
 * The same panel is returned for every column index.
 */
public Component getPaneComponent(final int index) {
	return this;
}

public boolean isExpandable() {
	return false;
}

public boolean isExpanded() {
	return false;
}

public NdDevResource getResource() {
	return resource;
}

/**
 * The editor field is bound again even for null; the read-only state and tooltip change only for a
 * non-null resource.
 */
public void setResource(final NdDevResource res) {
	this.resource = res;
	getEditorField().setEditedResource(res);
	
	if (res != null) {
		setReadOnly(res.isReadOnly());
		setToolTipText(res.getEditorToolTipText());
	}

}

public boolean isEditing() {
	return editing;
}

public void setEditing(final boolean flag) {
	this.editing = flag;
}

public boolean isReadOnly() {
	return readOnly;
}

public void setReadOnly(final boolean flag) {
	this.readOnly = flag;
}

/**
 * Made on the first call as a one-element array holding this panel, then reused.
 */
public Component[] getPaneComponents() {
	if (paneComponents == null) {
		paneComponents = new Component[]{getPaneComponent(0)};
	}
	return paneComponents;
}

/**
 * Expansion setters are ignored; isExpandable and isExpanded always return false.
 */
public void setExpandable(final boolean flag) {
	// Ignored
}

public void setExpanded(final boolean flag) {
	// Ignored
}

/**
 * The editor field is built here and placed at the top, so it keeps its preferred height instead
 * of filling the cell.
 */
public SimplePanelResourcePane(final NdDevEditorResourceTable editorTable, final NdDevResourceField res) {
	table = editorTable;
	field = res;
	paneComponents = null;
	setLayout(new BorderLayout());
	add((Component) getEditorField(), BorderLayout.NORTH);
	setBackground(ResourceColors.textBackground);
}

}

/**
 * Expandable pane whose header holds one editor field for a given resource field, created by the
 * subclass. Read-only state comes from the field's lock, not from the resource.
 */
public static abstract class SingleFieldResourcePane extends DefaultResourcePane {
	private NdDevResourceField resourceField;
	private NdDevEditorField editorField;

/**
 * Called from the constructor before subclass fields are assigned; TextFieldResourcePane uses a
 * thread-local to pass its border flag into it.
 */
protected abstract NdDevEditorField createEditorField(NdAdvisorBuilderContext context, NdDevResourceField field, boolean adjacentToSelectionLabel);
protected void addEditorField(final Component ef) {
	addTopComponent(ef);
}
public NdDevResourceField getResourceField() {
	return resourceField;
}

/**
 * Starting to edit is refused while the pane is disabled; stopping always goes through.
 */
public void setEditing(final boolean flag) {
	if (flag && !isEnabled()) {
		return;
	}
	super.setEditing(flag);
}

public NdDevEditorField getField() {
	return editorField;
}

/**
 * adjacentToSelectionLabel also decides whether DefaultResourcePane creates the type label.
 */
public SingleFieldResourcePane(final NdDevEditorResourceTable editorTable, final boolean adjacentToSelectionLabel, final NdDevResourceField res) {
	super(editorTable, adjacentToSelectionLabel);
	resourceField = res;
	editorField = createEditorField(getBuilderContext(), res, adjacentToSelectionLabel);
	addEditorField((Component) editorField);
}

/**
 * The field is bound after the base pane; inside a placeholder table it is then locked for
 * display.
 */
public void setResource(final NdDevResource res) {
	super.setResource(res);
	getField().setEditedResource(res);
	if (getEditorResourceTable() instanceof PlaceholderResourcePane._PlaceholderResourceTable) {
		updateEntityPHComponents();
	}
	}
	
/**
 * Locks the field: text components become non-editable, and every field is disabled and drawn in
 * neutral gray.
 */
public void updateEntityPHComponents(){
	final JComponent editorComp = (JComponent)editorField;
	if (editorComp instanceof JTextComponent) {
		((JTextComponent) editorComp).setEditable(false);
	}
	editorComp.setEnabled(false);
	editorComp.setForeground(ResourceColors.neutralGray);
}

/**
 * A pane without a resource field is never read-only; otherwise the field's lock on the resource
 * decides.
 */
protected boolean isResourceReadOnly(final NdDevResource res) {
	return resourceField != null && resourceField.isLocked(res);
}

/**
 * Single-field panes never expand.
 */
protected void updateExpandable() {
	setExpandable(false);
}

protected NdDevEditorResourceTable[] getEditorResourceTables() {
	return null;
}

/**
 * Label fields show the resource's enabled image; every other field uses the base choice.
 */
protected Image getResourceImage(final NdDevResource res) {
    if(resourceField instanceof NdDevLabelResourceField) {
       return res.getEnabledImage(); 
    }
    else
    	return super.getResourceImage(res);
}

}

/**
 * Single-field pane for text fields: label fields get a label editor, other fields a bordered or
 * borderless text field.
 */
public static class TextFieldResourcePane extends SingleFieldResourcePane {
	private boolean bordered;
	/**
	 * Carries the border flag into createEditorField, which runs inside the superclass constructor
	 * before bordered is assigned. withBorderFlag sets it while the super call's arguments are
	 * evaluated, and the constructor removes it once super returns.
	 */
	private static final ThreadLocal<Boolean> pendingBordered = new ThreadLocal<Boolean>();

/**
 * Sets the current thread's pending flag and returns the field unchanged, so it can be used inline
 * as a super-call argument.
 */
private static NdDevTextResourceField withBorderFlag(final boolean borderFlag, final NdDevTextResourceField f) {
	pendingBordered.set(Boolean.valueOf(borderFlag));
	return f;
}

/**
 * While the superclass constructor runs, bordered is still false, so the pending flag is what
 * chooses TextField over BorderlessTextField.
 */
protected NdDevEditorField createEditorField(final NdAdvisorBuilderContext context, final NdDevResourceField field, final boolean adjacentToSelectionLabel) {
	if (field instanceof NdDevLabelResourceField) {
		return new NdDevEditorLabelField(context, (NdDevTextResourceField)field) {
			// Reuses the Insets passed in, or creates one when null, and sets the left inset to 3
			// pixels next to the selection label and 0 otherwise; the other sides are always 0.
			public Insets getInsets(final Insets insets) {
				Insets i = insets;
				
				if (i == null) {
					i = new Insets(0, 0, 0, 0);
				}
				i.left = adjacentToSelectionLabel ? 3 : 0;
				i.top = 0; 
				i.right = 0;
				i.bottom = 0;
				return i;
			}
			
		};
	}
	else if (bordered || Boolean.TRUE.equals(pendingBordered.get())) {
	    return new TextField(context, (NdDevTextResourceField) field);
	}
	else {
		return new BorderlessTextField(context, (NdDevTextResourceField) field);
	}
}

/**
 * Label fields show the tooltip themselves, with an empty string cleared to null; the pane's own
 * tooltip is set in every case.
 */
public void setToolTipText(final String tooltipText) {
	final NdDevEditorField f = getField();
	
	if (f instanceof NdDevEditorLabelField) {
		if (tooltipText != null && tooltipText.length() > 0) {
			((JComponent) f).setToolTipText(tooltipText);
		}
		else {
			((JComponent) f).setToolTipText(null);
		}
	}
	super.setToolTipText(tooltipText);
}

public TextFieldResourcePane(final NdDevEditorResourceTable editorTable, final boolean adjacentToSelectionLabel, final boolean borderFlag, final NdDevTextResourceField f) {
	super(editorTable, adjacentToSelectionLabel, withBorderFlag(borderFlag, f));
	this.bordered = borderFlag;
	// Removing the value means no later createEditorField call on this thread sees this pane's
	// flag.
	pendingBordered.remove();
}

/**
 * Defaults to a bordered field.
 */
public TextFieldResourcePane(final NdDevEditorResourceTable editorTable, final boolean adjacentToSelectionLabel, final NdDevTextResourceField f) {
	this(editorTable, adjacentToSelectionLabel, true, f);
}

}

/**
 * Shows a reason code's rank, its position among its parent's children, in a field that cannot be
 * edited.
 */
static class ReasonCodeResourcePane extends TextFieldResourcePane {
	/**
	 * Assigned in createEditorField during the superclass constructor; since it has no
	 * initializer, it keeps that value after super returns.
	 */
	private NdDevEditorTextField editorField;
	
protected NdDevEditorField createEditorField(final NdAdvisorBuilderContext context, final NdDevResourceField field, final boolean adjacentToSelectionLabel) {
	// Takes the text field made by TextFieldResourcePane, which is bordered because this pane's
	// constructor passes true, and locks it.
	editorField = (NdDevEditorTextField)super.createEditorField(context, field, adjacentToSelectionLabel);
	editorField.setEditable(false);
	editorField.setEnabled(false);
	return editorField;
}

public void setResource(final NdDevResource res) {
   super.setResource(res);
   // A null field returns at once; otherwise the field is locked again after the bind.
   if (editorField == null) return;
   editorField.setEditable(false);
   editorField.setEnabled(false);
   if (res != null) {
   	final NdDevResource parent = res.getParentResource();
   	if (parent != null) {
   		// Shows the 1-based position of the resource within its parent
   		final int index = parent.indexOf(res) + 1;
   		final Integer iRank = new Integer(index);
   		// The rank text replaces the bound content each time. A reason code that is its parent's
   		// third child gets 2 from indexOf and shows 3. Without a parent the bound content is kept.
   		editorField.setContent(new NdTextContent(iRank.toString()));
   	}
   }
}
	
public ReasonCodeResourcePane(final NdDevEditorResourceTable editorTable) {
	super(editorTable, true, NdDevReasonCodeResource.rankField);
}

}

/**
 * Pane for external methods. The header shows the method's label and an icon; the content lists
 * the method's code templates in condition, action and expression tables. The pane is expandable
 * only when one of those tables has rows.
 */
static class ExternalMethodResourcePane extends DefaultResourcePane {
	ExternalMethodSignatureField signatureField;
	NdDevEditorResourceTable conditionTable;
	NdDevEditorResourceTable actionTable;
	NdDevEditorResourceTable expressionTable;
	BusinessTermSource templateSource;

/**
 * Starting to edit is refused while the pane is disabled.
 */
public void setEditing(final boolean flag) {
	if (flag && !isEnabled()) {
		return;
	}
	super.setEditing(flag);
}

public void setResource(final NdDevResource res) {
	super.setResource(res);
	// resource2 must be set before the tables get the storage container, because their
	// isResourceIncluded reads it to filter rows.
	resource2 = res;

	if (res != null) {
		getBuilderContext().getResourceLoader();
		// The tables are given the method's storage container, and each keeps only this method's
		// templates of its own kind.
		final NdDevResource target = res.getStorageContainer();
		conditionTable.setEditedResource(target);
		actionTable.setEditedResource(target);
		expressionTable.setEditedResource(target);
		
		signatureField.setEditedResource(res);
		signatureField.updateBusinessTermImageLabel(res);
		updateExpandable();
	}
}
NdDevResource resource2;
/**
 * Expandable when any of the three tables has at least one row; a null table counts as empty.
 */
protected void updateExpandable() {
	if ((conditionTable != null && conditionTable.getRowCount2() > 0)||
		(actionTable != null && actionTable.getRowCount2() > 0)||
		(expressionTable != null && expressionTable.getRowCount2() > 0)) {
		setExpandable(true);
	}
	else
		setExpandable(false);
}

/**
 * updateExpandable runs at the end of the constructor, before any resource has been set.
 */
public ExternalMethodResourcePane(final NdDevEditorResourceTable editorTable) {
	super(editorTable);
	
	JPanel p = new JPanel(new BorderLayout());
	
	signatureField = new ExternalMethodSignatureField(getBuilderContext());
	addTopComponent(signatureField);
	conditionTable = new _BusinessTermTemplateTable(getBuilderContext(), "condition");
	p.add(conditionTable.createPanel(), BorderLayout.NORTH);

	actionTable = new _BusinessTermTemplateTable(getBuilderContext(), "action");
	p.add(actionTable.createPanel(), BorderLayout.CENTER);

	expressionTable = new _BusinessTermTemplateTable(getBuilderContext(), "expression");
	p.add(expressionTable.createPanel(), BorderLayout.SOUTH);
	setContentComponent(p);
	updateExpandable();
}
	/**
	 * Table limited to one template kind: condition, action or expression.
	 */
	public class _BusinessTermTemplateTable extends BusinessTermTemplateTable {
		String category = "";

	_BusinessTermTemplateTable(final NdAdvisorBuilderContext context, final String category) {
		super(context);	
		this.category = category;
	}
	@Override
	protected boolean isResourceIncluded(final NdDevResource res) {
		// A row is included only when its resource equals one of the method's code templates from
		// the resource loader and that template's kind equals this table's category. For example,
		// an action template appears in the action table only.
		if (res != null && ExternalMethodResourcePane.this.resource2 != null) {
			final NdDevCodeTemplateResource[] nrList = getBuilderContext5().getResourceLoader().getCodeTemplates(ExternalMethodResourcePane.this.resource2);
			
			if (nrList != null && nrList.length > 0) {
				for (int i = 0; i < nrList.length; ++i) {
					if (res.equals(nrList[i])) {
						if (nrList[i].getTemplateKind().equals(category)) {
							return true;
						}
					}
				}
			}	
		}
		return false;
	}
	}

/**
 * Order is condition, action, expression; the signature field reads the first entry.
 */
protected NdDevEditorResourceTable[] getTemplateTables() {
	return new NdDevEditorResourceTable[] {conditionTable, actionTable, expressionTable };
}

/**
 * Disabled text field showing the method's label, with a type icon label on its right.
 */
public class ExternalMethodSignatureField extends NdDevJPanel {
	private NdDevEditorTextField textField;
	private JLabel typeLabel;
	
	ExternalMethodSignatureField(NdAdvisorBuilderContext context) {
		super(context);
		
		textField = new NdDevEditorTextField(context);
		textField.setEditable(false);
		textField.setEnabled(false);
		
		typeLabel = new JLabel("");
		
		setLayout(new BorderLayout());
		add(textField, BorderLayout.CENTER);
		add(typeLabel, BorderLayout.EAST);
	}

	/**
	 * Casts to NdDevExternalMethodResource; a null resource gives content built from a null
	 * string.
	 */
	public void setEditedResource(NdDevResource res) {
		final NdDevExternalMethodResource rule = (NdDevExternalMethodResource) res;
		String s = null;
		if (rule != null) {
			s = rule.getLabel();
		}
        textField.setContent(new NdTextContent(s));
		
		// If the first table's current pane sits directly in an ExternalMethodResourcePane, that
		// pane's expandable state is refreshed.
		NdDevEditorResourceTable[] tables = ExternalMethodResourcePane.this.getTemplateTables();
		if (tables != null) {
			DefaultResourcePane pane = (DefaultResourcePane) tables[0].getCurrentPane();
			if (pane != null && pane.getParent() instanceof ExternalMethodResourcePane) {
				((ExternalMethodResourcePane)pane.getParent()).updateExpandable();
			}
		}
		updateBusinessTermImageLabel(res);
	}
	
	public void dispose() {
		textField.dispose();
	}
	
    /**
     * Only for a resource whose parent is a class resource: the old icon label is removed and
     * replaced by a new one with the resource's icon, or an empty label when there is none. Other
     * resources keep the current label.
     */
    public void updateBusinessTermImageLabel(NdDevResource resource){
	    if (resource.getParentResource() instanceof NdDevClassResource) {
		    Icon icon = NdDevEditorResourcePaneFactory.getResourceIcon(resource);
    		remove(typeLabel);
	    	if (icon != null) {
		    	typeLabel = new JLabel(icon);
    		}
		    else {
		    	typeLabel = new JLabel("");
		    }
		    add(typeLabel, BorderLayout.EAST);
	    }
    }
}	

}

/**
 * Read-only listing of code templates: rows are limited to code template resources and no new-item
 * classes are offered. The base isResourceIncluded excludes everything, so rows appear only
 * through a subclass override.
 */
public static class BusinessTermTemplateTable extends NdDevEditorResourceTable {
	
	BusinessTermTemplateTable(final NdAdvisorBuilderContext context) {
		super(context);	
	}
	
	public Class[] _resourceClasses =
	new Class[] { NdDevCodeTemplateResource.class };
	
	public Class[] getAllowedResourceClasses() {
		return _resourceClasses;
	}

	protected boolean isResourceIncluded(final NdDevResource res) {
		return false;
	}

	@Override
	public Class[] getNewItemResourceClasses() {
		return new Class[]{};
	}
}
	
/**
 * Typed pane for property resources, listing the term's code templates by kind in the same way as
 * ExternalMethodResourcePane.
 */
static class BusinessTermResourcePane extends TypedResourcePane {
	NdDevEditorResourceTable actionTable;
	NdDevEditorResourceTable expressionTable;
	NdDevEditorResourceTable conditionTable;
	JLabel typeLabel = new JLabel("");
	NdDevResource resource;

public void setEditing(final boolean flag) {
	if (flag && !isEnabled()) {
		return;
	}
	super.setEditing(flag);
}

/**
 * After the name is bound, an editable name gets the normal text colour.
 */
public void setResource(final NdDevResource res) {
	super.setResource(res);
	if (!getNameField().isReadOnly()) {
		getNameField().setForeground(ResourceColors.textForeground);
	}
	// The resource is stored before the tables are bound, because their filter reads it.
	resource = res;
	if (res != null) {
		getBuilderContext().getResourceLoader();
		final NdDevResource target = res.getStorageContainer();
		conditionTable.setEditedResource(target);
		actionTable.setEditedResource(target);
		expressionTable.setEditedResource(target);
		updateTypeIcon(res);
		updateExpandable();
	}
}

protected void updateExpandable() {
	if ((conditionTable != null && conditionTable.getRowCount2() > 0)||
		(actionTable != null && actionTable.getRowCount2() > 0)||
		(expressionTable != null && expressionTable.getRowCount2() > 0)) {
		setExpandable(true);
	}
	else
		setExpandable(false);
}

/**
 * Only for a resource whose parent is a class resource: the old type icon label is removed from
 * the type row, and a new one with the resource's icon, or an empty one, is appended.
 */
public void updateTypeIcon(NdDevResource resource){
	if (resource.getParentResource() instanceof NdDevClassResource) {
	Icon icon = NdDevEditorResourcePaneFactory.getResourceIcon(resource);
	getTypePanel().remove(typeLabel);
	if (icon != null) {
		typeLabel = new JLabel(icon);
	}
	else {
		typeLabel = new JLabel("");
	}
	getTypePanel().add(typeLabel);}
}

protected NdDevEditorResourceTable[] getTemplateTables() {
	return new NdDevEditorResourceTable[] {conditionTable, actionTable, expressionTable };
}

public BusinessTermResourcePane(final NdDevEditorResourceTable editorTable) {
	super(editorTable);
	JPanel p = new JPanel(new BorderLayout());
	conditionTable = new _BusinessTermTemplateTable(getBuilderContext(), "condition");
	p.add(conditionTable.createPanel(), BorderLayout.NORTH);

	actionTable = new _BusinessTermTemplateTable(getBuilderContext(), "action");
	p.add(actionTable.createPanel(), BorderLayout.CENTER);

	expressionTable = new _BusinessTermTemplateTable(getBuilderContext(), "expression");
	p.add(expressionTable.createPanel(), BorderLayout.SOUTH);
	setContentComponent(p);
	updateExpandable();
}
	public class _BusinessTermTemplateTable extends BusinessTermTemplateTable {
		String category = "";

	_BusinessTermTemplateTable(final NdAdvisorBuilderContext context, final String category) {
		super(context);	
		this.category = category;
	}
	@Override
	protected boolean isResourceIncluded(final NdDevResource res) {
		// Same filter as in ExternalMethodResourcePane, keyed on this pane's stored resource.
		if (res != null && BusinessTermResourcePane.this.resource != null) {
			final NdDevCodeTemplateResource[] nrList = getBuilderContext5().getResourceLoader().getCodeTemplates(BusinessTermResourcePane.this.resource);
			
			if (nrList != null && nrList.length > 0) {
				for (int i = 0; i < nrList.length; ++i) {
					if (res.equals(nrList[i])) {
						if (nrList[i].getTemplateKind().equals(category)) {
							return true;
						}
					}
				}
			}	
		}
		return false;
	}
	}

}
	/**
	 * Table of sub-project and project-folder references. It offers a new-reference command,
	 * blocks pastes that would duplicate content and moves of references without a target, and
	 * reacts to resource events by refreshing rows or attaching a target that has appeared.
	 */
	public static class ProjectReferencesBaseTable extends NdDevEditorResourceTable
	{
		private Vector columnInfos = new Vector();
		/**
		 * Created the first time new-item commands are requested, then reused.
		 */
		private NdDevNewResourceCommand newProjectReferenceCommand = null;
		
		public ProjectReferencesBaseTable(NdAdvisorBuilderContext builderContext)
		{
			super(builderContext);
		}

		/** @return The referenced resources */
		protected NdDevResource[] getResourcesFromContainer(NdDevResource container) 
		{
			return container.getLoadedResources();
		}
		
		/**
		 * Returns two commands. The first is the new-reference command, enabled only while an
		 * edited resource exists and is not read-only; the second is the command manager's
		 * alternate command.
		 */
		public CommandItem[] getNewItemResourceCommands()
		{
			CommandItem[] commands = new CommandItem[2];
			
			if (newProjectReferenceCommand == null) {
				NdDevProjectResourceInfo projectReferenceResourceInfo = (NdDevProjectResourceInfo)getBuilderContext().getResources().createResourceInfo(NdDevProjectResource.class);
				newProjectReferenceCommand = new NdDevProjectResourceInfo.NewProjectReferenceCommand(getBuilderContext(), projectReferenceResourceInfo);
				newProjectReferenceCommand.setTable(this);
			}
			
			newProjectReferenceCommand.setEnabled(getEditedResource2() != null && !getEditedResource2().isReadOnly());
			commands[0] = newProjectReferenceCommand;
			commands[1] = getBuilderContext().getCommandManager().getCommandManager2().getAlternateCommand();
			return commands;
		}
		
		public void removeItem(final NdItem item)
		{
			// The selection is reset before the reference is detached from its parent. A reference
			// with a target unregisters that target as listener and fires a resource event; one
			// without a target fires a removal notice.
			resetSelection();
			NdDevResource referenceResource = (NdDevResource) item;
			referenceResource.getParentResource().removeResource(referenceResource);
			NdDevResource referencedResource = ((NdDevReferenceResource) referenceResource).getTarget();
			if(referencedResource != null) {
				referencedResource.unregisterAsListener();
				getBuilderContext().getResourceEvents().fireResourceEvent(this, referenceResource);
			}
			else {
				getBuilderContext().getResourceChangeHandler().fireResourceRemoved(null, referenceResource, true);
			}
		}

		/**
		 * Directories are compared by identity against every directory of the project.
		 */
		private boolean containsDirectory(NdPromProject project, NdPromDirectory subDirectory) throws NdRomException
		{
			NdPromDirectory[] subDirectoriesInProject = project.getAllDirectories();
			for (int i = 0; i < subDirectoriesInProject.length; i++) {
				if (subDirectoriesInProject[i] == subDirectory) {
					return true;
				}
			}

			return false;
		}

		/**
		 * If the project has invalid sub-projects, the list carried by the exception is used, so
		 * the check still runs over the sub-projects found. Comparison is by identity.
		 */
		private boolean containsSubProject(NdPromProject rootProject, NdPromProject subProject) throws NdRomException
		{
			NdPromProject[] subProjectsInProject = new NdPromProject[0];
			try {
				subProjectsInProject = NdPromProjectUtil.getAllSubProjects(rootProject);
			}
			catch (NdPromProjectInvalidSubProjectException e) {
				subProjectsInProject = e.getSubProjects();
			}

			for (int i = 0; i < subProjectsInProject.length; i++) {
				if (subProjectsInProject[i] == subProject) {
					return true;
				}
			}
			return false;
		}

		/**
		 * A paste goes through only when the superclass allows it and the reference would not
		 * repeat a directory or sub-project the open project already contains; other items are
		 * allowed. Any repository exception refuses the paste.
		 */
		public boolean canPasteItem(NdItem item, int row)
		{
			if (super.canPasteItem(item, row)) {
		   		try {
			   		NdPromProject promProject = getBuilderContext().getProjectManager().getProjectResource().getPromProject();
			   		if (item instanceof NdDevProjectFolderReferenceResource) {
						return !containsDirectory(promProject, ((NdDevProjectFolderReferenceResource) item).getFolderResource().getDirectory_());
			   		}
			   		else if (item instanceof NdDevSubProjectReferenceResource) {
						return !containsSubProject(promProject, ((NdDevSubProjectReferenceResource) item).getSubProjectResource().getPromProject());
					}
					else {
						return true;
					}
				}
				catch (NdRomException e) {
					return false;
				}
			}
			return false;
		}
		
		/**
		 * A reference whose target is null cannot be moved.
		 */
		public boolean canMoveItem(NdItem item, int sourceIndex, int targetIndex)
		{
			if(item instanceof NdDevReferenceResource && ((NdDevReferenceResource)item).getTarget() == null) {
				return false;
			}
			return super.canMoveItem(item, sourceIndex, targetIndex);
		}
		
		/** Determines which types of resources are allowed by this table. */
		public Class[] getAllowedResourceClasses()
		{
			return new Class[] {
				NdDevSubProjectReferenceResource.class,
				NdDevProjectFolderReferenceResource.class,
			};
		}
		
		/** Sets the column info. */
		public void setColumnInfo(ColumnInfo columnInfo[])
		{
			// Replaces the stored column infos with the given ones, in the same order.
			columnInfos.removeAllElements();
			for (int i = 0; i < columnInfo.length; i++) {
				columnInfos.insertElementAt(columnInfo[i], i);
			}

		}
		/** Return a copy of the column info. */
		public ColumnInfo[] getColumnInfo(boolean reload)
		{
			// The stored infos are rebuilt when empty or when reload is true, from the management
			// property keys folderViewColumnCount and folderViewColumn. A failure is shown through
			// the query manager, and whatever was collected by then is returned. Each call returns
			// a new array.
			if ((columnInfos.size() == 0) || (reload )) {
				try {
					columnInfos.removeAllElements();

					// The column count and column names are obtained from
					// the manager properties.
					NdDevEditorMultiColumnResourceTable.ColumnDescriptor columnDescriptors[] =
							getBuilderContext().getManagementProperties().getColumnDescriptors("folderViewColumnCount", "folderViewColumn");

					for (int i = 0; i < columnDescriptors.length; i++) {

						ColumnInfo info = new ColumnInfo(columnDescriptors[i].getTitle(), "");

						this.columnInfos.addElement(info);
					}
				} catch (Exception e) {
					getBuilderContext().getQueryManager().showException(e);
				}
			}

			ColumnInfo[] info = new ColumnInfo[columnInfos.size()];
			columnInfos.copyInto(info);
			return info;
		}
		
		/**
		 * Returns the first row that is a reference whose location equals the given one, or null.
		 */
		private NdDevReferenceResource findReferenceForLocation(NdLocation location)
		{
			NdDevResource[] resources = copyResources();
			for(int i = 0; i < resources.length; ++i) {
				if(!(resources[i] instanceof NdDevReferenceResource)) continue;
				NdDevReferenceResource referenceResource = (NdDevReferenceResource)resources[i];
				if(location.equals(referenceResource.getLocation())) {
					return referenceResource;
				}
			}
			return null;
		}
		
		/**
		 * Handles only events whose resource is a repository folder or a project reference; others
		 * go straight to the superclass. An event of type 1 for a resource already in its
		 * container returns early and skips the superclass handling too.
		 */
		public void onNdDevResourceEvent(ResourceEvent e)
		{
			NdDevResource addedRemovedResource = e.getResource();
			
			boolean isFolderOrProjectResource = addedRemovedResource instanceof NdDevRepositoryFolderResource ||
					getBuilderContext().getProjectManager().isProjectReference(addedRemovedResource);
			if(isFolderOrProjectResource) {
				NdDevReferenceResource referenceResource = findReferenceForResource(addedRemovedResource);
				// Type 1: the rows are refreshed when a reference targets the resource and the
				// resource is not in its container.
				if (e.getEventType() == 1) {
					// nothing to do if the resource is contained in the current resource
					if (isResourceInContainer(addedRemovedResource)) {
						return;
					}
					else {
						if (referenceResource != null) {
							setEditedResource(getEditedResource2()); // refreshes the table
						}
					}
				} else if (e.getEventType() == 2) {
					// Type 2: a current pane showing this resource is bound again, and the rows
					// are refreshed when the event came from a source other than this table.
					if (referenceResource != null) {
						if (getCurrentPane() != null && getCurrentPane().getResource() == addedRemovedResource) {
							getCurrentPane().setResource(addedRemovedResource);
						} if (e.getSource() != this) {
							setEditedResource(getEditedResource2()); // refreshes the table
						}
					}
				} else if (e.getEventType() == 0) {
					// Type 0: a reference at the resource's storage location that has no target is
					// connected to the repository entry at that location.
					NdLocation changedResourceManagedLocation = addedRemovedResource.getStorageContainerAbsoluteLocation();
					if(changedResourceManagedLocation != null) {
						NdDevReferenceResource changedResourceReference = findReferenceForLocation(changedResourceManagedLocation);
						// if there is a ref but no target, and this location exists, then change target
						if(changedResourceReference != null && changedResourceReference.getTarget() == null) {
							NdDevProjectResource project = getBuilderContext().getProjectManager().getProjectResource();
							if(project != null) {
								NdPromProject promProject = project.getPromProject();
								NdPromEntry entry = null;
								try {
									// A repository exception leaves entry null, so no target is
									// attached.
									entry = promProject.lookupEntryByAbsoluteLocation(changedResourceManagedLocation);
								}
								catch(NdRomException ex) {
									// ignored: entry stays null
								}
								if (entry != null) {
									NdDevResourceManager resourceManager = getBuilderContext().getResources();
									NdDevResource resourceToSetAsTarget = null;
									// A directory entry becomes a project folder resource and a
									// project entry becomes a sub-project resource.
									if(entry instanceof NdPromDirectory) {
										resourceToSetAsTarget = new NdDevProjectFolderResource(resourceManager, (NdPromDirectory)entry);
									}
									else if(entry instanceof NdPromProject) {
										resourceToSetAsTarget = new NdDevSubProjectResource(resourceManager, (NdPromProject)entry);
									}
									
									// The new target is added to the project, set on the reference
									// and shown in the explorer; then the rows are refreshed and a
									// change event is fired for the reference.
									project.addResource(resourceToSetAsTarget);
									changedResourceReference.setTarget(resourceToSetAsTarget);
									getBuilderContext().getMainFrame().getExplorer().showResource(resourceToSetAsTarget);
									setEditedResource(getEditedResource2()); // refreshes the table
									getBuilderContext().getResourceChangeHandler().fireResourceChanged(e.getEffectiveSource(), changedResourceReference, false);
								}
							}
						}
					}
				}
			}
			super.onNdDevResourceEvent(e);
		}
		
		/**
		 * Matches by the absolute location of each reference's target, skipping references without
		 * a target. The first match wins; null when there is none.
		 */
		private NdDevReferenceResource findReferenceForResource(NdDevResource resource)
		{
			NdDevReferenceResource referenceResource = null;
			NdDevResource[] resources = copyResources();
			for(int i = 0; i < resources.length; ++i) {
				if(resources[i] instanceof NdDevReferenceResource &&
						((NdDevReferenceResource)resources[i]).getTarget() != null &&
						((NdDevReferenceResource)resources[i]).getTarget().getAbsoluteLocation().equals(resource.getAbsoluteLocation())) {
					referenceResource = (NdDevReferenceResource)resources[i];
					break;
				}
			}
			return referenceResource;
		}
		
		/**
		 * True when the resource's parent finds a child with the resource's id.
		 */
		private boolean isResourceInContainer(NdDevResource resource) 
		{
			return resource.getParentResource().getResourceById(resource.getId()) != null;
		}
	}
	
	/**
	 * Table holding the filter location reference of a project.
	 */
	public static class FilterLocationsTable extends NdDevEditorResourceTable
	{
		/**
		 * Table for a project's filter location reference. Its add command is built once in the
		 * constructor; pasting is always refused.
		 */
		private NdDevNewResourceCommand addFilterCommand = null;

		public FilterLocationsTable(NdAdvisorBuilderContext builderContext)
		{
			super(builderContext);
			
			NdDevProjectResourceInfo filterReferenceResourceInfo = (NdDevProjectResourceInfo)getBuilderContext().getResources().createResourceInfo(NdDevProjectResource.class);
			addFilterCommand = new NdDevProjectResourceInfo.AddFilterLocationCommand(getBuilderContext(), filterReferenceResourceInfo);
			addFilterCommand.setTable(this);		
		}
		
		/** @return The referenced resources */
		protected NdDevResource[] getResourcesFromContainer(NdDevResource container) 
		{
			return container.getLoadedResources();
		}
		
		public CommandItem[] getNewItemResourceCommands()
		{
			CommandItem[] commands = new CommandItem[1];
			// Enabled only when a resource is edited, it is not read-only, and the project manager
			// allows filters.
			addFilterCommand.setEnabled(getEditedResource2() != null && !getEditedResource2().isReadOnly() && canAddFilter());
			commands[0] = addFilterCommand;
			return commands;
		}
		
		/**
		 * The project's filter location is cleared first; if that fails, the error is shown and
		 * the reference stays in the table.
		 */
		public void removeItem(final NdItem item)
		{
			resetSelection();
			NdDevResource referenceResource = (NdDevResource) item;
			try {
				referenceResource.getProject().getPromProject().setFilterLocation(null);
			}
			catch(NdRomException ex) {
				getBuilderContext().getQueryManager().showException(ex);
				return;
			}
			referenceResource.getParentResource().removeResource(referenceResource);
			NdDevResource referencedResource = ((NdDevReferenceResource) referenceResource).getTarget();
			if(referencedResource != null) {
				referencedResource.unregisterAsListener();
				getBuilderContext().getResourceEvents().fireResourceEvent(this, referenceResource);
			}
			else {
				getBuilderContext().getResourceChangeHandler().fireResourceRemoved(null, referenceResource, true);
			}
		}
		
		public boolean canPasteItem(NdItem item, int row)
		{
			return false;
		}

		/**
		 * Only cell change events of type 1 or -1 recompute the add command's state, and only when
		 * a model is set.
		 */
		public void tableChanged(TableModelEvent e)
		{
			super.tableChanged(e);
			
			CellChangeEvent cellChangeEvent = null;
			if (e instanceof CellChangeEvent) {
				cellChangeEvent = (CellChangeEvent) e;
			}

			if (cellChangeEvent == null) return;

			if (getModel() != null) {
				if (cellChangeEvent.getType() == 1) {
					updateAddFilterEnabled();
				}
				else if (cellChangeEvent.getType() == -1) {
					updateAddFilterEnabled();
				}
			}
		}
		
		/**
		 * Type 2 events for the edited resource, or any type 2 event while none is edited,
		 * recompute the add command's state before the superclass handles the event.
		 */
		public void onNdDevResourceEvent(ResourceEvent e)
		{
			NdDevResource editedResource = getEditedResource2();
			if (e.getEventType() == 2) {
				if(editedResource == null || e.getResource() == getEditedResource2()) {
					updateAddFilterEnabled();
				}
			}
			super.onNdDevResourceEvent(e);
		}
		
		private void updateAddFilterEnabled()
		{
			// Uses canAddFilter alone, without the read-only check made in
			// getNewItemResourceCommands.
			addFilterCommand.setEnabled(canAddFilter());
		}

		/**
		 * Every new edited resource recomputes the add command's state.
		 */
		public void setEditedResource(NdDevResource editedResource)
		{
			super.setEditedResource(editedResource);
			updateAddFilterEnabled();
		}
		
		private boolean canAddFilter()
		{
			return getBuilderContext().getResources().getCommandManager2().getProjectManager2().isFilterAllowed();
		}
		
		/** Determines which types of resources are allowed by this table. */
		public Class[] getAllowedResourceClasses()
		{
			return new Class[] {
				NdDevFilterReferenceResource.class,
			};
		}
	}

	/**
	 * Pane showing a code template's content in a scrollable text area in the header; the area's
	 * feature switches are set once in the constructor.
	 */
	static public class BusinessTermTemplateResourcePane extends DefaultResourcePane
	{
		private ResourceTextArea propertyModel;
		
		public BusinessTermTemplateResourcePane(NdDevEditorResourceTable table)
		{
			super(table);
			propertyModel = new ResourceTextArea(getBuilderContext(), NdDevCodeTemplateResource.TEMPLATE_CONTENT_FIELD);
			propertyModel.setFeature(13, true);
			propertyModel.setFeature(8, true);
			propertyModel.setFeature(9, true);
			propertyModel.setFeature(10, false);
			propertyModel.setFeature(2, false);
			propertyModel.setFeature(14, false);
			propertyModel.setFeature(3, true);
			propertyModel.setFeature(1, true);
			propertyModel.setFeature(7, false);
			propertyModel.setFeature(12, false);
			propertyModel.setFeature(4, false);
			propertyModel.setFeature(5, false);
			propertyModel.setFeature(6, false);
			
			// A one-column grid lets the scroll pane fill the header cell's width.
			JPanel editorPanel = new JPanel(new GridLayout(0, 1, 10, 0));
			JScrollPane scrollPane = createScrollPane(propertyModel);
			editorPanel.add(scrollPane);
			addTopComponent(editorPanel);
		}
		public void setResource(NdDevResource resource)
		{
			super.setResource(resource);
			propertyModel.setEditedResource(resource);
		}
	}

	/**
	 * The resource must be a BusinessTermResource or the cast throws; the icon comes from the
	 * resource loader of the resource's own builder context.
	 */
	public static Icon getResourceIcon(NdDevResource resource)
	{
		return resource.getResourceManager().getBuilderContext().getResourceLoader().getIcon((BusinessTermResource)resource, false);
	}

	/**
	 * Pane for a template argument value: the argument's name in a name field with disabled-text
	 * styling in the label panel, and the value in its own header grid cell.
	 */
	public class TemplateArgumentValueResourcePane extends DefaultResourcePane implements ResourceEventListener
	{
		private NdDevEditorTextField nameField;
		private NdDevEditorTextField valueField;
		
		TemplateArgumentValueResourcePane(NdDevEditorResourceTable table)
		{
			super(table);
			nameField = new NameField(getBuilderContext());
			nameField.setDisabledTextColor(ResourceColors.disabledText);
			nameField.setEnabledIgnoringFlags(false, true);
			addTopComponent(nameField);
			
			valueField = new TextField(getBuilderContext(), NdDevTemplateArgumentValueResource.VALUE_FIELD);
			valueField.setFeature(7, false);
			valueField.setFeature(12, false);
			addTopComponentInGrid(valueField);
		}
		
		
		public void setResource(NdDevResource resource)
		{
			super.setResource(resource);
			nameField.setEditedResource(resource);
			valueField.setEditedResource(resource);
		}
		
		/**
		 * Listens for resource events only while displayed.
		 */
		public void addNotify()
		{
			super.addNotify();
			getBuilderContext().getResourceEvents().addListener(this);
		}
		
		public void removeNotify()
		{
			getBuilderContext().getResourceEvents().removeListener(this);
			super.removeNotify();
		}
		
		public void onNdDevResourceEvent(ResourceEvent e)
		{
			NdDevResource thisResource = getResource();
			if(thisResource != null && e.getResource() == thisResource && e.getEventType() == 2) {
			}
		}		
	}

	/**
	 * Pane for cell groups of decision tables and score models. The header shows a name, an
	 * optional checkbox and an orientation combo depending on the group's kind; the content lists
	 * the group's template references.
	 */
	static class CellGroupResourcePane extends DefaultResourcePane
	{

		/**
		 * Static prompt item shared by every cell template combo and shown before a template is
		 * chosen.
		 */
		static final IconItem selectTemplateItem = new IconItem("<" + NdStrings.get("SelectTemplate") + "...>");

		/**
		 * Table that lists only template references, offers no new items, and shows each reference
		 * in a _CellTemplateReferencePane.
		 */
		private class CellTemplateReferenceTable extends NdDevEditorResourceTable
		{
			CellTemplateReferenceTable(NdAdvisorBuilderContext context)
			{
				super(context);
			}

			public Class[] getAllowedResourceClasses()
			{
				return new Class[] { NdDevTemplateReferenceResource.class };
			}

			public CommandItem[] getNewItemResourceCommands()
			{
				return new CommandItem[0];
			}

			/**
			 * Other resource kinds get no pane.
			 */
			@Override
			public NdDevEditorResourcePane createPane(NdDevResource resource)
			{
				if (resource instanceof NdDevTemplateReferenceResource)
				{
					return new _CellTemplateReferencePane(this);
				}

				return null;
			}

		}

		/**
		 * Pane for one template reference: a combo of code templates from the selected project and
		 * a jump button.
		 */
		public class _CellTemplateReferencePane extends DefaultResourcePane
		{

			private NdDevEditorInnovatorTemplateComboBox cellTemplateComboBox;
			private NdDevEditorComboBoxNavigationButton jumpButton;

			public _CellTemplateReferencePane(NdDevEditorResourceTable table)
			{
				super(table);

				Class[] cs = new Class[] {
					NdDevCodeTemplateResource.class
				};

				// No none item, no built-in templates, and only the selected project; the cell
				// group pane is passed to the combo.
				cellTemplateComboBox = new NdDevEditorInnovatorTemplateComboBox(getBuilderContext(), cs, null, CellGroupResourcePane.this)
				{
					protected boolean hasSelectNoneItem()
					{
						return false;
					}

					protected boolean hasBuiltinTemplateItems()
					{
						return false;
					}

					protected boolean hasSelectedProjectOnly()
					{
						return true;
					}
					
					// Walks up from the resource to the first ancestor that is a decision-table
					// template with dependent cells and registers a template listener on it. Name
					// listeners then go on the root of the last resource visited; with no such
					// ancestor the walk ends at the topmost resource. A null resource uses the
					// default registration.
					protected void registerNameListeners(NdDevResource resource)
					{
						if (resource == null) {
							super.registerNameListeners(resource);
							return;
						}
						
						//
						// check it is a dependent template
						//
						
						NdDevResource p = resource.getParentResource();
						NdDevResource c = resource;
						
						while (p != null) {
							if (p instanceof NdIDevDecTableTemplateResource) {
								if (((NdIDevDecTableTemplateResource)p).isDependentCells())
								{
									this.registerTemplateListener((NdIDevDecTableTemplateResource)p);
									break;
								}
							}
							c = p;
							p = p.getParentResource();
						}
						
						super.registerNameListeners(c.getRootResource());
						
					}

					protected void addExtraItems( ComboItemArray items )
					{
					}

					// Shows the shared select-template prompt until a template is chosen.
					protected Object getInitialValue()
					{
						return CellGroupResourcePane.selectTemplateItem;
					}

					protected void addBrowseItem( ComboItemArray items )
					{
						super.addBrowseItem( items );
					}

					protected Class[] getResourceClasses()
					{
						return new Class[]{ NdDevCodeTemplateResource.class };
					}

					protected boolean isExcludedResource( NdDevResource resource )
					{
						return super.isExcludedResource( resource );
					}
					
				};
				
				cellTemplateComboBox.setResourceField(NdDevTemplateReferenceResource.REFERENCE_FIELD);

				// The jump button's automatic enabling is switched off and it starts disabled.
				jumpButton = new NdDevEditorComboBoxNavigationButton(getBuilderContext(), cellTemplateComboBox);
				jumpButton.setAutoEnabled(false);
				jumpButton.setEnabled(false);
				jumpButton.setToolTipText(NdStrings.get("CellTemplatePaneJumpButtonTooltip"));

				JPanel panel = new JPanel(new BorderLayout(3, 0));
				panel.add(jumpButton, BorderLayout.EAST);
				panel.add(cellTemplateComboBox, BorderLayout.CENTER);

				addTopComponent(Box.createHorizontalStrut(3));
				addTopComponent(panel);
			}

			public void setResource(NdDevResource resource)
			{
				super.setResource(resource);

				cellTemplateComboBox.setEditedResource(resource);
			}
		}

		private JLabel cellGroupLabel;
		private Component labelSpacer;
		private NdDevEditorTextField cellGroupNameField;
		private Component nameSpacer;
		private NdDevEditorCheckBox optionalCheckBox;
		private Component optionalSpacer;
		private NdDevEditorComboBox orientationComboBox;
		private Component orientationSpacer;
		private JLabel orientationLabel;
		private CellTemplateReferenceTable templateReferenceTable;

		/**
		 * Header components are added in a set order, which setResource restores after removing
		 * them.
		 */
		public CellGroupResourcePane(NdDevEditorResourceTable table)
		{
			super(table);

			addTopComponent(Box.createHorizontalStrut(3));
			cellGroupLabel = new JLabel(NdStrings.get("CellGroupLabel"));
			addTopComponent(cellGroupLabel);
			labelSpacer = Box.createHorizontalStrut(3);
			addTopComponent(labelSpacer);
			cellGroupNameField = new LocalizedTextField(getBuilderContext(), NdDevDecisionGroupResource.NAME_FIELD);
			addTopComponent(cellGroupNameField);
			nameSpacer = Box.createHorizontalStrut(3);
			addTopComponent(nameSpacer);
			optionalCheckBox = new NdDevEditorCheckBox(getBuilderContext());
			optionalCheckBox.setResourceField(NdDevDecisionGroupResource.OPTIONAL_FIELD);
			optionalCheckBox.setLabel(NdStrings.get("CellGroupOptional"));
			optionalCheckBox.setBackground(ResourceColors.textBackground);
			optionalSpacer = Box.createHorizontalStrut(10);
			addTopComponent(optionalCheckBox);
			addTopComponent(optionalSpacer);

			orientationComboBox = new NdDevEditorComboBox(getBuilderContext())
			{
				public ComboItemArray getComboItemArray()
				{
					ComboItemArray d = new ComboItemArray(2);
					d.add(new DisplayItem(NdDevConditionCellGroupResource.HORIZONTAL_VALUE_FALSE));
					d.add(new DisplayItem(NdDevConditionCellGroupResource.HORIZONTAL_VALUE_TRUE));
					return d;
				}
			};

			orientationComboBox.setResourceField(NdDevConditionCellGroupResource.FIELD_HORIZONTAL);
			orientationComboBox.setEditable(false);

			orientationLabel = new JLabel(NdStrings.get("ConditionCellGroupOrientationLabel"));
			orientationSpacer = Box.createHorizontalStrut(3);

			// The orientation combo is given a width of 85 pixels for both its minimum and
			// preferred size, keeping the height the combo computes.
			orientationComboBox.setMinWidthLimited(false);
			Dimension minimumSize = orientationComboBox.getMinimumSize();
			orientationComboBox.setMinimumSize(new Dimension(85, minimumSize.height));
			Dimension preferredSize = orientationComboBox.getPreferredSize();
			orientationComboBox.setPreferredSize(new Dimension(85, preferredSize.height));

			addTopComponent(orientationLabel);
			addTopComponent(orientationSpacer);
			addTopComponent(orientationComboBox);

			JPanel panel = new JPanel();
			panel.setLayout(new NdBoxLayout(panel, BoxLayout.Y_AXIS));

			templateReferenceTable = new CellTemplateReferenceTable(getBuilderContext());
			panel.add(templateReferenceTable.createPanel(), BorderLayout.CENTER);

			setContentComponent(panel);
			// Expandable from the start, since the template references live in the content.
			setExpandable(true);
		}

		public void setResource(NdDevResource resource)
		{
			super.setResource(resource);

			// All nine kind-dependent header components are removed and then added back in their
			// original order for the current kind, so switching resources never adds duplicates.
			// The leading strut stays in place.
			removeTopComponent(orientationComboBox);
			removeTopComponent(orientationSpacer);
			removeTopComponent(orientationLabel);
			removeTopComponent(optionalSpacer);
			removeTopComponent(optionalCheckBox);
			removeTopComponent(nameSpacer);
			removeTopComponent(cellGroupNameField);
			removeTopComponent(labelSpacer);
			removeTopComponent(cellGroupLabel);
			
			// Action node groups show no cell-group label or name.
			if (!(resource instanceof NdDevActionNodeGroupResource)) {
				addTopComponent(cellGroupLabel);
				addTopComponent(labelSpacer);
				addTopComponent(cellGroupNameField);
				addTopComponent(nameSpacer);
			}
			
			// Condition cell groups, action cell groups and condition score model groups get the
			// optional checkbox; only condition cell groups also get orientation.
			if (resource instanceof NdDevConditionCellGroupResource || 
				resource instanceof NdDevActionCellGroupResource ||
				resource instanceof NdDevConditionScoreModelGroupResource) {
				
				addTopComponent(optionalCheckBox);
				addTopComponent(optionalSpacer);
				optionalCheckBox.setEditedResource(resource);

				if (resource instanceof NdDevConditionCellGroupResource)
				{
					addTopComponent(orientationLabel);
					addTopComponent(orientationSpacer);
					addTopComponent(orientationComboBox);
					orientationComboBox.setEditedResource(resource);

					NdDevResource parentResource = resource.getParentResource();
					// Orientation can be changed only under a double-axis decision table template;
					// under other parents the enabled state is left as it was.
					if (parentResource instanceof NdDevDecTableTemplateResource)
					{
						orientationComboBox.setEnabled(((NdDevDecTableTemplateResource) parentResource).isDoubleAxis());
						orientationLabel.setEnabled(((NdDevDecTableTemplateResource) parentResource).isDoubleAxis());
					}
				}
			}

			cellGroupNameField.setEditedResource(resource);

			// load only if necessary
			if (isExpanded())
			{
				// The references table is loaded only while the pane is expanded.
				templateReferenceTable.setEditedResource(resource);
			}
		}
	}

	/**
	 * Pane for AAI questions with a prompt text field, a class combo and a property combo for that
	 * class, all in the header.
	 */
	static class AAIQuestionResourcePane extends DefaultResourcePane
	{
		private JLabel promptLabel;
		private NdDevEditorTextField promptField;

		private JLabel classLabel;

		private JLabel propertyLabel;
		private NdDevEditorComboBox propertyComboBox;
		private NdDevEditorResourceComboBox classComboBox;

		public AAIQuestionResourcePane(NdDevEditorResourceTable table)
		{
			super(table);

			promptLabel = new JLabel(NdStrings.get("Prompt") + NdLocalizedConstants.getColon());
			promptField = new TextField(getBuilderContext(), NdDevAAIQuestionResource.PROMPT_FIELD);
			addTopComponent(promptLabel);
			addTopComponent(Box.createHorizontalStrut(3));
			addTopComponent(promptField);

			addTopComponent(Box.createHorizontalStrut(6));

			classLabel = new JLabel(NdStrings.get("Class") + NdLocalizedConstants.getColon());
			classComboBox = new NdDevEditorResourceComboBox(getBuilderContext(),
				NdDevClassResource.class)
			{
				private NdDevAAIQuestionResource getQuestionResource()
				{
					return (NdDevAAIQuestionResource) getEditedResource2();
				}

				public ComboItemArray getComboItemArray()
				{
					return super.getComboItemArray();
				}
			};
			classComboBox.setResourceField(NdDevAAIQuestionResource.CLASS_FIELD);
			// Size limits are lifted, then both minimum and preferred size are set to the computed
			// minimum, so the combo stays compact.
			classComboBox.setMinWidthLimited(false);
			Dimension minimumSize = classComboBox.getMinimumSize();
			classComboBox.setMinimumSize(minimumSize);
			classComboBox.setPreferredSize(minimumSize);
			classComboBox.setEditable(false);
			addTopComponent(classLabel);
			addTopComponent(Box.createHorizontalStrut(3));
			addTopComponent(classComboBox);

			addTopComponent(Box.createHorizontalStrut(6));

			propertyLabel = new JLabel(NdStrings.get("Property") + NdLocalizedConstants.getColon());
			propertyComboBox = new NdDevEditorComboBox(getBuilderContext())
			{
				private NdDevAAIQuestionResource getQuestionResource()
				{
					return (NdDevAAIQuestionResource) getEditedResource2();
				}

				// Returns null when the question has no class, no project is current, or the class
				// cannot be found; otherwise lists every property of the class.
				public ComboItemArray getComboItemArray()
				{
					NdTextContent className = getQuestionResource().getClassName();
					if (className == null)
					{
						return null;
					}
					NdDevProjectResource currentProject = getContext().getProjectManager().getCurrentProject();
					if (currentProject == null)
					{
						return null;
					}
					NdDevClassResource classResource = currentProject.findClassResource(className.toString());
					if (classResource == null)
					{
						return null;
					}
					ComboItemArray d = new ComboItemArray();
					NdDevPropertyResource[] properties = classResource.getAllProperties();
					for (int i = 0; i < properties.length; i++)
					{
						d.add(properties[i]);
					}
					return d;
				}
			};

			propertyComboBox.setResourceField(NdDevAAIQuestionResource.PROPERTY_FIELD);

			propertyComboBox.setMinWidthLimited(false);
			Dimension minimumSize1 = propertyComboBox.getMinimumSize();
			propertyComboBox.setMinimumSize(minimumSize1);
			propertyComboBox.setPreferredSize(minimumSize1);

			propertyComboBox.setEditable(false);
			addTopComponent(propertyLabel);
			addTopComponent(Box.createHorizontalStrut(3));
			addTopComponent(propertyComboBox);
		}

		public void setResource(NdDevResource resource)
		{
			super.setResource(resource);

			promptField.setEditedResource(resource);
			classComboBox.setEditedResource(resource);
			propertyComboBox.setEditedResource(resource);

		}
	}

	/**
	 * Pane for a reference inside a ProjectReferencesBaseTable. The header shows the reference
	 * path, and a grid below shows the referenced item's management property values for the
	 * configured columns.
	 */
	static class ReferenceResourcePane extends DefaultResourcePane
	{
		private JLabel titleLabel;
		private NdDevEditorTextField referenceField;
		private Vector items = new Vector();
		private Vector labels = new Vector();
		private Vector values = new Vector();

		public ReferenceResourcePane(NdDevEditorResourceTable table)
		{
			super(table);
			titleLabel = new JLabel();
			// The path is read-only when the project is read-only.
			referenceField = new TextField(getBuilderContext(), NdDevReferenceResource.displayPathField)
			{
				@Override
				protected boolean isResourceReadOnly2(NdDevResource resource)
				{
					return resource.getProject().isReadOnly();
				}

			};

			addTopComponent(titleLabel);
			addTopComponent(Box.createHorizontalStrut(3));
			addTopComponent(referenceField);

			// The table must be a ProjectReferencesBaseTable; its column infos are read once,
			// loaded on first use.
			ColumnInfo[] columnInfo = ((ProjectReferencesBaseTable) table).getColumnInfo(false);
			if (columnInfo.length > 0)
			{
				JPanel panel = new JPanel();
				// The grid has one row per column and four cells per row: the title, its value and
				// two empty fillers. It is indented by the expand button width plus 22 pixels and
				// inserted as the pane's second child.
				panel.setBorder(BorderFactory.createEmptyBorder(3, getExpandButton().getPreferredSize().width + 22, 3, 0));
				panel.setLayout(new GridLayout(columnInfo.length, 4, 3, 3));

				for (int i = 0; i < columnInfo.length; i++)
				{
					JLabel label = new JLabel(columnInfo[i].getTitle() + NdLocalizedConstants.getColon());
					JLabel label1 = new JLabel();
					JLabel label2 = new JLabel();
					JLabel label3 = new JLabel();
					panel.add(label);
					panel.add(label1);
					panel.add(label2);
					panel.add(label3);
					labels.addElement(label);
					values.addElement(label1);
				}
				add(panel, 1);
			}
		}

		public void setResource(NdDevResource resource)
		{
			super.setResource(resource);
			referenceField.setEditedResource(resource);
			applyReferenceFont(resource);
			applyManagementValues(resource);
		}

		/**
		 * Read-only follows the project, not the reference.
		 */
		protected boolean isResourceReadOnly(NdDevResource resource)
		{
			return resource.getProject().isReadOnly();
		}

		/**
		 * A reference with an invalid location is drawn bold red with inverted selection colours;
		 * any other gets the default font and control text colour.
		 */
		private void applyReferenceFont(NdDevResource resource)
		{
			if (resource instanceof NdDevReferenceResource && !((NdDevReferenceResource) resource).isLocationValid())
			{
				referenceField.setFont(NdDevFont.getFonts().getBoldFont());
				referenceField.setForeground(ResourceColors.redColor);
				referenceField.setSelectedTextColor(ResourceColors.textBackground);
				referenceField.setSelectionColor(ResourceColors.redColor);
			}
			else
			{
				referenceField.setFont(NdDevFont.getFonts().getDefaultFont());
				referenceField.setForeground(ResourceColors.controlTextColor);
			}
		}

		private void applyManagementValues(NdDevResource resource)
		{
			for (int i = 0; i < labels.size() && resource != null; i++)
			{
				((JLabel) labels.elementAt(i)).setForeground(Color.gray);
				String text = ((JLabel) labels.elementAt(i)).getText();
				// Each value label is filled with the management property whose name is the title
				// label's text with its final character removed, which assumes getColon() added
				// one character; a title of Owner: looks up Owner. Nothing is filled for a null
				// resource.
				String name = text.substring(0, text.length() - 1);
				((JLabel) values.elementAt(i)).setText(resource.getManagementPropertyValue(name));
			}
		}

	}

	/**
	 * Reference pane that can expand to list the references inside the target of a sub-project or
	 * folder reference.
	 */
	static class SubProjectReferencesPane extends ReferenceResourcePane
	{
		private class SubProjectReferencesTable extends ProjectReferencesBaseTable
		{
			SubProjectReferencesTable(NdAdvisorBuilderContext context, ProjectReferencesBaseTable table)
			{
				super(context);
				// Copies the enclosing table's column infos, so both tables show the same columns.
				setColumnInfo(table.getColumnInfo(false));
			}

			public Class[] getAllowedResourceClasses()
			{
				return new Class[] { NdDevSubProjectReferenceResource.class, NdDevProjectFolderReferenceResource.class };
			}

			public CommandItem[] getNewItemResourceCommands()
			{
				return new CommandItem[0];
			}

			@Override
			protected boolean isResourceReadOnly3(NdDevResource resource)
			{
				return resource.getProject().isReadOnly();
			}
		}

		private SubProjectReferencesTable referencesTable;

		public SubProjectReferencesPane(NdDevEditorResourceTable table)
		{
			super(table);

			JPanel panel = new JPanel();
			panel.setLayout(new NdBoxLayout(panel, BoxLayout.Y_AXIS));
			referencesTable = new SubProjectReferencesTable(getBuilderContext(), (ProjectReferencesBaseTable) table);
			panel.add(referencesTable.createPanel(), BorderLayout.CENTER);
			setContentComponent(panel);
			setExpandable(true);
		}

		/**
		 * The nested table shows the target's contents; a reference without a target gives it
		 * null.
		 */
		public void setResource(NdDevResource resource)
		{
			super.setResource(resource);
			if (resource != null)
			{
				referencesTable.setEditedResource(((NdDevReferenceResource) resource).getTarget());
				updateExpandable();
			}
		}

		/**
		 * True when any loaded child of the resource is a reference; null gives false.
		 */
		private boolean hasReferences(NdDevResource resource)
		{
			if (resource == null)
			{
				return false;
			}
			NdDevResource[] resources = resource.getLoadedResources();
			for (int i = 0; i < resources.length; i++)
			{
				if (resources[i] instanceof NdDevReferenceResource)
				{
					return true;
				}
			}

			return false;
		}

		/**
		 * Expandable only when the target contains references.
		 */
		protected void updateExpandable()
		{
			setExpandable(hasReferences(((NdDevReferenceResource) getResource()).getTarget()));

		}
	}

	/**
	 * Pane for an entity placeholder. The header edits its parameter path, and the content shows,
	 * in a locked table, the resource the placeholder refers to.
	 */
	public static class PlaceholderResourcePane extends DefaultResourcePane
	{

		/**
		 * Field initializers run after the superclass constructor, so getBuilderContext() already
		 * has its table here.
		 */
		ParameterPathEditorField parameterPathField = new ParameterPathEditorField(getBuilderContext());
		NdDevEditorResourceTable placeholderTable;

		public PlaceholderResourcePane(NdDevEditorResourceTable table)
		{
			super(table);

			parameterPathField.setResourceField(NdDevEntityPlaceholderResource.REFERENCE_FIELD);
			addTopComponent(parameterPathField);

			JPanel panel = new JPanel(new BorderLayout());
			placeholderTable = new _PlaceholderResourceTable(getBuilderContext());
			panel.add(placeholderTable.createPanel(), BorderLayout.CENTER);
			setContentComponent(panel);
		}

		/**
		 * Content table whose panes are for display only; DefaultResourcePane and its subclasses
		 * test for this class to lock their fields.
		 */
		public class _PlaceholderResourceTable extends NdDevTemplateResourceEditor.ContentTable
		{

			_PlaceholderResourceTable(NdAdvisorBuilderContext context)
			{
				super(context);
			}

			/**
			 * Binds the current pane to its resource again, then disables it and sets a pale
			 * yellow foreground before the table's structure is refreshed and repainted.
			 */
			public void updateCurrentEditorPane()
			{
				if (getCurrentPane() != null)
				{
					getCurrentPane().setResource(getCurrentPane().getResource());
					((Component) getCurrentPane()).setEnabled(false);
					((Component) getCurrentPane()).setForeground(ResourceColors.paleYellowColor);

					fireStructureChanged();
					resizeAndRepaint();
				}
			}
		}

		/**
		 * Hook for subclasses to map the pane's resource to the placeholder; the default returns
		 * it unchanged.
		 */
		public NdDevResource getPlaceholderResource(NdDevResource resource)
		{
			return resource;
		}

		public ParameterPathEditorField getParameterSelector()
		{
			return parameterPathField;
		}

		/**
		 * The path field is bound even for null. For a non-null resource the referenced resource
		 * is looked up, but it is shown in the table only while the pane is expanded.
		 */
		public void setResource(NdDevResource resource)
		{
			super.setResource(resource);

			NdDevResource placeholderResource = getPlaceholderResource(resource);
			parameterPathField.setEditedResource(placeholderResource);
			if (resource != null)
			{
				NdDevResource target = placeholderResource.getProject().lookupResourceForParameterReference((NdDevEntityPlaceholderResource) placeholderResource);
				if (isExpanded())
				{
					placeholderTable.setEditedResource(target);
				}
			}
		}
	}




    /**
     * Base for instantiation-element panes: a display-only name field whose font and colour follow
     * the element's read-only state, refreshed on MODIFIED events for the shown element.
     * Non-static, so it needs a factory instance.
     */
    class GridResourcePane extends DefaultResourcePane implements ResourceEventListener
    {
        private NdDevEditorTextField nameField;


        GridResourcePane(NdDevEditorResourceTable table)
        {
            super(table);

            nameField = new NameField(getBuilderContext());

            nameField.setDisabledTextColor(ResourceColors.textForeground);
            nameField.setEnabledIgnoringFlags(false, true);

            addTopComponent(nameField);
        }



        @Override
        public void setResource(NdDevResource resource)
        {
            super.setResource(resource);

            nameField.setEditedResource(resource);

            // updateFont runs only for a non-null resource and casts it to an instantiation
            // element, so this pane must only be given those.
            if(resource != null) updateFont();
        }



        /**
         * Get the edited resource as an instantiation-element resource.
         */
        protected NdDevInstantiationElementResource getInstantiationResource()
        {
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
            // Read-only elements get the bold font and deep blue text; others get the normal font
            // and foreground colour.
            final NdDevInstantiationElementResource resource = getInstantiationResource();

            final NdDevInstantiationElementResource element = resource;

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
         * Registers for resource events only while displayed.
         */
        @Override public void addNotify()
        {
            super.addNotify();

            getBuilderContext().getResourceEvents().addListener(this);
        }


        @Override public void removeNotify()
        {
            getBuilderContext().getResourceEvents().removeListener(this);
            super.removeNotify();
        }


        @Override public void onNdDevResourceEvent(ResourceEvent event)
        {
            final NdDevResource resource = getResource();
            // Only events for this exact resource instance (identity, not equals) with MODIFIED
            // refresh the font.
            if(resource != null &&
               event.getResource() == resource &&
               event.getId() == ResourceEvent.MODIFIED) {
                updateFont();
            }
        }



    }




    /**
     * Grid pane with no extra components.
     */
    class PlainTypeResourcePane extends GridResourcePane
    {
        PlainTypeResourcePane(NdDevEditorResourceTable table)
        {
            super(table);
        }


    }




    /**
     * Non-editable combo for a valued instance's value field, listing the resource's allowed
     * values and, optionally, a none item.
     */
    public static class ValuedInstanceCombo extends NdDevEditorComboBox
    {
        public ValuedInstanceCombo(NdAdvisorBuilderContext context)
        {
            super(context);
            setEditable(false);
            setResourceField2(NdDevValuedInstanceResource.VALUE_FIELD);
        }



        /**
         * Affects only items and initial values requested after the call.
         */
        public void setNoneAllowed(boolean flag)
        {
            noneAllowed = flag;
        }



        /**
         * Without a resource an empty array is used. With none allowed and a non-null array, the
         * none item is appended, after markAtEnd when a resource is present. A null array from the
         * resource is returned as it is.
         */
        @Override public ComboItemArray getComboItemArray()
        {
            final NdDevValuedInstanceResource resource = getValuedResource();
            final ComboItemArray data = resource == null
                                        ? new ComboItemArray()
                                        : resource.getAllowedValues();

            if(data != null && noneAllowed) {
                if(resource != null) data.markAtEnd();
                data.add(_NONE_ITEM);
            }

            return data;
        }


        @Override protected Object getInitialValue()
        {
            return noneAllowed ? _NONE_ITEM : null;
        }



        private NdDevValuedInstanceResource getValuedResource()
        {
            return (NdDevValuedInstanceResource)getEditedResource2();
        }


        /**
         * Each combo creates its own none item, after the superclass constructor has run.
         */
        public final IconItem _NONE_ITEM = new IconItem(NdStrings.get("ConstrainedValueNone"));

        private boolean noneAllowed = false;
    }




    /**
     * Value text field for valued instances, with features 7 and 12 switched off.
     */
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
     * Pane for structured instances flagged as list elements: a non-editable combo of the
     * element's list items in its own header cell.
     */
    class NestedStructuredInstanceResourcePane extends GridResourcePane
    {

        NestedStructuredInstanceResourcePane(NdDevEditorResourceTable table)
        {
            super(table);

            structuredCombo = new NdDevEditorComboBox(getBuilderContext()) {
                @Override public ComboItemArray getComboItemArray()
                {
                    // Null without a resource; otherwise the element's list items.
                    final NdDevStructuredInstanceResource resource = getStructuredResource();
                    return resource == null ? null : resource.getListElementItems();
                }

                @Override protected Object getInitialValue()
                {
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
            // The field's setter replaces nothing, so the combo only shows the element's value.
            structuredCombo.setReadOnly(true);
        }


        private NdDevEditorComboBox             structuredCombo;

        /**
         * Prompt item shown as the initial value. It is set by an instance initializer, which runs
         * after super(table) and before the constructor body.
         */
        private IconItem                        selectPrompt;

        {
            selectPrompt = new IconItem("<" + NdStrings.get("SelectTemplateOrProvider") + "...>");
        }

    }




    /**
     * Named pane for innovator parameters. It has a value-holder type combo, navigation and
     * argument-override buttons, and, unless the UI is embedded, rows for repeat type,
     * store-separately, display name and description. The parameter's name field itself is hidden.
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
        /**
         * Guards editOverrides against being entered again while it runs.
         */
        private boolean                              editingOverrides;
        private boolean                              pendingFlag;



        /**
         * Creates the pane without navigation that asks for confirmation.
         */
        InnovatorParameterResourcePane(NdDevEditorResourceTable table)
        {
            this(table, false);
        }


        InnovatorParameterResourcePane(NdDevEditorResourceTable table, boolean withType)
        {
            // super(table, false) hides the name field.
            super(table, false);

            // isEmbeddedParameterUI may be overridden and is called here while subclass fields are
            // still unset, so overrides must return a constant answer.
            if(!isEmbeddedParameterUI()) {    // explicit call: this method is not final
                repeatLabel = new JLabel("");
                addTopComponent(repeatLabel);
            }

            typeRow = new JPanel(new BorderLayout(2, 0));
            final JLabel vhTypeLabel;
            vhTypeLabel =  new JLabel(NdStrings.get("ValueHolderType") + NdLocalizedConstants.getColon());
            vhTypeLabel.setFont(NdDevFont.getFonts().getDefaultFont());

            @SuppressWarnings("unchecked")
            final Class<? extends NdDevResource>[] resourceTypes =
                new Class[]{NdDevTemplateResource.class, NdDevProviderResource.class};

            // Combo listing templates and providers for the parameter's template reference.
            valueHolderTypeCombo =
                new NdDevEditorInnovatorTemplateComboBox(getBuilderContext(), resourceTypes, null) {

                    // A re-entry flag makes nested calls return at once; the finally block clears
                    // it even when validation throws.
                    @Override public void validate2()
                    {
                        if(validating) return;

                        validating = true; // guard against re-entry

                        try {
                            // The value before validation is kept so a change can be detected by
                            // identity afterwards.
                            final NdDevResource oldParam = (NdDevResource)loadValue();

                            // If the previous value is a distinguished resource, the child
                            // resources of the edited parameter are cleared before the new value
                            // is validated.
                            if(oldParam != null) InnovatorParameterResourcePane.this.clearResourceReferences(oldParam);

                            super.validate2();

                            final NdDevResource resource = getEditedResource2();

                            if(resource != null) {

                                InnovatorParameterResourcePane.this.syncRepeatType();

                                // changed is true when validation produced a different object; it
                                // is then passed as skipArgEnsures, which marks the arguments
                                // temporary.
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

                    // Returns the parameter's template resource, or null without a parameter.
                    @Override protected NdDevResource getOwnResource()
                    {
                        final NdDevInnovatorParameterResource resource = getParameterResource();

                        return resource == null ? null : resource.getTemplateResource();
                    }


                    // Project candidates are added only when allowBuiltins() permits it; the
                    // default does.
                    @Override protected void addProjectCandidates(ComboItemArray items)
                    {
                        if(InnovatorParameterResourcePane.this.allowBuiltins()) super.addProjectCandidates(items);
                    }


                    // A resource the superclass excludes stays excluded; otherwise
                    // isComboResourceExcluded decides.
                    @Override protected boolean isExcludedResource(NdDevResource resource)
                    {
                        boolean excluded = super.isExcludedResource(resource);
                        if(!excluded) {
                            excluded = InnovatorParameterResourcePane.this.isComboResourceExcluded(resource);
                        }
                        return excluded;
                    }
                };

            if(withType) { // navigation asks for confirmation on special references

                final ActionListener navigationListener = new ActionListener() {
                        @Override public void actionPerformed(ActionEvent event)
                        {
                            final NdDevResource resource;
                            final NdDevDistinguishedInnovatorResource targetResource;
                            final Object value;

                            resource = getResource();
                            // Only a distinguished innovator resource selected in the combo can be
                            // navigated to.
                            value = valueHolderTypeCombo.getItemValue2();
                            targetResource = value instanceof NdDevDistinguishedInnovatorResource
                                             ? (NdDevDistinguishedInnovatorResource)value
                                             : null;
                            String message = null;

                            if(targetResource != null) {
                                // examine the location of the target

                                final NdLocation location = targetResource.getAbsoluteLocation();
                                // A target under the generic ruleset templates path asks for the
                                // ruleset-supporting confirmation.
                                if(location != null && location.getComponentLength() > 0) {
                                    if(NdRomConstants.GENERIC_RULESET_TEMPLATES_PATH.contains(location)) {
                                        message = NdStrings.get("ConfirmGoToRulesetSupportingReference");
                                    }
                                }
                            }

                            // Otherwise, a binding reference in the resource's reference text asks
                            // for the general go-to-reference confirmation.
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

                            // A refusal ends the action; without a message, navigation goes ahead
                            // directly.
                            if(message != null) { // query the user for confirmation
                                if(!showGoToConfirm(message, null)) return; // navigate-cancelled
                            }

                            if(targetResource != null) {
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

            navigationButton.setBackground(ResourceColors.textBackground);
            navigationButton.setBorderPainted(false);

            // The combo edits the parameter's template reference field.
            valueHolderTypeCombo.setResourceField2(NdDevInnovatorParameterResource.
                TEMPLATE_REFERENCE_FIELD);
            valueHolderTypeCombo.setName("VHTypeComboBox");
            referenceButtons = new SetArgumentsButton(getBuilderContext());
            deleteOverridesButton = new DeleteOverridesButton(getBuilderContext());

            // An embedded pane leaves out the label, so the combo is alone in the row's centre.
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

            // Only a non-embedded pane gets the repeat row, display name and description, placed
            // in the expandable content; an embedded pane adds the type row directly to itself.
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
                        @Override protected void onRepeatTypeChanged(NdTextContent value)
                        {
                            InnovatorParameterResourcePane.this.updateRepeatLabel();
                            InnovatorParameterResourcePane.this.refreshLayout();
                        }
                    };

                final JLabel label = repeatPanel.getLabel();
                label.setFont(NdDevFont.getFonts().getDefaultFont());

                repeatRow.add(repeatPanel, BorderLayout.CENTER);

                // Check box for the instantiation source field.
                overridesCheckBox = new NdDevEditorCheckBox(getBuilderContext()) {  // anonymous

                    /**
                     * When unlocking, the enabled-state follows whether the edited parameter can be stored
                     * separately.
                     */
                    @Override public void setReadOnly(boolean flag)
                    {
                        // Locking passes straight through; unlocking enables the box only when
                        // canStoreSeparately holds for the edited parameter.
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
                
                // Display name and description have features 7 and 12 switched off, like the other
                // value fields in this file.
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
                contentPane.setLayout(new NdBoxLayout(contentPane, BoxLayout.Y_AXIS));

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
            // Locks or unlocks the navigation button.
            navigationButton.setLocked(flag);
        }

        /**
         * Built-in candidates are allowed by default; subclasses may refuse them.
         */
        protected boolean allowBuiltins()
        {
            return true;
        }

        /**
         * By default nothing more is excluded.
         */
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

        /**
         * A null resource hides the description row when one exists. Otherwise the parameter is
         * bound to the combo and to both buttons.
         */
        @Override public void setResource(NdDevResource resource)
        {
            super.setResource(resource);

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

                // Set-arguments is enabled only when the parameter has argument descriptors.
                referenceButtons.setEnabled(args != null && args.length > 0);
                if(!isEmbeddedParameterUI()) {
                    displayNameField.setEditedResource(param);
                    repeatPanel.bindResource(resource);
                    overridesCheckBox.setEditedResource(resource);
                    updateRepeatLabel();
                    // The description row is visible only for management properties.
                    descriptionRow.setVisible(param.isManagementProperty());
                }
            }
        }

        /**
         * Only for non-embedded panes, which have a repeat label; a null resource is skipped.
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
         * Returns at once for an embedded pane. When the combo's value normalizes to a different
         * value, the new value is written to the combo text, stored, selected, shown in the label
         * and pushed to the repeat panel; an unchanged value does nothing.
         */
        private void syncRepeatType()
        {
            if(isEmbeddedParameterUI()) return;

            final NdDevEditorRepeatTypeComboBox combo;

            combo = (NdDevEditorRepeatTypeComboBox)repeatPanel.getTypeCombo();

            final NdTextContent oldValue = (NdTextContent)combo.getItemValue2();
            final NdTextContent newValue = combo.normalizeValue(oldValue);

            if(!newValue.equals(oldValue)) {
                combo.setTextContent(newValue);
                combo.storeValue(newValue);

                combo.setItemValue(newValue);
                updateRepeatLabel();
                repeatPanel.setRepeatValue(newValue);
            }
        }

        /**
         * Only a distinguished innovator resource as the old value clears the current resource's
         * children.
         */
        private void clearResourceReferences(NdDevResource oldParam)
        {
            if(!(oldParam instanceof NdDevDistinguishedInnovatorResource)) {
                return;
            }
            getResource().clearResources();
        }

        /**
         * Hides the store-separately box for management properties and binds it again otherwise. A
         * referenced resource that is not a template clears the instantiation-source flag first.
         */
        private void refreshLayout() {
            //  Nothing to do for an embedded parameter UI.
            if (isEmbeddedParameterUI()) {
                return;
            }

            NdDevInnovatorParameterResource parameterResource = (NdDevInnovatorParameterResource)getResource();
            if (parameterResource == null) {
                return;
            }

            boolean readonly = parameterResource.isManagementProperty();

            overridesCheckBox.setVisible(!readonly);

            NdDevResource resource = parameterResource.getReferencedResource();

            //  Clear the instantiation-source flag when the referenced resource is not a template.
            if (!(resource instanceof NdDevTemplateResource)) {
                parameterResource.setInstantiationSource(false);
            }

            if (!readonly) {
                overridesCheckBox.setEditedResource(parameterResource);
            }
        }

        /**
         * True only for an instantiable parameter whose referenced resource is a template other
         * than a block or branch template; null gives false.
         */
        private boolean canStoreSeparately(NdDevInnovatorParameterResource parameterResource) {
            if (parameterResource != null &&
                parameterResource.isInstantiable2()) {

                NdDevResource ref = parameterResource.getReferencedResource();

                //  Templates only!  But not block templates or branches.
                if (ref instanceof NdDevTemplateResource &&
                    !(ref instanceof NdDevBlockTemplateResource) &&
                    !(ref instanceof NdDevBranchTemplateResource)) {
                    return true;
                }
            }

            return false;
        }

        //  Show the pane on which a user can edit the argument overrides of the resource.
        public void editOverrides() {
            // A second call while one is running returns at once; the flag is cleared in finally.
            if (editingOverrides) {
                return;
            }
            editingOverrides = true;
            try {
                int oldTabIndex = 0, previousCount = 0;

                // Pending edits are saved through the tree model before the overrides pane is
                // built.
                getBuilderContext().getTreeModel().saveAll();

                InnovatorParameterOverridesPane overridesPane;
                
                overridesPane = new InnovatorParameterOverridesPane(getBuilderContext());

                String baseLabel = NdStrings.format( "SetArgumentsFor", getResource().getName() );

                CommandToolBar toolBar = new CommandToolBar("ArgumentOverridesToolbar",  getBuilderContext().getLayoutManager());
                getBuilderContext().getCommandManager().registerToolBar( toolBar );                
                
                // Command buttons are counted before and after the pane adds its commands. If none
                // were added, for example 0 before and 0 after, no toolbar is passed to the editor
                // panel.
                previousCount = countOverrideItems( toolBar );
                overridesPane.setEditedResource(getResource());
                overridesPane.addTableCommands(toolBar);
                //  Drop the toolbar when no command buttons were added to it.
                if( countOverrideItems( toolBar ) == previousCount ){
                    toolBar = null;
                }
                
                // The pane is registered with the cache manager and shown as an editor panel
                // titled with the formatted SetArgumentsFor text for the resource's name.
                getBuilderContext().getCacheManager().registerPanel(overridesPane);
                getBuilderContext().getTreeModel().showEditorPanel(this, getResource(), overridesPane, baseLabel, toolBar);
            } finally {
                editingOverrides = false;
            }
        }

        /**
         * Counts only direct children that are CommandButtons; a null toolbar gives 0.
         */
        private int countOverrideItems(CommandToolBar toolBar) {
            Component[] children;
            int i = 0, j = 0;
            
            if (toolBar == null) {
                return 0;
            }
            
            children = toolBar.getComponents();
            for (i = 0; i < children.length; i++) {
                Component child = children[i];
                if( child instanceof CommandButton ){
                    j++;
                }
            }
            return j;
        }

        /**
         * Button that removes every provider argument child of its resource, fires a resource
         * event and hides itself.
         */
        @SuppressWarnings("serial")
        class DeleteOverridesButton extends NdDevActiveButton {
            private NdDevResource resource;

            DeleteOverridesButton(NdAdvisorBuilderContext context) {
                super(context);

                setIcon(new ImageIcon(NdDevImage.getImage("deleteOverrides")));
                setEnabled( true );
                NdTooltip tooltip = new NdTooltip(this, NdStrings.get("DeleteArguments" ));
                tooltip.setEnabled(true);
                    
                this.addActionListener( new ActionListener() {
                    
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        NdDevResource pArgResources[];
                        
                        pArgResources = resource.getResources( NdDevProviderArgumentResource.class );
                        for( int i = 0; i < pArgResources.length; i++ ){
                            resource.removeResource( pArgResources[ i ]);
                        }
                        DeleteOverridesButton.this.getContext().getResourceEvents().fireResourceEvent(
                                this,
                                DeleteOverridesButton.this.resource,
                                null, null, null);
                        setVisible(false);
                    }
                });
            }


            /**
             * Must be called before a click, which acts on this resource.
             */
            public void setResource2(NdDevResource resource) {
                this.resource = resource;
            }
        }

        /**
         * Opens the argument override editor; its icon shows whether any argument is overridden.
         */
        @SuppressWarnings("serial")
        class SetArgumentsButton extends ResourceActionButton {
            SetArgumentsButton(NdAdvisorBuilderContext context){
                super(context);
                                            
                setIcon(new ImageIcon(NdDevImage.getImage("override")));
                setEnabled(false);
                setToolTipText(NdStrings.get("SetArguments"));

                addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // The button is disabled while editOverrides runs; finally re-enables it,
                        // expands a non-embedded pane and lays it out again.
                        try {
                            //  Prevent reentrancy
                            SetArgumentsButton.this.setEnabled(false);
                            InnovatorParameterResourcePane.this.editOverrides();
                        } finally {
                            SetArgumentsButton.this.setEnabled(true);
                            if (!InnovatorParameterResourcePane.this.isEmbeddedParameterUI()) {
                                InnovatorParameterResourcePane.this.setExpanded(true);
                            }
                            InnovatorParameterResourcePane.this.revalidate();
                            InnovatorParameterResourcePane.this.repaint();
                        }
                    }
                });
            }

            @Override
            public NdDevResource getResource() {
                return InnovatorParameterResourcePane.this.getResource();
            }

            /**
             * Resource changes refresh the button without marking arguments temporary.
             */
            @Override
            public void onWatchedResourceChanged(NdDevResource resource) {
                updateOverrideButton( resource, false );
            }

            /**
             * A null resource does nothing.
             */
            public void updateOverrideButton(NdDevResource res, boolean skipArgEnsures) {
                NdDevInnovatorParameterResource parameterResource;
                parameterResource = (NdDevInnovatorParameterResource)res;
                if (res == null) {
                    return;
                }
                //  Arguments can be overridden only when the parameter has argument descriptors.
                NdDesignProviderArg[] argDescriptors = parameterResource.getArgumentDescriptors2();
                // With descriptors, this button is shown and the delete button hidden.
                if (argDescriptors != null && argDescriptors.length > 0) {
                    deleteOverridesButton.setVisible( false );
                    setVisible(true);
                    setEnabled(true);
                    
                    //  Look for any argument that holds an actual override.
                    boolean isOverride = false;
                    
                    // The scan stops at the first child that is not a provider argument.
                    NdDevResource pArgResources[] = res.getResources( NdDevProviderArgumentResource.class );
                    if( pArgResources != null ){
                        for( int i = 0; i < pArgResources.length; i++ ){
                            NdDevResource resource;
                            
                            resource = pArgResources[ i ];
                            if( !( resource instanceof NdDevProviderArgumentResource )){
                                break;
                            }
                            if( skipArgEnsures ){
                                ((NdDevProviderArgumentResource)resource).setTemporary( true );
                            }
                            if (((NdDevProviderArgumentResource)resource).isInInnovatorParameter()) {
                                NdTextContent mode = ((NdDevProviderArgumentResource)resource).getArgumentMode();
                                // An argument counts as overridden when its mode is non-empty and
                                // is not the no-override constant, compared by identity.
                                if( !mode.isEmpty() && mode != NdDevProviderArgumentResource.noOverrideContent ){
                                    setIcon(new ImageIcon(NdDevImage.getImage("override")));
                                    isOverride = true;
                                    break;
                                }
                            }
                        }
                    }
  
                    // No override gives the overrideNone icon, and a read-only parameter hides the
                    // button.
                    if( !isOverride ){
                        setIcon(new ImageIcon(NdDevImage.getImage("overrideNone")));
                        //  A read-only parameter without overrides shows no button.
                        if( parameterResource.isReadOnly() ){
                            setVisible(false);
                        }
                    }
                    setLabel(null);
                    Dimension preferredSize = getUI().getPreferredSize(this);
                    // Preferred width is at least 18 pixels: a UI width of 14 becomes 18, while 22
                    // stays 22.
                    preferredSize.width = Math.max(18, preferredSize.width);
                    setPreferredSize(preferredSize);

                } else {	  
                    // Without descriptors this button is hidden, and the delete button shows only
                    // when the wrapped parameter still has override arguments.
                    setVisible(false);
                    //  No argument descriptors: show the delete button only when overrides exist.
                    NdProviderArg[] arr = ((NdAbstractParameter)parameterResource.getWrappedObject()).getOverrideArguments();
                    deleteOverridesButton.setVisible(arr.length > 0);
                }
            }
            
        }
    }




    /**
     * Embedded variant with no expand button and no header: DefaultResourcePane builds no header
     * panels, and the parameter pane adds only its type row.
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

    /**
     * Editor panel for a parameter's argument overrides, with a table for single arguments and a
     * scrolled, titled table for multiple ones. Which tables are shown follows the parameter's
     * argument descriptors.
     */
    public static class InnovatorParameterOverridesPane extends NdDevResourceEditorAdapter
            implements DevResourceEditorBase.ResourceEditorPanel {

        private NdDevInnovatorParameterResource parameterResource;

        private JPanel mainPanel;

        //  Tables for the single and for the multiple argument resources.
        private NdDevEditorResourceTable uniqueArgumentsTable;

        private NdDevEditorResourceTable multipleArgumentsTable;

        private JPanel uniqueArgumentsPanel;

        private JPanel multipleArgumentsPanel;

        private JScrollPane multipleArgumentsScroll;

        public InnovatorParameterOverridesPane(
                                                  NdAdvisorBuilderContext context) {
            super(context);

            setLayout(new BorderLayout());

            uniqueArgumentsTable = new UniqueArgumentsTable(getContext());
            // The panel is kept at least 500 pixels wide.
            uniqueArgumentsPanel = new JPanel(new BorderLayout()) {
                @Override
                public Dimension getPreferredSize() {
                    Dimension size = super.getPreferredSize();
                    // keep the panel at least 500 pixels wide
                    if (size.width < 500) {
                        size.width = 500;
                    }
                    return size;
                }
            };
            uniqueArgumentsPanel.add(uniqueArgumentsTable, "Center");
            uniqueArgumentsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

            //  The multiple arguments go into a scroll pane titled
            // "Multiple arguments to override".
            multipleArgumentsTable = new MultipleArgumentsTable(getContext());
            multipleArgumentsPanel = new JPanel(new BorderLayout());
            multipleArgumentsPanel.add(multipleArgumentsTable, "Center");

            multipleArgumentsScroll = new JScrollPane(multipleArgumentsTable);
            multipleArgumentsScroll.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

            // The titled border replaces the empty border set just before it.
            multipleArgumentsScroll.setBorder(
                    BorderFactory.createTitledBorder(NdStrings.get("MultipleArgumentsToOverride")));

            mainPanel = new JPanel(new BorderLayout());
            mainPanel.add(uniqueArgumentsPanel, BorderLayout.NORTH);
            mainPanel.add(multipleArgumentsScroll, BorderLayout.CENTER);

            // The multiple-arguments viewport asks for 500×200 pixels.
            multipleArgumentsTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
            multipleArgumentsTable.setBackground(ResourceColors.controlFace);
            add(mainPanel);
        }

        //  This pane offers no insert-tag commands.
        @Override
        protected void addInsertTagCommands(CommandToolBar toolBar) {
        }
        
        /**
         * Move up and down commands are offered only while the multiple table is visible.
         */
        @Override
        protected void addUpDownCommands(CommandToolBar toolBar) {
            //  Moving items up and down is offered only while the
            // multiple arguments table is visible.
            if (multipleArgumentsTable.isVisible()) {
                super.addUpDownCommands(toolBar);
            }
        }
        
        @Override
        public void addTableCommands(CommandToolBar toolBar) {
            super.addTableCommands( toolBar );
        }
        
        /**
         * Only visible tables are returned; null when neither is visible.
         */
        @Override
        protected NdDevEditorResourceTable[] getEditorResourceTables() {
            NdDevEditorResourceTable resultArr[] = null;
            
            Vector tempVector = new Vector( 2 );
            if( uniqueArgumentsTable.isVisible() ){
                tempVector.addElement(uniqueArgumentsTable);
            }
            if( multipleArgumentsTable.isVisible() ){
                tempVector.addElement(multipleArgumentsTable);
            }
            
            if( tempVector.size() > 0 ){
                resultArr = new NdDevEditorResourceTable[ tempVector.size()];
                tempVector.copyInto( resultArr );
            }
            return( resultArr );
        }        
        
        //  Decide which argument tables are shown.
        private void updateVisibility(NdDevResource blcResource) {
            // Both tables are hidden when no value holder is found; an unset parameter returns
            // without changing visibility.
            boolean singleTableIsVisible = false, multipleTableIsVisible = false;
            
            if (blcResource != null) {
                NdDesignProviderArg[] argDescriptors;
                
                NdDevInnovatorParameterResource IPR = (NdDevInnovatorParameterResource)getEditedResource();
                if ( IPR == null) {
                    return;
                }
                IPR.setTemplateReference2( IPR.getTemplateReference2());
                
                boolean isReadonly = IPR.isReadOnly();  

                // Whether single arguments exist is recorded before the tables are bound again.
                boolean singleWasShown = hasSingleArguments( IPR );

                uniqueArgumentsTable.setEditedResource(IPR);
                multipleArgumentsTable.setEditedResource(IPR);
                
                argDescriptors = IPR.getArgumentDescriptors2();
                singleTableIsVisible = false;
                multipleTableIsVisible = false;

                // A multiple descriptor shows the multiple table and any other descriptor shows
                // the single table; one single and one multiple descriptor show both.
                if( argDescriptors != null ){
                    for (int i = 0; i < argDescriptors.length; i++) {
                        if (argDescriptors[i].isMultiple()) {
                            multipleTableIsVisible = true;
                        } else {
                            singleTableIsVisible = true;
                        }
                    }
                }
                
                // A provider that allows single arguments shows the single table even without
                // single descriptors.
                if( blcResource instanceof NdDevProviderResource && ((NdDevProviderResource)blcResource).allowsSingleArguments()){
                    singleTableIsVisible = true;
                }

                //  A read-only parameter shows only the tables that hold arguments.
                if( isReadonly ) {
                    // A read-only parameter shows only tables with existing arguments: if it has
                    // only a multiple argument, the single table is hidden.
                    if (!singleWasShown) {
                        singleTableIsVisible = false;
                    }

                    if (!hasMultipleArguments(IPR)) {
                        multipleTableIsVisible = false;
                    }
                }
            }
             
            uniqueArgumentsPanel.setVisible(singleTableIsVisible);
            uniqueArgumentsTable.setVisible(singleTableIsVisible);
            multipleArgumentsScroll.setVisible(multipleTableIsVisible);
            multipleArgumentsPanel.setVisible(multipleTableIsVisible);
            multipleArgumentsTable.setVisible(multipleTableIsVisible);
        }

        /**
         * True at the first argument whose design arg is not multiple; arguments without a design
         * arg are skipped.
         */
        private boolean hasSingleArguments(NdDevInnovatorParameterResource IPR) {
            NdDevResource[] args = IPR.getResources(NdDevProviderArgumentResource.class);
            int cc;
            for (cc = 0; cc < args.length; cc++) {
                NdDevProviderArgumentResource argResource = (NdDevProviderArgumentResource)args[cc];
                NdDesignProviderArg designArg = argResource.getDesignArg();
                
                if (   designArg == null ) {
                    continue;
                }
                if ( !designArg.isMultiple()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Counterpart of hasSingleArguments for multiple design args.
         */
        private boolean hasMultipleArguments(NdDevInnovatorParameterResource IPR) {
            NdDevResource[] args = IPR.getResources(NdDevProviderArgumentResource.class);
            int cc;
            for (cc = 0; cc < args.length; cc++) {
                NdDevProviderArgumentResource param = (NdDevProviderArgumentResource)args[cc];
                NdDesignProviderArg t = param.getDesignArg();
                
                if (   t == null ) {
                    continue;
                }
                
                if ( t.isMultiple()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void setEditedResource(NdDevResource resource) {
            super.setEditedResource(resource);
            
            // A null resource returns after super, leaving the tables on their previous parameter.
            if ( resource == null ) {
                return;
            }
            
            parameterResource = (NdDevInnovatorParameterResource)resource;
            
            uniqueArgumentsTable.setEditedResource(parameterResource);
            multipleArgumentsTable.setEditedResource(parameterResource);

            if (resource != null) {
                // The value holder is looked up through the project and decides which tables are
                // visible.
                NdDevResource BLC = resource.getProject().lookupResourceForParameter(parameterResource);
                updateVisibility(BLC);
            }
        }

        public NdDevEditorResourceTable getUniqueArgumentsTable() {
            return uniqueArgumentsTable;
        }
        
        public NdDevEditorResourceTable getMultipleArgumentsTable() {
            return multipleArgumentsTable;
        }
    }
    
    /**
     * Argument table listing provider single and multiple argument resources that sit directly
     * under an innovator parameter. Moves are refused and the table is kept at least 400 pixels
     * wide.
     */
    static private class ArgumentResourceTable extends NdDevEditorArgumentResourceTable {
        ArgumentResourceTable(NdAdvisorBuilderContext context) {
            super(context);
        }
        
        /**
         * The base allows every argument; subclasses restrict by multiplicity.
         */
        @Override
        protected boolean isArgAllowed(NdDesignProviderArg argument) {
            return true;
        }
        
        @Override
        public Dimension getPreferredSize() {
            Dimension size = super.getPreferredSize();
            // keep the table at least 400 pixels wide
            if (size.width < 400) {
                size.width = 400;
            }
            
            return size;
        }
        
        private static final Class allowedClasses[] = {
            NdDevProviderSingleArgumentResource.class,
            NdDevProviderMultipleArgumentResource.class
        };

        @Override
        public Class[] getAllowedResourceClasses() {
            return allowedClasses;
        }        

        /**
         * Resources whose parent is not an innovator parameter are excluded before the superclass
         * check.
         */
        @Override
        protected boolean isResourceIncluded(NdDevResource resource) {
            //  Only resources that sit directly under an innovator parameter are listed.
            if( !( resource.getParentResource() instanceof NdDevInnovatorParameterResource )){
                return false;
            }
            return super.isResourceIncluded( resource ); 
        }

        @Override
        public boolean canMoveItem( NdItem item,  int from, int to ){
            return false;
        }        
        
    }
    
    /**
     * Single-argument table: no new-item commands (null), and no cut, paste or move.
     */
    static private class UniqueArgumentsTable extends ArgumentResourceTable {
        UniqueArgumentsTable(NdAdvisorBuilderContext context) {
            super(context);
            setBackground( ResourceColors.controlColor );
        }
        
        @Override
        public CommandItem[] getNewItemResourceCommands() {
            return null;
        }
        
        /**
         * Null arguments and multiple arguments are refused.
         */
        @Override
        protected boolean isArgAllowed(NdDesignProviderArg argument) {
            return  argument != null && !argument.isMultiple();
        }

        @Override
        public boolean canCutItem(NdItem item, int operation) {
            return false;
        }

        @Override
        public boolean canPasteItem(NdItem item, int operation ) {
            return false;
        }
        
        @Override
        public boolean canMoveItem( NdItem item,  int from, int to ){
            return false;
        }

    }
    
    /**
     * Multiple-argument table that allows only non-null multiple arguments.
     */
    private static class MultipleArgumentsTable extends ArgumentResourceTable {
        MultipleArgumentsTable(NdAdvisorBuilderContext context) {
            super(context);
        }

        @Override
        protected boolean isArgAllowed(NdDesignProviderArg argument) {
            return argument != null && argument.isMultiple();
        }
    }
}
