package com.quarilix.template.repository.query.srl;

import com.quarilix.template.repository.query.NdRomQueryContext;
import com.quarilix.template.repository.query.NdRomQueryException;
import com.quarilix.template.repository.query.NdRomQuerySession;
import com.quarilix.template.repository.query.objects.NdPromQueryContent;

import java.util.ArrayList;
import java.util.List;

/**
 * The session of a query defined by a query instance. Building the query checks that the
 * instance's template is a query template with a function that runs it; what fails is kept as
 * the build exceptions.
 */
public class NdPromSrlQuerySession extends NdRomQuerySession {
    private final List<Exception> buildExceptions = new ArrayList<>();

    public NdPromSrlQuerySession(NdPromSrlQueryWrapper query, NdRomQueryContext context) {
        super(query, context);
    }

    public Exception[] getBuildExceptions() {
        return buildExceptions.toArray(new Exception[0]);
    }

    @Override
    protected NdRomQueryException build() {
        buildExceptions.clear();
        NdPromSrlQueryWrapper query = (NdPromSrlQueryWrapper) getQuery();
        NdPromQueryContent content = query.getQueryContent();
        NdRomQueryException failure = null;
        if (content == null) {
            failure = new NdRomQueryException("The template of " + query.getName() + " is not a query template");
        } else if (content.getExecuteFunctionContent() == null
                   || content.getExecuteFunctionContent().getSrlBodyContent() == null
                   || content.getExecuteFunctionContent().getSrlBodyContent().isEmpty()) {
            failure = new NdRomQueryException("The query " + query.getName() + " has no function that runs it");
        }
        if (failure != null) {
            buildExceptions.add(failure);
        }
        return failure;
    }
}
