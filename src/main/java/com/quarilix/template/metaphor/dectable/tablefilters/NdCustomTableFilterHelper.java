package com.quarilix.template.metaphor.dectable.tablefilters;

import com.quarilix.template.repository.NdPromProject;

public class NdCustomTableFilterHelper {

    private Object customTableFilterInstance;
    private String customTableFilterTemplateLocation;

    public Object getCustomTableFilterInstance() {
        return customTableFilterInstance;
    }

    public String getCustomTableFilterTemplateLocation() {
        return customTableFilterTemplateLocation;
    }

    public void updateCustomTableFilterModel(boolean a0) {
        // TODO src/main/java/com/quarilix/devtools/ui/tablefilters/CustomFilterDialog.java:287
    }

    public void validateExpressions() {
        // TODO src/main/java/com/quarilix/devtools/ui/tablefilters/CustomFilterDialog.java:298
    }

    public NdCustomTableFilterHelper(NdCustomTableFilterDialogModel a0, String a1, NdPromProject a2, String a3, int a4) {
        // TODO-ARGS src/main/java/com/quarilix/devtools/ui/tablefilters/NdDevTableFilterActionListener.java:95
    }
}
