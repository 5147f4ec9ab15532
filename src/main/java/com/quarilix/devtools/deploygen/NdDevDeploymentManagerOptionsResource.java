/*
 * Exposes the deployment manager options of a deployment definition to the resource editing
 * framework as text and boolean values. Each getter wraps a value read from the wrapped
 * NdDeploymentManagerOptions in NdTextContent, and most text setters store empty text as null. The
 * nested field classes are handed the deployment definition resource, not this one, and reach this
 * resource through its getDeploymentManagerOptionsResource before delegating to the matching
 * getter or setter. One instance of each field class is kept in a public static constant. The
 * config file name and server manager name setters catch exceptions and show them through the
 * builder context's query manager, while the heartbeat setters let parse errors reach the caller.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.rules.NdDevBooleanResourceField;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.server.deploygen.definitions.NdDeploymentManagerOptions;

/**
 * Wraps the options object passed to the constructor; every accessor reads it again through
 * getWrappedObject, so no option value is cached in this class.
 */
public class NdDevDeploymentManagerOptionsResource extends NdDevDefaultConfigDefinitionResource
{
   public NdDevDeploymentManagerOptionsResource(NdDevResourceManager manager, NdDeploymentManagerOptions wrappedObject)
   {
      super(manager, wrappedObject);
   }

   /**
    * Shorthand used by every accessor below; because it goes through the protected getter, a
    * subclass that overrides getDeploymentManagerOptions changes what all accessors read and
    * write.
    */
   private NdDeploymentManagerOptions getOptions()
   {
      return getDeploymentManagerOptions();
   }

   /**
    * Get the actual object wrapped by this resource.
    */
   protected NdDeploymentManagerOptions getDeploymentManagerOptions()
   {
      // The cast throws ClassCastException if the wrapped object is not an
      // NdDeploymentManagerOptions; the constructor's parameter type is what keeps it one.
      return (NdDeploymentManagerOptions) getWrappedObject();
   }

   public NdTextContent getNameText() 
   {
      return new NdTextContent(this.getOptions().getName(), true);
   }
   
   public void setNameText(NdTextContent textContent) 
   {
      // Empty text stores null rather than an empty string, so clearing the field unsets the name.
      this.getOptions().setName(textContent.isEmpty() ? null : textContent.toString());
   }

   /**
    * Returns the stored Boolean as is, which may be null; EnabledField turns null into false
    * before the editor sees it.
    */
   public Boolean getEnabled2() 
   {
      return this.getOptions().getEnabled();
   }
   
   public void setEnabled2(Boolean enabled) 
   {
      this.getOptions().setEnabled(enabled);
   }
   
   public NdTextContent getConfigFileNameText() 
   {
      return new NdTextContent(this.getOptions().getConfigFileName(), true);
   }
   
   /**
    * Unlike setNameText, any exception raised while storing the name is caught and shown through
    * the builder context's query manager, so the caller returns normally.
    */
   public void setConfigFileNameText(NdTextContent textContent)
   {
      try 
      {
         this.getOptions().setConfigFileName(textContent.isEmpty() ? null : textContent.toString());
      }
      catch (Exception ex)
      {
         getResourceManager().getBuilderContext().getQueryManager().showException(ex);
      }
   }
   
   public NdTextContent getRuleSourceIdText() 
   {
      return new NdTextContent(this.getOptions().getRuleSourceID(), true);
   }
   
   public void setRuleSourceIdText(NdTextContent textContent) 
   {
      this.getOptions().setRuleSourceID(textContent.isEmpty() ? null : textContent.toString());
   }

   public Boolean getMonitorChanges2() 
   {
      return this.getOptions().getMonitorChanges();
   }
   
   public void setMonitorChanges2(Boolean monitorChanges) 
   {
      this.getOptions().setMonitorChanges(monitorChanges);
   }

   /**
    * A null heartbeat is shown as empty text; a stored value such as 30 becomes the text "30".
    */
   public NdTextContent getChangeMonitoringHeartbeatText()
   {
      Integer heartBeat = this.getOptions().getChangeMonitoringHeartbeat();
      return heartBeat != null ? new NdTextContent(heartBeat.toString()) : new NdTextContent("");
   }
   
   /**
    * Parses with Integer.valueOf and has no empty-to-null branch or catch: "30" stores 30, while
    * empty or non-numeric text such as "30s" throws NumberFormatException to the caller.
    */
   public void setChangeMonitoringHeartbeatText(NdTextContent textContent)
   {
      this.getOptions().setChangeMonitoringHeartbeat(Integer.valueOf(textContent.toString()));
   }

