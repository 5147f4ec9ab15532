/*
 * Maps rule-project item types to the queries that can run on them, and builds query results from
 * raw values. The constructor registers each query object under a category label for a list of
 * (class, name) keys. A lookup by key walks from the key's class through its directly declared
 * interfaces and then its superclasses, and stops at the first key that has registrations; the
 * caller then reads the targets or picks the query whose target matches. The rules service, agent
 * proxy and ruleflow index are built lazily on first use from the builder context and are dropped
 * on certain project events, so the next call rebuilds them. Result items are made by resolving
 * each value through these services and wrapping it in a QueryKey.
 */
package com.quarilix.devtools.queries;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.DefaultRuleOptions;
import com.quarilix.devtools.rules.ProjectEvent;
import com.quarilix.devtools.rules.ProjectEventListener;
import com.quarilix.engines.flow.NdRuleflowVariable;
import com.quarilix.engines.rules.NdAdvisorExternalClass;
import com.quarilix.engines.rules.NdClass;
import com.quarilix.engines.rules.NdEnumeration;
import com.quarilix.engines.rules.NdEventHandler;
import com.quarilix.engines.rules.NdFunction;
import com.quarilix.engines.rules.NdNamedItem;
import com.quarilix.engines.rules.NdPattern;
import com.quarilix.engines.rules.NdProperty;
import com.quarilix.engines.rules.NdRule;
import com.quarilix.engines.rules.NdRuleSet;
import com.quarilix.engines.rules.NdRuleflowFunctional;
import com.quarilix.engines.rules.NdStaticObjectClass;
import com.quarilix.engines.rules.NdVariable;
import com.quarilix.devtools.queries.RulesService;
import com.quarilix.objects.flow.NdBooleanDecisionBlock;
import com.quarilix.objects.flow.NdEventBlock;
import com.quarilix.objects.flow.NdFlow;
import com.quarilix.objects.flow.NdFlowEvent;
import com.quarilix.objects.flow.NdLoopBlock;
import com.quarilix.objects.flow.NdRuleflowBlock;
import com.quarilix.objects.flow.NdSubprocessBlock;
import com.quarilix.objects.flow.NdTaskBlock;
import com.quarilix.objects.rules.Attribute;
import com.quarilix.objects.rules.InvalidSlotException;
import com.quarilix.proxy.rules.NdObjectDevProxy;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.util.NdBaseObject;

import java.util.Hashtable;
import java.util.Vector;

public class RuleQueryRegistry extends DefaultRuleOptions implements QueryProvider, ProjectEventListener {
    /**
     * Null until ensureInitialized builds it. onNdDevProjectEvent sets it, objectResolver and
     * agentProxy back to null, which makes the next getter rebuild all three.
     */
    private RulesService rulesService = null;
    private RuleflowIndex objectResolver = null;
    /**
     * Built first in ensureInitialized because the rules service and the ruleflow index are both
     * made from it.
     */
    private NdRuleAgentDevProxy agentProxy = null;
    /**
     * Maps each TypeNameKey to a Vector of Registration objects in the order they were added. A
     * Vector is stored only when something is added to it, so a key with no entry has nothing
     * registered.
     */
    private final Hashtable registrationsByKey = new Hashtable();
    /**
     * Holds one KeyedLabel per key, filled only through setQueryInfo and read by getQueryInfo;
     * findRegistrations does not consult it.
     */
    private final Hashtable targetsByKey = new Hashtable();

    /**
     * Used in place of Registration when the target is a DirectTarget, so the registration itself
     * also passes instanceof DirectTarget checks.
     */
    private final class DirectRegistration extends Registration implements com.quarilix.devtools.queries.DirectTarget {
        DirectRegistration(KeyedLabel p_keyedLabel, com.quarilix.devtools.queries.Query p_query) {
            super(p_keyedLabel, p_query);
        }
    }

