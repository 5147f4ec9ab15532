package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.util.ProjectPathUtil;

/**
 * Base class for objects belonging to a
 * {@link com.quarilix.devtools.iwb.NdDevProjectResource} that
 * refer to another object elsewhere in the project.
 */
public abstract class NdDevReferenceResource extends NdDevResource {

	/**
	 * Absolute location in the project of the object this
	 * object refers to.
	 */
	private NdLocation location;		// target location

	/**
	 * Textual representation of the <code>location</code>
	 * object. This is
	 * the path used when the <code>target</code> value is
	 * null (i.e., the actual target is not available).
	 */
	private String displayPath;

	/**
	 * The target object aliased by this reference.
	 */
	private NdDevResource target;


	protected NdDevReferenceResource(NdDevResourceManager resourceManager) {
		super(resourceManager);
	}


	/**
	 * Constructs a new reference resource aliasing a given
	 * {@link NdDevResource}.
	 * @param target {@link NdDevResource} to be aliased.
	 */
	protected NdDevReferenceResource(NdDevResourceManager resourceManager, NdDevResource target) {

		super(resourceManager);
		setTarget(target);

	}


	/**
	 * The null test reads the field, so callers assign this.location before calling. A null
	 * location gives "<invalid>".
	 */
	private void updateDisplayPath(NdLocation location) {
		if (this.location != null) {
			this.displayPath = location.toString();
		} else {
			this.displayPath = "<invalid>";
		}
	}


	/**
	 * Constructs a new reference resource aliasing a given SRL
	 * content object.
	 * @param location Location in the IWB project of the SRL object aliased
	 * by this reference object.
	 */
	protected NdDevReferenceResource(NdDevResourceManager resourceManager, NdLocation location) {
		super(resourceManager);
		this.location = location;
		updateDisplayPath(location);
	}


	public void dispose() {
		// Drops the cached target before base disposal.
		this.target = null;
		super.dispose();
	}


	/**
	 * Gets the object aliased by this one, if available.
	 * @return The SRL object aliased by this object; null if
	 * no object is available at the current project location.
	 */
	public final NdDevResource getTarget() {
		// Re-resolves from location when the target is unset or disposed. The result is cached and
		// stays null if the location no longer resolves.
		if (this.target == null || (this.target != null && this.target.isDisposed())) {
			if (this.location != null) {
				this.target = getProject().findResourceByLocation(this.location);
			} else {
				this.target = null;
			}
		}
		return target;
	}


	protected final String getFallbackPath() {
		return this.displayPath;
	}


	/**
	 * Sets the target object aliased by this one.
	 * @param target Target SRL object.
	 */
	public final void setTarget(NdDevResource target) {
		this.target = target;
		if (target != null) {
			// The location is taken from the target so the reference can be resolved again after
			// the target is disposed.
			this.location = target.getAbsoluteLocation();
			updateDisplayPath(this.location);
		} else {
			// With a null target, displayPath keeps its earlier value.
			this.location = null;
		}
	}


	/**
	 * Indicates whether the object location specified for this reference
	 * still resolves to an object in the IWB project data store.
	 * @return True if the location is valid; false otherwise.
	 */
	public boolean isLocationValid() {

		// Asks the repository directly instead of using the cached target; lookup errors count as
		// invalid.
		if (this.location == null) {
			return false;
		}

		try {
			NdRomDirectory rootContainer = (NdRomDirectory)getResourceManager().
				getRepositoryManager().getRomRoot();
			NdRomEntry targetEntry = rootContainer.lookupEntry(this.location);
			if (targetEntry == null) {
				return false;
			} else {
				return true;
			}
		} catch (NdRomException e) {
			return false;
		}

	}


	/**
	 * Gets a textual representation of the location (relative to
	 * the project root folder) of the object aliased by this
	 * reference.
	 * @return Textual representation of the location.
	 */
	public String getDisplayPath() {
		if (getTarget() != null) {
			NdRomEntry entry = getTarget().getRomEntry();
			if (entry != null) {
				try {
					// If display-path conversion fails, the stored fallback path is used.
					return ProjectPathUtil.toDisplayPath(entry);
				} catch (NdRomException e) {
					// ignore
				}
			}
		}
		return getFallbackPath();
	}


	public NdTextContent getCommentsContent() {
		NdDevResource target = getTarget();
		if (target != null) {
			return target.getCommentsContent();
		} else {
			return super.getCommentsContent();
		}
	}


	/**
	 * Gets the SRL Name element of the object aliased by this
	 * object.
	 * @return SRL Name object; if the target is not available, a name
	 * taken from the last component of the location.
	 */
	public NdTextContent getNameContent() {
		NdDevResource target = getTarget();
		if (target != null) {
			return target.getNameContent();
		} else if (this.location == null) {
			return new NdTextContent("<invalid>");
		} else {
			// Without a target, the name is the last location component, e.g. a location ending in
			// "Rates" shows "Rates".
			return new NdTextContent(this.location.getComponent(this.location.getComponentLength() - 1));
		}
	}


	public boolean isTransferable() {
		NdDevResource target = getTarget();
		if (target != null) {
			return target.isTransferable();
		} else {
			// Unresolved references stay transferable but cannot be copied.
			return true;
		}
	}


	public boolean canCopy() {
		NdDevResource target = getTarget();
		if (target != null) {
			return target.canCopy();
		} else {
			return false;
		}
	}


	public String getImageBaseName() {
		NdDevResource target = getTarget();
		if (target != null) {
			return target.getImageBaseName();
		} else {
			// Unresolved references report no image name.
			return null;
		}
	}


	public static final NdDevTextResourceField displayPathField = new DisplayPathField();

	protected static class DisplayPathField extends NdDevTextResourceField {
		public NdTextContent getFieldValue(NdDevResource resource) {
			return new NdTextContent(resource.getDisplayPath());
		}
		public void setFieldValue(NdDevResource resource, NdTextContent fieldValue) {
			//-- Do nothing - can never set this value.
		}
		public boolean isTagAllowed(NdDevResource resource, int tag) {
			return false;
		}
		public boolean isVisible() { return true; }
	}


	public NdLocation getLocation() {
		return this.location;
	}


	/**
	 * Edits go to the target when it resolves.
	 */
	public NdDevResource getCorrespondingResourceToEdit() {
		if (this.getTarget() == null) {
			return super.getCorrespondingResourceToEdit();
		} else {
			return this.getTarget();
		}
	}
}
