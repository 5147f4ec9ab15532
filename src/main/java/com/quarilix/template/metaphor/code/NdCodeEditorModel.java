package com.quarilix.template.metaphor.code;

import com.quarilix.metaphor.code.NdCodeSyntaxCompletion;
import com.quarilix.metaphor.code.NdCodeSyntaxElement;
import com.quarilix.metaphor.code.NdCodeSyntaxError;
import com.quarilix.metaphor.code.NdCodeSyntaxHint;
import com.quarilix.template.metaphor.NdMetaphorModel;

/**
 * The CodeEditor model that the editor shows and changes; the editor's HMI client and the
 * instance-backed model both implement it.
 */
public interface NdCodeEditorModel extends NdMetaphorModel {

    String getText();
    void setText(String text);
    NdCodeEditorVisualDiffRenderingInfo getVisualDiffRenderingInfo();
    NdCodeSyntaxElement[] getSyntaxElements(String text);
    NdCodeSyntaxError[] getSyntaxErrors(String text);
    NdCodeSyntaxCompletion[] getSyntaxCompletions(String text, int position);
    NdCodeSyntaxHint[] getSyntaxHints(String text, int position);
    String[] getAutomaticSyntaxCompletionTriggers();
    String[] getAutomaticSyntaxHintTriggers();
    boolean isContainerAPromEntity();
}
