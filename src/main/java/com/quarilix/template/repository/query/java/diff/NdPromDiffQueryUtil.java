package com.quarilix.template.repository.query.java.diff;

import java.util.Hashtable;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.repository.NdPromItemContent;
import java.util.Vector;
public class NdPromDiffQueryUtil {
    public static String getLocalizedStringForVersionId(String value) {
        // TODO
        return null;
    }

    public static String getActualVersionId(NdPromItem a0, String a1) {
        // TODO
        return null;
    }

    public static Object getTargetElementFromDifference(NdPromDiffQueryDifference a0, String a1) {
        // TODO
        return null;
    }

    public static Object getTargetElementFromDifference(NdPromDiffQueryDifference a0, String a1, boolean a2) {
        // TODO
        return null;
    }

    public static NdPromInstance findPromInstanceForInstantiationElement(NdInstantiationElement value) {
        // TODO
        return null;
    }

    public static NdPromDiffQueryDifference[] getChildDifferences(NdPromDiffQueryDifference value) {
        // TODO
        return null;
    }

    public static boolean canShowVisualDifference(Object value) {
        // TODO
        return false;
    }

    public static Object compareVersions(NdPromItemContent a0, String a1, String a2, String a3) {
        // TODO
        return null;
    }

    public static Hashtable findChildDiffsWhichCanShowVisualDiff(NdPromDiffQueryDifference a0, boolean a1) {
        // TODO
        return null;
    }

    public static Object getVisibleInstantiationElements(NdPromDiffQueryDifference a0, String a1, NdInstantiationElement a2, Vector a3) {
        // TODO
        return null;
    }
}
