package com.quarilix.devtools.queries;

import com.quarilix.engines.rules.NdClass;
import com.quarilix.engines.rules.NdRulesServiceScript;
import com.quarilix.engines.rules.NdStaticObjectClass;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.proxy.rules.NdObjectDevProxy;
import com.quarilix.proxy.rules.NdRemoteAdvisorObjectValue;
import com.quarilix.proxy.rules.NdRemoteObjectEvent;
import com.quarilix.proxy.rules.NdRemoteObjectListener;
import com.quarilix.proxy.rules.NdRulesServiceScriptContextDevProxy;
import com.quarilix.util.NdArrayList;
import com.quarilix.util.NdHashMap;

import java.util.Vector;

/**
 * 
 * Creates a query step that returns the instances assignable to a specified class. For static
 * object classes the object of the static class is returned if one exists and is not a system
 * object; otherwise the static class itself is returned.
 * 
 *
 */
public class InstanceOfQuery extends AbstractQueryStep implements Query, ScriptQuery {
	/**
	 * The localized name of this query.
	 */
    private static final String ruleName = NdStrings.getString("R_InstanceOf");
    
	/**
	 * Empty result list used when the item is not a class.
	 */
	private static final Vector emptyList = new Vector();

	/**
	 * Create a new InstanceOfQuery object.
	 * @param registry
	 */
	public InstanceOfQuery(RuleQueryRegistry registry) {
		super(registry);
	}

    /**
     * Get the category of this query.
     * 
     * @return KeyedLabel
     *         the query category
     */
    protected KeyedLabel getCategory() {
        return QueryCategories.instancesOfCategory;
    }

	/**
	 * 
	 * Get the name.
	 * 
	 * @return String
	 *         the query name
	 */
	protected String getRuleName() {
		return ruleName;
	}

	/**
	 * 
	 * Check whether a static object class is directly assignable to a class.
	 * 
	 * @param ruleClass
	 * @param staticObjectClass
	 * 
	 * @return boolean
	 */
	protected boolean isDirectlyAssignable(NdClass ruleClass, 
			NdStaticObjectClass staticObjectClass) {
		// Overriding this changes which static classes addStaticObjectClasses includes.
		return staticObjectClass.directlyAssignableTo(ruleClass);
	}

	/**
	 * 
	 * Add the static object classes assignable to a class. If a static class has an object
	 * associated, that object is added, otherwise the static class itself is added.
	 * 
	 * @param context
	 *        NdRulesServiceScriptContextDevProxy
	 *        the execution script context
	 * @param ruleClass
	 *        the current class of interest
	 * @param objects
	 *        the array list of objects being created
	 * @param map
	 *        the objects already added
	 * 
	 * @throws QueryException
	 */
	private void addStaticObjectClasses(NdRulesServiceScriptContextDevProxy context,
			NdClass ruleClass,
			NdArrayList objects,
			NdHashMap map)
	throws QueryException {

		NdRulesServiceScript script =
			getServices().getAgentProxy().getRulesServiceScript();
		
		// Every static object class of the script is scanned. Only those directly assignable to
		// ruleClass are kept, as decided by isDirectlyAssignable.
		NdStaticObjectClass[] list = script.getStaticObjectClasses();

		for (int i = 0; i < list.length; i++) {
			// The map is shared by every call made for one query, including the recursive calls
			// for interface implementations. A static class that is already a key is skipped, so
			// it is not listed twice.
			if (isDirectlyAssignable(ruleClass, list[i]) && !map.containsKey(list[i])) {
				NdObjectDevProxy object = context.getStaticObjectClassObject(list[i]);
				NdObjectDevProxy advisorObject = object;
				
				/* If the object exists and is not marked a system object add
				 * the advisor object otherwise add the static class itself */
				if (advisorObject != null && !advisorObject.isSystem()) {
					objects.addElement(advisorObject);
					map.put(advisorObject, advisorObject);
				}
				else {
					if (!list[i].isSystem()) {
						objects.addElement(list[i]);
						map.put(list[i], list[i]);
					}
				}
			}
		}
	}

