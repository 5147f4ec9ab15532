package com.quarilix.template.repository.query.objects;

import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlConstructContentFactory;
import com.quarilix.template.repository.objects.rules.NdPromSrlFunctionContent;

/**
 * The content of a query template: the category of queries it belongs to ("default",
 * "Verification", "Comparison"...) and the function, written in the rule language, that runs it.
 */
public class NdPromQueryContent extends NdPromEntityContent {
    private String category = "default";
    private NdPromSrlFunctionContent executeFunctionContent;

    /** A new query (type 54) of the default category, its execute function empty. */
    public NdPromQueryContent() {
        super(54, 0);
        setExecuteFunctionContent(NdPromSrlConstructContentFactory.newSrlFunctionContent(null));
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /** Whether the query belongs to the category (compared without regard to case). */
    public boolean isInCategory(String otherCategory) {
        return otherCategory == null || category.equalsIgnoreCase(otherCategory);
    }

    public NdPromSrlFunctionContent getExecuteFunctionContent() {
        return executeFunctionContent;
    }

    public void setExecuteFunctionContent(NdPromSrlFunctionContent executeFunctionContent) {
        this.executeFunctionContent = executeFunctionContent;
        adopt(executeFunctionContent);
    }
}
