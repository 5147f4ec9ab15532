/*
 * Presents an event rule as an editable resource. Each property (event type, class name, property
 * name, body, execution mode) is read from and written to the wrapped NdPromSrlEventRuleContent,
 * converted through the resource manager's prom entity support and held in weak caches so repeated
 * reads skip the conversion. Static field objects adapt these getters and setters to the generic
 * field framework, and getFields exposes them in one fixed order. Event types are numbered 1 to 6
 * and line up with the localized names in EVENT_TYPE_NAMES, which is how the type field's text is
 * turned back into a number. Execution modes are shown as localized labels but stored as keywords,
 * or as no content for the default interpreted mode.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.DisplayItem;
import com.quarilix.devtools.ui.IconItem;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.engines.rules.NdCompilationException;
import com.quarilix.engines.rules.NdEventHandler;
import com.quarilix.engines.rules.NdFunction;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlBodyTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlConstructContentFactory;
import com.quarilix.template.repository.objects.rules.NdPromSrlEventRuleContent;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class NdDevEventHandlerResource extends NdDevSrlResource {

    /**
     * Property flags are numbered upward from RESOURCE_FLAG_LAST and are read and written with
     * getFlag and setFlag.
     */
    protected static final int FLAG_ENTRY_MANAGEMENT_VISIBLE = RESOURCE_FLAG_LAST + 1;
    private static final int FLAG_ENTRY_MANAGEMENT_ENABLED = RESOURCE_FLAG_LAST + 2;
    private static final int FLAG_ENTITY_CONTENT_MANAGEMENT_VISIBLE = RESOURCE_FLAG_LAST + 3;
    protected static final int FLAG_ENTITY_CONTENT_MANAGEMENT_ENABLED = RESOURCE_FLAG_LAST + 4;
    /**
     * Type values 1 to 6 equal one plus the index of their name in EVENT_TYPE_NAMES.
     * TYPE_CREATED_ALT and TYPE_CREATED are both 1, and TYPE_NONE has no name there.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_CREATED_ALT = 1;
    public static final int TYPE_CREATED = 1;
    public static final int TYPE_INITIALIZED = 2;
    public static final int TYPE_DELETED = 3;
    public static final int TYPE_OCCURS = 4;
    public static final int TYPE_CHANGED = 5;
    public static final int TYPE_NEEDED = 6;
    /**
     * These are the localized labels the execution-mode combo shows; INTERPRETED also stands for a
     * rule with no stored mode.
     */
    public static final NdTextContent INTERPRETED_NOT_DEFAULT,
    NATIVE,
    INTERPRETED;
    /**
     * These are the stored forms of the modes. NO_MODE is null, so choosing the default mode
     * clears the stored content.
     */
    private static final NdTextContent NO_MODE,
    INTERPRETED_KEYWORD,
    NATIVE_KEYWORD;
    private static final String EVENT_TYPE_NAMES[];
    /**
     * Weak caches of converted text, rebuilt from the wrapped content whenever the fetch yields
     * null.
     */
    private WeakTextReference functionalModeCache;
    private WeakTextReference bodyCache;
    private WeakTextReference classNameCache;
    private WeakTextReference nameCache;

    
    /**
     * Runs in both constructors once the wrapped content is set. Comments visibility follows
     * whether the comments group reports an error for this resource, and entity content management
     * starts disabled.
     */
    private void initDefaults() {

	setEntryManagementPropertiesVisible(true);
	setCommentsFieldVisible(FIELD_COMMENTS_GROUP.hasError(this));
	setEntityContentManagementPropertiesEnabled(false);
    }

    
    public NdDevEventHandlerResource(NdDevResourceManager manager) {
	// Creates fresh event rule content in the repository of the project's resource.
	super(manager, NdPromSrlConstructContentFactory.newSrlEventRuleContent(manager.getProjectManager2().getProjectResource().getRepository()));
	initDefaults();
    }

    
    public NdDevEventHandlerResource(NdDevResourceManager manager, NdPromSrlEventRuleContent eventRuleContent) {
	super(manager, eventRuleContent);
	initDefaults();
    }

    
    @Override
    public int getTypeFlags() {
	return 74;
    }

    
    @Override
    public Object lookupExecutionEntity() {
	return NdDevSessionObjectManager.findExecutionEntity(this);
    }

    
    @Override
    public String getEntityType() {

	return "eventrule";
    }

    
    @Override
    public String getLocalizedEntityType() {

	return NdStrings.get("eventrule");
    }

    
    /**
     * Looks up where the body field sits in the source position index; getNameFieldAt and
     * getFieldPosition both rely on it.
     */
    private NdSourcePosition getBodySourcePosition() {

	return getResourceManager().getSourceManager().getPositionIndex().findPosition(this, BODY_FIELD);
    }

    
    @Override
    public NdDevResourceField getNameFieldAt(NdSourcePosition ndsourceposition) {

	// A position inside the body's range resolves to BODY_FIELD; any other position is resolved by
	// the superclass.
	NdSourcePosition ndsourceposition1 = getBodySourcePosition();
	if (isPositionContained(ndsourceposition1, ndsourceposition))
	    return BODY_FIELD;
	else
	    return super.getNameFieldAt(ndsourceposition);
    }

    
    @Override
    public NdSourcePosition getFieldPosition(NdDevResourceField field) {

	// Only the body position comes from the index here; every other field's position comes from
	// the superclass.
	if (field == BODY_FIELD) {

	    return getBodySourcePosition();
	} else {

	    return super.getFieldPosition(field);
	}
    }

    
    @Override
    public boolean isEntityContentManagementPropertiesCapable() {

	// Rules whose parent is a template resource cannot carry entity content management properties.
	return !(getParentResource() instanceof NdDevSrlTemplateResource);
    }

    
    private NdPromSrlEventRuleContent getEventRuleContent() {

	return (NdPromSrlEventRuleContent) getWrappedObject();
    }

    
    public NdTextContent getBodyText() {

	// Reuses the cached body while it is still held; otherwise it converts the stored body content
	// and caches the result.
	NdTextContent ndtextcontent = fetchWeakReferencedNdTextContent(bodyCache);
	if (ndtextcontent == null) {

	    NdPromSrlEventRuleContent ndpromsrleventrulecontent = getEventRuleContent();
	    NdPromSrlBodyTextContent ndpromsrlbodytextcontent = ndpromsrleventrulecontent.getSrlBodyContent();
	    ndtextcontent = getResourceManager().getPromEntitySupport().toTextContent(ndpromsrlbodytextcontent);
	    bodyCache = createWeakReferenceToNdTextContent(ndtextcontent);
	}
	return ndtextcontent;
    }

    
    public String getBodyString() {

	NdTextContent ndtextcontent = getBodyText();
	return ndtextcontent.toString();
    }

    
    public void setBodyText(NdTextContent ndtextcontent) {

	// The cache is refreshed before the content is written, so a later getBodyText returns this
	// same object instead of converting again.
	bodyCache = createWeakReferenceToNdTextContent(ndtextcontent);
	NdPromSrlBodyTextContent ndpromsrlbodytextcontent = getResourceManager().getPromEntitySupport().toPromBodyContent(ndtextcontent);
	NdPromSrlEventRuleContent ndpromsrleventrulecontent = getEventRuleContent();
	ndpromsrleventrulecontent.setSrlBodyContent(ndpromsrlbodytextcontent);
    }

    
    public void setBodyString(String s) {

	NdTextContent ndtextcontent = new NdTextContent(s);
	setBodyText(ndtextcontent);
    }

    
    public boolean usesPropertyName() {

	// Only changed and needed events (types 5 and 6) carry a property name.
	int i = getEventType2();
	return i == TYPE_CHANGED || i == TYPE_NEEDED;
    }

    
    public void setEventType2(int i) {

	NdPromSrlEventRuleContent ndpromsrleventrulecontent = getEventRuleContent();
	ndpromsrleventrulecontent.setEventType(i);
	// Dropping the cached name when the new type has no property name keeps an old name from
	// reappearing if the type later changes back.
	if (!usesPropertyName())
	    nameCache = null;
    }

    
    public int getEventType2() {

	NdPromSrlEventRuleContent ndpromsrleventrulecontent = getEventRuleContent();
	return ndpromsrleventrulecontent.getEventType();
    }

    
    public NdTextContent getEventTypeText() {

	return new NdTextContent(getEventTypeName());
    }

    
    public void setEventTypeFromText(NdTextContent ndtextcontent) {

	String s = ndtextcontent.toString();
	// Matches the text against the localized names; a match at index i sets type i + 1. For
	// example, index 4 (IsChanged) gives 5, TYPE_CHANGED. Text that matches no name leaves the
	// type unchanged.
	for (int i = 0; i < EVENT_TYPE_NAMES.length; i++) {

	    if (EVENT_TYPE_NAMES[i].equals(s)) {

		setEventType2(i + 1);
		return;
	    }
	}
    }

    
    public void setClassNameText(NdTextContent ndtextcontent) {

	classNameCache = createWeakReferenceToNdTextContent(ndtextcontent);
	NdPromTextContent ndproncontent = getResourceManager().getPromEntitySupport().toPromContent(ndtextcontent);
	NdPromSrlEventRuleContent ndpromsrleventrulecontent = getEventRuleContent();
	ndpromsrleventrulecontent.setClassNameContent(ndproncontent);
    }

    
    public NdTextContent getClassNameText() {

	NdTextContent ndtextcontent = fetchWeakReferencedNdTextContent(classNameCache);
	if (ndtextcontent == null) {

	    NdPromSrlEventRuleContent ndpromsrleventrulecontent = getEventRuleContent();
	    NdPromTextContent ndproncontent = ndpromsrleventrulecontent.getClassNameContent();
	    ndtextcontent = getResourceManager().getPromEntitySupport().toTextContent(ndproncontent);
	    classNameCache = createWeakReferenceToNdTextContent(ndtextcontent);
	}
	return ndtextcontent;
    }

    
    public void setNameText(NdTextContent ndtextcontent) {

	// The name is always cached, but it is written to the content only for types that use a
	// property name.
	nameCache = createWeakReferenceToNdTextContent(ndtextcontent);
	NdPromSrlEventRuleContent ndpromsrleventrulecontent = getEventRuleContent();
	NdPromTextContent ndproncontent = getResourceManager().getPromEntitySupport().toPromContent(ndtextcontent);
	if (usesPropertyName())
	    ndpromsrleventrulecontent.setPropertyNameContent(ndproncontent);
    }

    
    public NdTextContent getNameText() {

	// Types without a property name always show empty text, whatever is cached.
	if (!usesPropertyName())
	    return new NdTextContent();
	NdTextContent ndtextcontent = fetchWeakReferencedNdTextContent(nameCache);
	if (ndtextcontent == null) {

	    NdPromSrlEventRuleContent ndpromsrleventrulecontent = getEventRuleContent();
	    NdPromTextContent ndproncontent = ndpromsrleventrulecontent.getPropertyNameContent();
	    ndtextcontent = getResourceManager().getPromEntitySupport().toTextContent(ndproncontent);
	    nameCache = createWeakReferenceToNdTextContent(ndtextcontent);
	}
	return ndtextcontent;
    }

    
    /**
     * Maps a numeric code to an event type, and several codes can share one type. For example,
     * both 112 and 118 give 5 (TYPE_CHANGED). Any unlisted code gives -1, which eventTypeName
     * cannot take.
     */
    public static int eventTypeFromCode(int i) {
	switch (i) {

	default:
	    return -1;

	case 171:
	    return 1;

	case 173:
	    return TYPE_INITIALIZED;

	case 172:
	    return TYPE_DELETED;

	case 112:
	    return 5;

	case 118:
	    return 5;

	case 115:
	    return TYPE_NEEDED;

	case 119:
	    return TYPE_NEEDED;

	case 175:
	    return TYPE_OCCURS;
	}
    }

    
    public String getEventTypeName() {

	return eventTypeName(getEventType2());
    }

    
    public static String eventTypeName(int i) {

	// Expects a type from 1 to 6; 0 (TYPE_NONE), -1 or anything above 6 throws
	// ArrayIndexOutOfBoundsException.
	return EVENT_TYPE_NAMES[i - 1];
    }

    
    public static String[] getEventTypeNames() {

	// Returns the shared array itself, so writing into it changes the names that every instance
	// and the type field use.
	return EVENT_TYPE_NAMES;
    }

    
    @Override
    public boolean isTransferable() {

	return true;
    }

    
    @Override
    public boolean isBreakable() {

	return !isContainedByTemplate();
    }

    
    @Override
    public BreakpointBase newBreakpoint() {

	// Breakpoints are handled by a RemoteBreakpointHandler bound to this rule.
	return new RemoteBreakpointHandler(this);
    }

    
    /**
     * Turns stored mode text into its display label. The interpreted keyword gives
     * INTERPRETED_NOT_DEFAULT, the compiled keyword gives NATIVE, and any other text, empty
     * included, gives INTERPRETED.
     */
    private NdTextContent toDisplayExecutionMode(NdTextContent ndtextcontent) {

	if (ndtextcontent.equals(INTERPRETED_KEYWORD))
	    return INTERPRETED_NOT_DEFAULT;
	if (ndtextcontent.equals(NATIVE_KEYWORD))
	    return NATIVE;
	if (ndtextcontent.equals(NO_MODE))
	    return INTERPRETED;
	String s = ndtextcontent.getPlainText();
	if (s.equals(""))
	    return INTERPRETED;
	else
	    return INTERPRETED;
    }

    
    /**
     * Reverses toDisplayExecutionMode. The two explicit labels map to their keywords, and every
     * other label, INTERPRETED included, maps to NO_MODE, which is null.
     */
    private NdTextContent toInternalExecutionMode(NdTextContent ndtextcontent) {

	if (ndtextcontent.equals(INTERPRETED_NOT_DEFAULT))
	    return INTERPRETED_KEYWORD;
	if (ndtextcontent.equals(NATIVE))
	    return NATIVE_KEYWORD;
	if (ndtextcontent.equals(INTERPRETED))
	    return NO_MODE;
	else
	    return NO_MODE;
    }

    
    /**
     * With the flag set, the first item has no keyword and stands for the default interpreted
     * mode; the explicit interpreted item always follows it.
     */
    static ComboItemArray buildExecutionModeItems(NdAdvisorBuilderContext ndadvisorbuildercontext, boolean flag) {

	ComboItemArray comboitemarray = new ComboItemArray();
	if (flag)
	    comboitemarray.add(new IconItem(null, INTERPRETED));
	comboitemarray.add(new IconItem(NdFunction.KEYWORD_INTERPRETED, INTERPRETED_NOT_DEFAULT));
	// the native mode is offered only when the builder allows compiled code
	if (ndadvisorbuildercontext.getBuilderArgs().isCompiledModeAllowed())
	    comboitemarray.add(new IconItem(NdFunction.KEYWORD_COMPILED, NATIVE));
	return comboitemarray;
    }

    
    protected ComboItemArray getExecutionModeItems() {

	// The flag is true, so the list holds the default item, the explicit interpreted item and,
	// when compiled mode is allowed, the native item: two or three entries in all.
	boolean flag = true;
	NdAdvisorBuilderContext ndadvisorbuildercontext = getResourceManager().getBuilderContext();
	ComboItemArray comboitemarray = buildExecutionModeItems(ndadvisorbuildercontext, flag);
	// Each item's value is set to its display label, so the combo hands labels to
	// setFunctionalExecutionMode, which maps them back to keywords.
	for (int i = 0; i < comboitemarray.count(); i++) {

	    DisplayItem displayitem = (DisplayItem)comboitemarray.getItem(i);
	    displayitem.setItemValue(displayitem.getItemDisplay());
	}

	return comboitemarray;
    }

    
    public NdTextContent getFunctionalExecutionMode() {

	// A cached label is returned as it is. Otherwise the stored keyword is converted and mapped to
	// its label, and absent content means the default INTERPRETED label.
	NdTextContent ndtextcontent = fetchWeakReferencedNdTextContent(functionalModeCache);
	if (ndtextcontent == null) {

	    NdPromSrlEventRuleContent ndpromsrleventrulecontent = getEventRuleContent();
	    NdPromTextContent ndproncontent = ndpromsrleventrulecontent.getFunctionalExecutionModeContent();
	    if (ndproncontent != null) {

		ndtextcontent = getResourceManager().getPromEntitySupport().toTextContent(ndproncontent);
		ndtextcontent = toDisplayExecutionMode(ndtextcontent);
	    } else {

		ndtextcontent = INTERPRETED;
	    }
	    functionalModeCache = createWeakReferenceToNdTextContent(ndtextcontent);
	}
	return ndtextcontent;
    }

    
    public void setFunctionalExecutionMode(NdTextContent ndtextcontent) {

	// The label is cached before conversion, so getFunctionalExecutionMode returns the label just
	// set. For example, setting INTERPRETED stores null content and reads back as INTERPRETED.
	functionalModeCache = createWeakReferenceToNdTextContent(ndtextcontent);
	ndtextcontent = toInternalExecutionMode(ndtextcontent);
	NdPromTextContent ndproncontent;
	// NO_MODE is null, so for the default mode the stored mode is cleared instead of converted.
	if (ndtextcontent != null) {

	    ndproncontent = getResourceManager().getPromEntitySupport().toPromContent(ndtextcontent);
	} else {

	    ndproncontent = null;
	}
	NdPromSrlEventRuleContent ndpromsrleventrulecontent = getEventRuleContent();
	ndpromsrleventrulecontent.setFunctionalExecutionModeContent(ndproncontent);
    }

    
    public boolean isEntryManagementPropertiesVisible() {

	return getFlag(FLAG_ENTRY_MANAGEMENT_VISIBLE);
    }

    
    public void setEntryManagementPropertiesVisible(boolean flag) {

	setFlag(FLAG_ENTRY_MANAGEMENT_VISIBLE, flag);
    }

    
    public boolean isEntityContentManagementPropertiesEnabled() {

	return getFlag(FLAG_ENTITY_CONTENT_MANAGEMENT_ENABLED);
    }

    
    public void setEntityContentManagementPropertiesEnabled(boolean flag) {

	setFlag(FLAG_ENTITY_CONTENT_MANAGEMENT_ENABLED, flag);
    }

    
    /**
     * Each field adapter below casts the resource to this class, delegates to the matching getter
     * and setter, and passes its own key to the superclass.
     */
    protected static class EventTypeField extends NdDevSelectableResourceField {

	
     protected EventTypeField() {

	    super("event-type");
	}

	
     @Override
     public NdTextContent getFieldValue(NdDevResource ndresource) {

	    NdDevEventHandlerResource ndeventhandlerresource = (NdDevEventHandlerResource)ndresource;
	    // The event type travels as its localized name, so setFieldValue changes the type only for
	    // text found in EVENT_TYPE_NAMES; other text is ignored.
	    return ndeventhandlerresource.getEventTypeText();
	}

	
     @Override
     public void setFieldValue(NdDevResource ndresource, NdTextContent ndtextcontent) {

	    NdDevEventHandlerResource ndeventhandlerresource = (NdDevEventHandlerResource)ndresource;
	    ndeventhandlerresource.setEventTypeFromText(ndtextcontent);
	}
    }

    
    protected static class ClassNameField extends NdDevSelectableResourceField {

	
     protected ClassNameField() {

	    super("class-name");
	}

	
     @Override
     public NdTextContent getFieldValue(NdDevResource ndresource) {

	    NdDevEventHandlerResource ndeventhandlerresource = (NdDevEventHandlerResource)ndresource;
	    return ndeventhandlerresource.getClassNameText();
	}

	
     @Override
     public void setFieldValue(NdDevResource ndresource, NdTextContent ndtextcontent) {

	    NdDevEventHandlerResource ndeventhandlerresource = (NdDevEventHandlerResource)ndresource;
	    ndeventhandlerresource.setClassNameText(ndtextcontent);
	}
    }

    
    protected static class NameField extends NdDevSelectableResourceField {

	
     protected NameField() {

	    super("name");
	}

	
     @Override
     public NdTextContent getFieldValue(NdDevResource ndresource) {

	    NdDevEventHandlerResource ndeventhandlerresource = (NdDevEventHandlerResource)ndresource;
	    return ndeventhandlerresource.getNameText();
	}

	
     @Override
     public void setFieldValue(NdDevResource ndresource, NdTextContent ndtextcontent) {

	    NdDevEventHandlerResource ndeventhandlerresource = (NdDevEventHandlerResource)ndresource;
	    ndeventhandlerresource.setNameText(ndtextcontent);
	}
    }

    
    protected static class BodyField extends NdDevTextResourceField {

	
     protected BodyField() {

	    super("body");
	}

	
     @Override
     public NdTextContent getFieldValue(NdDevResource ndresource) {

	    NdDevEventHandlerResource ndeventhandlerresource = (NdDevEventHandlerResource)ndresource;
	    return ndeventhandlerresource.getBodyText();
	}

	
     @Override
     public void setFieldValue(NdDevResource ndresource, NdTextContent ndtextcontent) {

	    NdDevEventHandlerResource ndeventhandlerresource = (NdDevEventHandlerResource)ndresource;
	    ndeventhandlerresource.setBodyText(ndtextcontent);
	}

	
     @Override
     public void compileValue(RuleSourceCompiler rulesourcecompiler, String s) throws NdCompilationException {

	    // Body text is checked by validating it as a rule set, and this call may throw
	    // NdCompilationException.
	    rulesourcecompiler.validateRuleSet(s);
	}

	
     @Override
     public boolean isMultiline() {

	    return true;
	}
    }

    
    /**
     * The checked state mirrors whether the rule body is specified. The resource is cast to
     * NdDevRuleResource, so it must be one.
     */
    protected static class BodyFieldGroup extends NdDevResourceFieldGroup {

	
     @Override
     public NdDevResourceField[] getSubFields() {

	    return (new NdDevResourceField[] {
		BODY_FIELD
	    });
	}

	
     @Override
     public boolean isChecked(NdDevResource ndresource) {

	    NdDevRuleResource ndrulebaseresource = (NdDevRuleResource)ndresource;
	    return ndrulebaseresource.isBodySpecified();
	}

	
     @Override
     public void setChecked(NdDevResource ndresource, boolean flag) {

	    NdDevRuleResource ndrulebaseresource = (NdDevRuleResource)ndresource;
	    ndrulebaseresource.setBodySpecified(flag);
	}

	
     @Override
     public Icon getCheckedIcon(NdDevResource ndresource) {

	    return new ImageIcon(NdDevImage.getImage("RuleBodyUnspecified"));
	}

	
     @Override
     public Icon getUncheckedIcon(NdDevResource ndresource) {

	    return new ImageIcon(NdDevImage.getImage("RuleBodySpecified"));
	}
    }

    
    protected static class EntityManagementPropertiesGroup extends NdDevResourceFieldGroup {

	
        @Override
        public NdDevResourceField[] getSubFields() {

	    return (new NdDevResourceField[] {
		FIELD_ENTITY_CONTENT_MANAGEMENT_PROPERTIES
	    });
	}

	
        @Override
        public boolean isChecked(NdDevResource ndresource) {

	    NdDevEventHandlerResource ndeventhandlerresource = (NdDevEventHandlerResource)ndresource;
	    return ndeventhandlerresource.isEntityContentManagementPropertiesEnabled();
	}

	
        @Override
        public void setChecked(NdDevResource ndresource, boolean flag) {

	    NdDevEventHandlerResource ndeventhandlerresource = (NdDevEventHandlerResource)ndresource;
	    ndeventhandlerresource.setEntityContentManagementPropertiesEnabled(flag);
	}

	
        @Override
        public boolean hasError(NdDevResource ndresource) {

	    // Having entity content management properties set counts as the group's error state, and
	    // it switches the group label to the localized management properties text.
	    return ndresource.getEntityContentManagementProperties() != null;
	}

	
        @Override
        public String getGroupLabel(NdDevResource ndresource) {

	    if (hasError(ndresource))
		return NdStrings.get("ManagementProperties");
	    else
		return super.getGroupLabel(ndresource);
	}

	
        @Override
        public Icon getCheckedIcon(NdDevResource ndresource) {

	    return new ImageIcon(NdDevImage.getImage("PropertiesUnspecified"));
	}

	
        @Override
        public Icon getUncheckedIcon(NdDevResource ndresource) {

	    return new ImageIcon(NdDevImage.getImage("PropertiesSpecified"));
	}
    }

    
    protected static class FunctionalExecutionModeField extends NdDevSelectableResourceField {

	
        protected FunctionalExecutionModeField() {

	    super("functional-execution-mode");
	}

	
        @Override
        public NdTextContent getFieldValue(NdDevResource ndresource) {

	    NdDevEventHandlerResource ndeventhandlerresource = (NdDevEventHandlerResource)ndresource;
	    return ndeventhandlerresource.getFunctionalExecutionMode();
	}

	
        @Override
        public void setFieldValue(NdDevResource ndresource, NdTextContent ndtextcontent) {

	    NdDevEventHandlerResource ndeventhandlerresource = (NdDevEventHandlerResource)ndresource;
	    ndeventhandlerresource.setFunctionalExecutionMode(ndtextcontent);
	}

	
        @Override
        public boolean isMultiline() {

	    return true;
	}

	
        @Override
        public ComboItemArray getComboItemArray(NdDevResource ndresource) {

	    NdDevEventHandlerResource ndeventhandlerresource = (NdDevEventHandlerResource)ndresource;
	    // Offers the choices built by getExecutionModeItems, whose item values are the display
	    // labels.
	    return ndeventhandlerresource.getExecutionModeItems();
	}
    }

    /**
     * These fields are assigned in the static block below, in the order they depend on each other.
     */
    public static final NdDevSelectableResourceField EVENT_TYPE_FIELD;
    public static final NdDevSelectableResourceField CLASS_NAME_FIELD;
    public static final NdDevSelectableResourceField NAME_FIELD;
    public static final NdDevTextResourceField BODY_FIELD;
    public static final NdDevSelectableResourceField FUNCTIONAL_EXECUTION_MODE_FIELD;
    public static final NdDevResourceFieldGroup BODY_FIELD_GROUP;
    public static final NdDevResourceFieldGroup ENTITY_MANAGEMENT_PROPERTIES_GROUP;
    private static final NdDevResourceField FIELDS[];

    
    /**
     * Returns one shared array in a fixed order, starting with the inherited name and comments
     * fields.
     */
    @Override
    public NdDevResourceField[] getFields() {

	return FIELDS;
    }

    
    @Override
    public NdDevResource getResourceToEdit() {

	// A rule inside a locals container is edited through that container, or through the template
	// resource holding the container when there is one.
	NdDevResource ndparentresource = getParentResource();
	if (ndparentresource instanceof NdDevSrlLocalsContainer) {

	    NdDevResource ndparentresource1 = ndparentresource.getParentResource();
	    if (ndparentresource1 != null && (ndparentresource1 instanceof NdDevSrlTemplateResource))
		return ndparentresource1;
	    else
		return ndparentresource;
	} else {

	    return super.getResourceToEdit();
	}
    }

    
    @Override
    protected String getImageBaseName() {

	return "EventHandler";
    }

    static  {

	INTERPRETED_NOT_DEFAULT = new NdTextContent(NdStrings.get("interpretedNotDefault"));
	NATIVE = new NdTextContent(NdStrings.get("native"));
	INTERPRETED = new NdTextContent(NdStrings.get("interpreted"));
	// NO_MODE must stay null, because toInternalExecutionMode returns it for the default mode and
	// setFunctionalExecutionMode turns it into cleared content.
	NO_MODE = null;
	INTERPRETED_KEYWORD = new NdTextContent(NdEventHandler.KEYWORD_INTERPRETED);
	NATIVE_KEYWORD = new NdTextContent(NdEventHandler.KEYWORD_COMPILED);
	// Order matters: entry i is the name of event type i + 1, matching the TYPE constants and
	// setEventTypeFromText.
	EVENT_TYPE_NAMES = new String[] {
	    NdStrings.get("IsCreated"), NdStrings.get("IsInitialized"), NdStrings.get("IsDeleted"), NdStrings.get("Occurs"), NdStrings.get("IsChanged"),
	    NdStrings.get("IsNeeded")
	};
	EVENT_TYPE_FIELD = new EventTypeField();
	CLASS_NAME_FIELD = new ClassNameField();
	NAME_FIELD = new NameField();
	BODY_FIELD = new BodyField();
	FUNCTIONAL_EXECUTION_MODE_FIELD = new FunctionalExecutionModeField();
	BODY_FIELD_GROUP = new BodyFieldGroup();
	ENTITY_MANAGEMENT_PROPERTIES_GROUP = new EntityManagementPropertiesGroup();
	// The field order here is the order getFields reports.
	FIELDS = new NdDevResourceField[] {
	    FIELD_NAME, FIELD_COMMENTS, EVENT_TYPE_FIELD, FUNCTIONAL_EXECUTION_MODE_FIELD, CLASS_NAME_FIELD, NAME_FIELD,
	    BODY_FIELD, FIELD_ENTRY_MANAGEMENT_PROPERTIES, FIELD_ENTITY_CONTENT_MANAGEMENT_PROPERTIES
	};
    }

    /** Under the names some callers use for the fields above. */
    public static final NdDevSelectableResourceField EXECUTION_MODE_FIELD = FUNCTIONAL_EXECUTION_MODE_FIELD;
    /**
     * Static initializers run in textual order, so this alias and the one above read their targets
     * only after the static block has assigned them; placed above it, they would be null.
     */
    public static final NdDevResourceFieldGroup MANAGEMENT_PROPERTIES_GROUP = ENTITY_MANAGEMENT_PROPERTIES_GROUP;
}
