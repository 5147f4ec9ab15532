/*
 * Hosts a decision graph instance in an editor panel whose view is an inner subclass of the graph
 * view, so the view can read this editor's model. The constructor shows a deprecation warning,
 * builds options, creates the view, registers the view for options events and registers this
 * editor for its change events. Each call to setEditedResource builds a fresh model from the
 * resource's instantiation element and hands it to the view, and view edits come back through
 * metaphorChanged as field events. dispose undoes the registrations and clears view and model, so
 * the save and paint paths check view for null.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.extensions.exchange.NdAdvisorFSMLDecGraphImportAPI;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.metaphor.NdDevMetaphorInstanceResourceEditorAdapter;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorChangeListener;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.devtools.rules.RuleResourceBase;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.metaphor.NdMetaphorWarningException;
import com.quarilix.template.metaphor.decgraph.NdDecGraphModel;
import com.quarilix.template.metaphor.decgraph.NdDecGraphModelFactory;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryResultsTargetInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class NdDevDecGraphInstanceResourceEditor extends NdDevMetaphorInstanceResourceEditorAdapter implements
		NdMetaphorChangeListener {

	/**
	 * Created in the constructor and set to null by dispose; validateSave, saveIfModified and
	 * paint test it for null.
	 */
	private NdDecGraphInstanceEditorView view;
	/**
	 * Stays null until setEditedResource receives a non-null resource, and the inner view's import
	 * reads it, so an import needs an edited resource first.
	 */
	private NdDecGraphModel model; 

    /**
     * Set once the view size has been applied as preferred size on first painting
     */
    private boolean sizeApplied = false;

	public NdDevDecGraphInstanceResourceEditor(NdAdvisorBuilderContext context) {
		// The base editor receives the localized title for this metaphor type.
		super(context, NdStrings.lookup("DecisionGraph"));

		// Add deprecation message
		JPanel bottomPanel = getBottomPanel();
		JPanel p = new JPanel(new BorderLayout(1, 0));
		p.add(createWarningLabel(NdStrings.lookup("DecGraphDeprecation")), BorderLayout.CENTER);
		// The deprecation warning sits at the south edge of the bottom panel, below whatever the
		// base class places there.
		bottomPanel.add(p, BorderLayout.SOUTH);

		NdDevDecGraphOptions options = new NdDevDecGraphOptions(context); 
		// The background color is written into the options before the view is built from them.
		options.getProperties2().setColorProperty("decgraph.color.dialog.background", RuleResourceBase.controlColor);
		view = new DecGraphView(context, this, options);
		// dispose removes this listener, so the view must be the same object then as it is here.
		getContext().getDecGraphEvents().addOptionsListener(view);
		// The view reports edits back to this editor through metaphorChanged.
		view.addChangeListener(this);

		getContentPanel().add(view, BorderLayout.CENTER);
	}

    public void dispose() {

		// The base class is disposed first, then the listeners registered in the constructor are
		// removed in reverse.
		super.dispose();

		getContext().getDecGraphEvents().removeOptionsListener(view);
		view.removeChangeListener(this);

		// Free resources
		view.releaseResources();

		if (model != null) {
			model.dispose();
		}

		view = null;
		model = null;
	}

    public NdDecGraphModel getModel() {
        return model;
    }

    public NdDecGraphInstanceEditorView getView() {
        return view;
    }

    /**
     * A non-static inner class, so loadImportedGraph can reach the outer model and the editor's
     * commands.
     */
    private class DecGraphView extends NdDecGraphInstanceEditorView{

        private NdAdvisorBuilderContext builderContext;

        public DecGraphView(NdAdvisorBuilderContext builderContext, final NdEditorContext context,
                            final NdDevSimpleOptionsItem options) {
            super(context, options);
            this.builderContext = builderContext;

            // Size up the view
            Dimension actualSize = builderContext.getMainFrame().getRootComponent().getSize();
            setPreferredSize(actualSize);
        }

        public void addPopupCommands(CommandPopupMenu menu, Point location) {
            // Without an editor component the menu is left as it is, with no base commands added.
            if (getEditorComponent() == null) {
                // Do nothing if there is no editor component
                return;
            }

            super.addPopupCommands(menu, location);
        }


        /**
         * The cache for this view is cleared before the refresh so that command states are
         * computed from the new selection.
         */
        public void onSelectionChanged() {

            // clear cached data for this view
            builderContext.getCacheManager().clearFor(this);

            // Make shure that command states are updated on selection changes
            refreshEditorState();
        }

        /**
         * Imports one file into the template that the current model names; with replaceIntance the
         * import replaces the instance named by the model's metaphor name, otherwise it is added
         * as a new instance. Nothing is imported when the template name is null or no template
         * resource by that name exists.
         */
        protected void loadImportedGraph(String importName, boolean replaceIntance){
        	
    		NdAdvisorFSMLDecGraphImportAPI importer = null;
 		

    		try{
    			importer = new NdAdvisorFSMLDecGraphImportAPI();
    			String[] selectedFiles = { importName };
    			importer.setImportFiles(selectedFiles);
    			importer.setBuilderContext(builderContext);
    			// get the decision graph template name
    			String metaphorTemplateName = model.getMetaphorTemplateName();
    			String decisiontree = model.getInstanceModel().getMetaphorName();


    			if (metaphorTemplateName == null)
    				return;
    			NdDevResource res = builderContext.getProjectManager().getProjectResource().lookupResourceByName(metaphorTemplateName,NdDevDecGraphTemplateResource.class);
    			   if (res != null) {
    				   NdDevDecGraphTemplateResource template =  (NdDevDecGraphTemplateResource)res;
    				   importer.setTemplateResource(template);
    				   // The importer is told to force edit before either import call.
    				   importer.forceEdit(true);

    	    		    if(replaceIntance)
    	    		    	importer.importAndReplaceInstance(selectedFiles[0],decisiontree );
    	    		    else
    	    		    	importer.importSelectedFiles();

   	    		   Hashtable thisTable = importer.getCreatedInstances();
   	    		   // The created instance is looked up with the import file name as its key.
   	    		   NdDevResource createdInstance = (NdDevResource)thisTable.get(importName);
   	    		   createdInstance.getDisplayPath();
   	    		   String[] pathParts = createdInstance.getPromItem().getLocation().getComponents();
   	    		   String fpName = "";
   	    		   for(int i=0; i < pathParts.length; i++)
   	    		   {
   	    			   // Joins the location components with a leading slash each, so components
   	    			   // {"proj", "graphs", "g1"} give "/proj/graphs/g1"; an empty array leaves
   	    			   // fpName empty.
   	    			   fpName += "/" + pathParts[i];
   	    		   }

    	    		   if (getEditorContext().isInStandaloneRMA()) {
    	    			   if (thisTable != null){
    	    				   // escape the path for use inside a single-quoted JavaScript string
    	    				   String escapedName = fpName.replace("\\", "\\\\").replace("'", "\\'");
    	    				   String command = new StringBuffer("FICO.rma.module.editor.MetaphorSupport.getInstance().launchNewEditor('").append(
    	    				   escapedName).append("');").toString();
    	    				   // The new editor is opened only in the standalone mode, through a
    	    				   // JavaScript command run by the metaphor commands.
    	    				   getMetaphorCommands()._runJavaScriptCommand(command);
    	    			   }        
    	    		   }
    	    		   return;

    			   }    			  
    		  }
    		catch(NdRuleExchangerException e){
    			String failureMessage = "";
    			// Every importer message goes on its own line of the error dialog.
    			for(int i = 0; i < importer.getMessages().length; i++){
    				failureMessage += importer.getMessages()[i] + "\n";
    			}

    			getEditorContext().getDialogFactory().showResizableErrorDialog(this, NdStrings.formatOne(
    			"ImportFailed", failureMessage));
    		}
    		 catch (IOException e) {
                 // An I/O failure is only printed to standard error; no dialog is shown.
                 e.printStackTrace();
             }
    	}
    }

    public void setEditedResource(NdDevResource resource) {
		super.setEditedResource(resource);
		if (resource != null) {
			NdPromDiffQueryResultsTargetInfo diffTarget = null;
			// A diff target is taken only while the resource shows a visual diff.
			if (resource.isShowingVisualDiff())
				diffTarget = resource.getDiffQueryResultsTargetInfo();

			// The cast requires the edited resource to be an innovator instance resource.
			NdInstantiationElement instanceElement = ((NdDevInnovatorInstanceResource) resource)
					.getInstantiationElement();

			model = NdDecGraphModelFactory.createDecGraphModel();
			try {
                // A warning from loading keeps the model in use; the dialog appears only when the
                // message has non-blank text.
                NdDecGraphModelFactory.setDecGraphInstance(model, instanceElement);
            }
            catch (NdMetaphorWarningException e) {
                String message = e.getMessage();
                if ((message != null) && (message.trim().length() > 0)) {
                    getDialogFactory().showWarningDialog(this, message);
                }
            }
			model.setReadOnly(resource.isReadOnly());
			// Diff mode is turned on only for a diff target that reports itself valid.
			if (diffTarget != null && diffTarget.isValid()) {
				model.setDiffQueryResultsTargetInfo(diffTarget);
				view.setDiffMode(true);
			}
			view.setEditorModel(model);

			// The editor field's color and editability follow the model's read-only flag, which
			// came from the resource.
			if (model != null && !model.isReadOnly()) {
				getEditorField().setBackground(RuleResourceBase.textBackground);
				getEditorField().setEditable(true);
			} else {
				getEditorField().setBackground(RuleResourceBase.controlFace);
				getEditorField().setEditable(false);
			}

		} else {
			// A null resource clears the view's model, while this editor's model field keeps its
			// previous value.
			view.setEditorModel(null);
		}
	}

	protected String getMetaphorTypeName() {
		return NdStrings.lookup("EditTemplateInIWB");
	}

	protected void addMetaphorCommands(CommandToolBar toolbar) {
		view.addToolbarCommands(toolbar);
	}

	public void metaphorChanged() {

		// Fire change event to all view listeners
		NdDevResource resourceEdited = getEditedResource();
		// The view is passed as the event source, with the edited resource as the field owner.
		getResourceEventChannel().fireFieldEvent(view, resourceEdited,null, null, null);

	}

	public boolean validateSave() {

		// With no view, as after dispose, saving is allowed.
		if (view != null && !view.validateChanges(false)) {
			// Show an error dialog and return
			showInvalidSaveError();
			return false;
		}

		return true;
	}

	private void showInvalidSaveError() {
		final String msg = NdStrings.formatOne("CannotSaveInvalidDecGraph", getEditedResource().getName());
		// When the host is closing, the message is shown later on the event thread with a plain
		// option pane rather than the builder's dialog service.
		if (getContext().getBuilderArgs().isHosted() && getContext().getBuilderArgs().getHost().getHostCallback().isClosing()) {
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					JOptionPane.showMessageDialog(NdDevDecGraphInstanceResourceEditor.this, msg, NdStrings.lookup("Advisor"), JOptionPane.ERROR_MESSAGE);
				}
			});
		} else {
			getContext().getDialogs().showErrorDialog(this, msg);
		}
	}

	public void validateEdition(Component newEditionRequester) {
        super.validateEdition(newEditionRequester);
	    // The base validation runs before any pending view changes are saved.
	    saveIfModified();
	}
    
	public void saveIfModified() {
	    // Changes are saved only when both the resource and the view report modifications.
	    if (getEditedResource().isModified()) {
	        if (view != null && view.isModified2()) {   
	            view.saveChanges(false);
	        }
	    }
	}
    public Object createErrorMessage(String description) {
        return new DecGraphError(description, (NdDevResource)getEditedObject());
    }
    public void notifyErrorMessagesAvailable() {
        getEditEventChannel().notifyErrorsAvailable(view, (NdDevResource)getEditedObject());
    }
	
	private void refreshEditorState() {
		refreshToolbar();
		getContext().getCommandManager().refreshCommands();
	}

    /**
     * Applies the current view size as preferred size on first painting
     *
     * @param g The graphics context.
     */
    public void paint(Graphics g) {
        // The flag is set before anything else, so this runs once even if the view is still null
        // then.
        if (!sizeApplied) {
            sizeApplied = true;

            if (view != null) {
                int w = view.getWidth();
                int h = view.getHeight();

                // The view's current width and height become the preferred size of the view and,
                // when it is a panel, of its editor component.
                Dimension size = new Dimension(w, h);

                view.setPreferredSize(size);
                if (view.getEditorComponent() instanceof JPanel) {
                    JPanel comp = ((JPanel) view.getEditorComponent());

                    comp.setPreferredSize(size);
                }
            }
        }

        super.paint(g);
    }
}
