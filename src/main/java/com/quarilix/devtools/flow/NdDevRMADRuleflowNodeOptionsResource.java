/*
 * Presents ruleflow node display settings as two static lists of configuration fields over a
 * wrapped NdRMADRuleflowNodeOptions object. getFields returns a one-element list with a dependent
 * boolean field for the node display-condition key, and getFields2 returns twelve text fields for
 * node colours and two abbreviation lengths, each tied to a dotted configuration key and a caption
 * looked up through NdStrings. Every field and array in the class is static, so all instances
 * share them, and both getters hand out those arrays themselves rather than copies. getId and
 * getHelpBaseName return fixed strings.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.deploygen.NdDevDefaultConfigDefinitionResource;
import com.quarilix.devtools.rmad.ConfigTextField;
import com.quarilix.devtools.rmad.DependentBooleanField;
import com.quarilix.devtools.rmad.ResourceFieldProvider;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.rmad.NdRMADRuleflowNodeOptions;

public class NdDevRMADRuleflowNodeOptionsResource extends NdDevDefaultConfigDefinitionResource implements ResourceFieldProvider {

    /**
     * Must stay above declaredFields: static initialisers run in textual order, so an array
     * declared earlier would capture null.
     */
    private static final NdDevResourceField showConditionField = new DependentBooleanField ("ruleflow.graphics.nodes.nodes.displaycondition", NdStrings.lookup ("TooltipCaption"));

    /**
     * Public static array: a write into it changes the fields every instance reports.
     */
    public static final NdDevResourceField [] declaredFields = { showConditionField };

    /**
     * Each text field must be declared before colorFields, which lists them by reference in its
     * initialiser.
     */
    private static final NdDevResourceField taskBackgroundColorField = new ConfigTextField ("ruleflow.graphics.nodes.task.color.background", NdStrings.lookup ("TaskNodeColor"), 1);
    private static final NdDevResourceField taskFrameColorField = new ConfigTextField ("ruleflow.graphics.nodes.task.color.frame", NdStrings.lookup ("TaskFrameColor"), 1);
    private static final NdDevResourceField subflowBackgroundColorField = new ConfigTextField ("ruleflow.graphics.nodes.subprocess.color.background", NdStrings.lookup ("SubflowNodeColor"), 1);
    /**
     * Although listed in colorFields, this field and the next hold abbreviation lengths, and they
     * pass 3 where the colour fields pass 1.
     */
    private static final NdDevResourceField abbreviationLengthField = new ConfigTextField ("ruleflow.graphics.nodes.nodes.abbrevlength", NdStrings.lookup ("AbbreviationLimit"), 3);
    private static final NdDevResourceField conditionAbbreviationLengthField = new ConfigTextField ("ruleflow.graphics.nodes.nodes.conditionabbrevlength", NdStrings.lookup ("TooltipAbbrevLimit"), 3);
    private static final NdDevResourceField eventBackgroundColorField = new ConfigTextField ("ruleflow.graphics.nodes.event.color.background", NdStrings.lookup ("EventWaitNodeColor"), 1);
    private static final NdDevResourceField eventFrameColorField = new ConfigTextField ("ruleflow.graphics.nodes.event.color.frame", NdStrings.lookup ("EventWaitFrameColor"), 1);
    private static final NdDevResourceField loopBackgroundColorField = new ConfigTextField ("ruleflow.graphics.nodes.loop.color.background", NdStrings.lookup ("LoopNodeColor"), 1);
    private static final NdDevResourceField decisionBackgroundColorField = new ConfigTextField ("ruleflow.graphics.nodes.decision.color.background", NdStrings.lookup ("SplitNodeColor"), 1);
    private static final NdDevResourceField startEndBackgroundColorField = new ConfigTextField ("ruleflow.graphics.nodes.startend.color.background", NdStrings.lookup ("StartEndNodeColor"), 1);
    private static final NdDevResourceField startEndFrameColorField = new ConfigTextField ("ruleflow.graphics.nodes.startend.color.frame", NdStrings.lookup ("StartEndFrameColor"), 1);
    private static final NdDevResourceField instanceShadowColorField = new ConfigTextField ("ruleflow.graphics.nodes.instance.color.shadow", NdStrings.lookup ("InstanceNodeShadowColor"), 1);

    /**
     * getFields2 returns exactly this array in this order.
     */
    private static final NdDevResourceField [] colorFields = {
        taskBackgroundColorField, taskFrameColorField, subflowBackgroundColorField, abbreviationLengthField,
        conditionAbbreviationLengthField, eventBackgroundColorField, eventFrameColorField,
        loopBackgroundColorField, decisionBackgroundColorField, startEndBackgroundColorField, startEndFrameColorField,
        instanceShadowColorField
    };

    public NdDevRMADRuleflowNodeOptionsResource (NdDevResourceManager manager, NdRMADRuleflowNodeOptions wrappedObject) {
        super (manager, wrappedObject);
    }

    /**
     * Casts the wrapped object back to the node options type the constructor accepted.
     */
    protected NdRMADRuleflowNodeOptions getNodeOptions () {
        return (NdRMADRuleflowNodeOptions) this.getWrappedObject ();
    }

    public NdDevResourceField [] getFields () {
        // Same shared array on every call.
        return declaredFields;
    }

    public NdDevResourceField [] getFields2 () {
        // Returns the shared colorFields array itself, not a copy.
        return colorFields;
    }

    public String getId () {
        // Fixed identifier; the help base name below is a different string, so neither can be
        // derived from the other.
        return "RuleflowNodeOptions";
    }

    public String getHelpBaseName () {
        return "DecisionFlowNodeOptions";
    }

}
