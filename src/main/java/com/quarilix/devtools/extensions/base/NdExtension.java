package com.quarilix.devtools.extensions.base;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

import javax.swing.Icon;

/**
 * Base interface that must be implemented by any extension.
 */
 
public interface NdExtension
{
  /**
   * Returns the name of given extension.
   *
   * @return Name of Extension.
   */
  public String getName();


  /**
   * Returns description of this extension.
   *
   * @return Description of Extension.
   */
  public String getDescription();


  /**
   * Returns Icon that describes this extension.
   *
   * @return Icon for this extension.
   */
  public Icon getIcon();


  /**
   * Method called by container when initializing extension.
   * <p>
   * Initialization of extension is performed in following order:
   * <ol>
   *   <li> initialize(ndAdvisorBuilderContext)
   *   <li> export()
   *   <li> connect()
   *   <li> start()
   * </ol>
   *
   * @param ndAdvisorBuilderContext Object that describe enironment in which extension 
   * works.
   * @exception NdExtensionsException when anything goes wrong.
   */
  public void initialize(NdAdvisorBuilderContext ndAdvisorBuilderContext)
      throws NdExtensionsException;


  /**
   * Method called by container when terminating extension.
   *
   * @param ndAdvisorBuilderContext Object that describe enironment in which extension 
   * works.
   * @exception NdExtensionsException when anything goes wrong.
   */
  public void terminate(NdAdvisorBuilderContext ndAdvisorBuilderContext)
      throws NdExtensionsException;
}
