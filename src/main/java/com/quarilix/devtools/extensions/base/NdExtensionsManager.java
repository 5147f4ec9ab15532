/*
 * Runs the life cycle of configured extensions in two phases each way. preInitialize loads
 * extension configurations from the descriptor names in the "extensionsDescriptor" array property,
 * when the builder arguments enable extensions, and asks each configuration's factories to create
 * extensions. postInitialize calls initialize on each created extension, then export, connect and
 * start on the initialized ones that implement the matching interface, recording each success in
 * its own list. preTerminate walks those lists in reverse step order (stop, disconnect, unexport,
 * terminate) and then empties them. Each phase keeps going past failures and throws at the end, so
 * one faulty extension does not stop the others.
 */
package com.quarilix.devtools.extensions.base;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.config.NdExtensionFactory;
import com.quarilix.devtools.extensions.config.NdExtensionsConfig;
import com.quarilix.devtools.extensions.config.NdExtensionsConfigLoader;
import com.quarilix.devtools.rules.DefaultRuleOptions;
import com.quarilix.system.NdConnectableAdapter;
import com.quarilix.system.NdExportableAdapter;
import com.quarilix.system.NdRunnableStoppable;

import java.util.Vector;

/**
 * Manager that will be used to initialize, load etc all extensions.
 */
