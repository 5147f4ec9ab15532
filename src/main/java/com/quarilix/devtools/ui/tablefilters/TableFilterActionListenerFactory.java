/*
 * Builds a table filter listener by reflection. The studio flag picks one of two listener class
 * names, the class is loaded by name, and its first public constructor is called with the six
 * caller arguments. Reflection and cast failures reach the caller as exceptions.
 */
package com.quarilix.devtools.ui.tablefilters;

import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.ui.FilteringTableModel;

import java.awt.Component;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.swing.table.TableModel;

/**
 * A factory class that's used to instantiate an appropriate TableFilterActionListener instance
 */
public class TableFilterActionListenerFactory {


    public static AbstractTableFilterListener createActionListener(boolean studio,
            Component container, NdEditorContext context,
            FilteringTableModel host, int col, TableModel model,  Object filterText)
            throws IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException, SecurityException, ClassNotFoundException {
        // This listener is used when studio is false, and the other one when it is true.
        String className="com.quarilix.devtools.ui.tablefilters.NdDevTableFilterActionListener";
        if (studio) {
            className="com.quarilix.devtools.ui.tablefilters.NdInnovatorTableFilterActionListener";
        }
        Object returnObject = null;
        // Throws ClassNotFoundException if the chosen class cannot be loaded.
        Constructor[] constructors = Class.forName(className).getConstructors();
        // The argument order must match the constructor's parameters: container, context, host,
        // column, model, filter text. The column is boxed because reflective calls take only
        // objects.
        Object[] initArgs = new Object[] {container, context, host, new Integer(col), model, filterText};
        Object obj = null;
        AbstractTableFilterListener tableFilterActionListener = null;
        // Only the first entry of getConstructors is called, so the class must offer a public
        // constructor taking these six arguments. A result that is not an
        // AbstractTableFilterListener raises ClassCastException.
        tableFilterActionListener = (AbstractTableFilterListener) constructors[0].newInstance(initArgs);
        return tableFilterActionListener;
    }

}
