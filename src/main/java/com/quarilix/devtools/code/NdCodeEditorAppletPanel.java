/*
 * Applet panel for the code editor; the metaphor base class calls its factories for the editor
 * context, the remote client model and the hosting panel. Parameters are looked up under a
 * "codeeditor." prefix first. The private context reads fonts from properties and builds its
 * dialog factory on first use.
 */
package com.quarilix.devtools.code;

import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorAppletPanel;
import com.quarilix.devtools.metaphor.NdMetaphorHmiClientModel;
import com.quarilix.devtools.metaphor.NdMetaphorHostingPanel;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.util.AppletEnvironment;

import java.awt.Font;

public class NdCodeEditorAppletPanel extends NdMetaphorAppletPanel {
	
	/**
	 * Resolved once at class load and given as the first argument to each dialog factory.
	 */
	private static final String advisorName = NdStrings.getString("Advisor");

	protected NdEditorContext getEditorContext() {
		// A new context is built on each call, so getMetaphorHmiClientModel gets its own context,
		// with a separate dialog factory cache.
		NdEditorContext context = new CodeEditorContext(isComponentServerMode());
		context.setInStandaloneRMA(isInStandaloneRMA());
		return context;
	}
	
	protected NdMetaphorHmiClientModel getMetaphorHmiClientModel(String logId, String metaphorCategory) {
		return new NdCodeEditorHmiClientModel(getEditorContext(), logId, metaphorCategory);
	}

	protected NdMetaphorHostingPanel getMetaphorHostingPanel(NdMetaphorHmiClientModel model, NdEditorContext context, NdDevSimpleOptionsItem options, int version, int modelCount) {
		// The cast needs a model from getMetaphorHmiClientModel; true is passed as singleEditor.
		return new NdCodeEditorHostingPanel((NdCodeEditorHmiClientModel) model, context, options, version, modelCount, true, isShowingVisualDifferences());
	}
	
	/**
	 * For name "font", "codeeditor.font" is tried first and "font" only if that gives null.
	 */
	public String getParameter(String name) {
		// First look for a parameter related to code editor, i.e. precede the parameter name with
		// "codeeditor."
		String value = super.getParameter("codeeditor." + name);
		
		// Finally, check for the unmodified parameter
		if(value != null)
			return value;
		else
			return super.getParameter(name);
	}
	
	private class CodeEditorContext extends DefaultMetaphorEditorContext {
		
		/**
		 * Dialog factory, created on first use.
		 */
		private NdDialogFactory dialogFactory;
		
		/**
		 * True when the editor context is supporting component server session.
		 */
		private boolean componentServerMode;
		
		public CodeEditorContext(boolean componentServerMode) {
			super();
			this.componentServerMode = componentServerMode;
		}
		
		/**
		 * @see com.quarilix.devtools.metaphor.NdEditorContext#isComponentServerMode()
		 */
		public boolean isComponentServerMode() { return componentServerMode;}

		/**
		 * @see com.quarilix.devtools.metaphor.NdEditorContext#getDialogFactory()
		 */
		public NdDialogFactory getDialogFactory() {
			// The default font is read only on first use; later font changes do not reach the
			// cached factory.
			if(dialogFactory == null) {
				dialogFactory = new NdDialogFactory(advisorName, getDefaultFont());
			}
			return dialogFactory;
		}

		public Font getCommandFont() {
			// The command font and the default font come from the same key, with null as the
			// fallback.
			return getProperties().getFontProperty("codeeditor.font.default", null);
		}	
		public Font getDefaultFont() {
			return getProperties().getFontProperty("codeeditor.font.default", null);
		}
	}

	/**
	 * @see com.quarilix.devtools.metaphor.NdMetaphorAppletPanel#init()
	 */
	public void init() {
		// The environment is initialized before the base class init runs.
		AppletEnvironment.initialize();
		super.init();
	}
}
