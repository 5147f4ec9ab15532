/*
 * Supplies the decision-table editor's parts to the metaphor applet panel: a cached editor
 * context, an HMI client model and a hosting panel. The editor context is built on first request
 * and reused. The client model is built from it, and the hosting panel receives a context through
 * its parameters. Inside the context, the dialog factory is also created lazily, using the default
 * font from properties. destroy drops the cached context, so a later request builds a new one.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorAppletPanel;
import com.quarilix.devtools.metaphor.NdMetaphorHmiClientModel;
import com.quarilix.devtools.metaphor.NdMetaphorHostingPanel;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;

import java.applet.Applet;
import java.awt.Font;

/**
 * <p>
 * Panel for the DecTable editor applet.
 * </p>
 */
public class NdDecTableAppletPanel extends NdMetaphorAppletPanel {

	/**
	 * Title for dialog titles.
	 */
	private static final String dialogTitle = NdStrings.get("Advisor");

	/**
	 * Custom editor context instance.
	 */
	private DecTableEditorContext editorContext;

	/* (non-Javadoc)
	 * @see com.quarilix.devtools.metaphor.NdMetaphorAppletPanel#destroy()
	 */
	public void destroy() {
		// Clearing the cache makes the next getEditorContext call create a fresh context and read
		// the standalone flag again.
		editorContext = null;
		super.destroy();
	}

	/**
	 * Custom editor context.
	 */
	private class DecTableEditorContext extends DefaultMetaphorEditorContext {

		/**
		 * Custom dialog factory.
		 */
		private NdDialogFactory dialogFactory;

		/* (non-Javadoc)
		 * @see com.quarilix.devtools.metaphor.NdEditorContext#getDialogFactory()
		 */
		public NdDialogFactory getDialogFactory() {
			// The factory is built once per context, so the font is read only on the first call.
			if (dialogFactory == null) {
				dialogFactory = new NdDialogFactory(dialogTitle, getDefaultFont());
			}
			return dialogFactory;
		}

		/* (non-Javadoc)
		 * @see com.quarilix.devtools.metaphor.NdEditorContext#getCommandFont()
		 */
		public Font getCommandFont() {
			// Reads the same property key as getDefaultFont, so commands and dialogs use one font
			// setting.
			return getProperties().getFontProperty("dectable.font.default", null);
		}

		/* (non-Javadoc)
		 * @see com.quarilix.devtools.metaphor.NdMetaphorAppletPanel.DefaultMetaphorEditorContext#getDefaultFont()
		 */
		public Font getDefaultFont() {
			return getProperties().getFontProperty("dectable.font.default", null);
		}
	}

	/* (non-Javadoc)
	 * @see com.quarilix.devtools.metaphor.NdAppletLightweightPanel#getEditorContext()
	 */
	protected NdEditorContext getEditorContext() {
		if (editorContext == null) {
			editorContext = new DecTableEditorContext();
			// The standalone flag is copied only at creation; later changes reach a context only
			// after destroy clears the cache.
			editorContext.setInStandaloneRMA(isInStandaloneRMA());
		}
		return editorContext;
	}

	/* (non-Javadoc)
	 * @see com.quarilix.devtools.metaphor.NdAppletLightweightPanel#getMetaphorHmiClientModel(java.lang.String, java.lang.String)
	 */
	protected NdMetaphorHmiClientModel getMetaphorHmiClientModel(String hostName, String modelName) {
		// Each call creates a new client model, but they all share the one cached editor context.
		return new NdDecTableHmiClientModel(getEditorContext(), hostName, modelName);
	}

	/* (non-Javadoc)
	 * @see com.quarilix.devtools.metaphor.NdMetaphorAppletPanel#getMetaphorHostingPanel(com.quarilix.devtools.metaphor.NdMetaphorHmiClientModel, com.quarilix.devtools.metaphor.NdEditorContext, com.quarilix.devtools.rules.NdDevSimpleOptionsItem, int, int)
	 */
	protected NdMetaphorHostingPanel getMetaphorHostingPanel(NdMetaphorHmiClientModel hmiModel, NdEditorContext context, NdDevSimpleOptionsItem optionsItem, int offset, int size) {
		// The hosting panel gets both this flag and its inverse, and hmiModel must be an
		// NdDecTableHmiClientModel or the cast below fails.
		boolean hideVisualDifferences = !isShowingVisualDifferences();
		NdMetaphorHostingPanel hostingPanel;

		// create hosting panel to contain table
		hostingPanel = new NdDecTableHostingPanel((NdDecTableHmiClientModel) hmiModel, context, optionsItem, offset, size, hideVisualDifferences, isShowingVisualDifferences());
		// The parent applet is set only when the stub is an Applet; otherwise the hosting panel
		// keeps none.
		if (getAppletStub() instanceof Applet) {
			hostingPanel.setParentApplet((Applet) getAppletStub());
		}
		return hostingPanel;
	}

}
