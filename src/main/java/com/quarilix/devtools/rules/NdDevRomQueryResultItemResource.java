/*
 * Adapts one query result item into a workspace resource by finding the resource that the item's
 * result object stands for. The resolved resource is cached, and entity type, icon, edit targets
 * and management properties all delegate to it. Rule and rule set contents whose item has schema
 * type 16 and content type 3 are resolved through their item's resource; a rule is then matched by
 * name among that rule set's rules. In every other case the resource for the result object is
 * used, and an invalid-resource wrapper is returned when nothing matches. The path column shows
 * the display path of the resolved resource's parent.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.deploy.proxy.NdFilteredContentProxy;
import com.quarilix.template.repository.objects.NdPromNamed;
import com.quarilix.template.repository.objects.NdPromNamedContent;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRuleContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRulesetContent;
import com.quarilix.template.repository.query.NdRomQueryResultItem;
import com.quarilix.template.repository.util.NdRomSchemaSupport;

public class NdDevRomQueryResultItemResource extends NdDevResource {

	public  NdDevRomQueryResultItemResource(NdDevResourceManager resourceManager, NdRomQueryResultItem item) {
		super(resourceManager,item);
	}

	public void dispose() {
		// Clearing the cache lets a disposed item drop its reference to the resolved resource.
		resolvedResource = null;
		super.dispose();
	}

	protected Object getRawResult() {
		return ((NdRomQueryResultItem)getWrappedObject()).getResultObject();
	}

	protected NdDevResource resolveResource() {
		if (resolvedResource == null) {
			NdDevResource resource = null;
			Object resultObject = getRawResult();
			
			if (resultObject instanceof NdFilteredContentProxy) {
				// A filtered proxy is unwrapped first, so resolution works on the real content
				// object.
				resultObject = ((NdFilteredContentProxy)resultObject).getProxyTarget();
			}
			
			boolean isRuleOrRuleSet = resultObject instanceof NdPromSrlRuleContent
				|| resultObject instanceof NdPromSrlRulesetContent;
				
			if (isRuleOrRuleSet) {
				// Rules and rule sets are resolved through their item
				NdPromItemContent itemContent = (NdPromItemContent) resultObject;
				NdPromItem item = itemContent.getItem();
				NdRomSchemaSupport schemaSupport = getResourceManager().getBuilderContext().getRepositories().getSchemaSupport();
				
				int schemaType = schemaSupport.getType(item);
				int contentType = schemaSupport.getContentType(item);
				if (contentType == 3 
					&& schemaType == 16) {
					resource = getResourceManager().getResourceFor(item);
					
					if (resultObject instanceof NdPromSrlRuleContent) {
						// the result object is a rule, so need to find the specific rule resource
						resource = findRuleResource(resource,((NdPromNamed) resultObject).getName());	
					}
				} else {
					resource = getResourceManager().getResourceFor(resultObject);
				}
			}

			if (resource == null) {
				// Fall back to the resource for the result object itself
				resource = getResourceManager().getResourceFor(resultObject);
			}
			
			if (resource == null) {
				// This wrapper is not cached, so each later call tries resolution again. Because
				// of it, resolveResource never returns null, and the delegating getters below can
				// call it without a null check.
				return new NdDevInvalidResource(getResourceManager(),resultObject);	
			}
			
			resolvedResource = resource;
		}
		
		return resolvedResource;
	}
	
	/**
	 * If the resource is an instance file resource, its linked resource is used instead. The first
	 * child rule whose name equals ruleName is returned; anything that is not a rule set yields
	 * null.
	 */
	private NdDevResource findRuleResource(NdDevResource rs, String ruleName) {
		NdDevResource rsrc = rs;
		if (rsrc instanceof NdDevInnovatorInstanceFileResource) {
			// need to refresh and get the linked ruleset
			NdDevInnovatorInstanceFileResource instFileRsrc = (NdDevInnovatorInstanceFileResource)rsrc;
			if (instFileRsrc.isUpToDate())
				instFileRsrc.refreshReference();

			rsrc = instFileRsrc.getLinkedResource();
		}
		
		if (rsrc instanceof NdDevRulesetResource) {
			NdDevResource[] resources = rsrc.getResources();
			
			for (int i=0; i<resources.length; i++) {
				if (resources[i] instanceof NdDevRuleResource) {
					NdDevRuleResource ruleResource = (NdDevRuleResource)resources[i];
					if (ruleResource.getName().equals(ruleName))
						return ruleResource;
				}
			}
		}
		
		return null;
	}
	
	private NdTextContent getDisplayPathContent() {
		if (displayPathContent == null) {
			try {
				NdDevResource resultResource = resolveResource();
				if (resultResource != null) {
					NdDevResource parent = resultResource.getParentResource();
					if (parent != null)
						displayPathContent = new NdTextContent(parent.getDisplayPath());
				}
			}
			catch (Exception ex) {
				getResourceManager().getBuilderContext().getQueryManager().logError(ex);
			}
		}
		// Only a successful lookup is cached. An empty result is rebuilt on each call, so the
		// lookup is retried every time.
		if (displayPathContent == null) return new NdTextContent();
		return displayPathContent;
	}
	
	protected void syncNameContent() {
		NdDevResource result = resolveResource();
		
		if (result != null) {
			setName(result.getDisplayName());
		}
	}

	protected void syncCommentsContent() {		
		// Uses the raw object without unwrapping a proxy, so comments are set only when that raw
		// object is itself named content.
		Object resultObject = getRawResult();
		
		if (resultObject instanceof NdPromNamedContent) {
			NdPromNamedContent content = (NdPromNamedContent) resultObject;
			NdPromTextContent originalCommentContent = content.getCommentContent();
			
			setComments( getResourceManager().getPromEntitySupport().getComments(originalCommentContent) );
		}
	}	
	
	public NdDevResource getResourceToEdit() {
		return resolveResource().getResourceToEdit();
	}
	
	public NdDevResource getCorrespondingResourceToEdit() {
		return resolveResource().getCorrespondingResourceToEdit();
	}
	
	protected String getManagementPropertyValue(String propName) {
		return resolveResource().getManagementPropertyValue(propName);
	}

	protected String[] getManagementPropertyNames() {
		return resolveResource().getManagementPropertyNames();
	}
	
	public boolean isFastLookupAllowed() {
		return false;
	}
	
	public String getEntityType() {
		return resolveResource().getEntityType();
	}

	public String getLocalizedEntityType() {
		return resolveResource().getLocalizedEntityType();
	}

	public String getImageBaseName() {
		return resolveResource().getImageBaseName();
	}

	
	private NdDevResource resolvedResource = null;
	private NdTextContent displayPathContent = null;

	public static final NdDevTextResourceField PATH_FIELD = new PathField();
	
	/**
	 * Fixed column order for the table: the name first, then the path.
	 */
	private static final NdDevResourceField[] ALL_FIELDS = 
		new NdDevResourceField[] { 
			FIELD_NAME, 
			PATH_FIELD 
		} ;
	
	public NdDevResourceField[] getFields() {
		return ALL_FIELDS;
	}

	public boolean isNeededForCompile() {
		return false;
	}

	protected static class PathField extends NdDevResourceNameField {
		public NdTextContent getFieldValue(NdDevResource resource) {
			NdDevRomQueryResultItemResource nameRsrc = (NdDevRomQueryResultItemResource) resource;
			return nameRsrc.getDisplayPathContent();
		}

		/**
		 * The body is empty, so edits to the path are discarded and the column stays read-only.
		 */
		public void setFieldValue(NdDevResource resource, NdTextContent value) {
		}
	
	}
	
}
