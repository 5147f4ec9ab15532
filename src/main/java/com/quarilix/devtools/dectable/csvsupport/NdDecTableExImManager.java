package com.quarilix.devtools.dectable.csvsupport;

import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.template.metaphor.dectable.NdDecTableModel;
import com.quarilix.template.metaphor.dectable.csvsupport.NdDecTableExImCSVTarget;
import com.quarilix.template.metaphor.dectable.csvsupport.NdDecTableExImConnectionInfo;
import com.quarilix.template.metaphor.dectable.csvsupport.NdDecTableExImFormatInfo;
import com.quarilix.template.metaphor.dectable.csvsupport.NdDecTableExImTarget;
import com.quarilix.template.metaphor.dectable.csvsupport.NdDecTableExImUserInfo;

import java.awt.Component;
import java.util.Date;

/**
 * Drives decision table export and import through a single CSV target. Call initialize once before
 * exportDecTable or importDecTable, since both use the status dialog and the target it creates.
 */
public class NdDecTableExImManager
{
   private NdDecTableModel decTableModel;

   private NdDecTableExImConnectionInfo connectionInfo;
   private NdDecTableExImUserInfo userInfo;
   private NdDecTableExImFormatInfo formatInfo;
   private NdDecTableExImTarget target;
   private NdEditorContext sharedContext;
   private NdDecTableModel targetModel;
   private Component parentComponent;
   private NdDecTableExportOptionsPanel exportDialog;
   private NdDecTableImportOptionsPanel importDialog;
   private NdDecTableExImStatusDialog exImStatusDialog;

   public NdDecTableExImManager( NdDecTableModel t_dtm,
                                 NdDecTableModel t_targetModel,
                                 NdEditorContext t_ctx,
                                 Component t_parentComponent )
   {
      decTableModel = t_dtm;
      targetModel = t_targetModel;
      sharedContext = t_ctx;
      parentComponent = t_parentComponent;
   }

   /**
    * This is the initialize() method for the Decision Table Import/Export
    * Manager. It should be called right after the instance has been created.
    */
   public void initialize()
   {
      connectionInfo = new NdDecTableExImConnectionInfo( "", "", "", "", "" );

      String userName = "";
      // The date is taken once, when the manager is initialized, not at each export.
      Date todaysDate = new Date();
      String nullString = "";
      userInfo = new NdDecTableExImUserInfo( userName, todaysDate, nullString );

      formatInfo = new NdDecTableExImFormatInfo();

      //Determine the format of the data we're going to export for this session.
      formatInfo.setExImFormatAttributes();

      // createTarget reads formatInfo.getExImTarget(), so the format attributes must be set first.
      target = createTarget();
   }

   /**
    * <code>exportDecTable</code> exports the currently loaded decision
    * table to a CSV file.
    *
    */
   public void exportDecTable()
   {
      // One status dialog serves both tasks, and its task name selects the title string. The
      // options dialog must finish before exportToTarget, which reads the paths and user-OK flag
      // set there.
      exImStatusDialog.setTaskName( "Export" );
      showExportOptions();
      target.exportToTarget();
   }

   /**
    * <code>importDecTable</code> imports a CSV file into the currently
    * loaded decision table.
    *
    */
   public boolean importDecTable()
   {
      exImStatusDialog.setTaskName( "Import" );
      //Bring up the import screen
      showImportOptions();
      return target.importFromTarget();
   }

   /**
    * Show options for the Export operation.
    */
   private void showExportOptions()
   {
      //create an export options dialog
      exportDialog = new NdDecTableExportOptionsPanel( targetModel );

      // false covers both Cancel and closing the window. Paths and options below are copied even
      // then, and the target decides from the user-OK flag.
      boolean status = exportDialog.launchDialog( parentComponent );

      //Set the status of the dialog on the target so it knows whether the user
      //cancelled out or not.
      target.setUserOK( status );

      //Set the parameters on the target.
      NdDecTableExImCSVTarget csvTarget =
         ( NdDecTableExImCSVTarget ) target;
      csvTarget.setExportFilePath(
         exportDialog.getExportFilePath() );

      // true marks the properties path as belonging to an export; the import path passes false.
      csvTarget.setPropertiesFilePath( exportDialog.getPropertiesFilePath(), true );

      //Now also set the comments, and the format type.
      userInfo.setUserComments( exportDialog.getComments() );
      formatInfo.setExImFormatType( exportDialog.getFormatType() );
   }

   private void showImportOptions()
   {
      //create an import options dialog
      importDialog = new NdDecTableImportOptionsPanel( targetModel );

      // Unlike export, a cancelled import sets nothing but the user-OK flag, so the target keeps
      // its previous paths and append option.
      boolean ok = importDialog.launchDialog( parentComponent );

      //Set the status of the dialog on the target so it knows whether the user
      //cancelled out or not.
      target.setUserOK( ok );
      if ( ok )
      {
         //Set the parameters on the target.
         NdDecTableExImCSVTarget csvTarget =
            ( NdDecTableExImCSVTarget ) target;
         csvTarget.setImportFilePath(
            importDialog.getImportFilePath() );

         csvTarget.setPropertiesFilePath( importDialog.getPropertiesFilePath(), false );

         //Now also set the append-only option
         formatInfo.setAppendOnly( importDialog.getAppendOnlyOption() );
      }
   }

   /**
    * <code>createTarget</code> creates a target instance based on the
    * information in the <code>formatInfo</code> object. Only CSV is
    * supported; for any other target null is returned.
    *
    * @return an instance of a CSV target.
    */
   private NdDecTableExImTarget createTarget()
   {
      NdDecTableExImCSVTarget csvTarget = null;

      if ( formatInfo.getExImTarget().equals( "CSV" ) )
      {
         // Created with task "Export"; exportDecTable and importDecTable reset the name before
         // each use.
         exImStatusDialog = new NdDecTableExImStatusDialog( "Export", sharedContext, parentComponent );
         csvTarget = new NdDecTableExImCSVTarget( connectionInfo,
                                                  userInfo,
                                                  formatInfo,
                                                  decTableModel,
                                                  targetModel,
                                                  exImStatusDialog );
      }

      // null when the format target is not CSV.
      return csvTarget;
   }
}
