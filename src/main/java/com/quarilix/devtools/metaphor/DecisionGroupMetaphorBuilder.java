package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevInnovatorException;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.metaphor.NdDecisionMetaphorBindingDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupBindingsDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupEntityDescriptor;
import com.quarilix.template.metaphor.binding.BindingUtils;
import com.quarilix.ui.util.NdUtil;

import java.awt.Component;
import java.util.Vector;

/**
 * Builds code nodes and decisionTable nodes for use with the rule set metaphor
 */
public abstract class DecisionGroupMetaphorBuilder
{

    private NdAdvisorBuilderContext builderContext;

    /**
     * Constructor.
     *
     * @param builderContext the builder context.
     */
    public DecisionGroupMetaphorBuilder(NdAdvisorBuilderContext builderContext)
    {
        this.builderContext = builderContext;
    }

    /**
     * @return the context.
     */
    protected NdAdvisorBuilderContext getBuilderContext()
    {
        return builderContext;
    }

    /**
     * Sets the entity and bindings to match the descriptors.
     *
     * @param decisionGroupDescriptor the descriptor - determines what the decision group will do.
     * @param decisionGroupResource the new (empty) decision group.
     * @param parent the parent of the new decision group.
     * @param generator the generator for the binding templates.
     * @param parentComponent the parent component for dialogs
     * @param context the builder context
     */
    public static void populateResource(NdDevDecisionGroupDescriptor decisionGroupDescriptor,
                                        NdDevDecisionGroupResource decisionGroupResource,
                                        NdDevMetaphorTemplateResource parent,
                                        NdDevDecisionGroupCodeTemplateGenerator generator,
                                        Component parentComponent,
                                        NdAdvisorBuilderContext context)
    {
        // The descriptor is read before generation and later decides between static and dynamic
        // bindings. A null array means dynamic bindings.
        NdDevDecisionGroupBindingDescriptor[] bindingDescriptors = decisionGroupDescriptor
            .getBindingDescriptors();

        // Templates are generated only for groups that need a binding check. A failure is shown to
        // the user, and population continues.
        if (decisionGroupDescriptor.needsBindingCheck())
        {
            try
            {
                generator.generateTemplates(parent, decisionGroupDescriptor);
            }
            catch (NdDevInnovatorException exception)
            {
                context.getQueryManager().showError(exception, NdUtil.getFrame(parentComponent));
            }
        }

        NdTemplateManager templateManager = parent.getTemplate().getManager();

        decisionGroupResource.setParentResource(parent);

        NdDecisionMetaphorCellGroupEntityDescriptor entityDescriptor = new NdDecisionMetaphorCellGroupEntityDescriptor();
        entityDescriptor.setType("static");

        // get the resources.
        NdDevResource[] resources = decisionGroupDescriptor.getResources2();
        // With no selected resources, the entity keeps no name and only its type is set.
        if (resources != null && resources.length > 0)
        {
            String resourcePath = "";
            if (resources.length == 1)
            {
                // A lone all-properties pseudo-folder leaves the name empty. The check applies
                // only when exactly one resource is selected.
                if (!(resources[0] instanceof AllPropertiesFolderResource))
                    resourcePath = resources[0].getName();
            }
            else
            {
                // Several resources are joined with dots, so the names Customer and Address give
                // "Customer.Address".
                for (int i = 0; i <= resources.length - 1; ++i)
                {
                    if (i != 0)
                    {
                        resourcePath += '.';
                    }
                    resourcePath += resources[i].getName();
                }
            }
            entityDescriptor.setName(resourcePath);
        }

        // This decides the final entity type and overrides the earlier "static" setting.
        if (decisionGroupDescriptor.isUnwrapped())
        {
            entityDescriptor.setType("dynamic");
        }
        else
        {
            entityDescriptor.setType("static");
        }

        decisionGroupResource.applyEntityDescriptor(entityDescriptor);

        NdDecisionMetaphorCellGroupBindingsDescriptor bindingsDescriptor = new NdDecisionMetaphorCellGroupBindingsDescriptor();

        if (bindingDescriptors == null)
        {
            bindingsDescriptor
                .setType("dynamic");
        }
        else
        {
            // Unsupported groups get dynamic bindings, and the binding descriptors are then
            // ignored.
            if (decisionGroupDescriptor.isSupported())
            {
                bindingsDescriptor
                    .setType("static");

                String prefix = "";
                // Groups needing a binding check prefix references with the parent template's GUID
                // and a dot. Other groups build their prefix per binding from the resolved name.
                if (decisionGroupDescriptor.needsBindingCheck())
                {
                    NdTemplate template = (NdTemplate)parent.getWrappedObject();
                    prefix = template.getRepositoryItemGUID().toString() + ".";
                }

                for (int i = 0; i < bindingDescriptors.length; ++i)
                {
                    // add a binding for every descriptor that generates code
                    if (bindingDescriptors[i].isGenerateCode())
                    {
                        String bindingName = bindingDescriptors[i].getTemplateName();

                        NdRepositoryItemReference reference =null;
                        if (!decisionGroupDescriptor.needsBindingCheck())
                        {
                            // The prefix comes from BindingUtils for the resolved name. For a
                            // prefix "P" and the item "Rate", the reference string is "P.Rate".
                            String locPrefix = BindingUtils.getBindingPrefix(decisionGroupDescriptor.getResolvedName());
                            String prefixWithDot = locPrefix + ".";
                            StringBuffer temp = new StringBuffer();
                            temp.append(prefixWithDot);
                            temp.append(bindingName);
                            String bindingReference = temp.toString();
                            reference = templateManager.getReferenceFactory()
                                                            .createRepositoryItemReference(bindingReference);
                        }
                        else
                        {
                            StringBuffer buffer = new StringBuffer();
                            buffer.append(prefix);
                            buffer.append(bindingName);
                            String bindingReference = buffer.toString();
                            reference =  templateManager.getReferenceFactory()
                                .createRepositoryItemReference(bindingReference);
                        }

                        String referenceString = reference.toString();
                        NdDecisionMetaphorBindingDescriptor bindingDescriptor = new NdDecisionMetaphorBindingDescriptor(
                        );
                        bindingDescriptor.setReference(referenceString);
                        bindingsDescriptor.addBinding(bindingDescriptor);
                    }
                }
            }
            else
            {
                bindingsDescriptor
                    .setType("dynamic");
            }
        }
        // Applied in every case, with an empty static list when no descriptor generates code.
        decisionGroupResource.applyBindingsDescriptor(bindingsDescriptor, templateManager);
    }

