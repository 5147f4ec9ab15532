/*
 * Gathers the items that a query item is built from and returns them as a "composed of" query
 * result. execute picks a collector method by the item's runtime type, and each collector passes
 * single items or arrays through addItem into the shared collected vector. addItem resolves
 * attribute references, drops nulls and duplicates, and skips functions whose rule base is locked.
 * collected and unrestricted are instance fields that each execute call resets, so overlapping
 * execute calls on one instance would share them.
 */
package com.quarilix.devtools.queries;

import com.quarilix.devtools.rules.NdDevClassResource;
import com.quarilix.devtools.rules.NdDevExternalClassResource;
import com.quarilix.devtools.rules.NdDevObjectResource;
import com.quarilix.devtools.rules.NdDevReasonCodeListResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevStaticObjectResource;
import com.quarilix.engines.rules.NdClass;
import com.quarilix.engines.rules.NdEnumeration;
import com.quarilix.engines.rules.NdFunction;
import com.quarilix.engines.rules.NdNamedItem;
import com.quarilix.engines.rules.NdRuleSet;
import com.quarilix.engines.rules.NdStaticObjectClass;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalEnumeration;
import com.quarilix.objects.rules.BlockEntity;
import com.quarilix.objects.rules.FunctionNode;
import com.quarilix.objects.rules.Attribute;
import com.quarilix.objects.rules.InvalidSlotException;
import com.quarilix.objects.rules.ModuleDef;
import com.quarilix.objects.rules.SwitchBlock;
import com.quarilix.proxy.rules.NdObjectDevProxy;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;

import java.util.Vector;

/**
 * Query step that collects the items a given item is composed of.
 */

public class DependencyCollector extends AbstractQueryStep {

    /**
     * Looked up once when the class loads; passed to createExecution as the result's label key.
     */
    private static final String composedOfKey = NdStrings.getString("R_ComposedOf");
    private Vector collected;
    private boolean unrestricted;

    public DependencyCollector(RuleQueryRegistry registry) {
        super(registry);
    }

    @Override
    public QueryExecution execute(QueryRequest request) throws QueryException {
        BlockEntity agentEntity;

        try {
            Object item = request.getItem();
            // True only when the context name equals the detailed category name; a null name
            // throws here, and the RuntimeException handler wraps it.
            unrestricted = request.getContext().getName().equals(QueryCategories.detailedCategoryName);
            // A new vector on each call keeps items from an earlier execution out of this result.
            collected = new Vector();
            // Agent proxies, rule sets, functions and enumerations share this branch; every other
            // item type is handled by the chain of class checks below.
            if ((item instanceof NdRuleAgentDevProxy) || (item instanceof NdRuleSet) || (item instanceof NdFunction) || (item instanceof NdEnumeration)) {
                if (item instanceof NdRuleAgentDevProxy) {
                    agentEntity = getServices().getRulesService();
                    collectAgentDependencies((NdRuleAgentDevProxy) item, agentEntity);
                } else {
                    // If the rule handle is none of the three types tested below, nothing is added
                    // and the result is empty.
                    Attribute handle = getServices().toRuleHandle((NdNamedItem) item);
                    if (handle instanceof ModuleDef) {
                        collectRuleDependencies((ModuleDef) handle);
                    } else if (handle instanceof FunctionNode) {
                        collectViewDependencies((FunctionNode) handle);
                    } else if (handle instanceof SwitchBlock) {
                        collectSourceDependencies(((SwitchBlock) handle));
                    }
                }
            } else if (item instanceof NdStaticObjectClass) {
                collectStaticClassDependencies((NdStaticObjectClass) item);
            } else if (item instanceof NdClass) {
                collectClassDependencies((NdClass) item);
            } else if ((item instanceof NdExternalClass) && !(item instanceof NdExternalEnumeration)) {
                collectExternalClassDependencies((NdExternalClass) item);
            } else if (item instanceof NdObjectDevProxy) {
                collectObjectDependencies((NdObjectDevProxy) item);
            }
            // An execution is returned even when collected is empty.
            return getServices().createExecution(request.getContext(), QueryCategories.composedOfCategory, collected, true, composedOfKey, item);
        } catch (InvalidSlotException ex) {
            throw new QueryException(ex);
        } catch (RuntimeException ex) {
            throw new QueryException(ex);
        }
    }

    /**
     * Returns true only for an NdFunction whose rule base is locked; for any other type it returns
     * false.
     */
    private boolean isRuleBaseLocked(Object item) {
        boolean locked = false;
        if (item instanceof NdFunction) {
            locked = ((NdFunction) item).getRuleBase().isLocked();
        }
        return locked;
    }

