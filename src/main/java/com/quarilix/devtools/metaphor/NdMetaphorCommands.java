/*
 * Builds the editor's command objects (cut, copy, paste, delete, verify, follow link, preview and
 * print) as inner classes that reach the shared view and editor context through the enclosing
 * instance. The clipboard and delete commands check a can-predicate on the view before acting, and
 * repeat the same check in updateEnabledState. Verify runs the model check on a background thread
 * and reports back on the Swing event thread through a dialog. Follow link and preview build a
 * JavaScript call from the link target, the source view id and the view's filter parameters. That
 * call is then evaluated in the applet's page window through JSObject found by reflection.
 */
package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.dectable.LayoutAdapterDecTableModel;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.template.metaphor.NdMetaphorModel;
import com.quarilix.template.metaphor.NdMetaphorVerificationResultInfo;
import com.quarilix.ui.util.NdPrintable;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JApplet;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Manages the commands of a metaphor instance editor view.
 */
public class NdMetaphorCommands implements NdMetaphorCommandNames {
    /**
     * The view the inner commands act on; they read this field when they execute, so setView
     * redirects commands that were created earlier.
     */
    private NdMetaphorInstanceEditorView view;
    /**
     * Supplies the clipboard, dialog factory, parent frame, command font and server-mode flag to
     * every inner command.
     */
    private NdEditorContext editorContext;

    /**
     * Creates a new set of commands for the associated view.
     */
    public NdMetaphorCommands(NdEditorContext editorContext, NdMetaphorInstanceEditorView view) {
        this.editorContext = editorContext;
        this.view = view;
    }

    /**
     * Commands created earlier must not run after this, since they dereference the view or context
     * and would throw NullPointerException.
     */
    public void dispose() {
        this.editorContext = null;
        this.view = null;
    }

    /**
     * Returns the associated metaphor instance editor view.
     */
    public NdMetaphorInstanceEditorView getView() {
        return view;
    }

    /**
     * Existing commands pick up the new view on their next execute, because they read the field
     * rather than holding their own copy.
     */
    public void setView(NdMetaphorInstanceEditorView view) {
        this.view = view;
    }

    public NdEditorContext getEditorContext() {
        return editorContext;
    }

    /**
     * Creates a new cut command.
     */
    public NdMetaphorCommand createCutCommand() {
        return new CutCommand();
    }

    /**
     * Creates a new copy command.
     */
    public NdMetaphorCommand createCopyCommand() {
        return new CopyCommand();
    }

    /**
     * Creates a new paste command.
     */
    public NdMetaphorCommand createPasteCommand() {
        return new PasteCommand();
    }

    /**
     * Creates a new delete command.
     */
    public NdMetaphorCommand createDeleteCommand() {
        return new DeleteCommand();
    }

    /**
     * Creates a new verify command.
     */
    public NdMetaphorCommand createVerifyCommand() {
        return new VerifyCommand();
    }

    /**
     * Creates a new follow link command
     */
    public NdMetaphorCommand createFollowLinkCommand(String linkText, String linkTarget, int linkIndex) {
        return new FollowLinkCommand(linkText, linkTarget, linkIndex);
    }

    /**
     * Creates a new Preview defined link command
     */
    public NdMetaphorCommand createPreviewCommand(String linkText, String linkTarget, int linkIndex) {
        return new PreviewCommand(linkText, linkTarget, linkIndex);
    }

    /**
     * Creates a new print command.
     */
    public NdMetaphorUICommand createPrintCommand() {
        return new PrintCommand();
    }

