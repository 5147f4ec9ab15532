/*
 * Static accessors that read flow editor drawing settings from an environment property store. Each
 * one reads a fixed key under "ruleflow.graphics." or "diffquery." and falls back to a default
 * when the key has no value. Most colors go through getColor and fall back to black. The line,
 * arrow and insert colors fall back to copies of constants on FlowConnectionGO and InsertTool.
 * Several node keys are the same strings the nodes graphic options panel builds from its
 * "ruleflow.graphics.nodes" prefix, so values saved there are what these getters return. The class
 * holds no fields; every value comes from the store passed in.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevEnvironmentProperties;
import com.quarilix.template.metaphor.ruleflow.NdFlowEditorOptionNames;

import java.awt.Color;

public class NdFlowEditorOptionsUtil implements NdFlowEditorOptionNames {

  public static Color getBackgroundColor(NdDevEnvironmentProperties envProperties) {
    return getColor(envProperties, "ruleflow.graphics.general.color.background");
  }

  public static Color getLineColor(NdDevEnvironmentProperties envProperties) {
    // The fallback is a new Color built from the constant's getRGB value. The single-int Color
    // constructor ignores the alpha byte, so this fallback is always opaque.
    return envProperties.getColorProperty("ruleflow.graphics.general.line.color", new Color(FlowConnectionGO.BLACK_COLOR.getRGB()));
  }

  public static Color getLineArrowColor(NdDevEnvironmentProperties envProperties) {
    // Same pattern as the line color: an opaque copy of FlowConnectionGO.BLUE_COLOR is used when
    // the key is unset.
    return envProperties.getColorProperty("ruleflow.graphics.general.line.arrow.color", new Color(FlowConnectionGO.BLUE_COLOR.getRGB()));
  }

  public static Color getHighlightColor(NdDevEnvironmentProperties envProperties) {
    return getColor(envProperties, "ruleflow.graphics.general.color.highlight");
  }

  public static float getHorizontalSeparation(NdDevEnvironmentProperties envProperties) {
    // Both separations default to 0 when the key is absent, so an unset store yields no extra
    // horizontal or vertical spacing.
    return envProperties.getFloatProperty("ruleflow.graphics.general.graph.horsep", (float) 0);
  }

  public static float getVerticalSeparation(NdDevEnvironmentProperties envProperties) {
    return envProperties.getFloatProperty("ruleflow.graphics.general.graph.vertsep", (float) 0);
  }

  public static float getAbsoluteMinStep(NdDevEnvironmentProperties envProperties) {
    // Unlike the separations, the minimum line step has a nonzero fallback of 15.
    return envProperties.getFloatProperty("ruleflow.graphics.general.line.absolminstep", (float) 15);
  }

  // ****************************************
  // Insert tools
  // ****************************************
  public static Color getInsertNodeColor(NdDevEnvironmentProperties envProperties) {
    // Falls back to an opaque copy of InsertTool.DEFAULT_NODE_COLOR, built the same way as the
    // line colors above.
    return envProperties.getColorProperty("ruleflow.graphics.general.insert.color.node", new Color(InsertTool.DEFAULT_NODE_COLOR.getRGB()));
  }

  public static Color getInsertLineColor(NdDevEnvironmentProperties envProperties) {
    return envProperties.getColorProperty("ruleflow.graphics.general.insert.color.line", new Color(InsertTool.DEFAULT_LINE_COLOR.getRGB()));
  }

  public static float getInsertWidth(NdDevEnvironmentProperties envProperties) {
    // With no stored values, the insert tool size is 25 wide by 15 high.
    return envProperties.getFloatProperty("ruleflow.graphics.general.insert.size.width", (float) 25.0);
  }

  public static float getInsertHeight(NdDevEnvironmentProperties envProperties) {
    return envProperties.getFloatProperty("ruleflow.graphics.general.insert.size.height", (float) 15.0);
  }

  // ****************************************
  // Shadow
  // ****************************************
  public static Color getShadowColor(NdDevEnvironmentProperties envProperties) {
    return getColor(envProperties, "ruleflow.graphics.general.color.shadow");
  }
  public static float getShadowDepth(NdDevEnvironmentProperties envProperties) {
    return envProperties.getFloatProperty("ruleflow.graphics.general.color.shadowdepth", (float) 0);
  }

  // ****************************************
  // Drawing orientation
  // ****************************************
  public static int getDrawingOrientation(NdDevEnvironmentProperties envProperties) {
    // Read as an int with fallback 0; the stored value is returned unchanged, without any range
    // check.
    return envProperties.getIntProperty("ruleflow.graphics.general.drawing.orientation", 0);
  }

  // ****************************************
  // Miscellaneous
  // ****************************************
  public static int getNodeAbbrevLength(NdDevEnvironmentProperties envProperties) {
    // This key equals NODES_GRAPH_KEY + ".nodes.abbrevlength" from the options panel, whose
    // doubled "nodes" segment comes from that prefix; 0 is returned when unset.
    return envProperties.getIntProperty("ruleflow.graphics.nodes.nodes.abbrevlength", 0);
  }

  public static int getConditionAbbrevLength(NdDevEnvironmentProperties envProperties) {
    return envProperties.getIntProperty("ruleflow.graphics.nodes.nodes.conditionabbrevlength", 0);
  }

  public static boolean isDisplayCondition(NdDevEnvironmentProperties envProperties) {
    // Defaults to false, so conditions are not displayed until the panel's displaycondition option
    // is saved as true.
    return envProperties.getBooleanProperty("ruleflow.graphics.nodes.nodes.displaycondition", false);
  }

  /**
   * Indicates whether input/output type nodes will display the input/output sub content.
   *
   * @return boolean.
   */
  public static boolean isShowInputType(NdDevEnvironmentProperties envProperties) {
    // The only boolean here that defaults to true when the key is missing.
    return envProperties.getBooleanProperty("ruleflow.graphics.general.show.input.type", true);
  }

  public static Color getDiffQueryColor(NdDevEnvironmentProperties envProperties, int goStatus) {
    // The status is first mapped to a key by getDiffQueryColorKey; for example, status 3 reads
    // "diffquery.color.change.background".
    return (getColor(envProperties, getDiffQueryColorKey(goStatus)));
  }

  public static Color getDeletionTextColor(NdDevEnvironmentProperties envProperties) {
    return (getColor(envProperties, "ruleflow.graphics.nodes.deletion.text.color"));
  }

  // ****************************************
  // Node colors
  // ****************************************
  public static Color getTaskBackgroundColor(NdDevEnvironmentProperties envProperties) {
    return getColor(envProperties, "ruleflow.graphics.nodes.task.color.background");
  }

  public static Color getTaskFrameColor(NdDevEnvironmentProperties envProperties) {
    return getColor(envProperties, "ruleflow.graphics.nodes.task.color.frame");
  }

  public static Color getSubprocessBackgroundColor(NdDevEnvironmentProperties envProperties) {
    return getColor(envProperties, "ruleflow.graphics.nodes.subprocess.color.background");
  }

  public static Color getSubprocessFrameColor(NdDevEnvironmentProperties envProperties) {
    return getColor(envProperties, "ruleflow.graphics.nodes.subprocess.color.frame");
  }

  // ****************************************
  // Node color aliases
  // ****************************************
  public static Color getSubflowNodeColor(NdDevEnvironmentProperties envProperties) {
    // Alias with no key of its own; it returns exactly what getSubprocessBackgroundColor returns.
    return getSubprocessBackgroundColor(envProperties);
  }

  public static Color getTaskNodeColor(NdDevEnvironmentProperties envProperties) {
    // Returns the task frame color read from "task.color.frame", not the background key that the
    // panel labels as the task node color.
    return getTaskFrameColor(envProperties);
  }

  public static Color getEventBackgroundColor(NdDevEnvironmentProperties envProperties) {
    return getColor(envProperties, "ruleflow.graphics.nodes.event.color.background");
  }

  public static Color getEventFrameColor(NdDevEnvironmentProperties envProperties) {
    return getColor(envProperties, "ruleflow.graphics.nodes.event.color.frame");
  }

  public static Color getLoopBackgroundColor(NdDevEnvironmentProperties envProperties) {
    return getColor(envProperties, "ruleflow.graphics.nodes.loop.color.background");
  }

  public static Color getDecisionBackgroundColor(NdDevEnvironmentProperties envProperties) {
    return getColor(envProperties, "ruleflow.graphics.nodes.decision.color.background");
  }

  public static Color getStartEndBackgroundColor(NdDevEnvironmentProperties envProperties) {
    return getColor(envProperties, "ruleflow.graphics.nodes.startend.color.background");
  }

  public static Color getStartEndFrameColor(NdDevEnvironmentProperties envProperties) {
    return getColor(envProperties, "ruleflow.graphics.nodes.startend.color.frame");
  }

  public static Color getInstanceShadowColor(NdDevEnvironmentProperties envProperties) {
    // The panel offers this key only when applets are not licensed, but this getter reads it in
    // every case and falls back to black.
    return getColor(envProperties, "ruleflow.graphics.nodes.instance.color.shadow");
  }

  // ****************************************
  // Helpers
  // ****************************************
  private static Color getColor(NdDevEnvironmentProperties envProperties, String key) {
    // Black is the shared fallback for every color getter that goes through this helper.
    return envProperties.getColorProperty(key, Color.black);
  }

  // Maps a diff status (0 added, 1 deleted, 2/3 changed) to its color property key
  private static String getDiffQueryColorKey(int goStatus) {
    // Stays null for any status other than 0 to 3, and that null key is what getDiffQueryColor
    // then passes on.
    String res = null;

    switch (goStatus) {
      case 0 :
        res = "diffquery.color.add.background";
        break;
      case 1 :
        res = "diffquery.color.delete.background";
        break;
      // Case 2 has no break, so statuses 2 and 3 both resolve to the change background key.
      case 2 :
      case 3 :
        res = "diffquery.color.change.background";
        break;
    }

    return res;
  }
}
