/*
 * Connects explorer resources to the live entities of a running rules session, and reads the
 * current values of properties and variables for display. The static lookup helpers go from a
 * resource to its execution entity in the agent's script by normalized name, asking the parent
 * resource first; findResourceFor goes the other way and creates and registers dynamic object
 * resources on demand. Values are read through owner proxies, batched per owner, and held in
 * hashtables keyed by resource until clearCaches or invalidate drops them. Dynamic objects are
 * either pushed through the remote object listener in local mode or pulled from the script on
 * request, and session events switch between the two modes and dispose the resources on reset.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevInnovatorExplorerPanelBase;
import com.quarilix.engines.rules.NdClass;
import com.quarilix.engines.rules.NdEnumeration;
import com.quarilix.engines.rules.NdEnumerationItem;
import com.quarilix.engines.rules.NdEventHandler;
import com.quarilix.engines.rules.NdFunction;
import com.quarilix.engines.rules.NdFunctionalItem;
import com.quarilix.engines.rules.NdNamedItem;
import com.quarilix.engines.rules.NdParameter;
import com.quarilix.engines.rules.NdPattern;
import com.quarilix.engines.rules.NdProperty;
import com.quarilix.engines.rules.NdRule;
import com.quarilix.engines.rules.NdRuleSet;
import com.quarilix.engines.rules.NdRulesServiceScript;
import com.quarilix.engines.rules.NdStaticObjectClass;
import com.quarilix.engines.rules.NdVariable;
import com.quarilix.engines.rules.CollectionItem;
import com.quarilix.engines.rules.expressions.NdExpression;
import com.quarilix.engines.rules.parser.IdentifierCharacters;
import com.quarilix.objects.base.NdClassImportException;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalMethod;
import com.quarilix.objects.base.NdExternalProperty;
import com.quarilix.objects.base.NdInconsistentMethodSignatureException;
import com.quarilix.objects.flow.NdBlock;
import com.quarilix.objects.java.NdCollection;
import com.quarilix.proxy.rules.NdFlowExecutorDevProxy;
import com.quarilix.proxy.rules.NdObjectDevProxy;
import com.quarilix.proxy.rules.NdRemoteAdvisorObjectValue;
import com.quarilix.proxy.rules.NdRemoteExceptionValue;
import com.quarilix.proxy.rules.NdRemoteObjectEvent;
import com.quarilix.proxy.rules.NdRemoteObjectListener;
import com.quarilix.proxy.rules.NdRemoteStackFrameData;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.proxy.rules.NdRulesServiceScriptContextDevProxy;
import com.quarilix.proxy.rules.NdStackFrameDevProxy;
import com.quarilix.util.NdArrayList;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdHashMap;
import com.quarilix.util.NdWrappedExceptionSupport;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class maintains the root resources of the Blaze Explorer
 * during execution.
 */
