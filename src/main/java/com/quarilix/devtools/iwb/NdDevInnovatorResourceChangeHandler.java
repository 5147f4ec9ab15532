package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.DefaultRuleOptions;
import com.quarilix.devtools.rules.NdDevCustomResourceChangeHandler;
import com.quarilix.devtools.rules.NdDevGlobalStructuredInstanceResource;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceResource;
import com.quarilix.devtools.rules.NdDevInstantiationListResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditor;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.devtools.rules.NdDevStructuredInstanceResource;
import com.quarilix.devtools.rules.NdDevValuedInstanceResource;
import com.quarilix.devtools.rules.ResourceEvent;

/**
 * Handles change events for innovator instance resources.
 */
public class NdDevInnovatorResourceChangeHandler extends DefaultRuleOptions 
implements NdDevCustomResourceChangeHandler {

	public NdDevInnovatorResourceChangeHandler(NdAdvisorBuilderContext context) {
		super(context);
	}

	
	@Override
	public boolean acceptsChange() {
		return false;
	}

	@Override
	public void onNdDevResourceEvent(ResourceEvent theChange) {

		// Events this handler raised itself are ignored.
		if (theChange.getSource() == this) {
			return;
		}

		NdDevResource resource = theChange.getResource();
		if (resource == null) {
			return;
		}
		Object src = theChange.getEffectiveSource();
		NdDevProjectResource proj = resource.getProject();

		// For MODIFIED on a valued instance, every structured or global structured ancestor up to
		// the project is refreshed and gets a name change, not just the nearest one. Each such
		// ancestor is cast to NdDevInnovatorInstanceResource.
		if (resource instanceof NdDevValuedInstanceResource && theChange.getId() == ResourceEvent.MODIFIED) {
			NdDevResource parent = resource.getParentResource();
			while (parent != null && parent != proj) {
				if( (parent instanceof NdDevStructuredInstanceResource)||
					(parent instanceof NdDevGlobalStructuredInstanceResource)){
					((NdDevInnovatorInstanceResource) parent).refresh();
					getBuilderContext().getResourceChangeHandler().notifyChange(src, parent, NdDevResource.FIELD_NAME, null, null, true);
				}
				parent = parent.getParentResource();
			}
		}

		// CREATED and DELETED under an instantiation list refresh the list and all its innovator
		// instances. Changes coming from versioning are left alone.
		if (resource.getParentResource() instanceof NdDevInstantiationListResource && (theChange.getId() == ResourceEvent.DELETED || theChange.getId() == ResourceEvent.CREATED)) {
			if (theChange.getSource() != getBuilderContext().getVersioning()) {
				this.getBuilderContext().getResourceChangeHandler().notifyChange(src, resource.getParentResource(), NdDevResource.FIELD_NAME, null, null, true);
				NdDevResource[] resList = resource.getParentResource().getResources();
				for (int i = 0; i < resList.length; i++) {
					if (resList[i] instanceof NdDevInnovatorInstanceResource) {
						((NdDevInnovatorInstanceResource) resList[i]).refresh();
						//If the editor for this resource is open, update it.
						NdDevResourceEditor editor = this.getTreeModel().getEditorFor(resList[i]);
						// Only adapter editors are rebound to the refreshed resource, and only
						// then is the tree node refreshed.
						if (editor != null && editor instanceof NdDevResourceEditorAdapter) {
							editor.setEditedResource(resList[i]);
							// refresh nodes in tree as well
							getBuilderContext().getMainFrame().getWorkbench().getTreeView().refreshResource(resList[i]);
						}
					}
				}
			}
		}
		}
	}
