/*
 * Groups an ordered array of TextTags from a SyntaxDocument together with an optional
 * AttributeSetHolder. setTags points each tag back at this run. The run's start comes from its
 * first tag and its end from its last tag, and runs compare by start offset. Accessors that need
 * tags throw an internal error while the array is null or empty.
 */
package com.quarilix.devtools.text;

import com.quarilix.ide.text.AttributeSetHolder;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdComparable;

public class TagRun implements NdComparable
   {
   private static final String NOT_INITIALIZED_MESSAGE = "Attempting to access the tags of an operator that has not been properly initialized";

   private SyntaxDocument document;

   private int index;

   private TextTag[] tags;

   private AttributeSetHolder transformer;

   public TagRun(int index, AttributeSetHolder transformer, SyntaxDocument doc)
      {
      this.index = index;
      this.document = doc;
      this.transformer = transformer;
      }

   public SyntaxDocument getDocument()
      {
      return this.document;
      }

   public AttributeSetHolder getTransformer()
      {
      return transformer;
      }

   /**
    * Returns null when no transformer was given; otherwise the call goes to the transformer.
    */
   public Object transform(Object objIn)
      {
      return transformer == null ? null : transformer.transform(objIn);
      }

   public int getIndex()
      {
      return index;
      }

   public void setTags(TextTag[] tags)
      {
      // The array is kept as given, not copied. A null array is allowed, but a null element throws
      // NullPointerException in the loop.
      this.tags = tags;

      if (this.tags != null)
         {
         for (int i = 0; i < this.tags.length; i++)
            this.tags[i].setTag(this);
         }
      }

   /**
    * Does not check initialization, so a null array throws NullPointerException. For example, base
    * 100 with tags starting at 105 and 120 gives {5, 20}.
    */
   public int[] getRelativeStarts(int relativeBase)
      {
      int[] starts = new int[tags.length];

      for (int i = 0; i < tags.length; i++)
         starts[i] = tags[i].getStartOffset() - relativeBase;

      return starts;
      }

   public TextTag[] getTags()
      {
      return tags;
      }

   public int getStartOffset()
      {
      if (ensureInitialized())
         return tags[0].getStartOffset();

      return 0;
      }

   public int getEndOffset()
      {
      if (ensureInitialized())
         return tags[tags.length - 1].getEndOffset();

      return 0;
      }

   /** The attribute of the run's transformer, or null without one. */
   public Object getAttribute(String name)
      {
      return transformer == null ? null : transformer.getValue(name);
      }

   /** The text the run covers in its document. */
   public String getValue()
      {
      // The length is end minus start. For example, a run from 10 to 18 reads getTextRange(10, 8).
      int start = getStartOffset();
      return getDocument().getTextRange(start, getEndOffset() - start);
      }

   //=================================================================
   // NdComparable implementation:
   //=================================================================
   @Override
   public int compareTo(NdComparable other)
      {
      // Orders runs by ascending start offset, and equal starts compare as 0. Any object that is
      // not a TagRun always compares as -1, including when it is on the left side.
      if (other instanceof TagRun)
         {
         TagRun operatorOther = (TagRun) other;

         if (operatorOther.getStartOffset() < getStartOffset())
            return 1;
         else if (operatorOther.getStartOffset() > getStartOffset())
            return -1;
         else
            return 0;
         }

      return -1;
      }

   //=================================================================
   // Methods:
   //=================================================================
   public boolean hasTwoTags()
      {
      return getTagCount() == 2;
      }

   public int getTagCount()
      {
      if (ensureInitialized())
         return tags.length;

      return 0;
      }

   public TextTag getFirstTag()
      {
      if (ensureInitialized())
         return tags[0];

      return null;
      }

   public TextTag getLastTag()
      {
      if (ensureInitialized())
         return tags[tags.length - 1];

      return null;
      }

   /**
    * Throws instead of returning false, so each caller's fallback return of 0 or null is taken
    * only if this method returns normally.
    */
   private boolean ensureInitialized()
      {
      if (tags == null || tags.length == 0)
         throw NdBaseObject.internalError(NOT_INITIALIZED_MESSAGE);

      return true;
      }
   }
