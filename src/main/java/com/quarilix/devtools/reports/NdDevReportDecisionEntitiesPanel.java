/*
 * Builds a Swing panel of check boxes that picks which kinds of decision entity go into a rule
 * service report, and for each kind whether its SRL content and an image are included. Each box
 * created here is bound to one include field of NdDevRuleServiceReportConfigResource.
 * setEditedResource hands every such box the edited resource and moves this panel's listener onto
 * that resource's report definition. Action listeners keep the boxes consistent: the master box
 * sets or clears all options, a kind box pushes its state to its SRL and image boxes, and checking
 * an SRL or image box checks its kind box. Checking any option also checks the master, and dispose
 * undoes the listener registration and disposes the boxes.
 */
package com.quarilix.devtools.reports;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Implements the config property listener interface so setEditedResource can register it on the
 * report definition; both listener callbacks have empty bodies.
 */
public class NdDevReportDecisionEntitiesPanel extends NdDevResourceEditorAdapter implements DevResourceEditorBase.ResourceEditorPanel, NdConfigPropertyChangeListener
{
  /**
   * Holds the last non-null resource passed to setEditedResource and stays null until then;
   * dispose and setEditedResource cast it to NdDevRuleServiceReportConfigResource to reach the
   * report definition they unregister from.
   */
  private NdDevResource resource;
  /**
   * Master box: a click on it runs setEntitiesSelected, and selectDecisionEntities turns it on
   * whenever any option box is checked.
   */
  private NdDevReportConfigPropertyCheckBox decisionEntitiesBox;
  private NdDevReportConfigPropertyCheckBox decisionGraphBox;
  private NdDevReportConfigPropertyCheckBox decisionTreeBox;
  private NdDevReportConfigPropertyCheckBox decisionTableBox;
  /**
   * SRL boxes take their kind box's state when that kind box is clicked; a click that checks one
   * of them also checks its kind box.
   */
  private NdDevReportConfigPropertyCheckBox decisionGraphSrlBox;
  private NdDevReportConfigPropertyCheckBox decisionTreeSrlBox;
  private NdDevReportConfigPropertyCheckBox decisionTableSrlBox;
  /**
   * Image boxes exist only for decision graphs, decision tables, rule flows and score models;
   * event rules, functions, rule sets and decision trees have none.
   */
  private NdDevReportConfigPropertyCheckBox decisionGraphImageBox;
  private NdDevReportConfigPropertyCheckBox unusedCheckBox;
  private NdDevReportConfigPropertyCheckBox decisionTableImageBox;
  private NdDevReportConfigPropertyCheckBox eventRuleBox;
  private NdDevReportConfigPropertyCheckBox functionBox;
  private NdDevReportConfigPropertyCheckBox ruleFlowBox;
  private NdDevReportConfigPropertyCheckBox eventRuleSrlBox;
  private NdDevReportConfigPropertyCheckBox functionSrlBox;
  private NdDevReportConfigPropertyCheckBox ruleFlowSrlBox;
  private NdDevReportConfigPropertyCheckBox ruleFlowImageBox;
  private NdDevReportConfigPropertyCheckBox ruleSetBox;
  private NdDevReportConfigPropertyCheckBox ruleSetSrlBox;
  private NdDevReportConfigPropertyCheckBox scoreModelBox;
  private NdDevReportConfigPropertyCheckBox scoreModelSrlBox;
  private NdDevReportConfigPropertyCheckBox scoreModelImageBox;

