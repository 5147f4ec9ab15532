package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.mp.NdDevMPCategoryTemplateResource;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevProviderResource;
import com.quarilix.devtools.rules.NdDevProviderSingleArgumentResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceFilter;
import com.quarilix.devtools.rules.NdDevResourceSubNodeBuilder;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.DevResourceTree;
import com.quarilix.devtools.rules.DevResourceNode2;
import com.quarilix.devtools.rules.ResourceTreeCellRenderer;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.provider.NdProvidesPrototype;

import java.awt.Image;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.TreePath;

/**
 * Displays a resource tree of Innovator template parameters.
 */
public class NdDevInnovatorParameterTree extends DevResourceTree implements NdDevInnovatorParameterSelector
{
    /**
     * Stays false unless setFilterEnabled(true) is called; ChildNodeBuilder reads it to decide
     * whether provider arguments appear as children.
     */
    private boolean expandProviders;

    /** Allows only parameters that reference a template */
    public static NdDevResourceFilter templateParameterFilter = new TemplateParameterFilter();

    /** Allows only list parameters */
    public static NdDevResourceFilter visibleParameterFilter = new VisibleParameterFilter();

    /** Hides list parameters other than lists with exactly one entry */
    public static NdDevResourceFilter hiddenParameterFilter = new HiddenParameterFilter();

    /** Allows only instantiable parameters */
    public static NdDevResourceFilter rootParameterFilter = new RootParameterFilter();

    /** Allows only instantiable parameters and template arguments */
    public static NdDevResourceFilter expandableParameterFilter = new ExpandableParameterFilter();

    /**
     * Constructor.
     */
    public NdDevInnovatorParameterTree(NdAdvisorBuilderContext context)
    {
        super(context);

        // ChildNodeBuilder reads expandProviders on every call, so a later setFilterEnabled call
        // affects only nodes whose children are built after it.
        setSubNodeBuilder(new ChildNodeBuilder());
        _IParamTreeCellRenderer lRender =
        		new _IParamTreeCellRenderer(context);
            lRender.setTypeIconDisplayed(false);
        setCellRenderer(lRender);
        setRootCollapsible(false);
        setRootSelectable(false);
        // The override below only stores expandProviders, so passing false here keeps provider
        // arguments out of the child lists built by ChildNodeBuilder.
        setFilterEnabled(false);
        // Admits only NdDevInnovatorParameterResource instances as constraint matches.
        addConstraintFilter(new ParameterResourceFilter());

        setName("NdDevInnovatorTemplateTree");
    }
    
    public class _IParamTreeCellRenderer extends ResourceTreeCellRenderer
    {
    	private boolean overrideLabel;
    	
		public _IParamTreeCellRenderer(final NdAdvisorBuilderContext context)
		{
			super(context);
		}
	    
        public void setTypeIconDisplayed(boolean typeIconDisplayed)
        {
        }
        public void setOverrideLabel(boolean overrideLabel)
        {
        	this.overrideLabel = overrideLabel;
        }
        public boolean getOverrideLabel(boolean overrideLabel)
        {
        	return this.overrideLabel;
        }
        
    	/**
         * Returns the icon to use for a resource based on its enabled state.
         * 
         * @param pResource
         *            A resource.
         * @return An icon to use for the resource.
         */
		@Override
		protected Icon getEnabledResourceIcon(NdDevResource pResource)
		{
			Image lImage;
			// Parameters that reference a category template show the referenced template's image
			// instead of their own.
			if (	pResource instanceof NdDevInnovatorParameterResource
					&& ((NdDevInnovatorParameterResource)pResource).getReferencedResource() instanceof NdDevMPCategoryTemplateResource	)
			{
				lImage = ((NdDevInnovatorParameterResource)pResource).getReferencedResource().getEnabledImage();
			}
			else
			{
				lImage = pResource.getEnabledImage();
			}
			// A missing image yields no icon rather than an empty ImageIcon.
			return (lImage != null) ? new ImageIcon(lImage) : null;

		} // end of getEnabledResourceIcon()
        
