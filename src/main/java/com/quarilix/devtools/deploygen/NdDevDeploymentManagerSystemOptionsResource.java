/*
 * Adapts the connection and security settings of an NdDeploymentManagerSystemOptions object to the
 * resource editing framework. Getters wrap each setting in NdTextContent, setters store empty text
 * as null, and the port is converted between Integer and text. Unlike the deployment manager
 * options fields, the six nested field classes here are handed this resource itself and call its
 * accessors directly. getFields returns these fields in a fixed order from one static array.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevSelectableResourceField;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.server.deploygen.definitions.NdDeploymentManagerSystemOptions;

public class NdDevDeploymentManagerSystemOptionsResource extends NdDevDefaultConfigDefinitionResource
{
   public NdDevDeploymentManagerSystemOptionsResource(NdDevResourceManager manager, NdDeploymentManagerSystemOptions wrappedObject)
   {
      super(manager, wrappedObject);
   }

   /**
    * Shorthand used by every accessor; it goes through the protected getter, so an override there
    * changes which object all accessors use.
    */
   private NdDeploymentManagerSystemOptions getOptions()
   {
      return this.getDeploymentManagerSystemOptions();
   }

   /**
    * Get the actual object wrapped by this resource.
    */
   protected NdDeploymentManagerSystemOptions getDeploymentManagerSystemOptions()
   {
      return (NdDeploymentManagerSystemOptions) this.getWrappedObject();
   }

   /**
    * The text accessors are final: a subclass can change the wrapped object through
    * getDeploymentManagerSystemOptions, but not how each setting maps to and from text.
    */
   public final NdTextContent getConnectionProtocolText() 
   {
      return new NdTextContent(this.getOptions().getConnectionProtocol(), true);
   }
   
   /**
    * Empty text stores null, so clearing the field unsets the protocol instead of storing an empty
    * string.
    */
   public final void setConnectionProtocolText(NdTextContent textContent)
   {
      this.getOptions().setConnectionProtocol(textContent.isEmpty() ? null : textContent.toString());
   }

   public final NdTextContent getConnectionHostText() 
   {
      return new NdTextContent(this.getOptions().getConnectionHost(), true);
   }
   
   public final void setConnectionHostText(NdTextContent textContent) 
   {
      this.getOptions().setConnectionHost(textContent.isEmpty() ? null : textContent.toString());
   }

   /**
    * The port stays a null string when unset, so the text is built from null rather than from the
    * word "null"; a stored 8080 becomes "8080".
    */
   public final NdTextContent getConnectionPortText() 
   {
      String port = null;
      Integer portInt = this.getOptions().getConnectionPort();
      
      if (portInt != null) {
         port = portInt.toString();
      }
      
      return new NdTextContent(port, true);
   }
   
   public final void setConnectionPortText(NdTextContent textContent) 
   {
      // Empty text clears the port to null; otherwise Integer.valueOf parses it, so "8080" stores
      // 8080, and "80a" throws NumberFormatException to the caller because nothing catches it
      // here.
      this.getOptions().setConnectionPort(textContent.isEmpty() ? null : Integer.valueOf(textContent.toString()));
   }

   public final NdTextContent getRmiContextFactoryText() 
   {
      return new NdTextContent(this.getOptions().getRmiContextFactory(), true);
   }
   
   public final void setRmiContextFactoryText(NdTextContent textContent) 
   {
      this.getOptions().setRmiContextFactory(textContent.isEmpty() ? null : textContent.toString());
   }

   public final NdTextContent getSecurityPrincipalText() 
   {
      return new NdTextContent(this.getOptions().getSecurityPrincipal(), true);
   }
   
   public final void setSecurityPrincipalText(NdTextContent textContent) 
   {
      this.getOptions().setSecurityPrincipal(textContent.isEmpty() ? null : textContent.toString());
   }

   public final NdTextContent getSecurityCredentialsText() 
   {
      return new NdTextContent(this.getOptions().getSecurityCredentials(), true);
   }
   
   public final void setSecurityCredentialsText(NdTextContent textContent) 
   {
      this.getOptions().setSecurityCredentials(textContent.isEmpty() ? null : textContent.toString());
   }

   /**
    * Each field class casts the resource it receives to this class, so these fields must only be
    * applied to system options resources.
    */
   protected static class ConnectionProtocolField extends NdDevSelectableResourceField
   {
      public ConnectionProtocolField()
      {
      }
   
      /**
       * Return the field value of this resource.
       */
      @Override
	public NdTextContent getFieldValue(NdDevResource resource)
      {
         return  ((NdDevDeploymentManagerSystemOptionsResource)resource).
                  getConnectionProtocolText();
      }
   
      /**
       * Associates the field-correspondent value provided as argument to this
       * resource.
       */
      @Override
	public void setFieldValue(NdDevResource resource, NdTextContent value)
      {
         ((NdDevDeploymentManagerSystemOptionsResource)resource).
               setConnectionProtocolText(value);
      }
   
   }

   protected static class ConnectionHostField extends NdDevSelectableResourceField
   {
      public ConnectionHostField()
      {
      }
   
      /**
       * Return the field value of this resource.
       */
      @Override
	public NdTextContent getFieldValue(NdDevResource resource)
      {
         return  ((NdDevDeploymentManagerSystemOptionsResource)resource).
                  getConnectionHostText();
      }
   
      /**
       * Associates the field-correspondent value provided as argument to this
       * resource.
       */
      @Override
	public void setFieldValue(NdDevResource resource, NdTextContent value)
      {
         ((NdDevDeploymentManagerSystemOptionsResource)resource).
               setConnectionHostText(value);
      }
   
   }

   /**
    * Writes go through setConnectionPortText, so non-numeric input makes setFieldValue throw
    * NumberFormatException.
    */
   protected static class ConnectionPortField extends NdDevSelectableResourceField
   {
      public ConnectionPortField()
      {
      }
   
      /**
       * Return the field value of this resource.
       */
      @Override
	public NdTextContent getFieldValue(NdDevResource resource)
      {
         return  ((NdDevDeploymentManagerSystemOptionsResource)resource).
                  getConnectionPortText();
      }
   
      /**
       * Associates the field-correspondent value provided as argument to this
       * resource.
       */
      @Override
	public void setFieldValue(NdDevResource resource, NdTextContent value)
      {
         ((NdDevDeploymentManagerSystemOptionsResource)resource).
               setConnectionPortText(value);
      }
   
   }

   protected static class RmiContextFactoryField extends NdDevSelectableResourceField
   {
      public RmiContextFactoryField()
      {
      }
   
      /**
       * Return the field value of this resource.
       */
      @Override
	public NdTextContent getFieldValue(NdDevResource resource)
      {
         return  ((NdDevDeploymentManagerSystemOptionsResource)resource).
                  getRmiContextFactoryText();
      }
   
      /**
       * Associates the field-correspondent value provided as argument to this
       * resource.
       */
      @Override
	public void setFieldValue(NdDevResource resource, NdTextContent value)
      {
         ((NdDevDeploymentManagerSystemOptionsResource)resource).
               setRmiContextFactoryText(value);
      }
   
   }

   protected static class SecurityPrincipalField extends NdDevSelectableResourceField
   {
      public SecurityPrincipalField()
      {
      }
   
      /**
       * Return the field value of this resource.
       */
      @Override
	public NdTextContent getFieldValue(NdDevResource resource)
      {
         return  ((NdDevDeploymentManagerSystemOptionsResource)resource).
                  getSecurityPrincipalText();
      }
   
      /**
       * Associates the field-correspondent value provided as argument to this
       * resource.
       */
      @Override
	public void setFieldValue(NdDevResource resource, NdTextContent value)
      {
         ((NdDevDeploymentManagerSystemOptionsResource)resource).
               setSecurityPrincipalText(value);
      }
   
   }

   protected static class SecurityCredentialsField extends NdDevSelectableResourceField
   {
      public SecurityCredentialsField()
      {
      }
   
      /**
       * Return the field value of this resource.
       */
      @Override
	public NdTextContent getFieldValue(NdDevResource resource)
      {
         return  ((NdDevDeploymentManagerSystemOptionsResource)resource).
                  getSecurityCredentialsText();
      }
   
      /**
       * Associates the field-correspondent value provided as argument to this
       * resource.
       */
      @Override
	public void setFieldValue(NdDevResource resource, NdTextContent value)
      {
         ((NdDevDeploymentManagerSystemOptionsResource)resource).
               setSecurityCredentialsText(value);
      }
   
   }

   /**
    * Only this constant is declared as NdDevSelectableResourceField. The others are declared as
    * NdDevTextResourceField, which compiles only because the selectable field type is assignable
    * to it.
    */
   public static final NdDevSelectableResourceField connectionProtocolField = new ConnectionProtocolField();

   public static final NdDevTextResourceField connectionHostField = new ConnectionHostField();
   
   public static final NdDevTextResourceField connectionPortField = new ConnectionPortField();

   public static final NdDevTextResourceField rmiContextFactoryField = new RmiContextFactoryField();
   
   public static final NdDevTextResourceField securityPrincipalField = new SecurityPrincipalField();

   public static final NdDevTextResourceField securityCredentialsField = new SecurityCredentialsField();

   /**
    * All the fields of this resource.
    */
   private static final NdDevResourceField[] allFields = { 
      connectionProtocolField,
      connectionHostField,
      connectionPortField,
      rmiContextFactoryField,
      securityPrincipalField,
      securityCredentialsField,
   };

   /**
    * Returns the static array itself, so every instance hands out the same array object, in the
    * order protocol, host, port, RMI context factory, principal and credentials.
    */
   @Override
public NdDevResourceField[] getFields()
   {
      return allFields;
   }

   /**
    * Gets the type of the underlying resource.
    */
   @Override
public String getEntityType()
   {
      // Fixed type key; the localized name and the image base name use the same string.
      return "DeploymentManagerSystemOptions";
   }

   @Override
public String getLocalizedEntityType()
   {
      return NdStrings.getString("DeploymentManagerSystemOptions");
   }

   @Override
protected String getImageBaseName()
   {
      return "DeploymentManagerSystemOptions";
   }
}
