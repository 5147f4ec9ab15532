/*
 * Supplies the command set for the ruleflow editor when it runs inside an RMA page. Cut, Copy,
 * Paste and Delete act on the editor through the editor context's clipboard, Print targets the
 * editor panel, and a right-click on a shape adds Goto and Preview submenus for the linked
 * instances. Each standard command is created on first request and cached in a field, so later
 * create calls return the same object. The Goto and Preview commands do not change the model
 * themselves. They build a JavaScript call string from the link path and the filter parameters and
 * pass it to NdMetaphorCommandsUtil.runJavaScriptCommand, choosing between two page APIs by the
 * applet parameter NG_RMA.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.CommandMenu;
import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.commands.PrintCommand;
import com.quarilix.devtools.metaphor.NdMetaphorCommandsUtil;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.template.metaphor.NdMetaphorInstanceLinkInfo;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;

public class NdRmaFlowEditorCommands extends NdFlowEditorCommands {

    @Override
    protected void handleCommandError(Exception ex) {
    }

    @Override
    protected void afterCommandExecuted() {
    //should do nothing.
    }

    @Override
    public void setEditable(boolean editable) {
    }

    @Override
    protected void populateCustomToolbar(CommandToolBar toolbar) {
    }

    @Override
    protected CommandItem createCutCommand() {
        if (cutCommand == null) {
            cutCommand = new CutCommand("Cut");
        }
        return cutCommand;
    }

    @Override
    protected CommandItem createCopyCommand() {
        if (copyCommand == null) {
            copyCommand = new CopyCommand("Copy");
        }
        return copyCommand;
    }

    @Override
    protected CommandItem createPasteCommand() {
        if (pasteCommand == null) {
            pasteCommand = new PasteCommand("Paste");
        }
        return pasteCommand;
    }

    @Override
    protected CommandItem createDeleteCommand() {
        if (deleteCommand == null) {
            deleteCommand = new DeleteCommand("Delete");
        }
        return deleteCommand;
    }

    private class CutCommand extends FlowEditorCommand {
        CutCommand(String key) {
            super(key);
            setLabel(NdStrings.lookup("CutCommand"));
            setImage(NdDevImage.getImage("Cut"));
            setShortcut(KeyEvent.VK_X);
        }

        @Override
        protected void updateEnabledState() {
            setEnabled(getEditor().canCutToTransferable());
        }

        @Override
        public void executeFlowEditorCommand() {
            // The cut result goes into the editor context's clipboard, which is where PasteCommand
            // reads it back from; CopyCommand uses the same route.
            Transferable t = getEditor().cutToTransferable();
            getEditor().getEditorContext().setClipboardContent(t);
        }
    }
    private CutCommand cutCommand;

    private class CopyCommand extends FlowEditorCommand {
        public CopyCommand(String key) {
            super(key);
            setLabel(NdStrings.lookup("CopyCommand"));
            setImage(NdDevImage.getImage("Copy"));
            setShortcut(KeyEvent.VK_C);
        }

        @Override
        protected void updateEnabledState() {
            setEnabled(getEditor().canCopyToTransferable());
        }

        @Override
        public void executeFlowEditorCommand() {
            Transferable t = getEditor().copyToTransferable();
            getEditor().getEditorContext().setClipboardContent(t);
        }
    }
    private CopyCommand copyCommand;

    private class PasteCommand extends FlowEditorCommand {

        public PasteCommand(String key) {
            super(key);
            setLabel(NdStrings.lookup("PasteCommand"));
            setImage(NdDevImage.getImage("Paste"));
            setShortcut(KeyEvent.VK_V);
        }

        // Disable the Paste command based on the content of the transferable.
        @Override
        protected void updateEnabledState() {
            // This reads the context clipboard that Cut and Copy fill and leaves the decision to
            // the editor's canPasteFromTransferable.
            Transferable t = getEditor().getEditorContext().getClipboardContent();
            setEnabled(getEditor().canPasteFromTransferable(t));
        }

        @Override
        public void executeFlowEditorCommand() {
            Transferable t = getEditor().getEditorContext().getClipboardContent();
            getEditor().pasteFromTransferable(t);
        }
    }
    private PasteCommand pasteCommand;

    private class DeleteCommand extends FlowEditorCommand {

        public DeleteCommand(String key) {
            super(key);
            setLabel(NdStrings.lookup("DeleteCommand"));
            setImage(NdDevImage.getImage("Delete"));
            setShortcut(KeyEvent.VK_D);
        }

        @Override
        protected void updateEnabledState() {
            setEnabled(getEditor().canDelete());
        }

        @Override
        public void executeFlowEditorCommand() {
            getEditor().delete();
        }
    }
    private DeleteCommand deleteCommand;

    /*
     *  Add Print only onto the popup menu.
     */
    @Override
    protected void addBackgroundMenuItems(CommandPopupMenu popup) {
        super.addBackgroundMenuItems(popup);
        popup.addSeparator();
        // The key "Print" matches the key that createPrintCommand gives AppletPrintCommand, and
        // the separator keeps it apart from the base class items added just before.
        addCommandToMenu("Print", popup, null);
    }

    @Override
    protected CommandItem createPrintCommand() {
        if (printCommand == null) {
            printCommand = new AppletPrintCommand("Print");
        }
        return printCommand;
    }

    private class AppletPrintCommand extends PrintCommand {
        public AppletPrintCommand(String key) {
            super(key, false);
            setShortcut(0);
        }

        /** In the applet, the target is just the editor panel itself. */
        @Override
        protected Component findTargetComponent() {
            return getEditor();
        }

        /** In the applet, print dialogs get a new frame. */
        @Override
        protected Frame getPrintFrame() {
            return new Frame();
        }

        @Override
		protected String getProjectName() {
        	// Returns null, so no project name is supplied for printing in this host.
        	return null;
		}

		/** Show an error alert when printing is not allowed. */
        @Override
        protected void showAlert() {
            getEditor().getEditorContext().getDialogFactory()
                .showErrorDialog(getEditor(), NdStrings.lookup("CannotPrint"));
        }
    }
    private AppletPrintCommand printCommand;

    // For goto menu nav points
    class GotoCommand extends FlowEditorCommand {
       /**
        * Link path of the target instance; a null or blank value makes the command show the filter
        * error instead of navigating.
        */
       private String linkPath;
       /**
        * Index of the content element whose filter parameters are forwarded with the link.
        */
       private int contentElementIndex;

       public GotoCommand(String key, String name, String linkPath,
                int contentElementIndex) {
          super(key);
          this.linkPath = linkPath;
          this.contentElementIndex = contentElementIndex;
          setLabel(name);
       }

       @Override
       protected void updateEnabledState() {
          // Always enabled, because the link path is only checked when the command runs.
          setEnabled(true);
       }

       @Override
       public void executeFlowEditorCommand() {
          // The cast assumes an NdFlowInstanceEditorView; in this class these commands are only
          // built from showContextMenu after an instanceof check for that type.
          NdFlowInstanceEditorView editor = (NdFlowInstanceEditorView)getEditor();

          String path = this.linkPath;
          String gotoUrl = "";
          String location = "";
          String metaphorName = "";
          String sourceIdentifier = "";
          String targetField = "";
          String targetType = "";
          // Only the exact text "true" selects the newer page API. Null or any other value falls
          // back to the parent-frame functions.
          String NG_RMA = editor.getParentApplet().getParameter("NG_RMA");

          // A path of only spaces counts as empty, since it is trimmed before the length test.
          if (path!=null && path.trim().length() != 0) {
             // get the current filter parameter names and values from the parent ruleflow entity
             String[][] filterParams = editor.getFilterParamsForLinkedMetaphor(0, this.contentElementIndex);
             // filterParams[0] holds the names and filterParams[1] the matching values, so row 1
             // must be at least as long as row 0, which sets the loop bound. Each entry is escaped
             // and quoted, with a trailing comma: names {"a","b"} give ['a','b',], and a null
             // result gives [].
             String paramNames = "[";
             String paramValues = "[";
             if (filterParams != null) {
                for (int i=0; i < filterParams[0].length; i++) {
                   paramNames += "'" + escapeJavaScript(filterParams[0][i]) + "',";
                   paramValues += "'" + escapeJavaScript(filterParams[1][i]) + "',";
                }
             }
             paramNames = paramNames + "]";
             paramValues = paramValues + "]";

             String filterParamsCode = "";
             if (NG_RMA != null && NG_RMA.equals("true")) {
                String objParams = "new FICO.rma.module.editor.renderer.FilterParameter(" + paramNames+","+paramValues+")";
                // Every dynamic value (the path, the source view id and each filter entry) is
                // escaped before it is placed between single quotes.
                gotoUrl = "FICO.rma.module.editor.EditorUtil.getInstance().viewMetaphorInstanceFromRmaLink('" +
                   escapeJavaScript(path) +"', '"+escapeJavaScript(NdMetaphorCommandsUtil.getSourceViewId(editor))+"'," +
                   objParams+");";
             } else {
                String objParams = "new Util_FilterObject(" + paramNames+","+paramValues+")";
                // The legacy call passes empty strings for target field, target type, location,
                // metaphor name and source identifier. For example, path a'b with no filters
                // yields parent.jumpToLocation('a\'b', '', '', '', '', '', new
                // Util_FilterObject([],[]));
                gotoUrl =  "parent.jumpToLocation('" +
                   escapeJavaScript(path) +"', '"+targetField+"', '"+targetType+"', '"+location+"', '"+metaphorName+"', '"+sourceIdentifier+"', "+objParams+");";
             }
             NdMetaphorCommandsUtil.runJavaScriptCommand(editor, gotoUrl);
          } else {     // no link path: show the filter error
             if (NG_RMA != null && NG_RMA.equals("true")) {
                NdMetaphorCommandsUtil.runJavaScriptCommand(editor, "FICO.rma.module.editor.MetaphorSupport.getInstance().showFilterError();");
             } else {
                NdMetaphorCommandsUtil.runJavaScriptCommand(editor, "parent.showFilterError();");
             }
          }
       }
    }

    // For preview menu nav points
    class PreviewLinkCommand extends FlowEditorCommand {
       /**
        * Same role as the field in GotoCommand; the two command classes differ only in which page
        * function they call.
        */
       private String linkPath;
       private int contentElementIndex;

       public PreviewLinkCommand(String key, String name, String linkPath,
                int contentElementIndex) {
          super(key);
          this.linkPath = linkPath;
          this.contentElementIndex = contentElementIndex;
          setLabel(name);
       }

       @Override
       protected void updateEnabledState() {
          setEnabled(true);
       }

       @Override
       public void executeFlowEditorCommand() {
          NdFlowInstanceEditorView editor = (NdFlowInstanceEditorView)getEditor();

          String path = this.linkPath;
          String previewUrl = "";
          String metaphorName = "";
          String targetField = "";
          String targetType = "";
          String NG_RMA = editor.getParentApplet().getParameter("NG_RMA");

          if (path!=null && path.trim().length() != 0) {

             // get the current filter parameter names and values from the parent ruleflow entity
             String[][] filterParams = editor.getFilterParamsForLinkedMetaphor(0, this.contentElementIndex);
             String paramNames = "[";
             String paramValues = "[";
             if (filterParams != null) {
                for (int i=0; i < filterParams[0].length; i++) {
                   paramNames += "'" + escapeJavaScript(filterParams[0][i]) + "',";
                   paramValues += "'" + escapeJavaScript(filterParams[1][i]) + "',";
                }
             }
             paramNames = paramNames + "]";
             paramValues = paramValues + "]";

             String filterParamsCode = "";
             if (NG_RMA != null && NG_RMA.equals("true")) {
                String objParams = "new FICO.rma.module.editor.renderer.FilterParameter("
                    + paramNames+","+paramValues+")";
                previewUrl = "FICO.rma.module.editor.EditorUtil.getInstance().previewMetaphorInstanceFromRmaLink('" +
                   escapeJavaScript(path) +"', '"+escapeJavaScript(NdMetaphorCommandsUtil.getSourceViewId(editor))+"'," +
                   objParams+");";
             } else {
                String objParams = "new Util_FilterObject(" + paramNames+","+paramValues+")";
                // The string is built as in GotoCommand, but the legacy Util_showModalPreview call
                // takes only path, target field, target type, metaphor name and filters, with no
                // location or source identifier.
                previewUrl =  "Util_showModalPreview('" +
                   escapeJavaScript(path) +"', '"+targetField+"', '"+targetType+"', '"+metaphorName+"', "+objParams+");";
             }
             NdMetaphorCommandsUtil.runJavaScriptCommand(editor, previewUrl);
          } else {     // no link path: show the filter error
             if (NG_RMA != null && NG_RMA.equals("true")) {
                NdMetaphorCommandsUtil.runJavaScriptCommand(editor, "FICO.rma.module.editor.MetaphorSupport.getInstance().showFilterError();");
             } else {
                NdMetaphorCommandsUtil.runJavaScriptCommand(editor, "parent.showFilterError();");
             }
          }
       }
    }

    private static String escapeJavaScript(String value) {
       // Null yields the four letters null; callers wrap the result in quotes, so the page
       // receives the string 'null' rather than a JavaScript null.
       if (value == null) {
          return "null";
       }
       // Sixteen extra characters of capacity leave room for a few escapes before the builder has
       // to grow.
       StringBuilder sb = new StringBuilder(value.length() + 16);
       for (int i = 0; i < value.length(); i++) {
          char c = value.charAt(i);
          switch (c) {
             case '\\': sb.append("\\\\"); break;
             case '\'': sb.append("\\'"); break;
             case '"': sb.append("\\\""); break;
             case '\n': sb.append("\\n"); break;
             case '\r': sb.append("\\r"); break;
             case '\t': sb.append("\\t"); break;
             case '<': sb.append("\\u003C"); break;
             case '>': sb.append("\\u003E"); break;
             case '\u2028': sb.append("\\u2028"); break;
             case '\u2029': sb.append("\\u2029"); break;
             default:
                if (c < 0x20) {
                   sb.append(String.format("\\u%04X", (int) c));
                } else {
                   sb.append(c);
                }
          }
       }
       return sb.toString();
    }

    /**
     * Builds a Goto and a Preview submenu with one command per link, in array order. linkArray
     * must not be null, since its length is read directly. Each command's key is "id" plus the
     * link path, so two links with the same path get equal keys.
     */
    private void addLinkedInstanceCommands(CommandPopupMenu rmaContextMenu, NdMetaphorInstanceLinkInfo[] linkArray) {
       CommandMenu gotoMenu = new FlowEditorSubMenu
                ("Goto", NdStrings.lookup("Goto"));
       for (int i=0; i < linkArray.length; i++) {
          NdMetaphorInstanceLinkInfo linkInfo = linkArray[i];
          GotoCommand gotoCommand = new GotoCommand(
                "id" + linkInfo.getLinkPath(), linkInfo.getLinkLabel(),
                linkInfo.getLinkPath(), linkInfo.getIndexOfContentElement());
          gotoCommand.updateCommand();
          gotoMenu.addCommand(gotoCommand);
       }
       CommandMenu previewMenu = new FlowEditorSubMenu
                ("Preview", NdStrings.lookup("Preview"));
       for (int i=0; i < linkArray.length; i++) {
          NdMetaphorInstanceLinkInfo linkInfo = linkArray[i];
          PreviewLinkCommand previewLinkCommand = new PreviewLinkCommand(
                "id" + linkInfo.getLinkPath(), linkInfo.getLinkLabel(),
                linkInfo.getLinkPath(), linkInfo.getIndexOfContentElement());
          previewLinkCommand.updateCommand();
          previewMenu.addCommand(previewLinkCommand);
       }

       // Add submenus (only if they exist)
       if (gotoMenu.getMenuComponentCount() > 0) {
          rmaContextMenu.addSeparator();
          rmaContextMenu.add(gotoMenu);
          rmaContextMenu.add(previewMenu);
       }
    }

    @Override
    public void showContextMenu(CommandPopupMenu rmaContextMenu, Point modelLocation) {
       super.showContextMenu(rmaContextMenu, modelLocation);
       NdFlowEditor editor = getEditor();
       if (editor instanceof NdFlowInstanceEditorView) {
          NdFlowInstanceEditorView instanceEditor = (NdFlowInstanceEditorView)editor;

          if (instanceEditor.canAddLinkCommandOnPopup()) {
             Object selectedShape = editor.getFlow().findGoAt(modelLocation);
             if (selectedShape != null) {

                // add goto and preview links submenus to the context menu
                NdMetaphorInstanceLinkInfo[] linkArray = instanceEditor.getLinkedInstantiationPaths();
                this.addLinkedInstanceCommands(rmaContextMenu, linkArray);
             }
          }
       }
    }
}
