/*
 * Panel that shows a label, a type-name editor and, when .NET support is enabled, a browse button
 * whose handler opens an assembly type selection dialog created by reflection. The constructor
 * builds the editor through the overridable createEditorComponent, and every accessor branches on
 * whether that component is an NdTextField, otherwise treating it as an EditorTextField. A browse
 * click reads the current name and assembly and prefills the dialog through showSelectionDialog.
 * On confirmation it writes the chosen name, selected assembly and assembly list back into the
 * panel, then notifies the listeners registered through addSelectionListener.
 */
package com.quarilix.devtools.ui;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.AssemblySelector;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.rules.NdDevActiveButton;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.text.EditorTextField;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.dotnet.NdAssemblyInfo;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.objects.java2.NdDefaultClassLoadingContext;
import com.quarilix.ui.fields.NdTextField;
import com.quarilix.ui.fields.NdUnconfirmedValueException;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 *
 * This panel includes a label for the type selector, the type editor
 * component itself, and the browse button to invoke
 * the detached selection dialog.
 */
public class AssemblyTypeEditorPanel extends NdDevJPanel {

    /**
     * Either an NdTextField or an EditorTextField; the methods below cast to EditorTextField
     * whenever it is not an NdTextField, so an overriding createEditorComponent must return one of
     * the two.
     */
    private Component editorComponent;
    private JLabel label;
    /**
     * Passed to the dialog as its object type signature when browsing.
     */
    private String defaultType;
    /**
     * Assembly of the current type; stays null until set directly or chosen in the dialog, and
     * while it is null a browse click tries to derive it from the loaded class.
     */
    private NdAssemblyInfo assemblyInfo;
    private NdAssemblyInfo[] assemblyInfos;
    /**
     * Built by setClassFilter and handed to the dialog as its starting assembly list; null when no
     * filter is set.
     */
    private Vector classFilter;
    /**
     * AWTEventMulticaster chain of selection listeners, null while none are registered.
     */
    private ActionListener selectionListener;


    public AssemblyTypeEditorPanel(NdAdvisorBuilderContext cx, String label, String browseLabel, String defaultType) {
        super( cx );
        this.defaultType = defaultType;
        setLayout(new BorderLayout(5, 0));
        this.label = new JLabel(label);
        this.label.setFont(NdDevFont.getFonts().getDefaultFont());
        // Runs during construction, before any subclass field initializers, so an override must
        // not depend on its own subclass fields.
        editorComponent = createEditorComponent();
        NdDevActiveButton button = null;
        // The browse button is created only when .NET support is enabled, and the same check below
        // decides whether it is added to the panel.
        if ( NdDotNETLib.isDotNETSupportEnabled() ) {
            button = new NdDevActiveButton(cx);
            button.setText(browseLabel);
            NdUtil.applyAmpersandMnemonic(button);
            button.setDefaultCapable(false);
            button.addActionListener( new BrowseAction() );
            button.setActive(true);
        }
        add(this.label, BorderLayout.WEST);
        add(editorComponent, BorderLayout.CENTER);
        if (NdDotNETLib.isDotNETSupportEnabled()) {
            // With the browse button present the editor is made read-only, so the user changes the
            // type through the dialog.
            if ( editorComponent instanceof NdTextField )
                ((NdTextField)editorComponent).setEditable(false);
            else
                ((EditorTextField)editorComponent).setEditable(false);
            add(button, BorderLayout.EAST);
        }
    }


    protected JLabel getLabel(){
        return label;
    }


    protected Component createEditorComponent() {
        NdClassNameTextField editor = new NdClassNameTextField();
        editor.setMinimumWidth(300);
        editor.setConfirmerControl(null);
        return editor;
    }



    protected Component getEditorComponent() {
        return editorComponent;
    }



    /**
     * Gets the name of the currently selected class.
     *
     * @return java.lang.String Name of the selected class.
     */

    public String getTypeName() {
        String typeName;
        if ( editorComponent instanceof NdTextField ) {
            try {
                // An unconfirmed value surfaces as the unchecked NdWrappedRuntimeException, so
                // callers need no checked handler.
                typeName = ((NdTextField)editorComponent).getStringValue();
            }
            catch (NdUnconfirmedValueException uex) {
                throw new NdWrappedRuntimeException(uex);
            }
        }
        else {
            typeName = ((EditorTextField)editorComponent).getText();
        }
        return typeName;
    }



    /**
     * Sets the name of the currently selected class.
     *
     * @param name java.lang.String Name of the class to set.
     */

    public void setTypeName(String name) {
        if ( editorComponent instanceof NdTextField )
            ((NdTextField)editorComponent).setTextValue(name);
        else {
            // Replaces the whole content of the editor with a new NdTextContent holding the name.
            NdTextContent textContent = new NdTextContent(name);
            ((EditorTextField)editorComponent).setContent(textContent);
        }
    }