    /**
     * Runs a JavaScript command on the metaphor instance editor.
     */
    public Object _runJavaScriptCommand(String javaScript) {
        // Stays null when any caught reflection failure occurs, so callers cannot tell a failed
        // bridge from a script that evaluated to nothing.
        Object result = null;
        try {
            Method method = null;
            Method evalMethod = null;
            // The browser bridge class is loaded by name; when it is absent, the
            // ClassNotFoundException is caught and null is returned.
            Class jsObjectClass = Class.forName("netscape.javascript.JSObject");
            Method[] methods = jsObjectClass.getMethods();
            // Matches public methods by name only; if several overloads share a name, the last one
            // in the array is kept.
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
            // getWindow takes the applet as its single argument and yields the JavaScript window
            // object of the page that holds it.
            params[0] = view.getParentApplet();
            evalParams[0] = javaScript;
            // The window object returned here becomes the receiver of the eval call below.
            jsObject = NdDotNETLib.getJavaReflectionSupport().getMethodReflector(method).invoke(jsObjectClass, params);
            params[0] = javaScript;
            // eval gets the script from evalParams, and whatever it returns is handed back to the
            // caller.
            result = NdDotNETLib.getJavaReflectionSupport().getMethodReflector(evalMethod).invoke(jsObject, evalParams);
        } catch (InvocationTargetException e) {
            // Ignore
        } catch (ClassNotFoundException e) {
            // Ignore
        } catch (IllegalArgumentException e) {
            // Ignore
        } catch (IllegalAccessException e) {
            // Ignore
        }

        return result;
    }

    /**
     * Example: an appletId of "editor:view42" gives "view42", and a value with no colon gives an
     * empty string.
     */
    private String getSourceViewId() {
        String sourceId = "";
        String appletId = view.getParentApplet().getParameter("appletId");
        int separatorIndex = appletId.lastIndexOf(":");
        if (separatorIndex >= 0) {
            sourceId = appletId.substring(separatorIndex + 1);
        }
        return sourceId;
    }

