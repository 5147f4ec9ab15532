/*
 * Static helpers for the editor's applet host: evaluating JavaScript in the page window through
 * JSObject found by reflection, taking the source view id from the appletId parameter, and reading
 * two boolean applet parameters. Every method gets the view or applet as an argument, and the
 * class keeps no state.
 */
package com.quarilix.devtools.metaphor;

import com.quarilix.objects.dotnet.NdDotNETLib;

import java.applet.Applet;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Helper functions for the commands of a metaphor instance editor view.
 */
public class NdMetaphorCommandsUtil {

    /**
     * Runs a JavaScript command on the metaphor instance editor.
     */
    public static void runJavaScriptCommand(NdMetaphorInstanceEditorView view, String javaScript) {
        // Uses the same reflection bridge as the commands class but discards the eval result. The
        // caught reflection exceptions are ignored, so a failure goes unnoticed.
        try {
            Method method = null;
            Method evalMethod = null;
            Class jsObjectClass = Class.forName("netscape.javascript.JSObject");
            Method[] methods = jsObjectClass.getMethods();
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().compareTo("getWindow") == 0) {
                    method = methods[i];
                } else if (methods[i].getName().compareTo("eval") == 0) {
                    evalMethod = methods[i];
                }
            }
            Object jsObject;
            Object[] params = new Object[1];
            Object[] evalParams = new Object[1];
            params[0] = view.getParentApplet();
            evalParams[0] = javaScript;
            jsObject = NdDotNETLib.getJavaReflectionSupport().getMethodReflector(method).invoke(jsObjectClass, params);
            params[0] = javaScript;
            NdDotNETLib.getJavaReflectionSupport().getMethodReflector(evalMethod).invoke(jsObject, evalParams);
        } catch (InvocationTargetException e) {
            // Ignore
        } catch (ClassNotFoundException e) {
            // Ignore
        } catch (IllegalArgumentException e) {
            // Ignore
        } catch (IllegalAccessException e) {
            // Ignore
        }
    }

    /**
     * Returns the part of the view's appletId parameter after the last colon.
     */
    public static String getSourceViewId(NdMetaphorInstanceEditorView view) {
        // Example: an appletId of "a:b:c" gives "c", and one with no colon gives an empty string.
        String sourceId = "";
        String appletId = view.getParentApplet().getParameter("appletId");
        int separatorIndex = appletId.lastIndexOf(":");
        if (separatorIndex >= 0) {
            sourceId = appletId.substring(separatorIndex + 1);
        }
        return sourceId;
    }

    /**
     * Returns whether or not the view is in preview mode.
     */
    public static boolean isShowingPreview(Applet parentApplet) {
        String isPreviewFlag = parentApplet.getParameter("isPreviewModeFlag");
        boolean showingPreview = false;
        // A missing or empty parameter means false. Otherwise new Boolean(String) is true only for
        // "true" in any letter case, so "TRUE" counts but "1" does not.
        if (isPreviewFlag != null && isPreviewFlag.length() > 0) {
            showingPreview = new Boolean(isPreviewFlag).booleanValue();
        }
        return showingPreview;
    }

    /**
     * Returns whether or not the view is showing visual differences.
     */
    public static boolean isShowingVisualDiff(Applet parentApplet) {
        String isShowingVisualDiffFlag = parentApplet.getParameter("isShowingVisualDifferences");
        boolean showingVisualDifferences = false;
        // Follows the same rule as isShowingPreview: missing or empty is false, and only "true" in
        // any letter case is true.
        if (isShowingVisualDiffFlag != null && isShowingVisualDiffFlag.length() > 0) {
            showingVisualDifferences = new Boolean(isShowingVisualDiffFlag).booleanValue();
        }
        return showingVisualDifferences;
    }
}
