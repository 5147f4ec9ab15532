package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.NdCommand;

import java.util.Hashtable;

/**
 * Access Control manager. Handle authorization and authentication logic for the whole application.
 * <P>
 * In the User Interface, an instance of an implementation of this interface
 * is associated with a {@link com.quarilix.devtools.base.NdAdvisorBuilderContext}.
 */
public interface NdAdvisorBuilderACManager {
	/**
	 * Initialize service
	 * @param	context		application context
	 * @param	args		access control manager arguments (-acmArg)
	 */
	void initialize(NdAdvisorBuilderContext context, Hashtable args);

	/**
	 * Open the authentication communication.
	 * 
	 * @param context Application context
	 */
	void openConnection(NdAdvisorBuilderContext context);

	/**
	 * Returns true if the given command is authorized in the given context, false otherwise.
	 * 
	 * @param context The context
	 * @param command The command
	 * 
	 * @return true if authorized, false otherwise
	 */
	boolean checkCommandAuthorized(NdAdvisorBuilderContext context, NdCommand command);

	/**
	 * Returns true if the given command is authorized on the given resource.
	 * 
	 * @param	context 		The context
	 * @param	command 		The command
	 * @param	devResource 	The resource object on which the command might be applied.
	 * @return	true if authorized, false otherwise
	 */
	boolean checkCommandAuthorized(NdAdvisorBuilderContext context, NdCommand command, NdDevResource devResource);

	/**
	 * Close the authentication communication.
	 * 
	 * @param context Application context
	 */
	void closeConnection(NdAdvisorBuilderContext context);

	/**
	 * Class name of NdAuthorizationManager for a Repository.
	 * 
	 * @param context Application context
	 * 
	 * @return	Class name of NdAuthorizationManager for a Repository.
	 */
	String getRepositoryAuthorizationManagerClassName(NdAdvisorBuilderContext context);

	/**
	 * Get the arguments of the NdAuthorizationManager for a Repository.
	 * 
	 * @param context Context
	 * 
	 * @return	Sub arguments to pass to the instance of NdAuthorizationManager for a Repository.
	 */
	Hashtable getRepositoryAuthorizationManagerArgs(NdAdvisorBuilderContext context);
}
