/*
 * Loads the popup window implementation by class name and calls its (Window, Rectangle,
 * NdIceWebBrowserPane) constructor reflectively, returning the new object as an NdIcePopupWindow.
 * Lookup, instantiation and invocation failures are each turned into an internal error carrying
 * the exception message, so callers get either a window or an unchecked throwable.
 */
package com.quarilix.devtools.ui.ice;

import com.quarilix.util.NdBaseObject;

import java.awt.Rectangle;
import java.awt.Window;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Creates the popup window implementation reflectively.
 */
class NdIcePopupWindowFactory {
    private static String IMPL_CLASS_NAME =
            "com.quarilix.devtools.ui.ice.NdIcePopupWindowImpl";

    static NdIcePopupWindow create(Window parent,
                                   Rectangle anchorBounds,
                                   NdIceWebBrowserPane browserPane)
    {
        NdIcePopupWindow popupWindow = null;
        Constructor construct = null;
        try {
            // The parameter types must match the implementation's constructor exactly; if lookup
            // fails, throwCreationError throws, so the second block never runs with a null
            // constructor.
            construct = Class.forName(IMPL_CLASS_NAME).
                    getConstructor(new Class[] {
                        Window.class, Rectangle.class, NdIceWebBrowserPane.class
                    });
        } catch (ClassNotFoundException e) {
            throwCreationError(e.getMessage());
        } catch (NoSuchMethodException e) {
            throwCreationError(e.getMessage());
        }
        try {
            popupWindow = (NdIcePopupWindow)
                    construct.newInstance(new Object[] {
                        parent, anchorBounds, browserPane
                    });
        } catch (InvocationTargetException e) {
            throwCreationError(e.getMessage());
        } catch (InstantiationException e) {
            throwCreationError(e.getMessage());
        } catch (IllegalAccessException e) {
            throwCreationError(e.getMessage());
        }
        return popupWindow;
    }

    /**
     * Never returns normally, which is what lets each catch block end the method.
     */
    private static void throwCreationError(String details) {
        throw NdBaseObject.internalError(
                "Error creating ICE popup window " + details);
    }
}
