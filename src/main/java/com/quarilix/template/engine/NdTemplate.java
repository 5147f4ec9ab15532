package com.quarilix.template.engine;

import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.util.NdDevRepositoryLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * A template: it declares what an instance must fill and how the instance becomes rule source.
 * A template is kept as a repository item (its reference, GUID and location say which) or is
 * local to the template that contains it. Instances generated from it are linked to it until
 * {@link #clearLinkedInstances()}.
 */
public class NdTemplate extends NdTemplateElement {

	private NdRepositoryItemReference reference;
	private NdDevRepositoryLocator repositoryItemGUID;
	private NdLocation repositoryLocation;
	private String storageName;
	private String templateTypeInfo;
	private boolean hidden;
	private List<NdInstantiation> subInstantiations = new ArrayList<NdInstantiation>();
	private transient List<NdInstantiation> linkedInstances = new ArrayList<NdInstantiation>();

	public NdTemplate() {
	}

	public NdTemplate(String ideName) {
		setIdeName(ideName);
	}

	public NdRepositoryItemReference getReference() {
		return reference;
	}

	public void setReference(NdRepositoryItemReference reference) {
		this.reference = reference;
	}

	public boolean hasReference() {
		return reference != null;
	}

	public NdDevRepositoryLocator getRepositoryItemGUID() {
		return repositoryItemGUID;
	}

	public void setRepositoryItemGUID(NdDevRepositoryLocator guid) {
		this.repositoryItemGUID = guid;
	}

	/** Where the template is stored; a local template answers the location of its container. */
	public NdLocation getRepositoryLocation() {
		if (repositoryLocation == null && getContainingTemplate() != null)
			return getContainingTemplate().getRepositoryLocation();
		return repositoryLocation;
	}

	public void setRepositoryLocation(NdLocation location) {
		this.repositoryLocation = location;
	}

	/** The name the template is stored under; the IDE name unless another was set. */
	public String getStorageName() {
		return storageName == null ? getIdeName() : storageName;
	}

	public void setStorageName(String storageName) {
		this.storageName = storageName;
	}

	/** The names of the templates from the outermost one's child down to this one (none for that one). */
	public String[] getInternalPath() {
		NdStructuredTemplate container = getContainingTemplate();
		if (container == null)
			return new String[0];
		String[] outer = container.getInternalPath();
		String[] path = new String[outer.length + 1];
		System.arraycopy(outer, 0, path, 0, outer.length);
		path[outer.length] = getIdeName();
		return path;
	}

	/** The location of the template inside the outermost template that holds it. */
	public NdLocation getInternalLocation() {
		return NdLocationFactory.createInternalLocation(getInternalPath());
	}

	/** The template at that internal location below this one (this one for an empty location), or null. */
	public NdTemplate lookupTemplateByInternalLocation(NdLocation location) {
		return location == null ? this : lookupTemplateByInternalPath(location.getComponents());
	}

	NdTemplate lookupTemplateByInternalPath(String[] names) {
		return names == null || names.length == 0 ? this : null;
	}

	/** The name of the template type ("Code Template", "Decision Table Template", ...). */
	public String getTemplateTypeInfo() throws NdTemplateException {
		return templateTypeInfo;
	}

	public void setTemplateTypeInfo(String templateTypeInfo) {
		this.templateTypeInfo = templateTypeInfo;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/** True for templates that fill one value (valued templates). */
	public boolean isValued() {
		return false;
	}

	/** Instances that this template holds (default instances, instances local to it). */
	public NdInstantiation[] getSubInstantiations() {
		return subInstantiations.toArray(new NdInstantiation[subInstantiations.size()]);
	}

	public void addSubInstantiation(NdInstantiation instantiation) {
		if (instantiation != null && !subInstantiations.contains(instantiation))
			subInstantiations.add(instantiation);
	}

	public void removeSubInstantiation(NdInstantiation instantiation) {
		subInstantiations.remove(instantiation);
	}

	/** The instances that are linked to this template. */
	public NdInstantiation[] getLinkedInstances() {
		return linkedInstances.toArray(new NdInstantiation[linkedInstances.size()]);
	}

	void linkInstance(NdInstantiation instantiation) {
		if (!linkedInstances.contains(instantiation))
			linkedInstances.add(instantiation);
	}

	void unlinkInstance(NdInstantiation instantiation) {
		linkedInstances.remove(instantiation);
	}

	/** Releases the linked instances, so the template can be dropped. */
	public void clearLinkedInstances() {
		linkedInstances.clear();
	}

	/** A copy with its own lists of held and linked instances (none linked). */
	public Object clone() {
		NdTemplate copy = (NdTemplate) super.clone();
		copy.subInstantiations = new ArrayList<NdInstantiation>(subInstantiations);
		copy.linkedInstances = new ArrayList<NdInstantiation>();
		return copy;
	}

	/** A new instance, as {@link #generateInstantiation(boolean, boolean)}, with the given name. */
	public NdInstantiation generateInstantiation(String name, boolean fillParameters, boolean useDefaults)
			throws NdTemplateException, NdDefaultValueException {
		NdInstantiation instantiation;
		try {
			instantiation = generateInstantiation(fillParameters, useDefaults);
		} catch (NdDefaultValueException e) {
			if (e.getInstantiationElement() instanceof NdInstantiation)
				((NdInstantiation) e.getInstantiationElement()).setName(name);
			throw e;
		}
		instantiation.setName(name);
		return instantiation;
	}

	/** Makes the instance object that {@link #generateInstantiation} fills; repository templates make theirs. */
	protected NdInstantiation createInstantiation() {
		return new NdInstantiation(this);
	}

	/**
	 * A new instance of this template with an element for every instantiable parameter (and the
	 * minimum count of items of each list). With fillParameters the valued elements get their
	 * default values; with useDefaults a failure to set a default is reported as an
	 * NdDefaultValueException that carries the instance, else it is ignored.
	 */
	public NdInstantiation generateInstantiation(boolean fillParameters, boolean useDefaults)
			throws NdTemplateException, NdDefaultValueException {
		NdInstantiation instantiation = createInstantiation();
		instantiation.setManager(getManager());
		instantiation.setName(getIdeName());
		instantiation.createChildInstances();
		if (fillParameters) {
			try {
				instantiation.initializeAllValues(true);
			} catch (NdInstantiationRuntimeException e) {
				if (useDefaults)
					throw new NdDefaultValueException(e.getMessage(), instantiation, e);
			}
		}
		linkInstance(instantiation);
		return instantiation;
	}

	/** A template is written with the location it is stored at, where an instance written with it finds it again. */
	private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
		if (getContainingTemplate() == null)
			repositoryLocation = getRepositoryLocation();
		out.defaultWriteObject();
	}

	/** A stored template is read without linked instances. */
	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
		in.defaultReadObject();
		linkedInstances = new ArrayList<NdInstantiation>();
	}
}
