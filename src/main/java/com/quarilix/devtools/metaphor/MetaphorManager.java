/*
 * Turns template XML into template resources of the project and sets the template references of
 * decision group binding descriptors. generateTemplates wraps a bare fragment in a wrapper
 * template document and hands it to importTemplates. importTemplates parses that document with the
 * project's template manager and adds one resource per parsed template under a parent folder,
 * holding resource events back until the end. concatenateBindingXml and addTemplateReferences walk
 * the same descriptor arrays, and both skip descriptors that do not generate code.
 */
package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevInnovatorException;
import com.quarilix.devtools.rules.BuilderContextHelper;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevTemplateReferenceResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.repository.naming.NdReferenceFactory;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.NdInvalidTemplateException;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.engine.TemplateParser;
import com.quarilix.template.metaphor.binding.BindingUtils;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromTemplate;

/**
 * A helper capable of creating templates from a string.
 */
public class MetaphorManager extends BuilderContextHelper
{

    /**
     * An XML declaration.
     */
    static final public String XML_DECLARATION = "<?xml version='1.0' encoding='UTF-8'?>\n";

    /**
     * The header lines for a wrapper template.
     */
    static final public String WRAPPER_TEMPLATE_HEADER = "<template name='WrapperTemplateForGeneration'>\n"
        + "<family>Project Items Template</family>\n";

    /**
     * The footer line for a wrapper template.
     */
    static final public String WRAPPER_TEMPLATE_FOOTER = "</template>\n";

    /**
     * Constructor.
     */
    public MetaphorManager(NdAdvisorBuilderContext context)
    {
        super(context);
    }

    /**
     * Create templates from the template XML.
     *
     * @param projectItemsFolder the folder that gets the new templates.
     * @param templateXml the XML of the templates to create.
     */
    public void generateTemplates(NdDevTemplateResource projectItemsFolder, String templateXml)
        throws NdDevInnovatorException
    {
        // A null or empty fragment creates nothing, and no resource events are deferred or fired.
        if (templateXml == null || templateXml.length() <= 0)
            return;

        // The fragment becomes the body of one wrapper template: fragment F yields the
        // declaration, the two header lines, F, then the closing template tag.
        StringBuffer temp = new StringBuffer();
        temp.append(XML_DECLARATION);
        temp.append(WRAPPER_TEMPLATE_HEADER);
        temp.append(templateXml);
        temp.append(WRAPPER_TEMPLATE_FOOTER);

        importTemplates(temp.toString(), projectItemsFolder);
    }

    /**
     * Concatenate the content of all descriptors that contain content with code and return a single string.
     *
     * @param descriptors the descriptors.
     * @return the concatenated descriptors content.
     */
    public String concatenateBindingXml(NdDevDecisionGroupBindingDescriptor[] descriptors)
    {
        // An empty array, or one in which no descriptor qualifies, yields the empty string; the
        // contents that are kept are joined in array order with nothing between them.
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < descriptors.length; ++i)
        {
            if (!descriptors[i].isGenerateCode())
                continue;

            // Metaphor bindings leave their content out; their references are built from a binding
            // prefix in addTemplateReferences instead.
            if (descriptors[i] instanceof MetaphorDecisionGroupBinding)
                continue;
            result.append(descriptors[i].getTemplateContent());
        }
        return result.toString();
    }

    /**
     * Add a reference resource to the given descriptors.
     *
     * @param descriptors the descriptors to process.
     * @param prefix the prefix to use for the references.
     */
    public void addTemplateReferences(NdDevDecisionGroupBindingDescriptor[] descriptors,
                                      String prefix)
    {
        // Each object along this call chain must be present, because a null project resource,
        // repository project or template manager would throw here.
        NdReferenceFactory referenceFactory = getBuilderContext().getProjectManager().getProjectResource().getPromProject().getTemplateManager().getReferenceFactory();

        for (int i = 0; i < descriptors.length; ++i)
        {
            if (!descriptors[i].isGenerateCode())
                continue;

            String refstr = null;
            // Metaphor bindings ignore the caller's prefix and use the binding prefix for the
            // descriptor's getSrlType value, still joined to the template name with a dot.
            if (descriptors[i] instanceof MetaphorDecisionGroupBinding)
            {
                String locPrefix = BindingUtils.getBindingPrefix(descriptors[i].getSrlType());
                StringBuffer temp = new StringBuffer();
                temp.append(locPrefix);
                temp.append(".");
                temp.append(descriptors[i].getTemplateName());
                refstr = temp.toString();
            }
            else
            {
                // Example: prefix "rules" and template name "Pricing" give the reference string
                // "rules.Pricing".
                refstr = prefix + '.' + descriptors[i].getTemplateName();
            }

            NdRepositoryItemReference reference = referenceFactory
                .createRepositoryItemReference(refstr);

            // A new reference resource is made only when the descriptor has none; an existing one
            // is kept and only repointed, so repeated calls do not replace it.
            if (descriptors[i].getTemplateReference() == null)
            {
                NdDevTemplateReferenceResource resource = new NdDevTemplateReferenceResource(
                    getBuilderContext().getResources());
                descriptors[i].setTemplateReference(resource);
            }
            descriptors[i].getTemplateReference().setReference(reference);
        }
    }

    /**
     * Compile the templateXml and import the templates into the project.
     *
     * @param templateXml
     * @param parentFolder the parent of the templates
     */
    public void importTemplates(String templateXml, NdDevResource parentFolder)
        throws NdDevInnovatorException
    {
        // Events fired during the import are released by flushDeferred in the finally block, which
        // also runs when parsing or resource creation fails.
        getResourceChannel().defer();
        NdTemplateManager templateManager = getBuilderContext().getProjectManager().getProjectResource().getPromProject().getTemplateManager();
        TemplateParser parser = new TemplateParser(templateManager);

        try
        {
            // The cast requires the parse result to be a structured template; its child templates
            // are the ones imported.
            NdStructuredTemplate structuredTemplate = (NdStructuredTemplate)parser.parse(templateXml);
            NdTemplate[] templates = structuredTemplate.getTemplates();
            for (int i = 0; i < templates.length; ++i)
            {
                // Each child must be a repository template, so that it can get management
                // properties from its own project's manager before a resource is made for it.
                NdPromTemplate promTemplate = (NdPromTemplate)templates[i];
                NdPromProject templateProject = promTemplate.getProject();
                promTemplate.setTemplateManagementProperties(templateProject.getManagementPropertiesManager()
                    .createInnovatorManagementProperties(2, templateProject));

                NdDevResource child = getResourceManager2().getResourceFactory().createResource(promTemplate);
                parentFolder.addResource(child);
                getResourceChannel().fireFlagEvent(this, child, false);
            }
        }
        catch (NdInvalidTemplateException exception)
        {
            // Template and repository failures reach callers as NdDevInnovatorException; templates
            // already added to the folder before a failure stay there.
            throw new NdDevInnovatorException(exception);
        }
        catch (NdTemplateException exception)
        {
            throw new NdDevInnovatorException(exception);
        }
        catch (NdRomException exception)
        {
            throw new NdDevInnovatorException(exception);
        }
        finally
        {
            getResourceChannel().flushDeferred();
        }
    }

}