    /**
     * Pairs a category label with the query that answers it. equals is not overridden, so two
     * registrations are equal only when they are the same object.
     */
    private class Registration {
        private final KeyedLabel target;
        private final com.quarilix.devtools.queries.Query query;

        Registration(KeyedLabel p_keyedLabel, com.quarilix.devtools.queries.Query p_query) {
            this.target = p_keyedLabel;
            this.query = p_query;
        }

        Query getQuery() {
            return this.query;
        }

        KeyedLabel getTarget() {
            return this.target;
        }
    }

    /**
     * Each call registers one query under a category label for a list of types, all keyed with
     * detailedCategoryName. A type listed under several categories collects one registration per
     * category, in the order of these calls, which is also the order getQueryInfos returns.
     * Listening on the project channel starts here and ends in dispose.
     */
    public RuleQueryRegistry(NdAdvisorBuilderContext builderContext) {
        super(builderContext);
        this.getProjectChannel().addListener(this);

        // For example, NdFunction appears here and in seven calls below, so a lookup for
        // (NdFunction, detailedCategoryName) yields calledBy first, then composedOf, creates,
        // invokes, modifies, needs, reads and referencedBy.
        register(QueryCategories.calledByCategory, toRegistryKeys(new Object[][]{{NdFunction.class, QueryCategories.detailedCategoryName}, {NdRuleSet.class, QueryCategories.detailedCategoryName}, {NdRuleflowFunctional.class, QueryCategories.detailedCategoryName}, {NdRuleflowBlock.class, QueryCategories.detailedCategoryName}}), new IsCalledByQuery(this));
        register(QueryCategories.directInstancesOfCategory, toRegistryKeys(new Object[][]{{NdClass.class, QueryCategories.detailedCategoryName}, {NdStaticObjectClass.class, QueryCategories.detailedCategoryName}, {NdAdvisorExternalClass.class, QueryCategories.detailedCategoryName}}), new DirectInstanceQuery(this));
        register(QueryCategories.instancesOfCategory, toRegistryKeys(new Object[][]{{NdClass.class, QueryCategories.detailedCategoryName}, {NdStaticObjectClass.class, QueryCategories.detailedCategoryName}, {NdAdvisorExternalClass.class, QueryCategories.detailedCategoryName}}), new InstanceOfQuery(this));
        register(QueryCategories.composedOfCategory, toRegistryKeys(new Object[][]{{NdRuleSet.class, QueryCategories.detailedCategoryName}, {NdFunction.class, QueryCategories.detailedCategoryName}, {NdClass.class, QueryCategories.detailedCategoryName}, {NdStaticObjectClass.class, QueryCategories.detailedCategoryName}, {NdObjectDevProxy.class, QueryCategories.detailedCategoryName}, {NdAdvisorExternalClass.class, QueryCategories.detailedCategoryName}, {NdEnumeration.class, QueryCategories.detailedCategoryName}, {NdFlow.class, QueryCategories.detailedCategoryName}, {NdBooleanDecisionBlock.class, QueryCategories.detailedCategoryName}, {NdLoopBlock.class, QueryCategories.detailedCategoryName}, {NdRuleflowBlock.class, QueryCategories.detailedCategoryName}, {NdEventBlock.class, QueryCategories.detailedCategoryName}, {NdFlowEvent.class, QueryCategories.detailedCategoryName}, {NdRuleAgentDevProxy.class, QueryCategories.detailedCategoryName}}), new ComposedOfQuery2(this));
        register(QueryCategories.createdByCategory, toRegistryKeys(new Object[][]{{NdClass.class, QueryCategories.detailedCategoryName}, {NdAdvisorExternalClass.class, QueryCategories.detailedCategoryName}, {NdStaticObjectClass.class, QueryCategories.detailedCategoryName}}), new RelatedItemCollector(this));
        register(QueryCategories.createsCategory, toRegistryKeys(new Object[][]{{NdRule.class, QueryCategories.detailedCategoryName}, {NdRuleSet.class, QueryCategories.detailedCategoryName}, {NdFunction.class, QueryCategories.detailedCategoryName}, {NdEventHandler.class, QueryCategories.detailedCategoryName}, {NdRuleAgentDevProxy.class, QueryCategories.detailedCategoryName}, {NdClass.class, QueryCategories.detailedCategoryName}, {NdStaticObjectClass.class, QueryCategories.detailedCategoryName}}), new com.quarilix.devtools.queries.RuleCreatesQuery(this));
        register(QueryCategories.invokesCategory, toRegistryKeys(new Object[][]{{NdRule.class, QueryCategories.detailedCategoryName}, {NdRuleSet.class, QueryCategories.detailedCategoryName}, {NdFunction.class, QueryCategories.detailedCategoryName}, {NdRuleflowFunctional.class, QueryCategories.detailedCategoryName}, {NdEventHandler.class, QueryCategories.detailedCategoryName}, {NdSubprocessBlock.class, QueryCategories.detailedCategoryName}, {NdBooleanDecisionBlock.class, QueryCategories.detailedCategoryName}, {NdLoopBlock.class, QueryCategories.detailedCategoryName}, {NdRuleflowBlock.class, QueryCategories.detailedCategoryName}, {NdTaskBlock.class, QueryCategories.detailedCategoryName}, {NdEventBlock.class, QueryCategories.detailedCategoryName}, {NdFlow.class, QueryCategories.detailedCategoryName}, {NdClass.class, QueryCategories.detailedCategoryName}, {NdStaticObjectClass.class, QueryCategories.detailedCategoryName}, {NdRuleAgentDevProxy.class, QueryCategories.detailedCategoryName}}), new InvokesQuery(this));
        register(QueryCategories.modifiedByCategory, toRegistryKeys(new Object[][]{{NdClass.class, QueryCategories.detailedCategoryName}, {NdAdvisorExternalClass.class, QueryCategories.detailedCategoryName}, {NdStaticObjectClass.class, QueryCategories.detailedCategoryName}, {NdVariable.class, QueryCategories.detailedCategoryName}, {NdRuleflowVariable.class, QueryCategories.detailedCategoryName}, {NdProperty.class, QueryCategories.detailedCategoryName}, {NdQuerySlot.class, QueryCategories.detailedCategoryName}}), new ReferenceCollector(this));
        register(QueryCategories.modifiesCategory, toRegistryKeys(new Object[][]{{NdRule.class, QueryCategories.detailedCategoryName}, {NdRuleSet.class, QueryCategories.detailedCategoryName}, {NdFunction.class, QueryCategories.detailedCategoryName}, {NdEventHandler.class, QueryCategories.detailedCategoryName}, {NdClass.class, QueryCategories.detailedCategoryName}, {NdStaticObjectClass.class, QueryCategories.detailedCategoryName}}), new ModifiesCollector(this));
        register(QueryCategories.needsCategory, toRegistryKeys(new Object[][]{{NdRule.class, QueryCategories.detailedCategoryName}, {NdRuleSet.class, QueryCategories.detailedCategoryName}, {NdFunction.class, QueryCategories.detailedCategoryName}, {NdEventHandler.class, QueryCategories.detailedCategoryName}}), new RuleNeedsQuery(this));
        register(QueryCategories.readByCategory, toRegistryKeys(new Object[][]{{NdClass.class, QueryCategories.detailedCategoryName}, {NdAdvisorExternalClass.class, QueryCategories.detailedCategoryName}, {NdStaticObjectClass.class, QueryCategories.detailedCategoryName}, {NdVariable.class, QueryCategories.detailedCategoryName}, {NdRuleflowVariable.class, QueryCategories.detailedCategoryName}, {NdProperty.class, QueryCategories.detailedCategoryName}, {NdQuerySlot.class, QueryCategories.detailedCategoryName}}), new ReadByVisitor(this));
        register(QueryCategories.readsCategory, toRegistryKeys(new Object[][]{{NdRule.class, QueryCategories.detailedCategoryName}, {NdRuleSet.class, QueryCategories.detailedCategoryName}, {NdFunction.class, QueryCategories.detailedCategoryName}, {NdEventHandler.class, QueryCategories.detailedCategoryName}, {NdClass.class, QueryCategories.detailedCategoryName}, {NdStaticObjectClass.class, QueryCategories.detailedCategoryName}, {NdBooleanDecisionBlock.class, QueryCategories.detailedCategoryName}, {NdLoopBlock.class, QueryCategories.detailedCategoryName}, {NdRuleflowBlock.class, QueryCategories.detailedCategoryName}, {NdTaskBlock.class, QueryCategories.detailedCategoryName}}), new ReadsCollector(this));
        register(QueryCategories.referencedByCategory, toRegistryKeys(new Object[][]{{NdVariable.class, QueryCategories.detailedCategoryName}, {NdStaticObjectClass.class, QueryCategories.detailedCategoryName}, {NdClass.class, QueryCategories.detailedCategoryName}, {NdPattern.class, QueryCategories.detailedCategoryName}, {NdRule.class, QueryCategories.detailedCategoryName}, {NdFunction.class, QueryCategories.detailedCategoryName}, {NdRuleSet.class, QueryCategories.detailedCategoryName}, {NdEventHandler.class, QueryCategories.detailedCategoryName}, {NdEnumeration.class, QueryCategories.detailedCategoryName}, {NdRuleflowVariable.class, QueryCategories.detailedCategoryName}, {NdRuleflowBlock.class, QueryCategories.detailedCategoryName}}), new ReferencedByQuery(this));
        register(QueryCategories.inheritsPremiseOfCategory, toRegistryKeys(new Object[][]{{NdRule.class, QueryCategories.detailedCategoryName}}), new InheritsPremiseCollector(this));
        register(QueryCategories.premiseInheritedByCategory, toRegistryKeys(new Object[][]{{NdRule.class, QueryCategories.detailedCategoryName}}), new PremiseInheritedQuery(this));
    }

