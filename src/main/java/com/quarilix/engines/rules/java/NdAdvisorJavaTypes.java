package com.quarilix.engines.rules.java;

import com.quarilix.engines.rules.NdAdvisorExternalJavaCollectionTypeDescriptor;
import com.quarilix.engines.rules.NdAdvisorExternalJavaTypeDescriptor;
import com.quarilix.engines.rules.NdAdvisorExternalPrimitiveType;
import com.quarilix.objects.base.NdClassImportException;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalClassMapper;
import com.quarilix.objects.base.NdExternalTypeDescriptor;

/**
 * How Java types appear in the rule language.
 */
public final class NdAdvisorJavaTypes {

    private NdAdvisorJavaTypes() {
    }

    public static NdExternalTypeDescriptor getAdvisorImplementationType(Class<?> javaClass) {
        return NdAdvisorExternalJavaTypeDescriptor.createInstance(javaClass);
    }

    /**
     * The name a type has in rules: a basic type by its own name, a class the mapper imports by
     * the name it was imported under, a collection as its element type followed by "[]", anything
     * else by its implementation name.
     */
    public static String getAdvisorTypeName(NdExternalClassMapper mapper, NdExternalTypeDescriptor type) {
        if (type == null)
            return null;
        if (type instanceof NdAdvisorExternalPrimitiveType)
            return type.getTypeName();
        if (type instanceof NdAdvisorExternalJavaCollectionTypeDescriptor)
            return getAdvisorTypeName(mapper, ((NdAdvisorExternalJavaCollectionTypeDescriptor) type).getElementType()) + "[]";
        if (mapper != null) {
            try {
                NdExternalClass imported = mapper.findExternalClassForImplementation(type);
                if (imported != null)
                    return imported.getName();
            } catch (NdClassImportException e) {
                // not imported: the implementation name is used
            }
        }
        return type.getName();
    }
}