	/**
	 * 
	 * Get an array of NdObjectDevProxy objects for a specified NdRulesServiceScriptContext.
	 * 
	 * @param context
	 *        NdRulesServiceScriptContextDevProxy
	 *        the execution script context
	 * @param ruleClass
	 *        the current class of interest
	 * 
	 * @return NdObjectDevProxy[]
	 *        the advisor objects corresponding to those objects existing of a specified class
	 * 
	 * @throws QueryException
	 */
	protected NdObjectDevProxy[] getObjectProxies(
		NdRulesServiceScriptContextDevProxy context, NdClass ruleClass)
	throws QueryException {
		NdRemoteAdvisorObjectValue[] ravalue = context.getObjects(ruleClass);
		
		// The result has one proxy per returned value, in the same order. An empty array from the
		// context gives an empty result.
		NdObjectDevProxy[] objects = new NdObjectDevProxy[ravalue.length];
		
		for (int i = 0; i < ravalue.length; i++) {
			objects[i] = ravalue[i].getObject();
		}
		
		return objects;
	}
	
    /**
     * 
     * For a specified ndClass create the list of objects that match. This will handle proxy objects by extracting
     * the needed information.
     * 
     * @param ndClass
     *        NdClass
     *        the ndClass of interest
     * @param objects
     *        NdArrayList
     *        the list of objects being created
     * @param map
     *        NdHashMap 
     *        mapping of objects
     *        
     * @throws QueryException
     */
    private void collectObjects(NdClass ndClass, NdArrayList objects, NdHashMap map) throws QueryException {
        NdRulesServiceScriptContextDevProxy context;

        context = this.getServices().getAgentProxy().getExecutionScriptContext();

        // When the execution context is not compiled, nothing is collected. The caller still
        // builds a listener, but with no keys.
        if(context.isCompiled()) {
            if (ndClass.isInterface()) {
                NdClass[] classes = ndClass.getImplementationClasses();
                // The class is an interface so collect it for each compiled
                // sub-class.
                for (int i = 0; i < classes.length; i++) {
                    // The same objects list and map are passed down for each implementation class.
                    // An instance reachable through several implementations is therefore collected
                    // once. Results keep the order of getImplementationClasses.
                    this.collectObjects(classes[i], objects, map);
                }
            }
            else {
                //Collect all static objects associated to the class.
                this.addStaticObjectClasses(context, ndClass, objects, map);

                //Collect all dynamic objects associated to the class.
                NdObjectDevProxy[] proxies = getObjectProxies(context, ndClass);
                for (int i = 0; i < proxies.length; i++) {
                    // Only dynamic instances are filtered here. System proxies are never listed,
                    // and a proxy already added as a static object or through another
                    // implementation is skipped.
                    if (!proxies[i].isSystem() && !map.containsKey(proxies[i])) {
                        objects.addElement(proxies[i]);
                        map.put(proxies[i], proxies[i]);
                    }
                }
            }
        }
    }

	/**
	 * 
	 * Execute the query for the item of the request.
	 * 
	 * @param request
	 *        QueryRequest
	 *        the query request object containing the context and the specific item of interest
	 * 
	 * @return QueryExecution
	 *         a listener holding the instances if the item is an NdStaticObjectClass, NdClass or
	 *         NdExternalClass, otherwise an empty result.
	 *         
	 * @throws QueryException
	 */
	@Override
	public QueryExecution execute(QueryRequest request)
	throws QueryException {
		Object item = request.getItem();

		try {
			NdArrayList objects = new NdArrayList();
			NdHashMap map = new NdHashMap();

			if (item instanceof NdStaticObjectClass) {
				NdStaticObjectClass ndStaticObjectClass = (NdStaticObjectClass) item;
				NdRulesServiceScriptContextDevProxy context; 

				context = this.getServices().getAgentProxy().getExecutionScriptContext();
				// At most one object can be added for a static object class, so no map check is
				// done here. The object is listed whether or not it is a system object. A null
				// object or an uncompiled context leaves the result empty.
				if(context.isCompiled()) {
					NdObjectDevProxy object = context.getStaticObjectClassObject(ndStaticObjectClass);
					if (object != null) {
						objects.addElement(object);
					}
				}
				
				// The static object class is cast to NdClass, so the listener subscribes to events
				// of that class.
				return createListener((NdClass) item, request.getContext(),
					getCategory(), objects, true, getRuleName(), item);
			}
			else {
				if (item instanceof NdClass) {
                    this.collectObjects((NdClass)item, objects, map);
					
					return createListener((NdClass) item, request.getContext(),
						getCategory(), objects, true, getRuleName(), item);
				}
				else {
					if (item instanceof NdExternalClass) {
						// This is a high-level Java proxy to an internal NdClass.
						Object controlBinding = getServices().getAgentProxy().getInternalInfo((NdExternalClass) item);
						
						// A binding that is not an NdClass gives a null class. Nothing is
						// collected, and the listener is created with a null class.
						NdClass ndClass = (controlBinding instanceof NdClass) ? (NdClass)(controlBinding) : null;

                        if(ndClass != null) {
                            this.collectObjects(ndClass, objects, map);
                        }
                        
						return createListener(ndClass, request.getContext(),
							getCategory(), objects, true, getRuleName(), item);
					}
					else {
						// Any other item type gets an empty result from the services directly. No
						// InstanceListener is created, so no object events are subscribed for it.
						return getServices().createExecution(request.getContext(),
							getCategory(), emptyList, true, getRuleName(), item);
					} //if
				}
			} //if
		}
		catch(RuntimeException ex) {
			// Any runtime failure during lookup is reported to callers as a QueryException.
			// Callers only need to handle the checked type.
			throw new QueryException(ex);
		}
	}
		