    @Override
    public void dispose() {
        // Undoes the addListener call in the constructor, so project events stop reaching this
        // registry.
        this.getProjectChannel().removeListener(this);
    }

    private void addRegistration(TypeNameKey p_registryKey, Registration p_these) {
        Vector vector = (Vector) this.registrationsByKey.get(p_registryKey);
        if (vector == null) {
            vector = new Vector();
            this.registrationsByKey.put(p_registryKey, vector);
        }
        // Because Registration uses identity equality, this check only stops the same object from
        // being added twice, as when one register call lists the same key twice. A later register
        // call with an equal target and query still adds a new entry.
        if (!vector.contains(p_these)) {
            vector.addElement(p_these);
        }
    }

    private Registration createRegistration(KeyedLabel target, Query query) {
        // The subclass is chosen from the target's runtime type alone; the query is not inspected.
        return target instanceof com.quarilix.devtools.queries.DirectTarget ? new DirectRegistration(target, query) : new Registration(target, query);
    }

    public void register(KeyedLabel target, TypeNameKey[] registryKeys, Query query) {
        // One Registration object is shared by every key in the array, so createQuery returns the
        // same query instance whichever of those types is asked. An empty array registers nothing.
        int n = registryKeys.length;
        Registration registration = this.createRegistration(target, query);
        for (int i = 0; i < n; ++i) {
            this.addRegistration(registryKeys[i], registration);
        }
    }