    /**
     * Sets the bindings.
     *
     * @param decisionGroupDescriptor the descriptor for the decision group.
     * @param decisionGroupResource the decision group resource.
     * @param bindingDescriptors the descriptors for the bindings.
     */
    protected void populateBindings(NdDevDecisionGroupDescriptor decisionGroupDescriptor,
                                    NdDevDecisionGroupResource decisionGroupResource,
                                    NdDevDecisionGroupBindingDescriptor[] bindingDescriptors,
                                    NdTemplateManager templateManager)
    {
        // Unlike populateResource, references here are bare item names with no prefix. Bindings
        // keep the descriptor order.
        NdDecisionMetaphorCellGroupBindingsDescriptor bindingsDescriptor = new NdDecisionMetaphorCellGroupBindingsDescriptor();
        if (decisionGroupDescriptor.isSupported())
        {
            Vector bindings = new Vector();
            for (int i = 0; i < bindingDescriptors.length; ++i)
            {
                if (bindingDescriptors[i].isGenerateCode())
                {
                    NdDecisionMetaphorBindingDescriptor bindingDescriptor = new NdDecisionMetaphorBindingDescriptor(
                    );
                    bindingDescriptor.setReference(bindingDescriptors[i].getTemplateName());
                    bindings.addElement(bindingDescriptor);
                }
            }
            NdDecisionMetaphorBindingDescriptor[] descriptors = new NdDecisionMetaphorBindingDescriptor[bindings
                .size()];
            bindings.copyInto(descriptors);
            bindingsDescriptor.setType("static");
            bindingsDescriptor.setBindings(descriptors);
        }
        else
        {
            bindingsDescriptor.setType("dynamic");
        }
        decisionGroupResource.applyBindingsDescriptor(bindingsDescriptor, templateManager);
    }

