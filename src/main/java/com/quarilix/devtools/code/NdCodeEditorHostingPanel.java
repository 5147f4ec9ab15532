/*
 * Hosts one code editor view in Swing for the metaphor framework. createView builds and tracks the
 * view, attachListeners adds the panel's mouse listener, and getHostedComponent wraps the view and
 * sets a border that shows its edit and sync state. The Verify command is added to the command map
 * only when the system property allows it. Its popup entry also requires the model to report a
 * prom entity container. Change-listener registration and disposeView do nothing.
 */
package com.quarilix.devtools.code;

import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorChangeListener;
import com.quarilix.devtools.metaphor.NdMetaphorCommandMap;
import com.quarilix.devtools.metaphor.NdMetaphorHostingPanel;
import com.quarilix.devtools.metaphor.NdMetaphorInstanceEditorView;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.devtools.text.TagTextArea;
import com.quarilix.template.metaphor.NdMetaphorModel;
import com.quarilix.template.metaphor.code.NdCodeEditorModel;
import com.quarilix.ui.base.ColorPalette;
import com.quarilix.util.NdSystemProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

/**
 * Swing panel hosting the code editor metaphor.
 */
public class NdCodeEditorHostingPanel extends NdMetaphorHostingPanel {
	public NdCodeEditorHostingPanel(NdMetaphorModel model, NdEditorContext context, NdDevSimpleOptionsItem options, int version, int modelCount,
			boolean singleEditor, boolean singleShowVisualDiff) {
		super(model, context, options, version, modelCount, singleEditor, singleShowVisualDiff);
	}

	/**
	 * Override metaphor font with editor-specific font
	 */
	protected Font getMetaphorNormalFont() {
		// Uses the same "codeeditor.font.default" key that the applet panel reads for its fonts,
		// here from the options instead.
		return getOptions().getFontOption("codeeditor.font.default");
	}
	
	protected void initializeCommandMap(NdMetaphorCommandMap commandMap) {
		super.initializeCommandMap(commandMap);
		// Verify is registered only under this property; addPopupCommands checks it again, so the
		// popup never lists an unregistered command.
		if(NdSystemProperties.isMetaphorVerifyCommandEnabled())
			commandMap.addCommand("Verify", metaphorCommands.createVerifyCommand());
	}

	/**
	 * Return the name of the metaphor type
	 */
	protected String getMetaphorTypeName() {
		return NdStrings.getString("CodeEditor");
	}

	protected String getShowNameFieldOption() {
		return null;
	}

	/**
	 * The listener is not stored, so nothing is notified through this panel.
	 */
	public void addMetaphorChangeListener(NdMetaphorChangeListener l) {
		// intentionally empty
	}

	public void removeMetaphorChangeListener(NdMetaphorChangeListener l) {
		// intentionally empty
	}

	protected NdMetaphorInstanceEditorView createView(NdEditorContext editorContext, NdDevSimpleOptionsItem options, boolean editMode) {
		NdCodeEditorInstanceEditorView view =  new NdCodeEditorInstanceEditorView(editorContext, options);
		// Registering recursively tracks the view's child components as well.
		getComponentTracker().registerRecursively(view);
		return view;
	}

	/**
	 * The view must be an NdCodeEditorInstanceEditorView, or the cast throws.
	 */
	protected void attachListeners(NdMetaphorInstanceEditorView view) {
		((NdCodeEditorInstanceEditorView) view).addMouseListener(getMouseListener());
	}

	protected void disposeView(NdMetaphorInstanceEditorView view) {
	}

	protected Component getHostedComponent(NdMetaphorInstanceEditorView view) {
		NdCodeEditorInstanceEditorView metaphor = (NdCodeEditorInstanceEditorView) view;
		// A view whose editor is a TagTextArea is wrapped whole in a scroll pane; any other view
		// is returned directly, and the border goes on whichever component is returned.
		JComponent container = metaphor.getEditorComponent() instanceof TagTextArea ? new JScrollPane(metaphor) : metaphor;

		// Make a border around the entire metaphor editor
		Border border;
		// Read-only views get a gray line, editable synced views a control-text line, and editable
		// unsynced views a bevel.
		if (!metaphor.canEditMetaphor()){
			//read only
			border = BorderFactory.createLineBorder(ColorPalette.grayColor);
		} else if (metaphor.isSyncEnabled()) {
			// enabled:
			border = BorderFactory.createLineBorder(ColorPalette.controlTextColor);
		} else {
			// disabled:
			Color bgColor = ColorPalette.controlColor;
			// The dark shade is the control color darkened twice; bevel type 1 is
			// BevelBorder.LOWERED.
			Color exbgColor = ColorPalette.controlColor.darker().darker();
			border = BorderFactory.createBevelBorder(1, bgColor, bgColor.brighter(), exbgColor.darker(), exbgColor);
		}
		container.setBorder(border);

		return container;
	}

	protected void addPopupCommands(CommandPopupMenu menu, Point mouse) {
		// The model comes from the current view; both casts assume a code editor view and model.
		NdCodeEditorModel model = (NdCodeEditorModel) ((NdCodeEditorInstanceEditorView) this.getView()).getEditorModel();
		// Verify follows a separator only when the property is on and the container is a prom
		// entity; otherwise only the four edit commands appear.
		if (NdSystemProperties.isMetaphorVerifyCommandEnabled() && model.isContainerAPromEntity()) {
			addPopupCommands(menu, new String[] { "Cut", "Copy", "Paste", "Delete", "separator", "Verify" });
		} else {
			addPopupCommands(menu, new String[] { "Cut", "Copy", "Paste", "Delete" });
		}
	}

}