    /**
     * Escapes a value for use inside a single-quoted JavaScript string literal.
     */
    private static String escapeJavaScript(String value) {
        // A null passes through, and string concatenation in the callers then inserts the text
        // null.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped; in the reverse order, the backslash
        // added for each quote would be doubled again. Example: it's becomes it\'s, and a\b
        // becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Base class for UI commands in the instance editor.
     */
    public abstract class MetaphorUICommand extends NdMetaphorCommand {
        /**
         * One key selects both the localized label and the image of the same name.
         */
        public MetaphorUICommand(String name, String label) {
            this(name, NdStrings.getString(label), NdDevImage.getImage(label));
        }

        public MetaphorUICommand(String name, String label, Image image) {
            super(name);
            setLabel(label);
            setImage(image);
            // The font is read once at construction, so a non-null editor context is required, and
            // later font changes do not reach existing commands.
            Font commandFont = NdMetaphorCommands.this.getEditorContext().getCommandFont();
            setNormalFont(commandFont);
            setBoldFont(NdUtil.getBoldFont(commandFont));
        }

        /**
         * Subclasses set their enabled flag here from the current view or clipboard state.
         */
        public abstract void updateEnabledState();
    }

    /**
     * Metaphor verify command.
     */
    public class VerifyCommand extends MetaphorUICommand {

        public VerifyCommand() {
            super("Verify", NdStrings.getString("VerifyCommand"), NdDevImage.getImage("CheckSyntax"));

        }

        /**
         * Empty, so the Verify command's enabled state changes only when execute disables it and
         * the result dialog re-enables it.
         */
        public void updateEnabledState() {

        }

        /**
         * Returns the metaphor model to be verified. If the view's model is a
         * LayoutAdapterDecTableModel, its delegate is returned instead.
         *
         * @param view
         *            The metaphor instance editor view of the metaphor instance to be verified.
         * @return An instance of NdMetaphorModel or its child class.
         */
        private NdMetaphorModel unwrapModel(NdMetaphorInstanceEditorView view) {
            NdMetaphorModel model = view.getEditorModel();
            if (model instanceof LayoutAdapterDecTableModel) {
                model = ((LayoutAdapterDecTableModel) model)
                        .getDelegate();
            }
            return model;
        }

        /**
         * Disables the command and shows a wait cursor before starting the thread; showDialog
         * undoes both, so every outcome of the thread must end in showDialog.
         */
        public void execute() {
            super.execute();
            Component parent = getEditorContext().getParentFrame();
            NdMetaphorInstanceEditorView view = getView();
            // Returns before disabling anything, so the command stays usable when no view is
            // attached.
            if (view == null) {
                return;
            }
            NdMetaphorModel model = unwrapModel(view);
            this.setEnabled(false);

            if (parent != null) {
                parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }
            // Verification runs off the event thread, so the editor stays responsive while the
            // model is checked.
            new VerifyThread(model, parent).start();
        } // end execute() method

        /**
         * Holds the model and parent captured at execute time, so a later setView does not change
         * a check that is already running.
         */
        class VerifyThread extends Thread {
            private NdMetaphorModel model;
            Component parent;

            private VerifyThread(NdMetaphorModel model, Component parent) {
                this.model = model;
                this.parent = parent;
            }

            // Message types: 0 = information, 1 = warning, anything else = error.
            private void showDialog(final String message, final int messageType) {
                // Posts the UI work to the Swing event thread, where dialogs, the cursor and the
                // enabled state are changed. The Thread subclass is only used as a Runnable here
                // and is never started.
                SwingUtilities.invokeLater(new Thread() {
                    public void run() {

                        // Re-enabling happens on every reporting path, which balances the
                        // setEnabled(false) in execute.
                        VerifyCommand.this.setEnabled(true);
                        if (parent != null) {
                            parent.setCursor(Cursor.getDefaultCursor());
                        }
                        if (messageType == 0) {
                            getEditorContext().getDialogFactory().showInformationDialog(parent,
                                    message);
                        } else if (messageType == 1) {
                            getEditorContext().getDialogFactory().showWarningDialog(parent,
                                    message);
                        } else {
                            getEditorContext().getDialogFactory().showErrorDialog(parent, message);
                        }
                    }
                });
            }

            /**
             * Picks the verify route by the model's runtime type: first the reflected verify for
             * instances of the class loaded in the static block, then the HMI client model's own
             * verify, and otherwise an error report. errorCode marks the paths that have already
             * reported, so that the finally block shows only a real result.
             */
            public void run() {
                NdMetaphorVerificationResultInfo result = null;
                int errorCode = 0;
                try {
                    if (NdBaseObject.isAssignableFrom(instanceModelClass, model.getClass())) {
                        result = (NdMetaphorVerificationResultInfo) NdDotNETLib
                                .getJavaReflectionSupport().getMethodReflector(verifyMethod).invoke(model, null);
                    } else if (model instanceof NdMetaphorAbstractHmiClientModel) {
                        result = ((NdMetaphorAbstractHmiClientModel) model).verify();
                    } else {
                        // Type 2 lands in the error branch of showDialog; the message names the
                        // unexpected model class.
                        this.showDialog(NdStrings.formatWithOne(
                                "InternalErrorUnexpectedMetaphorInstanceType", model.getClass()
                                        .getName()), 2);
                        errorCode = 1;
                    }
                } catch (Exception e) {
                    // Catches exceptions from either verify route and reports the exception
                    // message as an error.
                    this.showDialog(e.getMessage(), 2);
                    errorCode = 1;
                } finally {
                    // Runs after success and failure alike; checking errorCode 1 prevents a second
                    // dialog once an error has been shown.
                    if (errorCode == 0)
                        this.showDialog(result.getMessage(), result.getMessageType());

                }
            }
        } // end verify thread class
    } // end verify command class

    /**
     * Metaphor instance editor cut command.
     */
    public class CutCommand extends MetaphorUICommand {
        public CutCommand(String name) {
            super(name, NdStrings.getString("CutCommand"), NdDevImage.getImage("Cut"));
            setShortcut('X');
        }

        public CutCommand() {
            this("Cut");
        }

        /**
         * Checks canCutToTransferable again at execute time instead of relying on the enabled
         * flag. A null transferable leaves the clipboard untouched.
         */
        public void execute() {
            if (getView().canCutToTransferable()) {
                Transferable cutBuffer = getView().cutToTransferable();
                if (cutBuffer != null) {
                    getEditorContext().setClipboardContent(cutBuffer);
                }
            }
        }

        /**
         * Updates the enabled state.
         */
        public void updateEnabledState() {
            setEnabled(getView().canCutToTransferable());
        }
    }

    /**
     * Metaphor instance editor copy command.
     */
    public class CopyCommand extends MetaphorUICommand {
        public CopyCommand(String name) {
            super(name, NdStrings.getString("CopyCommand"), NdDevImage.getImage("Copy"));
            setShortcut('C');
        }

        public CopyCommand() {
            this("Copy");
        }

        public void execute() {
            // Uses the same guard as cut, but the view content stays in place.
            if (getView().canCopyToTransferable()) {
                Transferable copyBuffer = getView().copyToTransferable();
                if (copyBuffer != null) {
                    getEditorContext().setClipboardContent(copyBuffer);
                }
            }
        }

        public void updateEnabledState() {
            setEnabled(getView().canCopyToTransferable());
        }

    }

    /**
     * Metaphor instance editor paste command.
     */
    public class PasteCommand extends MetaphorUICommand {
        public PasteCommand(String name) {
            super(name, NdStrings.getString("PasteCommand"), NdDevImage.getImage("Paste"));
            setShortcut('V');
        }

        public PasteCommand() {
            this("Paste");
        }

        public void execute() {
            // Pastes only when the context clipboard holds data that the view accepts.
            Transferable data = getEditorContext().getClipboardContent();
            if (data != null && getView().canPasteFromTransferable(data)) {
                getView().pasteFromTransferable(data);
            }
        }

        public void updateEnabledState() {
            // Unlike execute, this passes the clipboard content even when it is null, so
            // canPasteFromTransferable must accept a null argument.
            Transferable data = getEditorContext().getClipboardContent();
            setEnabled(getView().canPasteFromTransferable(data));
        }

    }

    /**
     * Metaphor instance editor delete command.
     */
    public class DeleteCommand extends MetaphorUICommand {
        /**
         * Creates a new delete command.
         *
         * @param name
         *            the command name.
         */
        public DeleteCommand(String name) {
            super(name, NdStrings.getString("DeleteCommand"), NdDevImage.getImage("Delete"));
            // In component server mode the Delete key becomes the accelerator, firing on key
            // release because of the true argument; otherwise the D shortcut is used.
            if (editorContext.isComponentServerMode()) {
                setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, true));
            } else {
                setShortcut('D');
            }
        }

