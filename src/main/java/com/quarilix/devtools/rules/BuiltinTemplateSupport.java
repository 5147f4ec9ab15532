/*
 * Builds project resources for the built-in templates and keeps them cached until they are
 * disposed. getTemplates loads each template id, reuses the project resource already registered
 * for that template or found at its location, and otherwise creates and registers a new
 * code-template resource. disposeTemplates disposes the cached resources and clears the cache, so
 * the next getTemplates call builds them again. containsResource compares a resource by identity
 * against the current cache.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.ide.template.NdIdeTemplateSupport;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.objects.NdPromTemplate;

import java.util.Vector;

public class BuiltinTemplateSupport extends NdIdeTemplateSupport
{
  public BuiltinTemplateSupport(NdDevProjectResource project)
  {
    this.project = project;
  }

  public void disposeTemplates()
  {
    if (templates != null)
    {
      int len = templates.length;

      for (int i = 0; i < len; i++)
      {
	templates[i].dispose();
      }

      templates = null;
    }
  }

  /** @return true if rs is one of the builtin templates.
   */
  public boolean containsResource(NdDevResource rs)
  {
    boolean retVal = false;
    // Reads the field into a local so the loop works on one array even if the cache is cleared
    // meanwhile.
    NdDevTemplateResource[] trs = templates;

    if (trs != null)
    {
      int len = trs.length;

      for (int i = 0; i < len; i++)
      {
	// Compares by identity, so an equal but distinct resource does not match.
	if (rs == trs[i])
	{
	  retVal = true;
	  break;
	}
      }
    }

    return retVal;
  }
  
  public NdDevTemplateResource[] getTemplates()
  {
    if (templates == null)
    {
      // Built on first use, and rebuilt after disposeTemplates sets the field to null.
      templates = createTemplateResources(BASIC_BUILTINS);
    }
    
    return templates;
  }

  public NdPromTemplate loadTemplate(int id)
  {
    // Looks the id up among the builtins of the project's underlying template project.
    return getBuiltinTemplate(project.getPromProject(), id);
  }

  private NdDevTemplateResource[] createTemplateResources(int[] ids)
  {
    Vector retVal;
    int len = ids.length;
    retVal = new Vector(len);

    for (int j = 0; j < len; j++)
    {
      NdPromTemplate t = null;

      try // If it can't be loaded, it isn't shown.
      {
	t = loadTemplate(ids[j]);
      }
      catch (Exception e)
      {
      }

      if (t != null)
      {
	NdDevResource r = project.getResourceLookupTable().lookupResource(t);

	// The lookup table is tried first, then the template's full location, before a new resource is
	// created.
	if (r == null)
	{
	  String loc = t.getFullLocation();
	  r = project.findResourceByLocation(NdLocationFactory.createLocation(loc));
	}

	if (r == null)
	{
	  // The anonymous resource reports the owning project and uses the template's IDE name as its
	  // id.
	  r = new NdDevCodeTemplateResource(project.getResourceManager(), t)
	      {
		public NdDevProjectResource getProject()
		{
		  return project;
		}

		public String getId()
		{
		  return getTemplate().getIdeName();
		}
	      };

	  // Registering the new resource lets the lookup above find it on a later rebuild instead of
	  // creating a duplicate.
	  project.getResourceLookupTable().addResource(r);
	}

	retVal.addElement(r);
      }
    }

    NdDevTemplateResource[] resultarray = new NdDevTemplateResource[retVal.size()];
    retVal.copyInto(resultarray);
    return resultarray;
  }

  NdDevProjectResource project;
  
  private NdDevTemplateResource[] templates;
}