	/**
	 * 
	 * Create the listener holding the query results.
	 * 
	 * @param ndClass
	 *        NdClass
	 *        the class of interest
	 * @param context
	 *        TypeNameKey
	 *        the context of the query
	 * @param label
	 *        KeyedLabel
	 *        the category of the query
	 * @param objects
	 *        NdArrayList
	 *        the objects found by the query
	 * @param flag
	 *        boolean
	 *        flag passed to each query key
	 * @param queryName
	 *        String
	 *        the name of the query
	 * @param item
	 *        Object
	 *        the item that is to be queried
	 *        
	 * @return ReferenceListener
	 *         the listener holding a query key for each resolved object.
	 *         
	 * @throws QueryException
	 */
	private ReferenceListener createListener(NdClass ndClass,
		TypeNameKey context,
		KeyedLabel label,
		NdArrayList objects,
		boolean flag,
		String queryName,
		Object item)
	throws QueryException {
		int size = objects.size();
		QueryResultItem[] keys = new QueryResultItem[size];
		for (int i = 0; i < size; i++) {
			Object key = objects.elementAt(i);
			// Each object is resolved through the services before it is wrapped. Key order follows
			// collection order: static objects come before dynamic ones for each class visited.
			key = getServices().resolveValue(key);
			keys[i] = new QueryKey(queryName, flag, key, item);
		}
		return new InstanceListener(ndClass, context, label, keys, queryName);
	}

