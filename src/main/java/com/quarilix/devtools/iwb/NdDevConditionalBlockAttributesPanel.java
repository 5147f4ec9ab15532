/*
 * Edits the condition text of an /IF block: a label above a scrolling rule-source text area.
 * setResource pulls the text attribute from a text-operator resource into the area, and validate2
 * writes the area's content back under the same key. The panel shows whatever content was last
 * loaded, so setResource must run before validate2.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevTextOperatorResource;
import com.quarilix.devtools.rules.NdDevValidatableField;
import com.quarilix.devtools.rules.RuleSourceTextArea;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.metaphor.util.text.AttributeKeyed;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Conditional Block edit panel.
 */
public class NdDevConditionalBlockAttributesPanel
    extends NdDevJPanel
    implements NdDevValidatableField, AttributeKeyed {

  /**
   * Looked up once when the class loads and shared by every instance.
   */
  private static final String conditionLabelText = 
      NdStrings.getString("EnterIfCondition");

  private JLabel label;
  private RuleSourceTextArea textArea;
  private JScrollPane scrollPane;
  private NdDevTextOperatorResource resource;
  private NdTextContent content;
  /** The operator attribute that holds the condition: its text. */
  private final String attributeKey = TEXT_ATTRIBUTE;

  /**
   * Create the /IF analysis editor.
   * @param context - Context
   */
  public NdDevConditionalBlockAttributesPanel(NdAdvisorBuilderContext context) {
    // The text area must exist before refreshContent uses it; at this point no resource has been
    // set, so content is still null.
    super (context);
    setLayout(new GridLayout(1, 1, 0, 0));
    buildLayout();
    refreshContent();
  }

  /**
   * Set the resource on the panel.
   * @param resource - Resource value
   */
  public void setResource(NdDevResource resource) {
    // Other resource types are ignored: the previous resource and content stay, but the area is
    // still refreshed.
    if (resource instanceof NdDevTextOperatorResource) {
      this.resource = (NdDevTextOperatorResource) resource;
      this.content = this.resource.getTextAttribute(this.attributeKey);
    }
    refreshContent();
  }

  /**
   * Build the conditional /IF block data panel.
   */
  private void buildLayout() {
    JPanel panel = new JPanel(new BorderLayout(0, 0));
    label = new JLabel(conditionLabelText + NdLocalizedConstants.getColon());
    label.setFont(NdDevFont.getFonts().getDefaultFont());
    textArea = new RuleSourceTextArea(getContext());
    // Flags are set by number on the rule-source area before it is wrapped; the area starts four
    // rows high inside the scroll pane.
    textArea.setTagFlag(12, true);
    textArea.setTagFlag(4, false);
    textArea.setTagFlag(5, false);
    textArea.setTagFlag(7, false);
    textArea.setTagFlag(6, false);
    textArea.setTagFlag(2, true);
    textArea.setTagFlag(14, true);
    textArea.setTagFlag(3, false);
    textArea.setTagFlag(1, true);
    textArea.setRows(4);
    scrollPane = new JScrollPane(textArea);
    panel.add(label, BorderLayout.NORTH);
    panel.add(scrollPane, BorderLayout.CENTER);
    add(panel);
  }

  /**
   * Store the edited condition text in the resource.
   */
  @Override
  public void validate2() {
    // Uses the resource stored by setResource; with none stored, resource is null here.
    resource.setTextAttribute(attributeKey, 
        textArea.getContent());
  }

  private void refreshContent() {
    // Shows the content last taken from the resource.
    this.textArea.setTextContent(content);
  }

}