        /**
         * Returns the icon to use for a resource based on its disabled state.
         * 
         * @param pResource
         *            A resource.
         * @return An icon to use for the resource.
         */
		@Override
		protected Icon getDisabledResourceIcon(NdDevResource pResource)
		{
			Image lImage;
			// Combined resources are tested first because they supply their own wrapped disabled
			// image.
			if (pResource instanceof NdDevInnovatorParameterTreePanel.CombinedResource)
			{
				lImage = ((NdDevInnovatorParameterTreePanel.CombinedResource) pResource)
						.getDisabledWrappedImage();
			}
			else if (	pResource instanceof NdDevInnovatorParameterResource
						&& ((NdDevInnovatorParameterResource)pResource).getReferencedResource() instanceof NdDevMPCategoryTemplateResource	)
			{
				lImage = ((NdDevInnovatorParameterResource)pResource).getReferencedResource().getDisabledImage();
			}
			else
			{
				lImage = pResource.getDisabledImage();
			}

			return (lImage != null) ? new ImageIcon(lImage) : null;

		} // end of getDisabledResourceIcon()

		/**
	     * Returns the label to use for a resource, appending the referenced resource's label
	     * when the label is overridden.
	     * 
	     * @param pResource
	     *            A resource.
	     * @return The label to use for the resource.
	     */
        @Override
        protected String getResourceLabel(NdDevResource pResource)
        {
			// Without overrideLabel, or for any resource that is not a parameter, the plain label
			// is used.
			if (overrideLabel && pResource instanceof NdDevInnovatorParameterResource)
			{
				NdDevInnovatorParameterResource lParamRes =
						(NdDevInnovatorParameterResource) pResource;
				NdDevResource lRefRes = lParamRes.getReferencedResource();
	
				if (	lRefRes instanceof NdDevMPCategoryTemplateResource
						|| lParamRes.isManagementProperty()	)
				{
					String lLabel = lParamRes.getDisplayLabelContent().toString();
					StringBuffer lBuf = new StringBuffer(lLabel);
	
					// Stays empty when there is no referenced resource, so no suffix is appended.
					String lMPName = "";
	
					if (lRefRes != null)
					{
						lMPName = lRefRes.getDisplayName();
						// For templates, the display label content takes precedence over the
						// display name.
						if (lRefRes instanceof NdDevTemplateResource)
						{
							lMPName = ((NdDevTemplateResource) lRefRes).getDisplayLabelContent()
									.toString();
						}
					}
	
					// The suffix is added only when the referenced name is non-empty and differs
					// from the parameter's own label. For example, label "Rate" referencing "Rate
					// Table" gives "Rate : Rate Table", while a reference also named "Rate" gives
					// just "Rate".
					if (lMPName.length() > 0 && !lMPName.equals(lLabel))
					{
						lBuf.append(" : ");
						lBuf.append(lMPName);
					}
	
					return lBuf.toString();
				}
			}
	
			return pResource.getLabel();
        }
    }
    
    /**
     * If set to true, provider integrated parameter resources are expanded in this tree.
     * 
     * @param expandProviders
     *            true to expand; false otherwise.
     */
    @Override
    public void setFilterEnabled(boolean expandProviders)
    {
        this.expandProviders = expandProviders;
    }

    /**
     * The filter can be used to selectively include and exclude parameter resources.
     * 
     * @param filter
     *            A filter.
     */
    @Override
    public void setFilter(NdDevResourceFilter filter)
    {
        // The same filter is applied both as a constraint filter and as a hide filter.
        addConstraintFilter(filter);
        addHideFilter(filter);
    } // end of setFilter()