  /**
   * Creates and wires every box first and lays them out afterwards. The listeners read sibling
   * fields only when they fire, which is after this constructor returns, so a listener may name a
   * box that is assigned further down.
   */
  public NdDevReportDecisionEntitiesPanel(NdAdvisorBuilderContext context)
  {
    super(context);
    decisionEntitiesBox = new NdDevReportConfigPropertyCheckBox(context, "includeDecisionEntities");

    // setBoundField ties the box to the report field it edits. Only the master and kind boxes get
    // a setText label; SRL and image boxes stay unlabelled and rely on the column headings added
    // below.
    decisionEntitiesBox.setBoundField(NdDevRuleServiceReportConfigResource.FIELD_INCLUDE_DECISION_ENTITIES);
    decisionEntitiesBox.setText(NdStrings.getString("DecisionEntities"));
    decisionEntitiesBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // Hands the master box's new state to setEntitiesSelected, which then checks or clears all
        // option boxes at once.
        NdDevReportDecisionEntitiesPanel.this.setEntitiesSelected(NdDevReportDecisionEntitiesPanel.this.decisionEntitiesBox.isSelected());
      }
    });
    decisionGraphBox = new NdDevReportConfigPropertyCheckBox(context, "includeDecisionGraph");
    decisionGraphBox.setBoundField(NdDevRuleServiceReportConfigResource.FIELD_INCLUDE_DECISION_GRAPH);
    decisionGraphBox.setText(NdStrings.getString("DecisionGraphs"));
    decisionGraphBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // Copies the kind box's state to its SRL and image boxes. Unchecking clears those two but
        // leaves the master checked, because selectDecisionEntities only ever sets it.
        boolean selected = NdDevReportDecisionEntitiesPanel.this.decisionGraphBox.isSelected();
        NdDevReportDecisionEntitiesPanel.this.decisionGraphSrlBox.setSelected(selected);
        NdDevReportDecisionEntitiesPanel.this.decisionGraphImageBox.setSelected(selected);
        NdDevReportDecisionEntitiesPanel.this.selectDecisionEntities(selected);
      }
    });
    decisionTreeBox = new NdDevReportConfigPropertyCheckBox(context, "includeDecisionTree");
    decisionTreeBox.setBoundField(NdDevRuleServiceReportConfigResource.FIELD_INCLUDE_DECISION_TREE);
    decisionTreeBox.setText(NdStrings.getString("DecisionTrees"));
    decisionTreeBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // Decision trees have no image box, so only the SRL box follows this one.
        boolean selected = NdDevReportDecisionEntitiesPanel.this.decisionTreeBox.isSelected();
        NdDevReportDecisionEntitiesPanel.this.decisionTreeSrlBox.setSelected(selected);
        NdDevReportDecisionEntitiesPanel.this.selectDecisionEntities(selected);
      }
    });
    decisionTableBox = new NdDevReportConfigPropertyCheckBox(context, "includeDecisionTable");
    decisionTableBox.setBoundField(NdDevRuleServiceReportConfigResource.FIELD_INCLUDE_DECISION_TABLE);
    decisionTableBox.setText(NdStrings.getString("DecisionTables"));
    decisionTableBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // decisionTableSrlBox and decisionTableImageBox are assigned further down this
        // constructor; that is fine because this code runs only on a click after construction has
        // ended.
        boolean selected = NdDevReportDecisionEntitiesPanel.this.decisionTableBox.isSelected();
        NdDevReportDecisionEntitiesPanel.this.decisionTableSrlBox.setSelected(selected);
        NdDevReportDecisionEntitiesPanel.this.decisionTableImageBox.setSelected(selected);
        NdDevReportDecisionEntitiesPanel.this.selectDecisionEntities(selected);
      }
    });
    decisionGraphSrlBox = new NdDevReportConfigPropertyCheckBox(context, "includeDecisionGraphSrl");
    decisionGraphSrlBox.setBoundField(NdDevRuleServiceReportConfigResource.FIELD_INCLUDE_DECISION_GRAPH_SRL);
    decisionGraphSrlBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        boolean selected = NdDevReportDecisionEntitiesPanel.this.decisionGraphSrlBox.isSelected();
        NdDevReportDecisionEntitiesPanel.this.selectDecisionEntities(selected);
        // Checking an SRL box also checks its kind box, while unchecking it leaves the kind box
        // alone. For example, checking decisionGraphSrlBox sets decisionGraphBox and the master,
        // but decisionGraphImageBox keeps its state because setSelected fires no action event.
        if (selected)
          NdDevReportDecisionEntitiesPanel.this.decisionGraphBox.setSelected(true);
      }
    });
    decisionTreeSrlBox = new NdDevReportConfigPropertyCheckBox(context, "includeDecisionTreeSrl");
    decisionTreeSrlBox.setBoundField(NdDevRuleServiceReportConfigResource.FIELD_INCLUDE_DECISION_TREE_SRL);
    decisionTreeSrlBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        boolean selected = NdDevReportDecisionEntitiesPanel.this.decisionTreeSrlBox.isSelected();
        NdDevReportDecisionEntitiesPanel.this.selectDecisionEntities(selected);
        if (selected)
          NdDevReportDecisionEntitiesPanel.this.decisionTreeBox.setSelected(true);
      }
    });
    decisionTableSrlBox = new NdDevReportConfigPropertyCheckBox(context, "includeDecisionTableSrl");
    decisionTableSrlBox.setBoundField(NdDevRuleServiceReportConfigResource.FIELD_INCLUDE_DECISION_TABLE_SRL);
    decisionTableSrlBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        boolean selected = NdDevReportDecisionEntitiesPanel.this.decisionTableSrlBox.isSelected();
        NdDevReportDecisionEntitiesPanel.this.selectDecisionEntities(selected);
        if (selected)
          NdDevReportDecisionEntitiesPanel.this.decisionTableBox.setSelected(true);
      }
    });
    decisionGraphImageBox = new NdDevReportConfigPropertyCheckBox(context, "includeDecisionGraphImage");
    decisionGraphImageBox.setBoundField(NdDevRuleServiceReportConfigResource.FIELD_INCLUDE_DECISION_GRAPH_IMAGE);
    decisionGraphImageBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt) {
        boolean selected = NdDevReportDecisionEntitiesPanel.this.decisionGraphImageBox.isSelected();
        NdDevReportDecisionEntitiesPanel.this.selectDecisionEntities(selected);
        // Image boxes act like SRL boxes: checking this one also checks decisionGraphBox and the
        // master, and unchecking it changes nothing else.
        if (selected)
        {
          NdDevReportDecisionEntitiesPanel.this.decisionGraphBox.setSelected(true);
        }
      }
    });
    decisionTableImageBox = new NdDevReportConfigPropertyCheckBox(context, "includeDecitionTableImage");
    decisionTableImageBox.setBoundField(NdDevRuleServiceReportConfigResource.FIELD_INCLUDE_DECISION_TABLE_IMAGE);
    decisionTableImageBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt) {
        boolean selected = NdDevReportDecisionEntitiesPanel.this.decisionTableImageBox.isSelected();
        NdDevReportDecisionEntitiesPanel.this.selectDecisionEntities(selected);
        // Example from an all-clear state: checking decisionTableImageBox leaves three boxes
        // checked, namely this one, decisionTableBox and the master, while decisionTableSrlBox
        // stays clear.
        if (selected)
        {
          NdDevReportDecisionEntitiesPanel.this.decisionTableBox.setSelected(true);
        }
      }
    });
    eventRuleBox = new NdDevReportConfigPropertyCheckBox(context, "includeEventRule");
    eventRuleBox.setBoundField(NdDevRuleServiceReportConfigResource.FIELD_INCLUDE_EVENT_RULE);
    eventRuleBox.setText(NdStrings.getString("EventRules"));
    eventRuleBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt) {
        boolean selected = NdDevReportDecisionEntitiesPanel.this.eventRuleBox.isSelected();
        // Event rules have only an SRL box to follow; functions and rule sets below work the same
        // way.
        NdDevReportDecisionEntitiesPanel.this.eventRuleSrlBox.setSelected(selected);

        NdDevReportDecisionEntitiesPanel.this.selectDecisionEntities(selected);
      }
    });
    functionBox = new NdDevReportConfigPropertyCheckBox(context, "includeFunction");
    functionBox.setBoundField(NdDevRuleServiceReportConfigResource.FIELD_INCLUDE_FUNCTION);
    functionBox.setText(NdStrings.getString("Functions"));
    functionBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt) {
        boolean selected = NdDevReportDecisionEntitiesPanel.this.functionBox.isSelected();
        NdDevReportDecisionEntitiesPanel.this.functionSrlBox.setSelected(selected);

        NdDevReportDecisionEntitiesPanel.this.selectDecisionEntities(selected);
      }
    });
    ruleFlowBox = new NdDevReportConfigPropertyCheckBox(context, "includeRuleFlow");
    ruleFlowBox.setBoundField(NdDevRuleServiceReportConfigResource.FIELD_INCLUDE_RULE_FLOW);
    ruleFlowBox.setText(NdStrings.getString("Ruleflows"));
    ruleFlowBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt) {
        boolean selected = NdDevReportDecisionEntitiesPanel.this.ruleFlowBox.isSelected();
        NdDevReportDecisionEntitiesPanel.this.ruleFlowSrlBox.setSelected(selected);

        // Rule flows push their state to both the SRL and the image box. This listener also sets
        // ruleFlowImageBox when .NET support is enabled, even though the layout code below does
        // not place that box in the grid in that case.
        NdDevReportDecisionEntitiesPanel.this.ruleFlowImageBox.setSelected(selected);
        NdDevReportDecisionEntitiesPanel.this.selectDecisionEntities(selected);
      }
    });
    eventRuleSrlBox = new NdDevReportConfigPropertyCheckBox(context, "includeEventRuleSrl");
    eventRuleSrlBox.setBoundField(NdDevRuleServiceReportConfigResource.FIELD_INCLUDE_EVENT_RULE_SRL);

    eventRuleSrlBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt) {
        boolean selected = NdDevReportDecisionEntitiesPanel.this.eventRuleSrlBox.isSelected();
        NdDevReportDecisionEntitiesPanel.this.selectDecisionEntities(selected);
        // Same rule as the other SRL boxes: a check reaches eventRuleBox and the master, an
        // uncheck reaches neither.
        if (selected)
          NdDevReportDecisionEntitiesPanel.this.eventRuleBox.setSelected(true);
      }
    });
    functionSrlBox = new NdDevReportConfigPropertyCheckBox(context, "includeFunctionSrl");
    functionSrlBox.setBoundField(NdDevRuleServiceReportConfigResource.FIELD_INCLUDE_FUNCTION_SRL);

    functionSrlBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt) {
        boolean selected = NdDevReportDecisionEntitiesPanel.this.functionSrlBox.isSelected();
        NdDevReportDecisionEntitiesPanel.this.selectDecisionEntities(selected);
        if (selected)
          NdDevReportDecisionEntitiesPanel.this.functionBox.setSelected(true);
      }
    });
    ruleFlowSrlBox = new NdDevReportConfigPropertyCheckBox(context, "includeRuleFlowSrl");
    ruleFlowSrlBox.setBoundField(NdDevRuleServiceReportConfigResource.FIELD_INCLUDE_RULE_FLOW_SRL);

    ruleFlowSrlBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt) {
        boolean selected = NdDevReportDecisionEntitiesPanel.this.ruleFlowSrlBox.isSelected();
        NdDevReportDecisionEntitiesPanel.this.selectDecisionEntities(selected);
        if (selected)
          NdDevReportDecisionEntitiesPanel.this.ruleFlowBox.setSelected(true);
      }
    });
    scoreModelSrlBox = new NdDevReportConfigPropertyCheckBox(context, "includeScoreModelSrl");
    scoreModelSrlBox.setBoundField(NdDevRuleServiceReportConfigResource.FIELD_INCLUDE_SCORE_MODEL_SRL);
    scoreModelSrlBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt) {
        boolean selected = NdDevReportDecisionEntitiesPanel.this.scoreModelSrlBox.isSelected();
        NdDevReportDecisionEntitiesPanel.this.selectDecisionEntities(selected);
        // scoreModelBox is assigned later in the constructor than this box, which works only
        // because the listener is not called until a user clicks.
        if (selected)
          NdDevReportDecisionEntitiesPanel.this.scoreModelBox.setSelected(true);
      }
    });
    ruleSetSrlBox = new NdDevReportConfigPropertyCheckBox(context, "includeRuleSetSrl");
    ruleSetSrlBox.setBoundField(NdDevRuleServiceReportConfigResource.FIELD_INCLUDE_RULE_SET_SRL);
    ruleSetSrlBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt) {
        boolean selected = NdDevReportDecisionEntitiesPanel.this.ruleSetSrlBox.isSelected();
        NdDevReportDecisionEntitiesPanel.this.selectDecisionEntities(selected);
        if (selected)
          NdDevReportDecisionEntitiesPanel.this.ruleSetBox.setSelected(true);
      }
    });
    ruleFlowImageBox = new NdDevReportConfigPropertyCheckBox(context, "includeRuleFlowImage");
    ruleFlowImageBox.setBoundField(NdDevRuleServiceReportConfigResource.FIELD_INCLUDE_RULE_FLOW_IMAGE);

    ruleFlowImageBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt) {
        boolean selected = NdDevReportDecisionEntitiesPanel.this.ruleFlowImageBox.isSelected();
        NdDevReportDecisionEntitiesPanel.this.selectDecisionEntities(selected);
        // Under .NET support this box is not placed in the grid, so in that case this listener is
        // not reached by a click on this panel.
        if (selected)
          NdDevReportDecisionEntitiesPanel.this.ruleFlowBox.setSelected(true);
      }
    });
    ruleSetBox = new NdDevReportConfigPropertyCheckBox(context, "includeRuleSet");
    ruleSetBox.setBoundField(NdDevRuleServiceReportConfigResource.FIELD_INCLUDE_RULE_SET);
    ruleSetBox.setText(NdStrings.getString("Rulesets"));
    ruleSetBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt) {
        boolean selected = NdDevReportDecisionEntitiesPanel.this.ruleSetBox.isSelected();
        NdDevReportDecisionEntitiesPanel.this.ruleSetSrlBox.setSelected(selected);

        NdDevReportDecisionEntitiesPanel.this.selectDecisionEntities(selected);
      }
    });
    scoreModelBox = new NdDevReportConfigPropertyCheckBox(context, "includeScoreModel");
    scoreModelBox.setBoundField(NdDevRuleServiceReportConfigResource.FIELD_INCLUDE_SCORE_MODEL);
    scoreModelBox.setText(NdStrings.getString("ScoreModels"));
    scoreModelBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt) {
        boolean selected = NdDevReportDecisionEntitiesPanel.this.scoreModelBox.isSelected();
        NdDevReportDecisionEntitiesPanel.this.scoreModelSrlBox.setSelected(selected);

        // Score models cascade to both SRL and image boxes, like rule flows.
        NdDevReportDecisionEntitiesPanel.this.scoreModelImageBox.setSelected(selected);
        NdDevReportDecisionEntitiesPanel.this.selectDecisionEntities(selected);
      }
    });
    scoreModelImageBox = new NdDevReportConfigPropertyCheckBox(context, "includeScoreModelImage");
    scoreModelImageBox.setBoundField(NdDevRuleServiceReportConfigResource.FIELD_INCLUDE_SCORE_MODEL_IMAGE);

    scoreModelImageBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt) {
        boolean selected = NdDevReportDecisionEntitiesPanel.this.scoreModelImageBox.isSelected();
        NdDevReportDecisionEntitiesPanel.this.selectDecisionEntities(selected);
        if (selected)
          NdDevReportDecisionEntitiesPanel.this.scoreModelBox.setSelected(true);
      }
    });
    // Heading row of three cells: the master box sits above the kind column, and two labels head
    // the SRL and image columns.
    JPanel entitiesPanel = new JPanel();
    entitiesPanel.setLayout(new GridLayout(1, 3));
    entitiesPanel.add(this.decisionEntitiesBox);
    entitiesPanel.add(new JLabel(NdStrings.getString("SRLContent")));
    entitiesPanel.add(new JLabel(NdStrings.getString("Image")));

    JPanel panel = new JPanel();
    GridLayout gl = null;

    // With .NET support the seven visible kinds need seven rows of three cells each; both branches
    // keep three columns to match the heading row.
    if (NdDotNETLib.isDotNETSupportEnabled()) {
      gl = new GridLayout(7, 3);
    }
    else {
      gl = new GridLayout(8, 3);
    }
    // GridLayout fills cells left to right and row by row, so each kind must add exactly three
    // components; one missing cell would shift every later box into the wrong column.
    panel.setLayout(gl);
    panel.add(this.decisionTableBox);
    panel.add(this.decisionTableSrlBox);
    panel.add(this.decisionTableImageBox);
    panel.add(this.decisionTreeBox);
    panel.add(this.decisionTreeSrlBox);
    // A blank label fills the image cell for a kind that has no image box there, so the next kind
    // starts again in the first column.
    panel.add(new JLabel());

    panel.add(this.eventRuleBox);
    panel.add(this.eventRuleSrlBox);
    panel.add(new JLabel());

    panel.add(this.functionBox);
    panel.add(this.functionSrlBox);
    panel.add(new JLabel());

    panel.add(this.ruleFlowBox);
    panel.add(this.ruleFlowSrlBox);

    // Without .NET support the rule flow image box takes the third cell; with it, a blank label
    // holds the cell so the row still has three components.
    if (!(NdDotNETLib.isDotNETSupportEnabled()))
    {
      panel.add(this.ruleFlowImageBox);
    }
    else {
      panel.add(new JLabel());
    }
    panel.add(this.ruleSetBox);
    panel.add(this.ruleSetSrlBox);
    panel.add(new JLabel());
    panel.add(this.scoreModelBox);
    panel.add(this.scoreModelSrlBox);

    // The same three-cell rule applies to the score model row.
    if (!(NdDotNETLib.isDotNETSupportEnabled()))
    {
      panel.add(this.scoreModelImageBox);
    }
    else {
      panel.add(new JLabel());
    }
    setLayout(new BorderLayout(0, 0));
    add(wrapWithMargin(entitiesPanel), "North");
    // The heading row goes at the top and the option grid fills the center, with 20 passed to
    // wrapWithLeftIndent as its indent.
    add(wrapWithLeftIndent(panel, 20), "Center");
  }

  /**
   * Unregisters from the current resource's report definition, then disposes each box that was
   * created in the constructor.
   */
  public void dispose()
  {
    // resource is null if setEditedResource never received a non-null value; in that case there is
    // nothing to unregister.
    if (this.resource != null) {
      ((NdDevRuleServiceReportConfigResource)this.resource).getReportDefinition().removePropertyChangeListener(this);
    }
    this.decisionEntitiesBox.dispose();
    this.decisionGraphBox.dispose();
    this.decisionTreeBox.dispose();
    this.decisionTableBox.dispose();
    this.decisionGraphSrlBox.dispose();
    this.decisionTreeSrlBox.dispose();
    this.decisionTableSrlBox.dispose();
    this.decisionGraphImageBox.dispose();
    this.decisionTableImageBox.dispose();
    this.eventRuleBox.dispose();
    this.functionBox.dispose();
    this.ruleFlowBox.dispose();
    this.eventRuleSrlBox.dispose();
    this.functionSrlBox.dispose();
    this.ruleFlowSrlBox.dispose();
    this.ruleFlowImageBox.dispose();
    this.ruleSetBox.dispose();
    this.ruleSetSrlBox.dispose();
    this.scoreModelBox.dispose();
    this.scoreModelSrlBox.dispose();
    this.scoreModelImageBox.dispose();
  }

  public NdDevResource getEditedResource()
  {
    // Null until setEditedResource gets a non-null resource; a later null argument does not clear
    // it.
    return this.resource;
  }

  public void setEditedResource(NdDevResource r)
  {
    // A null argument is ignored, so the previous resource, its listener registration and the
    // boxes' resources all stay as they were.
    if (r == null) {
      return;
    }
    // r must be an NdDevRuleServiceReportConfigResource, or the cast below throws
    // ClassCastException after this.resource has already been replaced. Each call moves this
    // panel's listener from the previous report definition to the new one.
    if (this.resource != null) {
      ((NdDevRuleServiceReportConfigResource)this.resource).getReportDefinition().removePropertyChangeListener(this);
    }
    this.resource = r;
    ((NdDevRuleServiceReportConfigResource)this.resource).getReportDefinition().addPropertyChangeListener(this);
    // Each box gets the same resource, after the listener has been moved, so all the bindings
    // refer to one resource.
    this.decisionEntitiesBox.setEditedResource(r);
    this.decisionGraphBox.setEditedResource(r);
    this.decisionTreeBox.setEditedResource(r);
    this.decisionTableBox.setEditedResource(r);
    this.decisionGraphSrlBox.setEditedResource(r);
    this.decisionTreeSrlBox.setEditedResource(r);
    this.decisionTableSrlBox.setEditedResource(r);
    this.decisionGraphImageBox.setEditedResource(r);
    this.decisionTableImageBox.setEditedResource(r);
    this.eventRuleBox.setEditedResource(r);
    this.functionBox.setEditedResource(r);
    this.ruleFlowBox.setEditedResource(r);
    this.eventRuleSrlBox.setEditedResource(r);
    this.functionSrlBox.setEditedResource(r);
    this.ruleFlowSrlBox.setEditedResource(r);
    this.ruleFlowImageBox.setEditedResource(r);
    this.ruleSetBox.setEditedResource(r);
    this.ruleSetSrlBox.setEditedResource(r);
    this.scoreModelBox.setEditedResource(r);
    this.scoreModelSrlBox.setEditedResource(r);
    this.scoreModelImageBox.setEditedResource(r);
  }

  /**
   * Empty body: this panel adds no insert-tag commands to the tool bar.
   */
  protected void addInsertTagCommands(CommandToolBar toolBar)
  {
  }

  /**
   * Events from the report definition arrive here and are dropped; no box is refreshed in
   * response.
   */
  public void propertyChanged(NdConfigPropertyChangedEvent e)
  {
  }

  /**
   * Also empty, so nothing is done before a property of the report definition changes.
   */
  public void propertyAboutToChange(NdConfigPropertyChangedEvent e)
  {
  }

  // Checking any entity option also checks the main decision entities box.
  private void selectDecisionEntities(boolean selected)
  {
    // Only a true value acts. With false the master keeps its state, so unchecking an option never
    // unchecks the master, even when it was the last one checked.
    if (selected)
      this.decisionEntitiesBox.setSelected(true);
  }

  /**
   * This sets the master box and then applies the same state to the option boxes. Unchecking
   * clears all of them, and checking sets all of them.
   */
  private void setEntitiesSelected(boolean selected)
  {
    // Sets the master to the given value even though a click has already toggled it, so a call
    // from code also brings the master into line.
    this.decisionEntitiesBox.setSelected(selected);

    if (!(selected)) {
      // Clears all twenty option boxes. setSelected fires no action listeners, so none of the
      // kind-box cascades or selectDecisionEntities run during this pass.
      this.decisionGraphBox.setSelected(selected);
      this.decisionTreeBox.setSelected(selected);
      this.decisionTableBox.setSelected(selected);
      this.decisionGraphSrlBox.setSelected(selected);
      this.decisionTreeSrlBox.setSelected(selected);
      this.decisionTableSrlBox.setSelected(selected);
      this.decisionGraphImageBox.setSelected(selected);
      this.decisionTableImageBox.setSelected(selected);
      this.eventRuleBox.setSelected(selected);
      this.functionBox.setSelected(selected);
      this.ruleFlowBox.setSelected(selected);
      this.eventRuleSrlBox.setSelected(selected);
      this.functionSrlBox.setSelected(selected);
      this.ruleFlowSrlBox.setSelected(selected);
      this.ruleFlowImageBox.setSelected(selected);
      this.ruleSetBox.setSelected(selected);
      this.ruleSetSrlBox.setSelected(selected);
      this.scoreModelBox.setSelected(selected);
      this.scoreModelSrlBox.setSelected(selected);
      this.scoreModelImageBox.setSelected(selected);
    }
    else {
      // Checking the master box checks every option box, SRL boxes included. The main boxes are
      // set directly here, so their own cascades to SRL and image boxes do not run.
      this.decisionGraphBox.setSelected(selected);
      this.decisionGraphSrlBox.setSelected(selected);
      this.decisionTreeSrlBox.setSelected(selected);
      this.decisionTableSrlBox.setSelected(selected);
      this.ruleFlowSrlBox.setSelected(selected);
      this.scoreModelSrlBox.setSelected(selected);
      this.decisionTreeBox.setSelected(selected);
      this.decisionTableBox.setSelected(selected);
      // Image boxes are checked as well, including ruleFlowImageBox and scoreModelImageBox, which
      // are not in the grid when .NET support is enabled.
      this.decisionGraphImageBox.setSelected(selected);
      this.decisionTableImageBox.setSelected(selected);
      this.eventRuleBox.setSelected(selected);
      this.functionBox.setSelected(selected);
      this.ruleFlowBox.setSelected(selected);
      this.eventRuleSrlBox.setSelected(selected);
      this.functionSrlBox.setSelected(selected);
      this.ruleFlowImageBox.setSelected(selected);
      this.ruleSetBox.setSelected(selected);
      this.ruleSetSrlBox.setSelected(selected);
      this.scoreModelBox.setSelected(selected);
      this.scoreModelImageBox.setSelected(selected);
    }
  }
}
