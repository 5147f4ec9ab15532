package com.quarilix.devtools.text;

import com.quarilix.util.NdArray;

public class TagRunList extends NdArray
   {
   TagRunList(int estimatedCount)
      {
      super(estimatedCount);
      }

   void addRun(TagRun run)
      {
      // Keeps the list in TagRun.compareTo order, by start offset; findRunCovering depends on this
      // to stop early.
      addSorted(run);
      }

   void removeRun(TagRun run)
      {
      del(lookup(run));
      }

   TagRun getRun(int index)
      {
      return (TagRun) get(index);
      }

   /*
    * Scans the runs in order, stopping at the first run that starts after pos
    * or at a two-tag run whose first tag ends after pos, and returns the last
    * two-tag run seen whose last tag starts at or after countBack.
    */
   TagRun findRunCovering(int pos, int countBack)
      {
      TagRun prevOperator = null;
      TagRun currOperator;

      // Every run here must already have tags, or getStartOffset throws.
      for (int i = 0; i < count(); i++)
         {
         currOperator = (TagRun) get(i);
         if (currOperator.getStartOffset() > pos)
            break;

         if (currOperator.hasTwoTags())
            {
            if (currOperator.getFirstTag().getEndOffset() > pos)
               break;
            else if (currOperator.getLastTag().getStartOffset() >= countBack)
               prevOperator = currOperator;
            }
         }

      // Null when no two-tag run qualifies, including when the list is empty.
      return prevOperator;
      }
   }
