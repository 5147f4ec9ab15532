// Stand-in for the rule engine's ExternalClassMapper (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class ExternalClassMapper implements com.quarilix.objects.base.NdExternalClassImplementationMapper {
    public ExternalClassMapper() {
    }

    public ExternalClassMapper(Object mapper) {
    }

    public com.quarilix.objects.base.NdExternalClass findExternalClassForImplementation(com.quarilix.objects.base.NdExternalTypeDescriptor implementation) {
        return null;
    }
}