    /**
     * Sets the entity.
     *
     * @param decisionGroupDescriptor the descriptor for the decision group.
     * @param decisionGroupResource the decision group resource.
     */
    protected void populateEntity(NdDevDecisionGroupDescriptor decisionGroupDescriptor,
                                  NdDevDecisionGroupResource decisionGroupResource,
                                  NdTemplateManager templateManager)
    {
        // get the resources.
        NdDevResource[] resources = decisionGroupDescriptor.getResources2();
        // The entity is applied only when resources are selected and the resource path is not null
        // or empty. Otherwise the group is left unchanged.
        if (resources != null && resources.length > 0)
        {

            // get the path, strip the last item in the path. That item is the property item.
            // what's left of the path, is the entity the decision group needs to apply to.
            String resourcePath = decisionGroupDescriptor.getResourcePath();
            if (resourcePath != null && resourcePath.length() > 0)
            {
                NdDecisionMetaphorCellGroupEntityDescriptor entityDescriptor = new NdDecisionMetaphorCellGroupEntityDescriptor();
                entityDescriptor.setType("static");

                // Strips the last dotted component, so "Customer.Address.City" gives
                // "Customer.Address". With no dot, or only a leading one (index 0), the whole path
                // is kept.
                int index = resourcePath.lastIndexOf(".");
                if (index > 0)
                {
                    entityDescriptor.setName(resourcePath.substring(0, index));
                }
                else
                {
                    entityDescriptor.setName(resourcePath);
                }

                if (decisionGroupDescriptor.isUnwrapped())
                {
                    entityDescriptor.setType("dynamic");
                }
                else
                {
                    entityDescriptor.setType("static");
                }

                decisionGroupResource.applyEntityDescriptor(entityDescriptor);
            }
        }
    }

    /**
     * Create a descriptor for a decision group.
     *
     * @param context the context.
     * @param resources the resources.
     * @param bodies the bodies.
     * @param isProperty true if the item is a property.
     * @param isRoot true if the item is a BO or RPS node.
     * @param isDocument true if the item represents a collection or document.
     * @param isSignal whether the item represents a signal.
     * @param resourcePath the path of the resources.
     * @param options the options.
     * @return the descriptor.
     */
    public NdDevDecisionGroupDescriptor createDecisionGroupDescriptor(NdAdvisorBuilderContext context,
                                                                       NdDevResource[] resources,
                                                                       int bodies,
                                                                       boolean isProperty,
                                                                       boolean isRoot,
                                                                       boolean isDocument,
                                                                       boolean isSignal,
                                                                       String resourcePath,
                                                                       NdDevMetaphorOptions options)
    {
        NdDevDecisionGroupDescriptor result = new NdDevDecisionGroupDescriptor(context, resources,
            bodies, isProperty, isRoot, isDocument, isSignal, resourcePath, options);
        // Runs after construction, so overrides see a fully built descriptor.
        onDescriptorCreated(result, isProperty, isRoot);
        return result;
    }

    /**
     * Hook called after a descriptor was created.
     *
     * @param descriptor the descriptor.
     * @param isProperty true if the item is a property.
     * @param isRoot true if the item is a BO or RPS node.
     */
    protected void onDescriptorCreated(NdDevDecisionGroupDescriptor descriptor,
                                       boolean isProperty, boolean isRoot
    )
    {
    }

}
