/*
 * Presents general ruleflow drawing settings as two static lists of configuration fields over a
 * wrapped NdRMADRuleflowOptions object. getFields returns one dependent boolean field for the
 * show-input-type key, and getFields2 returns fourteen fields: thirteen text fields for colours,
 * spacing, insertion-node size and shadow, plus one combo field for drawing orientation. Each
 * field binds a dotted configuration key to a caption looked up through NdStrings. Every field and
 * array is static and shared by all instances, and both getters return those arrays directly, not
 * copies. getId and getHelpBaseName return fixed strings.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.deploygen.NdDevDefaultConfigDefinitionResource;
import com.quarilix.devtools.rmad.ConfigTextField;
import com.quarilix.devtools.rmad.DependentBooleanField;
import com.quarilix.devtools.rmad.ResourceFieldProvider;
import com.quarilix.devtools.rmad.SelectableComboField;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.rmad.NdRMADRuleflowOptions;

public class NdDevRMADRuleflowOptionsResource extends NdDevDefaultConfigDefinitionResource implements ResourceFieldProvider {

    /**
     * Declared before declaredFields because static initialisers run top to bottom; reversing them
     * would put null in the array.
     */
    private static final NdDevResourceField showInputTypeField = new DependentBooleanField ("ruleflow.graphics.general.show.input.type", NdStrings.lookup  ("ShowInputType"));

    /**
     * Public static array: changing an element changes what every instance returns from getFields.
     */
    public static final NdDevResourceField [] declaredFields = { showInputTypeField };

    /**
     * Every field from here on must be initialised before configFields, whose initialiser refers
     * to them.
     */
    private static final NdDevResourceField backgroundColorField = new ConfigTextField ("ruleflow.graphics.general.color.background", NdStrings.lookup ("BackgroundColor"), 1);
    private static final NdDevResourceField lineColorField = new ConfigTextField ("ruleflow.graphics.general.line.color", NdStrings.lookup ("LineColor"), 1);
    private static final NdDevResourceField arrowColorField = new ConfigTextField ("ruleflow.graphics.general.line.arrow.color", NdStrings.lookup ("ArrowColor"), 1);
    private static final NdDevResourceField highlightColorField = new ConfigTextField ("ruleflow.graphics.general.color.highlight", NdStrings.lookup ("HighlightColor"), 1);
    /**
     * Spacing and size fields, like the shadow depth, pass 8 as the last argument, where colour
     * fields pass 1.
     */
    private static final NdDevResourceField horizontalSeparationField = new ConfigTextField ("ruleflow.graphics.general.graph.horsep", NdStrings.lookup ("HorizontalNodeSeparation"), 8);
    private static final NdDevResourceField verticalSeparationField = new ConfigTextField ("ruleflow.graphics.general.graph.vertsep", NdStrings.lookup ("VerticalNodeSeparation"), 8);
    private static final NdDevResourceField minimalLineStepField = new ConfigTextField ("ruleflow.graphics.general.line.absolminstep", NdStrings.lookup ("MinimalLineStep"), 8);
    private static final NdDevResourceField insertionNodeColorField = new ConfigTextField ("ruleflow.graphics.general.insert.color.node", NdStrings.lookup ("InsertionNodeColor"), 1);
    private static final NdDevResourceField insertionLineColorField = new ConfigTextField ("ruleflow.graphics.general.insert.color.line", NdStrings.lookup ("InsertionLineColor"), 1);
    private static final NdDevResourceField insertionWidthField = new ConfigTextField ("ruleflow.graphics.general.insert.size.width", NdStrings.lookup ("InsertionNodeWidth"), 8);
    private static final NdDevResourceField insertionHeightField = new ConfigTextField ("ruleflow.graphics.general.insert.size.height", NdStrings.lookup ("InsertionNodeHeight"), 8);
    private static final NdDevResourceField shadowColorField = new ConfigTextField ("ruleflow.graphics.general.color.shadow", NdStrings.lookup ("ShadowColor"), 1);
    private static final NdDevResourceField shadowDepthField = new ConfigTextField ("ruleflow.graphics.general.color.shadowdepth", NdStrings.lookup ("ShadowDepth"), 8);
    /**
     * Choice values and labels are read from NdFlowEditorGeneralGraphicOptions when this class is
     * initialised; this is the only non-text field in configFields.
     */
    private static final NdDevResourceField orientationField = new SelectableComboField ("ruleflow.graphics.general.drawing.orientation", NdStrings.lookup ("Orientation"), NdFlowEditorGeneralGraphicOptions.orientationValues, NdFlowEditorGeneralGraphicOptions.orientationLabels);

    /**
     * getFields2 returns this array in this order.
     */
    private static final NdDevResourceField [] configFields = {
        backgroundColorField, lineColorField, arrowColorField,
        highlightColorField, horizontalSeparationField, verticalSeparationField, minimalLineStepField,
        insertionNodeColorField, insertionLineColorField, insertionWidthField, insertionHeightField,
        shadowColorField, shadowDepthField,
        orientationField
    };

    public NdDevRMADRuleflowOptionsResource (NdDevResourceManager manager, NdRMADRuleflowOptions wrappedObject) {
        super (manager, wrappedObject);
    }

    /**
     * Casts the wrapped object back to the options type the constructor accepted.
     */
    protected NdRMADRuleflowOptions getOptions () {
        return (NdRMADRuleflowOptions) this.getWrappedObject ();
    }

    public NdDevResourceField [] getFields () {
        // Same shared array on every call.
        return declaredFields;
    }

    public NdDevResourceField [] getFields2 () {
        // Returns the shared configFields array itself rather than a copy.
        return configFields;
    }

    public String getId () {
        // Fixed identifier; the help base name below differs from it.
        return "RuleflowOptions";
    }

    public String getHelpBaseName () {
        return "DecisionFlowOptions";
    }

}
