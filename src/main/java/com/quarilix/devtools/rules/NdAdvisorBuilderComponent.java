package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.NdDialogFactory;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The Blaze Advisor Builder Component.
 * This component enables the Builder main-frame as an additional frame displayed from other swing-based programs.
 * In order to activate the builder, use the run methods.
 * <p>
 * For example:
 * <pre><code>
 * public class ... {
 *   public class ShowAdvisorBuilder extends AbstractAction {
 *     private NdAdvisorBuilderComponent helper;
 *     public ShowAdvisorBuilder(NdAdvisorBuilderComponent helper) {
 *       this.helper = helper;
 *       putValue(Action.NAME, NdStrings.get("StartAdvisorBuilder");
 *       ...
 *     }
 *     public void actionPerformed(ActionEvent e) {
 *       helper.runBuilder();
 *     }
 *   }
 * }
 * </code></pre>
 * 
 * @see NdAdvisorBuilderManager
 * @see NdAdvisorBuilderContext
 * @see NdAdvisorBuilderArgs
 */
public class NdAdvisorBuilderComponent 
{
  /**
   * Each run starts the builder on its own thread. The context field is cleared again when the
   * main frame closes.
   */
  private class BuilderThread extends Thread {
    private NdAdvisorBuilderContext context;
    private String[] commandArgs;

    public BuilderThread(String[] args){
      commandArgs = args;
    } 
    @Override
    public void run(){
      // "-component" always goes last. For example, {"-x"} becomes {"-x", "-component"}, and null
      // becomes {"-component"}.
      String[] finalArgs;
      // append the component flag to the given arguments
      if (commandArgs != null) {
        finalArgs = new String[commandArgs.length+1];
        System.arraycopy(commandArgs, 0, finalArgs, 0, commandArgs.length);
        finalArgs[commandArgs.length] = "-component";
      } else {
        finalArgs = new String[1];
        finalArgs[0] = "-component";
      }
      NdAdvisorBuilderArgs args = new NdAdvisorBuilderArgs(finalArgs, manager);
      try {
        context = args.getAdvisorBuilderFactory().createContext(args);
      }
      catch(NdDevLicenseRuntimeException tlre){
        new NdDialogFactory(NdStrings.get("DefaultProductName"), NdDevFont.getFonts().getDefaultFont()).showWarningDialog(new Frame(), NdStrings.get("AdvisorLicenseWarning"));
        return;
      }
      context.getMainFrame().addWindowListener(new WindowAdapter(){
        @Override
        public void windowClosed(WindowEvent e){
          context = null;
        }
      });
      context.getMainFrame().show();
    }
  }
  
  /**
   * A single manager, created with true, is shared by every builder started from this component.
   */
  private NdAdvisorBuilderManager manager = new NdAdvisorBuilderManager(true);


  public void runBuilder(){
    // Passes an empty array, so the builder receives only "-component".
    runBuilderWithArgs(new String[0]);
  }
  
  public void runBuilderWithArgs(String[] args){
    // Every call starts a new thread and therefore a new builder context.
    new BuilderThread(args).start();
  }
}