    /**
     * Returns child resources for a provider resource.
     * <p>
     * For providers that accept prototype values, only the prototype argument is used. Arguments
     * whose reference cannot be resolved are skipped.
     * 
     * @param pProvider
     *            A provider resource.
     * @return Child resources (may be empty).
     */
    private NdDevResource[] getProviderChildren(NdDevResource pProvider)
    {
        NdDevResource[] lArgs = pProvider.getResources(NdDevProviderSingleArgumentResource.class);

        boolean lPrototypeOnly = ((NdDevProviderResource) pProvider)
                .isAssignableTo(NdProvidesPrototype.class);
        Vector lResources = new Vector();

        for (int i = 0; i < lArgs.length; ++i)
        {
            NdDevProviderSingleArgumentResource lArg = (NdDevProviderSingleArgumentResource) lArgs[i];

            // For providers assignable to NdProvidesPrototype, only the argument named exactly
            // "prototype" is kept; the match is case-sensitive.
            if (lPrototypeOnly && !lArg.getName().equals("prototype"))
            {
                continue;
            }

            // A reference that throws a RuntimeException on resolve drops only that argument, and
            // the remaining arguments are still collected. Null references are skipped as well.
            try
            {
                NdRepositoryItemReference lParamRef = lArg.getReference2();
                if (lParamRef != null)
                {
                    lResources.addElement(pProvider.getProject().resolveReference(lParamRef));
                }
            }
            catch (RuntimeException e)
            {
                // Ignore invalid parameter references.
            }
        }

        // Returns an empty array, not null, when nothing resolved, and keeps the argument order.
        NdDevResource[] result = new NdDevResource[lResources.size()];
        lResources.copyInto(result);
        return result;

    } // end of getProviderChildren()

    /**
     * Allows only resources that extend NdDevInnovatorParameterResource.
     */
    private static class ParameterResourceFilter implements NdDevResourceFilter
    {
        ParameterResourceFilter()
        {
        }

        @Override
        public boolean isResourceAllowed(NdDevResource pResource)
        {
            return pResource instanceof NdDevInnovatorParameterResource;
        }
    }

    /**
     * Filter that allows only Innovator parameters referencing a template.
     */
    private static class TemplateParameterFilter implements NdDevResourceFilter
    {
        @Override
        public boolean isResourceAllowed(NdDevResource pResource)
        {
            if (pResource instanceof NdDevInnovatorParameterResource)
            {
                NdDevResource lRefResource = ((NdDevInnovatorParameterResource) pResource)
                        .getReferencedResource();
                // Only parameters whose referenced resource is a template pass; a null reference
                // fails.
                return lRefResource != null && lRefResource instanceof NdDevTemplateResource;
            }

            return false;

        } // end of isResourceAllowed()
    }

    /**
     * Allows only Innovator parameters that are lists.
     */
    private static class VisibleParameterFilter implements NdDevResourceFilter
    {
        @Override
        public boolean isResourceAllowed(NdDevResource pResource)
        {
            if (pResource instanceof NdDevInnovatorParameterResource)
            {
                return ((NdDevInnovatorParameterResource) pResource).isList2();
            }
            // Resources that are not parameters always pass, so this filter narrows only
            // parameters.
            return true;
        }
    }

    /**
     * Hides Innovator list parameters. A list with a limited minimum and maximum of 1 is not
     * treated as a list and stays allowed.
     */
    private static class HiddenParameterFilter implements NdDevResourceFilter
    {
        @Override
        public boolean isResourceAllowed(NdDevResource pResource)
        {
            if (pResource instanceof NdDevInnovatorParameterResource)
            {
                NdDevInnovatorParameterResource lParam = (NdDevInnovatorParameterResource) pResource;
                boolean lIsList = lParam.isList2();

                if (lIsList)
                {
                    int lMin = lParam.getMinimum3();
                    
                    // With an unlimited maximum, a list stays hidden even when its minimum is 1.
                    // For example, min 1 and max 1 is allowed, while min 1 and max 2, or min 0 and
                    // max 1, is hidden.
                    if (!lParam.hasUnlimitedMaximum2())
                    {
                        int lMax = lParam.getMaximum();

                        if (lMin == 1 && lMax == 1)
                        {
                            lIsList = false;
                        }
                    }
                }

                return !lIsList;
            }

            return true;

        } // end of isResourceAllowed()
    }

