/*
 * Swing editor for a class-provider container resource. The constructor builds a name row, a class
 * picker limited to NdDesignExternalClassProvider types, a table of constructor arguments and a
 * comments area, and takes the first initialized argument-value picker extension. Picking a class
 * goes through ClassSelectionListener, which updates the resource's working class and assembly and
 * fires a field event; argument panes let the extension choose values. When the editor switches to
 * another resource, the previous one is saved: its bean class is committed, its definition
 * reinitialized, BOMs merged if the rules project needs it, and project support told of the edit.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.extensions.base.NdExtension;
import com.quarilix.devtools.extensions.base.NdExtensionsException;
import com.quarilix.devtools.extensions.bomak.custom.NdCustomBomaClassProviderArgValuePicker;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.engines.rules.NdResourceException;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.NdDesignExternalClassProvider;
import com.quarilix.objects.dotnet.NdAssemblyInfo;
import com.quarilix.objects.dotnet.NdAssemblyReference;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.objects.dotnet.NdDotNETTypeReference;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdItem;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevClassProviderContainerBomResourceEditor extends NdDevResourceEditorAdapter {
    private JLabel typeLabel;
    private NdDevEditorTextField nameField;
    private NdDevClassProviderContainerBomResourceEditor.BeanClassPicker classPicker;
    private ResourceTextArea commentsArea;
    private NdDevEditorResourceTable argsTable;
    /**
     * Null when no initialized extension is a picker; argument panes then disable their picker
     * button.
     */
    private NdCustomBomaClassProviderArgValuePicker argValuePicker;

    /**
     * Applies the picker's choice to the edited resource only when the name or the assembly
     * actually changed.
     */
    private final class ClassSelectionListener implements ActionListener {
        ClassSelectionListener() {
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            NdDevClassProviderContainerBomResource editedResource = (NdDevClassProviderContainerBomResource) NdDevClassProviderContainerBomResourceEditor.this.getEditedResource();
            String className = NdDevClassProviderContainerBomResourceEditor.this.classPicker.getTypeName();
            NdAssemblyInfo assemblyInfo = NdDevClassProviderContainerBomResourceEditor.this.classPicker.getAssemblyInfo();
            NdAssemblyReference reference = null;
            // A picked .NET assembly qualifies the stored class name
            if (assemblyInfo != null) {
                // The reference keeps the picked assembly together with its location.
                reference = new NdAssemblyReference(assemblyInfo, NdDevClassProviderContainerBomResourceEditor.this.classPicker.getAssemblyLocation());
                className = NdDotNETTypeReference.getResourcePropertyValue(className, assemblyInfo.getFullName());
            }

            // A difference in either the name or the assembly counts as a change; assemblies are
            // compared with NdAssemblyReference.areEqual.
            boolean changed = !NdBaseObject.areIdentical(className, editedResource.getBeanClassContent());
            if (!changed) {
                changed = !NdAssemblyReference.areEqual(editedResource.getBeanClassAssembly(), reference);
            }

            if (changed) {
                editedResource.setBeanClassAndAssembly(new NdTextContent(className), reference);
                editedResource.setModified(true);
                // The class picker is named as the event source.
                editedResource.getResourceManager().getResourceChannel().fireFieldEvent(NdDevClassProviderContainerBomResourceEditor.this.classPicker, editedResource, null, null, null);
            }
        }
    }

    public NdDevClassProviderContainerBomResourceEditor(NdAdvisorBuilderContext context) {
        super(context);
        this.argValuePicker = null;
        NdExtension[] extensions = this.getContext().getExtensions().getInitializedExtensions();

        // Only the first matching extension is used; later ones are ignored.
        for (int i = 0; i < extensions.length; ++i) {
            if (extensions[i] instanceof NdCustomBomaClassProviderArgValuePicker) {
                this.argValuePicker = (NdCustomBomaClassProviderArgValuePicker) extensions[i];
                break;
            }
        }

        JPanel bottomPanel = this.getBottomPanel();
        // Horizontal gap of 10 pixels between the type label and the name field.
        JPanel panel1 = new JPanel(new BorderLayout(10, 0));
        this.typeLabel = new JLabel();
        this.typeLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        this.nameField = new NdDevEditorTextField(this.getContext(), NdDevResource.FIELD_NAME);
        panel1.add(this.typeLabel, "West");
        panel1.add(this.nameField, "Center");
        bottomPanel.add(panel1);
        this.classPicker = new BeanClassPicker(this.getContext(), NdStrings.get("ClassProviderClassName") + ":", NdStrings.get("BrowseButtonLabel"), NdStrings.get("SelectCustomClassProviderAssemblyAndClass"), NdDevClassProviderContainerBomResource.beanClassField);
        this.classPicker.addSelectionListener(new ClassSelectionListener());
        // Two rows, one column. Adding panel1 here moves it out of bottomPanel, since a Swing
        // component has one parent, so bottomPanel ends up holding this grid with the name row
        // above the class picker.
        JPanel constructorParametersLabel = new JPanel(new GridLayout(2, 1, 20, 5));
        constructorParametersLabel.add(panel1);
        constructorParametersLabel.add(this.classPicker);
        bottomPanel.add(constructorParametersLabel);
        NdDevResourceEditorAdapter.ScrollableStackPanel stack = this.getStackPanel();
        // Argument table that holds only constructor argument resources, forbids cutting and
        // copying to a transferable, and builds an ArgPickerPane for each row.
        this.argsTable = new NdDevEditorResourceTable(this.getContext()) {
            @Override
            public boolean canMoveItem(NdItem item, int index, int delta) {
                return super.canMoveItem(item, index, delta);
            }

            @Override
            public boolean canCutItem(NdItem item, int index) {
                return false;
            }

            @Override
            public synchronized boolean canCopyToTransferable() {
                return false;
            }

            @Override
            public void onNdDevResourceEvent(ResourceEvent e) {
                super.onNdDevResourceEvent(e);
            }

            @Override
            public Class[] getAllowedResourceClasses() {
                return new Class[]{NdDevCPCConstructorArgResource.class};
            }

            @Override
            public NdDevEditorResourcePane createPane(NdDevResource resource) {
                // Each pane gets the shared picker extension and class picker so it can offer
                // values for the currently picked class.
                return NdDevClassProviderContainerBomResourceEditor.this.new ArgPickerPane((NdDevCPCConstructorArgResource) resource, this, NdDevClassProviderContainerBomResourceEditor.this.argValuePicker, NdDevClassProviderContainerBomResourceEditor.this.classPicker);
            }
        };
        stack.add(this.createTitledPanel(NdStrings.get("ConstructorArguments"), this.argsTable));
        this.commentsArea = new NdDevResourceEditorAdapter.EditorCommentsArea(this.getContext());
        stack.add(this.createTitledPanel(NdStrings.get("Comments"), this.createTextAreaScrollPane(this.commentsArea)));
    }

    @Override
    protected String getPanelName() {
        return "CustomBomWizard";
    }

    @Override
    protected void addExtraCommands(CommandToolBar toolBar) {
        // The edit command goes at the end of the toolbar.
        toolBar.addCommandAtEnd(this.getContext().getCommandManager().getCommands().getEditCommand());
    }

    /**
     * Does nothing unless the resource is modified. The bean class is committed before initialize
     * so the definition is rebuilt from the new class and arguments; with no project resource only
     * the commit happens.
     */
    private void saveEditedResource() {
        NdDevClassProviderContainerBomResource editedResource = (NdDevClassProviderContainerBomResource) this.getEditedResource();
        if (editedResource != null && editedResource.isModified()) {
            editedResource.commitBeanClass();
            NdDevProjectResource project = this.getContext().getProjectManager().getProjectResource();
            if (project != null) {
                try {
                    editedResource.getDefinitionResource().initialize();
                } catch (NdResourceException e) {
                    // An initialize failure is reported against the resource, and the merge and
                    // notification still run.
                    this.getContext().getExceptions().reportException(e, editedResource);
                }

                NdPromProject projectElement = (NdPromProject) project.getWrappedObject();
                if (projectElement instanceof NdPromRulesProject && ((NdPromRulesProject) projectElement).isBomMergeNeeded()) {
                    ((NdPromRulesProject) projectElement).mergeBoms();
                }

                this.getContext().getProjectSupport().handleResourceEdited(editedResource);
            }

        }
    }

    @Override
    public void setEditedResource(NdDevResource newResource) {
        NdDevResource oldResource = this.getEditedResource();
        // Saving happens only when switching to a different resource that is not disposed; setting
        // the same resource again saves nothing.
        if (oldResource != null && oldResource != newResource && !oldResource.isDisposed()) {
            this.saveEditedResource();
        }

        super.setEditedResource(newResource);
        this.nameField.setEditedResource(newResource);
        if (newResource != null) {
            // The label reads the localized entity type followed by a colon.
            this.typeLabel.setText(newResource.getLocalizedEntityType() + ":");
        }

        this.classPicker.setPickedResource(newResource);
        // The assembly is shown only with .NET support; the cast requires the new resource to be
        // of this container type.
        if (newResource != null && NdDotNETLib.isDotNETSupportEnabled()) {
            NdDevClassProviderContainerBomResource bomResource = (NdDevClassProviderContainerBomResource) newResource;
            final NdAssemblyReference currentAssembly = bomResource.getBeanClassAssembly();

            this.classPicker.setAssemblyInfo(currentAssembly);
        }

        this.argsTable.setEditedResource(newResource);
        this.commentsArea.setEditedResource(newResource);
    }

    @Override
    protected NdDevEditorResourceTable[] getEditorResourceTables() {
        // Only the argument table is exposed as an editor table.
        return new NdDevEditorResourceTable[]{this.argsTable};
    }

    /**
     * Row pane for one constructor argument whose picker button delegates to the extension, if
     * there is one.
     */
    private class ArgPickerPane extends NdDevEditorResourcePaneFactory.ConstructorArgResourcePane {
        NdCustomBomaClassProviderArgValuePicker pickerExtension;
        NdDevClassProviderContainerBomResourceEditor.BeanClassPicker classPicker;
        NdDevCPCConstructorArgResource argResource;

        ArgPickerPane(NdDevCPCConstructorArgResource argResource, NdDevEditorResourceTable propTable, NdCustomBomaClassProviderArgValuePicker pickerExtension, NdDevClassProviderContainerBomResourceEditor.BeanClassPicker classPicker) {
            super(propTable);
            this.argResource = argResource;
            this.pickerExtension = pickerExtension;
            this.classPicker = classPicker;
            this.setPickerEnabled(this.pickerExtension != null);
        }

        @Override
        public String pickNamedResourceValue(NdDevResource resource, String currentValue) {
            String picked = null;
            if (this.pickerExtension != null) {
                try {
                    String beanClassName = this.classPicker.getTypeName();
                    // The dialog parent is the frame holding the picker button, or null when the
                    // pane has no button.
                    String[] pickedValue = this.pickerExtension.pickArgumentValue(this.getBuilderContext(), this.getPickerButton() != null ? NdUtil.getFrame(this.getPickerButton()) : null, resource, beanClassName, this.argResource.getCurrentValues(), currentValue);
                    if (pickedValue != null) {
                        this.argResource.applyValues(pickedValue);
                        picked = this.argResource.getCurrentValues()[0];
                        resource.setModified(true);
                        // Firing with the content field as source refreshes the displayed argument
                        // value.
                        resource.getResourceManager().getResourceChannel().fireFieldEvent(NdDevConstructorArgResource.contentField, resource, null, null, null);
                    }
                } catch (NdExtensionsException e) {
                    this.getBuilderContext().getQueryManager().showError(e);
                }
            }

            return picked;
        }

        public NdCustomBomaClassProviderArgValuePicker getArgValuePicker() {
            return this.pickerExtension;
        }
    }

    private class BeanClassPicker extends NdDevEditorClassPicker {
        BeanClassPicker(NdAdvisorBuilderContext builderContext, String label, String buttonLabel, String pickerTitle, NdDevTextResourceField textField) {
            super(builderContext, label, buttonLabel, pickerTitle, textField);
            // Browsing offers only classes of NdDesignExternalClassProvider type.
            this.setClassFilter(new Class[]{NdDesignExternalClassProvider.class});
        }
    }
}
