/*
 * Provides the decision graph options panel, whose settings use the "decgraph" property prefix.
 * getOptions builds the list of settings once and returns the same array after that. When the
 * options dialog is confirmed, the base class applies the values, and turning off variable
 * repetition asks the user to confirm and puts the setting back if they decline. Outside hosted
 * mode, the change is then announced on the options channel.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.NdDevMetaphorOptions;
import com.quarilix.devtools.rules.AbstractOptionsPanel;
import com.quarilix.ide.integration.NdIdeHostCallback;
import com.quarilix.template.metaphor.decgraph.DecGraphChoices;

import java.util.Vector;

import javax.swing.JOptionPane;

public class NdDevDecGraphOptions extends AbstractOptionsPanel implements DecGraphChoices, NdDevMetaphorOptions
{
    /**
     * Filled on the first getOptions call and returned unchanged afterwards, so labels are looked
     * up only once.
     */
    AbstractOptionsPanel.Option[] optionsCache;
    /**
     * Kept in a field so the anonymous Runnable, which cannot assign a local variable, can store
     * the answer.
     */
    private int dialogAnswer;

    public NdDevDecGraphOptions(NdAdvisorBuilderContext context) {
        super(context);
    }
    
    private void persistOptions() {
        // Notifies listeners on the options channel; it does not write to storage itself.
        getDecGraphOptionsChannel().fireOptionsChanged();
        
    }

    /**
     * Returns the prefix of the options of this panel
     * 
     * @return String the prefix
     */
    public String getPropertyPrefix() {
        // Every option key in getOptions begins with this prefix.
        return "decgraph";
    }

    /**
     * @see com.quarilix.devtools.rules.AbstractOptionsPanel#getOptions()
     */
    public AbstractOptionsPanel.Option[] getOptions() {
        if (optionsCache == null) {
            // The sixteen options added below fit within the initial capacity of 26.
            Vector v = new Vector(26);
            v.addElement(new AbstractOptionsPanel.Option(2,
                                     "decgraph.show.labelsontop", NdStrings.lookup("ShowLabelsOnTopInHorizontalView")));
            v.addElement(new AbstractOptionsPanel.Option(2,
                                     "decgraph.variablerepetition", NdStrings.lookup("AllowVariablesToBeRepeated")));
            v.addElement(new AbstractOptionsPanel.Option(2,
                                     "decgraph.preservelevelsbetweenviews", NdStrings.lookup("PreserveLevelsBetweenViews")));
            v.addElement(new AbstractOptionsPanel.Option(2,
                                     "decgraph.show.segmentids", NdStrings.lookup("ShowSegmentIds")));
            v.addElement(new AbstractOptionsPanel.Option(2,
                                     "decgraph.show.counts", NdStrings.lookup("ShowCounts")));
            v.addElement(new AbstractOptionsPanel.Option(2,
                                     "decgraph.show.arrowheads", NdStrings.lookup("ShowArrowHeads")));
            v.addElement(new AbstractOptionsPanel.Option(2,
                                     "decgraph.use.curves", NdStrings.lookup("UseCurvesByDefault")));
            v.addElement(new AbstractOptionsPanel.Option(3, "decgraph.link.width",
                                     NdStrings.lookup("LinkWidth")));
            v.addElement(new AbstractOptionsPanel.Option(1, "decgraph.color.link",
                                     NdStrings.lookup("LinkColor")));
            v.addElement(new AbstractOptionsPanel.Option(1, "decgraph.color.condition.node",
                                     NdStrings.lookup("ConditionNodeColor")));
            v.addElement(new AbstractOptionsPanel.Option(1, "decgraph.color.condition.node.text",
                                     NdStrings.lookup("ConditionNodeTextColor")));
            v.addElement(new AbstractOptionsPanel.Option(1, "decgraph.color.condition.node.boundary",
                                     NdStrings.lookup("ConditionNodeBoundaryColor")));
            // Choice options receive display choices and stored values as parallel arrays from
            // inherited constants.
            v.addElement(new AbstractOptionsPanel.Option(5,
                                     "decgraph.condition.node.label.style", NdStrings.lookup("NodeDescTypes"),
                                     conditionLabelStyleChoices, conditionLabelStyleValues));
            v.addElement(new AbstractOptionsPanel.Option(5, "decgraph.highlight.type", NdStrings.lookup("HighlightHow"), highlightTypeChoices,
                                     highlightTypeValues));
            v.addElement(new AbstractOptionsPanel.Option(5, "decgraph.highlight.mode", NdStrings.lookup("HighlightWhat"), highlightModeChoices,
                                     highlightModeValues));
            v.addElement(new AbstractOptionsPanel.Option(5,"decgraph.view.class", NdStrings.lookup("GraphInitialView"), viewClassChoices, viewClassValues));
            optionsCache = new AbstractOptionsPanel.Option[v.size()];
            v.copyInto(optionsCache);
        }
        return optionsCache;
    }

    /**
     * Runs any code that is necessary when the 'OK' button is pressed on the main options dialog.
     */
    public boolean onOptionsDialogValidated()
    {
        // Stays true when the dialog is not validated, so nothing is applied and true is returned.
        boolean ret = true;
        // Read before the base class applies the dialog's values, so it holds the previous
        // setting.
        boolean oldAllowDuplicates = getBooleanOption("decgraph.variablerepetition");
        if (isValidated()) {
            ret = super.onOptionsDialogValidated();
            boolean newAllowDuplicates = getBooleanOption("decgraph.variablerepetition");
            // Only a change from allowed to disallowed prompts the user; turning the option on, or
            // leaving it unchanged, asks nothing.
            if (oldAllowDuplicates && !newAllowDuplicates) {
                final String msg = NdStrings.formatOne("TurningOffDuplicatesWillMergeDuplicateLevels",
                 NdStrings.lookup("AllowVariablesToBeRepeated"));
                if (getBuilderContext().getBuilderArgs().isHosted()) {
                 NdIdeHostCallback hostCallback = getBuilderContext().getBuilderArgs().getHost().getHostCallback();
                    // With no host callback, the dialog is shown directly on the current thread.
                    if (hostCallback != null) {
                       // Waits for the dialog on the event thread, so dialogAnswer is set by the
                       // time it is checked below.
                       hostCallback.invokeOnAWTEventThreadAndWait(new Runnable() {
                            public void run() {
                                dialogAnswer = getBuilderContext().getDialogs().showYesNoDialog(
                                  getBuilderContext().getMainFrame(), msg, JOptionPane.WARNING_MESSAGE);
                            }
                        });
                    } else {
                        dialogAnswer = getBuilderContext().getDialogs().showYesNoDialog(
                         getBuilderContext().getMainFrame(), msg, JOptionPane.WARNING_MESSAGE);
                    }
                } else {
                    dialogAnswer = getBuilderContext().getDialogs().showYesNoDialog(
                     getBuilderContext().getMainFrame(), msg, JOptionPane.WARNING_MESSAGE);
                }
                // Any answer except yes, including cancel and closing the dialog, restores the
                // setting to true.
                if ((dialogAnswer == JOptionPane.NO_OPTION) || (dialogAnswer == JOptionPane.CANCEL_OPTION)
                 || (dialogAnswer == JOptionPane.CLOSED_OPTION)) {
                    getProperties2().setBooleanProperty("decgraph.variablerepetition", true);
                }
            }
            // In hosted mode no options changed event is fired here.
            if (!getBuilderContext().getBuilderArgs().isHosted()) persistOptions();
        }
        return ret;
    }

    /**
     * This method returns the name of this options panel to be used in dialogs.
     */
    public String getPresentationName() {
        return NdStrings.lookup("DecGraphOptionsLabel");
    }

    public String getDescription() {
        return NdStrings.lookup("DecGraphOptionsDescription");
    }

    /**
     * The base name of the associated help file.
     */
    public String getHelpBaseName() {
        return "WorkspaceDecisionGraphOptions";
    }
    public boolean isShowDetails()
    {
        // Reads this key directly as a boolean option.
        return (getBooleanOption("decgraph.wizard.select.qe.bindings")); 
    }

    public boolean isCompact()
    {
         // Always reports compact, whatever the options hold.
         return true;
    }
    
    /**
     * Validation skipping is ignored; the argument has no effect.
     */
    public void setSkipValidation(boolean _skip)
    {
         // nothing to do
    }
    
    public boolean isAutoSave()
    {
         // Always reports auto save.
         return true;
    }
    
}
