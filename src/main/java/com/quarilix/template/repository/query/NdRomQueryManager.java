package com.quarilix.template.repository.query;

import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.query.objects.NdPromQueryContent;
import com.quarilix.template.repository.query.srl.NdPromSrlQueryWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The queries of a repository connection: the built-in queries, found by name, and the queries
 * that the projects define as query templates and query instances.
 *
 * <p>The built-in query {@value #ENTITY_QUERY} returns the entities below the context's target
 * whose type is one of the context's parameters: an Integer, or an array of Integers or of arrays
 * of Integers; type 0 (or no parameter) stands for every type.
 */
public class NdRomQueryManager {
    public static final String ENTITY_QUERY = "entity";

    /** Query items as {@link #getQueryAbsoluteLocations} counts them: instances and templates. */
    public static final int QUERY_INSTANCES = 2;
    public static final int QUERY_TEMPLATES = 3;

    private final Map<String, NdRomQuery> queries = new LinkedHashMap<>();
    private final Map<NdPromInstance, NdRomQuery> createdQueries = new HashMap<>();

    public NdRomQueryManager() {
        register(new EntityQuery());
    }

    /** Makes a query known under its name, replacing any query of that name. */
    public void register(NdRomQuery query) {
        queries.put(query.getName(), query);
    }

    /** The query of that name, or null when there is none. */
    public NdRomQuery lookupQuery(String name) throws NdRomException {
        return queries.get(name);
    }

    /** The named queries, in the order they were made known. */
    public NdRomQuery[] getQueries() {
        return queries.values().toArray(new NdRomQuery[0]);
    }

    /** The queries offered in the context: all the named ones; callers keep those of the kind they list. */
    public NdRomQuery[] getQueries(NdRomQueryContext context) {
        return getQueries();
    }

    /** The query that a query instance of a project defines; the same one for the same instance. */
    public synchronized NdRomQuery createQuery(NdPromInstance instance) {
        NdRomQuery query = createdQueries.get(instance);
        if (query == null) {
            query = new NdPromSrlQueryWrapper(instance);
            createdQueries.put(instance, query);
        }
        return query;
    }

    /** Forgets the queries made from query instances, so that changed instances are read anew. */
    public synchronized void clearCache() {
        createdQueries.clear();
    }

    /**
     * The locations of the query items below the context's target whose query belongs to the
     * context's category: query instances ({@link #QUERY_INSTANCES}) or query templates
     * ({@link #QUERY_TEMPLATES}). With a depth of 0, only the target's own entries are looked at;
     * a depth of 2 asks for the built-in queries, those of a target project's system project.
     */
    public NdLocation[] getQueryAbsoluteLocations(NdPromDefaultQueryContext context, int form, int depth) throws NdRomQueryException {
        List<NdLocation> locations = new ArrayList<>();
        try {
            Object target = context.getTarget();
            if (depth >= 2 && target instanceof com.quarilix.template.repository.NdPromProject) {
                target = ((com.quarilix.template.repository.NdPromProject) target).getSystemProject();
            }
            collectLocations(target, context.getCategory(), form, depth <= 0 ? 1 : Integer.MAX_VALUE, locations);
        } catch (NdRomException e) {
            throw new NdRomQueryException("The queries could not be listed: " + e.getMessage(), e);
        }
        return locations.toArray(new NdLocation[0]);
    }

    private static void collectLocations(Object entry, String category, int form, int levels, List<NdLocation> out) throws NdRomException {
        if (entry instanceof com.quarilix.template.repository.NdPromDirectory) {
            if (levels <= 0) {
                return;
            }
            for (Object child : ((com.quarilix.template.repository.NdPromDirectory) entry).getEntries()) {
                collectLocations(child, category, form, levels - 1, out);
            }
        } else if (entry instanceof com.quarilix.template.repository.NdPromProject) {
            // a project's queries are those in its folders (all it lists, nested ones included), not its own item;
            // the system folder's are the system project's alone
            com.quarilix.template.repository.NdPromProject project = (com.quarilix.template.repository.NdPromProject) entry;
            boolean system = com.quarilix.template.repository.NdRomConstants.SYSTEM_FOLDER_LOCATION.isPrefixOf(project.getLocation());
            for (Object directory : system ? project.getAllDirectories() : project.getAllNonSystemDirectories()) {
                collectLocations(directory, category, form, 1, out);
            }
        } else if (entry instanceof NdPromItem) {
            NdPromItem item = (NdPromItem) entry;
            NdPromItemContent content = item.getItemContent();
            NdPromTemplate template = null;
            if (form == QUERY_TEMPLATES && content instanceof NdPromTemplate) {
                template = (NdPromTemplate) content;
            } else if (form == QUERY_INSTANCES && content instanceof NdPromInstance) {
                try {
                    Object t = ((NdPromInstance) content).getTemplate();
                    template = t instanceof NdPromTemplate ? (NdPromTemplate) t : null;
                } catch (com.quarilix.template.engine.NdTemplateException e) {
                    template = null;
                }
            }
            NdPromEntityContent entity = template != null ? template.getEntityContent() : null;
            if (entity instanceof NdPromQueryContent && ((NdPromQueryContent) entity).isInCategory(category)) {
                out.add(item.getLocation());
            }
        }
    }

    /** The built-in query for the entities of given types below the target. */
    private static final class EntityQuery implements NdRomQuery {
        private final Map<NdRomQueryContext, NdRomQuerySession> sessions = new java.util.WeakHashMap<>();

        public String getName() {
            return ENTITY_QUERY;
        }

        public String getShortDescription() {
            return "Entities of given types";
        }

        public synchronized NdRomQuerySession getQuerySession(NdRomQueryContext context) {
            return sessions.computeIfAbsent(context, c -> new NdRomQuerySession(this, c));
        }

        public NdRomQuerySession execute(NdRomQueryContext context) {
            NdRomQuerySession session = getQuerySession(context);
            session.run();
            return session;
        }

        public void evaluate(NdRomQueryContext context, NdRomQueryResultSet results) throws NdRomQueryException {
            if (!(context instanceof NdPromDefaultQueryContext)) {
                throw new NdRomQueryException("The entity query runs in a project query context only");
            }
            List<Integer> types = new ArrayList<>();
            collectTypes(context.getParameters(), types);
            int[] primaries = new int[types.isEmpty() ? 1 : types.size()];
            int[] secondaries = new int[primaries.length];
            for (int i = 0; i < primaries.length; i++) {
                primaries[i] = types.isEmpty() ? NdPromDefaultQueryContext.ANY_TYPE : types.get(i);
                secondaries[i] = NdPromDefaultQueryContext.ANY_SUBTYPE;
            }
            for (NdPromQueriable entity : ((NdPromDefaultQueryContext) context).getEntities(primaries, secondaries)) {
                results.addResult(entity);
            }
        }

        private static void collectTypes(Object parameter, List<Integer> out) {
            if (parameter instanceof Integer) {
                out.add((Integer) parameter);
            } else if (parameter instanceof Object[]) {
                for (Object p : (Object[]) parameter) {
                    collectTypes(p, out);
                }
            }
        }
    }
}
