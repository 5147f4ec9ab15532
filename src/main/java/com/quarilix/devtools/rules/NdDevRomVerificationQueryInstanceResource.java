/*
 * Presents a query instance as a verification: label, entity type key, icon and run command text
 * all refer to verification.
 */
package com.quarilix.devtools.rules;

import com.quarilix.template.repository.objects.NdPromInstance;

public class NdDevRomVerificationQueryInstanceResource extends NdDevRomQueryInstanceResource {
    public NdDevRomVerificationQueryInstanceResource(NdDevResourceManager resourceManager_ARG, NdPromInstance systemObject) {
        super(resourceManager_ARG, systemObject);
    }

    @Override
    public String getLabel() {
        // For example, an instance named Foo gets the label "Foo : " followed by the localized
        // Verification string.
        return getDisplayName() + " : " + NdStrings.get("Verification");
    }

    @Override
    public String getEntityType() {
        return "verificationInstance";
    }

    @Override
    public String getLocalizedEntityType() {
        // With applets licensed the shorter Verification name is used; otherwise the
        // VerificationInstance string is used.
        if (NdAdvisorBuilderEnv.isAppletsLicensed()) {
            return NdStrings.get("Verification");
        }
        else {
            return NdStrings.get("VerificationInstance");
        }
    }

    @Override
    public String getImageBaseName() {
        return "CheckSyntax";
    }

    @Override
    public String getRunCommandLabel() {
        return NdStrings.get("RunVerification");
    }
}
