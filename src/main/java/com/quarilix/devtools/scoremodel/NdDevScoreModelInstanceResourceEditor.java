/*
 * Hosts the score-model instance editor. It places an editor view in the content panel, builds a
 * fresh instance model each time a resource is set, and reports model changes back as resource
 * field events. The constructor wires the view to focus events, score-model change events and this
 * editor's change and command listeners, and dispose undoes those registrations and releases the
 * model. setEditedResource fills a new model and attaches visual-diff information when present. It
 * installs the new model in the view before disposing the old one, then sets editability. A nested
 * scroll-pane class forwards clipboard, delete, select-all and popup requests to a view.
 */
package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandMarker;
import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.commands.PopupCommandProvider;
import com.quarilix.devtools.metaphor.NdDevMetaphorInstanceResourceEditorAdapter;
import com.quarilix.devtools.metaphor.NdMetaphorChangeListener;
import com.quarilix.ui.base.ColorPalette;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.ui.NdEditableContainer;
import com.quarilix.devtools.ui.TableHeaderSelectionEvent;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.metaphor.NdMetaphorModifiedException;
import com.quarilix.template.metaphor.NdMetaphorWarningException;
import com.quarilix.template.metaphor.scoremodel.NdScoreModelCharRenderingInfo;
import com.quarilix.template.metaphor.scoremodel.NdScoreModelInstanceModel;
import com.quarilix.template.metaphor.scoremodel.NdScoreModelModelFactory;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryResultsTargetInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Transferable;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class NdDevScoreModelInstanceResourceEditor extends NdDevMetaphorInstanceResourceEditorAdapter implements NdMetaphorChangeListener, NdScoreModelUpdateCommandListener {
    
    /**
     * Created in the constructor and set to null by dispose.
     */
    private NdScoreModelInstanceEditorView editorView;
    /**
     * Null until a non-null resource is set; each later setEditedResource replaces it with a new
     * model.
     */
    private NdScoreModelInstanceModel editorModel;
    private JScrollPane scrollPane;

    public NdDevScoreModelInstanceResourceEditor(NdAdvisorBuilderContext builderContext) {
        super(builderContext, NdStrings.getString("ScoreModel"));
        NdDevScoreModelOptions options = new NdDevScoreModelOptions(builderContext);
       editorView = new NdScoreModelInstanceEditorView(this, options);
        // Every registration made here has a matching removal in dispose: the view receives focus
        // and score-model change events, and this editor hears the view's change and command
        // events.
        getFocusEventChannel().addFocusListener(editorView);
        getContext().getScoreModel().addChangeListener(editorView);
        editorView.addChangeListener(this);
        editorView.addCommandListener(this);
        // The view itself is the scroll pane added to the panel; no extra wrapper is created.
        scrollPane = editorView;

        getContentPanel().add(scrollPane, "Center");
    }
    
    @Override
    public void dispose() {
        super.dispose();
        getContext().getFocusEvents().removeFocusListener(editorView);
        getContext().getScoreModel().removeChangeListener(editorView);
        editorView.removeChangeListener(this);
        editorView.removeCommandListener(this);
        // The view's model is cleared before the model is disposed; editorModel is null if no
        // resource was ever set, hence the check.
        editorView.clearModel();
        if (editorModel != null)
            editorModel.dispose();
        editorView = null;
        editorModel = null;
    }
    
    @Override
    public boolean isDirty() {
        // Dirty if the edited resource reports a modification or the base editor considers itself
        // dirty.
        return (getEditedResource() != null && getEditedResource().isModified()) || super.isDirty();
    }

    @Override
    public void setEditedResource(NdDevResource resource) { 
        super.setEditedResource(resource);
        if (resource != null) {
            NdPromDiffQueryResultsTargetInfo targetInfo = null;
            // Diff target info is read only when the resource shows a visual diff. Otherwise it
            // stays null and the diff steps below are skipped.
            if (resource.isShowingVisualDiff()) {
                targetInfo = resource.getDiffQueryResultsTargetInfo();
            }
            NdInstantiationElement element = ((NdDevInnovatorInstanceResource )resource).getInstantiationElement();            
            // The previous model is kept until the new one is installed in the view and is
            // disposed only after that.
            NdScoreModelInstanceModel oldModel = editorModel;
            editorModel = (NdScoreModelInstanceModel )NdScoreModelModelFactory.createScoreModelModel();
            editorModel.setReadOnly(resource.isReadOnly());
            // A warning exception does not abort loading: the model filled so far is still
            // installed below.
            try {
                NdScoreModelModelFactory.setScoreModelInstance(editorModel, element);
            } catch (NdMetaphorWarningException e) {
                // A model adjusted during load marks the container modified and asks for
                // dirty-flag validation on load, but only when the container is writable.
                if (e instanceof NdMetaphorModifiedException && !resource.getStorageContainer().isReadOnly()) {
                    // This occurs at load time when only if some elements were adjusted during the load.
                    resource.getStorageContainer().setModified(true);
                    resource.getStorageContainer().setValidateDirtyFlagOnLoad(true);
                }
                String message = e.getMessage();
                // Null, empty or whitespace-only messages produce no dialog.
                if (message != null && message.trim().length() > 0) {
                    getDialogFactory().showWarningDialog(getParentFrame(), e.getMessage());
                }
            }
            // Invalid target info is not attached to the model, but the deferred expansion below
            // still runs because it checks only for non-null.
            if (targetInfo != null && targetInfo.isValid()){
                editorModel.setDiffQueryResultsTargetInfo(targetInfo);
            }
            editorView.setEditorModel(editorModel);
            if (oldModel != null) {
                oldModel.dispose();
            }
            if (targetInfo != null) {
                // Runs later on the Swing event thread, after the view has taken the new model.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        NdScoreModelCharacteristicModel cm = editorView.getCharacteristicModel();
                        NdScoreModelGridTable table = editorView.getMainTable();
                        // Each view row is mapped to a model row to read its rendering info, then
                        // mapped back before expanding. Walking from the last row up keeps the
                        // indexes of rows not yet visited stable if expansion inserts rows below
                        // the expanded one.
                        for (int i = table.getRowCount()-1 ; i >= 0 ; i--) {
                            int modelRow = table.toModelRow(i);
                            NdScoreModelCharRenderingInfo info = cm.getRenderingInfo(modelRow);
                            if (info.isChildrenBinContainVisualDiff()) {
                                table.setExpanded(table.toViewRow(modelRow), true);
                            }
                        }
                    }
                });
            }
            // editorModel was just created, so this branch depends only on the read-only state
            // copied from the resource.
            if (editorModel != null && !editorModel.isReadOnly()) {
                getEditorField().setBackground(ColorPalette.textBackground);
                getEditorField().setEditable(true);
                // With no characteristics and only dynamic groups, the whole content panel, view
                // included, is replaced by a centred warning label.
                if (editorModel.getCharacteristicCount() == 0 && editorModel.hasOnlyDynamicGroups()) {
                    getContentPanel().removeAll();
                    String warningMsg = NdStrings.getString("NoStaticColumnWarning");
                    // HTML lets the warning wrap at 400 pixels with padding and its own text and
                    // background colours.
                    JLabel warning = new JLabel("<html><body style='width: 400px; padding: 5px; background-color:#FCF8E3; color:#737270'>"  + warningMsg  + "</body></html>");
                    warning.setBackground(Color.white);
                    warning.setIcon(new ImageIcon(NdDevImage.getImage("TableWarning")));
                    warning.setHorizontalAlignment(SwingConstants.CENTER);
                    getContentPanel().add(warning);
                }
            } else {
                getEditorField().setBackground(ColorPalette.controlFace);
                getEditorField().setEditable(false);
            }
        } else {
            // With a null resource the view is emptied; editorModel keeps its previous value.
            editorView.setEditorModel(null);
        }
    }

    @Override
