package com.quarilix.devtools.rmad;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.deploygen.NdDevDefaultConfigDefinitionResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.ui.util.NdUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Options section of one graphical editor: its general fields, and below them an edit panel whose
 * button opens a DefaultConfigDialog over the appearance fields that the section's resource
 * provides (ResourceFieldProvider).
 */
public abstract class AbstractGraphicalOptionsEditor extends AbstractResourceFieldPanel {

   private JPanel editPanel;
   private JButton editButton;

   public AbstractGraphicalOptionsEditor( NdAdvisorBuilderContext context ) {
      super( context );
   }

   protected abstract NdDevResourceField[] getEditorFields();

   protected NdDevResourceField[] getFields() {
      return getEditorFields();
   }

   /**
    * The panel of the general fields; subclasses may add rows to it.
    */
   protected JPanel createFieldsPanel( GridBagConstraints constraints ) {
      return createPanel( constraints );
   }

   /**
    * Runs inside the superclass constructor, so the edit panel is made here and not in a field
    * initializer.
    */
   protected JPanel createFieldPanel( GridBagConstraints constraints ) {
      JPanel panel = new JPanel( new BorderLayout() );
      panel.add( createFieldsPanel( constraints ), BorderLayout.NORTH );
      editPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
      editButton = new JButton( NdStrings.getString( "Edit" ) );
      editButton.addActionListener( new ActionListener() {
         public void actionPerformed( ActionEvent event ) {
            openEditDialog();
         }
      } );
      editPanel.add( editButton );
      panel.add( editPanel, BorderLayout.SOUTH );
      return panel;
   }

   public JPanel getEditPanel() {
      return editPanel;
   }

   private void openEditDialog() {
      if( !( getResource() instanceof NdDevDefaultConfigDefinitionResource ) ) {
         return;
      }
      DefaultConfigDialog dialog = new DefaultConfigDialog( NdUtil.getFrame( this ), getContext(),
            ( NdDevDefaultConfigDefinitionResource )getResource(), getTitle() );
      dialog.setEnabled( !getResource().isReadOnly() );
      Point where = editButton.getLocationOnScreen();
      where.translate( editButton.getWidth(), editButton.getHeight() );
      dialog.showAt( where );
   }
}
