package com.quarilix.template.repository.deploy;

import java.nio.charset.StandardCharsets;

import com.quarilix.engines.rules.NdProjectResource;
import com.quarilix.engines.rules.NdRuleBaseResource;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.impl.NdDefaultRomSchemaManager;
import com.quarilix.template.repository.util.NdRomSchemaSupport;
import com.quarilix.util.NdExtensibleClassLoadingContext;

/**
 * Makes the rule base of a project as the engine reads it: one rule base resource whose text is
 * the stored source of the project's rule source items (items whose target is "srl"), one after
 * the other. In preview mode nothing else is made.
 */
public class ResourceDeployer
{
    public static final String SRL_TARGET = "srl";

    private final NdPromRulesProject project;
    private final NdExtensibleClassLoadingContext classLoadingContext;
    private boolean previewMode;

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

    public NdProjectResource getRuleBase(NdPromRulesProject project) throws NdRomException
    {
        final NdRomSchemaSupport support = new NdRomSchemaSupport(NdDefaultRomSchemaManager.getInstance());
        NdPromDefaultItemExtractor extractor = new NdPromDefaultItemExtractor(support);
        extractor.setFilter(item -> SRL_TARGET.equals(support.getTarget(item)));
        StringBuilder text = new StringBuilder();
        for (NdPromItem item : extractor.extract(project))
        {
            if (text.length() > 0 && text.charAt(text.length() - 1) != '\n')
                text.append('\n');
            text.append(item.getContent());
        }
        NdRuleBaseResource ruleBase = new NdRuleBaseResource();
        ruleBase.setText(text.toString());
        ruleBase.setLocation(project.getLocation().toString());
        NdProjectResource r = new NdProjectResource();
        r.setLocation(project.getLocation().toString());
        r.setClassLoadingContext(classLoadingContext);
        r.addResource(ruleBase);
        return r;
    }
}