    public void unregister(KeyedLabel p_keyedLabel) {
        throw new RuntimeException();
    }

    @Override
    public KeyedLabel[] getAllQueryInfos() {
        return new KeyedLabel[0];
    }

    @Override
    public KeyedLabel getQueryInfo(TypeNameKey p_registryKey) {
        // Returns null when setQueryInfo was never called for an equal key.
        return (KeyedLabel) this.targetsByKey.get(p_registryKey);
    }

    public void setQueryInfo(TypeNameKey p_registryKey, KeyedLabel target) {
        this.targetsByKey.put(p_registryKey, target);
    }

    // Looks up the key's type, then its interfaces, then each superclass in turn.
    private Vector findRegistrations(TypeNameKey key) {
        Vector found = null;
        Class clazz = key.getType();
        // The type must not be Object. The loop below calls getSuperclass, and starting from
        // Object it would get null and fail on the next pass.
        NdBaseObject.advAssert(clazz != Object.class);
        // The first pass looks up the key as given, so an exact registration always wins over an
        // inherited one.
        do {
            if ((found = (Vector) this.registrationsByKey.get(key)) != null) {
                break;
            }
            boolean b = false;
            // Only the class's own directly declared interfaces are tried, in declaration order,
            // each with the original name. Interfaces that those interfaces extend are visited
            // only if some superclass declares them directly.
            Class[] interfaces = clazz.getInterfaces();
            for (int i = 0; i < interfaces.length; ++i) {
                key = new TypeNameKey(interfaces[i], key.getName());
                if ((found = (Vector) this.registrationsByKey.get(key)) != null) {
                    b = true;
                    break;
                }
            }
            if (b) {
                break;
            }
            // Moves one level up and keeps the name. The search stops at the first key with any
            // registrations, so entries on ancestors are never merged in. Example: for a subclass
            // of NdClass with no entry of its own and no registered interfaces, the next pass
            // finds the NdClass Vector. Reaching Object ends the loop and returns null without
            // looking Object up.
            key = new TypeNameKey(clazz = clazz.getSuperclass(), key.getName());
        } while (clazz != Object.class);
        return found;
    }