	/**
	 * 
	 * Listens for object events of the class and passes them on to the query handlers.
	 * 
	 * 
	 */
	private final class InstanceListener
		extends ListenableQuery
		implements NdRemoteObjectListener {
			
		private NdClass ruleClass;
		private final String queryName;
		
		/**
		 * Create a new InstanceListener object.
		 * @param ndClass
		 *        NdClass
		 *        the class of interest
		 * @param context
		 *        TypeNameKey
		 *        the context of the object
		 * @param label
		 *        KeyedLabel
		 *        the category of the query
		 * @param keys
		 *        QueryResultItem[]
		 *        the results from the query
		 * @param queryName
		 *        String
		 *        the name of the query
		 */
		InstanceListener(NdClass ndClass,
			TypeNameKey context,
			KeyedLabel label,
			QueryResultItem[] keys,
			String queryName) {
			super(context, label, keys);
			this.ruleClass = ndClass;
			this.queryName = queryName;
		}

		/** 
		 * Fires a query runner for object events of type 4 (added objects) and 7 (removed objects);
		 * other events are ignored.
		 * 
		 * @param event
		 *        NdRemoteObjectEvent
		 *        the event
		 *        
		 */
		public void objectEvent(NdRemoteObjectEvent event) {
			QueryExecutor runner = null;
			// Type 4 puts the object in the added array, which runPrimary uses. Type 7 puts it in
			// the removed array, which runSecondary uses. The changed array is always empty here,
			// so runTertiary runs with no objects. Other event types leave runner null, and
			// nothing fires.
			switch (event.getEventType()) {
				case 4 :
					runner =
						new QueryExecutor(
							this,
							new Object[] {NdRemoteAdvisorObjectValue.getObject(event.getObjectValue())},
							new Object[0],
							new Object[0],
							queryName);
					break;
				case 7 :
					runner =
						new QueryExecutor(
							this,
							new Object[0],
							new Object[] {NdRemoteAdvisorObjectValue.getObject(event.getObjectValue())},
							new Object[0], 
							queryName);
					break;
			}
			if (runner != null) {
				notifyHandlers(runner);
			}
		}

		/**
		 * Add a query handler to the listener. When the first handler is added this listener is
		 * registered with the execution script context.
		 * 
		 * @param handler
		 *        QueryHandler
		 *        the handler object to assign to the reference listener
		 *        
		 */
		@Override
		public synchronized void addListener(QueryHandler handler) {
			// Registration happens only when the reference count goes from zero to one. Later
			// handlers share the same registration, keyed by the class's unique ID.
			if (super.addHandler(handler) == 1 && ruleClass != null) {
				ruleClass.getRuleAgent().getExecutionScriptContext()
                    .tryAddNdRemoteObjectListener(ruleClass.getUniqueID(), this);
			}
		}
		
		/**
		 * Remove a query handler from the listener. When the last handler is removed this listener is
		 * unregistered from the execution script context.
		 * 
		 * @param handler
		 *        QueryHandler
		 *        the handler object to remove from the reference listener
		 *        
		 */
		@Override
		public synchronized void removeListener(QueryHandler handler) {
			// Unregistering happens only when the count reaches zero. Both methods are
			// synchronized, so a concurrent add and remove cannot interleave between the count
			// change and the registration call.
			if (super.removeHandler(handler) == 0 && ruleClass != null) {
                ruleClass.getRuleAgent().getExecutionScriptContext()
                    .tryRemoveNdRemoteObjectListener(ruleClass.getUniqueID(), this);
			}
		}
	}

	/**
	 * 
	 * Runs the queries for the objects of an object event.
	 * 
	 * 
	 */
	private final class QueryExecutor implements QueryRunner {
		private ReferenceListener query;
		private Object[] addedObjects;
		private Object[] removedObjects;
		private Object[] changedObjects;
		private final String queryName;

		/**
		 * Create a new QueryExecutor object.
		 * @param query
		 *        ReferenceListener
		 *        the reference listener belonging to the query
		 * @param addedObjects
		 *        Object[]
		 *        the added objects
		 * @param removedObjects
		 *        Object[]
		 *        the removed objects
		 * @param changedObjects
		 *        Object[]
		 *        the changed objects
		 * @param queryName
		 *        String
		 *        the name of the query
		 */
		QueryExecutor(ReferenceListener query,
			Object[] addedObjects,
			Object[] removedObjects,
			Object[] changedObjects,
			String queryName) {
			this.query = query;
			this.addedObjects = addedObjects;
			this.removedObjects = removedObjects;
			this.changedObjects = changedObjects;
			this.queryName = queryName;
		}

		/**
		 * 
		 * Get the source.
		 * 
		 * @return ReferenceListener
		 *         the reference listener from which to retrieve the query information
		 */
		@Override
		public ReferenceListener getSource() {
			return query;
		}

		/**
		 * 
		 * Run the query for the added objects.
		 * 
		 * @return QueryExecution
		 *         the query execution object
		 *         
		 * @throws QueryException
		 */
		@Override
		public QueryExecution runPrimary() throws QueryException {
			return getServices().createExecution(
				query.getQueryContext(),
				query.getQueryInfo(),
				addedObjects,
				true,
				queryName,
				query);
		}

		/**
		 * 
		 * Run the query for the removed objects.
		 * 
		 * @return QueryExecution
		 *         the query execution object
		 *         
		 * @throws QueryException
		 */
		@Override
		public QueryExecution runSecondary() throws QueryException {
			return getServices().createExecution(
				query.getQueryContext(),
				query.getQueryInfo(),
				removedObjects,
				true,
				queryName,
				query);
		}

		/**
		 * 
		 * Run the query for the changed objects.
		 * 
		 * @return QueryExecution
		 *         the query execution object
		 *         
		 * @throws QueryException
		 */
		@Override
		public QueryExecution runTertiary() throws QueryException {
			return getServices().createExecution(
				query.getQueryContext(),
				query.getQueryInfo(),
				changedObjects,
				true,
				queryName,
				query);
		}
	}
}
