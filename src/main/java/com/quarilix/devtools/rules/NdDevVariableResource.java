/*
 * Represents an SRL variable as a resource whose main text is its generic type, converted to and
 * from the wrapped variable content through the resource manager's entity support in
 * loadTextContent and applyContent. The initial value is stored separately and cached through a
 * weak reference, rebuilt from the content when that reference yields nothing. Field descriptors
 * and source-position lookups tie the type and initializer fields to ranges in the source text.
 * While a debug session is active or stopping, labels append the value text from the session
 * object manager.
 */
package com.quarilix.devtools.rules;

import com.quarilix.engines.rules.NdCompilationException;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.engines.rules.NdVariable;
import com.quarilix.ide.Labelled;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.template.repository.objects.rules.NdPromSrlConstructContentFactory;
import com.quarilix.template.repository.objects.rules.NdPromSrlGenericTypeContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlInitialValueTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlVariableContent;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class NdDevVariableResource extends NdDevSrlResource implements
	Labelled {
    
    public static final Class VARIABLE_CLASS = NdDevVariableResource.class;
    public static final String VARIABLE_TYPE = "variable";
    
    protected static final int FLAG_BASE = 17;
    
    private static final int FLAG_MANAGED = 17;
    protected static final int FLAG_ENTRY = 17;
    
    /**
     * Weak cache of the initial value text; getInitialValue rebuilds it from the content whenever
     * fetching it yields null.
     */
    private WeakTextReference initialValueCache;
    
    public NdDevVariableResource(final NdDevResourceManager resourcemanager) {
	// A new variable gets fresh content created in the project's root namespace.
	this(resourcemanager, NdPromSrlConstructContentFactory
		.newSrlVariableContent(resourcemanager
			.getProjectManager2().getProjectResource()
			.getRootNamespace()));
    }
    
    
    
    public NdDevVariableResource(
	    final NdDevResourceManager resourcemanager, 
	    NdPromSrlVariableContent content) {
	super(resourcemanager, content);
    }
    
    protected NdDevVariableResource(
	    final NdDevResourceManager devResourceManager2,
	    final NdVariable ndvariable) {
	super(devResourceManager2, ndvariable);
	// A variable built from a compiled NdVariable also takes over that variable's source position.
	setSourcePosition(ndvariable.getSourcePosition());
    }
    
    public boolean isEntityContentManagementPropertiesCapable() {
	NdDevResource parentResource = getParentResource();
	// Management properties are offered only when the parent is not an SRL template resource.
	return !(parentResource instanceof NdDevSrlTemplateResource);
    }
    
    public boolean isEditable() {
	return true;
    }
    
    private NdPromSrlVariableContent getContent2() {
	return (NdPromSrlVariableContent) getWrappedObject();
    }
    
    public NdTextContent getInitialValue() {
	NdTextContent textcontent = fetchWeakReferencedNdTextContent(initialValueCache);
	if (textcontent == null) {
	    NdPromSrlInitialValueTextContent srlInitialValueTextContent = //
	    getContent2().getSrlInitialValueContent();
	    // A variable without a stored initial value reads as EMPTY_TEXT_CONTENT, which is cached
	    // like any other result.
	    if (srlInitialValueTextContent == null)
		textcontent = EMPTY_TEXT_CONTENT;
	    else
		textcontent = getResourceManager().getPromEntitySupport()
			.toTextContent(srlInitialValueTextContent);
	    initialValueCache = createWeakReferenceToNdTextContent(textcontent);
	}
	return textcontent;
    }
    
    public String getInitialValueString() {
	return getInitialValue().toString();
    }
    
    public void setInitialValue(final String text) {
	setInitialValue(new NdTextContent(text));
    }
    
    public void setInitialValue(final NdTextContent textcontent) {
	// The cache is refreshed from the given text before the content is written, so a following
	// getInitialValue returns it without conversion while the reference holds.
	initialValueCache = createWeakReferenceToNdTextContent(textcontent);
	NdPromSrlInitialValueTextContent srlInitialValueTextContent = null;
	// Empty text clears the stored initial value by passing null; the text itself must not be
	// null, since isEmpty is called on it.
	if (!textcontent.isEmpty())
	    srlInitialValueTextContent = getResourceManager()
		    .getPromEntitySupport().toSrlInitialValueContent(textcontent);
	getContent2().setSrlInitialValueContent(
		srlInitialValueTextContent);
    }
    
    public Object getSessionObject() {
	// The session value comes from the session object manager, keyed by this resource.
	return getResourceManager().getSessionObjectManager()
		.getPropertyValue(this);
    }
    
    protected void loadTextContent() {
	// The resource's own text content is the generic type, not the initializer; applyContent
	// performs the reverse conversion.
	NdPromSrlGenericTypeContent genericTypeContent= //
	    getContent2().getSrlGenericTypeContent();
	
	NdTextContent promType = getResourceManager()
		.getPromEntitySupport().toGenericTypeTextContent(genericTypeContent);
	super.setContent(promType);
    }
    
    protected void applyContent(final NdTextContent text2) {
	NdPromSrlGenericTypeContent genTypeContent;
	genTypeContent = getResourceManager().getPromEntitySupport().toSrlGenericTypeContent(
		text2);
	getContent2().setSrlGenericTypeContent(genTypeContent);
    }
    
    public boolean isEntityContentManaged() {
	// The managed state is kept in the base flag set under FLAG_MANAGED; the management group's
	// checkbox reads and writes it through these two methods.
	return getFlag(FLAG_MANAGED);
    }
    
    public void setEntityContentManaged(boolean flag) {
	setFlag(FLAG_MANAGED, flag);
    }
    
    protected static class InitializerField extends NdDevTextResourceField {
	protected InitializerField() {
	    // Field stored under the name initializer, bound to the initial value rather than to the
	    // type text.
	    super("initializer");
	}
	
	public NdTextContent getFieldValue(final NdDevResource resource) {
	    return ((NdDevVariableResource) resource)
		    .getInitialValue();
	}
	
	public void setFieldValue(final NdDevResource resource,
		final NdTextContent text) {
	    ((NdDevVariableResource) resource).setInitialValue(text);
	}
	
	public void compileValue(final RuleSourceCompiler compiler,
		final String value) throws NdCompilationException {
	    // Initializer text is checked by the rule compiler; a failure propagates as
	    // NdCompilationException.
	    compiler.validateRule(value);
	}
    }
    
    protected static class ManagementPropertiesGroup extends
	    NdDevResourceFieldGroup {
	public NdDevResourceField[] getSubFields() {
	    // The group holds a single subfield, the entity content management properties.
	    return new NdDevResourceField[] { 
		FIELD_ENTITY_CONTENT_MANAGEMENT_PROPERTIES 
		    };
	}
	
	public boolean isChecked(final NdDevResource resource) {
	    return (((NdDevVariableResource) resource))
		    .isEntityContentManaged();
	}
	
	public void setChecked(final NdDevResource resource,
		final boolean flag) {
	    ((NdDevVariableResource) resource)
		    .setEntityContentManaged(flag);
	}
	
	public boolean hasError(final NdDevResource resource) {
	    return resource.getEntityContentManagementProperties() != null;
	}
	
	public String getGroupLabel(final NdDevResource resource) {
	    // The localized ManagementProperties label replaces the default only when the resource has
	    // management properties.
	    if (hasError(resource))
		return NdStrings.get("ManagementProperties");
	    else
		return super.getGroupLabel(resource);
	}
	
	public Icon getCheckedIcon(final NdDevResource resource) {
	    return new ImageIcon(NdDevImage.getImage("PropertiesUnspecified"));
	}
	
	public Icon getUncheckedIcon(final NdDevResource resource) {
	    return new ImageIcon(NdDevImage.getImage("PropertiesSpecified"));
	}
    }
    
    public static final NdDevTextResourceField INITIALIZER_FIELD = //
	new InitializerField();
    
    public static final NdDevResourceFieldGroup MANAGEMENT_GROUP = //
	new ManagementPropertiesGroup();
    
    /**
     * Order in which field editors list the variable's fields; getFields returns this shared
     * array.
     */
    private static final NdDevResourceField VARIABLE_FIELDS[] = {
	    FIELD_NAME,
	    FIELD_COMMENTS, 
	    TYPE_FIELD, 
	    INITIALIZER_FIELD, 
	    FIELD_ENTRY_MANAGEMENT_PROPERTIES,
	    FIELD_ENTITY_CONTENT_MANAGEMENT_PROPERTIES
	    };
    
    public NdDevResourceField[] getFields() {
	return VARIABLE_FIELDS;
    }
    
    public Object lookupExecutionEntity() {
	// The execution entity is found through the session object manager's static variable lookup.
	return NdDevSessionObjectManager.lookupVariable(this);
    }
    
    public int getTypeFlags() {
	return 16347;
    }
    
    public boolean isWatchable() {
	return true;
    }
    
    public boolean isTransferable() {
	return true;
    }
    
    public boolean isBreakable() {
	// Breakpoints are allowed only for variables not contained by a template.
	return !isContainedByTemplate();
    }
    
    public BreakpointBase newBreakpoint() {
	return new VariableBreakpointEditor(this);
    }
    
    protected NdSourcePosition getNameSourcePosition() {
	return getResourceManager().getSourceLocator().getPositionFinder()
		.findFieldPosition(this, TYPE_FIELD);
    }
    
    protected NdSourcePosition getInitializerSourcePosition() {
	return getResourceManager().getSourceLocator().getPositionFinder()
		.findFieldPosition(this, INITIALIZER_FIELD);
    }
    
    public NdDevResourceField getNameFieldAt(
	    final NdSourcePosition textdocumentposition) {
	// The type field's range is checked before the initializer's, so a position inside both maps
	// to the type field; anything else falls back to the superclass.
	if (isPositionContained(getNameSourcePosition(), 
		textdocumentposition))
	    return TYPE_FIELD;
	else if (isPositionContained(getInitializerSourcePosition(), 
		textdocumentposition))
	    return INITIALIZER_FIELD;
	else
	    return super.getNameFieldAt(textdocumentposition);
    }
    
    public NdSourcePosition getFieldPosition(NdDevResourceField field) {
	// Identity comparison: only the shared TYPE_FIELD and INITIALIZER_FIELD instances get
	// variable-specific positions.
	if (field == TYPE_FIELD)
	    return getNameSourcePosition();
	else if (field == INITIALIZER_FIELD)
	    return getInitializerSourcePosition();
	else
	    return super.getFieldPosition(field);
    }
    
    public NdDevResource getResourceToEdit() {
	NdDevResource devparentresource = getParentResource();
	// Variables inside a locals container are edited through the template owning that container
	// when there is one, otherwise through the container itself.
	if (devparentresource instanceof NdDevSrlLocalsContainer) {
	    // there is special handling for locals to edit if present
	    NdDevResource devparentofparentresource //
	    = devparentresource.getParentResource();
	    if ((devparentofparentresource != null)
		    && (devparentofparentresource instanceof NdDevSrlTemplateResource)) {
		return devparentofparentresource;
	    } else
		return devparentresource;
	} else
	    return super.getResourceToEdit();
    }
    
    public String getNameLabel() {
	return getDisplayName();
    }
    
    private String getTypeSuffix(final boolean flag) {
	StringBuffer stringbuffer = new StringBuffer();
	// Outside an active or stopping session the suffix is empty, so labels show no value.
	if (getResourceManager().getBuilderContext()
		.getSessions().isSessionActive()
		|| getResourceManager().getBuilderContext()
			.getSessions().isStopping()) {
	    if (flag)
		stringbuffer.append(" ");
	    String s = getResourceManager().getSessionObjectManager()
		    .getPropertyText(this);
	    // With flag set, a leading space is added and the session text is combined with the
	    // content text by formatValueClause; without it the raw property text is returned, as
	    // getTypeLabel uses it.
	    stringbuffer.append(flag ? NdDevSrlResource.formatValueClause(
		    s, getContentText()) : s);
	}
	return stringbuffer.toString();
    }
    
    public String getTypeLabel() {
	return getTypeSuffix(false);
    }
    
    public String getGenericTypeName() {
	return getContentText();
    }

    /* Labelled: the debugger shows the name, the declared type and the session value. */
    public String getKindLabel() {
	// The kind label is the display name, the qualified label is the generic type text, and the
	// value expression is the session value text.
	return getNameLabel();
    }

    public String getQualifiedLabel() {
	return getGenericTypeName();
    }

    public String getValueExpression() {
	return getTypeLabel();
    }
    
    public String getLabel() {
	// The label is the name, a space, the formatted generic type, then the session suffix; with no
	// session it ends after the formatted type.
	StringBuffer stringbuffer = new StringBuffer();
	stringbuffer.append(getNameLabel());
	stringbuffer.append(" ");
	stringbuffer.append(NdDevSrlResource
		.formatLabel(getGenericTypeName()));
	stringbuffer.append(getTypeSuffix(true));
	return stringbuffer.toString();
    }
    
    protected String getImageBaseName() {
	return "Variable";
    }
    
    public String getEntityType() {
	return VARIABLE_TYPE;
    }
    
    public String getLocalizedEntityType() {
	return NdStrings.get(VARIABLE_TYPE);
    }

    /**
     * Both setters are aliases that store the string through setInitialValue(String).
     */
    public void setInitialValueString(final String text) {
	setInitialValue(text);
    }

    public void setInitialValueText(final String text) {
	setInitialValue(text);
    }
}