public class NdExtensionsManager
  extends DefaultRuleOptions
{
  /**
   * Stays null until a preInitialize call finds at least one descriptor name; a later call that
   * finds none leaves the earlier array in place, so its factories are used again.
   */
  private NdExtensionsConfig[] extensionsConfigs;
  /**
   * Will be filled during preInitialization (list of all configured extensions).
   */
  private Vector extensions;
  /**
   * Will be filled during post initialization 
   */
  private Vector exportedExtensions;
  /**
   * Subset of initializedExtensions, in the same order, holding those whose connect returned
   * normally; only these are disconnected.
   */
  private Vector connectedExtensions;
  /**
   * Subset of initializedExtensions whose start returned normally; only these are stopped.
   */
  private Vector runningExtensions;
  /**
   * Extensions whose initialize returned normally; export, connect, start and terminate all
   * iterate this list, not extensions.
   */
  private Vector initializedExtensions;


  public NdExtensionsManager(NdAdvisorBuilderContext ndAdvisorBuilderContext)
  {
    super(ndAdvisorBuilderContext);
  }


  /**
   * This method will pre-initialize all extensions. It will, for example
   * load extension configuration files and load all configured extensions.
   *
   * @return Array of exceptions that occured during preInitialization,
   * but weren't serious to cancell initialization.
   */
  public NdExtensionsException[] preInitialize()
      throws NdExtensionsException
  {
    NdAdvisorBuilderContext ndAdvisorBuilderContext = getBuilderContext();
    // Collects problems that do not abort the phase, plus the first creation failure.
    Vector exceptionVector = new Vector();

    // When extensions are disabled, loading is skipped but extensions are still created from any
    // configurations kept from an earlier call.
    if (ndAdvisorBuilderContext.getBuilderArgs().isExtensionsEnabled())
    {
      // Read and parse extensions configuration files
      String[] extensionsConfigFiles = getProperties2().getArrayProperty(
          "extensionsDescriptor");

      if ((extensionsConfigFiles != null) &&
          (extensionsConfigFiles.length > 0))
      {
        Vector configsVector = new Vector();

        for (int i = 0; i < extensionsConfigFiles.length; i++)
        {
          NdExtensionsConfig extensionsConfig = null;
          String curConfigFile = extensionsConfigFiles[i];

          try
          {
            NdExtensionsConfigLoader loader = NdExtensionsConfigLoader
                .getDefaultExtensionsConfigLoader();

            // A null result is reported as an incorrect file rather than thrown; both outcomes are
            // recorded and loading moves on to the next file.
            extensionsConfig = loader.load(curConfigFile);

            if (extensionsConfig != null)
            {
              configsVector.addElement(extensionsConfig);
            }
            else
            {
              exceptionVector.addElement(new NdExtensionsException(
                  NdStrings.format("IncorrectXmlExtensionsFile",
                      curConfigFile)));
            }
          }
          catch (Exception ex)
          {
            exceptionVector.addElement(new NdExtensionsException(
                NdStrings.format("ExceptionWhileLoading", curConfigFile), ex));
          }
        }

        // Holds only the configurations that loaded; for example three descriptor names with one
        // failing give an array of length two and one entry in exceptionVector.
        extensionsConfigs = new NdExtensionsConfig[configsVector.size()];
        configsVector.copyInto(extensionsConfigs);
      }
    }

    // Create all extensions (if we have proper configurations).
    // The first failure is kept and thrown after all extensions were tried.
    NdExtensionsException theException = null;

    // Replaced on every call, so calling reset does not duplicate extensions.
    extensions = new Vector();

    if (extensionsConfigs != null)
    {
      for (int i = 0; i < extensionsConfigs.length; i++)
      {
        NdExtensionFactory[] extensionFactories =
          extensionsConfigs[i].getExtensionFactory();

        if (extensionFactories != null)
        {
          for (int j = 0; j < extensionFactories.length; j++)
          {
            NdExtensionFactory ndExtensionFactory =
              extensionFactories[j];

            try
            {
              NdExtension ndExtension = ndExtensionFactory.newExtension(
                getBuilderContext());
              extensions.addElement(ndExtension);
            }
            catch (Exception ex)
            {
              // Only the first factory failure is wrapped and kept; later ones are dropped, and
              // the extensions they would have made are simply absent while the rest are still
              // created.
              if (theException == null)
              {
                // Keep only the first exception
                theException = new NdExtensionsException(ex);
                exceptionVector.addElement(theException);
              }
            }
          }
        }
      }
    }

    // Throwing here discards the collected load problems; extensions still holds every extension
    // that was created, so a caller that continues can pass them to postInitialize.
    if (theException != null)
    {
      throw theException;
    }

    // Empty when every descriptor loaded and every factory succeeded.
    NdExtensionsException[] result =
      new NdExtensionsException[exceptionVector.size()];
    exceptionVector.copyInto(result);

    return result;
  }


  /**
   * This method will initialize, export, connect and start all extensions
   * where applicable. The first exception of each step is thrown after all
   * steps were performed.
   */
  public void postInitialize()
      throws NdExtensionsException
  {
    NdExtensionsException initializeException = null;

    // preInitialize must have run first, since extensions is first set there.
    initializedExtensions = new Vector();
    // Initialize all extensions
    for (int i = 0; i < extensions.size(); i++)
    {
      try
      {
        NdExtension curNdExtension = (NdExtension)extensions.elementAt(i);
        curNdExtension.initialize(getBuilderContext());
        initializedExtensions.addElement(curNdExtension);
      }
      catch (Exception ex)
      {
        if (initializeException == null)
        {
          initializeException = new NdExtensionsException(ex);
        }
      }
    }

    // Export all extensions
    NdExtensionsException exportException = null;

    exportedExtensions = new Vector();
    for (int i = 0; i < initializedExtensions.size(); i++)
    {
      try
      {
        NdExtension curNdExtension =
          (NdExtension)initializedExtensions.elementAt(i);

        // Extensions that do not implement the interface are skipped without error; the same
        // applies to connect and start below.
        if (curNdExtension instanceof NdExportableAdapter)
        {
          NdExportableAdapter ndExportable = (NdExportableAdapter)curNdExtension;
          ndExportable.export();
          // Added only after export returns normally, so unexport in preTerminate is attempted
          // only for extensions that exported.
          exportedExtensions.addElement(curNdExtension);
        }
      }
      catch (Exception ex)
      {
        if (exportException == null)
        {
          exportException = new NdExtensionsException(ex);
        }
      }
    }

    // Connect all extensions
    NdExtensionsException connectException = null;

    connectedExtensions = new Vector();
    for (int i = 0; i < initializedExtensions.size(); i++)
    {
      try
      {
        NdExtension curNdExtension = (NdExtension)initializedExtensions.elementAt(i);

        if (curNdExtension instanceof NdConnectableAdapter)
        {
          NdConnectableAdapter ndConnectable = (NdConnectableAdapter)curNdExtension;
          ndConnectable.connect();
          connectedExtensions.addElement(curNdExtension);
        }
      }
      catch (Exception ex)
      {
        if (connectException == null)
        {
          connectException = new NdExtensionsException(ex);
        }
      }
    }

    // Run all runnables
    NdExtensionsException startException = null;

    runningExtensions = new Vector();
    for (int i = 0; i < initializedExtensions.size(); i++)
    {
      try
      {
        NdExtension curNdExtension =
          (NdExtension)initializedExtensions.elementAt(i);

        if (curNdExtension instanceof NdRunnableStoppable)
        {
          NdRunnableStoppable ndRunning = (NdRunnableStoppable)curNdExtension;
          ndRunning.start();
          runningExtensions.addElement(curNdExtension);
        }
      }
      catch (Exception ex)
      {
        if (startException == null)
        {
          startException = new NdExtensionsException(ex);
        }
      }
    }

    // All four steps have run before any throw; the checks go in step order, so an initialize
    // failure hides any export, connect or start failures, while the extensions that succeeded
    // stay exported, connected or running.
    if (initializeException != null)
    {
      throw initializeException;
    }

    if (exportException != null)
    {
      throw exportException;
    }

    if (connectException != null)
    {
      throw connectException;
    }

    if (startException != null)
    {
      throw startException;
    }
  }


  /**
   * Method will return all extensions that are fully initialized.
   */
  public NdExtension[] getInitializedExtensions()
  {
    // Returns a new array each time; before postInitialize, or after preTerminate, it is empty
    // rather than null.
    NdExtension[] result;

    if (initializedExtensions != null)
    {
      result = new NdExtension[initializedExtensions.size()];
      initializedExtensions.copyInto(result);
    }
    else
    {
      result = new NdExtension[0];
    }

    return result;
  }


  /**
   * This method will stop all runnable extensions, disconnect and unexport
   * them and finally terminate all initialized extensions.
   */
  public void preTerminate()
      throws NdExtensionsException
  {
    NdExtensionsException stopException = null;

    // postInitialize must have run first, since these lists are first set there. Teardown reverses
    // the start-up steps: stop, disconnect, unexport, terminate.
    for (int i = 0; i < runningExtensions.size(); i++)
    {
      try
      {
        NdExtension curNdExtension =
          (NdExtension)runningExtensions.elementAt(i);

        // An InterruptedException from stopRunning leads to abortRunning instead of being
        // recorded; any other exception, including one from abortRunning, is kept as stopException
        // if it is the first.
        try
        {
          ((NdRunnableStoppable)curNdExtension).stopRunning(true);
        }
        catch (InterruptedException ex)
        {
          ((NdRunnableStoppable)curNdExtension).abortRunning();
        }
      }
      catch (Exception ex)
      {
        if (stopException == null)
        {
          stopException = new NdExtensionsException(ex);
        }
      }
    }
    // Emptied even when some stops failed, so a second preTerminate does not try them again.
    runningExtensions = new Vector();

    // Disconnect all extensions
    NdExtensionsException disconnectException = null;

    for (int i = 0; i < connectedExtensions.size(); i++)
    {
      try
      {
        // The cast holds because postInitialize only adds extensions here after checking the
        // interface.
        NdExtension ndExtension = (NdExtension)connectedExtensions.elementAt(i);
        ((NdConnectableAdapter)ndExtension).disconnect();
      }
      catch (Exception ex)
      {
        if (disconnectException == null)
        {
          disconnectException = new NdExtensionsException(ex);
        }
      }
    }
    connectedExtensions = new Vector();

    // Unexport all extensions
    NdExtensionsException unexportException = null;

    // Runs even if stopping or disconnecting failed, so every exported extension still gets its
    // unexport call.
    for (int i = 0; i < exportedExtensions.size(); i++)
    {
      try
      {
        NdExtension ndExtension = (NdExtension)exportedExtensions.elementAt(i);
        ((NdExportableAdapter)ndExtension).unexport();
      }
      catch (Exception ex)
      {
        if (unexportException == null)
        {
          unexportException = new NdExtensionsException(ex);
        }
      }
    }
    exportedExtensions = new Vector();

    // Terminate all extensions
    NdExtensionsException terminateException = null;

    // Every initialized extension is terminated, whether or not its earlier teardown steps
    // succeeded.
    for (int i = 0; i < initializedExtensions.size(); i++)
    {
      try
      {
        NdExtension ndExtension = (NdExtension)initializedExtensions.elementAt(i);
        ndExtension.terminate(getBuilderContext());
      }
      catch (Exception ex)
      {
        if (terminateException == null)
        {
          terminateException = new NdExtensionsException(ex);
        }
      }
    }
    // Once this is emptied, getInitializedExtensions returns an empty array until postInitialize runs
    // again.
    initializedExtensions = new Vector();

    // As in postInitialize, the first failure of the earliest step wins; for example a failed
    // disconnect and a failed terminate throw only the disconnect exception.
    if (stopException != null)
    {
      throw stopException;
    }

    if (disconnectException != null)
    {
      throw disconnectException;
    }

    if (unexportException != null)
    {
      throw unexportException;
    }

    if (terminateException != null)
    {
      throw terminateException;
    }
  }


  /**
   * Does nothing.
   */
  public void postTerminate()
      throws NdExtensionsException
  {}


  /**
   * Will terminate and re-initialize all extensions
   */
  public void reset()
      throws NdExtensionsException
  {
    // If any step throws, the later ones are not reached; a failure in preTerminate leaves the
    // extensions torn down and not re-created. The load problems returned by preInitialize are
    // discarded here.
    preTerminate();
    postTerminate();
    preInitialize();
    postInitialize();
  }
}
