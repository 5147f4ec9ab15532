package com.quarilix.devtools.dectable.csvsupport;

import com.quarilix.template.metaphor.dectable.NdDecTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * <code>NdDecTableExportOptionsPanel</code> is a UI component that pops up when the
 * user wants to export a Decision Table. It allows the user to
 * specify the export file, the format, and user comments.
 * The panel has a Finish and a Cancel button.
 */

public class NdDecTableExportOptionsPanel extends JPanel
   implements ActionListener
{
   private JLabel formatLabel;
   private JComboBox formatComboBox;

   private JLabel exportFileLabel;
   private JTextField exportFileField;

   private JLabel propertiesFileLabel;
   private JTextField propertiesFileField;

   private JButton browseButton;

   private JLabel commentsLabel;
   private JTextArea commentsArea;

   private JPanel exportFilePanel;
   private JPanel centerPanel;
   private JPanel titlePanel;
   private JLabel titleLabel;
   private JPanel southPanel;
   private JPanel buttonPanel;
   private JButton finishButton;
   private JButton cancelButton;

   //0: finished, 2: cancelled
   private int dialogResult = 2;
   private JDialog dialog;

   /**
    * Labels come from the resource bundle; getFormatType maps them back to fixed format names, so
    * those names do not change with the locale.
    */
   public static final String EXIM_FORMAT_TYPE_ASIS_NAME = NdStrings.getString( "AsIsFormatItemLabel" );

   public static final String EXIM_FORMAT_TYPE_CELL_SPLIT_NAME = NdStrings.getString( "SplitCellsFormatItemLabel" );

   /**
    * Lower bounds applied by getPreferredSize; a larger layout is kept as is.
    */
   private static final int PREFERRED_WIDTH = 400;
   private static final int PREFERRED_HEIGHT = 150;
   private static final int SPACING = 12;

   private NdDecTableModel decTableModel;

   /**
    * Builds the export options panel for the given decision table model.
    */
   public NdDecTableExportOptionsPanel( NdDecTableModel t_dtm )
   {
      decTableModel = t_dtm;

      setLayout( new BorderLayout( 0, SPACING ) );

      GridBagConstraints c;
      JSeparator sep;

      //We're going to start with a title area including a horizontal line
      //just below the title text.
      titlePanel = new JPanel();
      titlePanel.setLayout( new BorderLayout( 0, 0 ) );
      titleLabel = new JLabel( NdStrings.getString( "ExportOptionsDialogTitle" ) );
      titlePanel.add( titleLabel, BorderLayout.NORTH );
      sep = new JSeparator();
      titlePanel.add( sep, BorderLayout.SOUTH );
      add( titlePanel, BorderLayout.NORTH );

      //Add some blank space around the components on the panel
      this.setBorder( new EmptyBorder( SPACING, SPACING, SPACING, SPACING ) );

      // The order matters: index 0, the as-is format, is preselected below.
      String[] formatText = {EXIM_FORMAT_TYPE_ASIS_NAME,
         EXIM_FORMAT_TYPE_CELL_SPLIT_NAME
      };

      centerPanel = new JPanel();
      centerPanel.setLayout( new GridBagLayout() );
      c = new GridBagConstraints();
      c.insets = new Insets( 2, 0, 2, 0 );
      c.fill = GridBagConstraints.BOTH;
      c.weightx = 1.0;
      c.gridwidth = GridBagConstraints.REMAINDER; //end row

      formatLabel = new JLabel( NdStrings.getString( "ExportFormatLabel" ) );
      formatComboBox = new JComboBox( formatText );
      formatComboBox.setSelectedIndex( 0 );
      centerPanel.add( formatLabel, c );
      centerPanel.add( formatComboBox, c );

      //Add the export label and file chooser
      exportFileLabel = new JLabel( NdStrings.getString( "ExportTargetFileLabel" ) );
      centerPanel.add( exportFileLabel, c );

      //Add the file selection stuff
      //export file selection panel. This consists of the file name and a
      //button to open a file dialog box.
      exportFilePanel = new JPanel();
      exportFilePanel.setLayout( new BorderLayout() );
      exportFileField = new JTextField();
      exportFilePanel.add( exportFileField, BorderLayout.CENTER );
      // Re-evaluated on every key release so Finish follows the typed path.
      exportFileField.addKeyListener( new KeyAdapter()
      {
         public void keyReleased( KeyEvent evt )
         {
            super.keyReleased( evt );
            propertiesFileField.setText( getPropertiesFilePath() );
            updateFinishButtonState();
         }
      } );

      browseButton = new JButton( NdStrings.getString( "BrowseButtonLabel" ) );
      browseButton.setActionCommand( "Browse" );
      browseButton.setMargin( new Insets( 0, 2, 0, 2 ) );
      browseButton.addActionListener( this );

      exportFilePanel.add( browseButton, BorderLayout.EAST );
      centerPanel.add( exportFilePanel, c );

      //The properties file name is *derived* from the export file name,
      //so its field is not editable.
      propertiesFileLabel = new JLabel( NdStrings.getString( "ExportPropertiesFileLabel" ) );
      propertiesFileField = new JTextField();
      // The manager takes getPropertiesFilePath(), not this field's text; the field only shows the
      // derived name.
      propertiesFileField.setEnabled( false ); //grey this out
      centerPanel.add( propertiesFileLabel, c );
      centerPanel.add( propertiesFileField, c );

      commentsLabel = new JLabel( NdStrings.getString( "ExportCommentsLabel" ) );
      commentsArea = new JTextArea( 5, 45 );
      JScrollPane commentsScrollPane = new JScrollPane( commentsArea );
      centerPanel.add( commentsLabel, c );
      centerPanel.add( commentsScrollPane, c );

      //add the center panel to the dialog's main window
      add( centerPanel, BorderLayout.CENTER );

      //Create the button panel at the bottom - just Finish and Cancel buttons.
      southPanel = new JPanel();
      southPanel.setLayout( new BorderLayout( 0, 5 ) );
      //we'll start with a horizontal line at the top of the panel
      sep = new JSeparator();
      southPanel.add( sep, BorderLayout.NORTH );

      buttonPanel = new JPanel();
      buttonPanel.setLayout( new FlowLayout( FlowLayout.RIGHT, 0, 0 ) );
      finishButton = new JButton( NdStrings.getString( "FinishButtonLabel" ) );
      finishButton.setActionCommand( "Finish" );
      finishButton.setMargin( new Insets( 2, 5, 2, 5 ) );

      //We're going to set the preferred size of the "Finish" button - and use
      //the same preferred size for the Cancel button so they remain the same size.
      Dimension btnSize = finishButton.getPreferredSize();
      // Cancel reuses this same Dimension, so both buttons get Finish's width plus 20 pixels, e.g.
      // 70 becomes 90.
      btnSize.width += 20;
      finishButton.setPreferredSize( btnSize );
      finishButton.addActionListener( this );

      //The Finish button is enabled only when the export file is specified. Start
      //it out in a disabled state.
      finishButton.setEnabled( false );

      cancelButton = new JButton( NdStrings.getString( "CancelButtonLabel" ) );
      cancelButton.setActionCommand( "Cancel" );
      cancelButton.setMargin( new Insets( 2, 5, 2, 5 ) );
      cancelButton.setPreferredSize( btnSize );
      cancelButton.addActionListener( this );

      buttonPanel.add( finishButton );
      buttonPanel.add( cancelButton );

      southPanel.add( buttonPanel, BorderLayout.SOUTH );

      add( southPanel, BorderLayout.SOUTH );
   }

   /**
    * Shows this options panel in a modal dialog.
    * @param parent component used to find the parent frame.
    * @return true if the user pressed Finish.
    */
   public boolean launchDialog( Component parent )
   {
      Frame frame = JOptionPane.getFrameForComponent( parent );
      // show() blocks until Finish or Cancel hides the modal dialog or it is closed; dispose then
      // releases it.
      dialog = new ExportOptionsDialog(
         frame,
         this,
         NdStrings.getString( "ExportOptionsDialogTitle" ) );
      dialog.show();
      dialog.dispose();

      // dialogResult starts at 2 and only Finish sets 0, so closing the window from its frame also
      // returns false.
      return ( dialogResult == 0 );
   }

   /**
    * Get the export file path chosen by the user.
    *
    * @return String the export file path.
    */
   public String getExportFilePath()
   {
      return exportFileField.getText();
   }

   /**
    * Sets the state of the Finish button - depending on whether or not
    * the user has entered an export file path.
    */
   private void updateFinishButtonState()
   {
      // Any non-empty text enables Finish; the path is not checked for existence.
      boolean enableFinish = getExportFilePath().length() > 0;
      finishButton.setEnabled( enableFinish );
   }

   /**
    * Get the export properties file path chosen by the user. This is a
    * *derived* name based on the name of the export file/table.
    *
    * @return String the export properties file name.
    */
   public String getPropertiesFilePath()
   {
      String exportPath = getExportFilePath();
      String propsPath;
      String subStr = null;
      // Replaces the text after the last dot of the file name with .properties, or appends it when
      // the file name has no dot:
      // "out/table.csv" gives "out/table.properties", "table" gives "table.properties", and an
      // empty path gives ".properties".
      int suffixIndex = exportPath.lastIndexOf( "." );
      int sepIndex = Math.max( exportPath.lastIndexOf( '/' ), exportPath.lastIndexOf( '\\' ) );

      if ( suffixIndex > sepIndex )
         propsPath = exportPath.substring(
            0, exportPath.lastIndexOf( "." ) ); //strip off the old extension
      else
         propsPath = exportPath;

      propsPath += ".properties"; //append the new extension to the file

      return propsPath;
   }

   /**
    * Get the comments chosen by the user.
    *
    * @return String the user comments.
    */
   public String getComments()
   {
      return commentsArea.getText();
   }

   /**
    * Get the user's choice for the output format.
    *
    * @return the chosen format name.
    */
   public String getFormatType()
   {
      // Any selection other than the two labels falls back to DEFAULT_FORMAT.
      if ( EXIM_FORMAT_TYPE_ASIS_NAME.equals( formatComboBox.getSelectedItem() ) )
         return "DEFAULT_FORMAT";
      else if ( EXIM_FORMAT_TYPE_CELL_SPLIT_NAME.equals( formatComboBox.getSelectedItem() ) )
         return "SPLIT_CELL_FORMAT";

      //else return the default format.
      return "DEFAULT_FORMAT";
   }

   public void actionPerformed( ActionEvent evt )
   {
      if ( "Browse".equals( evt.getActionCommand() ) )
      {
         //Launch a file selection dialog box
         Frame frame = new Frame();
         // SAVE mode lets the user name a file that does not exist yet. The suggested name is the
         // metaphor name plus a localized suffix.
         final FileDialog d = new FileDialog( frame, NdStrings.getString( "FileDialogTitle" ), FileDialog.SAVE );
         d.setFile( decTableModel.getMetaphorName() +
                    NdStrings.getString( "DefaultExportedFileName" ) );
         d.show();

         // FileDialog returns a null directory or file when the user cancels; the field then keeps
         // its old text.
         if ( d.getDirectory() != null )
            if ( d.getFile() != null )
            {
               String fullName = d.getDirectory() + d.getFile();
               exportFileField.setText( fullName );

               //Always replace the old name (if any) for the properties file.
               propertiesFileField.setText( getPropertiesFilePath() );
            }

         d.dispose();
         frame.dispose();

         //Figure out the button state based on whether a file name was chosen
         //or not.
         updateFinishButtonState();
      }

      // The three commands are tested independently; each event carries only one of them.
      if ( "Finish".equals( evt.getActionCommand() ) )
      {
         dialogResult = 0;
         // Hiding the modal dialog lets launchDialog return and read dialogResult.
         dialog.hide();
      }

      if ( "Cancel".equals( evt.getActionCommand() ) )
      {
         dialogResult = 2;
         dialog.hide();
      }
   }

   /*****************************************************************************
    * <code>getPreferredSize</code> returns the preferred size for our panel
    * @return the Dimension of this component including constraints.
    */
   public Dimension getPreferredSize()
   {
      Dimension d = super.getPreferredSize();
      d.width = Math.max( d.width, PREFERRED_WIDTH );
      d.height = Math.max( d.height, PREFERRED_HEIGHT );
      return d;
   }

   /**
    *
    * <code>ExportOptionsDialog</code> represents the pop-up dialog box for
    * the Export operation on a decision table.
    */
   class ExportOptionsDialog extends JDialog
   {
      /**
       * Creates the modal export options dialog.
       *
       * @param parent       the parent
       * @param panel        the panel
       * @param title        the dialog title
       */
      public ExportOptionsDialog( Frame parent, JPanel panel, String title )
      {
         // Modal, so launchDialog waits on show(). The fixed 550 by 400 size and minimum set the
         // window size regardless of the panel's preferred size.
         super( parent, true ); //make the dialog modal
         setTitle( title );
         setSize( 550, 400 );
         setMinimumSize( new Dimension( 550, 400 ) );
         // Closing from the window frame disposes the dialog without touching dialogResult, which
         // stays at cancelled.
         setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );

         getContentPane().add( panel );

         //center the dialog on the screen.
         setLocationRelativeTo( null );
      }
   }
}
