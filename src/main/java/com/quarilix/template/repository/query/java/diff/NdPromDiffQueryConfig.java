package com.quarilix.template.repository.query.java.diff;

import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.repository.objects.NdPromInstance;

/** The settings of a comparison query: its name and the kind of targets it compares. */
public class NdPromDiffQueryConfig {
    /** The values of a comparison query instance that this configuration reads. */
    public static final String QUERY_NAME = "queryName";
    public static final String COMPARISON_TARGET_TYPE = "comparisonTargetType";

    private String queryName;
    private String comparisonTargetType;

    /**
     * Reads the settings from a comparison query instance: its name, and the target type it
     * holds. Unless the settings are to be overwritten, settings already made are kept.
     */
    public void initializePromDiffQueryConfig(NdPromInstance instance, boolean overwrite) {
        if (instance == null) {
            return;
        }
        String name = value(instance, QUERY_NAME);
        if (name == null) {
            name = instance.getName();
        }
        if (overwrite || queryName == null) {
            queryName = name;
        }
        String type = value(instance, COMPARISON_TARGET_TYPE);
        if (type != null && (overwrite || comparisonTargetType == null)) {
            comparisonTargetType = type;
        }
    }

    static String value(NdInstantiationElement element, String path) {
        NdInstantiationElement valued;
        try {
            valued = element.lookup(path);
        } catch (RuntimeException e) {
            return null;
        }
        if (valued instanceof NdValuedInstance) {
            String v = ((NdValuedInstance) valued).getValue();
            return v != null && v.length() > 0 ? v : null;
        }
        return null;
    }

    public String getQueryName() {
        return queryName;
    }

    public void setQueryName(String queryName) {
        this.queryName = queryName;
    }

    public String getComparisonTargetType() {
        return comparisonTargetType;
    }

    public void setComparisonTargetType(String comparisonTargetType) {
        this.comparisonTargetType = comparisonTargetType;
    }
}