        /**
         * Creates a new delete command.
         */
        public DeleteCommand() {
            this("Delete");
        }

        public void execute() {
            if (getView().canDelete()) {
                getView().delete();
            }
        }

        /**
         * Updates the enabled states.
         */
        public void updateEnabledState() {
            setEnabled(getView().canDelete());
        }
    }

    /**
     * Navigates the page to a linked metaphor instance by evaluating JavaScript; the link text
     * passed as the name becomes the label.
     */
    public class FollowLinkCommand extends MetaphorUICommand {
        private String linkTarget;
        private int linkIndex;

        public FollowLinkCommand(String name, String linkTarget, int linkIndex) {
            // A null label and image skip the resource lookup, and the label is then taken from
            // the name.
            super(name, null, null);
            setLabel(name);
            this.linkTarget = linkTarget;
            this.linkIndex = linkIndex;
        }

        public void execute() {
            // productId, projectId, rmaPath, renderId and documentId stay empty and are inserted
            // as empty string arguments in the non-RMA call.
            String uid = linkTarget;
            String productId = "";
            String projectId = "";
            String rmaPath = "";
            String renderId = "";
            String documentId = "";
            // Only the exact value "true" selects the RMA editor API; any other value, including
            // an absent parameter, uses the parent frame's functions.
            String rmaFirstLoad = view.getParentApplet().getParameter("NG_RMA");

            // A null or blank target means there is nothing to open, so the page is asked to show
            // a filter error instead.
            if (uid != null && uid.trim().length() != 0) {
                // The result is read as two parallel rows: row 0 holds names and row 1 holds
                // values, paired by index.
                String[][] filterParams = view.getFilterParamsForLinkedMetaphor(0, linkIndex);
                String filterParamNames = "[";
                String filterParamValues = "[";
                if (null != filterParams) {
                    // Builds JavaScript array literals with a trailing comma. For example, names
                    // {"a","b"} give ['a','b',], and null filters give [].
                    for (int i = 0; i < filterParams[0].length; i++) {
                        filterParamNames += "'" + escapeJavaScript(filterParams[0][i]) + "',";
                        filterParamValues += "'" + escapeJavaScript(filterParams[1][i]) + "',";
                    }
                }
                filterParamNames += "]";
                filterParamValues += "]";
                String javascript = "";

                if (rmaFirstLoad != null && rmaFirstLoad.equals("true")) {
                    String filterParamName = "new FICO.rma.module.editor.renderer.FilterParameter("
                            + filterParamNames + "," + filterParamValues + ")";
                    // setTimeout with 0 schedules the navigation to run after the current eval
                    // returns, instead of during it.
                    javascript = "window.setTimeout(function() {FICO.rma.module.editor.EditorUtil.getInstance().viewMetaphorInstanceFromRmaLink('"
                            + escapeJavaScript(uid)
                            + "', '"
                            + escapeJavaScript(getSourceViewId())
                            + "',"
                            + filterParamName
                            + ");}, 0);";
                } else {
                    String filterParamName = "new Util_FilterObject(" + filterParamNames + ","
                            + filterParamValues + ")";
                    // Example: target abc gives parent.jumpToLocation('abc', '', '', '', '', '',
                    // new Util_FilterObject([...],[...]));
                    javascript = "parent.jumpToLocation('" + escapeJavaScript(uid) + "', '" + productId + "', '"
                            + projectId + "', '" + rmaPath + "', '" + renderId + "', '"
                            + documentId + "', " + filterParamName + ");";
                }
                // The script's return value is discarded here.
                _runJavaScriptCommand(javascript);
            } else {
                if (rmaFirstLoad != null && rmaFirstLoad.equals("true")) {
                    _runJavaScriptCommand("FICO.rma.module.editor.MetaphorSupport.getInstance().showFilterError();");
                } else {
                    _runJavaScriptCommand("parent.showFilterError();");
                }
            }
        }

        public void updateEnabledState() {
            setEnabled(true);
        }

    } // end of FollowLinkCommand class


    /**
     * Opens a preview of a linked instance. Compared with follow link, it appends the source view
     * id to the target in non-RMA mode and blocks mouse input on the applet glass pane in RMA
     * mode.
     */
    public class PreviewCommand extends MetaphorUICommand {
        private String previewTarget;
        private int previewIndex;

        public PreviewCommand(String name, String target, int contextOrIndex) {
            super(name, null, null);
            setLabel(name);
            previewTarget = target;
            previewIndex = contextOrIndex;
        }

        public void updateEnabledState() {
            setEnabled(true);
        }

        public void execute() {
            String uid = previewTarget;
            String productId = "";
            String contextId = "";
            String displayString = "";
            String rmaFirstLoad = view.getParentApplet().getParameter("NG_RMA");

            if (uid != null && uid.trim().length() != 0) {
                // Append the source view id to the target when one is available.
                String sourceId = getSourceViewId();
                if ((null != sourceId) && (sourceId.length() > 0)) {
                    // Example: target T1 with appletId "ed:V9" gives uid "T1|V9"; with no colon in
                    // appletId, uid stays T1.
                    uid += "|";
                    uid += sourceId;
                }
                String[][] filterParams = view.getFilterParamsForLinkedMetaphor(0, previewIndex);
                String filterParamNames = "[";
                String filterParamValues = "[";
                if (null != filterParams) {
                    for (int i = 0; i < filterParams[0].length; i++) {
                        filterParamNames += "'" + escapeJavaScript(filterParams[0][i]) + "',";
                        filterParamValues += "'" + escapeJavaScript(filterParams[1][i]) + "',";
                    }
                }
                filterParamNames += "]";
                filterParamValues += "]";

                String javascript = "";
                if (rmaFirstLoad != null && rmaFirstLoad.equals("true")) {
                    String filterParamName = "new FICO.rma.module.editor.renderer.FilterParameter("
                            + filterParamNames
                            + ","
                            + filterParamValues
                            + ")";
                    // RMA mode passes previewTarget without the suffix, because the source id is
                    // sent as a separate argument.
                    javascript = "FICO.rma.module.editor.EditorUtil.getInstance().previewMetaphorInstanceFromRmaLink('"
                            + escapeJavaScript(previewTarget)
                            + "', '"
                            + escapeJavaScript(getSourceViewId())
                            + "',"
                            + filterParamName
                            + ");";

                    // A visible glass pane with a mouse listener takes the mouse events instead of
                    // the components below it, and the listener consumes each one, so the editor
                    // ignores clicks while the preview is open.
                    if (view.getParentApplet() instanceof JApplet) {
                        MouseListener l = new MouseListener() {
                            public void mouseReleased(MouseEvent e) {
                                e.consume();
                            }

                            public void mousePressed(MouseEvent e) {
                                e.consume();
                            }

                            public void mouseExited(MouseEvent e) {
                                e.consume();
                            }

                            public void mouseEntered(MouseEvent e) {
                                e.consume();
                            }

                            public void mouseClicked(MouseEvent e) {
                                e.consume();
                            }
                        };
                        JApplet ja = (JApplet) view.getParentApplet();
                        // Each execute creates a new object of the same anonymous class, so this
                        // removes listeners left by earlier previews and keeps only one attached.
                        for (MouseListener existing : ja.getGlassPane().getMouseListeners()) {
                            if (existing.getClass() == l.getClass()) {
                                ja.getGlassPane().removeMouseListener(existing);
                            }
                        }
                        ja.getGlassPane().addMouseListener(l);
                        ja.getGlassPane().setVisible(true);
                    }
                } else {
                    String filterParamName = "new Util_FilterObject(" + filterParamNames + ","
                            + filterParamValues + ")";
                    // Non-RMA mode calls Util_showModalPreview with the suffixed uid and empty
                    // product, context and display strings.
                    javascript = "Util_showModalPreview('" + escapeJavaScript(uid) + "', '" + productId
                            + "', '" + contextId + "', '" + displayString + "', "
                            + filterParamName + ");";
                }
                _runJavaScriptCommand(javascript);
            } else {
                if (rmaFirstLoad != null && rmaFirstLoad.equals("true")) {
                    _runJavaScriptCommand("FICO.rma.module.editor.MetaphorSupport.getInstance().showFilterError();");
                } else {
                    _runJavaScriptCommand("parent.showFilterError();");
                }
            }

        }
    } // end of PreviewCommand class

    /**
     * Metaphor instance editor print command.
     */
    public class PrintCommand extends com.quarilix.devtools.commands.PrintCommand {

        /**
         * Captured from the enclosing view when the command is constructed, and refreshed each
         * time findTargetComponent runs.
         */
        NdMetaphorInstanceEditorView printView = getView();

        /**
         * Creates a new print command.
         *
         */
        PrintCommand() {
            super("Print", false);
        }

        /**
         * Shows the localized CannotPrint message as an error dialog over the context's parent
         * frame.
         */
        protected void showAlert() {
            getEditorContext().getDialogFactory().showErrorDialog(
                    getEditorContext().getParentFrame(), NdStrings.getString("CannotPrint"));
        }

        /**
         * The view is returned as the print target only when it is an AWT Component; otherwise the
         * result is null.
         */
        protected Component findTargetComponent() {
            printView = getView();
            return printView instanceof Component ? (Component) printView : null;
        }

        protected String getProjectName() {
            return null;
        }

        /**
         * Returns a new, separate Frame on each call.
         */
        protected Frame getPrintFrame() {
            return new Frame();
        }

        /**
         * Prints through NdPrintable.printPage with a null first argument and 0; printView must
         * implement NdPrintable, or the cast throws ClassCastException.
         */
        public void execute() {
            ((NdPrintable) printView).printPage(null, 0);
        }
    } // end PrintCommand class

    /**
     * Shared by all instances and set once by the static block; both stay null if the lookup there
     * throws, because the exception is caught.
     */
    private static Class instanceModelClass;
    private static Method verifyMethod;

    static {

        // Resolved by name when the class loads; getMethod with a null parameter array finds the
        // verify method that takes no arguments.
        try {
            instanceModelClass = Class.forName("com.quarilix.template.metaphor.NdMetaphorInstanceModel");
            verifyMethod = instanceModelClass.getMethod("verify", null);
        } catch (Exception e) {
        }

    };
}
