package com.quarilix.devtools.rules;

import com.quarilix.engines.rules.NdObject;
import com.quarilix.engines.rules.interf.NdSrlQuestionsGroup;

/**
 * Holds a questions group, its objects and an optional value source.
 */
public class RuleMatch
{
  private NdSrlQuestionsGroup questionsGroup;
  private NdObject[] objects;
  private ValueProvider source;

  public RuleMatch(NdSrlQuestionsGroup questionsGroup, NdObject[] objects)
  {
    this.questionsGroup = questionsGroup;
    this.objects = objects;
  }

  public NdObject[] getObjects()
  {
    return objects;
  }

  public NdSrlQuestionsGroup getQuestionsGroup()
  {
    return questionsGroup;
  }

  public void setSource(ValueProvider source)
  {
    this.source = source;
  }

  /**
   * False when no source was set, so a missing source counts as unmatched.
   */
  public boolean isSourceMatched()
  {
    return source != null ? source.isActive() : false;
  }

  /**
   * Null when no source was set.
   */
  public Object getSourceValue()
  {
    return source != null ? source.getPayload() : null;
  }

  /** The session manager's names for the matched source and its value. */
  public boolean isAnswered()
  {
    return isSourceMatched();
  }

  public Object getAnswers()
  {
    return getSourceValue();
  }
}
