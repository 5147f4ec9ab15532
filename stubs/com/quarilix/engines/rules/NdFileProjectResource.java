// Stand-in for the rule engine (not rebuilt): a rule project kept at a file location, a project
// file (.adv) read into a memory repository, whose rule base is the project's source as the
// builder's Show SRL makes it (ResourceDeployer); saving writes the project back to the file.
package com.quarilix.engines.rules;

import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.admin.NdRomAdminSupport;
import com.quarilix.template.repository.deploy.ResourceDeployer;
import com.quarilix.template.repository.util.NdImporterExporterUtil;

public class NdFileProjectResource extends NdProjectResource {
    private NdPromProject project;

    public NdFileProjectResource() {
    }

    public NdFileProjectResource(String location) {
        setLocation(location);
        try {
            NdRomConnectionManager m = NdRomAdminSupport.stage(location);
            project = m.getConnectionContext().getProjectFactory().createProject(NdRomAdminSupport.findStagedProject(m, location));
            for (NdResource resource : new ResourceDeployer(null, null).getRuleBase((NdPromRulesProject) project).getResources())
                addResource(resource);
        } catch (NdRomException e) {
            throw new NdResourceException(e);
        }
    }

    @Override
    public void save() {
        if (project == null) {
            super.save();
            return;
        }
        try {
            NdImporterExporterUtil.exportToAdvisorProject(project, getLocation());
        } catch (NdRomException e) {
            throw new NdResourceException(e);
        }
    }
}
