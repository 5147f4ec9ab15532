/*
 * Base for editors tied to a single development resource. It caches the resource's builder context
 * and full name when constructed. Its source-location lookups go through the resource manager's
 * content factory's source info. Each lookup fetches that source info again, so the result follows
 * whatever content factory the manager currently returns.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.template.engine.ContentAnnotation;
import com.quarilix.template.engine.NdContentElement;
import com.quarilix.util.NdBaseObject;

public abstract class DevResourceEditorBase extends NdBaseObject {
	private NdAdvisorBuilderContext builderContext;
	private NdDevResource resource;
	private String fullName;

	protected DevResourceEditorBase(final NdDevResource resource) {
		// A null resource is accepted here, and then the builder context and full name stay null.
		if (resource != null) builderContext = resource.getResourceManager().getBuilderContext();
		this.resource = resource;
		if (resource != null) fullName = resource.getFullName();
	}

	/**
	 * This compares by reference, so an equal but distinct resource object gives false.
	 */
	public boolean isResource(final NdDevResource res) { return (resource == res); }
	public NdAdvisorBuilderContext getBuilderContext4() { return builderContext; }
	public String getFullName() { return fullName; }
	/**
	 * This only changes the cached name and leaves the resource's own full name unchanged.
	 */
	public void setFullName(final String name) { fullName = name; }

	public NdDevResource getResource() { return resource; }

	public ContentAnnotation resolveElement(final ContentAnnotation anno) {
		final NdDevResourceManager cf = resource.getResourceManager().getContentFactory();
		final IContentSourceInfo csi = cf.getSourceInfo();
		return csi.resolveAnnotation(anno);
	}

	public NdSourcePosition getFieldPosition(final NdDevResource res, final NdDevResourceField field) {
		final NdDevResourceManager cf = resource.getResourceManager().getContentFactory();
		final IContentSourceInfo csi = cf.getSourceInfo();
		return csi.getFieldPosition(res, field);
	}

	public NdSourcePosition getElementPosition(final NdContentElement el) {
		final NdDevResourceManager cf = resource.getResourceManager().getContentFactory();
		final IContentSourceInfo csi = cf.getSourceInfo();
		return csi.getElementPosition(el);
	}

	/**
	 * The full name is refreshed from the new resource, but the builder context keeps the value
	 * taken at construction.
	 */
	public void setResource(final NdDevResource res) {
		resource = res;
		fullName = resource.getFullName();
	}
}
