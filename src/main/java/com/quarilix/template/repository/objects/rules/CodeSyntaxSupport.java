package com.quarilix.template.repository.objects.rules;

import com.quarilix.util.NdItemSortOption;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.objects.NdPromEntity;

/**
 * What code completion needs to know about the text being edited: the project whose model it
 * completes against, the entity and field being edited, and what to offer.
 */
public class CodeSyntaxSupport {
    private NdPromRulesProject project;
    private NdPromEntity entity;
    private String fieldName;
    private boolean showFunctionalsInConditions;
    private boolean showObjectStaticMembers;
    private NdItemSortOption sortOption;

    public NdPromRulesProject getProject() {
        return project;
    }

    public void setProject(NdPromRulesProject project) {
        this.project = project;
    }

    public NdPromEntity getEntity() {
        return entity;
    }

    public void setEntity(NdPromEntity entity) {
        this.entity = entity;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public boolean isShowFunctionalsInConditions() {
        return showFunctionalsInConditions;
    }

    public void setShowFunctionalsInConditions(boolean show) {
        this.showFunctionalsInConditions = show;
    }

    public boolean isShowObjectStaticMembers() {
        return showObjectStaticMembers;
    }

    public void setShowObjectStaticMembers(boolean show) {
        this.showObjectStaticMembers = show;
    }

    public NdItemSortOption getSortOption() {
        return sortOption;
    }

    /** How the offered completions are sorted. */
    public void setSortOption(NdItemSortOption sortOption) {
        this.sortOption = sortOption;
    }
}
