/*
 * Shows import and export status messages and questions in resizable dialogs from the editor
 * context's dialog factory. The dialog title comes from a string key made of the task name plus
 * "Status", so setTaskName changes the title of later messages. A message can be stored with
 * setMessage and shown later with showMessage(), or stored and shown at once with showMessage(msg,
 * sev). A severity outside 0 to 2 shows no dialog.
 */
package com.quarilix.devtools.dectable.csvsupport;

import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.template.metaphor.dectable.csvsupport.NdDecTableExImStatusHandler;

import java.awt.Component;

public class NdDecTableExImStatusDialog
   implements NdDecTableExImStatusHandler
{

   private NdEditorContext sharedContext;

   /**
    * The constructor always overwrites this default with its task argument.
    */
   private String taskName = "Import";

   //severity 0: info, 1: warning, 2: error
   private int severity;
   private String message;

   private Component parentComponent;

   public NdDecTableExImStatusDialog( String task,
                                      NdEditorContext t_ctx,
                                      Component t_parentComponent )
   {
      sharedContext = t_ctx;
      taskName = task;
      parentComponent = t_parentComponent;
   }

   public void showMessage()
   {
      // For example, task "Export" looks up the key "ExportStatus".
      String messageTitle =
         NdStrings.getString( taskName + "Status" );

      // If this runs before any message is set, message is null, and string concatenation appends
      // the text "null".
      String fullMessage = messageTitle + message;

      switch ( severity )
      {
         case 0:
            sharedContext.getDialogFactory().showResizableInformationDialog( parentComponent, fullMessage );
            break;

         case 1:
            sharedContext.getDialogFactory().showResizableWarningDialog( parentComponent, fullMessage );
            break;

         case 2:
            sharedContext.getDialogFactory().showResizableErrorDialog( parentComponent, fullMessage );
            break;
      }
   }

   /**
    * Only warnings and errors get a label put in front; severity 0 keeps the text as given. The
    * label is part of the stored message, so a later showMessage() displays it.
    */
   public void setMessage( String msg, int msgSev )
   {
      severity = msgSev;
      message = msg;

      //Prepend a string corresponding to the severity
      switch ( severity )
      {
         case 1:
            message = NdStrings.getString( "WarningLabel" ) + message;
            break;

         case 2:
            message = NdStrings.getString( "ErrorLabel" ) + message;
            break;
      }
   }

   /**
    * Unlike setMessage, this overload puts no warning or error label in front of the text.
    */
   public void showMessage( String msg, int msgSev )
   {
      severity = msgSev;
      message = msg;

      String messageTitle =
         NdStrings.getString( taskName + "Status" );

      String fullMessage = messageTitle + message;

      switch ( severity )
      {
         case 0:
            sharedContext.getDialogFactory().showResizableInformationDialog( parentComponent, fullMessage );
            break;

         case 1:
            sharedContext.getDialogFactory().showResizableWarningDialog( parentComponent, fullMessage );
            break;

         case 2:
            sharedContext.getDialogFactory().showResizableErrorDialog( parentComponent, fullMessage );
            break;
      }
   }

   public boolean showQuestion( String msg, int msgSev )
   {
      // The continue prompt is added to the end of the caller's text.
      String fullMessage = msg + NdStrings.getString( "ContinueMessage" );
      int answer = sharedContext.getDialogFactory().showOkCancelDialog( parentComponent, fullMessage );

      //0 means the user pressed OK
      return answer == 0;
   }


   public String getTaskName()
   {
      return taskName;
   }

   /**
    * Changes the title key used by every later showMessage call on this handler.
    */
   public void setTaskName( String taskName )
   {
      this.taskName = taskName;
   }
}
