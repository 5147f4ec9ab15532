/*
 * Models a decision group in a ruleset metaphor template as a development resource with child
 * resources: one cell-group entity resource, one bindings resource, and template reference
 * resources. The constructor creates the entity and bindings children. applyEntityDescriptor and
 * applyBindingsDescriptor later copy descriptor contents into them, and the bindings path depends
 * on whether the parent ruleset uses decision groups. The group also links to an allowed-values
 * parameter on the nearest ruleset template, named from the group's name. The nested field classes
 * expose name, optional and depth to a property editor through the same getters and setters the
 * rest of the class uses.
 */
package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.metaphor.cellgroup.NdDevDecisionCellGroupBindingsResource;
import com.quarilix.devtools.metaphor.cellgroup.NdDevDecisionCellGroupEntityResource;
import com.quarilix.devtools.rules.Marker;
import com.quarilix.devtools.rules.NdDevBooleanResourceField;
import com.quarilix.devtools.rules.NdDevEditorComboBoxResourceField;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevTemplateReferenceResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.devtools.ui.DisplayItem;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.ListItem;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.naming.NdReferenceFactory;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.NdAbstractParameter;
import com.quarilix.template.engine.NdAllowedValuesParameter;
import com.quarilix.template.engine.NdProviderArg;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.metaphor.NdDecisionMetaphorBindingDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupBindingsDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupEntityDescriptor;
import com.quarilix.template.metaphor.MetaphorNameUtils;
import com.quarilix.util.NdStringsLoader;

public abstract class NdDevDecisionGroupResource extends NdDevResource implements Marker {

	/**
	 * Depth value with no limit; the depth combo box labels it with the localized "Any" string in
	 * angle brackets.
	 */
	public static final int ANY_DEPTH = -1;
	/**
	 * Display text of the group; when localized is true it is used as a key into the template's
	 * resource bundle (see getLocalizedContent).
	 */
	private NdTextContent content;
	private boolean localized;
	private int depth;
	private boolean optional;
	/**
	 * Nearest ruleset metaphor template ancestor, filled lazily by getTemplate and then reused.
	 */
	private NdDevTemplateResource template;
	/**
	 * Set by createParameter or updateParameterName from getName(); while it is null,
	 * findParameterResource returns null.
	 */
	private String parameterName;
	
	/**
	 * Builds both children at once, each typed "static", so getEntityResource and
	 * getBindingsResource each find exactly one child.
	 */
	public NdDevDecisionGroupResource(NdDevResourceManager resourceManager) {
		super(resourceManager);
		setContent(new NdTextContent());
		createEntityResource();
		createBindingsResource();
	}

	public NdDevDecisionGroupResource(NdDevResourceManager resourceManager, boolean optional, String name) {
		// Uses a default depth of 2.
		this(resourceManager, optional, name, 2);
	}
	
	public NdDevDecisionGroupResource(NdDevResourceManager resourceManager, boolean optional, String name, int depth) {
		// Delegating first creates the entity and bindings children; the content set next replaces
		// the empty content with the name text.
		this(resourceManager);
		setOptional(optional);
		setContent(new NdTextContent(name));
		setName(name);
		setDepth(depth);
	}
	
	/**
	 * Returns null because the group has no wrapped object of its own to copy.
	 */
	protected Object cloneWrappedObject() {
		return null; 
	}
	
	public boolean hasParameter() {
		// The lookup goes through the ancestor template, so a ruleset template ancestor must be
		// present.
		return findParameter(getParameterName()) != null;
	}

	/**
	 * @param parameterName
	 * @return A parameter with the given name or <code>null</code> there is no such parameter.
	 */
	public NdAbstractParameter findParameter(String parameterName) {
		// Casts the template's wrapped object to a structured template and looks the name up
		// there; a name that is not found gives null.
		return ((NdStructuredTemplate)getTemplate().getWrappedObject()).lookupParameter(parameterName);	
	}

	public void makeDynamic() {
		// Acts only when the bindings are not already dynamic; switching to dynamic resets depth
		// to 2, whatever depth was set before.
		if (!isDynamic()) {
			getBindingsResource().setCellGroupType("dynamic");
			setDepth(2);
		}
	}

	public boolean isDynamic() {
		return getBindingsResource().isDynamic();
	}

