/*
 * Entry-point settings for a deployed rule service, kept in plain fields: the invocation
 * functional, two argument-object factories, the mapping class names and a result extractor. The
 * invocation field is declared as the base NdSrlFunctional type so that either setter can store
 * into it, and its getter upgrades a plain functional on demand.
 */
package com.quarilix.server.deploy.rules;

import com.quarilix.engines.rules.interf.NdSrlFunctional;
import com.quarilix.server.config.NdServiceEntryPointConfig;

/**
 * An entry point of a deployed rule service: the functional it invokes, how its arguments are
 * wrapped and mapped, and how its result is extracted.
 */
public class NdDeployRulesServiceEntryPointConfig extends NdServiceEntryPointConfig {

    private NdSrlFunctional srlInvocationFunctional;
    private NdSrlArgumentsObjectFactory srlArgumentsObjectFactory;
    private NdSrlArgumentsObjectFactory srlMappingArgumentsObjectFactory;
    private String[] srlMappingClass;
    private NdSrlFunctional srlResultExtractorFunctional;

    public NdDeployRulesServiceEntryPointConfig() {
    }

    /**
     * Only sets the entry point id through the inherited setter; every other field starts null.
     */
    public NdDeployRulesServiceEntryPointConfig(String entryPointId) {
        setEntryPointId(entryPointId);
    }

    /** The invoked functional; one set as a plain functional is taken over as an invocation functional. */
    public NdSrlInvocationFunctional getSrlInvocationFunctional() {
        // Null and already-typed values come back as stored. Anything else is copied into a fresh
        // NdSrlInvocationFunctional on every call, taking the name, return type and argument type,
        // with numAdvisorArguments left at 0; edits to that copy are not kept.
        if (srlInvocationFunctional == null || srlInvocationFunctional instanceof NdSrlInvocationFunctional)
            return (NdSrlInvocationFunctional) srlInvocationFunctional;
        NdSrlInvocationFunctional f = new NdSrlInvocationFunctional();
        f.setSrlName(srlInvocationFunctional.getSrlName());
        f.setSrlReturnType(srlInvocationFunctional.getSrlReturnType());
        f.setSrlArgumentType(srlInvocationFunctional.getSrlArgumentType());
        return f;
    }

    public void setSrlInvocationFunctional(NdSrlFunctional functional) {
        this.srlInvocationFunctional = functional;
    }

    /**
     * Both overloads store into the same field. The compiler picks this one for an argument
     * declared as NdSrlInvocationFunctional, and a value stored this way needs no conversion on
     * read.
     */
    public void setSrlInvocationFunctional(NdSrlInvocationFunctional functional) {
        this.srlInvocationFunctional = functional;
    }

    public NdSrlArgumentsObjectFactory getSrlArgumentsObjectFactory() {
        return srlArgumentsObjectFactory;
    }

    public void setSrlArgumentsObjectFactory(NdSrlArgumentsObjectFactory factory) {
        this.srlArgumentsObjectFactory = factory;
    }

    public NdSrlArgumentsObjectFactory getSrlMappingArgumentsObjectFactory() {
        return srlMappingArgumentsObjectFactory;
    }

    public void setSrlMappingArgumentsObjectFactory(NdSrlArgumentsObjectFactory factory) {
        this.srlMappingArgumentsObjectFactory = factory;
    }

    public String[] getSrlMappingClass() {
        return srlMappingClass;
    }

    public void setSrlMappingClass(String[] classes) {
        this.srlMappingClass = classes;
    }

    public NdSrlFunctional getSrlResultExtractorFunctional() {
        return srlResultExtractorFunctional;
    }

    public void setSrlResultExtractorFunctional(NdSrlFunctional functional) {
        this.srlResultExtractorFunctional = functional;
    }
}
