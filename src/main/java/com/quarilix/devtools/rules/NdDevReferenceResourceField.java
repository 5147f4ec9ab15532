/*
 * Base for resource fields whose value is a reference to another repository item. Subclasses
 * supply the raw reference through getReferenceValue and setReference. getValue resolves that
 * reference to a project resource, or else wraps its absolute location in an invalid-reference
 * resource. setValue accepts typed text, or a resource wrapping a template or instantiation, and
 * turns it into a reference. By default the field offers no combo items.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.provider.NdDesignProviderInstanceArg;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.template.repository.util.NdPromProjectUtil;

public abstract class NdDevReferenceResourceField extends NdDevResourceField implements NdDevEditorComboBoxResourceField {

	public abstract NdRepositoryItemReference getReferenceValue(NdDevResource resource);
	public abstract void setReference(NdDevResource resource, NdRepositoryItemReference reference);


	/**
	 * Returns null when the resource has no project, when the reference does not resolve, or when
	 * resolution throws NdRomRuntimeException, which is swallowed.
	 */
	protected NdDevResource resolveResource(NdRepositoryItemReference reference, NdDevResource resource) {
		NdDevResource targetResource = null;
		NdDevProjectResource project = resource.getProject();
		if (project != null) {
			try {
				// provider instance arguments are resolved through the template manager
				if (resource instanceof NdDevProviderArgumentResource && 
						((NdDevProviderArgumentResource)resource).getDesignArg() instanceof NdDesignProviderInstanceArg) {
					// Provider instance arguments resolve through the template manager to a
					// location, which is then looked up; every other reference goes through the
					// project's own lookup.
					NdLocation location = resource.getProject().getPromProject().getTemplateManager().resolveReference(reference);
					if (location != null) {
						targetResource = NdDevResourceManager.findResourceAtLocation(resource.getProject(), location);
					}
				} 
				else {
					targetResource = project.lookupResourceByReference(reference);
				}
			} catch (NdRomRuntimeException exc) {
			}			
		}
		return targetResource;
	}
	
	
	public final Object getValue(NdDevResource resource) {
		NdRepositoryItemReference reference = getReferenceValue(resource);
		if (reference == null) {
			// A missing reference yields null rather than an invalid-reference placeholder.
			return null;
		}
		//--- get resource for given reference
		NdDevResource targetResource = resolveResource(reference, resource);
			
		//--- If resource is found in the project, return it..
		//    else return invalid reference resource...
		if (targetResource != null) {
			return targetResource;
		} else {
			NdDevProjectResource project = resource.getProject();
			if (project == null) {
				// Falls back to the resource manager's project when the resource belongs to none.
				project = resource.getResourceManager().getProjectResource();
			}
			NdLocation loc = NdPromProjectUtil.convertReferenceToAbsoluteLocation(project.getPromProject(),
			                                                                    reference);
			// The placeholder keeps the absolute location, so the field can still show where the
			// unresolved reference points.
			return new NdDevResourceManager.InvalidReferenceResource(resource.getResourceManager(), loc);
		}
	}


	public final void setValue(NdDevResource resource, Object value) {
		// Writing back a placeholder read from getValue leaves the stored reference unchanged.
		if (value instanceof NdDevResourceManager.InvalidReferenceResource) {
			// Invalid Reference, do nothing...
			return;
		} else if (value instanceof NdTextContent) {
			NdDevProjectResource project = resource.getProject();
			if (project == null) {
				project = resource.getResourceManager().getProjectResource();
			}
			// Text is parsed into a reference by the project's reference factory.
			setReference(resource, project.getPromProject().getTemplateManager().
				getReferenceFactory().createRepositoryItemReference(value.toString()));
		} else if (value instanceof NdDevResource ) {
			Object promTarget = ((NdDevResource)value).getWrappedObject();
			// Templates supply their own reference, and instantiations get one made by the
			// factory; any other wrapped object or value type leaves the reference as it was.
			if (promTarget instanceof com.quarilix.template.engine.NdTemplate) {
				setReference(resource, ((com.quarilix.template.engine.NdTemplate)promTarget).getReference());
			} else if (promTarget instanceof com.quarilix.template.engine.NdInstantiation) {
				setReference(resource,
						 (resource.getProject() != null ? resource.getProject() : resource.getResourceManager().getProjectResource())
						 	.getPromProject().getTemplateManager().
						 	getReferenceFactory().createReferenceForInstantiation(
							(com.quarilix.template.engine.NdInstantiation)promTarget));
			}
		}

	}

	
	public void setFieldValue(NdDevResource resource, Object value) {
		setValue(resource, value);
	}
	
	
	public ComboItemArray getComboItemArray(NdDevResource resource) { 
		// Returns no items, so the combo box offers no choices for this field.
		return null; 
	}

}
