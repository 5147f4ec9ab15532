package com.quarilix.server.deploygen;

import com.quarilix.engines.rules.interf.NdSrlFunctional;
import com.quarilix.objects.base.NdExternalMethod;
import com.quarilix.server.deploy.rules.NdSrlInvocationFunctional;
import com.quarilix.server.deploygen.definitions.NdRuleServiceDefinition;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.objects.bom.NdPromBomSupport;
import com.quarilix.template.repository.objects.rules.NdPromSrlFunctional;
import com.quarilix.template.repository.objects.rules.NdPromSrlGenericType;

public class NdDeploymentEntityExtractor {
    private NdRuleServiceDefinition[] allRuleServiceDefintions;
    private String[] allowableClassWrappingClassNames;
    private Object mappingClassNamesWithArrays;

    public NdDeploymentEntityExtractor(NdPromRulesProject arg0, boolean arg1) {
    }

    public NdDeploymentEntityExtractor() {
    }

    public NdDeploymentEntityExtractor(NdPromRulesProject arg0) {
    }

    public NdRuleServiceDefinition[] getAllRuleServiceDefintions() {
        return allRuleServiceDefintions;
    }

    public NdExternalMethod[] getAllowableClassWrappingClassInitializers(String arg0) {
        return null;
    }

    public String[] getAllowableClassWrappingClassNames() {
        return allowableClassWrappingClassNames;
    }

    public NdExternalMethod[] getAllowableConstructorsOrInitializers(NdPromSrlFunctional arg0, String arg1) {
        return null;
    }

    public NdExternalMethod[] getAllowableResultExtractors(String arg0) {
        return null;
    }

    public String[] getAllowableWrappingClassNames(NdPromSrlFunctional arg0) {
        return null;
    }

    public NdExternalMethod getExternalMethod(String arg0, NdSrlFunctional arg1, String[] arg2) {
        return null;
    }

    public NdExternalMethod getExternalMethod(String arg0, NdSrlFunctional arg1) {
        return null;
    }

    public String getExternalTypeName(NdPromBomSupport arg0, NdPromSrlGenericType arg1) {
        return null;
    }

    public NdPromSrlFunctional[] getFunctionals(boolean arg0) {
        return null;
    }

    public Object getMappingClassNamesWithArrays() {
        return mappingClassNamesWithArrays;
    }

    public NdPromSrlFunctional getPromFunctional(NdSrlInvocationFunctional arg0) {
        return null;
    }

    public boolean isConstructor(NdExternalMethod arg0) {
        return false;
    }

    public void setAllRuleServiceDefintions(NdRuleServiceDefinition[] value) {
        this.allRuleServiceDefintions = value;
    }

    public void setAllowableClassWrappingClassNames(String[] value) {
        this.allowableClassWrappingClassNames = value;
    }

    public void setMappingClassNamesWithArrays(Object value) {
        this.mappingClassNamesWithArrays = value;
    }
}
