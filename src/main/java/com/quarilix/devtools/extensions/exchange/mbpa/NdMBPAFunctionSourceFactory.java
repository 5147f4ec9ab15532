/*
 * A factory that registers the MBPA function source with the extension framework. It supplies a
 * display name, a description and a shared icon, tells the framework which requested interface
 * types it can serve, and creates a new NdMBPAFunctionSource for each request, passing itself to
 * that source.
 */
package com.quarilix.devtools.extensions.exchange.mbpa;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.base.NdExtensionsException;
import com.quarilix.devtools.extensions.config.NdExtensionFactory;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerFunctionSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerFunctionSourceFactory;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerFunctionalSource;
import com.quarilix.devtools.rules.NdDevImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class NdMBPAFunctionSourceFactory
extends NdMBPAJavaObjectModelSourceFactory
implements NdRuleExchangerFunctionSourceFactory {
  /**
   * The icon is loaded once when the class initialises and is shared by every factory instance.
   */
  private static final Icon functionIcon = new ImageIcon(NdDevImage.getImage("Function"));

  public NdMBPAFunctionSourceFactory(NdAdvisorBuilderContext builderContext, NdExtensionFactory extensionFactory) {
    super(builderContext, extensionFactory);
  }
  /**
   * Note the direction: this is true when the requested class is either interface or any supertype
   * of one, so Object.class also matches.
   */
  public boolean isTarget(Class classRef) {
    return (classRef.isAssignableFrom(NdRuleExchangerFunctionSource.class) ||
       classRef.isAssignableFrom(NdRuleExchangerFunctionalSource.class)
      );
  }
  public String getName() {
    return NdStrings.getString("MBPAFunctionSourceName");
  }
  public String getDescription() {
    return NdStrings.getString("MBPAFunctionSourceDescription");
  }
  public Icon getIcon() {
    return functionIcon;
  }
  public void initialize(NdAdvisorBuilderContext context)
  throws NdExtensionsException {
    super.initialize(context);
  }

  public void terminate(NdAdvisorBuilderContext context)
  throws NdExtensionsException {
    super.terminate(context);
  }

  /**
   * Both creation methods ignore the builder context and return a new instance of the same class,
   * which serves both source interfaces.
   */
  public NdRuleExchangerFunctionalSource newRuleExchangerFunctionalSource(
    NdAdvisorBuilderContext builderContext
  ) throws NdRuleExchangerException {
    return newFunctionalsFunctionSource();
  }

  public NdRuleExchangerFunctionSource newRuleExchangerFunctionSource(
    NdAdvisorBuilderContext builderContext
  ) throws NdRuleExchangerException {
    return newFunctionalsFunctionSource();
  }

  public NdMBPAFunctionSource newFunctionalsFunctionSource() {
    return new NdMBPAFunctionSource(this);
  }
}