    /**
     * If resolution throws QueryException, the raw attribute is returned, so one unresolvable
     * reference does not stop the whole collection.
     */
    private Object resolveReference(Object item) {
        try {
            Object resolved = item;
            if (item instanceof Attribute) {
                resolved = getServices().resolveValue(item);
            }
            return resolved;
        } catch (QueryException exception) {
            return item;
        }
    }

    /**
     * Resolution runs before the duplicate check, so two attributes that resolve to the same value
     * are stored once. For example, if attribute a resolves to f and f is already collected, a
     * adds nothing. contains uses equals and scans the list linearly.
     */
    void addItem(Object item) {
        if (item != null) {
            item = resolveReference(item);
            if (!collected.contains(item)) {
                if (!isRuleBaseLocked(item)) {
                    collected.addElement(item);
                }
            }
        }
    }

    /**
     * A null array is ignored, and addItem skips null elements.
     */
    void addItems(Object[] items) {
        if (items != null) {
            for (Object item : items) {
                addItem(item);
            }
        }
    }

    void addVectorItems(Vector vector) {
        if (vector != null) {
            int size = vector.size();
            for (int i = 0; i < size; i++) {
                addItem(vector.elementAt(i));
            }
        }
    }

    /**
     * The ruleflows come from the proxy, but the entities come from the rules service entity
     * passed in by execute.
     */
    private void collectAgentDependencies(NdRuleAgentDevProxy agentProxy, BlockEntity agentEntity) throws InvalidSlotException {

        addItems(agentProxy.getRuleflows());
        addItems(agentEntity.getEntities());
    }

    private void collectRuleDependencies(ModuleDef rule) throws InvalidSlotException {

        addItems(rule.getParameters());
        addItems(rule.getEntities());
    }

    private void collectViewDependencies(FunctionNode view) throws InvalidSlotException {

        addItems(view.getParameters());
        addItems(view.getEntities());
    }

    private void collectClassDependencies(NdClass aClass) {
        NdDevClassResource resource;

        // A resource that is not an NdDevClassResource fails the cast, and execute wraps the
        // error; a null resource leaves only the parent added.
        resource = (NdDevClassResource) getServices().getSessionManager2().getSessionObjectManager().findResource(aClass);
        addItem(aClass.getParent());
        // External class resources also contribute constructors, which are added ahead of
        // properties and methods.
        if (resource instanceof NdDevExternalClassResource) {
            addItems(((NdDevExternalClassResource) resource).getExternalConstructors());
        }
        if (resource != null) {
            addItems(resource.getAllProperties());
            addItems(resource.getExternalMethods());
        }
    }

    private void collectExternalClassDependencies(NdExternalClass externalClass) {
        NdDevExternalClassResource resource;

        // Looked up by class name in the project resource; the superclass is added even when no
        // resource is found.
        resource = getServices().getBuilderContext().getProjectManager().getProjectResource().findExternalClassResource(externalClass.getName());
        addItem(externalClass.getSuperclass());
        if (resource != null) {
            addItems(resource.getExternalConstructors());
            addItems(resource.getAllProperties());
            addItems(resource.getExternalMethods());
        }
    }

    private void collectStaticClassDependencies(NdStaticObjectClass staticClass) {
        NdDevStaticObjectResource staticResource;
        NdDevReasonCodeListResource reasonCodeListResource;
        NdDevResource resource = getServices().getSessionManager2().getSessionObjectManager().findResource(staticClass);

        // A reason code list contributes only its reason code resources, not a parent or
        // interfaces; any other resource, including null, adds nothing.
        if (resource instanceof NdDevReasonCodeListResource) {
            reasonCodeListResource = (NdDevReasonCodeListResource) resource;
            // Each reason code resource is recorded as its own entry.
            addItems(reasonCodeListResource.getReasonCodeResources());
        } else if (resource instanceof NdDevStaticObjectResource) {
            staticResource = (NdDevStaticObjectResource) resource;
            addItem(staticClass.getParent());
            addItems(staticClass.getDeclaredInterfaces());
            addItems(staticClass.getProperties());
            addItems(staticResource.getExternalMethods());
        }
    }

    private void collectSourceDependencies(SwitchBlock source) throws InvalidSlotException {
        // A switch block is composed only of its cases.
        addItems(source.getCases());
    }

    private void collectObjectDependencies(NdObjectDevProxy object) {
        NdDevObjectResource resource;

        // A resource that is not an NdDevObjectResource fails the cast, and execute wraps the
        // error; a null resource means no properties are added.
        resource = (NdDevObjectResource) getServices().getSessionManager2().getSessionObjectManager().findResource(object);
        if (resource != null) {
            addItems(resource.getAllProperties());
        }
    }
}
