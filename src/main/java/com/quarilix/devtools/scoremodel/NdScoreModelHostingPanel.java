/*
 * Swing panel that hosts the score model editor view on top of the generic metaphor hosting panel.
 * The constructor passes its settings to the base, reads a font option and installs the popup and
 * toolbar command names. The toolbar list grows by Print in standalone RMA and by Verify when that
 * system property is on. createView builds the editor view and registers it with the component
 * tracker; attachListeners and disposeView add and then remove the same mouse and command
 * listeners. Command updates from the view trigger updateAllCommands, and change listeners are
 * forwarded to the current view.
 */
package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorChangeListener;
import com.quarilix.devtools.metaphor.NdMetaphorHostingPanel;
import com.quarilix.devtools.metaphor.NdMetaphorInstanceEditorView;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.template.metaphor.NdMetaphorModel;
import com.quarilix.util.NdSystemProperties;

import java.awt.Component;
import java.awt.Font;

/**
 * This is a hosting panel to display a Score Model.
 */
@SuppressWarnings("serial")
public class NdScoreModelHostingPanel 
extends NdMetaphorHostingPanel
implements NdScoreModelCommandNames
{
	/**
	 *  Font to be used in the Decision table.
	 */
	private Font dectableFont;
	/**
	 * Causes command enablement to be evaluated.
	 */
    private NdScoreModelUpdateCommandListener updateCommandListener;
	
    /**
	 * Shared popupMenu commands
	 */
	public static final String[] DEFAULT_POPUP_MENU_COMMANDS = {
		"NewCharacteristic",
		"NewBin",
		"NewRange",
		"separator",
		"ExpandAll",
		"CollapseAll",
		"MoveUp",
		"MoveDown",
		"separator",
		"Delete",
		"separator",
		"ShowCharacteristicValidationErrors"
		};

    public NdScoreModelHostingPanel(
        NdMetaphorModel model,
        NdEditorContext context,	    
        NdDevSimpleOptionsItem options,
        int widthInCharacters,
        int heightInCharacters,
        boolean readOnly, boolean showToolbar) {
        super(
            model,
            context,
	        options,
            widthInCharacters,
            heightInCharacters,
            readOnly, showToolbar);
        dectableFont = options.getFontOption("dectable.font.default");
        // Commands are given by name; "separator" entries mark group breaks.
        setPopupCommands(DEFAULT_POPUP_MENU_COMMANDS);
        setToolbarCommands(buildToolbarCommands());
    }
    
    
    /**
     * builds toolbar commands, adding Print in standalone RMA and Verify when enabled.
     */
    private String[] buildToolbarCommands() {
        String[] result = {
                "NewCharacteristic" ,
                "NewBin",
                "NewRange",
                "separator",
                "MoveUp" ,
                "MoveDown" ,
                "separator",
                "Delete",
                "separator",
                "ValidateScoreModel"
        };

        String[] commands = null;
        
        // Print and Verify are each appended at the end; with both active the list grows from 10
        // names to 12, with Verify last.
        if (this.getEditorContext().isInStandaloneRMA()) {
            String[] tmp = new String[] {"Print" };
            commands = new String[result.length + 1];
            System.arraycopy(result, 0, commands, 0, result.length);
            System.arraycopy(tmp, 0, commands, result.length, tmp.length);
        } else {
            commands = result;
        }
        
        if (NdSystemProperties.isMetaphorVerifyCommandEnabled()) {
            String[] tmp = new String[] {"Verify"};
            result = new String[commands.length + 1];
            System.arraycopy(commands, 0, result, 0, commands.length);
            System.arraycopy(tmp, 0, result, commands.length, tmp.length);
        } else {
            result = commands;
        }
        return result;
    }
    
    @Override
    protected Font getMetaphorNormalFont() {
        // Uses a different option key from the decision table font read in the constructor.
        return this.getOptions().getFontOption("scoremodel.font.default");
    }

	@Override
	protected String getMetaphorTypeName() {
		return NdStrings.getString("ScoreModel");
	}

	@Override
	protected String getShowNameFieldOption() {
		return "scoremodel.show.name.field";
	}

	@Override
	protected NdMetaphorInstanceEditorView createView(NdEditorContext context, NdDevSimpleOptionsItem options, boolean readOnly) {
        // Registered recursively here; disposeView does the matching recursive unregister.
        NdScoreModelInstanceEditorView view = new NdScoreModelInstanceEditorView(context, options);
        getComponentTracker().registerRecursively(view);
        return view;
    }
	
	@Override
	protected void attachListeners(NdMetaphorInstanceEditorView view) {
	    // The cast relies on createView having produced an NdScoreModelInstanceEditorView.
	    NdScoreModelInstanceEditorView scoreView = (NdScoreModelInstanceEditorView) view;
		scoreView.addMouseListener(this.getMouseListener());
		// The lazy getter returns one shared instance, so removeCommandListener in disposeView
		// removes exactly the listener added here.
		scoreView.addCommandListener(this.getUpdateCommandListener());
	}

	@Override
	protected void disposeView(NdMetaphorInstanceEditorView view) {
        NdScoreModelInstanceEditorView scoreView = (NdScoreModelInstanceEditorView) view;
		scoreView.removeMouseListener(this.getMouseListener());
		scoreView.removeCommandListener(getUpdateCommandListener());
        getComponentTracker().unregisterRecursively(scoreView);
		// The model is cleared only after the listeners and tracker registration are removed.
		scoreView.clearModel();
	}
	
	@Override
	protected Component getHostedComponent(NdMetaphorInstanceEditorView view) {
		// Adds nothing; the base class supplies the component.
		return super.getHostedComponent(view);
	}

    /**
     * Unlike removal, adding has no null check, so a view must exist when this is called.
     */
    @Override
    public void addMetaphorChangeListener(
        NdMetaphorChangeListener changeListener) {
        ((NdScoreModelInstanceEditorView) this.getView()).addChangeListener(changeListener);
    }
    
    @Override
    public void removeMetaphorChangeListener(
    	NdMetaphorChangeListener changeListener) {
        NdScoreModelInstanceEditorView view = (NdScoreModelInstanceEditorView)this.getView();
        // Removing when no view exists is a no-op.
        if (view != null) {
            view.removeChangeListener(changeListener);
        }
    }
    
	/**
	 * @return Returns the updateCommandListener, creating it on first use.
	 */
	private NdScoreModelUpdateCommandListener getUpdateCommandListener() {
		// Created once and reused, so the add and remove calls refer to the same object.
		if (updateCommandListener == null) {
			updateCommandListener = new NdScoreModelUpdateCommandListener() {
				@Override
				public void onUpdate() {
					// Re-evaluates the enabled state of every panel command whenever the view
					// reports an update.
					updateAllCommands();
				}
			};
		}
		return updateCommandListener;
	}

}
