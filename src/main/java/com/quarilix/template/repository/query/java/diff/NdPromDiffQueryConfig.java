package com.quarilix.template.repository.query.java.diff;

import com.quarilix.template.repository.objects.NdPromInstance;
public class NdPromDiffQueryConfig {
    private String comparisonTargetType;
    private String queryName;

    public void initializePromDiffQueryConfig(NdPromInstance a0, boolean a1) {
        // TODO
    }

    public String getComparisonTargetType() {
        return comparisonTargetType;
    }

    public String getQueryName() {
        return queryName;
    }

    public void setQueryName(String value) {
        this.queryName = value;
    }

    public void setComparisonTargetType(String value) {
        this.comparisonTargetType = value;
    }
}