protected String getMetaphorTypeName() {
        return NdStrings.getString("EditTemplateInIWB");
    }
    
    @Override
protected void addMetaphorCommands(CommandToolBar toolBar) {
        editorView.addToolbarCommands(toolBar);
    }
    
    @Override
    public void validateEdition(Component appletHost) {
        super.validateEdition(appletHost);
        // Stops any active cell edit, and is skipped once dispose has set the view to null.
        if (editorView != null) {
            editorView.stopCellEditing();
        }
    }

    @Override
    public void metaphorChanged() {
        NdDevResource editedResource = getEditedResource();
        // Any metaphor change is reported as a field event on the edited resource with null field
        // and values, so no particular field is named.
        getResourceEventChannel().fireFieldEvent(this, editedResource, null, null, null);
    }

    public void refreshToolbar(TableHeaderSelectionEvent event) {
        // Command states are refreshed globally first, then the view updates its own toolbar.
        getContext().getCommandManager().refreshCommands();
        editorView.updateToolbarCommands();
    }

    /**
     * Each edit, clipboard and popup method delegates to the wrapped view; three clipboard methods
     * are synchronized on the scroll pane.
     */
    private static class EditableScrollPane extends JScrollPane implements CommandMarker, PopupCommandProvider, NdEditableContainer {
        NdScoreModelInstanceEditorView view;
        
        EditableScrollPane(NdScoreModelInstanceEditorView v) { 
            super(v);
            view = v;
        }
        @Override public void addPopupCommands(CommandPopupMenu menu, Point p) { view.addPopupCommands(menu, p); }
        @Override public synchronized boolean canCopyToTransferable() { return view.canCopyToTransferable(); }
        @Override public synchronized Transferable copyToTransferable() { return view.copyToTransferable(); }
        @Override public synchronized boolean canCutToTransferable() { return view.canCutToTransferable(); }
        @Override public Transferable cutToTransferable() { return view.cutToTransferable(); }
        @Override public boolean canPasteFromTransferable(Transferable t) { return view.canPasteFromTransferable(t); }
        @Override public boolean pasteFromTransferable(Transferable t) { return view.pasteFromTransferable(t); }
        @Override public boolean canDelete() { return view.canDelete(); }
        @Override public void delete() { view.delete(); }
        @Override public boolean canSelectAll() { return view.canSelectAll(); }
        @Override public void selectAll() { view.selectAll(); }
        @Override public boolean usingCustomEditCommands() { return view.usingCustomEditCommands(); }
    }

    @Override
    public Object createErrorMessage(String s) {
        // Each error message is paired with the edited resource, which is cast from the edited
        // object.
        return new ScoreModelError(s, (NdDevResource )getEditedObject());   
    }

    @Override
    public void notifyErrorMessagesAvailable() {
        // The view is given as the source of the error-available event, together with the edited
        // resource.
        getContext().getEditEvents().fireErrorMessagesAvailable(editorView, (NdDevResource )getEditedObject());    
    }

    @Override
    public void onUpdate() {
        // Only refreshes command states; the view and model are left untouched.
        getContext().getCommandManager().refreshCommands();
    }
}
