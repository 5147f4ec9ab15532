package com.quarilix.devtools.rmad;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.deploygen.NdDevConfigDefinitionResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.server.deploygen.definitions.NdConfigDefinition;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Bottom row of an RMA options tab: picks one of the tab's sections (the ids of the definition's
 * option resources) and puts the default values back into its options.
 */
public class RestoreDefaultsPanel extends JPanel {

   private final NdAdvisorBuilderContext context;
   private final Vector sectionNames;
   private final JComboBox sections = new JComboBox();
   private final JButton restoreButton = new JButton( NdStrings.getString( "RestoreDefaults" ) );
   private NdDevRMADefinitionResource resource;

   public RestoreDefaultsPanel( NdAdvisorBuilderContext context, Vector sectionNames ) {
      super( new FlowLayout( FlowLayout.RIGHT ) );
      this.context = context;
      this.sectionNames = sectionNames;
      for( int i = 0; i < sectionNames.size(); i++ ) {
         sections.addItem( NdStrings.getString( ( String )sectionNames.elementAt( i ) ) );
      }
      restoreButton.addActionListener( new ActionListener() {
         public void actionPerformed( ActionEvent event ) {
            int index = sections.getSelectedIndex();
            if( index >= 0 ) {
               restoreDefaults( ( String )RestoreDefaultsPanel.this.sectionNames.elementAt( index ) );
            }
         }
      } );
      add( new JLabel( NdStrings.getString( "RestoreDefaultsFor" ) ) );
      add( sections );
      add( restoreButton );
   }

   public void setResource( NdDevRMADefinitionResource resource ) {
      this.resource = resource;
      boolean editable = resource != null && !resource.isReadOnly();
      sections.setEnabled( editable );
      restoreButton.setEnabled( editable );
   }

   /**
    * Puts the defaults of its kind into the options of the named section; name and description
    * stay. The editors follow through the definition's property change events.
    */
   public void restoreDefaults( String sectionName ) {
      if( resource == null ) {
         return;
      }
      NdDevResource[] children = resource.getResources();
      for( int i = 0; i < children.length; i++ ) {
         if( children[i] instanceof NdDevConfigDefinitionResource && sectionName.equals( children[i].getId() ) ) {
            NdConfigDefinition options = ( ( NdDevConfigDefinitionResource )children[i] ).getConfigDefinition();
            NdConfigDefinition defaults;
            try {
               defaults = options.getClass().getDeclaredConstructor().newInstance();
            } catch( Exception e ) {
               throw new IllegalStateException( "cannot create " + options.getClass().getName(), e );
            }
            defaults = defaults.createWithDefaults( options.getDefaultsContext() );
            defaults.setName( options.getName() );
            defaults.setDescription( options.getDescription() );
            try {
               options.copyFrom( defaults );
            } catch( com.quarilix.dynobj.xml.NdConfigurationException e ) {
               context.getQueryManager().showException( e );
               return;
            }
            context.getResourceEvents().fireFieldEvent( this, children[i], null, null, null );
         }
      }
   }

   /** Fixed gap between the sections and this panel. */
   public static class Spacer extends JPanel {
      public Spacer() {
         setPreferredSize( new Dimension( 10, 10 ) );
      }
   }

   /** Takes the spare height between the sections and this panel. */
   public static class FillerPanel extends JPanel {
   }
}