    @Override
    public KeyedLabel[] getQueryInfos(TypeNameKey key) {
        // Returns the targets of the nearest registered type in registration order, or an empty
        // array, never null, when no type on the path has registrations.
        Vector found = this.findRegistrations(key);
        if (found != null) {
            int i = found.size();
            KeyedLabel[] candidates = new KeyedLabel[i];
            for (int j = 0; j < i; ++j) {
                candidates[j] = ((Registration) found.elementAt(j)).getTarget();
            }
            return candidates;
        }
        return new KeyedLabel[0];
    }

    @Override
    public Query createQuery(KeyedLabel p_keyedLabel, TypeNameKey key) {
        // Uses the same nearest-type Vector as getQueryInfos and returns the query of the first
        // registration whose target equals the label. It returns null when the type has no
        // registrations or none of them match, even if an ancestor's Vector would have matched.
        Vector found = this.findRegistrations(key);
        if (found == null) {
            return null;
        }
        int i = found.size();
        for (int j = 0; j < i; ++j) {
            Registration these = (Registration) found.elementAt(j);
            if (((Registration) found.elementAt(j)).getTarget().equals(p_keyedLabel)) {
                return these.getQuery();
            }
        }
        return null;
    }

    /**
     * Each row must hold a Class at index 0 and a String at index 1; a shorter row or other types
     * throw at the casts. The keys come out in row order.
     */
    static TypeNameKey[] toRegistryKeys(Object[][] a_types) {
        int n = a_types.length;
        TypeNameKey[] keys = new TypeNameKey[n];
        for (int i = 0; i < n; ++i) {
            keys[i] = new TypeNameKey((Class) a_types[i][0], (String) a_types[i][1]);
        }
        return keys;
    }

    /**
     * Only rulesService is null-checked, so all three are built together, and agentProxy comes
     * first because the other two are made from it. If building the rules service throws,
     * agentProxy stays set while rulesService stays null, and the next call retries from the
     * start.
     */
    private void ensureInitialized() throws QueryException {
        try {
            if (this.rulesService == null) {
                this.agentProxy = this.getBuilderContext().getSessions().getRuleAgentProxy();
                this.rulesService = new RulesService(this.agentProxy.getRulesServiceScript());
                this.objectResolver = new RuleflowIndex(this, this.agentProxy);
            }
        } catch (InvalidSlotException easy) {
            throw new QueryException(easy);
        }
    }

