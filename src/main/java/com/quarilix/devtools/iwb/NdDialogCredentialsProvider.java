/*
 * Obtains credentials for a connection, reusing what the connection already holds where it can and
 * otherwise asking the user through a dialog. getCredentials decides whether to prompt at all and
 * on which thread, then runs a CredentialsTask. That task builds a CredentialsDialog and stores
 * either its result or the exception it threw. Back on the caller's thread, a stored runtime
 * exception is rethrown first, then a stored credentials exception, and only otherwise is the
 * result returned. Default user and password set on the provider are read by the dialog for
 * non-admin connections.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.dialogs.OkCancelDialog;
import com.quarilix.devtools.rules.NdAdvisorBuilderArgs;
import com.quarilix.devtools.rules.AdvisorBuilderFrame;
import com.quarilix.ide.integration.NdIdeHostCallback;
import com.quarilix.ide.integration.NdIdeIntegration;
import com.quarilix.ide.integration.NdIdeWorkspaceConnectionRegistryCallback;
import com.quarilix.repository.base.NdCredentialsProvider;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdWrappedException;
import com.quarilix.util.credentials.NdAdminConnection;
import com.quarilix.util.credentials.NdAdminCredentialsProvider;
import com.quarilix.util.credentials.NdBaseConnection;
import com.quarilix.util.credentials.NdBaseCredentials;
import com.quarilix.util.credentials.NdBaseCredentialsFactory;
import com.quarilix.util.credentials.NdBaseUserCredentials;
import com.quarilix.util.credentials.NdBaseUserPasswordCredentials;
import com.quarilix.util.credentials.NdCredentialsException;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class NdDialogCredentialsProvider implements NdCredentialsProvider, NdAdminCredentialsProvider {

   private final Frame parentFrame;
   /**
    * When true, getCredentials dereferences ideIntegration without a null check and consults its
    * registry and host callbacks before prompting.
    */
   private final boolean useIdeIntegration;
   private final NdIdeIntegration ideIntegration;
   /**
    * Fallback values used only for non-admin connections whose stored credentials lack that value;
    * both start null.
    */
   private String defaultUser;
   private String defaultPassword;

   public NdDialogCredentialsProvider() {
      this(new Frame(),false,null);
   }

   public NdDialogCredentialsProvider(AdvisorBuilderFrame owner) {
      this(owner,owner.getBuilderContext().getBuilderArgs());
   }

   /**
    * IDE integration is enabled only for a component server; otherwise the integration object is
    * not fetched and null is passed.
    */
   public NdDialogCredentialsProvider(Frame owner, NdAdvisorBuilderArgs parms) {
      this(owner,parms.isComponentServer(),parms.isComponentServer() ? parms.getIdeIntegration() : null);
   }
   
   public NdDialogCredentialsProvider(Frame owner, boolean useIdeIntegration,
                                         NdIdeIntegration ideIntegration) {
      // The assertion states the rule that enabled integration needs a non-null integration
      // object.
      if(useIdeIntegration) {
         NdBaseObject.advAssert(ideIntegration != null);
      }
      this.parentFrame = owner;
      this.useIdeIntegration = useIdeIntegration;
      this.ideIntegration = ideIntegration;
      this.defaultUser = null;
      this.defaultPassword = null;
   }

   public void setDefaultUser(String user) {
      this.defaultUser = user;
   }

   public void setDefaultPassword(String password) {
      this.defaultPassword = password;
   }

   /**
    * With integration and a registry callback, startup connections and a starting host get the
    * connection's stored credentials back without any prompt. In every other case the task runs
    * directly, or through the host callback when called off the event dispatch thread. Exceptions
    * raised inside the task are carried back and rethrown here, whichever thread ran the dialog.
    */
   public NdBaseCredentials getCredentials(NdBaseConnection connection) throws NdWrappedException {
      
      CredentialsTask task = new CredentialsTask(connection);
      
      if(useIdeIntegration) {

         NdIdeWorkspaceConnectionRegistryCallback rc = ideIntegration.getWorkspaceConnectionRegistryCallback();

         if(rc != null) {

            // No prompting for startup connections or while the host is starting
            if(rc.isStartupConnection(connection.getName())
                  || (ideIntegration.getHostCallback() != null && ideIntegration.getHostCallback().isStarting())) {
               return connection.getCredentials();
            }

            // Swing components belong on the event dispatch thread, so a caller on another thread
            // goes through the host callback. Without a host callback the task runs on the current
            // thread.
            if(!SwingUtilities.isEventDispatchThread()) {

               NdIdeHostCallback hc = ideIntegration.getHostCallback();
               
               if(hc != null) {
                  // The task's fields are read right after this call, so it must return only once
                  // the task has finished.
                  hc.invokeOnAWTEventThreadAndWait(task);
               }
               else {
                  task.run();
               }
            }
            else {
               task.run();
            }
         }
         else {
            task.run();
         }
      }
      else {
         task.run();
      }

      RuntimeException re = task.getRuntimeException();

      if(re != null) throw re;

      NdCredentialsException ce = task.getCredentialsException();

      if(ce != null) throw ce;

      return task.getResult();
   }

   /**
    * Wraps one dialog call so it can run on another thread. The outcome stays in fields that
    * getCredentials reads after run; nothing clears them, so each call to getCredentials creates a
    * new task.
    */
   private final class CredentialsTask implements Runnable {
      
      private final NdBaseConnection connection;
      private NdBaseCredentials credentials;
      private NdCredentialsException credentialsException;
      private RuntimeException runtimeException;
      
      CredentialsTask(NdBaseConnection connection) {
         this.connection = connection;
      }
      
      /**
       * Both exception kinds are stored instead of propagating, so the caller of getCredentials
       * sees them whichever thread ran the task; each run ends in at most one catch.
       */
      public void run() {
         try {
            CredentialsDialog dialog = new CredentialsDialog(parentFrame);
            credentials = dialog.getCredentials(connection);
         }
         catch(NdCredentialsException ce) {
            this.credentialsException = ce;
         }
         catch(RuntimeException re) {
            this.runtimeException = re;
         }
      }
      
      public NdBaseCredentials getResult() {
         return credentials;
      }
      
      public NdCredentialsException getCredentialsException() {
         return credentialsException;
      }
      
      public RuntimeException getRuntimeException() {
         return runtimeException;
      }
   }
   
   /**
    * Turns a connection's stored credentials into a result, showing user and, where needed,
    * password fields only when the stored values are incomplete.
    */
   private final class CredentialsDialog extends OkCancelDialog implements NdCredentialsProvider, NdAdminCredentialsProvider {
      
      public CredentialsDialog(Frame owner) {
         super(owner,"",-1,true);
      }
      
      /**
       * The factory's credentials must be user credentials; otherwise the exception names their
       * class, or "null" when there is no factory or it returned nothing. Example: a non-admin
       * connection stores password credentials with user "dev", no password, and a provider
       * default password is set. The default is written in, both values are present, and the
       * stored object is returned without a dialog if the factory's type also holds a password.
       */
      public NdBaseCredentials getCredentials(NdBaseConnection connection) throws NdCredentialsException {
         
         NdBaseCredentials connectionCredentials = connection.getCredentials();
         NdBaseCredentialsFactory cf = connection.getCredentialsFactory();
         NdBaseCredentials newCredentials = cf != null ? cf.newCredentials() : null;

         if(!(newCredentials instanceof NdBaseUserCredentials)) {
            throw new NdCredentialsException(
                  NdStrings.formatWithOneArg("UnknownCredentialClass",newCredentials != null ?
                        newCredentials.getClass().getName() : "null"));
         }

         String user = null, password = null;
         // A password is asked for only when the new credentials can hold one.
         boolean passwordRequired = newCredentials instanceof NdBaseUserPasswordCredentials;
         
         // Admin connections use the stored values as they are; other connections first fill a
         // missing user or password from the provider defaults.
         if(connectionCredentials instanceof NdBaseUserPasswordCredentials) {
            if(connection instanceof NdAdminConnection) {
               user = ((NdBaseUserPasswordCredentials) connectionCredentials).getUser();
               password = ((NdBaseUserPasswordCredentials) connectionCredentials).getPassword();
            }
            else {
               user = resolveUser((NdBaseUserCredentials) connectionCredentials);
               password = resolvePassword((NdBaseUserPasswordCredentials) connectionCredentials);
            }
         }
         else if(connectionCredentials instanceof NdBaseUserCredentials) {
            if(connection instanceof NdAdminConnection) {
               user = ((NdBaseUserCredentials) connectionCredentials).getUser();
            }
            else {
               user = resolveUser((NdBaseUserCredentials) connectionCredentials);
            }
            // Stored credentials without a password field turn off the password prompt, even if
            // the factory's credentials could hold one.
            passwordRequired = false;
         }
         
         // A stored user-only object never passes the first branch because its password stays
         // null. It leads to a dialog asking just for the user.
         if(newCredentials instanceof NdBaseUserPasswordCredentials) {
            if(user != null && password != null) {
               return connectionCredentials;
            }
         }
         else if(newCredentials instanceof NdBaseUserCredentials) {
            if(user != null) {
               return (NdBaseUserCredentials) connectionCredentials;
            }
         }

         String messageKey = passwordRequired ? "EnterUserPassword" : "EnterUser";

         // Admin connections are checked first, so they get the admin title and message keys
         // rather than messageKey.
         if(connection instanceof NdAdminConnection) {
            setTitle(NdStrings.formatWithOneArg("AdminCredentialsProviderDialogTitle",
                  ((NdAdminConnection) connection).getRepositoryName()));
            setMessageText(NdStrings.formatWithOneArg(passwordRequired ? "EnterAdminUserPassword" : "EnterAdminUser",
                  ((NdAdminConnection) connection).getSystemDescription()));
         }
         else if(connection instanceof NdRepositoryConnection) {
            setTitle(NdStrings.formatWithOneArg("CredentialsProviderDialogTitle",
                  ((NdRepositoryConnection) connection).getRepositoryName()));
            setMessageText(NdStrings.formatWithOneArg(messageKey,
                  ((NdRepositoryConnection) connection).getSystemDescription()));
         }
         else {
            setTitle(NdStrings.formatWithOneArg("ConnectionCredentialsProviderDialogTitle",
                  connection.getName()));
            setMessageText(NdStrings.formatWithOneArg(messageKey,
                  connection.getName()));
         }

         JLabel userLabel = new JLabel(NdStrings.getString("User"));
         JTextField userField = new JTextField();
         JLabel passwordLabel = new JLabel(NdStrings.getString("Password"));
         JPasswordField passwordField = new JPasswordField();

         // Labels go in column 0 and fields in column 1. The password row is added only when a
         // password is asked for, so the grid has one or two rows.
         JPanel credentialsPanel = new JPanel();
         credentialsPanel.setLayout(new GridBagLayout());
         GridBagConstraints gb = new GridBagConstraints();
         gb.fill = GridBagConstraints.HORIZONTAL;
         gb.anchor = GridBagConstraints.WEST;
         gb.weightx = 0.0d;
         gb.weighty = 0.0d;
         
         gb.gridwidth = 1;
         gb.gridx = 0;
         gb.gridy = 0;
         gb.insets = new Insets(10, 10, 10, 5);
         credentialsPanel.add(userLabel, gb);
         if(passwordRequired) {
            gb.gridy += 1;
            gb.insets = new Insets(0, 10, 10, 5);
            credentialsPanel.add(passwordLabel, gb);
         }

         // Fields take all spare width and end their row. gridy goes back to 0 so each field lines
         // up with its label.
         gb.weightx = 1.0d;
         gb.gridwidth = GridBagConstraints.REMAINDER;
         gb.gridx = 1;
         gb.gridy = 0;
         gb.insets = new Insets(0, 10, 10, 10);
         credentialsPanel.add(userField, gb);
         if(passwordRequired) {
            gb.gridy += 1;
            credentialsPanel.add(passwordField, gb);
         }
         
         addCenterComponent(credentialsPanel);

         int result = showDialog2();

         // Only OK copies the entered values; for any other result the new credentials
         // are returned without them.
         if(result == OK_BUTTON) {
            ((NdBaseUserCredentials) newCredentials).setUser(userField.getText());
            if(passwordRequired) ((NdBaseUserPasswordCredentials) newCredentials).setPassword(passwordField.getText());
         }
         
         return newCredentials;
      }
      
      /**
       * Writes the default into the connection's own credentials object, so it stays there for
       * later requests. The result is still null when no default was set, which leads to the
       * prompt.
       */
      private String resolveUser(NdBaseUserCredentials ucreds) {
         if(ucreds.getUser() == null) ucreds.setUser(NdDialogCredentialsProvider.this.defaultUser);
         return ucreds.getUser();
      }
      
      private String resolvePassword(NdBaseUserPasswordCredentials upcreds) {
         if(upcreds.getPassword() == null) upcreds.setPassword(NdDialogCredentialsProvider.this.defaultPassword);
         return upcreds.getPassword();
      }
   }
}
