package com.quarilix.devtools.explorer;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.devtools.ui.LabeledRowPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel for General Graphic Options in the Rules Explorer
 */
public class NdDevRulesExplorerGeneralGraphicOptions extends AbstractExplorerOptions
      implements ActionListener, DocumentListener {
   
   // general options
   private ColorOptionButton backgroundColorButton;
   private ColorOptionButton focusOutlineColorButton;
   private ColorOptionButton entityNodeColorButton;
   private ColorOptionButton queryNodeColorButton;
   private ColorOptionButton linkColorButton;
   private JTextField transversalSeparationField;
   private JTextField treeSeparationField;
   private JTextField maxNodeWidthField;
   private ColorOptionButton overviewOutlineColorButton;
   private JCheckBox trackPathCheckBox;
   
   // general properties
   private static final String BACKGROUND_COLOR_KEY = "explorer.graphics.general.color.background"; //$NON-NLS-1$
   /**
    * These keys name persisted values. Renaming one orphans whatever was already saved under the
    * old name.
    */
   private static final String FOCUS_OUTLINE_COLOR_KEY = "explorer.graphics.general.color.focusOutline"; //$NON-NLS-1$
   private static final String ENTITY_NODE_COLOR_KEY = "explorer.graphics.general.entitynode.background"; //$NON-NLS-1$
   private static final String QUERY_NODE_COLOR_KEY = "explorer.graphics.general.querynode.background"; //$NON-NLS-1$
   private static final String LINK_COLOR_KEY = "explorer.graphics.general.link.background"; //$NON-NLS-1$
   private static final String TRANSVERSAL_SEPARATION_KEY = "explorer.graphics.general.tree.septrans"; //$NON-NLS-1$
   private static final String TREE_SEPARATION_KEY = "explorer.graphics.general.tree.treetree"; //$NON-NLS-1$
   private static final String MAX_NODE_WIDTH_KEY = "explorer.graphics.general.node.maxwidth"; //$NON-NLS-1$
   private static final String OVERVIEW_OUTLINE_COLOR_KEY = "explorer.graphics.general.color.overviewOutline"; //$NON-NLS-1$

   // Track Path checkbox
   private static final String TRACK_PATH_KEY = "explorer.graphics.execution.trackPath"; //$NON-NLS-1$
   
   // advanced properties
   private static final String DEEP_QUERY_MAX_QUERIES_KEY = "explorer.graphics.deep.query.maxqueries"; //$NON-NLS-1$
   /**
    * The advanced keys have no controls in this panel. They are only read through the getters
    * below, with literal defaults.
    */
   private static final String DEEP_QUERY_MAX_NODES_KEY = "explorer.graphics.deep.query.maxnodes"; //$NON-NLS-1$
   private static final String DEEP_QUERY_MAX_REL_DEPTH_KEY = "explorer.graphics.deep.query.maxreldepth"; //$NON-NLS-1$
   private static final String DEEP_EXEC_MAX_QUERIES_KEY = "explorer.graphics.deep.exec.maxqueries"; //$NON-NLS-1$
   private static final String DEEP_EXEC_MAX_NODES_KEY = "explorer.graphics.deep.exec.maxnodes"; //$NON-NLS-1$
   private static final String DEEP_EXEC_MAX_REL_DEPTH_KEY = "explorer.graphics.deep.exec.maxreldepth"; //$NON-NLS-1$
   
   /**
    * Colors are packed ARGB ints, the same form Color.getRGB produces when saving.
    */
   private static final int DEFAULT_BACKGROUND_COLOR = 0xFFFFFFFF;
   private static final int DEFAULT_FOCUS_OUTLINE_COLOR = 0xFF0000FF;
   private static final int DEFAULT_ENTITY_NODE_COLOR = 0xFFC0C0C0;
   private static final int DEFAULT_QUERY_NODE_COLOR = 0xFFC0C0C0;
   private static final int DEFAULT_LINK_COLOR = 0xFF000000;
   /**
    * Separations and width are plain ints, read back through getIntProperty.
    */
   private static final int DEFAULT_TRANSVERSAL_SEPARATION = 2;
   private static final int DEFAULT_TREE_SEPARATION = 5;
   private static final int DEFAULT_MAX_NODE_WIDTH = 500;
   private static final int DEFAULT_OVERVIEW_OUTLINE_COLOR = 0xFF333300;
   private static final boolean DEFAULT_TRACK_PATH = true;
   
   /**
    * Creates the general graphic options panel.
    * 
    * @param context
    *           the builder context
    */
   public NdDevRulesExplorerGeneralGraphicOptions(NdAdvisorBuilderContext context) {
      super(context);
      // The controls must exist before createOptionsPanel or loadProperties dereference them.
      initializeControls();
   }
   
   /**
    * Instantiates the panel's controls.
    */
   private void initializeControls() {
      // general controls
      backgroundColorButton = new ColorOptionButton();
      focusOutlineColorButton = new ColorOptionButton();
      entityNodeColorButton = new ColorOptionButton();
      queryNodeColorButton = new ColorOptionButton();
      linkColorButton = new ColorOptionButton();
      transversalSeparationField = new JTextField();
      treeSeparationField = new JTextField();
      maxNodeWidthField = new JTextField();
      overviewOutlineColorButton = new ColorOptionButton();
      // The text is empty because the row label added in createOptionsPanel supplies the caption.
      trackPathCheckBox = new JCheckBox("");  //$NON-NLS-1$
   }
   
   /**
    * @see AbstractExplorerOptions
    */
   @Override
   protected JPanel createOptionsPanel() {
      // Rows appear in the order they are added here.
      LabeledRowPanel panel = new LabeledRowPanel();
      
      panel.addTextRow(NdStrings.get("LabelBackground"), backgroundColorButton); //$NON-NLS-1$
      panel.addTextRow(NdStrings.get("LabelFocusOutline"), focusOutlineColorButton); //$NON-NLS-1$
      panel.addTextRow(NdStrings.get("LabelEntityNodeColor"), entityNodeColorButton); //$NON-NLS-1$
      panel.addTextRow(NdStrings.get("LabelQueryNodeColor"), queryNodeColorButton); //$NON-NLS-1$
      panel.addTextRow(NdStrings.get("LabelLinkColor"), linkColorButton); //$NON-NLS-1$
      panel.addTextRow(NdStrings.get("LabelTransversalNodeSeparation"), transversalSeparationField); //$NON-NLS-1$
      panel.addTextRow(NdStrings.get("LabelTreeSeparation"), treeSeparationField); //$NON-NLS-1$
      panel.addTextRow(NdStrings.get("LabelMaxNodeWidth"), maxNodeWidthField); //$NON-NLS-1$
      panel.addTextRow(NdStrings.get("OverviewOutlineColor"), overviewOutlineColorButton); //$NON-NLS-1$
      panel.addTextRow(NdStrings.get("TrackExecutionPath"), trackPathCheckBox); //$NON-NLS-1$
      
      // Called after all rows are added, so every label counts toward the common width.
      panel.makeLabelsSameWidth();

      // register listeners
      maxNodeWidthField.getDocument().addDocumentListener(this);
      // Only the three text fields and the checkbox set the panel validated. The color buttons get
      // no listener here, so a color change alone does not call setValidated.
      treeSeparationField.getDocument().addDocumentListener(this);
      transversalSeparationField.getDocument().addDocumentListener(this);
      trackPathCheckBox.addActionListener(this);
   
      return panel;
   }
   
   /**
    * Convenience method for retrieving the general background color property.
    * 
    * @param props
    *           the properties to look in
    * 
    * @return the stored or default background color
    */
   static Color getBackgroundColor(NdDevProperties props) {
      // Each color getter falls back to its DEFAULT_ constant when nothing usable is stored.
      return getColorOrDefault(props, BACKGROUND_COLOR_KEY, DEFAULT_BACKGROUND_COLOR);
   }
   
   /**
    * Convenience method for retrieving the general focus outline color property.
    * 
    * @param props
    *           the properties to look in
    * 
    * @return the stored or default focus outline color
    */
   static Color getFocusOutlineColor(NdDevProperties props) {
      return getColorOrDefault(props, FOCUS_OUTLINE_COLOR_KEY, DEFAULT_FOCUS_OUTLINE_COLOR);
   }
   
   /**
    * Convenience method for retrieving the general entity node color property.
    * 
    * @param props
    *           the properties to look in
    * 
    * @return the stored or default entity node color
    */
   static Color getEntityNodeColor(NdDevProperties props) {
      return getColorOrDefault(props, ENTITY_NODE_COLOR_KEY, DEFAULT_ENTITY_NODE_COLOR);
   }
   
   /**
    * Convenience method for retrieving the general query node color property.
    * 
    * @param props
    *           the properties to look in
    * 
    * @return the stored or default query node color
    */
   static Color getQueryNodeColor(NdDevProperties props) {
      return getColorOrDefault(props, QUERY_NODE_COLOR_KEY, DEFAULT_QUERY_NODE_COLOR);
   }
   
   /**
    * Convenience method for retrieving the general link color property.
    * 
    * @param props
    *           the properties to look in
    * 
    * @return the stored or default link color
    */
   static Color getLinkColor(NdDevProperties props) {
      return getColorOrDefault(props, LINK_COLOR_KEY, DEFAULT_LINK_COLOR);
   }
   
   /**
    * Convenience method for retrieving the general transversal separation property.
    * 
    * @param props
    *           the properties to look in
    * 
    * @return the stored or default transversal separation
    */
   static int getTransversalSeparation(NdDevProperties props) {
      return props.getIntProperty(TRANSVERSAL_SEPARATION_KEY, DEFAULT_TRANSVERSAL_SEPARATION);
   }
   
   /**
    * Convenience method for retrieving the general tree separation property.
    * 
    * @param props
    *           the properties to look in
    * 
    * @return the stored or default tree separation
    */
   static int getTreeSeparation(NdDevProperties props) {
      return props.getIntProperty(TREE_SEPARATION_KEY, DEFAULT_TREE_SEPARATION);
   }
   
   /**
    * Convenience method for retrieving the general maximum node width property.
    * 
    * @param props
    *           the properties to look in
    * 
    * @return the stored or default maximum node width
    */
   static int getMaxNodeWidth(NdDevProperties props) {
      return props.getIntProperty(MAX_NODE_WIDTH_KEY, DEFAULT_MAX_NODE_WIDTH);
   }
   
   /**
    * Convenience method for retrieving the outline color property of the tree overview.
    * 
    * @param props
    *           the properties to look in
    * @return the stored or default overview outline color
    */
   static Color getOverviewOutlineColor(NdDevProperties props) {
      return getColorOrDefault(props, OVERVIEW_OUTLINE_COLOR_KEY, DEFAULT_OVERVIEW_OUTLINE_COLOR);
   }

   /**
    * Convenience method for determining whether TrackPath should be on or off.
    *
    * @param props
    *           the properties to look in
    * @return the stored or default option
    */
   static boolean isTrackPathEnabled(NdDevProperties props) {
      return props.getBooleanProperty(TRACK_PATH_KEY, DEFAULT_TRACK_PATH);
   }

   /**
    * Convenience method for retrieving the deep query maximum queries property.
    * 
    * @param props
    *           the properties to look in
    * 
    * @return the stored or default deep query maximum queries attribute
    */
   static int getDeepQueryMaxQueries(NdDevProperties props) {
      // Query and execution limits share defaults of 3000 queries and 6000 nodes. They differ only
      // in relationship depth: 0 for queries, 2 for execution.
      return props.getIntProperty(DEEP_QUERY_MAX_QUERIES_KEY, 3000);
   }
   
   /**
    * Convenience method for retrieving the deep query maximum nodes property.
    * 
    * @param props
    *           the properties to look in
    * 
    * @return the stored or default deep query maximum nodes attribute
    */
   static int getDeepQueryMaxNodes(NdDevProperties props) {
      return props.getIntProperty(DEEP_QUERY_MAX_NODES_KEY, 6000);
   }
   
   /**
    * Convenience method for retrieving the deep query maximum relationship depth property.
    * 
    * @param props
    *           the properties to look in
    * 
    * @return the stored or default deep query maximum relationship depth attribute
    */
   static int getDeepQueryMaxRelDepth(NdDevProperties props) {
      return props.getIntProperty(DEEP_QUERY_MAX_REL_DEPTH_KEY, 0);
   }
   
   /**
    * Convenience method for retrieving the deep execution maximum queries property.
    * 
    * @param props
    *           the properties to look in
    * 
    * @return the stored or default deep execution maximum queries attribute
    */
   static int getDeepExecMaxQueries(NdDevProperties props) {
      return props.getIntProperty(DEEP_EXEC_MAX_QUERIES_KEY, 3000);
   }
   
   /**
    * Convenience method for retrieving the deep execution maximum nodes property.
    * 
    * @param props
    *           the properties to look in
    * 
    * @return the stored or default deep execution maximum nodes attribute
    */
   static int getDeepExecMaxNodes(NdDevProperties props) {
      return props.getIntProperty(DEEP_EXEC_MAX_NODES_KEY, 6000);
   }
   
   /**
    * Convenience method for retrieving the deep execution maximum relationship depth property.
    * 
    * @param props
    *           the properties to look in
    * 
    * @return the stored or default deep execution maximum relationship depth attribute
    */
   static int getDeepExecMaxRelDepth(NdDevProperties props) {
      return props.getIntProperty(DEEP_EXEC_MAX_REL_DEPTH_KEY, 2);
   }
   
   /**
    * @see AbstractExplorerOptions
    */
   @Override
   protected void loadProperties(NdDevProperties props) {
      backgroundColorButton.setColor(getBackgroundColor(props));
      focusOutlineColorButton.setColor(getFocusOutlineColor(props));
      entityNodeColorButton.setColor(getEntityNodeColor(props));
      queryNodeColorButton.setColor(getQueryNodeColor(props));
      linkColorButton.setColor(getLinkColor(props));
      // Concatenation turns the int into text, for example 500 becomes "500".
      transversalSeparationField.setText(getTransversalSeparation(props) + ""); //$NON-NLS-1$
      treeSeparationField.setText(getTreeSeparation(props) + ""); //$NON-NLS-1$
      maxNodeWidthField.setText(getMaxNodeWidth(props) + ""); //$NON-NLS-1$
      overviewOutlineColorButton.setColor(getOverviewOutlineColor(props));
      trackPathCheckBox.setSelected(isTrackPathEnabled(props));
      
      // Must follow the setText calls. Once listeners are registered, those calls fire insert and
      // remove events that set the flag true, and this resets it after loading.
      setValidated(false);
   }

   /**
    * @see AbstractExplorerOptions
    */
   @Override
   protected boolean saveProperties(NdDevProperties props) {
      // general properties
      props.setProperty(BACKGROUND_COLOR_KEY, backgroundColorButton.getColor().getRGB() + ""); //$NON-NLS-1$
      // Colors are written as the signed decimal of getRGB. An alpha of 0xFF makes the value
      // negative, so 0xFF000000 is stored as "-16777216".
      props.setProperty(FOCUS_OUTLINE_COLOR_KEY, focusOutlineColorButton.getColor().getRGB() + ""); //$NON-NLS-1$
      props.setProperty(ENTITY_NODE_COLOR_KEY, entityNodeColorButton.getColor().getRGB() + ""); //$NON-NLS-1$
      props.setProperty(QUERY_NODE_COLOR_KEY, queryNodeColorButton.getColor().getRGB() + ""); //$NON-NLS-1$
      
      props.setProperty(LINK_COLOR_KEY, linkColorButton.getColor().getRGB() + ""); //$NON-NLS-1$
      props.setProperty(ENTITY_NODE_COLOR_KEY, entityNodeColorButton.getColor().getRGB() + ""); //$NON-NLS-1$
      
      // Field text is stored as typed, without parsing. It is read back only through
      // getIntProperty.
      props.setProperty(TRANSVERSAL_SEPARATION_KEY, transversalSeparationField.getText());
      props.setProperty(TREE_SEPARATION_KEY, treeSeparationField.getText());
      props.setProperty(MAX_NODE_WIDTH_KEY, maxNodeWidthField.getText());
      props.setProperty(OVERVIEW_OUTLINE_COLOR_KEY, overviewOutlineColorButton.getColor().getRGB() + ""); //$NON-NLS-1$ 
      // The checkbox goes through setBooleanProperty, which getBooleanProperty reads back.
      props.setBooleanProperty(TRACK_PATH_KEY, trackPathCheckBox.isSelected());
      // The explorer manager is notified only after every property above has been written, so it
      // sees the complete set.
      getExplorerManager().fireAdded(this);
      
      // Saving always reports success, whatever the fields contain.
      return true;
   }
   
   /**
    * Returns the name shown in the option tree
    * 
    * @return identifier for this option set
    */
   @Override
   public String getPresentationName() {
      return NdStrings.get("RulesExplorerGeneralGraphicOptionsNode"); //$NON-NLS-1$
   }
   
   /**
    * Returns the description
    * 
    * @return description of this option set
    */
   @Override
   public String getDescription() {
      return NdStrings.get("RulesExplorerGeneralGraphicOptionsDesc"); //$NON-NLS-1$
   }
   
   /**
    * Gets the help base name of this option set
    * 
    * @return the help ID
    */
   @Override
   public String getHelpBaseName() {
      // The help ID is a fixed identifier, so it is not passed through NdStrings.
      return "WorkspaceRulesExplorerGeneralOptions"; //$NON-NLS-1$
   }
   
   /**
    * This class implements ActionListener. Mark panel validated on any check.
    * 
    * @param e
    *           the ActionEvent
    */
   @Override
   public void actionPerformed(ActionEvent e) {
      // Only events from a checkbox count. trackPathCheckBox is the only action source registered
      // in createOptionsPanel.
      if (!((Component) e.getSource() instanceof JCheckBox))
         return;
      setValidated(true);
   }
   
   /**
    * This class implements DocumentListener. Mark panel validated on any insert, change or remove actions.
    * 
    * @param e
    *           the DocumentEvent
    */
   @Override
   public void changedUpdate(DocumentEvent e) {
      // Attribute changes also mark the panel validated, just as text inserts and removals do.
      setValidated(true);
   }
   
   /**
    * This class implements DocumentListener.
    * 
    * @param e
    *           the DocumentEvent
    */
   @Override
   public void insertUpdate(DocumentEvent e) {
      setValidated(true);
   }
   
   /**
    * This class implements DocumentListener.
    * 
    * @param e
    *           the DocumentEvent
    */
   @Override
   public void removeUpdate(DocumentEvent e) {
      setValidated(true);
   }
   
}