    /**
     * Each getter builds the services on demand, so after a project event has cleared them the
     * result reflects the builder context's current sessions.
     */
    NdRuleAgentDevProxy getAgentProxy() throws QueryException {
        this.ensureInitialized();
        return this.agentProxy;
    }

    RulesService getRulesService() throws QueryException {
        this.ensureInitialized();
        return this.rulesService;
    }

    RuleflowIndex getObjectResolver() throws QueryException {
        this.ensureInitialized();
        return this.objectResolver;
    }

    Attribute toRuleHandle(NdNamedItem object) throws QueryException {
        return this.getRulesService().toAttribute(object);
    }

    NdNamedItem toNamedItem(Attribute object) throws QueryException {
        return this.getRulesService().toNamedItem(object);
    }

    Object resolveValue(Object value) throws QueryException {
        Object entity = value;
        // Attribute values are first turned into named items through the rules service. Every
        // value, converted or not, then goes through the ruleflow index.
        if (entity instanceof Attribute) {
            entity = this.toNamedItem((Attribute) entity);
        }
        return this.getObjectResolver().resolve(entity);
    }

    /**
     * Builds one QueryKey per value, in the same order, all sharing the property key, in-ruleset
     * flag and default. An empty Vector gives a result with no items, and any resolve failure
     * aborts the whole build with QueryException.
     */
    QueryExecution createExecution(TypeNameKey key, KeyedLabel p_query, Vector values, boolean p_inRuleset, String p_propertyKey, Object p_default) throws QueryException {
        int n = values.size();
        QueryResultItem[] ql = new QueryResultItem[n];
        for (int i = 0; i < n; ++i) {
            Object value = values.elementAt(i);
            Object entity = this.resolveValue(value);
            ql[i] = new QueryKey(p_propertyKey, p_inRuleset, entity, p_default);
        }
        return new QueryResult(key, p_query, ql);
    }

    /**
     * Behaves the same as the Vector form, but reads the values from an array.
     */
    QueryExecution createExecution(TypeNameKey key, KeyedLabel p_query, Object[] values, boolean p_inRuleSet, String p_propertyKey, Object p_default) throws QueryException {
        int n = values.length;
        QueryResultItem[] ql = new QueryResultItem[n];
        for (int i = 0; i < n; ++i) {
            Object value = values[i];
            Object entity = this.resolveValue(value);
            ql[i] = new QueryKey(p_propertyKey, p_inRuleSet, entity, p_default);
        }
        return new QueryResult(key, p_query, ql);
    }

    @Override
    public void onNdDevProjectEvent(ProjectEvent e) {
        // EVENT_CREATED to EVENT_COMPILED clear the cached services so the next query rebuilds them
        // from the builder context. Other ids leave the cache as it is.
        switch (e.getId()) {
            case ProjectEvent.EVENT_CREATED:
            case ProjectEvent.EVENT_OPENED:
            case ProjectEvent.EVENT_CLOSED:
            case ProjectEvent.EVENT_COMPILED: {
                this.rulesService = null;
                this.objectResolver = null;
                this.agentProxy = null;
            }
        }
    }

    QueryExecution identity(QueryExecution execution) {
        return execution;
    }

    private void printResults(QueryExecution execution) {
        QueryResultItem[] matches = execution.getResults();
        int n = matches.length;
        System.out.println("# of results = " + n);
        for (int i = 0; i < n; ++i) {
            System.out.println("    " + matches[i].getDefaultValue() + " " + matches[i].getName() + " " + matches[i].getValue().toString() + " (direct=" + matches[i].isSet() + ")");
            System.out.println("        entity class = " + matches[i].getValue().getClass());
        }
    }
}
