package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.base.NdExtensionsException;
import com.quarilix.devtools.extensions.config.NdExtensionFactory;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSourceFactory;
import com.quarilix.devtools.rules.NdDevImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
*  This is a MB4DT <code>NdRuleExchangerObjectModelSourceFactory</code>.
*  <p>
*  When asked for an object model source, this factory creates a new
*  <code>NdMB4DTObjectModelSource</code>.
*
*/


public class NdMB4DTObjectModelSourceFactory implements NdRuleExchangerObjectModelSourceFactory {

  /**
  * Icon for this factory.
  */

  private static final Icon icon = new ImageIcon(NdDevImage.getImage("FunctionalExtension"));

  /*****************************************************************************
  **                            Class constructor.                            **
  *****************************************************************************/

  /**
  *  Class constructor. The parameters are not retained.
  *  @param context A <code>NdAdvisorBuilderContext</code> for
  *         this factory.
  *  @param classDefinition Defines the class implementing this factory.
  */

  public NdMB4DTObjectModelSourceFactory(final NdAdvisorBuilderContext context,
                                         final NdExtensionFactory classDefinition) {
    // The context and class definition are ignored. The factory holds no per-instance state, and
    // its icon is a single static instance shared by all factories.
    super();
  }

  /*****************************************************************************
  **                  Implementation of NdRuleExchangerObjectModelSourceFactory   **
  *****************************************************************************/

  /**
  *  Returns the localized name of the object model source type.
  *  @return The source type name.
  */

  public String getName() {
    // The name and description are looked up from NdStrings resources by key, so their text is set
    // there rather than in this class.
    return NdStrings.getString("MB4DTObjectModelSourceName");
  }

  /**
  *  Return a short description of the object model source type.
  *  @return The source description.
  */

  public String getDescription() {
    return NdStrings.getString("MB4DTObjectModelSourceDescription");
  }

  /**
  *  Get the default icon to display for this object model source type.
  *  @return The default icon.
  */

  public Icon getIcon() {
    return icon;
  }

  /**
  *  Returns <i>true</i> if the specified target interface is assignable
  *  from <code>NdRuleExchangerObjectModelSource</code>.
  *  @param targetInterface The target interface to check.
  *  @return <i>true</i> if and only if the source type can be factored for
  *          the specified interface.
  */

  public boolean isTarget(Class targetInterface) {
    // This is true when the requested interface is NdRuleExchangerObjectModelSource itself or one
    // of its supertypes, that is, when a source from this factory can be used as that type.
    if (targetInterface.isAssignableFrom(NdRuleExchangerObjectModelSource.class)) {
      return true;
    } else {
      return false;
    }
  }

  /**
  *  Initialize the factory.
  *  @param context The advisor builder context.
  *  @exception NdExtensionsException An error occurred while
  *         initializing the factory.
  */

  public void initialize(NdAdvisorBuilderContext context) throws NdExtensionsException {
  }

  /**
  *  Terminate the factory.
  *  @param context The advisor builder context.
  *  @exception NdExtensionsException An error occurred while
  *         terminating the factory.
  */

  public void terminate(NdAdvisorBuilderContext context) throws NdExtensionsException {
  }

  /**
  *  Create a new <code>NdRuleExchangerObjectModelSource</code>.
  *  @param context An <code>NdAdvisorBuilderContext</code> that is the context of the source.
  *  @exception NdRuleExchangerException An error occurred while
  *         creating an object model source.
  *  @return A newly-instantiated <code>NdRuleExchangerObjectModelSource</code> that is
  *          independent of any other instance created by this class.
  */

  public NdRuleExchangerObjectModelSource newRuleExchangerObjectModelSource
      (final NdAdvisorBuilderContext context)
      throws NdRuleExchangerException {
    // The context is not passed on. Each call creates a new source tied to this factory.
    return newMB4DTObjectModelSource();
  }

  /**
  *  Create a new <code>NdMB4DTObjectModelSource</code>.
  *  @return A newly-instantiated <code>NdMB4DTObjectModelSource</code> that is
  *          independent of any other instance created by this class.
  */

  public NdMB4DTObjectModelSource newMB4DTObjectModelSource() {
    return new NdMB4DTObjectModelSource(this);
  }

}
