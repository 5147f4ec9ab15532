package com.quarilix.rma;

import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.objects.NdPromInstance;

public class NdGenericRMASupport {
    public static Object getInstanceToEdit(NdPromInstance arg0, String arg1, String arg2, NdPromProject arg3) {
        return null;
    }

    public static boolean isValueSignificant(String arg0) {
        return false;
    }

    public static boolean isValueTrue(String arg0) {
        return false;
    }

    public static String localizedText(String arg0) {
        return null;
    }

    public static String localizedTextFormatted(String arg0, String arg1) {
        return null;
    }
}
