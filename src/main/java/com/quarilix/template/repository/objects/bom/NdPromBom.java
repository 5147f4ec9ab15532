package com.quarilix.template.repository.objects.bom;

import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalTypeDescriptor;

/**
 * A business object model: the classes and enumerations that rules can use, and the kinds that
 * the builder shows apart (expert, system, support, built-in, hidden and collection classes).
 */
public interface NdPromBom {
    NdPromClass[] getClasses();

    NdPromEnumeration[] getEnumerations();

    /** The class of that name, or null when the model has none. */
    /** @throws NdClassImportException when the class can't be imported into the model */
    NdExternalClass findExternalClass(String name) throws com.quarilix.objects.base.NdClassImportException;

    /** The class of the model that the type implements, or null when none does. */
    default NdExternalClass findExternalClassForImplementation(NdExternalTypeDescriptor implementation) {
        if (implementation == null)
            return null;
        for (NdPromClass c : getClasses()) {
            if (implementation.equals(c.getImplementationClass()))
                return c;
        }
        return null;
    }

    boolean isExpertClass(NdPromClass promClass);

    boolean isSystemClass(NdPromClass promClass);

    boolean isSupportClass(NdPromClass promClass);

    boolean isBuiltinClass(NdPromClass promClass);

    boolean isHiddenClass(NdPromClass promClass);

    boolean isCollectionClass(NdPromClass promClass);

    boolean isEnumerableCollectionClass(NdPromClass promClass);

    boolean isExpertClass(NdPromEnumeration enumeration);

    boolean isHiddenClass(NdPromEnumeration enumeration);

    boolean isSystemClass(NdPromEnumeration enumeration);

    boolean isSupportClass(NdPromEnumeration enumeration);
}
