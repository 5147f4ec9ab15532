/*
 * Builds an options editor for an RMAD definition with six titled sections: five stacked in the
 * left column, the code-editor section in the right column and a restore-defaults list at the
 * bottom. Each section is a graphical options editor that names its section and supplies its field
 * array. addSection wraps each section under a title and records its name, and the ordered list of
 * names is then handed to the restore-defaults panel. When a definition is set, each section
 * receives its matching options resource from that definition, and the restore-defaults panel
 * receives the definition itself. dispose releases every section before the base class is
 * disposed.
 */
package com.quarilix.devtools.rmad;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dectable.NdDevRMADDecTableOptionsResource;
import com.quarilix.devtools.deploygen.NdDevConfigDefinitionResource;
import com.quarilix.devtools.flow.NdDevRMADRuleflowNodeOptionsResource;
import com.quarilix.devtools.flow.NdDevRMADRuleflowOptionsResource;
import com.quarilix.devtools.rules.NdDevRMADComparisonQueryOptionsResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.scoremodel.NdDevRMADScoreModelOptionsResource;
import com.quarilix.devtools.text.NdDevRMADCodeEditorOptionsResource;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.rmad.NdRMADCodeEditorOptions;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RmadOptionsEditor3 extends NdDevResourceEditorAdapter {

   /**
    * Evaluated once when the class is initialized, so the .NET library call runs before any editor
    * instance is built.
    */
   private static final boolean dotNetSupported = NdDotNETLib.isDotNETSupportEnabledForceInitialization();

   private AbstractResourceFieldPanel decisionTableOptionsPanel;
   private AbstractResourceFieldPanel scoreModelOptionsPanel;
   private AbstractResourceFieldPanel codeEditorOptionsPanel;
   private AbstractResourceFieldPanel ruleflowOptionsPanel;
   private AbstractResourceFieldPanel ruleflowNodeOptionsPanel;
   private AbstractResourceFieldPanel comparisonQueryOptionsPanel;
   private RestoreDefaultsPanel sectionList;
   /**
    * Section names in the order addSection was called; the same Vector is passed to the
    * restore-defaults panel.
    */
   private Vector sectionNames;

   public RmadOptionsEditor3( NdAdvisorBuilderContext context ) {
      super( context );

      ScrollableStackPanel stackPanel = getStackPanel();

      JPanel omp = new JPanel( new BorderLayout() );
      TwoColumnPanel rceSplitter = createTwoColumnPanel();

      JPanel leftPanel = rceSplitter.getLeftPanel();
      JPanel rightPanel = rceSplitter.getRightPanel();

      // The list must exist before the first addSection call, because addSection appends to it.
      sectionNames = new Vector();

      // The order of the calls below sets the order in the columns and in the name list:
      // DecisionTableOptions, ScoreModelOptions, ComparisonQueryOptions, RuleflowOptions,
      // RuleflowNodeOptions, CodeEditorOptions.
      decisionTableOptionsPanel = addSection( leftPanel,
                                              new DecisionTableOptionsPanel( context ) );

      scoreModelOptionsPanel = addSection( leftPanel,
                                           new ScoreModelOptionsPanel( context ) );

      comparisonQueryOptionsPanel = addSection( leftPanel,
                                                new ComparisonQueryOptionsPanel( context ) );
      ruleflowOptionsPanel = addSection( leftPanel,
                                         new RuleflowOptionsPanel( context ) );
      ruleflowNodeOptionsPanel = addSection( leftPanel,
                                             new RuleflowNodeOptionsPanel( context ) );

      codeEditorOptionsPanel = addSection( rightPanel,
                                           new CodeEditorOptionsPanel( context ) );
      // Created after all six sections are added, so the list it receives already holds all six
      // names.
      sectionList = new RestoreDefaultsPanel( context, sectionNames );

      // The two columns sit at the top at their preferred height, the filler takes the remaining
      // height in CENTER, and the restore-defaults list stays at the bottom.
      omp.add( rceSplitter, BorderLayout.NORTH );
      omp.add( new RestoreDefaultsPanel.FillerPanel(), BorderLayout.CENTER );
      omp.add( sectionList, BorderLayout.SOUTH );

      stackPanel.add( omp );

   }

   public RestoreDefaultsPanel getSectionList() {
      return sectionList;
   }

   public void setEditedResource( NdDevResource edited ) {
      super.setEditedResource( edited );

      if( edited != null ) {
         // Every section gets a different options resource taken from the same definition; the
         // cast requires an RMAD definition resource.
         NdDevRMADefinitionResource rd = ( NdDevRMADefinitionResource )edited;
         decisionTableOptionsPanel.setEditedResource( rd.getDecTableOptionsResource() );
         scoreModelOptionsPanel.setEditedResource( rd.getScoreModelOptionsResource() );
         codeEditorOptionsPanel.setEditedResource( rd.getCodeEditorOptionsResource() );
         ruleflowOptionsPanel.setEditedResource( rd.getRuleflowOptionsResource() );
         ruleflowNodeOptionsPanel.setEditedResource( rd.getRuleflowNodeOptionsResource() );
         comparisonQueryOptionsPanel.setEditedResource( rd.getComparisonQueryOptionsResource() );

         // The restore-defaults panel receives the whole definition rather than a single options
         // resource.
         sectionList.setResource( rd );
      }
   }

   public void dispose() {
      // Each section is released before the base dispose runs.
      decisionTableOptionsPanel.release();
      scoreModelOptionsPanel.release();
      codeEditorOptionsPanel.release();
      ruleflowOptionsPanel.release();
      ruleflowNodeOptionsPanel.release();
      comparisonQueryOptionsPanel.release();
      super.dispose();
   }

   private class DecisionTableOptionsPanel extends AbstractGraphicalOptionsEditor {
      public DecisionTableOptionsPanel( NdAdvisorBuilderContext context ) {
         super( context );
      }

      public String getSectionName() {
         return "DecisionTableOptions";
      }

      /**
       * Each section's fields come from a static array on its resource class, so every instance of
       * the panel returns the same array.
       */
      protected NdDevResourceField[] getEditorFields() {
         return NdDevRMADDecTableOptionsResource.generalFields;
      }
   }

   private class ScoreModelOptionsPanel extends AbstractGraphicalOptionsEditor {
      public ScoreModelOptionsPanel( NdAdvisorBuilderContext context ) {
         super( context );
      }

      public String getSectionName() {
         return "ScoreModelOptions";
      }

      protected NdDevResourceField[] getEditorFields() {
         return NdDevRMADScoreModelOptionsResource.nameFieldOptions;
      }

      public void setEditedResource( NdDevResource edited ) {
         super.setEditedResource( edited );
         // the edit panel of this section is always hidden
         getEditPanel().setVisible( false );
      }

   }

   private class RuleflowOptionsPanel extends AbstractGraphicalOptionsEditor {
      public RuleflowOptionsPanel( NdAdvisorBuilderContext context ) {
         super( context );
      }

      public String getSectionName() {
         return "RuleflowOptions";
      }

      protected NdDevResourceField[] getEditorFields() {
         return NdDevRMADRuleflowOptionsResource.declaredFields;
      }

   }

   private class ComparisonQueryOptionsPanel extends AbstractGraphicalOptionsEditor {
      public ComparisonQueryOptionsPanel( NdAdvisorBuilderContext context ) {
         super( context );
      }

      public String getSectionName() {
         return "ComparisonQueryOptions";
      }

      protected NdDevResourceField[] getEditorFields() {
         return NdDevRMADComparisonQueryOptionsResource.EMPTY_FIELDS;
      }

   }

   private class RuleflowNodeOptionsPanel extends AbstractGraphicalOptionsEditor {
      public RuleflowNodeOptionsPanel( NdAdvisorBuilderContext context ) {
         super( context );
      }

      public String getSectionName() {
         return "RuleflowNodeOptions";
      }

      protected NdDevResourceField[] getEditorFields() {
         return NdDevRMADRuleflowNodeOptionsResource.declaredFields;
      }

   }

   private class CodeEditorOptionsPanel extends AbstractGraphicalOptionsEditor {

      /**
       * Set by createCompletionPanel when createFieldsPanel runs; setEditedResource and
       * propertyChanged read it, so it must already be built when they are called.
       */
      private JPanel completionPanel;

      public CodeEditorOptionsPanel( NdAdvisorBuilderContext context ) {
         super( context );
      }

      public void setEditedResource( NdDevResource edited ) {
         super.setEditedResource( edited );
         // The edited resource must be a config definition resource whose definition holds
         // code-editor options.
         final NdRMADCodeEditorOptions options = ( NdRMADCodeEditorOptions )( ( NdDevConfigDefinitionResource )edited ).getConfigDefinition();
         // The starting visibility follows the stored settings, and propertyChanged keeps it
         // matched to later changes.
         completionPanel.setVisible( options.getEnableCodeCompletion() );
         getEditPanel().setVisible( options.getEnableSyntaxColoring() );
         // Only the direct children of completionPanel are enabled or disabled.
         final boolean writable = !edited.isReadOnly();
         {
            Component[] components = completionPanel.getComponents();
            for( int lpi = 0; lpi < components.length; lpi++ ) {
               components[lpi].setEnabled( writable );
            }
         }
      }

      public void propertyChanged( NdConfigPropertyChangedEvent event ) {
         // The base handling runs first, and the visibility toggles follow.
         super.propertyChanged( event );
         // Property values arrive as strings, so each flag is compared with the text "true". For
         // example, codeeditor.codeCompletion.enabled set to "false" hides the completion panel,
         // and any value other than exactly "true" also hides it.
         String newValue = ( String )event.getNewValue();
         if( event.getPropName().equals( "codeeditor.codeCompletion.enabled" ) ) {
            completionPanel.setVisible( "true".equals( newValue ) );
         } else if( event.getPropName().equals( "codeeditor.syntaxColor.enabled" ) ) {
            getEditPanel().setVisible( "true".equals( newValue ) );
         }
      }

      public String getSectionName() {
         return "CodeEditorOptions";
      }

      protected NdDevResourceField[] getEditorFields() {
         return NdDevRMADCodeEditorOptionsResource.generalFields;
      }

      protected JPanel createFieldsPanel( GridBagConstraints constraints ) {
         // The completion panel goes into the next free grid row of the base fields panel. gridy
         // is then advanced so that any row added later with the same constraints lands below it.
         JPanel fieldsPanel = super.createFieldsPanel( constraints );
         // This local variable holds the same panel that createCompletionPanel also stores in the
         // field.
         JPanel completionPanel = createCompletionPanel();
         fieldsPanel.add( completionPanel, constraints );
         constraints.gridy++;
         return fieldsPanel;
      }

      private JPanel createCompletionPanel() {
         // The field is assigned here as well as being returned, so later visibility and enable
         // calls reach this panel.
         completionPanel = new JPanel();
         GridBagLayout layout = new GridBagLayout();
         completionPanel.setLayout( layout );
         // Adds a 15-pixel empty margin on the left and right of the completion fields.
         completionPanel.setBorder( BorderFactory.createEmptyBorder( 0, 15, 0, 15 ) );
         GridBagConstraints gbc = new GridBagConstraints();

         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.anchor = GridBagConstraints.WEST;
         gbc.weightx = 1.0;
         gbc.weighty = 0.0;
         gbc.gridwidth = 1;
         gbc.gridx = 0;
         gbc.gridy = 0;
         gbc.insets = new Insets( 5, 5, 5, 5 );

         ResourceComponentFactory componentFactory = new ResourceComponentFactory( getContext() );
         final NdDevResourceField[] fields = NdDevRMADCodeEditorOptionsResource.completionFields;
         // Builds one row per completion field, with the label from getDisplayValue2 in column 0
         // and the factory-built input in column 1. gridx is reset to 0 on each pass, so three
         // fields fill rows 0 to 2.
         for( int lpi = 0; lpi < fields.length; lpi++ ) {
            gbc.gridx = 0;
            final String label = fields[lpi].getDisplayValue2( null );
            final JLabel labelComponent = new JLabel( label );
            completionPanel.add( labelComponent, gbc );
            gbc.gridx = 1;
            final Component field = componentFactory.createComponent( fields[lpi] );
            completionPanel.add( field, gbc );
            gbc.gridy++;
         }
         return completionPanel;
      }
   }

   protected JPanel wrapTitledPanel( String title,
                                     JPanel canvas ) {
      // The titled panel sits in NORTH of a BorderLayout, so it keeps its preferred height instead
      // of stretching to fill the column.
      TitledPanel titledPanel = super.createTitledPanel( title, canvas );
      JPanel borderPanel = new JPanel( new BorderLayout() );
      borderPanel.add( titledPanel, BorderLayout.NORTH );
      return borderPanel;
   }

   /**
    * Adds the section under its own title to the given column, records its section name and
    * returns the same panel, so the caller can keep a typed field for it.
    */
   private AbstractResourceFieldPanel addSection( JPanel aContainer,
                                     AbstractResourceFieldPanel panel ) {
      aContainer.add( wrapTitledPanel( panel.getTitle(), panel ) );
      sectionNames.addElement( panel.getSectionName() );
      return panel;
   }

}