    /**
     * Gets selected assembly info if the this panel provides dot.net
     * class name selection support.
     * @return assembly info.
     */
    public NdAssemblyInfo getAssemblyInfo() {
        return assemblyInfo;
    }



    public void setAssemblyInfo(NdAssemblyInfo assemblyInfo) {
        this.assemblyInfo = assemblyInfo;
    }



    /**
     * Returns the same value as getAssemblyInfo.
     */
    public NdAssemblyInfo getAssemblyInfo2() {
        return getAssemblyInfo();
    }

    public NdAssemblyInfo[] getAssemblyInfos() {
        return this.assemblyInfos;
    }



    public void setAssemblyInfos(NdAssemblyInfo[] assemblyInfos) {
        this.assemblyInfos = assemblyInfos;
    }



    /**
     * Specifies the array of classes to be used as a starting assembly list
     * for the dialog.
     */
    public void setClassFilter( Class[] classFilter ) {
        if ( classFilter!= null ) {
            // The array elements are copied into a new Vector, so later changes to the array do
            // not reach the filter; a null array clears it.
            this.classFilter = new Vector(classFilter.length);
            for ( int i=0; i<classFilter.length; i++ ) {
                this.classFilter.addElement(classFilter[i]);
            }
        } else {
            this.classFilter = null;
        }
    }



    public synchronized void addSelectionListener(ActionListener listener) {
        // AWTEventMulticaster.add returns the listener itself when the chain is empty, and remove
        // returns null once the last one is gone; both methods synchronize on the panel.
        selectionListener = AWTEventMulticaster.add(selectionListener, listener);
    }



    public synchronized void removeSelectionListener(ActionListener listener) {
        selectionListener = AWTEventMulticaster.remove(selectionListener, listener);
    }





    /**
     * Responses to the browse button.
     */
    private class BrowseAction implements ActionListener
    {

        BrowseAction() {}



        /**
         * Generates a selection listener event, when the an argument exists
         * that was picked from the detached dialog displays.
         *
         * @param e The action event generated by the browse button.
         */

        @Override
        public void actionPerformed(ActionEvent e) {
            // Null when reflective creation failed; the error has already been reported, and the
            // click then does nothing.
            AssemblySelector dialog =
                AssemblyTypeEditorPanel.newSelectionDialog(getContext(), AssemblyTypeEditorPanel.this, 1);
            if ( dialog != null ) {
                String typeName = getTypeName();
                NdAssemblyInfo assemblyInfo = getAssemblyInfo();
                // When a name is present but no assembly is known, the class is loaded through the
                // context's class loading and its assembly info looked up; any Throwable is
                // ignored and leaves assemblyInfo null, so the dialog opens with the bare name.
                if ( NdDotNETLib.isDotNETSupportEnabled() &&
                        typeName != null && typeName.length() > 0 &&
                        assemblyInfo == null ) {
                    try {
                        Class dotClass = NdDefaultClassLoadingContext.classForName(
                                getContext().getClassLoading(), typeName );
                        assemblyInfo = NdDotNETLib.getAssemblySupport().getAssembly(dotClass).getAssemblyInfo();
                    }
                    catch ( Throwable ethrowable ) {
                    }
                }

                int retVal = AssemblyTypeEditorPanel.showSelectionDialog(getContext(), dialog, defaultType, classFilter,
                        typeName, assemblyInfo);
                // A result of 0 is the only one on which the selection is applied; any other
                // result just refreshes the dialog's assemblies.
                if ( retVal == 0 ) {
                    String className = dialog.getAssemblyName();
                    // A null or empty chosen name leaves the panel unchanged and notifies no
                    // listener.
                    if ( className != null && className.length() > 0  ) {
                        // The caret is moved to the start before the text is replaced.
                        if ( editorComponent instanceof NdTextField )
                            ((NdTextField)editorComponent).setCaretPosition(0);
                        else
                            ((EditorTextField)editorComponent).setCaretPosition(0);
                        setTypeName(className);
                        setAssemblyInfo( dialog.getSelectedAssembly() );
                        setAssemblyInfos( dialog.getAssemblies() );
                        dialog.refreshAssemblies();
                        // The field is read once into a local so a concurrent add or remove cannot
                        // change it between the null check and the call.
                        ActionListener actionListener = selectionListener;
                        if ( actionListener != null )
                        {
                            // The new event names the panel as its source but keeps the browse
                            // event's action command and modifiers.
                            ActionEvent ae = new ActionEvent(
                                    AssemblyTypeEditorPanel.this,
                                    ActionEvent.ACTION_PERFORMED,
                                    e.getActionCommand(),
                                    e.getModifiers() );
                            actionListener.actionPerformed(ae);
                        }
                    }
                } else {
                    dialog.refreshAssemblies();
                }
            }
        }
    }