    /**
     * Allows only Innovator parameters that are instantiable.
     */
    private static class RootParameterFilter implements NdDevResourceFilter
    {
        @Override
        public boolean isResourceAllowed(NdDevResource pResource)
        {
            if (pResource instanceof NdDevInnovatorParameterResource)
            {
                return ((NdDevInnovatorParameterResource) pResource).isInstantiable2();
            }

            return true;

        } // end of isResourceAllowed()
    }

    /**
     * Allows only Innovator parameters that are instantiable or template arguments.
     */
    private static class ExpandableParameterFilter implements NdDevResourceFilter
    {
        @Override
        public boolean isResourceAllowed(NdDevResource pResource)
        {
            if (pResource instanceof NdDevInnovatorParameterResource)
            {
                return ((NdDevInnovatorParameterResource) pResource).isInstantiable2()
                        || ((NdDevInnovatorParameterResource) pResource).isTemplateArgument2();
            }

            return true;

        } // end of isResourceAllowed()
    }

    /**
     * Allows only parameters whose referenced templates have extra resource classes that the
     * selection source resource can contain.
     */
    private static class ContainerCompatibilityFilter implements NdDevResourceFilter
    {
        private NdDevResource containerResource;

        /**
         * Instances are created through createContainerCompatibilityFilter.
         */
        private ContainerCompatibilityFilter(NdDevResource pResource)
        {
            this.containerResource = pResource;
        }

        @Override
        public boolean isResourceAllowed(NdDevResource pResource)
        {
            if (pResource instanceof NdDevInnovatorParameterResource)
            {
                NdDevResource lRefResource = ((NdDevInnovatorParameterResource) pResource)
                        .getReferencedResource();

                // When the reference is not a template, only providers assignable to a template
                // list pass; anything else, including a null reference, is rejected.
                if (!(lRefResource instanceof NdDevTemplateResource))
                {
                    if (lRefResource instanceof NdDevProviderResource)
                    {
                        return ((NdDevProviderResource) lRefResource)
                                .isAssignableToTemplateList();
                    }

                    return false;
                }

                Class[] lExtraChildClasses = ((NdDevTemplateResource) lRefResource)
                        .getExtraResourceClasses();
                // A template with no extra resource classes is rejected, while an empty array
                // passes because the loop never runs.
                if (lExtraChildClasses == null)
                {
                    return false;
                }
                for (int i = 0; i < lExtraChildClasses.length; ++i)
                {
                    // Every extra class must be containable; a single failure rejects the
                    // parameter.
                    if (!containerResource.canContainResourceClass(
                            lExtraChildClasses[i]))
                        return false;
                }
            }
            return true;

        } // end of isResourceAllowed()
    }

    /**
     * Returns a filter that allows only parameters whose referenced templates have extra
     * resource classes that the selection source resource can contain.
     * 
     * @param pResource
     *            The selection source resource.
     */
    public static NdDevResourceFilter createContainerCompatibilityFilter(NdDevResource pResource)
    {
        return new ContainerCompatibilityFilter(pResource);
    }

    /**
     * Default node builder. Returns the parameters of templates, the children of combined
     * resources and, when enabled, the arguments of providers.
     */
    private class ChildNodeBuilder implements NdDevResourceSubNodeBuilder
    {
        @Override
        public NdDevResource[] getResourceChildrenForSubNodes(NdDevResource pResource)
        {
            NdDevTemplateResource lTemplate = null;

            if (pResource instanceof NdDevTemplateResource)
            {
                lTemplate = (NdDevTemplateResource) pResource;
            }
            else if (pResource instanceof NdDevInnovatorParameterResource)
            {
                NdDevResource lRef = ((NdDevInnovatorParameterResource) pResource)
                        .getReferencedResource();
                if (lRef instanceof NdDevTemplateResource)
                {
                    lTemplate = (NdDevTemplateResource) lRef;
                }

                // When enabled, a provider reference returns its arguments instead of template
                // parameters.
                if (expandProviders)
                {
                    if (lRef instanceof NdDevProviderResource
                            && ((NdDevProviderResource) lRef).isAssignableToTemplateList())
                    {
                        return getProviderChildren(lRef);
                    }
                }
            }
            else
            {
                if (expandProviders)
                {
                    if (pResource instanceof NdDevProviderResource)
                    {
                        if (((NdDevProviderResource) pResource).isAssignableToTemplateList())
                        {
                            return getProviderChildren(pResource);
                        }
                    }
                }
                // Combined resources return their own children whether or not providers are
                // expanded.
                if (pResource instanceof NdDevInnovatorParameterTreePanel.CombinedResource)
                {
                    return ((NdDevInnovatorParameterTreePanel.CombinedResource)pResource).getChildren();
                }
            }
            NdDevInnovatorParameterResource[] lSubParams = null;

            if (lTemplate != null)
            {
                lSubParams = lTemplate.getParameterResources();
            }

            // Null means no sub nodes for any resource that is not a template, a
            // template-referencing parameter, a combined resource or an expanded provider.
            return lSubParams;

        } // end of getResourceChildrenForSubNodes()

