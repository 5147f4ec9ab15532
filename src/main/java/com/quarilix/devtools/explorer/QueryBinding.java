/*
 * Builds, for each entity class, the queries the explorer can run on it, pairing each query with a
 * label and the class, and caches the result. getBindings first resolves registered queries by
 * label through the query runner. For any type other than the two proxy types, it then appends
 * repository queries that pass isApplicable. The array goes into a static Hashtable keyed only by
 * class, so the item and context of the first call decide what later calls for that class receive,
 * until clearCache empties it. createKey turns a binding into a QueryKey.
 */
package com.quarilix.devtools.explorer;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.queries.TypeNameKey;
import com.quarilix.devtools.queries.Query;
import com.quarilix.devtools.queries.KeyedLabel;
import com.quarilix.devtools.queries.QueryCategories;
import com.quarilix.engines.rules.NdClass;
import com.quarilix.engines.rules.NdEventHandler;
import com.quarilix.engines.rules.NdFunctionalItem;
import com.quarilix.engines.rules.NdRule;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.flow.NdBlock;
import com.quarilix.objects.flow.NdFlow;
import com.quarilix.objects.flow.NdRuleflowBlock;
import com.quarilix.objects.flow.NdTaskBlock;
import com.quarilix.proxy.rules.NdObjectDevProxy;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.template.repository.query.NdPromDefaultQueryContext;
import com.quarilix.template.repository.query.NdRomQuery;
import com.quarilix.template.repository.query.NdRomQueryContext;
import com.quarilix.util.NdArrayList;
import com.quarilix.util.NdBaseObject;

import java.util.Hashtable;

public class QueryBinding {
    /**
     * Double-checked lookup: the first unlocked get serves the common cached case, and the second
     * get inside the lock stops two threads from both building a list for the same class.
     */
    public static QueryBinding[] getBindings(NdAdvisorBuilderContext context,
    		                                 Class type,
                                             Object item) {
        QueryBinding[] bindings = (QueryBinding[])cache.get(type);
        if (bindings == null) {
            synchronized (cache) {
                bindings = (QueryBinding[])cache.get(type);
                if (bindings == null) {
                    NdArrayList bindingList = new NdArrayList();
                    // Example: for an NdClass type getQueryTypes returns one label, the
                    // direct-instances category, so one registered query is looked up; for a type
                    // that matches no branch the array is empty and this loop does nothing.
                    KeyedLabel[] names = getQueryTypes(type);
                    TypeNameKey key = new TypeNameKey(
                        type, getCategory(type));
                    for (int i = 0; i < names.length; ++i) {
                        Query query = context.getQueryRunner()
                    		.findQuery(names[i], key);
                        // A label with no registered query stops the whole build with
                        // IllegalStateException, so nothing is cached for this class and the next
                        // call builds again.
                        if (query == null) {
                            String message = NdStrings
                            	.formatTwo("QueryNotRegisteredForEntityType",
                            			names[i].getLabel(), type.getName()
                            		);
                        	throw new IllegalStateException(message);
                        }
                        bindingList.addElement(new QueryBinding(query, names[i],
                                                                type));
                    }

                    // Proxy types get only their registered composed-of query; every other type
                    // also gets repository queries, which need a query context built from the
                    // item.
                    if (!(NdBaseObject.isAssignableFrom(objectProxyType, type)) &&
                        !(NdBaseObject.isAssignableFrom(ruleAgentProxyType, type))) {

                        NdRomQueryContext queryContext =
                    		createQueryContext(context, item);

                        NdRomQuery[] queries =
                            fetchApplicableQueries(context, queryContext, type);
                        for (int i = 0; i < queries.length; ++i) {
                            // Repository queries use the query name as the key and the short
                            // description for both text fields of the label.
                            KeyedLabel tag = new KeyedLabel(queries[i].getName(),
                                queries[i].getShortDescription(),
                                queries[i].getShortDescription(), false);
                            bindingList.addElement(new QueryBinding(
                                queries[i], tag, type));
                        }
                    }

                    bindings = new QueryBinding[bindingList.size()];
                    bindingList.copyInto(bindings);
                    // Only a finished array is stored, so an unlocked reader sees either no entry
                    // or the complete array.
                    cache.put(type, bindings);
                }
            }
        }
        return bindings;
    }

    /**
     * Later getBindings calls rebuild from scratch and pick up queries registered since.
     */
    public static void clearCache() {
        cache.clear();
    }

    /**
     * A registered Query is keyed by class and category, so its keys for the same class and label
     * match across items. A repository query is keyed by a new context built from this item, so
     * whether two keys match depends on how that context implements equals.
     */
    public QueryKey createKey(NdAdvisorBuilderContext context,
    		                  Object item) {
        QueryKey key = null;
        if (query instanceof Query) {
            TypeNameKey typeKey = new TypeNameKey(type, getCategory(type));
            key = new QueryKey(typeKey, label);
        }
        else {
        	NdRomQueryContext queryContext =
        		createQueryContext(context, item);
            key = new QueryKey(queryContext, label);
        }
        return key;
    }

    private QueryBinding(Query query, KeyedLabel label, Class type) {
        this.query = query;
        this.label = label;
        this.type = type;
    }

