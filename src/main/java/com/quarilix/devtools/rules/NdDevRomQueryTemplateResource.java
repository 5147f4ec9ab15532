package com.quarilix.devtools.rules;

import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.objects.rules.NdPromSrlFunctionContent;
import com.quarilix.template.repository.query.objects.NdPromQueryContent;

/**
 * 
 * Query template resource class. This is a subclass of the SRL template resource class.
 * The execute function of the query is added as its own resource.
 *   
 */
public class NdDevRomQueryTemplateResource extends NdDevSrlTemplateResource {

	/**
	 * Builds a new template through the resource factory instead of wrapping an existing one.
	 */
	public NdDevRomQueryTemplateResource(NdDevResourceManager resourceManager) {
		super(
			resourceManager,
			resourceManager.getResourceFactory().createTemplate(52)
	   );
	}
	
	public NdDevRomQueryTemplateResource(NdDevResourceManager resourceManager, NdPromTemplate item) {
		super(resourceManager,item);
	}

	/**
	 * Load resource objects from the repository.
	 */
	protected void loadResources() {
		super.loadResources();

		NdPromEntityContent entityContent = getTemplate().getEntityContent();
		// The entity content must be a query content or the cast fails. The execute function is
		// added after the resources loaded by super.
		NdPromQueryContent qContent = (NdPromQueryContent) entityContent;
		addResource(new ExecuteQueryFunctionResource(getResourceManager(), qContent.getExecuteFunctionContent()));
	}

	//
	// String info for the UI
	//
	public String getEntityType() {
		return "QueryTemplate";
	}

	public String getLocalizedEntityType() {
		return NdStrings.get("QueryTemplate");
	}

	protected String getImageBaseName() {
		return "QueryTemplate";
	}

	/**
	 * Override to return the high-level editor for this resource.
	 */
	public String getEditorClassName() {
		// The editor class name is this class's name with Editor appended.
		return NdDevRomQueryTemplateResource.class.getName() + "Editor";
	}

	/**
	 * Resource for the execute function of a query. It offers no user-editable resource classes
	 * and accepts no children.
	 */
	private static class ExecuteQueryFunctionResource extends NdDevFunctionResource {
		/**
		 * Constructor
		 */
		public ExecuteQueryFunctionResource(NdDevResourceManager resourceManager, NdPromSrlFunctionContent wrappedObject) {
			super(resourceManager, wrappedObject);
		}
		
		public boolean isEntityContentManagementPropertiesCapable() {
			return true;
		}
		
		public Class[] getUserEditableResourceClasses() {
			return NO_RESOURCE_CLASSES;
		}
		
		public boolean canContainResourceClass(Class rsrcClass) {
			return false;
		}
		
		public String getEditorClassName() {
			// Nested editor class, given by its binary name with a dollar sign.
			return "com.quarilix.devtools.rules.NdDevRomQueryTemplateResourceEditor$ExecuteQueryFunctionResourceEditor";
		}
	}

	public NdInstantiationElement getEntityContentManagementProperties() {
		// Delegate to the SRL resource
		return getSrlResource().getEntityContentManagementProperties();
	}
	
	/**
	 * There are no editable resources within the resource container.
	 */	
	private static final Class[] NO_RESOURCE_CLASSES = new Class[0];
	
	public boolean isNeededForCompile() {
		return false;
	}
}
