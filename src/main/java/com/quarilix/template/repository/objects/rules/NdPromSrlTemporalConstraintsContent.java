/*
 * Holds when a rule applies: an every-day flag plus from and to text contents. The two text
 * setters pass the old content to release and the new one to adopt. The flag is stored without any
 * check against the texts.
 */
package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromTextContent;

/** When a rule applies: from and to, or every day. */
public class NdPromSrlTemporalConstraintsContent extends NdPromEntityContent {
    /**
     * A plain flag. Setting it leaves the from and to texts as they are.
     */
    private boolean everyday;
    private NdPromTextContent temporalFromConstraintContent;
    private NdPromTextContent temporalToConstraintContent;

    public boolean getEveryday() {
        return everyday;
    }

    public void setEveryday(boolean value) {
        this.everyday = value;
    }

    public void setTemporalFromConstraintContent(NdPromTextContent value) {
        // The old constraint is released before the field is overwritten.
        release(this.temporalFromConstraintContent);
        this.temporalFromConstraintContent = value;
        adopt(value);
    }

    public void setTemporalToConstraintContent(NdPromTextContent value) {
        release(this.temporalToConstraintContent);
        this.temporalToConstraintContent = value;
        adopt(value);
    }

    public NdPromTextContent getTemporalFromConstraintContent() {
        return temporalFromConstraintContent;
    }

    public NdPromTextContent getTemporalToConstraintContent() {
        return temporalToConstraintContent;
    }
}
