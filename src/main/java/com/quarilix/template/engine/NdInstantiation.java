package com.quarilix.template.engine;

import com.quarilix.repository.naming.NdLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * An instance of a template: the root of the elements that fill the template's parameters. It
 * is linked to its template while open, holds local templates and nested instances of its own,
 * and tells its listeners of every change of value or structure below it.
 */
public class NdInstantiation extends NdInstantiationElement {

	private String name;
	private String comment;
	private transient NdTemplateManager manager;
	private NdLocation repositoryLocation;
	private transient Object containingObject;
	private transient List<NdInstantiationModelListener> listeners = new ArrayList<NdInstantiationModelListener>();
	private final List<NdTemplate> subTemplates = new ArrayList<NdTemplate>();
	private final List<NdInstantiation> subInstantiations = new ArrayList<NdInstantiation>();

	public NdInstantiation(NdTemplate template) {
		super(null, template);
	}

	/** An instance whose template is set once it is read. */
	protected NdInstantiation() {
		super(null, null);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return name;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public boolean isInstantiation() {
		return true;
	}

	public NdTemplateManager getManager() {
		if (manager == null && template() != null)
			return template().getManager();
		return manager;
	}

	public void setManager(NdTemplateManager manager) {
		this.manager = manager;
	}

	public NdLocation getRepositoryLocation() {
		return repositoryLocation;
	}

	public void setRepositoryLocation(NdLocation location) {
		this.repositoryLocation = location;
	}

	/** The object (template, instance, item) that holds this instance, or null. */
	public Object getContainingObject() {
		return containingObject;
	}

	public void setContainingObject(Object containingObject) {
		this.containingObject = containingObject;
	}

	/**
	 * The content section of that name of the instance's template, resolved for this instance; null
	 * when the template has no such section.
	 */
	public NdContentSection resolveSection(String sectionName) {
		if (!(template() instanceof NdStructuredTemplate))
			return null;
		NdContentSection section = ((NdStructuredTemplate) template()).getContentSection(sectionName);
		return section == null ? null : section.resolveFor(this);
	}

	/** The element at that path, or null (also when the path is malformed). */
	public NdInstantiationElement safeLookup(String path) {
		try {
			return lookup(path);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Sets the value of the valued element at that path. */
	public void setValue(String path, String value) {
		NdInstantiationElement element = lookup(path);
		if (!(element instanceof NdValuedInstance))
			throw new NdInstantiationRuntimeException("No valued element at " + path, element);
		((NdValuedInstance) element).setValue(value);
	}

	public NdTemplate[] getSubTemplates() {
		return subTemplates.toArray(new NdTemplate[subTemplates.size()]);
	}

	public void addSubTemplate(NdTemplate template) {
		if (!subTemplates.contains(template))
			subTemplates.add(template);
	}

	public NdInstantiation[] getSubInstantiations() {
		return subInstantiations.toArray(new NdInstantiation[subInstantiations.size()]);
	}

	public void addSubInstantiation(NdInstantiation instantiation) {
		if (!subInstantiations.contains(instantiation)) {
			subInstantiations.add(instantiation);
			instantiation.setContainingObject(this);
		}
	}

	/** Detaches the instance from its template (before the template is replaced). */
	public void unlink() {
		if (template() != null)
			template().unlinkInstance(this);
	}

	/**
	 * Attaches the instance again: the template is looked up again by its reference when the
	 * manager knows it, else read from where it was stored when the instance was written (a copy
	 * of it is written with the instance) if the template there still has that reference.
	 * Elements that no longer match the template are left to NdInstantiationFixer.
	 */
	public void relink() throws NdTemplateException {
		NdTemplate template = template();
		NdTemplateManager m = getManager();
		if (template != null && template.getReference() != null && m != null) {
			NdTemplate current = m.lookupTemplate(template.getReference());
			if (current == null && template.getRepositoryLocation() != null) {
				try {
					current = m.loadTemplate(template.getRepositoryLocation());
				} catch (NdTemplateResolveException e) {
					// moved or deleted: the copy stays
				}
				if (current != null && !template.getReference().equals(current.getReference()))
					current = null;
			}
			if (current != null && current != template) {
				setTemplate(current);
				template = current;
			}
		}
		if (template != null)
			template.linkInstance(this);
	}

	/**
	 * After the parameter was renamed: an element made for it under another name (a holder renamed
	 * away, with Show SRL or Compile in between, and back) is dropped where an element kept under
	 * the name it has again comes first, so that one, with its value, stays the only one of it.
	 */
	void parameterRenamed(NdAbstractParameter parameter) {
		for (NdInstantiationElement element : getElements())
			if (element.parameter() == parameter && findChild(parameter.getIdeName()) != element)
				NdInstantiationFixer.applyFixes(this, new NdInstantiationFix[] { new NdInstantiationFix(this, NdInstantiationFix.REMOVE_ELEMENT, element, null) });
	}

	/**
	 * This instance as an element to put into another instance: a structured element with copies
	 * of this instance's elements; where it is put, it takes the parameter it fills.
	 */
	public NdStructuredInstance cloneAsInstance() {
		return copyAsElement(null);
	}

	/** A structured element filling the parameter, with copies of this instance's elements. */
	public NdStructuredInstance copyAsElement(NdAbstractParameter parameter) {
		NdStructuredInstance element = new NdStructuredInstance(parameter, template());
		NdInstantiationElement[] children = getElements();
		for (int i = 0; i < children.length; i++)
			element.attach(children[i].copy());
		return element;
	}

	protected NdInstantiationElement copyNode() {
		NdInstantiation copy = newCopy(template());
		copy.name = name;
		copy.comment = comment;
		copy.manager = manager;
		return copy;
	}

	/** The empty instance that copyNode fills: one of this instance's own class. */
	protected NdInstantiation newCopy(NdTemplate template) {
		return new NdInstantiation(template);
	}

	public void addListener(NdInstantiationModelListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener))
				listeners.add(listener);
		}
	}

	public void removeListener(NdInstantiationModelListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	public NdInstantiationModelListener[] getListeners() {
		synchronized (listeners) {
			return listeners.toArray(new NdInstantiationModelListener[listeners.size()]);
		}
	}

	protected void notifyValueChanged(NdValueChangedEvent event) {
		NdInstantiationModelListener[] all = getListeners();
		for (int i = 0; i < all.length; i++) {
			try {
				all[i].valueChanged(event);
			} catch (NdInstantiationException e) {
				throw new NdInstantiationRuntimeException(e, (NdInstantiationElement) event.getSource());
			}
		}
	}

	protected void notifyStructureChanged(NdStructureChangedEvent event) {
		NdInstantiationModelListener[] all = getListeners();
		for (int i = 0; i < all.length; i++) {
			try {
				all[i].structureChanged(event);
			} catch (NdInstantiationException e) {
				throw new NdInstantiationRuntimeException(e, (NdInstantiationElement) event.getSource());
			}
		}
	}

	/** A stored instance is read without listeners. */
	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
		in.defaultReadObject();
		listeners = new ArrayList<NdInstantiationModelListener>();
	}
}
