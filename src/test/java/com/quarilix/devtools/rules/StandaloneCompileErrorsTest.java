package com.quarilix.devtools.rules;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.engines.rules.NdCompilerException;

/**
 * A compile in the standalone builder (its own arguments, no host IDE) behind the licence check: it
 * clears the builder's own error list as it starts and logs the errors it reports, with no host
 * integration to hand them to.
 */
public class StandaloneCompileErrorsTest
{
    @Test
    public void aStandaloneCompileClearsTheBuildersErrorListAndLogsItsErrors() throws Exception
    {
        NdAdvisorBuilderContext base = ShippedAdminRepository.context(ShippedAdminRepository.newRepository(), "/Loans/Loans", null);
        NdAdvisorBuilderContext context = ProxyBuilderContext.over(base, "getTools", "getErrors").with("getQueryManager", AdvisorExceptionHandler::new).make();
        ConsoleErrorManager errors = (ConsoleErrorManager) context.getErrors();
        errors.initialize(); // as the builder's initialize does
        NdDevRuleResource rule = new NdDevRuleResource(base.getResources());
        rule.setName("refer");
        errors.addProblem(new ResourceProblem("Unterminated string", rule, "body", false));

        errors.clearErrors(); // as each compile starts (RuleProjectCompiler.compileInternal)
        assertFalse(errors.hasErrors(rule));

        File home = Files.createTempDirectory("advisor").toFile();
        System.setProperty("nd.advisorHome", home.getPath());
        try
        {
            // as a compile reports the errors of its generated code (RuleProjectCompiler.logCompilationExceptions)
            context.getErrorHandler().logThrowable(new NdCompilerException("generated code does not compile"));
        }
        finally
        {
            System.clearProperty("nd.advisorHome");
        }
        assertTrue(new String(Files.readAllBytes(new File(home, "advisor.log").toPath())).contains("generated code does not compile"));
    }
}
