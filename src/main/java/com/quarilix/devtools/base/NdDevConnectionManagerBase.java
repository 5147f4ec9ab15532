/*
 * An abstract connection manager on top of the rule options base. Subclasses load, create, edit
 * and delete connection instance files and connection templates, and each edit, create or delete
 * that can open a dialog takes an AWT frame as its owner. The concrete methods here only route to
 * loadConnections or to the name-based editConnection, so a change to either abstract method also
 * changes listAll, getConnectionResources and modifyConnection.
 */
package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.DefaultRuleOptions;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.template.repository.NdRomException;

import java.awt.Frame;

public abstract class NdDevConnectionManagerBase extends DefaultRuleOptions
{
   public NdDevConnectionManagerBase(NdAdvisorBuilderContext builderContext)
   {
      super(builderContext);
   }

   /**
    * The one source of the connection list for listAll and getConnectionResources. Both pass on
    * whatever array, order or null the subclass returns, without copying or filtering it.
    */
   public abstract NdDevInnovatorInstanceFileResource[] loadConnections() throws NdRomException;

   public abstract boolean editConnection(NdDevInnovatorInstanceFileResource connection, Frame owner);

   public abstract boolean createConnection(String name, Frame owner) throws NdRomException;

   public abstract boolean editConnectionTemplate(NdDevInnovatorInstanceFileResource connectionTemplate, Frame owner);

   public abstract boolean createConnectionTemplate(String name, Frame owner) throws NdRomException;

   /**
    * Fixed display labels for the two groups, plain connections and connection templates.
    */
   public static final String CONNECTIONS_LABEL = "Connections";
   public static final String CONNECTION_TEMPLATES_LABEL = "Connection Templates";

    public abstract boolean deleteConnection(NdDevInnovatorInstanceFileResource resource, Frame parentFrame);

    public abstract boolean deleteConnection(String name, Frame parentFrame) throws NdRomException;

    public abstract boolean editConnection(String name, Frame parentFrame) throws NdRomException;

    public NdDevInnovatorInstanceFileResource[] listAll() throws NdRomException
    {
        return loadConnections();
    }

    /** The loaded connections; a load error is shown and gives none. */
    public NdDevInnovatorInstanceFileResource[] getConnectionResources()
    {
        try
        {
            return loadConnections();
        }
        catch (NdRomException e)
        {
            // The exception is handed to showException from the options base. A new zero-length
            // array is then returned, so callers can loop over the result without a null check,
            // but they cannot tell a failed load from an empty one.
            showException(e);
            return new NdDevInnovatorInstanceFileResource[0];
        }
    }

    /**
     * Goes to the editConnection overload that takes a name. That overload declares
     * NdRomException, unlike the overload that takes a resource, so this method passes the
     * exception on.
     */
    public boolean modifyConnection(String name, Frame parentFrame) throws NdRomException
    {
        return editConnection(name, parentFrame);
    }
}
