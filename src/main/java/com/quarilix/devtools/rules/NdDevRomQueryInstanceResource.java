/*
 * Models a saved or temporary query instance as a workspace resource that the query editor opens
 * and runs. Its query location is the project-relative location of its storage container. It also
 * holds a query reference and a non-persistent flag that the editor reads when the instance is
 * shown. It never reports itself as up to date, has no linked resource, and is never needed for
 * compile.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.QueryBrowserBase;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.objects.NdPromInstance;

public class NdDevRomQueryInstanceResource extends NdDevInnovatorInstanceFileResource {

	public NdDevRomQueryInstanceResource(NdDevResourceManager resourceManager, NdPromInstance promInstance) {
		super(resourceManager, promInstance);
	}


	public NdLocation getQueryLocation() {
		return getStorageContainerProjectRelativeLocation();
	}

	public void refreshReference(){
		
	}
	
	public NdDevResource getLinkedResource(){
		return null;
	}

	public void setUpToDate(boolean set){
		
	}
	
	public boolean isUpToDate(){
		return false;
	}

	
	// Entity labels
	public String getEntityType() {
		return "queryInstance";
	}
	
	public String getLocalizedEntityType() {
		return NdStrings.get("queryInstance");
	}

	// The base of the icon name of the resource
	public String getImageBaseName() {
		return "Query";
	}
	
	// The label of run command
	public String getRunCommandLabel() {
		return NdStrings.get("RunQuery");
	}
	/**
	 * Read by the editor's setEditedResource; when non-null, it selects this reference in the
	 * query combo box.
	 */
	protected QueryBrowserBase.QueryReference getQueryReference() {
		return queryReference;
	}
	protected void setQueryReference(QueryBrowserBase.QueryReference queryReference) {
		this.queryReference = queryReference;
	}


	private QueryBrowserBase.QueryReference queryReference;
	/**
	 * Defaults to false. The editor passes it to setAssociatedWithDialog each time this instance
	 * becomes the edited resource.
	 */
	private boolean nonPersistent = false;
	
	
	public boolean isNeededForCompile() {
		return false;
	}


	/** Read-only instances cannot be run. */
	public boolean isReadOnlyInstance() {
		return isReadOnly();
	}

	public boolean isNonPersistent() {
		return nonPersistent;
	}

	/**
	 * Declared final, so subclasses cannot change how the flag is stored.
	 */
	public final void setNonPersistent(boolean nonPersistent) {
		this.nonPersistent = nonPersistent;
	}

	

}
