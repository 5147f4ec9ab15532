/*
 * Tests the template engine NdGenerator. ${name} runs the subclass method named by the command,
 * attributes in the tag reach that method through CommandAttributes, and $$ writes a single dollar
 * sign. A block ${#name}...${/name} hands its body to a method that may generate it repeatedly.
 * Unknown commands produce no text and are collected as exceptions with their line. The last test
 * uses NdInnovatorGenerator for a block command whose method takes only the body.
 */
package com.quarilix.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.quarilix.devtools.iwag.NdInnovatorGenerator;

public class NdGeneratorTest
{
    public static class Letters extends NdGenerator
    {
        /**
         * This state is shared by each and the current command: each sets it before generating the
         * body, so the body sees that pass's item.
         */
        private String current = "";

        public String title()
        {
            return "Letters";
        }

        public String upper(CommandAttributes attributes)
        {
            return attributes.getProperty("text").toUpperCase();
        }

        public String current()
        {
            return current;
        }

        public String each(GeneratorSource body, CommandAttributes attributes)
        {
            StringBuffer out = new StringBuffer();
            // "x,y" splits into two passes; with the body "[${current}]" they give "[x][y]".
            String[] items = attributes.getProperty("items").split(",");
            for (int i = 0; i < items.length; i++)
            {
                current = items[i];
                out.append(generate(body));
            }
            return out.toString();
        }
    }

    @Test
    public void runsTheCommandsOfTheGenerator()
    {
        Letters generator = new Letters();
        String text = generator.generate(new NdGenerator.GeneratorSource("t",
            "${title}: ${upper text=\"ab\"} ${#each items=\"x,y\"}[${current}]${/each} $$5"));
        // Worked: ${title} gives "Letters", upper with "ab" gives "AB", the block gives "[x][y]",
        // and "$$5" gives "$5".
        assertEquals("Letters: AB [x][y] $5", text);
        assertEquals(0, generator.getExceptions().length);
    }

    @Test
    public void collectsFaultsWithTheirLine()
    {
        Letters generator = new Letters();
        String text = generator.generate(new NdGenerator.GeneratorSource("t", "a\n${nothing}b"));
        assertEquals("a\nb", text);
        assertEquals(1, generator.getExceptions().length);
        assertEquals(2, generator.getExceptions()[0].getLine());
    }

    @Test
    public void generatesTheBodyOfABlockCommandThatTakesOnlyItsBody()
    {
        NdInnovatorGenerator generator = new NdInnovatorGenerator(null, null);
        String text = generator.generate(new NdGenerator.GeneratorSource("t",
            "a${#convertToEscapedUnicode}\u00e9${/convertToEscapedUnicode}b"));
        // The é inside the block comes out as a backslash followed by u00e9, and the block tags
        // themselves leave no text.
        assertEquals("a\\u00e9b", text);
        assertEquals(0, generator.getExceptions().length);
    }
}
