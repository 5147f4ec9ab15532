package com.quarilix.template.repository.objects.aai;

/** Creates the empty contents of question groups (item type 33) and of their questions. */
public final class NdPromAaiConstructContentFactory {
    private NdPromAaiConstructContentFactory() {
    }

    public static NdPromAaiQuestionSetContent newAaiQuestionSetContent(Object repositoryName) {
        NdPromAaiQuestionSetContent content = new NdPromAaiQuestionSetContent();
        content.setType(33);
        return content;
    }

    public static NdPromAaiQuestionContent newAaiQuestionContent() {
        return new NdPromAaiQuestionContent();
    }
}
