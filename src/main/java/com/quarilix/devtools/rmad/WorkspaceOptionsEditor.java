/*
 * Shows the workspace options of an RMA definition as one titled section in the editor's stack
 * panel. The constructor builds an anonymous field panel over two fixed fields under the
 * "WorkspaceOptions" section name. setEditedResource passes the definition's workspace options
 * resource on to that panel, and dispose releases the panel before the adapter itself is disposed.
 */
package com.quarilix.devtools.rmad;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwag.NdDevRMADWorkspaceOptionsResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.devtools.rules.NdDevResourceField;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Workspace tab of the RMA definition editor (file repositories with versioning): the workspace
 * options of the definition.
 */
public class WorkspaceOptionsEditor extends NdDevResourceEditorAdapter {

   private final AbstractResourceFieldPanel workspacePanel;

   public WorkspaceOptionsEditor( NdAdvisorBuilderContext context ) {
      super( context );
      workspacePanel = new AbstractResourceFieldPanel( context ) {
         public String getSectionName() {
            return "WorkspaceOptions";
         }

         protected NdDevResourceField[] getFields() {
            return new NdDevResourceField[] { NdDevRMADWorkspaceOptionsResource.useAbsolutePathField,
                  NdDevRMADWorkspaceOptionsResource.connectToCurrentWorkspaceField };
         }
      };
      TitledPanel titledPanel = createTitledPanel( workspacePanel.getTitle(), workspacePanel );
      JPanel borderPanel = new JPanel( new BorderLayout() );
      // In the NORTH slot, BorderLayout keeps the section at its preferred height at the top, so
      // it does not stretch.
      borderPanel.add( titledPanel, BorderLayout.NORTH );
      getStackPanel().add( borderPanel );
   }

   public void setEditedResource( NdDevResource edited ) {
      super.setEditedResource( edited );
      if( edited != null ) {
         // A non-null edited resource must be an NdDevRMADefinitionResource. When it is null or
         // has no workspace options, the panel keeps whatever resource it had before.
         NdDevRMADWorkspaceOptionsResource options = ( ( NdDevRMADefinitionResource )edited ).getWorkspaceOptionsResource();
         if( options != null ) {
            workspacePanel.setEditedResource( options );
         }
      }
   }

   public void dispose() {
      workspacePanel.release();
      super.dispose();
   }
}
