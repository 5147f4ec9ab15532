/*
 * Wraps a rules-service entry point deployment config as a developer resource. It keeps the
 * resource name in step with the config's entry point id, and it translates between an editor-side
 * functional signature and the config's SRL invocation record. applyFunctionalResource and
 * applySignature both lead to applyInvocationFunctional, which resolves argument type names and
 * stores a new invocation record on the wrapped config. buildSignature works in the other
 * direction, turning stored argument types back into display text, and createFunctionalResource
 * uses that signature to look up the matching functional resource in a project. describeInvocation
 * renders the stored invocation as one line of text.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdDevFunctionalResource;
import com.quarilix.devtools.rules.NdDevFunctionalResourceSignature;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.engines.rules.RuleTypeNames;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.java.NdCollection;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceEntryPointConfig;
import com.quarilix.server.deploy.rules.NdSrlInvocationFunctional;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.bom.NdPromBomSupport;

public class NdDevRuleServiceEntryPointResource extends NdDevResource {

    /**
     * Starts from a new config created here, so the invocation record and entry point id are
     * whatever that config's constructor sets.
     */
    public NdDevRuleServiceEntryPointResource(NdDevResourceManager resourceManager) {
        super(resourceManager, new NdDeployRulesServiceEntryPointConfig());
    }

    public NdDevRuleServiceEntryPointResource(NdDevResourceManager resourceManager, NdDeployRulesServiceEntryPointConfig config) {
        super(resourceManager, config);
    }

    protected NdDeployRulesServiceEntryPointConfig getEntryPointConfig() {
        return (NdDeployRulesServiceEntryPointConfig) getWrappedObject();
    }

    @Override
    public boolean isFastLookupAllowed() {
        return false;
    }

    /**
     * The resource content is passed on as the reply (return) type of the invocation.
     */
    public void applyFunctionalResource(NdDevFunctionalResource resource) {
        applySignature(resource.getSignature(), resource.getContent());
    }


    public void applySignature(NdDevFunctionalResourceSignature signature, NdTextContent content) {
        applyInvocationFunctional(signature.getName(), signature.getContents(), content);
    }

    /**
     * Builds a fresh invocation record and replaces any record already on the config; nothing from
     * the old record is kept. An empty requestTypes array produces an empty argument type array.
     */
    public void applyInvocationFunctional(NdTextContent ruleName, NdTextContent[] requestTypes, NdTextContent replyType) {
        // bomSupport stays null unless the resource belongs to a project whose PROM project is a
        // rules project; in that case the BOM lookup step below is skipped for every argument.
        NdPromBomSupport bomSupport = null;
        NdDevProjectResource projectResource = getProject();
        if (projectResource != null) {
            NdPromProject promProject = projectResource.getPromProject();
            if (promProject instanceof NdPromRulesProject) {
                NdPromRulesProject rulesProject = (NdPromRulesProject) promProject;
                bomSupport = rulesProject.getBomSupport();
            }
        }
        // Resolve each argument display name to a type name: BOM type first, then collection name, then the text itself
        String[] argumentTypes = new String[requestTypes.length];
        for (int i = 0; i < requestTypes.length; ++i) {
            NdTextContent requestType = requestTypes[i];
            String requestTypeStr = requestType.toString();
            String resolved = null;
            if (bomSupport != null) {
                // An NdRomException from the lookup is swallowed, so resolution falls through. For
                // example, if the BOM lookup fails and the text is not a collection display name,
                // the argument type is stored exactly as typed.
                try {
                    resolved = bomSupport.getTypeName(bomSupport.getTypeDescriptor(requestTypeStr));
                } catch (NdRomException re) {
                }
            }
            if (resolved == null) {
                resolved = NdCollection.getCollectionNameFromDisplayName(requestTypeStr);
            }
            if (resolved == null) {
                resolved = requestTypeStr;
            }
            argumentTypes[i] = resolved;
        }
        NdSrlInvocationFunctional functional = new NdSrlInvocationFunctional();
        // The rule name and reply type are stored as their plain text, with none of the resolution
        // applied to arguments.
        functional.setSrlName(ruleName.toString());
        functional.setSrlReturnType(replyType.toString());
        functional.setSrlArgumentType(argumentTypes);
        findEntryPointConfig().setSrlInvocationFunctional(functional);
    }

    /**
     * Returns null when there is no config or no invocation record. Stored collection names are
     * turned back into display names, which reverses the collection step of
     * applyInvocationFunctional; every other stored name, including BOM type names, is shown as
     * stored.
     */
    public NdDevFunctionalResourceSignature buildSignature() {
        NdDeployRulesServiceEntryPointConfig config = findEntryPointConfig();
        if (config == null) {
            return null;
        }
        NdSrlInvocationFunctional functional = config.getSrlInvocationFunctional();
        if (functional == null) {
            return null;
        }
        NdTextContent nameContent = new NdTextContent(functional.getSrlName());
        String[] argumentTypes = functional.getSrlArgumentType();
        // A null argument type array yields an empty argument list rather than null.
        NdTextContent[] argumentContents = new NdTextContent[0];
        if (argumentTypes != null) {
            argumentContents = new NdTextContent[argumentTypes.length];
            for (int i = 0; i < argumentTypes.length; ++i) {
                String argType = argumentTypes[i];
                if (NdCollection.isCollectionName(argType)) {
                    argType = NdCollection.getCollectionDisplayName(argType);
                }
                argumentContents[i] = new NdTextContent(argType);
            }
        }
        return new NdDevFunctionalResourceSignature(nameContent, argumentContents);
    }

    public NdDevFunctionalResource createFunctionalResource(NdDevProjectResource rcProject) {
        // When no invocation record is set this signature is null, and it is passed to
        // findFunctionalResource unchanged.
        NdDevFunctionalResourceSignature signature = buildSignature();
        return rcProject.findFunctionalResource(signature);
    }

    private NdDeployRulesServiceEntryPointConfig findEntryPointConfig() {
        return (NdDeployRulesServiceEntryPointConfig) getWrappedObject();
    }

    /**
     * Copies the config through createCopy. Any exception is shown through the builder context's
     * query manager, and null is returned in place of a copy.
     */
    @Override
    protected Object cloneWrappedObject() {
        try {
            return findEntryPointConfig().createCopy();
        } catch (Exception e) {
            getResourceManager().getBuilderContext().getQueryManager().showException(e);
            return null;
        }
    }

    /**
     * The resource name is read from the config's entry point id; syncWrappedObjectName writes in
     * the opposite direction, so edits on either side keep the two equal.
     */
    @Override
    protected void syncNameContent() {
        NdDeployRulesServiceEntryPointConfig entryPointConfig = findEntryPointConfig();
        String name = entryPointConfig.getEntryPointId();
        setName(name);
    }

    @Override
    protected void syncWrappedObjectName(NdTextContent name) {
        NdDeployRulesServiceEntryPointConfig entryPointConfig = findEntryPointConfig();
        entryPointConfig.setEntryPointId(name.toString());
    }

    @Override
    public int getNameFlags() {
        return 7;
    }

    /**
     * The same key is used as the entity type, the localized label key and the image base name.
     */
    @Override
    public String getEntityType() {
        return "RuleServiceEntryPoint";
    }

    @Override
    public String getLocalizedEntityType() {
        return NdStrings.getString("RuleServiceEntryPoint");
    }

    @Override
    public boolean isTransferable() {
        return true;
    }

    @Override
    protected String getImageBaseName() {
        return "RuleServiceEntryPoint";
    }

    /**
     * Read directly from the config's entry point id rather than from the resource name.
     */
    @Override
    public String getDisplayName() {
        return ((NdDeployRulesServiceEntryPointConfig) getWrappedObject()).getEntryPointId();
    }

    /**
     * Builds text in the form name(T1, T2):R. Only the first getNumAdvisorArguments argument types
     * are listed, and the parentheses are left out when that count is zero or the argument array
     * is null. Example: name check, two advisor arguments A and B, and return type R give check(A,
     * B):R.
     */
    public String describeInvocation() {
        NdDeployRulesServiceEntryPointConfig config = (NdDeployRulesServiceEntryPointConfig) getWrappedObject();
        NdSrlInvocationFunctional functional = config.getSrlInvocationFunctional();

        StringBuffer slice = new StringBuffer();
        slice.append(functional.getSrlName());
        if (null != functional.getSrlArgumentType()) {
            int numAdvisorArgs = functional.getNumAdvisorArguments();
            if (numAdvisorArgs > 0) {
                slice.append("(");
                for (int i = 0; i < numAdvisorArgs; ++i) {
                    slice.append(functional.getSrlArgumentType(i));
                    // The separator goes only between entries, so no comma follows the last one.
                    if ((i + 1) < numAdvisorArgs) {
                        slice.append(", ");
                    }
                }
                slice.append(")");
            }
        }

        String ret = functional.getSrlReturnType();
        // The return type is added only when it is non-empty and is not the no-return marker, so a
        // rule with no return type renders as just the name and argument list.
        if (null != ret && 0 < ret.length() && !ret.equals(RuleTypeNames.NO_RETURN_TYPE)) {
            slice.append(":").append(ret);
        }
        return slice.toString();
    }

}