	protected void deleteParameter() {
		// Removes the parameter named by parameterName from the ancestor template's structured
		// template; if no such parameter exists, nothing happens.
		NdStructuredTemplate template = (NdStructuredTemplate) getTemplate().getWrappedObject();
		NdAbstractParameter parameter = template.lookupParameter(getParameterName());
		if (parameter != null) {
			template.removeParameter(parameter);
		}
	}

	/**
	 * Checks to see if this decision group has a parameter.
	 * If the parameter is not defined, it is created.
	 */
	public void ensureParameter() {
		// Passes null forceValues, so a parameter created here keeps its default values.
		if (!hasParameter()) {
			createParameter((NdStructuredTemplate)template.getWrappedObject(), null);
		}
	}
	
	/**
	 * @param template Supplies the reference factory; the parameter is added to it directly only when
	 * this decision group has no template ancestor.
	 * @param forceValues If supplied, default values for this parameter are ignored.  If <code>null</code>, then
	 * defaults are used.
	 */
	public void createParameter(NdStructuredTemplate template, NdProviderArg[] forceValues) {
		// Only the reference factory comes from the passed template, unless there is no ancestor
		// template (see below).
		NdReferenceFactory refFactory = template.getManager().getReferenceFactory();
		// The name is derived from getName() and stored, so hasParameter and findParameterResource
		// later look up this same name.
		String parameterName = MetaphorNameUtils.toParameterName(getName());
		setParameterName(parameterName);
		// The allowed values come from the repository item that this fixed reference string names.
		NdRepositoryItemReference reference = 
			refFactory.createRepositoryItemReference("ZflwwyXLKEhzcbPIeMdeUOafcgR.Built-inClassPropertiesProvider");
		NdAllowedValuesParameter allowedValues = new NdAllowedValuesParameter(parameterName, reference);
		allowedValues.setIdeName(parameterName);
		if (forceValues != null) {
			allowedValues.setOverrideArguments(forceValues);
		}
		
		allowedValues.setForMetaphorSupport(true);
		
		// With an ancestor template, the parameter is wrapped in a parameter resource and added as
		// a child of that template; only without one is it added straight to the passed template.
		if (getTemplate() != null) {
			NdDevInnovatorParameterResource parameterResource = new NdDevInnovatorParameterResource(getResourceManager(), allowedValues);
			getTemplate().addResource(parameterResource);
		} else {
			template.addParameter(allowedValues);
		}
	}

