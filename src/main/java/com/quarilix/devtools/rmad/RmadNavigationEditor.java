/*
 * Edits the navigation options of an RMAD definition resource through one file-selection panel
 * placed on the editor's stack panel. When a definition is set, the editor takes its
 * navigation-options resource and hands it to the inner panel. The inner panel removes its own
 * excluded paths from the configured exclusion list, loads the config as preferences and registers
 * itself as a property listener on the config definition. After that, property changes are
 * forwarded as field events through the context's resource events until dispose unregisters the
 * listener.
 */
package com.quarilix.devtools.rmad;

import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.deploygen.NdDevConfigDefinitionResource;
import com.quarilix.devtools.iwag.NdDevFileSelectionPanel;
import com.quarilix.devtools.iwag.NdDevRMADNavigationOptionsResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.rmad.NdRMADNavigationOptions;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent;

import java.util.Enumeration;
import java.util.Vector;

public class RmadNavigationEditor extends NdDevResourceEditorAdapter {

   /**
    * The editor's only section, kept in a field so that setEditedResource and dispose can reach
    * it.
    */
   private NavigationFilePanel navigationPanel2;

   public RmadNavigationEditor( NdAdvisorBuilderContext context ) {
      super( context );

      ScrollableStackPanel stackPanel = getStackPanel();

      // The panel is given a null exclusion list, so it starts with an empty list and excludes no
      // paths.
      this.navigationPanel2 = new NavigationFilePanel( context, null );
      stackPanel.add( navigationPanel2 );

   }

   public void setEditedResource( NdDevResource edited ) {
      super.setEditedResource( edited );
      if( edited != null ) {

         // The cast requires an RMAD definition resource and throws ClassCastException for any
         // other resource type.
         NdDevRMADefinitionResource rd = ( NdDevRMADefinitionResource )edited;
         NdDevRMADNavigationOptionsResource nod = rd.getNavigationOptionsResource();

         // A null resource skips this step, and the panel stays bound to the previous options
         // resource.
         this.navigationPanel2.setEditedResource( nod );
      }
   }

   /**
    * The body is empty, so this editor adds no insert-tag commands to the toolbar.
    */
   protected void addInsertTagCommands( CommandToolBar toolBar ) {
   }

   public void dispose() {
      super.dispose();
      // The panel is detached from the config definition it listens to, so it stops forwarding
      // change events once the editor is gone.
      this.navigationPanel2.removeListener();
   }

   private class NavigationFilePanel extends NdDevFileSelectionPanel implements DevResourceEditorBase.ResourceEditorPanel,
         NdConfigPropertyChangeListener {

      private NdDevResource editedResource;
      /**
       * Paths this panel refuses to add, matched by String equality through Vector.contains.
       */
      private Vector excludedPaths;

      public NavigationFilePanel( NdAdvisorBuilderContext context,
                                   Vector excludedPaths ) {
         super( context, true );
         if( excludedPaths == null ) {
            this.excludedPaths = new Vector();
         } else {
            this.excludedPaths = excludedPaths;
         }
      }

      public void setEditedResource( NdDevResource edited ) {
         // Detaches from the previous resource's config definition before switching, so the panel
         // is not left registered on the old definition.
         if( this.editedResource != null ) {
            removeListener();
         }
         this.editedResource = edited;
         NdRMADNavigationOptions configDef = ( NdRMADNavigationOptions )( ( NdDevRMADNavigationOptionsResource )editedResource ).getConfigDefinition();
         Vector configuredPaths = configDef.getExcludedPaths();
         // Any path this panel excludes that also appears in the configured exclusion list is
         // removed from the configuration. For example, excluded {"/a"} with configured
         // {"/a","/b"} leaves {"/b"}.
         for( Enumeration e = excludedPaths.elements(); e.hasMoreElements(); ) {
            String path = ( String )e.nextElement();
            if( configuredPaths.contains( path ) ) {
               configDef.removeExcludedPath( path );
            }
         }

         setPreferences( configDef );
         // Editing is turned off for read-only resources.
         this.setEnabled( !edited.isReadOnly() );
         // Registered here and removed again in removeListener, which runs on the next
         // setEditedResource and on dispose.
         configDef.addPropertyChangeListener( this );
      }

      public boolean isExcluded( String path ) {
         return excludedPaths.contains( path );
      }

      /**
       * Manual path additions and resource additions pass through the same exclusion check.
       */
      protected void addPath( String path ) {
         if( !isExcluded( path ) ) {
            super.addPath( path );
         }
      }

      protected boolean addResource( NdDevResource edited ) {
         // A resource is matched by the string form of its storage container's absolute location.
         if( !isExcluded( edited.getStorageContainerAbsoluteLocation().toString() ) ) {
            return super.addResource( edited );
         }
         return false;
      }

      public void propertyAboutToChange( NdConfigPropertyChangedEvent event ) {
      }

      /**
       * Each config property change becomes a field event for the edited resource that carries
       * only the new value; the two middle arguments are null.
       */
      public void propertyChanged( NdConfigPropertyChangedEvent event ) {
         final Object newValue = event.getNewValue();
         getContext().getResourceEvents()
            .fireFieldEvent( this, editedResource, null, null, newValue );
      }

      public void removeListener() {
         // A disposed resource is skipped, so its config definition is not touched.
         if( !editedResource.isDisposed() ) {
            ( ( NdDevConfigDefinitionResource )editedResource ).getConfigDefinition()
               .removePropertyChangeListener( this );
         }
      }

      protected NdDevResourceField[] getNavigationFields() {
         return NdDevRMADNavigationOptionsResource.navigationFields;
      }

      protected String getPageTitle() {
         // The title is looked up in the string table under the key NavigationPageTitle.
         return NdStrings.getString( "NavigationPageTitle" );
      }

   }
}