   public NdTextContent getConnectionMonitoringHeartbeatText()
   {
      Integer heartBeat = this.getOptions().getConnectionMonitoringHeartbeat();
      return heartBeat != null ? new NdTextContent(heartBeat.toString()) : new NdTextContent("");
   }
   
   /**
    * Same parsing and exception behaviour as setChangeMonitoringHeartbeatText: "15" stores 15, and
    * empty text throws NumberFormatException.
    */
   public void setConnectionMonitoringHeartbeatText(NdTextContent textContent)
   {
      this.getOptions().setConnectionMonitoringHeartbeat(Integer.valueOf(textContent.toString()));
   }

   public NdTextContent getServerManagerNameText() 
   {
      return new NdTextContent(this.getOptions().getServerManagerName(), true);
      
   }
   
   /**
    * As in setConfigFileNameText, exceptions from the options object are shown through the query
    * manager instead of being thrown.
    */
   public void setServerManagerNameText(NdTextContent textContent)
   {
      try 
      {
         this.getOptions().setServerManagerName(textContent.isEmpty() ? null : textContent.toString());
      }
      catch (Exception ex)
      {
         getResourceManager().getBuilderContext().getQueryManager().showException(ex);
      }
   }

   public NdTextContent getServerManagerTypeText() 
   {
      return new NdTextContent(this.getOptions().getServerManagerType(), true);
   }
   
   public void setServerManagerTypeText(NdTextContent textContent)
   {
      this.getOptions().setServerManagerType(textContent.isEmpty() ? null : textContent.toString());
   }

   /**
    * Returns <b>true</b> if this deployment is set to be executed remotely.
    */
   public boolean isRemoteDeployment()
   {
      // Delegates straight to the options' isRemote flag; none of the field objects in this class
      // expose it.
      return getOptions().isRemote();
   }

   /**
    * Boolean field for the enabled option. Like every field class in this file, it casts the
    * resource it receives to NdDevDeploymentDefinitionResource, so it must only be used with
    * deployment definition resources.
    */
   protected static class EnabledField extends NdDevBooleanResourceField 
   {
      public EnabledField()
      {
      }
   
      /**
       * Return the field value of this resource.
       */
      @Override
	public boolean getFieldValue(NdDevResource resource)
      {
            Boolean value = ((NdDevDeploymentDefinitionResource)resource).
                  getDeploymentManagerOptionsResource().getEnabled2();
            // A null stored value reads as unchecked, so the check box never has to show a third
            // state.
            return (value != null && value.booleanValue());
      }
   
      /**
       * Associates the field-correspondent value provided as argument to this
       * resource.
       */
      @Override
	public void setFieldValue(NdDevResource resource, boolean value)
      {
         NdDevDeploymentDefinitionResource deploymentDefinitionResource = (NdDevDeploymentDefinitionResource)resource;
         NdDevDeploymentManagerOptionsResource resource2 = deploymentDefinitionResource.
         getDeploymentManagerOptionsResource();
         // The round trip through String.valueOf and Boolean.valueOf turns true into Boolean.TRUE
         // and false into Boolean.FALSE, so an edit always passes a non-null Boolean.
         resource2.setEnabled2(Boolean.valueOf(String.valueOf(value)));
      }
   
   }

   /**
    * Text field for the config file name; exceptions from storing the value are shown by
    * setConfigFileNameText rather than thrown out of setFieldValue.
    */
   protected static class ConfigFileNameField extends NdDevTextResourceField 
   {
      public ConfigFileNameField()
      {
      }
   
      /**
       * Return the field value of this resource.
       */
      @Override
	public NdTextContent getFieldValue(NdDevResource resource)
      {
         return  ((NdDevDeploymentDefinitionResource)resource).
                  getDeploymentManagerOptionsResource().getConfigFileNameText();
      }
   
      /**
       * Associates the field-correspondent value provided as argument to this
       * resource.
       */
      @Override
	public void setFieldValue(NdDevResource resource, NdTextContent value)
      {
         NdDevDeploymentDefinitionResource deploymentDefinitionResource = (NdDevDeploymentDefinitionResource)resource;
         NdDevDeploymentManagerOptionsResource resource2 = deploymentDefinitionResource.
         getDeploymentManagerOptionsResource();
         resource2.setConfigFileNameText(value);
      }
   
   }
   /**
    * One shared instance is enough because the field classes declare no instance state of their
    * own.
    */
   public static final NdDevBooleanResourceField enabledField = new EnabledField();

   public static final NdDevTextResourceField configFileNameField = new ConfigFileNameField();