public class NdDevSessionObjectManager extends DefaultRuleOptions
		implements NdRemoteObjectListener, DevEventListener
{
	/**
	 * Stored and returned as the value when a resource has no property entity or no owner proxy
	 * can be found, so the display shows this text instead of an empty value.
	 */
	public static final String INACCESSIBLE_TEXT     = NdStrings.get("Inaccessible");
	/**
	 * Used as both the value and the text when a read throws a runtime exception or returns a
	 * remote exception value; the exception itself is posted through reportException.
	 */
	private static final String EXCEPTION_TEXT         = NdStrings.get("InaccessibleDueToException");
	/**
	 * Hashtable rejects null values, so a cached null is stored as this sentinel. The getters
	 * compare against it by identity and hand back null.
	 */
	private static final Object NULL_MARKER                 = new Object();
	/**
	 * Shared empty result for an owner proxy that returns no indexed values; it is cached like any
	 * other array, so a second request does not read again.
	 */
	private static final NdDevPropertyIndexedValueResource[] EMPTY_INDEXED_RESOURCES = new NdDevPropertyIndexedValueResource[0];
	/**
	 * The same filter string must be passed when the object listener is added and when it is
	 * removed, or the removal does not match the attachment.
	 */
	private static final String DYNAMIC_OBJECTS_LISTENER_FILTER = "com.quarilix.ide.debugger.NdDynamicObjectsListenerFilter";
	/**
	 * Filter used in non-local mode when the full set of dynamic objects is pulled from the script
	 * context.
	 */
	private static final String DYNAMIC_OBJECTS_FILTER = "com.quarilix.ide.debugger.NdDynamicObjectsFilter";
	private static final NdDevDynamicObjectResource[] EMPTY_DYNAMIC_RESOURCES = new NdDevDynamicObjectResource[0];

	/**
	 * Maps each value resource to its last read value, or to NULL_MARKER. While a key is present
	 * the resource is not read again, both here and in cachePropertyValues, until clearCaches or
	 * invalidate removes it.
	 */
	private Hashtable       propertyValueCache = new Hashtable();
	/**
	 * Kept apart from the value cache because cachePropertyValues stores a remote object's own
	 * toString here while the value cache holds the bare proxy; entries are Strings or
	 * NULL_MARKER.
	 */
	private Hashtable       propertyTextCache  = new Hashtable();

	/**
	 * Cache of indexed value arrays
	 */
	private Hashtable       indexedValuesCache = new Hashtable();
	/**
	 * Holds the ItemRange chosen for each indexed property resource. clearCaches leaves it alone;
	 * only clearItemRanges empties it.
	 */
	private Hashtable       itemRangeCache = new Hashtable();

	/**
	 * Maps a variable's key to the frame object that owns it, so the frame is fetched from the
	 * agent only once per variable.
	 */
	private Hashtable       variableProxyCache = new Hashtable();

	/**
	 * Per NdClass arrays of instance resources, one including nested instances and one with direct
	 * instances only; filled by getDynamicObjectsForClass and emptied only by clearCaches.
	 */
	private Hashtable allInstancesCache = new Hashtable();
	private Hashtable directInstancesCache = new Hashtable();

	/**
	 * Serves the static object queries in getObjectsForClass.
	 */
	private NdDevResourceXrefSupport xrefSupport;

	/**
	 * Every dynamic object resource created by this manager is appended here by the create
	 * methods. Object events and a reset remove entries, and non-local getDynamicObjects rebuilds
	 * it from the script's current objects.
	 */
	private Vector          dynamicObjects;

	/**
	 * True when dynamic objects arrive through objectEvent, false when they are pulled from the
	 * script on each request. STARTED forces it back to true.
	 */
	private boolean			localMode = true;
	/**
	 * Set by STARTED and cleared by COMPLETED, ABORTED and RESET; setLocalMode only attaches or
	 * detaches the listener while this is true.
	 */
	private boolean 		sessionActive;

	/**
	 * Construct
	 */
	protected NdDevSessionObjectManager(NdAdvisorBuilderContext context)
	{
		// The base constructor must run first, because getBuilderContext below depends on it.
		super(context);

		xrefSupport = new NdDevResourceXrefSupport(getBuilderContext());
		dynamicObjects = new Vector();
		// Registration lets onRuleEvent receive session events; dispose undoes it.
		getSessionChannel().addListener(this);
	}

	@Override
	public void dispose()
	{
		// Resources already registered in the project lookup table are left there; only the local
		// list is emptied.
		getSessionChannel().removeListener(this);
		dynamicObjects.removeAllElements();
	}

	/**
	 * Returns a new dynamic object resource.
	 */
	public NdDevDynamicObjectResource createDynamicResource(NdObjectDevProxy object)
	{
		// Create the resource.
		NdDevDynamicObjectResource resource = new NdDevDynamicObjectResource(getResourceManager2(), object);

		// Keep track of it.
		dynamicObjects.addElement(resource);

		// The new resource is not put in the lookup table here; findResourceFor and the event
		// handlers register it themselves, so that later find calls return the same resource.
		return resource;
	}

	/**
	 * Returns a new dynamic object resource.
	 */
	public NdDevDynamicObjectResource createDynamicResourceFromValue(NdRemoteAdvisorObjectValue object)
	{
		// Create the resource.
		NdDevDynamicObjectResource resource = new NdDevDynamicObjectResource(getResourceManager2(), object);

		// Keep track of it.
		dynamicObjects.addElement(resource);

		// Same as above, but the resource is built from a remote value, which carries both the
		// object and its class.
		return resource;
	}

	/**
	 * Returns a new dynamic object resource for an object of the given class.
	 */
	public NdDevDynamicObjectResource createDynamicResourceForClass(NdObjectDevProxy object, NdClass ndClass)
	{
		// Create the resource.
		NdDevDynamicObjectResource resource = new NdDevDynamicObjectResource(getResourceManager2(), object, ndClass);

		// Keep track of it.
		dynamicObjects.addElement(resource);

		// Callers pass the proxy's class explicitly, as findResourceFor does after it has already
		// fetched the class to test for static objects.
		return resource;
	}

	/**
	 * Whether the active explorer shows the dynamic objects folder expanded; the debug tools
	 * command toggles it.
	 */
	public boolean isShowDynamicObjectsFolder()
	{
		// Reads the expansion state of the dynamic objects folder in whichever explorer panel is
		// active, so the visible folder drives the mode switching below.
		return isExplorerShowingObjects();
	}

	public void setShowDynamicObjectsFolder(boolean show)
	{
		setExplorerShowingObjects(show);
	}

	private boolean isExplorerShowingObjects()
	{
		// The builder args flag chooses between the project explorer panel and the project
		// explorer; the cast expects that model's content provider to be an
		// NdDevTreeContentProvider.
		NdDevInnovatorExplorerPanelBase explorer = getBuilderContext().getMainFrame().getExplorerHolder().getInnovatorExplorer();
		NdDevTreeContentProvider contentProvider;
		if(getBuilderContext().getBuilderArgs().isProjectExplorerPanelActive()) {
			contentProvider = (NdDevTreeContentProvider) explorer.getProjectExplorerPanel().getExplorerModel().getContentProvider();
		} else {
			contentProvider = (NdDevTreeContentProvider) explorer.getProjectExplorer().getExplorerModel().getContentProvider();
		}
		return contentProvider.isDynamicObjectsFolderExpanded();
	}

	private void 	 setExplorerShowingObjects(boolean showObjects)
	{
		// Picks the content provider the same way as isExplorerShowingObjects, so a set followed
		// by a get sees the same folder.
		NdDevInnovatorExplorerPanelBase explorer = getBuilderContext().getMainFrame().getExplorerHolder().getInnovatorExplorer();
		NdDevTreeContentProvider contentProvider;
		if(getBuilderContext().getBuilderArgs().isProjectExplorerPanelActive()) {
			contentProvider = (NdDevTreeContentProvider) explorer.getProjectExplorerPanel().getExplorerModel().getContentProvider();
		} else {
			contentProvider = (NdDevTreeContentProvider) explorer.getProjectExplorer().getExplorerModel().getContentProvider();
		}
		contentProvider.setDynamicObjectsFolderExpanded(showObjects);
	}

	/**
	 * Gets the local mode option.
	 * @return true if dynamic objects are tracked through the object listener
	 */
	public boolean isLocalMode()
	{
		return localMode;
	}

	/**
	 * Sets the local mode option.
	 * @param buttonOn true to track dynamic objects through the object listener
	 */
	public void setLocalMode(boolean buttonOn)
	{
		// Does nothing unless the mode actually changes. When turning local mode on during a
		// session, the listener is attached and getDynamicObjects runs while localMode is still
		// false, so the current objects are pulled from the script into dynamicObjects before the
		// listener takes over keeping them current.
		if(this.localMode != buttonOn) {
			if(this.sessionActive) {
				if(buttonOn) {
					attachListener();
					getDynamicObjects();
				} else {
					// Turning local mode off only detaches the listener; the tracked list stays,
					// and later requests pull from the script.
					detachListener();
				}
			}
			this.localMode = buttonOn;

			// The explorer manager is told about every change, even when no session is active and
			// no listener was touched.
			getExplorerManager().notifyModeChanged(this);
	    }
	}

	private NdDevResource findResourceForStaticClass(NdStaticObjectClass staticObjectClass)
	{
		// A static object whose parent class is named NdReasonCodeList, in any case, lives among
		// the reason code resources; every other static object is found by its string form.
		NdClass ndClass = staticObjectClass.getParent();
		if (ndClass != null)
			if (ndClass.getName().equalsIgnoreCase("NdReasonCodeList"))
				return getProjectResource().findReasonCodeResource(staticObjectClass.toString());

		return getProjectResource().findStaticObjectResource(staticObjectClass.toString());
	}

	/**
	 * Returns the resource that represents the specified object.
	 * For a dynamic object with no registered resource, creates a new
	 * resource and registers it in the lookup table.
	 * @param target the object to look for
	 * @return the resource, or null if none found
	 */
	public NdDevResource findResourceFor(Object target)
	{
		// A null target has no resource, which also ends the container recursion below.
		if (target == null)
			return null;

		// First, check for parameter or local variable.
		if (target instanceof NdNamedItem)
		{
			// Parameters and local variables are found by resolving their container first,
			// recursively, and then scanning its child resources for one whose execution entity is
			// this very object (identity, not equals). When nothing matches, control falls through
			// to the type checks below.
			NdNamedItem container = ((NdNamedItem) target).getContainer();
			if (container != null)
			{
				NdDevResource parent = findResourceFor(container);
				if (parent != null)
				{
					NdDevResource[] resources = parent.getResources();
					for (int i = 0; i < resources.length; i++)
					{
						NdDevResource r = resources[i];
						if (r instanceof NdDevObjectResource)
						{
							if (((NdDevObjectResource) r).lookupExecutionEntity() == target)
								return r;
						}
						else
						{
							if (r.lookupExecutionEntity() == target)
								return r;
						}
					}
				}
			}
		}

		// Collection items are matched by their string form only.
		if (target instanceof CollectionItem) {
			String name = target.toString();
			return getProjectResource().findCollectionItemResource(name);
		}

		// If it's a static object, look for static object resource.
		if (target instanceof NdStaticObjectClass)
			return findResourceForStaticClass((NdStaticObjectClass) target);

		// Other classes have no resource here
		if (target instanceof NdClass)
		{
			return null;
		}

		// If it's a dynamic object, see if a resource currently exists
		if (target instanceof NdObjectDevProxy)
		{
			// A dynamic proxy is looked up by identity in the project's lookup table. When it is
			// absent and its class is not static, a resource is created for that class and
			// registered, so a second call with the same proxy returns the same resource.
			NdDevResourceLookupTable resourceLookupTable = getProjectManager2().getProjectResource().getResourceLookupTable();
			NdDevDynamicObjectResource resource = (NdDevDynamicObjectResource) resourceLookupTable.find(target);
			if (resource != null)
				return resource;

			NdClass ndClass = ((NdObjectDevProxy) target).getNdClass();
			if (ndClass instanceof NdStaticObjectClass)
				return findResourceForStaticClass((NdStaticObjectClass) ndClass);

			// Create a new one
			NdDevDynamicObjectResource newResource = createDynamicResourceForClass((NdObjectDevProxy) target, ndClass);
			resourceLookupTable.register(newResource);
			return newResource;
		}

		// If it's a dynamic object, see if a resource currently exists
		if (target instanceof NdRemoteAdvisorObjectValue)
		{
			NdDevResourceLookupTable resourceLookupTable = getProjectManager2().getProjectResource().getResourceLookupTable();
			// A remote value is looked up under its wrapped proxy, the same key a proxy target
			// uses above, so both kinds of target share one resource per object.
			NdDevDynamicObjectResource resource = (NdDevDynamicObjectResource) resourceLookupTable.find(((NdRemoteAdvisorObjectValue) target).getObject());
			if (resource != null)
				return resource;

			NdClass ndClass = ((NdRemoteAdvisorObjectValue) target).getNdClass();
			if (ndClass instanceof NdStaticObjectClass)
				return findResourceForStaticClass((NdStaticObjectClass) ndClass);

			// Create a new one
			NdDevDynamicObjectResource newResource = createDynamicResourceFromValue((NdRemoteAdvisorObjectValue) target);
			resourceLookupTable.register(newResource);
			return newResource;
		}

		// If it's a global variable, look for it.
		if (target instanceof NdVariable)
			return getProjectResource().findVariableResource(target.toString());

		// See if it's a property
		if (target instanceof NdProperty)
		{
			// See if we can find the owner resource
			NdProperty property = (NdProperty) target;
			// The owner resource comes from the property's declaring class. Child property names
			// are compared with the normalized property name, so an exact string match is needed.
			NdDevStructuredResource propertyParent = (NdDevStructuredResource)
					findResourceFor(property.getDeclaringClass());
			if (propertyParent != null)
			{
				// Now see if the property exists in this parent.
				NdDevPropertyResource[] resources = propertyParent.getAllProperties();
				String name = IdentifierCharacters.normalizeName(property.getName());
				for (int ix = 0; ix < resources.length; ix++)
				{
					if (resources[ix].getName().equals(name))
						return resources[ix];
				}
			}
			return null;
		}

		// If it's an enumeration, look for enumeration resource
		if (target instanceof NdEnumeration)
			return getProjectResource().findEnumerationResource(target.toString());

		// If it's an enumeration item, look in its enumeration's resource
		if (target instanceof NdEnumerationItem)
		{
			// The item's type is cast through Object to an enumeration to reach the enumeration
			// resource; its item resources are then matched by identity of their execution
			// entities.
			NdDevEnumerationResource enumerationResource =
				(NdDevEnumerationResource) findResourceFor((NdEnumeration) (Object) ((NdEnumerationItem) target).getType());
			if (enumerationResource == null)
				return null;

			NdDevEnumerationItemResource[] children = enumerationResource.getEnumerationItems();
			if (children == null)
				return null;

			for (int ix = 0; ix < children.length; ix++)
			{
				if (children[ix].lookupExecutionEntity() == target)
					return children[ix];
			}
			return null;
		}

		// If it's a pattern, look for pattern resource
		if (target instanceof NdPattern)
			return getProjectResource().findPatternResource(target.toString());

		// If it's a rule, look for rule resource
		if (target instanceof NdRule)
			return getProjectResource().findRuleResource(target.toString());

		// If it's a rule set
		if (target instanceof NdRuleSet)
			return getProjectResource().findRuleSetResource(target.toString());

		// If it's a function
		if (target instanceof NdFunction)
		{
			// Functions can be overloaded, so a name is not enough; matchesFunction also compares
			// the parameter type strings of each function resource.
			NdDevFunctionResource[] resources =  getProjectResource().getFunctionResources();
			for (int i = 0; i < resources.length; i++)
			{
				if (matchesFunction((NdDevFunctionalResource) resources[i], (NdFunction) target))
					return resources[i];
			}
			return null;
		}

		// If it's an event handler
		if (target instanceof NdEventHandler)
			return getProjectResource().findEventHandlerResource(target.toString());

		// An expression can't be found.
		if (target instanceof NdExpression)
			return null;

		// If it's a ruleflow
		if (target instanceof NdFlowExecutorDevProxy)
		{
			// Ruleflow executors and plain blocks both resolve through the block id of their
			// block.
			NdFlowExecutorDevProxy flowProxy = (NdFlowExecutorDevProxy) target;
			NdBlock ruleflowBlock = flowProxy.getRuleflowBlock();
			return getProjectResource().findBlockResource(ruleflowBlock.getBlockId());
		}

		// other blocks
		if (target instanceof NdBlock) {
			NdBlock ruleflowBlock = (NdBlock)target;
			return getProjectResource().findBlockResource(ruleflowBlock.getBlockId());
		}

		// Any type not handled above has no resource.
		return null;
	}

	public static NdClass lookupClass(NdDevClassResource resource)
	{
		// Each static lookup starts from the resource's own resource manager. Without an agent
		// proxy or a rules service script, for example when no session runs, it returns null
		// instead of throwing.
		NdRuleAgentDevProxy agent = resource.getResourceManager().getSessionManager2().getRuleAgentProxy();
		if (agent == null)
			return null;
		NdRulesServiceScript script = agent.getRulesServiceScript();
		if (script == null)
			return null;
		return script.lookupClass(IdentifierCharacters.normalizeName(resource.getName()), false);
	}

	public static NdStaticObjectClass lookupStaticObjectClass(NdDevStaticObjectResource resource)
	{
		NdRuleAgentDevProxy agent = resource.getResourceManager().getSessionManager2().getRuleAgentProxy();
		if (agent == null)
			return null;
		NdRulesServiceScript script = agent.getRulesServiceScript();
		if (script == null)
			return null;

		// Advisor static object resources already hold their entity, so no name search is needed.
		if (resource instanceof NdDevAdvisorStaticObjectResource)
			return (NdStaticObjectClass) resource.lookupExecutionEntity();

		String name = IdentifierCharacters.normalizeName(resource.getName());

		// See if the parent resource can help.
		NdDevResource parent = resource.getParentResource();
		// Search order is the stack frame folder's static objects, then the parent rule set, then
		// the whole script. A miss in either parent case falls through to the script-wide scan, so
		// an object named X under a rule set that lacks it is still found if the script declares
		// X.
		if (parent instanceof NdDevFolderResource)
		{
			Object folderObject = ((NdDevFolderResource) parent).getUserObject();
			if (folderObject instanceof NdRemoteStackFrameData)
			{
				NdStaticObjectClass[] staticObjects = ((NdStackFrameDevProxy) folderObject).getStaticObjectClasses();
				for (int ix = 0; ix < staticObjects.length; ix++)
				{
					NdStaticObjectClass staticObject = staticObjects[ix];
					if (name.equals(staticObject.getName()))
						return staticObject;
				}
			}
		}
		else if (parent instanceof NdDevRulesetResource)
		{
			NdRuleSet ruleSet = (NdRuleSet) parent.lookupExecutionEntity();
			if (ruleSet != null)
			{
				NdStaticObjectClass staticObject = ruleSet.findStaticObjectClass(name, true);
				if (staticObject != null)
					return staticObject;
			}
		}

		NdStaticObjectClass[] staticObjects = script.getStaticObjectClasses();
		if (staticObjects != null)
		{
			for (int ix = 0; ix < staticObjects.length; ix++)
	 		{
				if (staticObjects[ix].getName().equals(name))
					return staticObjects[ix];
			}
		}
		return null;
	}

	private static String[] getParameterTypes(NdDevFunctionalResource resource)
	{
		// Returns the parameter children's content strings in child order; the order must match
		// the entity's parameter order for matchesFunction.
		NdDevResource[] params = resource.getResources(NdDevParameterResource.class);
		String[] paramTypes = new String[params.length];
		for (int i = 0; i < params.length; i++)
		{
			paramTypes[i] = ((NdDevParameterResource) params[i]).getContentString();
		}
		return paramTypes;
	}

	private static boolean matchesFunction(NdDevFunctionalResource resource, NdFunctionalItem item)
	{
		// A match needs an equal name, the same parameter count and equal type strings position by
		// position. Collection types are first turned into their display names so they compare
		// with the resource's text. Example: an entity with two parameters against a resource with
		// one gives false without any type being compared.
		if (resource.getNameContent().toString().equals(item.getName()))
		{
			NdParameter[] parameters = item.getParameters();
			String[] paramTypes = getParameterTypes(resource);
			int n = paramTypes.length;

			if (parameters.length == n)
			{
				for (int j = 0; j < n; j++)
				{
					String paramType = parameters[j].getType().toString();
					if (paramType != null)
					{
						// Translate collections into list for comparison.
						paramType = NdCollection.getCollectionDisplayName(paramType);
					}
					if (!paramType.equals(paramTypes[j]))
					{
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}

	public static NdFunction lookupFunction(NdDevFunctionResource resource)
	{
		NdRuleAgentDevProxy agent = resource.getResourceManager().getBuilderContext().getSessions().getRuleAgentProxy();
		if (agent == null)
			return null;
		NdRulesServiceScript script = agent.getRulesServiceScript();
		if (script == null)
			return null;

		NdFunctionalItem function =
			script.lookupFunction(IdentifierCharacters.normalizeName(resource.getName()), false);
		if (function != null)
		{
			// Walks the overload chain from the first function of that name until one matches the
			// resource's signature; the end of the chain gives null.
			while (true)
			{
				if (matchesFunction(resource, function))
					break;

				function = function.getNextOverload();

				if (function == null)
					return null;
			}
		}
		return (NdFunction) function;
	}

	public static NdRuleSet lookupRuleSet(NdDevRulesetResource resource)
	{
		NdRuleAgentDevProxy agent = resource.getResourceManager().getBuilderContext().getSessions().getRuleAgentProxy();
		if (agent == null)
			return null;
		NdRulesServiceScript script = agent.getRulesServiceScript();
		if (script == null)
			return null;

		return script.lookupRuleSet(IdentifierCharacters.normalizeName(resource.getName()), false);
	}

	public static NdProperty lookupProperty(NdDevPropertyResource resource)
	{
		NdRuleAgentDevProxy agent = resource.getResourceManager().getBuilderContext().getSessions().getRuleAgentProxy();
		if (agent == null)
			return null;
		NdRulesServiceScript script = agent.getRulesServiceScript();
		if (script == null)
			return null;

		// The owner class depends on the parent: a class resource is looked up by name, a static
		// object resource supplies its entity, and otherwise the resource's owner name is looked
		// up in the script.
		NdClass ndClass = null;
		NdDevResource parent = resource.getParentResource();
		if (parent instanceof NdDevClassResource) {
			ndClass = lookupClass((NdDevClassResource) parent);
		}
		else if (parent instanceof NdDevStaticObjectResource) {
			ndClass = (NdClass) parent.lookupExecutionEntity();
		} else if (resource.getOwnerName() != null) {
			ndClass = script.lookupClass(resource.getOwnerName(), true);
		}

		// A value property resource gets the class's value property rather than a property looked
		// up by name.
		if (ndClass != null)
			if (resource.isValueProperty())
				return ndClass.getValueProperty();
			else
				return ndClass.lookupProperty(IdentifierCharacters.normalizeName(resource.getName()));
		else
			return null;
	}

	public static NdPattern lookupPattern(NdDevPatternResource resource)
	{
		NdRuleAgentDevProxy agent = resource.getResourceManager().getBuilderContext().getSessions().getRuleAgentProxy();
		if (agent == null)
			return null;
		NdRulesServiceScript script = agent.getRulesServiceScript();
		if (script == null)
			return null;

		String name = IdentifierCharacters.normalizeName(resource.getName());
		NdRuleSet ruleSet = null;

		// See if the parent resource can help.
		NdDevResource parent = resource.getParentResource();
		// A pattern under a rule set resource is searched only in that rule set; when the rule set
		// entity is missing the result is null, with no fallback to the script.
		if (parent instanceof NdDevRulesetResource)
		{
			ruleSet = (NdRuleSet) parent.lookupExecutionEntity();
			if (ruleSet != null)
				return ruleSet.findPattern(name, false);
			else
				return null;
		}
		else
		{
			return script.lookupPattern(name, true);
		}
	}

	public static NdEnumeration lookupEnumeration(NdDevEnumerationResource resource)
	{
		NdRuleAgentDevProxy agent = resource.getResourceManager().getBuilderContext().getSessions().getRuleAgentProxy();
		if (agent == null)
			return null;
		NdRulesServiceScript script = agent.getRulesServiceScript();
		if (script == null)
			return null;

		// The type found under the normalized name is returned as an enumeration.
		Object type = script.lookupType(IdentifierCharacters.normalizeName(resource.getName()), false);
		return (NdEnumeration)type;
	}

	public static NdEnumerationItem lookupEnumerationItem(NdDevEnumerationItemResource resource)
	{
		NdRuleAgentDevProxy agent = resource.getResourceManager().getBuilderContext().getSessions().getRuleAgentProxy();
		if (agent == null)
			return null;

		// Get parent enumeration
		NdEnumeration enumeration =
			(NdEnumeration) resource.getParentResource().lookupExecutionEntity();
		if (enumeration == null)
			return null;

		NdEnumerationItem[] children = enumeration.getEnumerationItems();
		// Items are compared by toString with the raw resource name, without the normalization
		// used elsewhere.
		String name = resource.getName();
		if (children != null)
		{
			for (int ix = 0; ix < children.length; ix++)
			{
				if (children[ix].toString().equals(name))
					return children[ix];
			}
		}
		return null;
	}

	public static NdVariable lookupVariable(NdDevVariableResource resource)
	{
		NdRuleAgentDevProxy agent = resource.getResourceManager().getBuilderContext().getSessions().getRuleAgentProxy();
		if (agent == null)
			return null;
		NdRulesServiceScript script = agent.getRulesServiceScript();
		if (script == null)
			return null;

		// Advisor variable resources already hold their entity.
		if (resource instanceof NdDevAdvisorVariableResource)
			return (NdVariable) resource.lookupExecutionEntity();

		String name = IdentifierCharacters.normalizeName(resource.getName());

		// See if the parent resource can help.
		NdDevResource parent = resource.getParentResource();
		// A variable under a stack frame folder is looked for in that frame first; if the frame
		// lacks it, the rule set or script lookup below still runs.
		if (parent instanceof NdDevFolderResource)
		{
			Object folderObject = ((NdDevFolderResource) parent).getUserObject();
			if (folderObject instanceof NdRemoteStackFrameData)
			{
				NdVariable[] variables = ((NdStackFrameDevProxy) folderObject).getVariables();
				for (int ix = 0; ix < variables.length; ix++)
				{
					if (name.equals(variables[ix].getName()))
						return variables[ix];
				}
			}
		}

		NdRuleSet ruleSet = null;
		if (parent instanceof NdDevRulesetResource)
		{
			ruleSet = (NdRuleSet) parent.lookupExecutionEntity();
			if (ruleSet != null)
				return ruleSet.findVariable(name, false);
			else if (ruleSet != null)
				return ruleSet.findVariable(name, false);
			else
				return null;
		}
		else
		{
			return script.lookupVariable(name, false);
		}
	}

	public static NdRule lookupRule(NdDevRuleResource resource)
	{
		NdRuleAgentDevProxy agent = resource.getResourceManager().getBuilderContext().getSessions().getRuleAgentProxy();
		if (agent == null)
			return null;
		NdRulesServiceScript script = agent.getRulesServiceScript();
		if (script == null)
			return null;

		String name = IdentifierCharacters.normalizeName(resource.getName());

		// See if the parent resource can help.
		NdRuleSet ruleSet = null;
		NdDevResource parent = resource.getParentResource();
		// Same scope rule as patterns: a rule under a rule set resource is looked for only in that
		// rule set.
		if (parent instanceof NdDevRulesetResource)
		{
			ruleSet = (NdRuleSet) parent.lookupExecutionEntity();
			if (ruleSet != null)
				return ruleSet.findRule(name, false);
			else
				return null;
		}
		else
		{
			return script.lookupRule(name, false);
		}
	}

	/**
	 * These find helpers take the agent and the names directly; the names are passed on as given,
	 * without normalization.
	 */
	public static NdRuleSet findRuleSet(NdRuleAgentDevProxy runtime, String ruleSetName)
	{
		NdRuleSet ruleSet = null;
		NdRulesServiceScript script = runtime.getRulesServiceScript();
		if (script != null)
		{
			ruleSet = script.lookupRuleSet(ruleSetName, false);
		}
		return ruleSet;
	}

	public static NdFunction findFunction(NdRuleAgentDevProxy runtime, String functionName)
	{
		NdFunction function = null;
		NdRulesServiceScript script = runtime.getRulesServiceScript();
		if (script != null)
		{
			function = script.lookupFunction(functionName, false);
		}
		return function;
	}

	public static NdRule findRule(NdRuleAgentDevProxy runtime, String ruleSetName, String ruleName)
	{
		NdRule rule = null;
		NdRulesServiceScript script = runtime.getRulesServiceScript();
		if (script != null)
		{
			// When the named rule set is missing, the rule is looked for across the whole script.
			NdRuleSet ruleSet = script.lookupRuleSet(ruleSetName, false);
			if (ruleSet != null)
				rule = ruleSet.findRule(ruleName, false);
			else
				rule = script.lookupRule(ruleName, false);
		}
		return rule;
	}

	private static NdEventHandler findEventHandler(NdEventHandler[] children, String name)
	{
		if (children == null)
			return null;

		for (int ix = 0; ix < children.length; ix++)
		{
			// Handlers are compared by exact name.
			if (((NdNamedItem) children[ix]).getName().equals(name))
				return children[ix];
		}
		return null;
	}

	public static NdEventHandler lookupEventHandler(NdDevEventHandlerResource resource)
	{
		NdRuleAgentDevProxy agent = resource.getResourceManager().getBuilderContext().getSessions().getRuleAgentProxy();
		if (agent == null)
			return null;
		NdRulesServiceScript script = agent.getRulesServiceScript();
		if (script == null)
			return null;

		String name = IdentifierCharacters.normalizeName(resource.getName());

		// See if the parent resource can help.
		NdDevResource parent = resource.getParentResource();
		if (parent instanceof NdDevRulesetResource)
		{
			NdRuleSet ruleSet = (NdRuleSet) parent.lookupExecutionEntity();
			if (ruleSet != null)
			{
				NdEventHandler[] handlers = ruleSet.getEventHandlers();
				return findEventHandler(handlers, name);
			}
			else
				return null;
		}
		else
		{
			NdEventHandler[] handlers = script.getEventHandlers();
			return findEventHandler(handlers, name);
		}
	}

	public static NdExternalClass lookupExternalClass(NdDevExternalClassResource resource)
	{
		NdRuleAgentDevProxy agent = resource.getResourceManager().getBuilderContext().getSessions().getRuleAgentProxy();
		if (agent == null)
			return null;

		try
		{
			// A class import failure is reported as no external class.
			return agent.findExternalClass(IdentifierCharacters.normalizeName(resource.getName()));
		}
		catch (NdClassImportException e)
		{
			return null;
		}
	}

	public static NdExternalProperty lookupExternalProperty(NdDevPropertyResource resource)
	{
		NdRuleAgentDevProxy agent = resource.getResourceManager().getBuilderContext().getSessions().getRuleAgentProxy();
		if (agent == null)
			return null;

		Object container = resource.getParentResource().lookupExecutionEntity();
		if (container == null)
			return null;

		String name = IdentifierCharacters.normalizeName(resource.getName());

		Object propertyObject = null;

		// For an NdClass container only its own property lookup is used. An external class tries
		// instance properties, then static properties, then its value property under the same
		// name; anything found that is not an NdExternalProperty still ends as null.
		if (container instanceof NdClass)
		{
			NdClass ndc = (NdClass) container;
			propertyObject = ndc.lookupProperty(name);
		}
		else if (container instanceof NdExternalClass)
		{
			NdExternalClass xnc = (NdExternalClass) container;
			propertyObject = xnc.lookupProperty(name);
			if (propertyObject == null)
				propertyObject = xnc.lookupStaticProperty(name);
			if (propertyObject == null)
			{
				NdExternalProperty valueProperty = xnc.lookupValueProperty();
				if (valueProperty != null && valueProperty.getName().equals(name))
					propertyObject = valueProperty;
			}

		}

		if (propertyObject instanceof NdExternalProperty)
			return (NdExternalProperty) propertyObject;
		else
			return null;
	}

	public static NdExternalMethod lookupExternalMethod(NdDevExternalMethodResource resource)
	{
		NdRuleAgentDevProxy agent = resource.getResourceManager().getBuilderContext().getSessions().getRuleAgentProxy();
		if (agent == null)
			return null;

		Object container = resource.getParentResource().lookupExecutionEntity();
		if (container == null)
			return null;

		NdExternalClass xnc = null;

		// An NdClass container is searched through its backing external class, and an external
		// class directly.
		if (container instanceof NdClass)
		{
			NdClass ndc = (NdClass) container;
			xnc = ndc.getExternalClass();
		}
		else if (container instanceof NdExternalClass)
		{
			xnc = (NdExternalClass) container;
		}

		if (xnc != null)
		{
			try
			{
				NdExternalMethod[] externalMethods = xnc.getAllDeclaredMethods();
				if (externalMethods != null)
				{
					for (int ix = 0; ix < externalMethods.length; ix++)
					{
						// The first declared method whose signature matches wins; an inconsistent
						// signature exception ends the search with null.
						if (resource.matchesSignature(externalMethods[ix]))
							return externalMethods[ix];
					}
				}
			}
			catch (NdInconsistentMethodSignatureException e) { /* do nothing */ }
		}

		return null;
	}

	private NdObjectDevProxy getOwnerProxy(NdDevResource resource, NdProperty property)
	{
		// No owner is resolved unless the script is ready, so nothing is read from a session that
		// is starting or not yet compiled.
		if (!isScriptReady())
			return null;

		NdObjectDevProxy ownerProxy = null;
		// A variable's owner is its frame object. For other properties the owner depends on the
		// parent resource: a static object's proxy, a dynamic object's entity, or the value of a
		// parent property.
		if (property instanceof NdVariable) {
			ownerProxy = getVariableOwnerProxy((NdVariable) property);
		} else {
			// get the proxy for this resource
			NdDevResource parentResource = resource.getParentResource();

			// if parent is static object, then owner is in proxy
			if (parentResource instanceof NdDevStaticObjectResource)
				ownerProxy = ((NdDevStaticObjectResource) parentResource).getStaticObjectClassProxy();

			// if parent is dynamic object, then owner is in object, obtained
			// from the resource's entity
			else if (parentResource instanceof NdDevDynamicObjectResource)
				ownerProxy = (NdObjectDevProxy) ((NdDevDynamicObjectResource) parentResource).lookupExecutionEntity();

			// if parent is property, then owner is value of the property
			else if (parentResource instanceof NdDevPropertyResource) {
				// For nested properties the parent's value comes from the cached getPropertyValue,
				// so a chain a.b.c resolves one level at a time and each level is read once.
				Object obj = getPropertyValue((NdDevPropertyResource) parentResource);
				if (obj instanceof NdObjectDevProxy)
					ownerProxy = (NdObjectDevProxy) obj;
			}
		}
		return ownerProxy;
	}

	private Object resolveValue(NdDevResource resource)
	{
		// An indexed value resource already carries its value and needs no owner lookup.
		if (resource instanceof NdDevPropertyIndexedValueResource) {
			NdDevPropertyIndexedValueResource valueResource = (NdDevPropertyIndexedValueResource) resource;
			return valueResource.getIndexedValue();
		}

		Object innerObject = resource.lookupExecutionEntity();
		if (innerObject instanceof NdProperty) {
			NdProperty property = (NdProperty) innerObject;

			if (property == null)
				return INACCESSIBLE_TEXT;

			NdObjectDevProxy ownerProxy = getOwnerProxy(resource, property);
			if (ownerProxy == null)
				return INACCESSIBLE_TEXT;

			return readPropertyValue(ownerProxy, property);
		}

		return INACCESSIBLE_TEXT;
	}

	private int countIndexedValues(NdDevPropertyResource resource)
	{
		// Precondition: the resource is indexed. The count is read fresh on every call and never
		// cached.
		NdBaseObject.advAssert(resource.isIndexed());

		NdProperty property = (NdProperty) resource.lookupExecutionEntity();
		if (property == null)
			return 0;

		NdObjectDevProxy ownerProxy = getOwnerProxy(resource, property);
		if (ownerProxy == null)
			return 0;

		NdDevProperties properties = getProperties2();
		// The read mode comes from the debugger properties, defaulting to 0, and is passed
		// unchanged to the owner proxy.
		int readMode = properties.getIntProperty("debuggerCollectionItemReadMode", 0);

		return ownerProxy.getNumIndexedPropertyIndexValues(property.getName(), readMode);
	}

	private NdDevPropertyIndexedValueResource[] loadIndexedValues(NdDevPropertyResource resource, ItemRange range)
	{
		NdBaseObject.advAssert(resource.isIndexed());

		NdProperty property = (NdProperty) resource.lookupExecutionEntity();
		if (property == null)
			return null;

		NdObjectDevProxy ownerProxy = getOwnerProxy(resource, property);
		if (ownerProxy == null)
			return null;

		NdDevProperties properties = getProperties2();
		int readMode = properties.getIntProperty("debuggerCollectionItemReadMode", 0);

		// The range is the explicit one if given, else the range stored for the resource, else the
		// defaults in the properties. Example: with no range and none stored, 100 items are read
		// starting at index 0 unless the properties override these numbers.
		int startIndex = 0;
		int maxItems = 0;
		if (range == null) {
			range = getItemRange(resource);
			if (range == null) {
				startIndex = properties.getIntProperty("debuggerCollectionFirstItemToRead", 0);
				maxItems = properties.getIntProperty("debuggerCollectionMaximumItemsToRead", 100);
			} else {
				startIndex = range.firstItem;
				maxItems = range.maxItems;
			}
		} else {
			startIndex = range.firstItem;
			maxItems = range.maxItems;
		}

		Object[][] values = ownerProxy.getIndexedPropertyIndexValues(property.getName(),
																		startIndex, maxItems, readMode);
		if (values == null)
			return EMPTY_INDEXED_RESOURCES;

		// Each row of the returned values becomes one resource bound to the same property and
		// owner, reusing the parent's image name.
		NdDevPropertyIndexedValueResource[] res = new NdDevPropertyIndexedValueResource[values.length];
		for (int ix = 0; ix < values.length; ix++)
			res[ix] = new NdDevPropertyIndexedValueResource(getResourceManager2(), property, ownerProxy, values[ix],
															resource.getImageBaseName());
		return res;
	}

	/**
	 * Groups the properties of one owner with their resources at matching positions, so values[i]
	 * from a single getCurrentPropertyValues call pairs with resources.elementAt(i).
	 */
	private final static class PropertyBatch
	{
		public final NdObjectDevProxy proxy;
		public final NdArrayList properties = new NdArrayList();
		public final NdArrayList resources = new NdArrayList();

		PropertyBatch(NdObjectDevProxy proxy)
		{
			this.proxy = proxy;
		}
	}

	static boolean isValueResource(NdDevResource resource)
	{
		// Only property and variable resources hold values; the value getters assert this.
		return (resource instanceof NdDevPropertyResource || resource instanceof NdDevVariableResource);
	}

	/** Other names for isValueResource: value resources are read lazily and tracked in batches. */
	public static boolean isTrackedResource(NdDevResource resource) { return isValueResource(resource); }
	public static boolean isLazyResource(NdDevResource resource) { return isValueResource(resource); }

	/** Other names for cachePropertyValues. */
	public void registerResources(NdArrayList resources) { cachePropertyValues(resources); }
	public void loadResources(NdArrayList resources) { cachePropertyValues(resources); }
	public void cacheProperties(NdArrayList resources) { cachePropertyValues(resources); }

	/**
	 * Other name for isScriptReady.
	 */
	public boolean isDevProxyAvailable() { return isScriptReady(); }

	/**
	 * Refresh invalidates only the indexed value caches; plain property values stay cached until
	 * clearCaches.
	 */
	public void refresh() { invalidateAll(); }

	/** Other names for findResourceFor. */
	public NdDevResource findResource(Object target) { return findResourceFor(target); }

	/**
	 * Other name for createDynamicResourceForClass.
	 */
	public NdDevDynamicObjectResource createResourceFor(NdObjectDevProxy object, NdClass ndClass) { return createDynamicResourceForClass(object, ndClass); }

	/**
	 * Other names for getObjectsForClass and getDynamicObjectsForClass.
	 */
	public NdDevResource[] findDependentResources(NdDevClassResource classResource, boolean includeNested) { return getObjectsForClass(classResource, includeNested); }
	public NdDevDynamicObjectResource[] findDynamicObjectResources(NdDevClassResource classResource, boolean includeNested) { return getDynamicObjectsForClass(classResource, includeNested); }

	/** Other names for the execution entity lookups. */
	public static NdProperty findPropertyEntity(NdDevPropertyResource resource) { return lookupProperty(resource); }
	public static NdExternalProperty findExecutionEntity(NdDevPropertyResource resource) { return lookupExternalProperty(resource); }
	public static NdEventHandler findExecutionEntity(NdDevEventHandlerResource resource) { return lookupEventHandler(resource); }
	public static NdRuleSet lookupSessionEntity(NdDevRulesetResource resource) { return lookupRuleSet(resource); }

	/**
	 * Ready means the session is not starting, the agent is connected, and its script context is
	 * either compiled or initialized. isDynamicObjectsReady is stricter and needs both.
	 */
	boolean isScriptReady()
	{
		if (getSessionManager2().isStarting())
			return false;
		else {
			NdRuleAgentDevProxy ruleAgentProxy = getSessionManager2().getRuleAgentProxy();
			if (ruleAgentProxy != null && ruleAgentProxy.isConnected()) {
				NdRulesServiceScriptContextDevProxy contextProxy = ruleAgentProxy.getExecutionScriptContext();
				if (contextProxy != null && (contextProxy.isCompiled() || contextProxy.isInitialized()))
					return true;
			}
		}
		return false;
	}

	void cachePropertyValues(NdArrayList resources)
	{
		// Runs in two passes. The first skips non-value resources, resources already cached and
		// indexed values, marks resources with no property or no owner as inaccessible, and groups
		// the rest by owner proxy. The second makes one remote call per owner and fills both
		// caches.
		NdHashMap batches = new NdHashMap();
		for (int ix = 0; ix < resources.size(); ix++) {
			NdDevResource resource = (NdDevResource) resources.elementAt(ix);
			if (!isValueResource(resource) || propertyValueCache.containsKey(resource) ||
					resources.elementAt(ix) instanceof NdDevPropertyIndexedValueResource)
				continue;

			Object innerObject = resource.lookupExecutionEntity();
			if (innerObject instanceof NdProperty) {
				NdProperty property = (NdProperty) innerObject;
				if (property == null) {
					// These early entries go into the value cache only; the text cache is filled
					// later by getPropertyText.
					propertyValueCache.put(resource, INACCESSIBLE_TEXT);
					continue;
				}

				NdObjectDevProxy ownerProxy = getOwnerProxy(resource, property);
				if (ownerProxy == null) {
					propertyValueCache.put(resource, INACCESSIBLE_TEXT);
					continue;
				}

				// group the properties by owner so their values are read in one call
				PropertyBatch batch = (PropertyBatch) batches.get(ownerProxy);
				if (batch == null) {
					batch = new PropertyBatch(ownerProxy);
					batches.put(ownerProxy, batch);
				}

				batch.properties.addElement(property);
				batch.resources.addElement(resource);
			} else {
				propertyValueCache.put(resource, INACCESSIBLE_TEXT);
			}
		}

		if (batches.size() > 0) {
			Enumeration batchEnum = batches.elements();
			while (batchEnum.hasMoreElements()) {
				PropertyBatch batch = (PropertyBatch) batchEnum.nextElement();
				NdProperty[] properties = new NdProperty[batch.properties.size()];
				batch.properties.copyInto(properties);

				// The returned array is expected to follow the order of the properties array, and
				// the pairing with batch.resources depends on that.
				Object[] values = batch.proxy.getCurrentPropertyValues(properties);
				NdDevResourceLookupTable resourceLookupTable = getProjectManager2().getProjectResource().getResourceLookupTable();
				for (int i = 0; i < values.length; i++) {
					Object classString = null;
					Object value = null;
					if (values[i] instanceof NdRemoteAdvisorObjectValue) {
						NdRemoteAdvisorObjectValue val = (NdRemoteAdvisorObjectValue) values[i];
						NdObjectDevProxy obj = val.getObject();
						// In non-local mode, a non-static object value gets a registered resource
						// if the table lacks one, so it can be expanded and found later; in local
						// mode nothing is registered here.
						if (!localMode && !(val.getNdClass() instanceof NdStaticObjectClass)) {
							if (resourceLookupTable.find(obj) == null) {
								NdDevDynamicObjectResource newResource = createDynamicResourceFromValue(val);
								resourceLookupTable.register(newResource);
							}
						}
						// The value cache holds the bare proxy, while the text cache holds the
						// remote value's string.
						value = obj;
						classString = val.toString();
					} else if (values[i] instanceof NdRemoteExceptionValue) {
						// A remote exception is posted to the session messages and shown as
						// EXCEPTION_TEXT in both caches.
						Throwable throwable = ((NdRemoteExceptionValue) values[i]).getThrowable();
						reportException(throwable);
						value = EXCEPTION_TEXT;
						classString = EXCEPTION_TEXT;
					} else {
						value = values[i];
						if (value != null) {
							classString = value.toString();
						}
					}
					NdDevResource resource = (NdDevResource) batch.resources.elementAt(i);
					// Null is stored as NULL_MARKER in both caches, so the resource counts as
					// cached and is skipped on the next batch.
					if (value != null)
						propertyValueCache.put(resource, value);
					else
						propertyValueCache.put(resource, NULL_MARKER);
					if (classString != null)
						propertyTextCache.put(resource, classString);
					else
						propertyTextCache.put(resource, NULL_MARKER);
				}
			}
		}
	}

	private void reportException(Throwable th) {
		// The message carries the exception's text and stack trace and is posted through the
		// session manager.
		String classString = NdWrappedExceptionSupport.toString(th);
		String stackTrace = NdWrappedExceptionSupport.getStackTrace(th);
		getSessionManager2().postMessage(new SourceError(classString, stackTrace, null));
	}

	/**
	 * One remote read per call with no caching; a runtime exception is reported and replaced by
	 * EXCEPTION_TEXT, so callers never see the throw.
	 */
	public Object readPropertyValue(NdObjectDevProxy ownerProxy, NdProperty property)
	{
		Object value =  null;
		try {
			value = ownerProxy.getCurrentPropertyValue(property);
		} catch (RuntimeException rEx) {
			reportException(rEx);
			value = EXCEPTION_TEXT;
		}
		return value;
	}

	public Object readIndexedValue(NdObjectDevProxy ownerProxy, NdProperty property, Object[] index)
	{
		Object value =  null;
		try {
			// Same as readPropertyValue, with the index row selecting the element.
			value = ownerProxy.getCurrentPropertyValue(property, index);
		} catch (RuntimeException rEx) {
			reportException(rEx);
			value = EXCEPTION_TEXT;
		}
		return value;
	}

	/**
	 * Gets the current value of an <code>NdDevPropertyResource</code> or
	 * <code>NdDevVariableResource</code>.
	 * @param resource the resource
	 * @return the value, or null if the value currently can't be located or read
	 */
	public Object getPropertyValue(NdDevResource resource)
	{
		// On a miss the value is resolved and cached, with NULL_MARKER for null. resolveValue
		// returns INACCESSIBLE_TEXT instead of null when no owner is found, so a null here comes
		// only from the read itself.
		NdBaseObject.advAssert(isValueResource(resource));

		Object value = propertyValueCache.get(resource);
		if (value == null) {
			value = resolveValue(resource);
			if (value != null)
				propertyValueCache.put(resource, value);
			else
				propertyValueCache.put(resource, NULL_MARKER);
		} else if (value == NULL_MARKER) {
			value = null;
		}
		return value;
	}

	/**
	 * Gets the current text content of an <code>NdDevPropertyResource</code> or
	 * <code>NdDevVariableResource</code>.
	 * @param resource the resource
	 * @return the text, or null if the value currently can't be located or read
	 */
	public String getPropertyText(NdDevResource resource)
	{
		NdBaseObject.advAssert(isValueResource(resource));

		String text = null;
		// The text cache is separate, so a value already cached by getPropertyValue does not fill
		// it, and a miss here resolves the value again.
		Object value = propertyTextCache.get(resource);
		if (value == null) {
			value = resolveValue(resource);
			if (value != null) {
				text = value.toString();
				propertyTextCache.put(resource, text);
			} else {
				propertyTextCache.put(resource, NULL_MARKER);
			}
		} else if (value == NULL_MARKER) {
			text = null;
		} else {
			text = (String) value;
		}
		return text;
	}

	/**
	 * Gets the current values of an indexed <code>NdDevPropertyResource</code>
	 * @param resource the resource
	 * @return the values, or null if the values currently can't be located or read
	 */
	public NdDevPropertyIndexedValueResource[] getIndexedValues(NdDevPropertyResource resource)
	{
		// A call without a range uses the resource itself as the cache key, which is the key
		// invalidate removes.
		return getIndexedValuesCached(resource, null);
	}

	/**
	 * Gets a range of current values of an indexed <code>NdDevPropertyResource</code>
	 * @param resource the resource
	 * @return the values, or null if the values currently can't be located or read
	 */
	public NdDevPropertyIndexedValueResource[] getIndexedValuesRange(NdDevPropertyResource resource,
			int firstItem, int maxItems)
	{
		// A ranged call is cached under a resource and range pair, apart from the unranged array.
		return getIndexedValuesCached(resource, new ItemRange(firstItem, maxItems));
	}

	/**
	 * Gets the number of current values of an indexed <code>NdDevPropertyResource</code>
	 * @param resource the resource
	 * @return the number of values, or 0 if the values currently can't be located
	 */
	public int getIndexedValueCount(NdDevPropertyResource resource)
	{
		return countIndexedValues(resource);
	}

	/**
	 * Compares the resource by identity and the range by value, so two calls with the same numbers
	 * on the same resource share one cache entry.
	 */
	private final class IndexedRangeKey {
		private final NdDevPropertyResource resource;
		private final ItemRange range;

		IndexedRangeKey(NdDevPropertyResource resource, ItemRange range) {
			this.resource = resource;
			this.range = range;
		}

		@Override
		public boolean equals(Object o) {
			return (o instanceof IndexedRangeKey) ?
					(this.resource == ((IndexedRangeKey) o).resource &&
					 this.range.equals(((IndexedRangeKey) o).range))
					: false;
		}

		@Override
		public int hashCode() {
			return this.resource.hashCode() ^ this.range.hashCode();
		}
	}

	private NdDevPropertyIndexedValueResource[] getIndexedValuesCached(NdDevPropertyResource resource, ItemRange range)
	{
		// Example: calling getIndexedValuesRange(r, 0, 50) twice returns the same array the second
		// time. A null from loadIndexedValues, when there is no entity or owner, is not cached, so
		// the read is tried again on the next call.
		Object key = (range == null) ? resource : (Object) new IndexedRangeKey(resource, range);
		Object values = indexedValuesCache.get(key);
		if (values == null) {
			values = loadIndexedValues(resource, range);
			if (values != null)
				indexedValuesCache.put(key, values);
		}
		return (NdDevPropertyIndexedValueResource[]) values;
	}

	/**
	 * Gets the stack frame for a local variable, or null,
	 * if the frame can't be obtained.  This method does not
	 * cache the frame.
	 */
	private NdObjectDevProxy tryGetVariableFrame(NdVariable variable)
	{
		// Not cached here; the caller only gets this far after isScriptReady has found an agent
		// with a script context.
		NdRuleAgentDevProxy runtime = getSessionManager2().getRuleAgentProxy();
		NdRulesServiceScriptContextDevProxy script = runtime.getExecutionScriptContext();
		return script.tryGetVariableFrameObject(variable);
	}

	/**
	 * Gets the frame object owning a variable, cached by the variable's key.
	 */
	private NdObjectDevProxy getVariableOwnerProxy(NdVariable variable)
	{
		// see if we can find the owner for this variable or value
		NdObjectDevProxy ownerProxy = null;
		// Keyed by the variable's key. A frame that cannot be found is not cached, so a later call
		// tries again.
		CollectionItem key = variable.getKey();
		ownerProxy = (NdObjectDevProxy) variableProxyCache.get(key);
		if (ownerProxy == null)
		{
			ownerProxy = tryGetVariableFrame(variable);
			if (ownerProxy != null)
				variableProxyCache.put(key, ownerProxy);
		}
		return ownerProxy;
	}

	public void clearCaches()
	{
		// The item ranges, the tracked dynamic objects and the lookup table survive this; only
		// read values and instance arrays are dropped.
		propertyValueCache.clear();
		propertyTextCache.clear();
		indexedValuesCache.clear();
		variableProxyCache.clear();
		allInstancesCache.clear();
		directInstancesCache.clear();
	}

	/**
	 * Invalidates a property resource in the cache.
	 */
	public void invalidate(NdDevPropertyResource propertyResource)
	{
		// Removes the unranged array and each of its children's value and text entries, then fires
		// a field event so views reload. Ranged entries for the same resource are left for
		// invalidateAll.
		NdDevPropertyIndexedValueResource[] indexValues = (NdDevPropertyIndexedValueResource[])
				indexedValuesCache.get(propertyResource);

		if (indexValues != null) {
			indexedValuesCache.remove(propertyResource);
			for (int i = 0; i < indexValues.length; i++) {
				propertyValueCache.remove(indexValues[i]);
				propertyTextCache.remove(indexValues[i]);
			}
		}
		getResourceChannel().fireFieldEvent(this, propertyResource, null, null, null);
	}

	/**
	 * Invalidates all indexed property resources in the cache.
	 */
	public void invalidateAll()
	{
		// Enumerates a clone because entries are removed from the live table during the loop.
		Hashtable clonedIndexedValuesCache = (Hashtable) indexedValuesCache.clone();
		Enumeration enumeration = clonedIndexedValuesCache.keys();
		while (enumeration.hasMoreElements()) {
			Object key = enumeration.nextElement();
			// For a ranged key, its array and children are dropped, and then the resource itself
			// is invalidated, which also clears the unranged entry and fires the event; a resource
			// with several cached ranges gets one event per range.
			if (key instanceof IndexedRangeKey) {
				NdDevPropertyIndexedValueResource[] rangeValues = (NdDevPropertyIndexedValueResource[])
						indexedValuesCache.remove(key);
				if (rangeValues != null) {
					for (int i = 0; i < rangeValues.length; i++) {
						propertyValueCache.remove(rangeValues[i]);
						propertyTextCache.remove(rangeValues[i]);
					}
				}
				invalidate(((IndexedRangeKey) key).resource);
			} else {
				invalidate((NdDevPropertyResource) key);
			}
		}
	}

	void clearItemRanges() {
		itemRangeCache.clear();
	}

	/**
	 * A value object for a window of indexed items. The hash is an XOR, so (0,100) and (100,0)
	 * share a hash but are not equal.
	 */
	final static class ItemRange {
		public final int firstItem;
		public final int maxItems;
		ItemRange(int first, int max) {
			firstItem = first;
			maxItems = max;

		}
		@Override
		public boolean equals(Object o) {
			return (o instanceof ItemRange) ?
					(this.firstItem == ((ItemRange) o).firstItem && this.maxItems == ((ItemRange) o).maxItems)
					: false;
		}

		@Override
		public int hashCode() {
			return this.firstItem ^ this.maxItems;
		}
	}

	/**
	 * Stores and invalidates only when the range changes. Example: with (0,100) stored, setting
	 * (0,100) does nothing, while setting (100,100) stores it and fires a reload;
	 * loadIndexedValues then reads the stored range because invalidate cleared the unranged entry.
	 */
	void setItemRange(NdDevPropertyResource resource, int firstItem, int maxItems) {
		ItemRange currentRange = getItemRange(resource);
		ItemRange newRange = null;
		if (currentRange != null) {
			newRange = new ItemRange(firstItem, maxItems);
			if (currentRange.equals(newRange))
				newRange = null;
		} else {
			newRange = new ItemRange(firstItem, maxItems);
		}
		if (newRange != null) {
			itemRangeCache.put(resource, newRange);
			invalidate(resource);	//force the indexed range data to be (re)loaded
		}
	}

	ItemRange getItemRange(NdDevPropertyResource resource) {
		return (ItemRange) itemRangeCache.get(resource);
	}

    public NdDevResource[] getObjectsForClass(NdDevClassResource classResource, boolean includeNested)
    {
        // When nesting is asked for on a class that does not allow it, the static objects are
        // collected recursively; otherwise only those of the class itself.
        if (includeNested && !classResource.allowsNesting())
            return xrefSupport.getStaticObjectsRecursively(classResource);
        else
            return xrefSupport.getStaticObjectsForClass(classResource);
    }

	/**
	 * Checks if at least one object is in the list of connected objects.
	 * @return true if there's at least one object in the list
	 */
	private boolean hasTrackedObjects()
	{
		return (dynamicObjects.size() > 0);
	}

	/**
	 * Checks if the script is in a state allowing dynamic objects to be computed
	 * @return true if the objects can be computed
	 */
	public boolean isDynamicObjectsReady()
	{
		// In non-local mode a connected agent with a compiled and initialized context is needed.
		// In both modes the answer then depends on whether the tracked list has any element, so in
		// non-local mode it stays false until getDynamicObjects has filled the list.
		if (!localMode) {
			NdRuleAgentDevProxy runtime = getSessionManager2().getRuleAgentProxy();
			if (runtime == null || !runtime.isConnected())
				return false;

			NdRulesServiceScriptContextDevProxy script = runtime.getExecutionScriptContext();

			// objects are only read once the script is compiled and initialized
			if (script == null || !script.isCompiled() || !script.isInitialized())
				return false;
		}

		return hasTrackedObjects();
	}

	/**
	 * Gets all the dynamic objects.
	 * @return the resources
	 */
	public NdDevDynamicObjectResource[] getDynamicObjects()
	{
		// In non-local mode the list is rebuilt from the script on every call: existing resources
		// are reused, and new ones are created, which also appends them to dynamicObjects, then
		// registered and announced. In local mode the current list is returned as it stands.
		if (!localMode) {
			NdRuleAgentDevProxy runtime = getSessionManager2().getRuleAgentProxy();
			if (!runtime.isConnected())
				return EMPTY_DYNAMIC_RESOURCES;
			NdRulesServiceScriptContextDevProxy script = runtime.getExecutionScriptContext();

			// objects are only read once the script is compiled and initialized
			if (script == null || !script.isCompiled() || !script.isInitialized())
				return EMPTY_DYNAMIC_RESOURCES;

			NdRemoteAdvisorObjectValue[] objects = script.getObjects(DYNAMIC_OBJECTS_FILTER);

			NdDevResourceLookupTable resourceLookupTable = getProjectManager2().getProjectResource().getResourceLookupTable();

			dynamicObjects.removeAllElements();
			// Resource events are deferred and flushed in finally, so listeners receive one batch
			// even when the loop throws.
			getResourceChannel().defer();
			try {
				for (int i = 0; i < objects.length; i++) {
					//check if we have the resource up already and add it to the list
                    NdDevDynamicObjectResource dynamicResource = (NdDevDynamicObjectResource) resourceLookupTable.find(objects[i].getObject());
					if (dynamicResource != null) {
						dynamicObjects.addElement(dynamicResource);
					} else {
						NdDevDynamicObjectResource newResource = createDynamicResourceFromValue(objects[i]);
						resourceLookupTable.register(newResource);
						getResourceChannel().fireFlagEvent(this, newResource, false);
					}
                }
			} finally {
				getResourceChannel().flushDeferred();
			}
		}

        // Returns a copy, so callers cannot change the tracked list.
        NdDevDynamicObjectResource[] res = new NdDevDynamicObjectResource[dynamicObjects.size()];
        dynamicObjects.copyInto(res);
        return res;
    }

	/**
	 * Gets all dynamic objects for specified class, either directly or recursively.
	 * @param resource the resource of the class
	 * @param includeNested true to include nested objects
	 * @return the resources
	 */
    public NdDevDynamicObjectResource[] getDynamicObjectsForClass(NdDevClassResource resource, boolean includeNested)
	{
		NdClass ndClass = NdDevSessionObjectManager.lookupClass(resource);
		// Static object classes have no dynamic instances.
		if (ndClass == null || ndClass instanceof NdStaticObjectClass) {
			return EMPTY_DYNAMIC_RESOURCES;
		}

		NdDevDynamicObjectResource[] resources = null;

		// Cached arrays stay until clearCaches, even when later object events add or remove
		// objects of the class.
		if (includeNested) {
			resources = (NdDevDynamicObjectResource[]) allInstancesCache.get(ndClass);
		} else {
			resources = (NdDevDynamicObjectResource[]) directInstancesCache.get(ndClass);
		}
		if (resources == null) {
			NdArrayList list = new NdArrayList();
			if (!localMode) {
				NdRuleAgentDevProxy runtime = getSessionManager2().getRuleAgentProxy();
				if (!runtime.isConnected())
					return EMPTY_DYNAMIC_RESOURCES;
				NdRulesServiceScriptContextDevProxy script = runtime.getExecutionScriptContext();

				// objects are only read once the script is compiled and initialized
				if (script == null || !script.isCompiled() || !script.isInitialized())
					return EMPTY_DYNAMIC_RESOURCES;

				NdRemoteAdvisorObjectValue[] objects;
				// Nested requests use the script's call for all instances of the class, direct
				// requests its call for direct instances only.
				if (includeNested) {
					objects = script.getObjects(ndClass);
				} else {
					objects = script.getDirectObjects(ndClass);
	   			}

				NdDevResourceLookupTable resourceLookupTable = getProjectManager2().getProjectResource().getResourceLookupTable();

				getResourceChannel().defer();
				try {
					for (int i = 0; i < objects.length; i++) {
						//do not add static objects
						if (objects[i].getNdClass() instanceof NdStaticObjectClass)
						   continue;

						//check if we have the resource up already and add it to the list
                    	NdDevDynamicObjectResource dynamicResource = (NdDevDynamicObjectResource) resourceLookupTable.find(objects[i].getObject());
						if (dynamicResource == null) {
							dynamicResource = createDynamicResourceFromValue(objects[i]);
							resourceLookupTable.register(dynamicResource);
							getResourceChannel().fireFlagEvent(this, dynamicResource, false);
						}
						list.addElement(dynamicResource);
				   }
				} finally {
					getResourceChannel().flushDeferred();
				}
			} else {
				// In local mode the tracked list is filtered instead: nested uses
				// directlyAssignableTo, while direct needs the object class to be the same NdClass
				// instance.
				int listSize = dynamicObjects.size();
				for (int i = 0; i < listSize; i++) {
					NdDevDynamicObjectResource dynamicResource = (NdDevDynamicObjectResource) dynamicObjects.elementAt(i);
					boolean addResource = (includeNested) ?
							dynamicResource.getObjectClass().directlyAssignableTo(ndClass)
							: dynamicResource.getObjectClass() == ndClass;
					if (addResource)
						list.addElement(dynamicResource);
				}
			}

			resources = new NdDevDynamicObjectResource[list.size()];
			list.copyInto(resources);

			if (includeNested) {
				allInstancesCache.put(ndClass, resources);
			} else {
				directInstancesCache.put(ndClass, resources);
	   		}
		}
		return resources;
	}

	/**
	 * Callback called when a Dynamic object changes in the object lists.
	 * Creates or deletes a corresponding dynamic objects resource.
	 * @param event update event
	 */
	public void objectEvent(NdRemoteObjectEvent event)
	{
		// Events are ignored while there is no agent or no execution context.
		NdRuleAgentDevProxy runtime = getSessionManager2().getRuleAgentProxy();
		if (runtime == null)
			return;

		// Nothing to track without an execution context
		if (runtime.getExecutionScriptContext() == null)
			return;

		NdDevResourceLookupTable resourceLookupTable = getProjectManager2().getProjectResource().getResourceLookupTable();
		NdRemoteAdvisorObjectValue changedObject = event.getObjectValue();

		switch (event.getEventType())
		{
		// Event types 4 and 10 create and register a resource unless the object already has one;
		// creation also appends it to dynamicObjects.
		case 4:
		case 10:
			//create a new resource if one is not already present
			NdObjectDevProxy objProxy = changedObject.getObject();
			if (resourceLookupTable.find(objProxy) == null) {
				NdDevDynamicObjectResource newResource = createDynamicResourceFromValue(changedObject);
				resourceLookupTable.register(newResource);
				getResourceChannel().fireFlagEvent(this, newResource, false);
			}
			break;
		// Event types 7 and 9 unregister the resource and drop it from the list before listeners
		// hear of it, and dispose it last.
		case 7:
		case 9:
			NdDevDynamicObjectResource dynamicResource = (NdDevDynamicObjectResource) resourceLookupTable.find(changedObject.getObject());
			if (dynamicResource != null) {
				resourceLookupTable.unregister(dynamicResource);
				dynamicObjects.removeElement(dynamicResource);
				getResourceChannel().fireResourceEvent(this, dynamicResource);
				dynamicResource.dispose();
			}
			break;
		default:
			break;
		}

		//objects are tracked but the explorer is not showing them:
		//detach the listener
		if (localMode && hasTrackedObjects() && !isExplorerShowingObjects()) {
			detachListener();
			localMode = false;
		}
	}

	private void attachListener() {
		NdDevSessionManager sessionMgr = getSessionManager2();
		// Both listener helpers do nothing unless the current proxy is runnable, and they skip a
		// missing script context.
		if (!sessionMgr.isCurrentProxyRunnable())
			return;
		NdRulesServiceScriptContextDevProxy script = sessionMgr.getRuleAgentProxy().getExecutionScriptContext();
		if (script != null) {
			script.tryAddNdRemoteObjectListener(DYNAMIC_OBJECTS_LISTENER_FILTER, this);
		}
	}

	private void detachListener() {
		NdDevSessionManager sessionMgr = getSessionManager2();
		if (!sessionMgr.isCurrentProxyRunnable())
			return;
		NdRulesServiceScriptContextDevProxy script = sessionMgr.getRuleAgentProxy().getExecutionScriptContext();
		if (script != null) {
			script.tryRemoveNdRemoteObjectListener(DYNAMIC_OBJECTS_LISTENER_FILTER, this);
		}
  	}

	@Override
	public void onRuleEvent(SessionEvent event)
	{
		switch(event.getId()) {
			// A new session always starts in local mode with the listener attached before it is
			// marked active.
			case SessionEvent.STARTED:
				//set to local mode and attach listener
				localMode = true;
				attachListener();
				sessionActive = true;
			break;

			case SessionEvent.RESUMED:
				// On resume, non-local mode returns to local unless objects are tracked while the
				// folder is collapsed; with no tracked objects the folder is collapsed first.
				// Local mode drops to non-local when objects are tracked but hidden.
				if (!localMode) {
					if (hasTrackedObjects() && !isExplorerShowingObjects()) {
						//objects are tracked but not shown: keep the current mode
					} else {
						//if no objects, clean up tree
						if (!hasTrackedObjects()) {
							setExplorerShowingObjects(false);
						}
						localMode = true;
						attachListener();
					}
				} else {
					if (hasTrackedObjects() && !isExplorerShowingObjects()) {
						//objects are tracked but not shown: detach listener
						detachListener();
						localMode = false;
					}
				}
			break;

			case SessionEvent.COMPLETED:
			case SessionEvent.ABORTED:
				// The listener is only attached in local mode, so only then is it detached.
				if (localMode) {
					detachListener();
				}
				sessionActive = false;
			break;

			case SessionEvent.RESET:
				// Every dynamic resource in the lookup table is unregistered, announced and
				// disposed inside one deferred event batch, then the tracked list is emptied.
				getResourceChannel().defer();
				try {
					NdDevResourceLookupTable resourceLookupTable = getProjectManager2().getProjectResource().getResourceLookupTable();
					Enumeration allResourcesInLookupTable = resourceLookupTable.getResources();
					while (allResourcesInLookupTable.hasMoreElements()) {
						Object resource = allResourcesInLookupTable.nextElement();
						if (resource instanceof NdDevDynamicObjectResource) {
							NdDevDynamicObjectResource dynamicResource = (NdDevDynamicObjectResource) resource;
							resourceLookupTable.unregister(dynamicResource);
							getResourceChannel().fireResourceEvent(this, dynamicResource);
							dynamicResource.dispose();
						}
					}
				} finally {
					getResourceChannel().flushDeferred();
				}

				//empty the list
				dynamicObjects.removeAllElements();

				if (localMode) {
					detachListener();
				}
				sessionActive = false;
			break;
		}
	}
}
