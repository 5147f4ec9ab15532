package com.quarilix.template.repository.objects.rules;

public class NdPromSrlGenericTypeContentUtil {
    public static Object convertFromString(String value) {
        // TODO
        return null;
    }

    public static Object convertToString(NdPromSrlGenericType value) {
        // TODO
        return null;
    }

    public static Object convertToString(NdPromSrlArray value) {
        // TODO
        return null;
    }

    public static Object convertToString(NdPromSrlAssociation value) {
        // TODO
        return null;
    }
}
