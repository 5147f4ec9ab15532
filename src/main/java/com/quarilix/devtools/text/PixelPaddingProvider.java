/*
 * Maps a pixel width to a shared string of spaces, looked up in a table that is built once when
 * the class loads. Each entry holds one space per three pixels, rounded up, with a minimum of one
 * space. The provider also hands out the class-loading context of the provider it was given, and
 * it adds no state of its own.
 */
package com.quarilix.devtools.text;

import com.quarilix.ide.text.AbstractTextProvider;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdClassLoadingContext;
import com.quarilix.util.NdClassLoadingContextProvider;

/**
 * Returns strings of spaces used as padding for a given number of pixels.
 */

public class PixelPaddingProvider extends AbstractTextProvider implements NdClassLoadingContextProvider
   {
   static final String SPACES = "                                 ";
   static String[] paddingStrings = new String[40];

   //=================================================================
   // Padding table: one space per three pixels, rounded up, at least one.
   //=================================================================
   static
   {
   final int paddingFactor = 3;

   for (int i = 0; i < paddingStrings.length; i++)
      {
      // Java integer division truncates toward zero, so i=0 gives (-1)/3 = 0, which is 1 space.
      // Likewise i=3 gives 2/3 = 0, which is 1 space; i=4 gives 1+1 = 2 spaces; and i=39 gives
      // 12+1 = 13 spaces.
      int nPadChars = (i - 1) / paddingFactor + 1;

      paddingStrings[i] = SPACES.substring(0, nPadChars);
      }
   }

   private final NdClassLoadingContextProvider contextProvider;

   //===================================================================
   // Constructors
   //===================================================================
   public PixelPaddingProvider(NdClassLoadingContextProvider contextProvider)
      {
      NdBaseObject.advAssertNonNull(contextProvider);
      this.contextProvider = contextProvider;
      }

   //===================================================================
   // Methods:
   //===================================================================
   public String padPixels(int nPixels)
      {
      // Only 0 to 39 are valid, and any other count throws ArrayIndexOutOfBoundsException. Every
      // caller receives the same String instances from the static table.
      return paddingStrings[nPixels];
      }

   //===================================================================
   // NdClassLoadingContextProvider implementation:
   //===================================================================
   @Override
   public NdClassLoadingContext getClassLoadingContext()
      {
      // Delegates to the provider passed to the constructor.
      return contextProvider.getClassLoadingContext();
      }
   }