	public String getParameterName() {
		return parameterName;
	}

	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}

	/**
	 * Resets the parameter name from the current name of this decision group.
	 */
	public void updateParameterName() {
		// Call this after renaming the group so that lookups follow the new name; an existing
		// parameter keeps its old name here.
		setParameterName(MetaphorNameUtils.toParameterName(getName()));
	}

	/**
	 * @return The parameter resource corresponding to this decision group.  If one cannot be found,
	 * <code>null</code> is returned.
	 */
	public NdDevInnovatorParameterResource findParameterResource() {
		// Finds the parameter object by name, then scans the template's parameter resources for
		// the one whose wrapped object is that same instance (identity, not equals).
		String name = getParameterName();
		if (name != null) {
			NdAbstractParameter param = findParameter(name);
			if (param != null) {
				NdDevResource[] resources = 
					((NdDevResource)getTemplate()).getResources(NdDevInnovatorParameterResource.class);
				if (resources != null) {
					for (int i = 0; i < resources.length; i++) {
						if (resources[i].getWrappedObject() == param) {
							return (NdDevInnovatorParameterResource)resources[i];
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Copies the descriptor's cell group type and entity text into the entity resource,
	 * creating the entity resource if there is none.
	 * @param entityDescriptor
	 */
	public void applyEntityDescriptor(NdDecisionMetaphorCellGroupEntityDescriptor entityDescriptor) {
		// Ensure there is an entity resource to receive our descriptor contents.
		NdDevDecisionCellGroupEntityResource entityResource = getEntityResource();
		if (entityResource == null) {
			entityResource = createEntityResource();
		}
		// A null descriptor leaves the entity resource with its existing values.
		if (entityDescriptor != null) {
			entityResource.setCellGroupType(entityDescriptor.getCellGroupType());
			entityResource.setEntityName(entityDescriptor.getEntityText());
		}		
	}
	
	public void applyBindingsDescriptor(NdDecisionMetaphorCellGroupBindingsDescriptor bindingsDescriptor, NdTemplateManager manager) {
		// Resource that receives the new template references: the bindings resource when the
		// ruleset uses groups, otherwise this group.
		NdDevResource templateReferenceParent = null;
		// If the parent ruleset defines a group structure, we have to create a bindings resource.
		if (isParentRulesetFlagged()) {
			NdDevDecisionCellGroupBindingsResource bindingsResource = getBindingsResource();
			if (bindingsResource == null) {
				bindingsResource = createBindingsResource();
			}
			// With no descriptor the bindings fall back to static; old references are cleared
			// below either way.
			if (bindingsDescriptor == null) {
				bindingsResource.setCellGroupType("static");
			}
			if (bindingsDescriptor != null) {
				bindingsResource.setCellGroupType(bindingsDescriptor.getCellGroupType());
			}
			// Clearing first makes the descriptor's list replace the old references rather than
			// add to them.
			bindingsResource.removeTemplateReferences();
			templateReferenceParent = bindingsResource;
		} else {
			// Ruleset doesn't use groups -- remove any template references.
			NdDevResource[] templateReferences = getResources(NdDevTemplateReferenceResource.class);
			if (templateReferences != null) {
				for (int i = 0; i < templateReferences.length; i++) {
					removeResource(templateReferences[i]);
				}
			}
			templateReferenceParent = this;
		}
		// Makes one template reference resource per binding descriptor, with the reference string
		// resolved through the manager's factory; for example, three bindings give three new
		// children under templateReferenceParent.
		if (bindingsDescriptor != null) {
			// Create template reference resources.
			NdDecisionMetaphorBindingDescriptor[] templateReferenceDescriptors = 
				bindingsDescriptor.getBindingDescriptors();
			if (templateReferenceDescriptors != null) {
				for (int i = 0; i < templateReferenceDescriptors.length; i++) {
					NdDevTemplateReferenceResource templateReference = 
						new NdDevTemplateReferenceResource(getResourceManager());
					templateReference.setReference(manager.getReferenceFactory().createRepositoryItemReference(templateReferenceDescriptors[i].getReference()));
					templateReferenceParent.addResource(templateReference);
				}
			}
		}
	}
	
	public NdDevDecisionCellGroupEntityResource getEntityResource() {
		// Returns null unless exactly one entity child exists; zero children or duplicates both
		// give null.
		NdDevResource[] entityResources = getResources(NdDevDecisionCellGroupEntityResource.class);
		if (entityResources != null && entityResources.length == 1) {
			return (NdDevDecisionCellGroupEntityResource)entityResources[0];
		}
		return null;
	}

	public NdDevInnovatorParameterResource getInnovatorParameterResource() {
		// Gives null when there is no parameter child or more than one.
		NdDevResource[] parameterResources = getResources(NdDevInnovatorParameterResource.class);
		if (parameterResources != null && parameterResources.length == 1) {
			return (NdDevInnovatorParameterResource)parameterResources[0];
		}
		return null;
	}
	
	/**
	 * @return <code>true</code> if this decision group is static.
	 */
	public boolean isStatic() {
		// Depends on the bindings child that the constructor creates.
		return !getBindingsResource().isDynamic();
	}
	
	public NdDevDecisionCellGroupBindingsResource getBindingsResource() {
		// Gives null for zero or several bindings children; createBindingsResource keeps at most
		// one.
		NdDevResource[] bindingResources = getResources(NdDevDecisionCellGroupBindingsResource.class);
		if (bindingResources != null && bindingResources.length == 1) {
			return (NdDevDecisionCellGroupBindingsResource)bindingResources[0];
		}
		return null;
	}

	protected NdDevDecisionCellGroupEntityResource createEntityResource() {
		// Sets the parent before adding, then types the new entity as static.
		NdDevDecisionCellGroupEntityResource entityResource = new NdDevDecisionCellGroupEntityResource(getResourceManager());
		entityResource.setParentResource(this);
		addResource(entityResource);
		entityResource.setCellGroupType("static");
		return entityResource;
	}

	protected NdDevDecisionCellGroupBindingsResource createBindingsResource() {
		NdDevDecisionCellGroupBindingsResource bindingsResource = new NdDevDecisionCellGroupBindingsResource(getResourceManager());
		bindingsResource.setParentResource(this);
		// Removes all existing bindings children before adding the new one, so getBindingsResource
		// keeps finding exactly one.
		NdDevResource[] oldResource = getResources(NdDevDecisionCellGroupBindingsResource.class);
		if (oldResource != null && oldResource.length > 0) {
			for (int i = 0; i < oldResource.length; i++) {
				removeResource(oldResource[i]);
			}
		}
		addResource(bindingsResource);
		bindingsResource.setCellGroupType("static");
		return bindingsResource;
	}
	
	private boolean isParentRulesetFlagged() {
		// Only a direct parent of the ruleset metaphor template type counts; any other parent
		// means groups are not used.
		if (getParentResource() instanceof NdDevRulesetMetaphorTemplateResource) {
			return ((NdDevRulesetMetaphorTemplateResource)getParentResource()).usesDecisionGroups();
		}
		return false;
	}

	public NdDevTemplateResource getTemplate() {
		// Searches the ancestors once; later calls return the cached result without searching
		// again.
		if (template == null) {
			template = (NdDevTemplateResource)findNearestAncestorResource(NdDevRulesetMetaphorTemplateResource.class);
		}
		return template;
	}

	public NdTextContent getContent() {
		return content;
	}

	public void setContent(NdTextContent content) {
		this.content = content;
	}

	public NdTextContent getLocalizedContent() {
		// Starts from the raw content. When the group is localized and the template names a
		// non-empty bundle, the content text is used as a key into that bundle, loaded from the
		// project repository. A missing or blank entry keeps the raw content: with content
		// "Region", an entry "Région" gives new content "Région", while an entry of "  " keeps
		// "Region".
		NdTextContent textContent = content;
		if (isLocalized()) {
			String bundleName = getResourceBundleName();
			if (bundleName != null && bundleName.length() > 0) {
				String localizedContent = NdStringsLoader.
						getBundleStringsLoader(getResourceManager().getProjectManager2().getRepository(), bundleName)
						.get(textContent.toString());
				if (localizedContent != null && localizedContent.trim().length() > 0) {
					textContent = new NdTextContent(localizedContent);
				}
			}
		}
		return textContent;
	}


	public boolean isLocalized() {
		return localized;
	}

	public void setLocalized(boolean localized) {
		this.localized = localized;
	}

	public String getResourceBundleName() {
		// The bundle name is stored on the ancestor template, so every group under that template
		// shares it.
		return getTemplate().getResourceBundleName();
	}

	public void setResourceBundleName(String resourceBundleName) {
		getTemplate().setResourceBundleName(resourceBundleName);
		syncNameContent();
	}

	public boolean isOptional() {
		return optional;
	}

	public void setOptional(boolean optional) {
		this.optional = optional;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public boolean isTransferable() {
		return true;
	}
	
	public Class[] getUserEditableResourceClasses() {
		// Template references are the only children users may add, which matches
		// canContainResourceClass.
		return new Class[] { NdDevTemplateReferenceResource.class };
	}
	
	public boolean canContainResourceClass(Class resClass) {
		// Requires an exact class match, so subclasses are rejected.
		return NdDevTemplateReferenceResource.class == resClass;
	}
	
	public String getDisplayName() {
		// Shows the raw, unlocalized content when it is present, and otherwise the inherited
		// display name.
		NdTextContent content = getContent();
		if (content != null) {
			return content.toString();
		}
		return super.getDisplayName();
	}

	public int getNameFlags() {
		return super.getNameFlags()|2;
	}
	
	/**
	 * Editor field "optional", read and written through isOptional and setOptional.
	 */
	protected static class OptionalField extends NdDevBooleanResourceField {
		protected OptionalField() {
			super("optional");
		}

		public boolean getFieldValue(NdDevResource instance) {
			return ((NdDevDecisionGroupResource)instance).isOptional();
		}

		public void setFieldValue(NdDevResource instance, boolean value) {
			((NdDevDecisionGroupResource)instance).setOptional(value);
		}

	}

	protected static class DepthField extends NdDevTextResourceField {
		protected DepthField() {
			super("depth");
		}

		public NdTextContent getFieldValue(NdDevResource instance) {
			// Shows depth as decimal text; ANY_DEPTH appears as "-1".
			Integer dep = new Integer(((NdDevDecisionGroupResource)instance).getDepth());
			return new NdTextContent(dep.toString());
		}

		public void setFieldValue(NdDevResource instance, NdTextContent value) {
			// A null value leaves depth unchanged; otherwise the text is parsed as an int.
			if (value != null) {
				int depth = Integer.parseInt(value.toString());
				((NdDevDecisionGroupResource)instance).setDepth(depth);
			}
		}

	}

	/**
	 * Combo box editor for depth that offers 1 to 5 and ANY_DEPTH, with values passed as string
	 * ids.
	 */
	public static class FieldDepthComboBox extends NdDevResourceField implements NdDevEditorComboBoxResourceField {
		
		/**
		 * Built once per field instance and returned for every resource.
		 */
		private ComboItemArray comboItems = new ComboItemArray();

		protected FieldDepthComboBox() {
			ListItem listItem;
			// Item "2" is created first but added second, so the list order is 1, 2, 3, 4, 5, -1.
			listItem = getDepthComboItem("2");
			comboItems.add(getDepthComboItem("1"));
			comboItems.add(listItem);
			comboItems.add(getDepthComboItem("3"));
			comboItems.add(getDepthComboItem("4"));
			comboItems.add(getDepthComboItem("5"));
			comboItems.add(getDepthComboItem("-1"));
		}

		public Object getValue(NdDevResource resource) {
			// Builds a new item from the current depth each time; a depth that is not in the list
			// still gets an item labelled with its own number.
			Integer dep = new Integer(((NdDevDecisionGroupResource)resource).getDepth());
			
			return getDepthComboItem(dep.toString());
		}

		public void setValue(NdDevResource resource, Object value) {
			if (value == null) {
				return;
			}
			// The depth is parsed from the value's string form.
			int depth = Integer.parseInt(value.toString());
			((NdDevDecisionGroupResource)resource).setDepth(depth);
			
		}

		public ComboItemArray getComboItemArray(NdDevResource resource) {
			return comboItems;
		}


		public static ListItem getDepthComboItem(String id) {
			
			// Only id "-1" gets the localized "Any" label; every other id is its own label.
			if ("-1".equals(id)) {
				return new DisplayItem(id, "<" + NdStrings.getString("Any") + ">");
			}
			else {
				return new DisplayItem(id, id);
			}
		}

		public Object getFieldValue(NdDevResource instance) {
			return getValue(instance);
		}

		public void setFieldValue(NdDevResource instance, Object value) {
			setValue(instance, value);
		}

	}

	/**
	 * Editor field for the name. Its shown value is the localized text. When the localized flag is
	 * set, the field counts as having a value and is locked.
	 */
	protected static class NameField extends NdDevTextResourceField {
		protected NameField() {
			super("name");
		}

		public NdTextContent getFieldValue(NdDevResource instance) {
			return ((NdDevDecisionGroupResource)instance).getLocalizedContent();
		}

		public void setFieldValue(NdDevResource instance, NdTextContent value) {
			// Writes only when the group is not localized, so editor text never replaces a bundle
			// key.
			if (!hasValue(instance)) {
				((NdDevDecisionGroupResource)instance).setContent(value);
			}
		}

		public boolean isCompileOnly(NdDevResource instance) {
			return true;
		}

		public boolean hasValue(NdDevResource instance) {
			return ((NdDevDecisionGroupResource)instance).isLocalized();
		}

		/**
		 * Turns localization of the name on or off.
		 */
		public void setFlag2(NdDevResource instance, boolean value) {
			((NdDevDecisionGroupResource)instance).setLocalized(value);
		}
		
		public String readValue(NdDevResource instance) {
			// Returns the raw content, unlike getFieldValue, which returns the localized text.
			NdTextContent content = ((NdDevDecisionGroupResource)instance).getContent();
			if (content != null) {
				return content.toString();
			}
			else {
				return null;
			}
		}

		public void writeValue(NdDevResource instance, String value) {
			((NdDevDecisionGroupResource)instance).setContent(new NdTextContent(value));
		}

		protected boolean isLocked(NdDevResource instance) {
			// A localized name is always locked; otherwise the superclass decides.
			return hasValue(instance) ? true : super.isLocked(instance);
		}

	}
	
	/**
	 * Shared instances, listed in FIELDS2 and used for every group.
	 */
	public static final FieldDepthComboBox DEPTH_FIELD = new FieldDepthComboBox();
	public static final NdDevBooleanResourceField OPTIONAL_FIELD = new OptionalField();
	public static final NdDevTextResourceField NAME_FIELD = new NameField();


	/**
	 * Field order as given to the editor, with the inherited FIELD_NAME first.
	 */
	private static final NdDevResourceField[] FIELDS2 = new NdDevResourceField[] {
		FIELD_NAME,
		NAME_FIELD,
		OPTIONAL_FIELD, 
		DEPTH_FIELD,
	};

	public NdDevResourceField[] getFields() {
		return FIELDS2;
	}

}
