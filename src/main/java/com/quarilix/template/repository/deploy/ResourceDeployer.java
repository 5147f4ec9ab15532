package com.quarilix.template.repository.deploy;

import com.quarilix.engines.rules.NdProjectResource;
import com.quarilix.engines.rules.NdRuleBaseResource;
import com.quarilix.repository.base.NdRepositoryAuthorizationException;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.impl.NdDefaultRomSchemaManager;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.util.NdRomSchemaSupport;
import com.quarilix.util.NdExtensibleClassLoadingContext;

/**
 * Makes the rule base of a project as the engine reads it: one rule base resource whose text is
 * the rule language source of the project's entity items and of the entities that its instances
 * make, written from their contents one after the other (SrlRuleBaseWriter, which is also the
 * compilation annotation of that text). In preview mode nothing else is made.
 */
public class ResourceDeployer
{
    private final NdPromRulesProject project;
    private final NdExtensibleClassLoadingContext classLoadingContext;
    private boolean previewMode;
    private SrlRuleBaseWriter annotation;

    public ResourceDeployer(NdPromRulesProject project, NdExtensibleClassLoadingContext classLoadingContext)
    {
        this.project = project;
        this.classLoadingContext = classLoadingContext;
    }

    public void setPreviewMode(boolean previewMode)
    {
        this.previewMode = previewMode;
    }

    public boolean isPreviewMode()
    {
        return previewMode;
    }

    /** The compilation annotation of the text of the last rule base made, or null. */
    public CompilationAnnotation getCompilationAnnotation()
    {
        return annotation;
    }

    public NdProjectResource getRuleBase(NdPromRulesProject project) throws NdRomException
    {
        final NdRomSchemaSupport support = new NdRomSchemaSupport(NdDefaultRomSchemaManager.getInstance());
        NdPromDefaultItemExtractor extractor = new NdPromDefaultItemExtractor(support);
        extractor.setFilter(item -> support.getContentType(item) == 1 || support.getContentType(item) == 3);
        annotation = new SrlRuleBaseWriter();
        for (NdPromItem item : extractor.extract(project))
            annotation.write(entityOf(item));
        NdRuleBaseResource ruleBase = new NdRuleBaseResource();
        ruleBase.setText(annotation.getText());
        ruleBase.setLocation(project.getLocation().toString());
        NdProjectResource r = new NdProjectResource();
        r.setLocation(project.getLocation().toString());
        r.setClassLoadingContext(classLoadingContext);
        r.addResource(ruleBase);
        return r;
    }

    /**
     * The entity an item holds: an instance's is the entity resolved anew with its values and its
     * template as it is now; none (the item left out) when the user may not read its content, as
     * the explorer shows such an item invalid. A content that can't be read otherwise is reported.
     */
    private static Object entityOf(NdPromItem item) throws NdRomException
    {
        Object content;
        try
        {
            content = item.getItemContent();
        }
        catch (NdRomException e)
        {
            if (!(e.getException() instanceof NdRepositoryAuthorizationException))
                throw e;
            return null;
        }
        if (!(content instanceof NdPromInstance))
            return content;
        ((NdPromInstance) content).resetEntityContent();
        return ((NdPromInstance) content).getResolvedEntityContent();
    }
}
