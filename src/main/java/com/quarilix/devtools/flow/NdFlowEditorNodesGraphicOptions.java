package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.AbstractOptionsPanel;
import com.quarilix.devtools.rules.NdAdvisorBuilderEnv;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.template.metaphor.ruleflow.NdFlowEditorOptionNames;
import com.quarilix.util.NdSystemProperties;

import java.util.Vector;

/**
 * Options panel for the graphic settings of the flow editor nodes.
 */

public class NdFlowEditorNodesGraphicOptions extends AbstractOptionsPanel implements NdFlowEditorOptionNames {

  private Option[] options;

  /**
   * Every node key is this prefix plus a suffix, e.g. ".task.color.frame" gives
   * "ruleflow.graphics.nodes.task.color.frame". NdFlowEditorOptionsUtil reads these full keys as
   * literals, so changing the prefix here breaks those reads.
   */
  public static final String NODES_GRAPH_KEY = "ruleflow.graphics.nodes";
  /**
   * Return the presentation name
   */
  @Override
  public String getPresentationName() {
    return NdStrings.lookup("FlowEditorNodesGraphicOptionsNode");
  }

  /**
   * Return the description
   */
  @Override
  public String getDescription() {
    // Inside Eclipse the description reuses the presentation name string.
    if (NdSystemProperties.isRunningInEclipse()) {
      return NdStrings.lookup("FlowEditorNodesGraphicOptionsNode");
    } else {
      return NdStrings.lookup("FlowEditorNodesGraphicOptionsDesc");
    }
  }

  /**
   * Return the help base name
   */
  @Override
  public String getHelpBaseName() {
    return "WorkspaceFlowNodeGraphicOptions";
  }

  /**
   * Create from super class
   */
  public NdFlowEditorNodesGraphicOptions(NdAdvisorBuilderContext builderContext) {
    super(builderContext);
  }

  /**
   * Build the options
   */
  @Override
  public Option[] getOptions() {
    Vector tempRes = new Vector();

    //
    // Task node colors
    tempRes.addElement(new Option(1,
            NODES_GRAPH_KEY + ".task.color.background",
            NdStrings.lookup("TaskNodeColor")));
    tempRes.addElement(new Option(1,
            NODES_GRAPH_KEY + ".task.color.frame",
            NdStrings.lookup("TaskFrameColor")));

    //
    // Subprocess node colors
    tempRes.addElement(new Option(1,
            NODES_GRAPH_KEY + ".subprocess.color.background",
            NdStrings.lookup("SubflowNodeColor")));

    //
    // Task node display abbreviation length 
    tempRes.addElement(new Option(3,
            NODES_GRAPH_KEY + ".nodes.abbrevlength",
            NdStrings.lookup("AbbreviationLimit")));

    //
    // Task condition/tooltip  options
    tempRes.addElement(new Option(2,
            NODES_GRAPH_KEY + ".nodes.displaycondition",
            NdStrings.lookup("TooltipCaption")));
    tempRes.addElement(new Option(3,
            NODES_GRAPH_KEY + ".nodes.conditionabbrevlength",
            NdStrings.lookup("TooltipAbbrevLimit")));

    //
    // Event node colors
    tempRes.addElement(new Option(1,
            NODES_GRAPH_KEY + ".event.color.background",
            NdStrings.lookup("EventWaitNodeColor")));
    tempRes.addElement(new Option(1,
            NODES_GRAPH_KEY + ".event.color.frame",
            NdStrings.lookup("EventWaitFrameColor")));

    //
    // Loop node colors
    tempRes.addElement(new Option(1,
            NODES_GRAPH_KEY + ".loop.color.background",
            NdStrings.lookup("LoopNodeColor")));

    //
    // Split node colors
    tempRes.addElement(new Option(1,
            NODES_GRAPH_KEY + ".decision.color.background",
            NdStrings.lookup("SplitNodeColor")));

    //
    // Start/end node colors
    tempRes.addElement(new Option(1,
            NODES_GRAPH_KEY + ".startend.color.background",
            NdStrings.lookup("StartEndNodeColor")));
    tempRes.addElement(new Option(1,
            NODES_GRAPH_KEY + ".startend.color.frame",
            NdStrings.lookup("StartEndFrameColor")));

       //
       // Instance node shadow color
       //
    if (!NdAdvisorBuilderEnv.isAppletsLicensed())
    {
      // This entry is offered only when applets are not licensed, so the array holds 13 options in
      // that case and 12 otherwise.
      tempRes.addElement(new Option(1,
              NODES_GRAPH_KEY + ".instance.color.shadow",
              NdStrings.lookup("InstanceNodeShadowColor")));
    }
    
    //
    // Get the resulting options
    //
    options = new Option[tempRes.size()];
    // The options field gets a fresh array on every call, in insertion order.
    tempRes.copyInto(options);
    return options;
  }

  /*
   * Return the property prefix
   */
  @Override
  public String getPropertyPrefix() {
    return NODES_GRAPH_KEY;
  }

  /**
   * if calling this when the options dialog is actually done,
   *  then we'll replicate the editor options prefixed with the word "iwag"
   */
  @Override
  public boolean onOptionsDialogValidated() {
    boolean res = super.onOptionsDialogValidated();
    if (res && isValidated()) {
      // The copy runs only when the superclass accepted the dialog and the panel reports itself
      // validated.
      copyNodeProperties(NODES_GRAPH_KEY);
    }
    return res;
  }
  
  /**
   * Copies every property under the given prefix to the same key prefixed with "iwag."
   */
  private void copyNodeProperties(String prefix) {
    NdDevProperties props = getBuilderContext().getProperties();
    String[] keys = props.getPropertyNames(prefix);
    for (int i = 0; i < keys.length; i++) {
      String key = keys[i];
      String val = props.getProperty(key);
      // Writes to the same property set under a new key, e.g.
      // "ruleflow.graphics.nodes.loop.color.background" becomes
      // "iwag.ruleflow.graphics.nodes.loop.color.background".
      props.setProperty("iwag." + key, val);
    }
  }

}
