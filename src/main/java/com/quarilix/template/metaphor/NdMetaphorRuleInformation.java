/*
 * Holds a rule's id and creation date, and carries them as text through NdMetaphorInfoFormat:
 * toString encodes both under the keys "ruleId" and "ruleCreationDate", and the string constructor
 * decodes them by the same keys.
 */
package com.quarilix.template.metaphor;

public class NdMetaphorRuleInformation {

    private String ruleId;
    private String ruleCreationDate;

    /**
     * Reads the form that toString writes (see NdMetaphorInfoFormat).
     */
    public NdMetaphorRuleInformation(String serialized) {
        java.util.Map<String, String> values = NdMetaphorInfoFormat.decode(serialized);
        // A key absent from the decoded map leaves its field null.
        ruleId = values.get("ruleId");
        ruleCreationDate = values.get("ruleCreationDate");
    }

    public NdMetaphorRuleInformation() {
    }

    public NdMetaphorRuleInformation(String ruleId, String ruleCreationDate) {
        this.ruleId = ruleId;
        this.ruleCreationDate = ruleCreationDate;
    }

    public String getRuleId() {
        return ruleId;
    }

    public String getRuleCreationDate() {
        return ruleCreationDate;
    }

    @Override
    public String toString() {
        // The LinkedHashMap keeps ruleId ahead of ruleCreationDate in the encoded text.
        java.util.Map<String, String> values = new java.util.LinkedHashMap<String, String>();
        values.put("ruleId", ruleId);
        values.put("ruleCreationDate", ruleCreationDate);
        return NdMetaphorInfoFormat.encode(values);
    }
}
