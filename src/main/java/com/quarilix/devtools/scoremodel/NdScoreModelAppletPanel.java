/*
 * Applet panel that supplies score-model versions of the metaphor editor context, client model and
 * hosting panel. Each getEditorContext call builds a new context, so the client model gets its own
 * context. init runs runtime setup before the inherited initialisation.
 */
package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorAppletPanel;
import com.quarilix.devtools.metaphor.NdMetaphorHmiClientModel;
import com.quarilix.devtools.metaphor.NdMetaphorHostingPanel;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.util.NdRuntimeSetup;

import java.awt.Font;

public class NdScoreModelAppletPanel extends NdMetaphorAppletPanel {
	
	/**
	 * Looked up once, when the class loads, and used as the first argument of every dialog
	 * factory.
	 */
	private static final String ADVISOR_NAME = NdStrings.getString("Advisor");
	
	@Override
	protected NdEditorContext getEditorContext() {
		NdEditorContext context = new ScoreModelEditorContext();
		context.setInStandaloneRMA(isInStandaloneRMA());
  	return context;
	}
	
	@Override
	protected NdMetaphorHmiClientModel getMetaphorHmiClientModel(
			String hmiString, String externalName) {
		return new NdScoreModelHmiClientModel(getEditorContext(), hmiString,
				externalName);
	}

	@Override
	protected NdMetaphorHostingPanel getMetaphorHostingPanel(
			NdMetaphorHmiClientModel metaphorModel, NdEditorContext context,
			NdDevSimpleOptionsItem selectionSpec, int width, int height) {
		// The cast requires a model created by getMetaphorHmiClientModel; any other model type
		// raises ClassCastException.
		return new NdScoreModelHostingPanel(
				(NdScoreModelHmiClientModel) metaphorModel, context,
				selectionSpec, width, height, true,
				isShowingVisualDifferences());
	}
	
	private class ScoreModelEditorContext extends DefaultMetaphorEditorContext {
		private NdDialogFactory dialogFactory;
		
		private ScoreModelEditorContext() {
			super();
		}
		
		@Override
		public NdDialogFactory getDialogFactory() {
			// Created once per context, using the default font read at that moment.
			if (dialogFactory == null) {
				dialogFactory = new NdDialogFactory(ADVISOR_NAME, getDefaultFont());
			}
			return dialogFactory;
		}
		
    @Override
    public Font getCommandFont() {
      // The command font and the default font read the same property, with null when it is unset.
      return getProperties().getFontProperty("scoremodel.font.default", null);
    }
    
    @Override
    public Font getDefaultFont() {
      return getProperties().getFontProperty("scoremodel.font.default", null);
    }
	}

	@Override
	public void init() {
		// Runs before super.init, so runtime setup is in place for the inherited initialisation.
		NdRuntimeSetup.initialize();
		super.init();
	}

}
