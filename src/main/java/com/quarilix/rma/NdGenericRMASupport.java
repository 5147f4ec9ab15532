package com.quarilix.rma;

import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromInstance;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Helpers the web-application generator and the hosted instance editor share. */
public class NdGenericRMASupport {

    private static final String BUNDLE = "com.quarilix.rma.NdRMAStrings";

    /** Whether a setting holds something other than blanks. */
    public static boolean isValueSignificant(String value) {
        return value != null && value.trim().length() > 0;
    }

    /** Whether a setting says yes: "true", "yes", "on" or "1", in any case. */
    public static boolean isValueTrue(String value) {
        if (value == null)
            return false;
        String v = value.trim();
        return v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("on") || v.equals("1");
    }

    /** The text of a key in the RMA strings; the key itself where there is none. */
    public static String localizedText(String key) {
        try {
            return ResourceBundle.getBundle(BUNDLE).getString(key);
        }
        catch (MissingResourceException ex) {
            return key;
        }
    }

    /** The text of a key with the given text put in its {0}. */
    public static String localizedTextFormatted(String key, String text) {
        return MessageFormat.format(localizedText(key), text);
    }

    /**
     * The element of an instance that a path names ("" or null for the instance itself). The type
     * of the root instance is not checked here.
     */
    public static NdInstantiationElement getInstanceToEdit(NdPromInstance rootInstance, String path, String rootInstanceType,
            NdPromProject project) throws NdRomException {
        if (rootInstance == null || path == null || path.length() == 0)
            return rootInstance;
        NdInstantiationElement found = rootInstance.lookup(path);
        if (found == null)
            throw new NdRomException("No element " + path + " in " + rootInstance.getName());
        return found;
    }
}
