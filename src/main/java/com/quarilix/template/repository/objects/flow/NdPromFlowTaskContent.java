/*
 * A task item storing what it calls as text parts (implementation type and name, a ruleflow name
 * and a return type), along with ordered lists of inputs, parameters and arguments and an output
 * part. getImplementationType turns the implementation type text into an int code. Every set,
 * insert and remove passes the outgoing part to release and the incoming one to adopt, and list
 * getters hand out new arrays. The subprocess class extends this one without adding members.
 */
package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromTextContent;

/** A task of a flow (item type 41): what it runs, its inputs, parameters, arguments and output. */
public class NdPromFlowTaskContent extends NdPromEntityContent implements NdPromFlowGenericFlowItemContent, NdPromFlowFlowItemContent, NdPromFlowEntityNode {
    private java.util.List<NdPromFlowInputTextContent> flowInputContents = new java.util.ArrayList<>();
    /**
     * Holds real arguments or placeholders; for this one list the accessors are named
     * insertFlowGenericArgumentContentAt and getFlowGenericTaskArgumentContents.
     */
    private java.util.List<NdPromFlowGenericTaskArgumentContent> flowGenericArgumentContents = new java.util.ArrayList<>();
    private NdPromTextContent implementationNameContent;
    private java.util.List<NdPromFlowParameterTextContent> flowParameterContents = new java.util.ArrayList<>();
    /**
     * Its plain text drives getImplementationType; a null part counts as empty text and gives code
     * 0.
     */
    private NdPromTextContent implementationTypeContent;
    private NdPromFlowReturnTypeTextContent flowReturnTypeContent;
    private NdPromFlowOutputContent flowOutputContent;
    /**
     * Set and read only through its own accessors; getImplementationType does not look at it.
     */
    private NdPromTextContent ruleflowNameContent;

    public NdPromTextContent getImplementationNameContent() {
        return implementationNameContent;
    }

    public NdPromFlowParameterTextContent[] getFlowParameterContents() {
        return flowParameterContents.toArray(new NdPromFlowParameterTextContent[0]);
    }

    public NdPromTextContent getImplementationTypeContent() {
        return implementationTypeContent;
    }

    public void setImplementationTypeContent(NdPromTextContent value) {
        release(this.implementationTypeContent);
        this.implementationTypeContent = value;
        adopt(value);
    }

    public void setImplementationNameContent(NdPromTextContent value) {
        release(this.implementationNameContent);
        this.implementationNameContent = value;
        adopt(value);
    }

    public void removeFlowParameterContent(NdPromFlowParameterTextContent element) {
        if (flowParameterContents.remove(element)) {
            release(element);
        }
    }

    public void insertFlowParameterContentAt(NdPromFlowParameterTextContent element, int index) {
        // The index is clamped into 0..size, so inserting at 5 into two parameters appends as the
        // third. Inputs and parameters are separate lists, and no link between their positions is
        // kept.
        flowParameterContents.add(Math.min(Math.max(index, 0), flowParameterContents.size()), element);
        adopt(element);
    }

    public NdPromFlowInputTextContent[] getFlowInputContents() {
        return flowInputContents.toArray(new NdPromFlowInputTextContent[0]);
    }

    public void removeFlowInputContent(NdPromFlowInputTextContent element) {
        if (flowInputContents.remove(element)) {
            release(element);
        }
    }

    public void insertFlowInputContentAt(NdPromFlowInputTextContent element, int index) {
        flowInputContents.add(Math.min(Math.max(index, 0), flowInputContents.size()), element);
        adopt(element);
    }

    public NdPromFlowReturnTypeTextContent getFlowReturnTypeContent() {
        return flowReturnTypeContent;
    }

    public void setFlowReturnTypeContent(NdPromFlowReturnTypeTextContent value) {
        release(this.flowReturnTypeContent);
        this.flowReturnTypeContent = value;
        adopt(value);
    }

    public NdPromFlowOutputContent getFlowOutputContent() {
        return flowOutputContent;
    }

    public void setFlowOutputContent(NdPromFlowOutputContent value) {
        release(this.flowOutputContent);
        this.flowOutputContent = value;
        adopt(value);
    }

    public NdPromFlowGenericTaskArgumentContent[] getFlowGenericTaskArgumentContents() {
        return flowGenericArgumentContents.toArray(new NdPromFlowGenericTaskArgumentContent[0]);
    }

    public void insertFlowGenericArgumentContentAt(NdPromFlowGenericTaskArgumentContent element, int index) {
        // Same clamping as the other lists; a placeholder may be inserted here as well as a real
        // argument.
        flowGenericArgumentContents.add(Math.min(Math.max(index, 0), flowGenericArgumentContents.size()), element);
        adopt(element);
    }

    public void removeFlowGenericArgumentContent(NdPromFlowGenericTaskArgumentContent element) {
        if (flowGenericArgumentContents.remove(element)) {
            release(element);
        }
    }

    public NdPromTextContent getRuleflowNameContent() {
        return ruleflowNameContent;
    }

    public void setRuleflowNameContent(NdPromTextContent value) {
        release(this.ruleflowNameContent);
        this.ruleflowNameContent = value;
        adopt(value);
    }

    /**
     * What the task runs: 1 a ruleset, 2 a function, 3 a ruleflow (a subflow), 0 when the
     * implementation type text names none of them.
     */
    public int getImplementationType() {
        // A missing type part is read as the empty string, which matches none of the names below
        // and so returns 0.
        String text = implementationTypeContent == null ? "" : implementationTypeContent.getPlainText();
        // Matching is exact and case-sensitive: "function" gives 2, while "Function" or "
        // function" gives 0, and "ruleflow functional" needs exactly one space.
        if (text.equals("ruleset")) {
            return 1;
        } else if (text.equals("function")) {
            return 2;
        } else if (text.equals("ruleflow functional")) {
            return 3;
        }
        return 0;
    }
}
