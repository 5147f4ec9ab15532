/*
 * Represents a ruleflow template placeholder as a flow block. The constructor builds a companion
 * entity placeholder resource over the same content and copies this block's repository connection
 * GUID to it. Every setParentResource call passes the parent on to the companion too. The enabled
 * image, the tooltip and both lookup methods go through the companion. The name and comment sync
 * hooks do nothing, and the label comes from the placeholder's display reference. Editing is modal
 * and targets this resource itself.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowFlowItemContentPlaceholder;

import java.awt.Image;

/**
 * Flow block resource wrapping a ruleflow template placeholder.
 *
 */
public class NdDevPlaceholderBlockResource extends NdDevBlockResource {
	/**
	 * Created once in the constructor over the same content object, so the block and its companion
	 * share one placeholder.
	 */
	private NdDevRuleflowTemplateEntityPlaceholderResource entityPlaceholderResource;

	public String getEditorClassName() {
		return null;
	}

	public NdDevPlaceholderBlockResource(NdDevResourceManager resourceManager) {
		this(resourceManager, new NdPromFlowFlowItemContentPlaceholder("", true));
	}

	public NdDevPlaceholderBlockResource(NdDevResourceManager resourceManager, NdPromFlowFlowItemContentPlaceholder content) {
		super(resourceManager, content);

		entityPlaceholderResource = new NdDevRuleflowTemplateEntityPlaceholderResource(resourceManager, content);
		// The GUID is copied only once, at construction.
		entityPlaceholderResource.setRepositoryConnectionGUID(getRepositoryConnectionGUID());
	}

	public NdDevRuleflowTemplateEntityPlaceholderResource getEntityPlaceholderResource() {
		return entityPlaceholderResource;
	}

	public void setParentResource(NdDevResource resource) {
		super.setParentResource(resource);
		// Keeping the companion's parent in step is what findInnovatorParameter's fallback relies
		// on when there is no project.
		entityPlaceholderResource.setParentResource(resource);
	}

	private NdPromFlowFlowItemContentPlaceholder getPlaceholderContent() {
		return (NdPromFlowFlowItemContentPlaceholder)getWrappedObject();
	}

	/* =================================================== */
	/* -------------- Edit methods             ----------- */
	/* =================================================== */

	protected Object cloneWrappedObject() {
		// The wrapped object is copied through the placeholder content's own clone.
		return getPlaceholderContent().clone();
	}

	/**
	 * Name and comments are never written into the placeholder content. The label is read from the
	 * placeholder instead.
	 */
	protected void syncNameContent() {
		// no-op
	}
	
	protected void syncWrappedObjectName(NdTextContent nameContent) {
		// no-op	
	}
	
	protected void syncCommentsContent() {
		// no-op
	}

	protected void syncWrappedObjectComment(NdTextContent commentsContent) {
		// no-op
	}

	public String getLabel() {
		// Looks up the placeholder on every call, so the label follows changes to the content.
		return ((NdPromFlowFlowItemContentPlaceholder)getWrappedObject()).getPlaceholder().getDisplayReference();
	}

	public boolean isTagAllowedInName(int tagType) {
		return false;
	}

	public boolean isBreakable() {
		return false;
	}

	public NdDevResource getResourceToEdit() {
		return this;
	}

	public boolean isModalEditorRequired() {
		return true;
	}
	
	/**
	 * Returns the resource that the placeholder references, or null
	 * if there is no project or the reference cannot be resolved.
	 */
	public NdDevResource findReferencedResource() {
		// This returns null when there is no project. It does not use the companion parent's
		// project, unlike findInnovatorParameter.
		NdDevProjectResource project = getResourceManager().getProjectResource();
		if (project != null && entityPlaceholderResource != null) {
			return project.lookupResourceForParameterReference(entityPlaceholderResource);
		}
		return null;
	}
	
	/**
	 * Returns the last innovator parameter that the placeholder references, or null
	 * if the placeholder has no value or no parameter matches.
	 */
	public NdDevInnovatorParameterResource findInnovatorParameter() {
		NdTextContent text = entityPlaceholderResource.getValue();
		// A missing or empty value returns null before any project lookup.
		if (text == null || text.isEmpty()) {
			return null;
		}

		NdDevProjectResource project = getResourceManager().getProjectResource();
		if (project == null) {
			// With no project on the manager, the project is taken from the companion's parent,
			// which setParentResource keeps equal to this block's parent.
			project = ((NdDevResource)entityPlaceholderResource).getParentResource().getProject();
		}
		NdDevInnovatorParameterResource[] parameters = project.lookupParametersForParameterReference(entityPlaceholderResource);
		if (parameters.length > 0) {
			// The last match wins. For example, with three matching parameters the one at index 2
			// is returned.
			return parameters[parameters.length-1];
		}
		return null;
	}


	public java.awt.Image getEnabledImage()	{
		return entityPlaceholderResource.getEnabledImage();
	}


	public String getEditorToolTipText() {
		return entityPlaceholderResource.getEditorToolTipText();
	}
}