   /**
    * Text field for the options name; empty text reaches setNameText and clears the name to null.
    */
   protected static class NameField extends NdDevTextResourceField 
   {
      public NameField()
      {
      }
   
      /**
       * Return the field value of this resource.
       */
      @Override
	public NdTextContent getFieldValue(NdDevResource resource)
      {
         return  ((NdDevDeploymentDefinitionResource)resource).
                  getDeploymentManagerOptionsResource().getNameText();
      }
   
      /**
       * Associates the field-correspondent value provided as argument to this
       * resource.
       */
      @Override
	public void setFieldValue(NdDevResource resource, NdTextContent value)
      {
         NdDevDeploymentDefinitionResource deploymentDefinitionResource = (NdDevDeploymentDefinitionResource)resource;
         NdDevDeploymentManagerOptionsResource resource2 = deploymentDefinitionResource.
         getDeploymentManagerOptionsResource();
         resource2.setNameText(value);
      }
   
   }

   /**
    * Text field for the rule source ID, with the same empty-to-null handling as the name field.
    */
   protected static class RuleSourceIdField extends NdDevTextResourceField 
   {
      public RuleSourceIdField()
      {
      }
   
      /**
       * Return the field value of this resource.
       */
      @Override
	public NdTextContent getFieldValue(NdDevResource resource)
      {
         return  ((NdDevDeploymentDefinitionResource)resource).
                  getDeploymentManagerOptionsResource().getRuleSourceIdText();
      }
   
      /**
       * Associates the field-correspondent value provided as argument to this
       * resource.
       */
      @Override
	public void setFieldValue(NdDevResource resource, NdTextContent value)
      {
         NdDevDeploymentDefinitionResource deploymentDefinitionResource = (NdDevDeploymentDefinitionResource)resource;
         NdDevDeploymentManagerOptionsResource resource2 = deploymentDefinitionResource.
         getDeploymentManagerOptionsResource();
         resource2.setRuleSourceIdText(value);
      }
   
   }
   
   /**
    * Boolean field for change monitoring, with the same null-to-false reading and non-null write
    * as EnabledField.
    */
   protected static class MonitorChangesField extends NdDevBooleanResourceField 
   {
      public MonitorChangesField()
      {
      }
   
      /**
       * Return the field value of this resource.
       */
      @Override
	public boolean getFieldValue(NdDevResource resource)
      {
            Boolean value = ((NdDevDeploymentDefinitionResource)resource).
                  getDeploymentManagerOptionsResource().getMonitorChanges2();
            return (value != null && value.booleanValue());
      }
   
      /**
       * Associates the field-correspondent value provided as argument to this
       * resource.
       */
      @Override
	public void setFieldValue(NdDevResource resource, boolean value)
      {
         NdDevDeploymentDefinitionResource deploymentDefinitionResource = 
            (NdDevDeploymentDefinitionResource)resource;
         NdDevDeploymentManagerOptionsResource resource2 = deploymentDefinitionResource.
         getDeploymentManagerOptionsResource();
         resource2.setMonitorChanges2(Boolean.valueOf(String.valueOf(value)));
      }
   
   }

   /**
    * The heartbeat is edited as free text, so whatever the user types goes to Integer.valueOf in
    * the setter, and non-numeric input throws from setFieldValue.
    */
   protected static class ChangeMonitoringHeartbeatField extends NdDevTextResourceField 
   {
      public ChangeMonitoringHeartbeatField()
      {
      }
   
      /**
       * Return the field value of this resource.
       */
      @Override
	public NdTextContent getFieldValue(NdDevResource resource)
      {
         return  ((NdDevDeploymentDefinitionResource)resource).
                  getDeploymentManagerOptionsResource().getChangeMonitoringHeartbeatText();
      }
   
      /**
       * Associates the field-correspondent value provided as argument to this
       * resource.
       */
      @Override
	public void setFieldValue(NdDevResource resource, NdTextContent value)
      {
         NdDevDeploymentDefinitionResource deploymentDefinitionResource = (NdDevDeploymentDefinitionResource)resource;
         NdDevDeploymentManagerOptionsResource resource2 = deploymentDefinitionResource.
         getDeploymentManagerOptionsResource();
         resource2.setChangeMonitoringHeartbeatText(value);
      }
   
   }

   /**
    * Text field for the server manager name; storage errors are shown through the query manager by
    * the setter.
    */
   protected static class ServerManagerNameField extends NdDevTextResourceField 
   {
      public ServerManagerNameField()
      {
      }
   
