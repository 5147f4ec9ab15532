/*
 * Adapts the rule project compiler to the IDE compilation interface. Compiling and reporting
 * compile readiness both require a project build in progress or no active advisor workflow, each
 * read from a different source.
 */
package com.quarilix.builder.integration;

import com.quarilix.devtools.rules.RuleProjectCompiler;
import com.quarilix.ide.integration.NdIdeCompilationSupport;
import com.quarilix.util.progress.NdProgressMonitor;

public class CompilationSupportAdapter implements NdIdeCompilationSupport {
	private final RuleProjectCompiler compiler;

	CompilationSupportAdapter(RuleProjectCompiler compiler) {
		this.compiler = compiler;
	}

	/**
	 * Compiles only during a project build or when the script manager has no active advisor
	 * workflow; otherwise it reports false without compiling.
	 */
	public boolean compile(NdProgressMonitor monitor) {
		boolean compiled;

		if(compiler.isProjectBuilding() ||
				!compiler.getBuilderContext().getScriptManager().isAdvisorWorkflowActive())
			compiled = compiler.compileProject(monitor);
		else
			compiled = false;

		return compiled;
	}

	public boolean needsCompile() {
		return compiler.getProjectState().isCompileRequired();
	}

	/**
	 * Also needs a project resource, so with no project loaded this is false even during a build.
	 */
	public boolean canCompile() {
		return compiler.getCompiledProjectManager().getProjectResource() != null &&
				(compiler.isProjectBuilding() ||
						!compiler.getProjectState().isAdvisorWorkflowActive());
	}
}
