/*
 * Holds three configurable location strings and rewrites the repository-folder parameters of a
 * connection instance by expanding path variables. A single FilePathParser is created on first use
 * and seeded with the plugin system repository location as a variable. It is then reinitialized
 * for the instance's project on every call.
 */
package com.quarilix.devtools.plugin;

import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.provider.NdPromProviderUtil;

public class NdDefaultRepositoryConnectionsPluginExtension extends NdRepositoryConnectionsPluginExtension
{
	private String pluginSystemRepositoryLocation = null;
	private String connectionsDirectoryLocation;
  private String pluginConnectionsProjectLocation;
  /**
   * The repository location variable is set only when this parser is first created, so later calls
   * to setPluginSystemRepositoryLocation do not reach an existing parser.
   */
  private NdPromProviderUtil.FilePathParser pathParser;
  	
  public void setPluginSystemRepositoryLocation(String pluginSystemRepositoryLocation)
		{
			this.pluginSystemRepositoryLocation = pluginSystemRepositoryLocation;
		}

	public String getPluginSystemRepositoryLocation()
		{
			return pluginSystemRepositoryLocation;
		}

  public void setPluginConnectionsProjectLocation(String pluginConnectionsProjectLocation)
    {
      this.pluginConnectionsProjectLocation = pluginConnectionsProjectLocation;
    }

  public String getPluginConnectionsProjectLocation()
    {
      return pluginConnectionsProjectLocation;
    }

  public void setConnectionsDirectoryLocation(String connectionsDirectoryLocation)
    {
      this.connectionsDirectoryLocation = connectionsDirectoryLocation;
    }

  public String getConnectionsDirectoryLocation()
    {
      return connectionsDirectoryLocation;
    }

  /**
   * Returns true once any valued element whose parameter reference is
   * com_quarilix_repository_repositoryfolder has had its value replaced, even if expansion left
   * the text the same. Repository and template exceptions are swallowed, and the flag reached so
   * far is returned. For example, if the second element fails after the first was set, the result
   * is still true.
   */
  public boolean preProcessConnectionInstance(NdDevInnovatorInstanceFileResource vir)
  {
    boolean changed = false;
    try
    {
      // This local parser hides the field. A repository failure here returns false with nothing
      // changed.
      NdPromProviderUtil.FilePathParser pathParser = getPathParser(vir.getProject().getPromProject());
      NdInstantiationElement[] instEl = vir.getInstantiation().getElements();

      if(instEl != null && instEl.length > 0)
      for(int i=0; i<instEl.length; i++)
        if(instEl[i] instanceof NdValuedInstance)
        {
          NdValuedInstance vinst = (NdValuedInstance)instEl[i];
          if("com_quarilix_repository_repositoryfolder".equals(vinst.getParameter().getReference().toString()))
          {
            vinst.setValue(pathParser.expandPath(vinst.getValue(), false));
            changed = true;
          }
        }
    }
    catch(NdRepositoryException re){}
    catch(NdTemplateException te){}

    return changed;
  }
  
	private NdPromProviderUtil.FilePathParser getPathParser(NdPromProject project) throws NdRepositoryException
	{
		if(pathParser == null)
		{
			pathParser = new NdPromProviderUtil.FilePathParser();
			pathParser.setVariable(PLUGIN_ADMIN_REPOSITORY_LOCATION_VARIABLE, pluginSystemRepositoryLocation);
		}
		// Reinitialized for the given project on every call, including when the cached parser is
		// reused.
		pathParser.initialize(project, false);
		return pathParser;
	}  
}
