package com.quarilix.ui.util;

import com.quarilix.objects.dotnet.NdDotNETLib;

import java.awt.AWTEvent;
import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Handles focus-lost events of that SDK class through reflection; when the class cannot be loaded
 * every call returns false.
 */
public class MsFocusSupport {
    // static initializer

    static {
        // With .NET support enabled the lookup is skipped and all three fields stay null.
        if (!NdDotNETLib.isDotNETSupportEnabled()) {
            try {
                focusEventClass = Class.forName("com.ms.awt.FocusEvent");
                getOtherComponentMethod = MsFocusSupport.focusEventClass.getMethod("getOtherComponent", null);
                getIdMethod = MsFocusSupport.focusEventClass.getMethod("getID", null);
            } catch (Exception e) {
                focusEventClass = null;
                getOtherComponentMethod = null;
                getIdMethod = null;
            }
        } else {
            focusEventClass = null;
            getOtherComponentMethod = null;
            getIdMethod = null;
        }
    }

    /**
     * Turns the checked reflection failures into a RuntimeException carrying msg and the cause's
     * text.
     */
    private static Object invokeReflective(Method method, Object obj, Object[] args, String msg)
        throws RuntimeException {
        try {
            // use reflection support to catch errors on .NET
            return NdDotNETLib.getJavaReflectionSupport().getMethodReflector(method).invoke(obj,
                                                                                            args);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(msg + "\n" + e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(msg + "\n" + e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(msg + "\n" + e);
        }
    }

    /**
     * Only acts on a focus-lost event for a component that cannot take focus itself; returns true
     * when it handled the event.
     */
    public static boolean handleFocusEvent(Component component, AWTEvent event) {
        boolean isProcessed = false;
        // reflection is used here because the MS SDK classes are not available
        // under .NET or on other standard VMs

        if ((focusEventClass != null) &&
            focusEventClass.isInstance(event) &&
            (((Integer) invokeReflective(getIdMethod, event, null, errorMessage)).intValue() ==
            1004 /* FocusEvent.FOCUS_LOST */) &&
            !component.isFocusTraversable()) {

            Component otherComponent = (Component) invokeReflective(getOtherComponentMethod, event, null, errorMessage);

            // Passing focus back to the component that handed it over last would bounce focus
            // between the two.
            if (otherComponent == lastFocusedComponent) {
                // don't pass the focus back to the component that handed it over last
                return false;
            } else {
                // Focus only moves to an enabled component in the same window, yet the event
                // counts as processed either way.
                if ((otherComponent != null) &&
                        (otherComponent.isEnabled() &&
                        (NdUtil.getWindow(component) == NdUtil.getWindow(otherComponent)))) {
                    // the other component is enabled and in the same window,
                    // remember and set focus if so
                    lastFocusedComponent = component;

                    otherComponent.requestFocus();
                }

                isProcessed = true;
            }
        }

        return isProcessed;
    }

    private static final String errorMessage = NdStrings.getString("ErrorProcessingMSSDKFocusEvent");

    // the last component that handed the focus over to another component
    private static Component lastFocusedComponent = null;

    // reflected MS SDK focus event class and methods, null when not available
    private static Class focusEventClass;
    private static Method getOtherComponentMethod;
    private static Method getIdMethod;
}
