package com.quarilix.template.repository.query.srl;

import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.query.NdRomQuery;
import com.quarilix.template.repository.query.NdRomQueryContext;
import com.quarilix.template.repository.query.NdRomQueryException;
import com.quarilix.template.repository.query.NdRomQueryResultSet;
import com.quarilix.template.repository.query.NdRomQuerySession;
import com.quarilix.template.repository.query.objects.NdPromQueryContent;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A query that a query instance of a project defines: its template's function, written in the
 * rule language, runs it. Running such a function needs the rule engine, which this build does
 * not hold, so a built query fails with an error that says so.
 */
public class NdPromSrlQueryWrapper implements NdRomQuery {
    private static final Logger LOGGER = Logger.getLogger(NdPromSrlQueryWrapper.class.getName());
    private final NdPromInstance queryInstance;
    private final Map<NdRomQueryContext, NdPromSrlQuerySession> sessions = new WeakHashMap<>();

    public NdPromSrlQueryWrapper(NdPromInstance queryInstance) {
        this.queryInstance = queryInstance;
    }

    public NdPromInstance getQueryInstance() {
        return queryInstance;
    }

    public String getName() {
        return queryInstance.getName();
    }

    public String getShortDescription() {
        String comment = queryInstance.getComment();
        return comment != null && comment.length() > 0 ? comment : getName();
    }

    /** The query content of the instance's template, or null when the template is no query. */
    public NdPromQueryContent getQueryContent() {
        try {
            Object template = queryInstance.getTemplate();
            NdPromEntityContent entity = template instanceof NdPromTemplate ? ((NdPromTemplate) template).getEntityContent() : null;
            return entity instanceof NdPromQueryContent ? (NdPromQueryContent) entity : null;
        } catch (NdTemplateException e) {
            LOGGER.log(Level.WARNING, "Cannot resolve the template of query instance " + queryInstance.getName(), e);
            return null;
        }
    }

    public synchronized NdRomQuerySession getQuerySession(NdRomQueryContext context) {
        return sessions.computeIfAbsent(context, c -> new NdPromSrlQuerySession(this, c));
    }

    public NdRomQuerySession execute(NdRomQueryContext context) {
        NdRomQuerySession session = getQuerySession(context);
        session.run();
        return session;
    }

    public void evaluate(NdRomQueryContext context, NdRomQueryResultSet results) throws NdRomQueryException {
        throw new NdRomQueryException("The query " + getName()
            + " is written in the rule language; running it needs the rule engine, which this build does not include");
    }
}
