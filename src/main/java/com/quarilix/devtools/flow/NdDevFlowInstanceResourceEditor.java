/*
 * A Swing editor for a ruleflow instance resource that shows either a graphical flow view or a
 * generic instance editor. setEditedResource builds a fresh ruleflow model and offers template
 * corrections when the user may edit the resource. It then binds the model to the instantiation
 * element. The flow view is used when isSupportedInstance accepts the instance; otherwise the
 * generic editor is shown with navigation commands. Structure and value events from the
 * instantiation are merged into one deferred syncModelState on the event thread, and view changes
 * are forwarded as field events. dispose releases the view, adapter, model and listeners and nulls
 * them, so the editor can't be used afterwards.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.metaphor.NdDevMetaphorInstanceResourceEditorAdapter;
import com.quarilix.devtools.metaphor.NdMetaphorChangeListener;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceEditor;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceResource;
import com.quarilix.devtools.rules.NdDevInstantiationModelListener;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.RuleResourceBase;
import com.quarilix.devtools.rules.ResourceProblem;
import com.quarilix.devtools.ui.SingleComponentPanel;
import com.quarilix.repository.base.NdRepositoryEntryLockInfo;
import com.quarilix.repository.base.NdRepositorySupport;
import com.quarilix.repository.base.NdRepositoryVersionResultSet;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdInstantiationException;
import com.quarilix.template.engine.NdInstantiationFix;
import com.quarilix.template.engine.NdInstantiationFixer;
import com.quarilix.template.engine.NdInstantiationModelListener;
import com.quarilix.template.engine.NdStructureChangedEvent;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdValueChangedEvent;
import com.quarilix.template.introspector.NdAbstractInstanceNode;
import com.quarilix.template.introspector.NdAppletNode;
import com.quarilix.template.introspector.NdDisplayIntrospectorFactory;
import com.quarilix.template.metaphor.NdMetaphorInstanceModel;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.ruleflow.NdRuleflowModel;
import com.quarilix.template.metaphor.ruleflow.NdRuleflowModelException;
import com.quarilix.template.metaphor.ruleflow.NdRuleflowModelFactory;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryResultsTargetInfo;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class NdDevFlowInstanceResourceEditor extends NdDevMetaphorInstanceResourceEditorAdapter implements NdMetaphorChangeListener, NdInstantiationModelListener {
	/**
	 * Nulled in dispose; the deferred refresh checks for null before syncing.
	 */
	NdFlowInstanceEditorView editorView;
	private NdDevInnovatorInstanceEditor instanceEditor;
	private SingleComponentPanel contentPanel2;
	private NdRuleflowModel ruleflowModel;
	private NdInstantiationElement instantiationElement;

	/**
	 * Set when a refresh is queued and cleared by that queued task, so several events arriving
	 * before it runs cause a single sync.
	 */
	boolean refreshPending = false;
	/**
	 * Taken from the file resource only while unset and only for supported instances. It is
	 * released when the generic editor is shown, when the resource is cleared, or on dispose.
	 */
	private NdDevInstantiationModelListener modelListener;
	private NdDevFlowInstanceEditorAdapter editorAdapter;
	/**
	 * Starts true so the first focusOnField call is absorbed without reloading the resource; every
	 * later call reloads it.
	 */
	private boolean ignoreFocusChange = true;
	
	/**
	 * A field rather than a local because the anonymous dialog runnable assigns it, possibly on
	 * another thread, and confirmFixes reads it afterwards.
	 */
	int dialogResult;

	public NdDevFlowInstanceResourceEditor(NdAdvisorBuilderContext context) {
		super(context, NdStrings.lookup("RuleflowMetaphorName"));

		// The view is built with this editor as its host and gets its change listener and adapter
		// before init is called.
		editorView = new NdFlowInstanceEditorView(this, new NdDevFlowEditorCommands(context));
		editorView.addChangeListener(this);
		editorAdapter = new NdDevFlowInstanceEditorAdapter(context, editorView);
		editorView.init();

		instanceEditor = new NdDevInnovatorInstanceEditor(context);

		contentPanel2 = new SingleComponentPanel();
		getContentPanel().add( contentPanel2, BorderLayout.CENTER);
	}

	public void dispose() {
		// Clearing editorView below makes any refresh still queued skip its sync.
		super.dispose();
		editorView.removeChangeListener(this);
		editorView.disposeCanvas();
		editorView = null;
		editorAdapter.unregisterListeners();
		editorAdapter = null;
		instanceEditor.dispose();
		instanceEditor = null;
		if( ruleflowModel != null) {
			ruleflowModel.dispose();
			ruleflowModel = null;
		}
		if( modelListener != null) {
			modelListener.release();
			modelListener = null;
		}
		if( instantiationElement != null) {
			instantiationElement.getInstantiation().removeListener( this);
			instantiationElement = null;
		}
	}

	public void setEditedResource(NdDevResource resource) {
		super.setEditedResource(resource);
		if (resource != null) {
			// The previous model is disposed before it is replaced, so only one model is live per
			// shown resource.
			if( ruleflowModel != null) {
				ruleflowModel.dispose();
			}
			ruleflowModel = NdRuleflowModelFactory.createRuleflowModel();
			ruleflowModel.setReadOnly( resource.isReadOnly());
			// Detaches from the previous instantiation so its events stop triggering refreshes;
			// the listener is re-added only for supported instances.
			if( instantiationElement != null) {
				instantiationElement.getInstantiation().removeListener( this);
			}
			instantiationElement = ((NdDevInnovatorInstanceResource) resource).getInstantiationElement();
			NdInstantiation instantiation = instantiationElement.getInstantiation();
			CommandToolBar toolbar = getToolbar();
			// The toolbar is emptied here and refilled by whichever view is chosen below.
			toolbar.removeAll();
			
			if (isSupportedInstance( instantiationElement)) {
				if( resource instanceof NdDevInnovatorInstanceFileResource && modelListener == null) {
					modelListener = ((NdDevInnovatorInstanceFileResource)resource).getModelListener();
				}
				
				// Corrections are only offered when the user may change the resource, and they are
				// applied before the model is bound, so the model sees the corrected
				// instantiation.
				if( canEditResource( resource)) {
					applyFixes( instantiation);
				}
			}
			
			try {
				NdRuleflowModelFactory.setRuleflowInstance( ruleflowModel, instantiationElement);
			}
			catch( NdRuleflowModelException e) {
				// The model failure is rethrown with the element's display path and the original
				// message.
				throw new NdMetaphorModelException( NdStrings.formatTwo("RuleflowInstanceModelException", instantiationElement.getDisplayPath(), e.getMessage()));
			}

			// Checked again because applied corrections may have changed the instantiation.
			if( isSupportedInstance( instantiationElement)) {
				if (resource.isShowingVisualDiff()) {
					NdPromDiffQueryResultsTargetInfo diffQueryResultsTargetInfo = resource.getDiffQueryResultsTargetInfo();
					if (diffQueryResultsTargetInfo != null && diffQueryResultsTargetInfo.isValid()) {
						((NdMetaphorInstanceModel) ruleflowModel).setDiffQueryResultsTargetInfo(diffQueryResultsTargetInfo);
					}
				}
				editorAdapter.setInstantiationElement( instantiationElement);
				editorView.setEditorModel(ruleflowModel);
				contentPanel2.setContent( editorView);
				editorView.addToolbarCommands(toolbar);
				instantiation.addListener( this);	
			}
			else {
				if( modelListener != null) {
					modelListener.release();
					modelListener = null;
				}
				instanceEditor.setEditedResource(resource);
				contentPanel2.setContent( instanceEditor);
				this.addNavigationCommands(toolbar);
			}

			// The editor field's editability follows the model's read-only flag, which was copied
			// from the resource.
			if( ruleflowModel == null || ruleflowModel.isReadOnly()) {
				getEditorField().setBackground( RuleResourceBase.controlFace);
				getEditorField().setEditable( false);
			}
			else {
				getEditorField().setBackground( RuleResourceBase.textBackground);
				getEditorField().setEditable( true);
			}
		} else {
			// With no resource both views are emptied, while the model is kept until the next
			// resource or dispose.
			editorView.setEditorModel(null);
			instanceEditor.setEditedResource(null);
			if( modelListener != null) {
				modelListener.release();
				modelListener = null;
			}
			if( instantiationElement != null) {
				instantiationElement.getInstantiation().removeListener( this);
				instantiationElement = null;
			}
		}
	}

	public void focusOnField(NdDevResource resource, NdDevResourceField field, int row, int column) {
		super.focusOnField(resource, field, row, column);
		if( ignoreFocusChange) {
			ignoreFocusChange = false;
		}
		else {
			setEditedResource( resource);
		}
	}

	/**
	 * Walks the display elements, skipping applet nodes and nodes whose path contains the
	 * entity-properties marker. Any other instance node in section "0" makes the instance
	 * unsupported, and introspection errors do too. An instance with no such nodes counts as
	 * supported.
	 */
	private boolean isSupportedInstance( NdInstantiationElement instantiationElement) {
		try {
			Object[] elements = new NdDisplayIntrospectorFactory().createDisplayIntrospector( instantiationElement).getDisplayElements();
			for( int i=0; i<elements.length; i++) {
				if( !(elements[i] instanceof NdAbstractInstanceNode)) {
					continue;
				}
				NdAbstractInstanceNode instanceNode = (NdAbstractInstanceNode) elements[i];
				if( instanceNode instanceof NdAppletNode) {
					continue;
				}
				if( instanceNode.getPath().indexOf("__ENTITY_PROPERTIES__VH__") != -1) {
					continue;
				}
				if( instanceNode.getInstanceSectionName().equals( "0")) {
					return false;
				}
			}
			return true;
		}
		catch( NdTemplateException e) {
			return false;
		}
		catch( NdRomException e1) {
			return false;
		}
	}
	
	/**
	 * With versioning, editing needs a version result set and lock info. The resource must also be
	 * locally created or checked out by this user, and not checked out by this user in another
	 * workspace. Without versioning, only the read-only flag decides.
	 */
	private boolean canEditResource( NdDevResource resource) {
		boolean canLocalEdit = false;
		if( getContext().getVersioning().usesVersioning()) {
			NdRepositoryVersionResultSet resultSet = getContext().getVersioning().getResultSet( resource);
			NdRepositoryEntryLockInfo lockInfo = getContext().getVersioning().getLockInfo( resource);
			if( resultSet != null &&
				lockInfo != null &&
				(NdRepositorySupport.isLocallyCreatedByThisUser( resultSet) ||
				 NdRepositorySupport.isCheckedOutByThisUser( lockInfo))) {
				if( !NdRepositorySupport.isCheckedOutByThisUserInAnotherWorkspace( lockInfo)) {
					canLocalEdit = true;
				}
			}
		}
		else if( !resource.isReadOnly()) {
			canLocalEdit = true;
		}
		return canLocalEdit;
	}
	
	private void applyFixes( NdInstantiation instantiation) {
		NdInstantiationFix[] fixes = null;
		try {
			fixes = collectFixes( instantiation);
			if( fixes != null && fixes.length > 0 && confirmFixes( fixes)) {
				NdInstantiationFixer.applyFixes( instantiation, fixes);
			}
		}
		catch( Exception e) {
			// A null fixes array here means collecting failed; otherwise confirming or applying
			// failed. The message is chosen accordingly, and the error is shown in a dialog
			// instead of being propagated.
			String message;
			if( fixes != null) {
				message = NdStrings.formatOne("ErrorApplyingFixesToRuleflowInstance", e.getMessage());
			}
			else {
				message = NdStrings.formatOne("ErrorFindingFixesForRuleflowInstance", e.getMessage());
			}
			getContext().getDialogs().showErrorDialog(this, message);
		}
	}

	private NdInstantiationFix[] collectFixes( NdInstantiation instantiation) throws NdTemplateException {
		// detect primary fixes
		NdInstantiationFix[] fixes = NdInstantiationFixer.findNeededFixesInInstantiation( instantiation);

		// re-link any sub-templates and look for fixes to that template
		NdInstantiation[] subInstantiations = instantiation.getSubInstantiations();
		// Each sub-instantiation is relinked before its fixes are sought, and merged arrays keep
		// earlier fixes first. Example: 2 primary and 3 sub fixes give a 5-element array.
		for( int i=0; i < subInstantiations.length; i++) {
			NdInstantiation subInstantiation = subInstantiations[i];
			NdInstantiationFixer.relink( subInstantiation);
			NdInstantiationFix[] subFixes = NdInstantiationFixer.findNeededFixesInInstantiation( subInstantiation);
			if( subFixes.length > 0) {
				NdInstantiationFix[] newFixes = new NdInstantiationFix[ fixes.length+subFixes.length];
				System.arraycopy( fixes, 0, newFixes, 0, fixes.length);
				System.arraycopy( subFixes, 0, newFixes, fixes.length, subFixes.length);
				fixes = newFixes;
			}
		}
		return fixes;
	}
	
	private boolean confirmFixes( NdInstantiationFix[] fixes) {
		String header = NdStrings.lookup( "TemplateChangedRequiringCorrections");
		String body = "";
		for( int i=0; i<fixes.length; i++) {
			// Each fix message goes on its own line, prefixed with a dash.
			body += "\n-  " + fixes[i].getMessage();
		}
		String footer = NdStrings.lookup( "ApplyThoseCorrections");
		final Object content;
		// More than 20 fixes are shown in a scrollable text area between the header and footer;
		// fewer are shown as one plain string.
		if( fixes.length > 20) {
			// create a scrollable dialog of the body text
			JPanel panel = new JPanel();
			panel.setLayout( new BorderLayout());
			panel.add( new JLabel( header), BorderLayout.NORTH);
			panel.add( new JScrollPane( new JTextArea( body)), BorderLayout.CENTER);
			panel.add( new JLabel( footer), BorderLayout.SOUTH);	
			content = panel;
		}
		else {
			content = header + body + footer;
		}
		// With a host callback available off the event thread, the dialog runs on the AWT thread
		// through the host and waits, so dialogResult is set before it is read below.
		if( getContext().getBuilderArgs().isHostCallbackAvailable() && !SwingUtilities.isEventDispatchThread()) {
			getContext().getBuilderArgs().getHost().getHostCallback().invokeOnAWTEventThreadAndWait( new Runnable() {
				public void run() {
					dialogResult = JOptionPane.showConfirmDialog(
							NdDevFlowInstanceResourceEditor.this, 
							content, 
							NdStrings.lookup("DefaultProductName"), 
							JOptionPane.YES_NO_OPTION);
				}
			});
			
		}
		else {
			dialogResult = JOptionPane.showConfirmDialog(
					this, 
					content, 
					NdStrings.lookup("DefaultProductName"), 
					JOptionPane.YES_NO_OPTION);
		}
		// Only YES confirms, so NO or closing the dialog leaves the instantiation unchanged.
		return dialogResult == JOptionPane.YES_OPTION;
	}

	@Override
	protected String getMetaphorTypeName() {
		return NdStrings.lookup("EditTemplateInIWB");
	}

	@Override
	protected CommandToolBar createToolbar() {
		// Returns the existing toolbar instead of building a new one; setEditedResource fills it.
		return getToolbar();
	}

	@Override
	protected void addMetaphorCommands(CommandToolBar commands) {
	}

	public void metaphorChanged() {
		NdDevResource resource = getEditedResource();
		// The event carries only this editor and the edited resource; the remaining arguments are
		// null.
		getResourceEventChannel().fireFieldEvent( this, resource, null, null, null);
	}
	
	public void structureChanged(NdStructureChangedEvent event) throws NdInstantiationException {
		scheduleRefresh();
	}

	public void valueChanged(NdValueChangedEvent event) throws NdInstantiationException {
		scheduleRefresh();
	}
	
	/**
	 * Queues at most one refresh until the queued task clears refreshPending.
	 */
	private void scheduleRefresh() {
		if( !refreshPending) {
			refreshPending = true;
			runRefreshLater();
		}
	}
	
	private void runRefreshLater() {
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				if( editorView != null) {
					editorView.syncModelState();
				}
				refreshPending = false;
			}
		});
	}

	public Object createErrorMessage(String value) {
		// Error text is wrapped as a problem tied to the currently edited resource.
		return new ResourceProblem( value, (NdDevResource) getEditedObject(), null);
	}

	public void notifyErrorMessagesAvailable() {
		// Errors are reported against the flow view for the edited resource.
		getEditEventChannel().notifyErrors( editorView, (NdDevResource) getEditedObject());
	}
}
