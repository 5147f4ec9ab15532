/*
 * Builds a Swing editor for an instance file resource: a name row, a template combo with a
 * navigation button and a read-only parameter field are stacked in contentPanel3 inside the bottom
 * panel, and an instance editor fills the content area below the toolbar. setEditedResource
 * switches between two layouts. When the resource carries diff query target info, the template and
 * parameter rows and the toolbar are removed, and the name shows a side label and version.
 * Otherwise the rows are restored and the fields are bound to the resource. focusOnField keeps the
 * instance editor and parameter field in step with the focused resource, and validation and table
 * commands go to the instance editor while it exists.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ui.base.ColorPalette;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.engine.NdStructuredInstance;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryResultsTargetInfo;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryUtil;
import com.quarilix.template.repository.util.NdPromInstanceUtil;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Editor for an innovator instance file resource: shows its name,
 * the referenced template and parameter, along with an instance editor.
 */
public class NdDevInnovatorInstanceFileResourceEditor
    extends NdDevResourceEditorAdapter
{
    /**
     * Set only in setEditedResource; null when the edited resource is not an
     * NdDevInnovatorInstanceFileResource.
     */
    private NdDevInnovatorInstanceFileResource instanceFileResource;
    /**
     * In normal mode this field is bound to the resource's FIELD_NAME. In diff mode it gets fixed
     * text instead and is made read-only.
     */
    private NdDevEditorTextField nameField;
    /**
     * The label reads "InnovatorInstanceFile" in normal mode and Entity1 or Entity2 in diff mode,
     * so setEditedResource rewrites it on every call.
     */
    private JLabel sideLabel;
    private JPanel namePanel;
    private NdDevEditorInnovatorTemplateComboBox templateCombo;
    private NdDevEditorTextField parameterField;
    private NdDevInnovatorInstanceEditor instanceEditor;
    /**
     * The name row sits at NORTH, the template row at CENTER and the parameter row at SOUTH.
     * setEditedResource removes and re-adds the last two at these same positions.
     */
    private JPanel contentPanel3;
    private JPanel parameterPanel;
    private JPanel templatePanel;

    /** Constructor */
    public NdDevInnovatorInstanceFileResourceEditor(NdAdvisorBuilderContext context) {
        super(context);

        // The property rows go in the bottom panel, while the instance editor goes in the content
        // panel.
        JPanel panel = getBottomPanel();

        // Properties Panel
        namePanel = new JPanel(new BorderLayout(10, 0));
        sideLabel = new JLabel(NdStrings.get("InnovatorInstanceFile")
                + NdLocalizedConstants.getColon());
        sideLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        nameField = new BorderedTextResourceField(getContext(), NdDevResource.FIELD_NAME);

        namePanel.add(sideLabel, BorderLayout.WEST);
        namePanel.add(nameField, BorderLayout.CENTER);

        JPanel panel1 = new JPanel(new BorderLayout(10, 2));
        panel1.add(namePanel, BorderLayout.NORTH);

        contentPanel3 = new JPanel(new BorderLayout(20, 0));

        contentPanel3.add(panel1, BorderLayout.NORTH);

        // Template Panel
        templatePanel = new JPanel(new BorderLayout(10, 0));

        JLabel templateRefLabel = new JLabel(NdStrings.get("ReferencedTemplate")
                + NdLocalizedConstants.getColon());
        templateRefLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        templateCombo = new NdDevEditorInnovatorTemplateComboBox(getContext());
        // The combo edits the template reference, but setEditedResource makes it read-only on
        // every call, so it only displays the reference.
        templateCombo.setResourceField2(NdDevInnovatorInstanceFileResource.templateReferenceField);
        templateCombo.setBackground(ColorPalette.controlFace);

        NdDevEditorComboBoxNavigationButton templateNavButton =
            new NdDevEditorComboBoxNavigationButton(getContext(), templateCombo);
        // The button is shown without text and is enabled from the start, whatever the combo
        // holds.
        templateNavButton.setTextVisible(false);
        templateNavButton.setEnabled(true);

        templatePanel.add(templateRefLabel, BorderLayout.WEST);
        templatePanel.add(templateCombo, BorderLayout.CENTER);
        templatePanel.add(templateNavButton, BorderLayout.EAST);

        contentPanel3.add(templatePanel, BorderLayout.CENTER);

        // Parameter Panel
        parameterPanel = new JPanel(new BorderLayout(10, 0));

        JLabel innovatorParamLabel = new JLabel(NdStrings.get("IParameter")
                + NdLocalizedConstants.getColon());
        innovatorParamLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        // The field shows the display path of an instantiation element resource; the element it
        // shows is chosen in updateForResource.
        parameterField = new NdDevEditorTextField(getContext(),
                                                  NdDevInstantiationElementResource.DISPLAY_PATH_FIELD);
        parameterField.setEditable(false);
        parameterField.setEnabled(false);
        parameterField.setBackground(ColorPalette.controlFace);
        // The field is disabled, so it needs this colour to keep its text readable.
        parameterField.setDisabledTextColor(ColorPalette.textForeground);

        parameterPanel.add(innovatorParamLabel, BorderLayout.WEST);
        parameterPanel.add(parameterField, BorderLayout.CENTER);

        contentPanel3.add(parameterPanel, BorderLayout.SOUTH);

        panel.add(contentPanel3);

        // Equal label widths make the three fields line up in one column.
        NdUtil.makeComponentsSameWidth(new Component[] { sideLabel,
                                                         templateRefLabel, 
                                                         innovatorParamLabel });

        // Innovator Instance Editor
        instanceEditor = new NdDevInnovatorInstanceEditor(getContext());
        // The instance editor goes wherever getToolbarPanelContent points, which is the content
        // panel unless a subclass overrides it.
        getToolbarPanelContent().add(instanceEditor, BorderLayout.CENTER);
    }

    /** Dirty when the editor or the edited resource has been modified */
    @Override
    public boolean isDirty() {
        // The editor counts as dirty when the edited resource reports changes, even if the editor
        // itself has none.
        return super.isDirty()
                || (getEditedResource() != null && getEditedResource().isModified());
    }

    @Override
    public void dispose() {
        // The instance editor and combo are disposed before they are dropped; the text fields are
        // only dropped. The null checks let dispose run more than once, and the superclass is
        // disposed last.
        if (instanceEditor != null) {
            instanceEditor.dispose();
            instanceEditor = null;
        }

        instanceFileResource = null;
        nameField = null;

        if (templateCombo != null) {
            templateCombo.dispose();
            templateCombo = null;
        }

        parameterField = null;

        super.dispose();
    }

    /**
     * Gets the <code>NdDevInnovatorInstanceEditor</code> used by
     * instance editor for working with instances.
     */
    public NdDevInnovatorInstanceEditor getInstanceEditor() {
        return instanceEditor;
    }

    /**
     * Sets this editor's content to present edition options and data for specified
     * resource object.
     * @param resource Repository resource to be edited.
     */
    @Override
    public void setEditedResource(NdDevResource resource) {
        // The superclass binds first. A null resource returns early, which leaves the current
        // fields and layout as they were.
        super.setEditedResource(resource);
        if (resource == null) {
            return;
        }

        NdPromDiffQueryResultsTargetInfo diffTargetInfo = null;

        // Only an instance file resource can supply diff target info, so any other resource type
        // always takes the normal branch.
        if (resource instanceof NdDevInnovatorInstanceFileResource) {
            diffTargetInfo =
                ((NdDevInnovatorInstanceFileResource) resource).getDiffQueryResultsTargetInfo();
        }

        // For other resource types this is null, and the normal branch then binds the name field
        // and combo to null.
        instanceFileResource = (resource instanceof NdDevInnovatorInstanceFileResource)
            ? (NdDevInnovatorInstanceFileResource) resource : null;

        // The instance editor receives the resource whatever its type.
        instanceEditor.setEditedResource(resource);

        if (diffTargetInfo != null) {
            removeToolbar(getToolbar());

            // These checks make switching between modes repeatable: a row is removed only while
            // present and re-added only while absent.
            if (containsComponent(contentPanel3, parameterPanel)) {
                contentPanel3.remove(parameterPanel);
            }

            if (containsComponent(contentPanel3, templatePanel)) {
                contentPanel3.remove(templatePanel);
            }

            // Only the exact side "TARGET1" selects Entity1. Any other side, including null,
            // selects Entity2.
            if ("TARGET1".equals(diffTargetInfo.getTargetSide())) {
                sideLabel.setText(NdStrings.get("Entity1") + NdLocalizedConstants.getColon());
            } else {
                sideLabel.setText(NdStrings.get("Entity2") + NdLocalizedConstants.getColon());
            }

            String name = resource.getDisplayName();

            // The version is appended with no space. For example, display name "Orders" and a
            // localized version "v3" give "Orders(v3)".
            if (diffTargetInfo.getVersion() != null) {
                String versionString = NdPromDiffQueryUtil.getLocalizedStringForVersionId(diffTargetInfo.getVersion());
                name = name + "(" + versionString + ")"; 
            }

            nameField.setReadOnly(true);
            nameField.setContent(new NdTextContent(name));
        } else {
            if (!containsComponent(contentPanel3, parameterPanel)) {
                contentPanel3.add(parameterPanel, BorderLayout.SOUTH);
            }

            if (!containsComponent(contentPanel3, templatePanel)) {
                contentPanel3.add(templatePanel, BorderLayout.CENTER);
            }

            nameField.setEditedResource(instanceFileResource);
            sideLabel.setText(NdStrings.get("InnovatorInstanceFile")
                    + NdLocalizedConstants.getColon());
            templateCombo.setEditedResource(instanceFileResource);
        }

        // The combo is read-only in both modes.
        templateCombo.setReadOnly(true);
        updateNamePanelVisibility(instanceFileResource);

        // refreshes the instantiation element when the instance editor is in mode 1
        if (instanceFileResource != null) {
            if (instanceEditor.getMode() == 1) {
                instanceFileResource.refreshElement();
            }
        }
    }

    @Override
    public void focusOnField(
        NdDevResource resource,
        NdDevResourceField field,
        int begin,
        int end) {
        // The superclass handles focus first. The editors are rebound only when focus moves to a
        // resource other than the one the instance editor holds, compared by identity.
        super.focusOnField(resource, field, begin, end);

        if (instanceEditor.getEditedResource() != resource) {
            updateForResource(resource);
        }
    }

    /**
     * Scans direct children only, by identity, so a component nested deeper in the container is
     * not found.
     */
    private static boolean containsComponent(Container container, Component component) {
            boolean result = false;
            Component [] components = container.getComponents();
            for (int i = 0; i < components.length; i++) {
                    if (components[i] == component) {
                            result = true;
                            break;
                    }
            }
            return result;
    }


    /**
     * The instance editor always gets the resource as passed. Everything after this uses its
     * parent when it is a template argument value. The resource is dereferenced after the type
     * checks, so it must not be null.
     */
    private void updateForResource(NdDevResource resource) {
            instanceEditor.setEditedResource(resource);
    
            if (resource instanceof NdDevTemplateArgumentValueResource) {
                resource = resource.getParentResource();
            }

            // An instantiation element is shown directly, an instance file shows its element
            // resource, and any other type clears the field.
            if (resource instanceof NdDevInstantiationElementResource) {
                parameterField.setEditedResource(resource);
            } else if (resource instanceof NdDevInnovatorInstanceFileResource) {
                parameterField.setEditedResource(((NdDevInnovatorInstanceFileResource)resource).getElementResource());
            } else {
                parameterField.setEditedResource(null);
            }

            // In visual diff mode, a version id is appended only for an external sub-instance. If
            // the lookup throws NdRomException, the name is shown without a version. For example,
            // "Rule" with id "7" gives "Rule(7)", while an empty id gives "Rule". A null or empty
            // name leaves the field unchanged.
            if (resource.isShowingVisualDiff()) {
                String selectedVersionId = null;

                if (resource.getWrappedObject() instanceof NdStructuredInstance) {
                    NdStructuredInstance instance = (NdStructuredInstance)resource.getWrappedObject();

                    try {
                        if (NdPromInstanceUtil.isSubInstanceExternal(instance)) {
                            selectedVersionId = NdPromInstanceUtil.lookupPromItemForSubInstance(instance).getVersionId();
                        }
                    } catch (NdRomException ex) {
                        // ignore
                    }
                }

                String nameFieldText = resource.getDisplayName();

                if ((nameFieldText != null) && (selectedVersionId != null) && (selectedVersionId.length() > 0)) {
                    nameFieldText = nameFieldText + "(" + selectedVersionId + ")";
                }

                if (nameFieldText != null && nameFieldText.length() > 0) {
                    nameField.setContent(new NdTextContent(nameFieldText));
                }
            }
        }

    private void updateNamePanelVisibility(NdDevInnovatorInstanceFileResource resource) {
        // The name row shows while there is no instance file resource or it is not ready, and
        // hides once it is ready.
        if (resource == null || !resource.isReady()) {
            namePanel.show();
        } else {
            namePanel.hide();
        }
    }

    @Override
    protected void addInsertTagCommands(CommandToolBar toolbar) {
    }

    @Override
    protected void addTableCommands(CommandToolBar toolbar) {
        // Table commands come from the instance editor. No insert-tag or up/down commands are
        // added.
        instanceEditor.addTableCommands(toolbar);
    }

    @Override
    protected void addUpDownCommands(CommandToolBar toolbar) {
    }

    @Override
    public void validateEdition(Component childComponent) {
        // After dispose the instance editor is null, so validation falls back to the superclass.
        if (instanceEditor != null) {
            instanceEditor.validateEdition(childComponent);
        } else {
            super.validateEdition(childComponent);
        }
    }

    @Override
    public boolean validateSave() {
        // Same fallback as validateEdition: the instance editor decides while it exists.
        if (instanceEditor != null) {
            return instanceEditor.validateSave();
        }

        return super.validateSave();
    }

    /** The content panel of the editor, below its toolbar. */
    protected JPanel getToolbarPanelContent() {
        // The constructor uses this to place the instance editor.
        return getContentPanel();
    }
}