      /**
       * Return the field value of this resource.
       */
      @Override
	public NdTextContent getFieldValue(NdDevResource resource)
      {
         return  ((NdDevDeploymentDefinitionResource)resource).
                  getDeploymentManagerOptionsResource().getServerManagerNameText();
      }
   
      /**
       * Associates the field-correspondent value provided as argument to this
       * resource.
       */
      @Override
	public void setFieldValue(NdDevResource resource, NdTextContent value)
      {
         NdDevDeploymentDefinitionResource deploymentDefinitionResource = (NdDevDeploymentDefinitionResource)resource;
         NdDevDeploymentManagerOptionsResource resource2 = deploymentDefinitionResource.
         getDeploymentManagerOptionsResource();
         resource2.setServerManagerNameText(value);
      }
   
   }

   /**
    * Text field for the server manager type, with plain empty-to-null handling and no exception
    * catch.
    */
   protected static class ServerManagerTypeField extends NdDevTextResourceField 
   {
      public ServerManagerTypeField()
      {
      }
   
      /**
       * Return the field value of this resource.
       */
      @Override
	public NdTextContent getFieldValue(NdDevResource resource)
      {
         return  ((NdDevDeploymentDefinitionResource)resource).
                  getDeploymentManagerOptionsResource().getServerManagerTypeText();
      }
   
      /**
       * Associates the field-correspondent value provided as argument to this
       * resource.
       */
      @Override
	public void setFieldValue(NdDevResource resource, NdTextContent value)
      {
         NdDevDeploymentDefinitionResource deploymentDefinitionResource = (NdDevDeploymentDefinitionResource)resource;
         NdDevDeploymentManagerOptionsResource resource2 = deploymentDefinitionResource.
         getDeploymentManagerOptionsResource();
         resource2.setServerManagerTypeText(value);
      }
   
   }

   /**
    * Edits the connection heartbeat as text, with the same parsing and exception behaviour as
    * ChangeMonitoringHeartbeatField.
    */
   protected static class ConnectionMonitoringHeartbeatField extends NdDevTextResourceField 
   {
      public ConnectionMonitoringHeartbeatField()
      {
      }
   
      /**
       * Return the field value of this resource.
       */
      @Override
	public NdTextContent getFieldValue(NdDevResource resource)
      {
         return  ((NdDevDeploymentDefinitionResource)resource).
                  getDeploymentManagerOptionsResource().getConnectionMonitoringHeartbeatText();
      }
   
      /**
       * Associates the field-correspondent value provided as argument to this
       * resource.
       */
      @Override
	public void setFieldValue(NdDevResource resource, NdTextContent value)
      {
         NdDevDeploymentDefinitionResource deploymentDefinitionResource = (NdDevDeploymentDefinitionResource)resource;
         NdDevDeploymentManagerOptionsResource resource2 = deploymentDefinitionResource.
         getDeploymentManagerOptionsResource();
         resource2.setConnectionMonitoringHeartbeatText(value);
      }
   
   }
   /**
    * Name field of the deployment manager options.
    */
   public static final NdDevTextResourceField nameField = new NameField();

   
   /**
    * RuleSourceID field of the deployment manager options.
    */
   public static final NdDevTextResourceField ruleSourceIdField = new RuleSourceIdField();
   
   /**
    * MonitorChanges field of the deployment manager options.
    */
   public static final NdDevBooleanResourceField monitorChangesField = new MonitorChangesField();

   /**
    * ChangeMonitoringHeartbeat field of the deployment manager options.
    */
   public static final NdDevTextResourceField changeMonitoringHeartbeatField = new ChangeMonitoringHeartbeatField();

   /**
    * ConnectionMonitoringHeartbeat field of the deployment manager options.
    */
   public static final NdDevTextResourceField connectionMonitoringHeartbeatField = new ConnectionMonitoringHeartbeatField();

   /**
    * ServerManagerName field of the deployment manager options.
    */
   public static final NdDevTextResourceField serverManagerNameField = new ServerManagerNameField();

   /**
    * ServerManagerType field of the deployment manager options.
    */
   public static final NdDevTextResourceField serverManagerTypeField = new ServerManagerTypeField();

   /**
    * Gets the type of the underlying resource.
    */
   @Override
public String getEntityType()
   {
      // Fixed type key; getLocalizedEntityType uses the same string as its string-table key and
      // getImageBaseName as its image base name.
      return "DeploymentManagerOptions";
   }

   @Override
public String getLocalizedEntityType()
   {
      return NdStrings.getString("DeploymentManagerOptions");
   }

   @Override
protected String getImageBaseName()
   {
      return "DeploymentManagerOptions";
   }
}