        @Override
        public NdDevResource getResourceForParentNode(NdDevResource pResource)
        {
            // The parent node is the resource's own parent resource.
            return pResource.getParentResource();

        } // end of getResourceForParentNode()
    }
    
    /**
     * Takes a String in which folder and template names are separated by '.'
     * and tries to find a tree path that matches it, then sets that as the 
     * selection path.
     * @param path A String that represents folders and templates tree path in 
     * which each folder or template is separated by '.'
     * @see javax.swing.JTree#setSelectionPath(javax.swing.tree.TreePath)
     */
    public void selectPath(String path)
    {
        if (path == null) return;
        DevResourceNode2 lRoot = (DevResourceNode2) getModel().getRoot();
       
        // With an empty model, the selection is left as it was.
        if (lRoot == null) return;
        
        TreePath lPath = new TreePath(lRoot);
        
        // StringTokenizer skips empty tokens, so "a..b" behaves like "a.b", and an empty string
        // selects the root.
        StringTokenizer lTokens = new StringTokenizer(path, ".");
        
        while(lTokens.hasMoreTokens()) 
        {
            // A segment with no match leaves the path unchanged, and the next segment is searched
            // under the same node. A partly wrong path therefore selects the deepest node that
            // matched.
            lPath = findChildPath(lPath, lTokens.nextToken());
        }
        setSelectionPath(lPath);
    } // end of selectPath()
    
    /**
     * Tries to find the tree path which matches the target name and is
     * a child of the parent path.
     * @param path The parent path to search
     * @param target The name of the parameter to find
     * @return The tree path or the provided path if the target was not found.
     */
    protected TreePath findChildPath(TreePath path, String target)
    {
        
        NdDevResource lResource = ((DevResourceNode2)path.getLastPathComponent()).getResource();
        NdDevResource lChildren[] = getChildResources(lResource);
        
        // A resource without sub nodes ends the search at the current path.
        if (lChildren == null) return path;
        
        for (int i = 0; i < lChildren.length; i++)
        {
            lResource = lChildren[i];
            
            if ( lResource instanceof NdDevInnovatorParameterResource)
            {
                NdDevInnovatorParameterResource lParam = (NdDevInnovatorParameterResource)lResource;
                
                // Matching uses the parameter's reference string, not its display label.
                if (lParam.getReference3().toString().equals(target))
                {
                    return findChildPath(path, lResource);
                }
            }
            else if (lResource instanceof NdDevTemplateResource)
            {
                NdDevResource lTemplateChildren[] = getChildResources(lResource);
                for (int j = 0; j < lTemplateChildren.length; j++)
                {
                    lResource = lTemplateChildren[j];
                    
                    if (lResource instanceof NdDevInnovatorParameterResource)
                    {
                        NdDevInnovatorParameterResource lParam = (NdDevInnovatorParameterResource)lResource;
                        
                        if (lParam.getReference3().toString().equals(target))
                        {
                            return findChildPath(findChildPath(path, lChildren[i]), lResource);
                        }
                    }
                }
            }
        }
        return path;
    }
}
