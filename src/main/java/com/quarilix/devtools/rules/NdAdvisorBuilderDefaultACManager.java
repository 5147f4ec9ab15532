package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.NdCommand;

import java.util.Hashtable;

/**
 * Default AC manager that grants or denies every authorization, based on the given constructor parameter.
 *
 * @see NdAdvisorBuilderACManager
 */
public class NdAdvisorBuilderDefaultACManager implements NdAdvisorBuilderACManager {
  /**
   * Fixed at construction and returned for every authorization check.
   */
  private boolean authorized;

  /**
   * Class constructor, authorized will be {@code true}.
   */
  public NdAdvisorBuilderDefaultACManager() {
    // The no-argument form grants every authorization.
    this(true);
  }

  /**
   * Class constructor.
   * @param authorized if {@code true}, all authorizations will be granted; if {@code false}, all authorizations will be denied
   */
  public NdAdvisorBuilderDefaultACManager(boolean authorized) {
    this.authorized = authorized;
  }

  /**
   * Initialization method.
   * In this base implementation, the method does nothing.
   * @param context builder context instance.
   * @param table a structure with parameters used to initialize the AC manager instance.
   */
  @Override
  public void initialize(NdAdvisorBuilderContext context, Hashtable table) {
    // do nothing
  }

  /**
   * Open the connection with the AC.
   * In this base implementation, the method does nothing.
   * @param context builder context instance.
   */
  @Override
  public void openConnection(NdAdvisorBuilderContext context) {
    // do nothing
  }

  /**
   * AC manager authorization method. In this implementation, every command or resource gets the same answer.
   * @param context builder context instance.
   * @param command command being executed.
   * @return the value of the authorized variable set during construction.
   */
  @Override
  public boolean checkCommandAuthorized(NdAdvisorBuilderContext context, NdCommand command) {
    return authorized;
  }

  /**
   * AC manager authorization method. In this implementation, every command or resource gets the same answer.
   * @param context builder context instance.
   * @param command command being executed.
   * @param resource resource on which the command is being executed.
   * @return the value of the authorized variable set during construction.
   */
  @Override
  public boolean checkCommandAuthorized(NdAdvisorBuilderContext context, NdCommand command, NdDevResource resource) {
    // The resource is ignored, so the answer matches the two-argument check.
    return checkCommandAuthorized(context, command);
  }

  /**
   * Close the connection with the AC (but does nothing in this base implementation).
   * @param context builder context instance.
   */
  @Override
  public void closeConnection(NdAdvisorBuilderContext context) {
    // do nothing
  }
  
  /** This AC manager provides no repository AuthorizationManager class name.
   * @param context builder context instance.
   * @return null always.
   */
  @Override
  public String getRepositoryAuthorizationManagerClassName(NdAdvisorBuilderContext context){
    // A null result means this manager supplies no repository authorization manager.
    return null;
  }
  
  /** This AC manager provides no repository AuthorizationManager arguments.
   * @param context builder context instance.
   * @return null always.
   */
  @Override
  public Hashtable getRepositoryAuthorizationManagerArgs(NdAdvisorBuilderContext context){
    // A null result means no repository authorization arguments are supplied.
    return null;
  }
}
