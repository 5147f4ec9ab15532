package com.quarilix.devtools.rules;

/**
 * A question that a running session asks the user: its text and the type of the answer (Boolean,
 * String, Long or Double class, an array of choices, or an NdType). The input panel shows an
 * answer card for it and hands the card over with setEditor; the question counts as answered once
 * the card holds a valid selection, and the answer is the card's value.
 */
public class SessionQuestion
{
    private final String text;
    private final Object answerType;
    private AnswerPanel editor;

    public SessionQuestion(String text, Object answerType)
    {
        this.text = text;
        this.answerType = answerType;
    }

    public String getText()
    {
        return text;
    }

    /** The type of the answer asked for. */
    public Object getValue()
    {
        return answerType;
    }

    public synchronized void setEditor(AnswerPanel editor)
    {
        this.editor = editor;
    }

    public synchronized boolean isAnswered()
    {
        return editor != null && editor.isSelectionValid();
    }

    /** The answer given; null while unanswered. */
    public synchronized Object getAnswer()
    {
        return isAnswered() ? editor.getValue() : null;
    }

    public String toString()
    {
        return text;
    }
}