    private QueryBinding(NdRomQuery query, KeyedLabel label, Class type) {
        this.query = query;
        this.label = label;
        this.type = type;
    }

    /**
     * Branches are tried in order and the first match wins; a type that matches no branch gets an
     * empty label array.
     */
    private static KeyedLabel[] getQueryTypes(Class type) {
        KeyedLabel[] queryNames;
        if (NdBaseObject.isAssignableFrom(classType, type)) {
            queryNames = defaultQueryTypes;
        } else if (NdBaseObject.isAssignableFrom(externalClassType, type)) {
            queryNames = defaultQueryTypes;
        } else if (NdBaseObject.isAssignableFrom(objectProxyType, type)) {
            queryNames = proxyQueryTypes;
        } else if (NdBaseObject.isAssignableFrom(ruleAgentProxyType, type)) {
            queryNames = agentQueryTypes;
        } else {
            queryNames = noQueryTypes;
        }
        return queryNames;
    }

    /**
     * The type argument is ignored, and every class maps to the detailed category.
     */
    public static String getCategory(Class type) {
        return QueryCategories.detailedCategoryName;
    }

    /**
     * A query applies only when its short description equals the invokes category label and the
     * type passes one of the seven isAssignableFrom checks below; an invokes query for a type that
     * passes none of them is dropped.
     */
    private static boolean isApplicable(NdRomQuery query, Class type) {
        boolean applicable =
            query.getShortDescription().equals(
            	QueryCategories.invokesCategory.getLabel())
            ;
        if (applicable) {
            if (NdBaseObject.isAssignableFrom(ruleflowBlockType, type))
                applicable = true;
            else if (NdBaseObject.isAssignableFrom(taskBlockType, type))
                applicable = true;
            else if (NdBaseObject.isAssignableFrom(flowType, type))
                applicable = true;
            else if (NdBaseObject.isAssignableFrom(blockType, type))
                applicable = true;
            else if (NdBaseObject.isAssignableFrom(functionalItemType, type))
                applicable = true;
            else if (NdBaseObject.isAssignableFrom(eventHandlerType, type))
                applicable = true;
            else if (NdBaseObject.isAssignableFrom(ruleType, type))
                applicable = true;
            else applicable = false;

        }
        return applicable;
    }

    private static NdRomQuery[] fetchApplicableQueries(
        NdAdvisorBuilderContext context, NdRomQueryContext queryContext,
        Class type) {
        NdRomQuery[] queries;
        try {
            // Any exception from the repository is shown through the query manager and gives an
            // empty array, so the class gets only its registered queries.
            queries = context.getRepositories().getDefaultRepository()
                .getQueryManager()
                .getQueries(queryContext);
        }
        catch (Exception exception) {
            context.getQueryManager().showException(exception);
            queries = new NdRomQuery[0];
            return queries;
        }
        NdArrayList matches = new NdArrayList();
        for (int i = 0; i < queries.length; ++i) {
            if (!isApplicable(queries[i], type))
                continue;
            matches.addElement(queries[i]);
        }
        queries = new NdRomQuery[matches.size()];
        matches.copyInto(queries);
        return queries;
    }

    private static NdRomQueryContext createQueryContext(
        NdAdvisorBuilderContext context, Object item) {
        // Builds a new context on each call; getBindings and createKey both call this, so the item
        // passed in decides what the repository returns and what the key holds.
        NdRomQueryContext queryContext = new
            NdPromDefaultQueryContext(
                context.getRepositories().getDefaultRepository()
                    .getQueryManager(),
                item,
                context.getProjectManager().getProjectResource().getWrappedObject()
                );
        queryContext.setExecutionType(0);
        queryContext.setCategory("crossReference");
        return queryContext;
    }

	/**
	 * Holds either a Query or an NdRomQuery, depending on which constructor built the binding;
	 * createKey tells them apart with instanceof.
	 */
	public final Object query;
	public final KeyedLabel label;
	public final Class type;

	private static final Class classType 					= NdClass.class;
	private static final Class externalClassType 			= NdExternalClass.class;
	private static final Class objectProxyType 				= NdObjectDevProxy.class;
	private static final Class ruleAgentProxyType			= NdRuleAgentDevProxy.class;
	private static final Class ruleflowBlockType			= NdRuleflowBlock.class;
	private static final Class taskBlockType				= NdTaskBlock.class;
	private static final Class flowType						= NdFlow.class;
	private static final Class blockType					= NdBlock.class;
	private static final Class functionalItemType			= NdFunctionalItem.class;
    private static final Class eventHandlerType				= NdEventHandler.class;
	private static final Class ruleType						= NdRule.class;

	private static final KeyedLabel[] defaultQueryTypes =
		{QueryCategories.directInstancesOfCategory};
	private static final KeyedLabel[] proxyQueryTypes =
		{QueryCategories.composedOfCategory};
	private static final KeyedLabel[] agentQueryTypes =
		{QueryCategories.composedOfCategory};
	private static final KeyedLabel[] noQueryTypes =
		new KeyedLabel[0];
	/**
	 * Maps each class to its QueryBinding[]; Hashtable's own synchronization covers the unlocked
	 * reads in getBindings.
	 */
	private static final Hashtable cache = new Hashtable();
}
