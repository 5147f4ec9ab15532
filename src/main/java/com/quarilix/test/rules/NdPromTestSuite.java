package com.quarilix.test.rules;

import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.test.framework.NdDefaultTestSuite;

/**
 * The tests of a rule project. A project suite stands for a whole project; other suites group
 * test cases inside it.
 */
public class NdPromTestSuite extends NdDefaultTestSuite {
    private final NdPromProject project;

    public NdPromTestSuite(NdPromTestCaseContext context, NdPromProject project) throws NdRomException {
        super(project == null ? "" : String.valueOf(project.getStorageName()), context);
        this.project = project;
        setTestConfig(context.getConfig());
    }

    public NdPromTestSuite(NdPromTestCaseContext context, String name) {
        super(name, context);
        this.project = null;
    }

    /** True for the suite of a whole project. */
    public boolean isProjectSuite() {
        return project != null;
    }

    public NdPromProject getProject() {
        return project;
    }
}
