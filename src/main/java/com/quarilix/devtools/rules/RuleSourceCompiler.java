/*
 * Checks fragments of rule-language source for syntax by loading them into one scratch rule base
 * and calling the matching RuleParser entry point. The scratch rule base, with its own NdRuleAgent
 * over a file project resource and a file resource at temp.rb, is created lazily on first use and
 * then reused. A project-closed event drops it, so the next validation builds a fresh one. Each
 * validate call overwrites the source text left by the previous call. The project listener added
 * in the constructor is removed by dispose.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.engines.rules.NdCompilationException;
import com.quarilix.engines.rules.NdFileProjectResource;
import com.quarilix.engines.rules.NdFileRuleBaseResource;
import com.quarilix.engines.rules.NdResourceException;
import com.quarilix.engines.rules.NdRuleAgent;
import com.quarilix.engines.rules.NdRuleBase;
import com.quarilix.engines.rules.parser.RuleParser;
import com.quarilix.util.NdWrappedRuntimeException;

public class RuleSourceCompiler extends BuilderContextHelper implements ProjectEventListener {
    /**
     * Lazily built scratch rule base shared by all validate calls; null until first use and again
     * after a project-closed event.
     */
    private NdRuleBase ruleBase;

    protected RuleSourceCompiler(final NdAdvisorBuilderContext context) {
        super(context);
        getProjectChannel().addListener(this);
    }

    @Override
    public void dispose() {
        // Without this call the compiler stays registered on the project channel and keeps
        // receiving project events.
        getProjectChannel().removeListener(this);
    }

    @Override
    public void onNdDevProjectEvent(ProjectEvent m) {
        switch (m.getId()) {
            // Only the closed event matters; every other event id is ignored.
            case ProjectEvent.EVENT_CLOSED:
                // discard the cached rule base
                this.ruleBase = null;
                break;
        }
    }

    private NdRuleBase getRuleBase() {
        if (this.ruleBase == null) {
            NdRuleAgent ruleAgent = new NdRuleAgent(new NdFileProjectResource());
            ruleAgent.setExecutionEnvironmentDescriptor("nd.advisor.builder");
            try {
                NdFileRuleBaseResource fileResource = new NdFileRuleBaseResource();
                fileResource.setLocation("temp.rb");
                this.ruleBase = new NdRuleBase(ruleAgent,fileResource);
                // Starts with empty source; parseSource replaces the text before each parse.
                this.ruleBase.setSourceText("");
            } catch (NdResourceException rex) {
                // The checked resource exception is rethrown unchecked, so validate callers see a
                // runtime exception rather than NdCompilationException for setup failures.
                throw new NdWrappedRuntimeException(rex);
            }
        }
        return this.ruleBase;
    }

    private RuleParser parseSource(String source) {
        try {
            getRuleBase().setSourceText(source);
        } catch (NdResourceException rex) {
            throw new NdWrappedRuntimeException(rex);
        }
        // The parser reads the rule base whose source was just set; syntax errors surface as
        // NdCompilationException from the parse method the validate call invokes.
        return new RuleParser(getRuleBase());
    }

    public void appendTerminator(StringBuffer source) {
        if (source == null)
            return;
        // Scans backwards past trailing whitespace: "a = b  " becomes "a = b  ." because the
        // period is appended at the end, "x}" or "y," stay as they are, and empty or
        // all-whitespace input is left untouched.
        int l = source.length() - 1;
        while (l >= 0) {
            char ch = source.charAt(l);
            if (!Character.isSpace(ch)) {
                if (ch != '.' && ch != '}' && ch != ',')
                    source.append(".");
                break;
            }
            l--;
        }
    }

    public String withTerminator(String src) {
        // Null passes through as null rather than being turned into a terminator.
        if (src == null) return null;
        StringBuffer txt = new StringBuffer(src);
        appendTerminator(txt);
        return txt.toString();
    }

    public void validateRule(String txt) throws NdCompilationException {
        // Null source counts as valid and returns without parsing; the other validate methods
        // follow the same rule.
        if (txt == null) return;

        RuleParser cmp = parseSource(txt);
        cmp.parseRule();
    }

    public void validateRuleSet(String txt) throws NdCompilationException {
        if (txt == null) return;

        RuleParser cmp = parseSource(txt);
        cmp.parseRuleSet();
    }

    public void validateFunction(String txt) throws NdCompilationException {
        if (txt == null) return;

        RuleParser cmp = parseSource(txt);
        cmp.parseFunction();
    }

    public void validateQuery(String txt) throws NdCompilationException {
        if (txt == null) return;

        RuleParser cmp = parseSource(txt);
        cmp.parseQuery();
    }

    public void validateImport(String txt) throws NdCompilationException {
        if (txt == null) return;

        RuleParser cmp = parseSource(txt);
        cmp.parseImport();
    }

    public void validateDeclaration(String txt) throws NdCompilationException {
        if (txt == null) return;

        RuleParser cmp = parseSource(txt);
        cmp.parseDeclaration();
    }
}
