/*
 * Holds TextTags in an NdArray and adds each one in sorted position. Lookups scan by index, and
 * Subset gives an offset window over a run of tags.
 */
package com.quarilix.devtools.text;

import com.quarilix.util.NdArray;

/**
 * A sequence container for tags in a tag document. <TagList> keeps its
 * <TextTag>s sorted as they are added.
 */
public class TagList extends NdArray
{
    public TagList(int initialCapacity)
    {
        super(initialCapacity);
    }

    public TagList()
    {
        super();
    }

    public void addTag(TextTag tag)
    {
        addSorted(tag);
    }

    public void removeTag(TextTag tag)
    {
        del(lookup(tag));
    }

    TextTag findTagAt(int pos, int posIn)
    {
        // A linear scan that returns the first tag whose contains check passes for the two
        // positions, or null if none does.
        for (int i = 0; i < count(); i++)
        {
            TextTag tag = (TextTag) get(i);
            if (tag.contains(pos, posIn))
            {
                return tag;
            }
        }
        return null;
    }

    public TextTag getTag2(int index)
    {
        return (TextTag) get(index);
    }

    public Subset subset(int pos, int len)
    {
        return new Subset(pos, len);
    }

    public class Subset
    {
        private int start;
        private int length;

        public Subset(int pos, int len)
        {
            start = pos;
            length = len;
            // The range is checked only at construction: with five tags, subset(3, 3) fails
            // because 3 + 3 > 5, while subset(2, 3) covers indexes 2 to 4.
            if (start + length > TagList.this.count())
            {
                throw new IllegalArgumentException(NdStrings.format("SubsetExtendsPastArray",
                                        new Integer(pos), new Integer(len)));
            }
        }

        public int count()
        {
            return length;
        }

        public TextTag getTag(int index)
        {
            // Indexes are relative to the start, so subset(2, 3).getTag(0) reads tag 2.
            return getTag2(index + start);
        }
    }
}
