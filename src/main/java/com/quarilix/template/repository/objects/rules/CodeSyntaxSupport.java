package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.repository.objects.NdPromEntity;
public class CodeSyntaxSupport {
    private NdPromEntity entity;
    private String fieldName;
    private boolean showFunctionalsInConditions;
    private boolean showObjectStaticMembers;

    public void setEntity(NdPromEntity value) {
        this.entity = value;
    }

    public void setFieldName(String value) {
        this.fieldName = value;
    }

    public void setShowFunctionalsInConditions(boolean value) {
        this.showFunctionalsInConditions = value;
    }

    public void setShowObjectStaticMembers(boolean value) {
        this.showObjectStaticMembers = value;
    }
}
