package com.quarilix.devtools.rules;

import com.quarilix.security.NdSecurityManagerFactory;

/**
 * The main {@code main} method for invoking NdAdvisorBuilder from the command line.
 */
public class NdAdvisorBuilderInternal {
  static {
    // Runs when the class is initialized, so the security manager is installed before main
    // forwards the arguments.
    NdSecurityManagerFactory.install();
  }

  /**
   * The NdAdvisorBuilder main method, invoked from the command line.
   * This simply passes all arguments to {@code NdAdvisorBuilder}.
   * @param args the command line arguments passed to main.
   */
  public static void main(String[] args) {
    NdAdvisorBuilder.main(args);
  }
}
