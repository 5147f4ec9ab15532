package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.engines.rules.NdBasicTypes;

/**
 * Filters property resources shown by the advisor; every other kind of resource passes unchanged.
 */
public class NdDevPropertyFilter extends NdDevMemberFilter {
    /**
     * Hide inherited property.
     */
    public static final int hideInheritedFlag = 2;

    /**
     * Exclude static properties.
     */
    public static final int hideStaticFlag = 4;

    /**
     * Exclude read-only properties.
     */
    public static final int hideReadOnlyFlag = 8;

    /**
     * Property has basic type.
     */
    public static final int matchNameFlag = 0x0010;

    /**
     * Property must not have one of the filter names.
     */
    public static final int excludeNamedFlag = 0x0020;

    /**
     * Property name must not be excluded by the context.
     */
    public static final int excludeTypeFlag = 0x0040;

    /**
     * Hide properties whose name occurs more than once in the context; ignored when
     * excludeNamedFlag is set.
     */
    public static final int excludeDuplicatesFlag = 0x0080;

    /**
     * Exclude indexed properties.
     */
    public static final int hideIndexedFlag = 0x0100;

    /**
     * Hide indexed properties that have indices of a non-basic type.
     */
    public static final int hideIndexParamsFlag = 0x0200;

    /**
     * Allow basic types only if they are string, number, boolean or object types.
     */
    public static final int allowBasicTypesFlag = 0x0400;

    /**
     * Allow only boolean or object types; ignored when allowBasicTypesFlag is set.
     */
    public static final int allowObjectTypesFlag = 0x0800;

    public NdDevPropertyFilter(NdAdvisorBuilderContext builderContext) {
        // Starts with no flags set.
        this(builderContext, 0);
    }

    public NdDevPropertyFilter(NdAdvisorBuilderContext builderContext, int flags) {
        super(builderContext, flags);
    }

    @Override
    public boolean isResourceAllowed(NdDevResource res) {
        if (!(res instanceof NdDevPropertyResource)) {
            return true;
        }

        NdDevPropertyResource propRes = (NdDevPropertyResource) res;
        // if inherited is not allowed, hide inherited properties
        if (propRes.isInherited() && hasFlag(hideInheritedFlag)) {
            return false;
        }
        // hide static
        if (propRes.isStatic() && hasFlag(hideStaticFlag)) {
            return false;
        }
        // hide read-only                
        if (propRes.isReadOnlyFlag() && hasFlag(hideReadOnlyFlag)) {
            return false;
        }
        // hide hidden property
        if (propRes.isHidden()) {
            return false;
        }
        // compute the property's name
        String resName = propRes.getContent().toString();
        // excludeNamedFlag takes precedence: when it is set, the type and duplicate exclusions are
        // not checked.
        if (hasFlag(excludeNamedFlag)) {
            // if property's name is in the names list, hide it
            if (getContextHelper().matchesName(resName)) {
                return false;
            }
        } else {
            // hide excluded property
            if (hasFlag(excludeTypeFlag) && getContextHelper().isNamedExcluded(resName)) {
                return false;
            }
            // hide duplicated property
            if (hasFlag(excludeDuplicatesFlag) && getContextHelper().countDuplicates(resName) > 1) {
                return false;
            }
        }
        if (hasFlag(matchNameFlag)) {
            String resType = getContextHelper().resolveType(resName);
            if (!getContextHelper().isBasicType(resType)) {
                return false;
            }
        }
        if (propRes.isIndexed()) {
            if (hasFlag(hideIndexedFlag)) {
                return false;
            } else if (hasFlag(hideIndexParamsFlag)) {
                // A null list of index type names skips this check, so the property passes.
                String[] typeNames = propRes.getIndexTypeNames();
                if (typeNames != null) {
                    for (int i = 0; i < typeNames.length; ++i) {
                        if (!getContextHelper().isBasicType(typeNames[i])) {
                            return false;
                        }
                    }
                }
            }
        }
        // The resolved type is used when it is non-blank; otherwise the property name itself is
        // tested.
        if (hasFlag(allowBasicTypesFlag)) {
            String actualName = resName;
            String tn = getContextHelper().resolveType(resName);
            if ((tn != null) && (tn.trim().length() > 0)) {
                actualName = tn;
            }
            if (actualName == null) {
                return false;
            } else if (getContextHelper().isBasicType(actualName)) {
                return actualName.equals(NdBasicTypes.stringTypeName) ||
                        actualName.equals(NdBasicTypes.numberTypeName) ||
                        actualName.equals(NdBasicTypes.booleanTypeName) ||
                        getContextHelper().isObjectType(actualName);
            }
        } else if (hasFlag(allowObjectTypesFlag)) {
            String actualName = resName;
            String tn = getContextHelper().resolveType(resName);
            if ((tn != null) && (tn.trim().length() > 0)) {
                actualName = tn;
            }
            if (actualName == null) {
                return false;
            } else {
                // Unlike the basic-type branch, every type except boolean or an object type is
                // rejected here.
                return actualName.equals(NdBasicTypes.booleanTypeName) || getContextHelper().isObjectType(actualName);
            }
        }
        return true;
    }
}