    /**
     * Show the editor selection dialog
     */
    public static int showSelectionDialog(NdAdvisorBuilderContext cx, AssemblySelector dialog,
            String objectTypeSignature, Vector classFilter,
            String className, NdAssemblyInfo assemblyInfo) {
        dialog.setAssemblyList(classFilter);
        // For the name "My.Type" and an assembly full name "MyLib" the dialog is prefilled with
        // "My.Type, MyLib"; without assembly info only the bare name is passed, and without a name
        // nothing is prefilled.
        if ( className != null && className.length() > 0 ) {
            if ( assemblyInfo != null ) {
                String fullName = assemblyInfo.getFullName();
                className = className + ", " + fullName;
            }
            // A RuntimeException from prefilling is ignored, so the dialog still opens, just
            // without a preselection.
            try {
                dialog.setAssemblyName(className);
            }
            catch (java.lang.RuntimeException ignore) {
            }
        }
        // The OK button starts disabled and is passed both among the options and as the last
        // argument to showEditorDialog; that call's result code is returned unchanged.
        JButton okButton = new NdDialogFactory.EditorOKButton();
        okButton.setEnabled(false);
        Object[] options = new Object[]{
            okButton,
            NdDialogFactory.ND_CANCEL_OPTION
        };
        return cx.getDialogs().showEditorDialog(
                cx.getMainFrame(),
                dialog,
                objectTypeSignature,
                null,
                2,
                options,
                okButton );
    }



    /**
     * Instantiates selection dialog component.
     */
    private static AssemblySelector instantiateSelectionDialog( NdAdvisorBuilderContext cx, Component parent, int iconNumber ) {
        // The dialog class is reached only by name at runtime, so a missing class makes
        // Class.forName throw, which is reported below and yields null.
        final String CLASS_NAME = "com.quarilix.devtools.dialogs.netonly.NdDotNETAssemblyTypesSelectionDialog";
        AssemblySelector selectionDialog = null;
        // The wait cursor goes on the window holding the parent, or on the main frame when there
        // is none; the dialog itself is always created with the main frame as its owner.
        Window window = NdUtil.getFrameOrDialog( parent );
        if ( window == null )
            window = cx.getMainFrame();
        window.setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
        try {
            Class c = Class.forName( CLASS_NAME );
            Constructor constructor = findDialogConstructor( c );
            // Arguments follow the frame, context, Integer shape that findDialogConstructor
            // searches for, with the icon number boxed.
            Object[] arg = {cx.getMainFrame(), cx, new Integer(iconNumber)};
            selectionDialog = (AssemblySelector)constructor.newInstance( arg );
            selectionDialog.setAssemblyLoaded( true );
        }
        catch ( Exception e ) {
            // Any Exception, including the RuntimeException from findDialogConstructor, is
            // reported through the query manager, and null is returned.
            cx.getQueryManager().reportException( e );
        }
        finally {
            // Runs on success and failure alike, so the wait cursor is always reset.
            window.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
        }
        return selectionDialog;
    }




    /**
     * Finds BuilderContext constructor for provided class.
     */

    private static Constructor findDialogConstructor( Class c ) {
        Constructor constructor = null;
        // Only public constructors are searched; the first one in the returned order that takes
        // three parameters and passes the NdBaseObject.isAssignableFrom checks for Frame,
        // NdAdvisorBuilderContext and Integer is chosen.
        Constructor[] constructors = c.getConstructors();
        for ( int i=0; i<constructors.length; i++ ) {
            Class[] args = constructors[i].getParameterTypes();
            if ( args.length == 3 ) {
                boolean isFrame = NdBaseObject.isAssignableFrom( args[0], Frame.class );
                boolean isContext = NdBaseObject.isAssignableFrom( args[1], NdAdvisorBuilderContext.class );
                boolean isInteger = NdBaseObject.isAssignableFrom( args[2], Integer.class );
                if ( isFrame && isContext && isInteger ) {
                    constructor = constructors[i];
                    break;
                }
            }
        }
        // Thrown when no constructor fits; instantiateSelectionDialog catches and reports it.
        if ( constructor == null ){
            throw new RuntimeException( "No BuilderContext constructor for "+c.getName() );
        }
        return constructor;
    }




    /**
     * Instantiates selection dialog component.
     */

    public static AssemblySelector newSelectionDialog( NdAdvisorBuilderContext cx, Component parent, int iconNumber ) {
        // Without .NET support no dialog is created and an IllegalStateException is thrown; the
        // browse button exists only when support is enabled.
        if ( NdDotNETLib.isDotNETSupportEnabled() ) {
            return instantiateSelectionDialog( cx, parent, iconNumber );
        }
        else {
            throw new IllegalStateException( "Class selection dialog not implemented for Java." );
        }
    }

}
