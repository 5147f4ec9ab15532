/*
 * Builds four 32-by-32 dialog icons from rows of text and keeps them in a static cache, so no
 * image files are read. getIcon checks the id and, on the first request for that id, calls
 * createIcon. createIcon fills a new NdImageMaker with a table of character colors and 32 pixel
 * rows, then stores the resulting image in the static icons array. Later requests for the same id
 * return that stored Image, so all callers share one object per id. Since getIcon is a
 * synchronized static method, the null check, the building and the store all happen under the
 * class lock, and an id is built again only while its entry is still null.
 */
package com.quarilix.ui.dialogs;

import com.quarilix.ui.util.NdImageMaker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;

/**
 * Icons (pictures) that can be placed in Dialogs.
 *
 * <p>Version $Revision$
 *
 */
/*
 * The methods in this class are thread-safe.
 */
public class NdDialogIcons {

    /** The version of this class. */
    public static final String VERSION_ID =
        "$Revision$";

    /**
     * An icon that represents a warning, such as a yield sign.
     */
    public static final int WARNING = 0;

    /**
     * An icon that represents information.
     */
    public static final int INFORMATION = 1;

    /**
     * An icon that represents help.
     */
    public static final int HELP = 2;

    /**
     * An icon that represents a question.
     */
    public static final int QUESTION = 3;

    /**
     * Constant representing how many icons are in this class.
     */
    public static final int ICON_ID_COUNT = 4;


    /**
     * Each entry of this array contains a picture (as an Image). The
     * entries in this array correspond to the ICON_ID constants. For
     * example, index 2 contains the HELP icon if it has been loaded.
     */
    private static Image icons[] = new Image[ ICON_ID_COUNT ];


    /**
     * Creates and loads a picture into the icons[] array. The picture
     * is defined in this (ugly) method.
     */
    private static void createIcon(Component component, int index) {
        // Each character of a pixel row stands for one pixel, drawn in
        // the color assigned to that character.

        NdImageMaker iMaker = new NdImageMaker();
        // Each case below passes 32 rows of exactly 32 characters, matching these dimensions, so
        // keep both counts when editing a picture.
        iMaker.setDimensions( 32, 32 );

        // Only ids 0 to 3 reach this switch, because getIcon rejects any other index first. A
        // fresh NdImageMaker is made on each call, so the colors set in one case never carry over
        // to another icon. The same letter may therefore mean different colors in different icons:
        // 'G' is the gray (128,128,128) for INFORMATION and QUESTION but Color.green for HELP.
        switch (index) {
        case WARNING:

            // Both '-' and 'W' map to white, so rows that mix the two letters draw one color.
            iMaker.setColor( 'R', Color.red );
            iMaker.setColor( 'S', new Color( 255, 220, 220 ) );
            iMaker.setColor( '-', Color.white );
            iMaker.setColor( 'W', Color.white );
            iMaker.setColor( 'B', Color.black );

            // 'C', 'D' and 'E' are grays whose equal RGB parts rise from 100 to 150 to 205, so 'C'
            // is the darkest and 'E' the lightest of the three.
            iMaker.setColor( 'C', new Color( 100, 100, 100 ) );
            iMaker.setColor( 'D', new Color( 150, 150, 150 ) );
            iMaker.setColor( 'E', new Color( 205, 205, 205 ) );

            // No case gives the space character a color, so how those pixels come out depends on
            // how NdImageMaker treats characters that have no setColor entry. The trailing numbers
            // count the rows from 0 to 31, with one setPixels call per row.
            iMaker.setPixels("                                "); // 0
            iMaker.setPixels("                                "); // 1
            iMaker.setPixels("               R                "); // 2
            iMaker.setPixels("              RRR               "); // 3
            iMaker.setPixels("             RRRRR              "); // 4
            iMaker.setPixels("             RRSRR              "); // 5
            iMaker.setPixels("            RRSWSRR             "); // 6
            iMaker.setPixels("            RRWWWRR             "); // 7
            iMaker.setPixels("           RRS---SRR            "); // 8
            iMaker.setPixels("           RR-----RR            "); // 9
            iMaker.setPixels("          RRS--B--SRR           "); //10
            iMaker.setPixels("          RR--EBE--RR           "); //11
            iMaker.setPixels("         RRS--DBD--SRR          "); //12
            iMaker.setPixels("         RR---CBC---RR          "); //13
            iMaker.setPixels("        RRS---BBB---SRR         "); //14
            iMaker.setPixels("        RR----BBB----RR         "); //15
            iMaker.setPixels("       RRS----CBC----SRR        "); //16
            iMaker.setPixels("       RR-----DBD-----RR        "); //17
            iMaker.setPixels("      RRS-----EBE-----SRR       "); //18
            iMaker.setPixels("      RR-------B-------RR       "); //19
            iMaker.setPixels("     RRS---------------SRR      "); //20
            iMaker.setPixels("     RR-------DBD-------RR      "); //21
            iMaker.setPixels("    RRS-------BBB-------SRR     "); //22
            iMaker.setPixels("    RR--------DBD--------RR     "); //23
            iMaker.setPixels("   RRS-------------------SRR    "); //24
            iMaker.setPixels("   RRRRRRRRRRRRRRRRRRRRRRRRR    "); //25
            iMaker.setPixels("  RRRRRRRRRRRRRRRRRRRRRRRRRRR   "); //26
            iMaker.setPixels("                                "); //27
            iMaker.setPixels("                                "); //28
            iMaker.setPixels("                                "); //29
            iMaker.setPixels("                                "); //30
            iMaker.setPixels("                                "); //31

            // Every case ends in break, so exactly one picture's colors and rows go into iMaker
            // before the image is created below.
            break;

        case INFORMATION:

            // 'X' is Color.blue, while 'Y' (175,175,255) and 'Z' (220,220,255) keep blue at 255
            // with rising red and green, so 'Z' is paler than 'Y'. 'G' and 'H' are the two grays
            // also used by QUESTION.
            iMaker.setColor( 'B', Color.black );
            iMaker.setColor( 'X', Color.blue );
            iMaker.setColor( 'Y', new Color( 175, 175, 255 ) );
            iMaker.setColor( 'Z', new Color( 220, 220, 255 ) );
            iMaker.setColor( 'G', new Color( 128, 128, 128 ) );
            iMaker.setColor( 'H', new Color( 192, 192, 192 ) );
            iMaker.setColor( '-', Color.white );

            // Rows 0 to 4 and 20 to 31 here are the same strings as in the QUESTION case, so a
            // change to that shared outline has to be made in both places.
            iMaker.setPixels("            GGGGGGGG            "); // 0
            iMaker.setPixels("         GGGH------HGGG         "); // 1
            iMaker.setPixels("       GGH------------HGG       "); // 2
            iMaker.setPixels("      GH----------------HG      "); // 3
            iMaker.setPixels("     G--------------------B     "); // 4
            iMaker.setPixels("    G---------ZXXZ---------B    "); // 5
            iMaker.setPixels("   G----------XXXX----------B   "); // 6
            iMaker.setPixels("  GH----------XXXX----------HB  "); // 7
            iMaker.setPixels("  G-----------ZXXZ-----------B  "); // 8
            iMaker.setPixels(" GH--------------------------HB "); // 9
            iMaker.setPixels(" G-----------XXXXX------------B "); //10
            iMaker.setPixels(" G-----------ZYXXX------------B "); //11
            iMaker.setPixels(" G------------YXXX------------B "); //12
            iMaker.setPixels(" G------------ZXXX------------B "); //13
            iMaker.setPixels(" G------------ZXXX------------B "); //14
            iMaker.setPixels(" GH-----------ZXXX-----------HB "); //15
            iMaker.setPixels("  G-----------ZXXX-----------BG "); //16
            iMaker.setPixels("  GH----------ZXXX----------HBG "); //17
            iMaker.setPixels("   G--------ZYXXXXXZ--------BGG "); //18
            iMaker.setPixels("    B-------XXXXXXXX-------BGGG "); //19
            iMaker.setPixels("     B--------------------BGGGG "); //20
            iMaker.setPixels("      BH----------------HBGGGG  "); //21
            iMaker.setPixels("       BBH------------HBBGGGG   "); //22
            iMaker.setPixels("        GBBBH------HBBBGGGGG    "); //23
            iMaker.setPixels("         GGGBBBH---BGGGGGGG     "); //24
            iMaker.setPixels("           GGGGB---BGGGGG       "); //25
            iMaker.setPixels("              GB---BGG          "); //26
            iMaker.setPixels("                B--BGG          "); //27
            iMaker.setPixels("                 B-BG           "); //28
            iMaker.setPixels("                  BBG           "); //29
            iMaker.setPixels("                                "); //30
            iMaker.setPixels("                                "); //31

            break;

        case HELP:

            // HELP maps 'G' to Color.green and 'H' to the gray (192,192,192). Its rows also use
            // columns 0 and 31, for example row 2 starts with 'H' and ends with 'B', while the
            // other three pictures leave at least one blank column at each side.
            iMaker.setColor( 'G', Color.green );
            iMaker.setColor( '-', Color.white );
            iMaker.setColor( 'H', new Color( 192, 192, 192 ) );
            iMaker.setColor( 'B', Color.black );

            iMaker.setPixels("                                "); // 0
            iMaker.setPixels(" HGGGGGGH                       "); // 1
            iMaker.setPixels("HGH  GGGGH                BBBBBB"); // 2
            iMaker.setPixels("GG    GGGG               B----BB"); // 3
            iMaker.setPixels("GGGG  GGGG              B----B B"); // 4
            iMaker.setPixels("GGGG HGGGG    BBBBB    B----B  B"); // 5
            iMaker.setPixels("HGGH GGGG    B---BB   B----B   B"); // 6
            iMaker.setPixels("    HGGG    B---B B  BBBBBB    B"); // 7
            iMaker.setPixels("    GGG    B---B  B  B    B    B"); // 8
            iMaker.setPixels("    GGH   B---B   B BB    B    B"); // 9
            iMaker.setPixels("    GG   B---B    BB-BBBBBB    B"); //10
            iMaker.setPixels("        BBBBB     B-BB    B    B"); //11
            iMaker.setPixels("   HGGH B   B    B-B B    B    B"); //12
            iMaker.setPixels("   GGGG B   B   BBB  B    B    B"); //13
            iMaker.setPixels("   GGGG B   B   B B  B    B    B"); //14
            iMaker.setPixels("   HGGH B   B   B B  B    B    B"); //15
            iMaker.setPixels("        B   B   B B  B    B    B"); //16
            iMaker.setPixels("        B   B   B B  B    B    B"); //17
            iMaker.setPixels("       BB   B   B B  B    B    B"); //18
            iMaker.setPixels("      BHB   B   B B  B    B    B"); //19
            iMaker.setPixels("      BHB   B   B B  B    B    B"); //20
            iMaker.setPixels("     BHHB   B   B B  B    B    B"); //21
            iMaker.setPixels("     BHBB   B   B B  B    B    B"); //22
            iMaker.setPixels("    BHHBB   B   B B  B    B    B"); //23
            iMaker.setPixels("    BHBHB   B   B B  B    B    B"); //24
            iMaker.setPixels("   BHHBHB   B   B B  B    B    B"); //25
            iMaker.setPixels("   BHBHHB   B   B B  B    B    B"); //26
            iMaker.setPixels("  BHHBHHB   B   B B  B    B   B "); //27
            iMaker.setPixels("  BHBHHBBHHHB  BB B  BBBBBB  B  "); //28
            iMaker.setPixels(" BHHBHB BHHHB B B B BB    B B   "); //29
            iMaker.setPixels(" BBBHB  BHHHBB  B BB B    BB    "); //30
            iMaker.setPixels("  BBB   BBBBB   BBB  BBBBBB     "); //31

            break;

        case QUESTION:

            // 'Y' is (255,185,0): full red, reduced green and no blue. 'G', 'H', '-' and 'B'
            // repeat the INFORMATION values for those letters, so the rows the two icons share
            // draw identically.
            iMaker.setColor( 'Y', new Color( 255, 185, 0 ) );
            iMaker.setColor( 'G', new Color( 128, 128, 128 ) );
            iMaker.setColor( 'H', new Color( 192, 192, 192 ) );
            iMaker.setColor( '-', Color.white );
            iMaker.setColor( 'B', Color.black );

            iMaker.setPixels("            GGGGGGGG            "); // 0
            iMaker.setPixels("         GGGH------HGGG         "); // 1
            iMaker.setPixels("       GGH------------HGG       "); // 2
            iMaker.setPixels("      GH----------------HG      "); // 3
            iMaker.setPixels("     G--------------------B     "); // 4
            iMaker.setPixels("    G-------HYYYYYYH-------B    "); // 5
            iMaker.setPixels("   G-------HYH--YYYYH-------B   "); // 6
            iMaker.setPixels("  GH-------YY----YYYY-------HB  "); // 7
            iMaker.setPixels("  G--------YYYY--YYYY--------B  "); // 8
            iMaker.setPixels(" GH--------YYYY-HYYYY--------HB "); // 9
            iMaker.setPixels(" G---------HYYH-YYYY----------B "); //10
            iMaker.setPixels(" G-------------HYYY-----------B "); //11
            iMaker.setPixels(" G-------------YYY------------B "); //12
            iMaker.setPixels(" G-------------YYH------------B "); //13
            iMaker.setPixels(" G-------------YY-------------B "); //14
            iMaker.setPixels(" GH--------------------------HB "); //15
            iMaker.setPixels("  G-----------HYYH-----------BG "); //16
            iMaker.setPixels("  GH----------YYYY----------HBG "); //17
            iMaker.setPixels("   G----------YYYY----------BGG "); //18
            iMaker.setPixels("    B---------HYYH---------BGGG "); //19
            iMaker.setPixels("     B--------------------BGGGG "); //20
            iMaker.setPixels("      BH----------------HBGGGG  "); //21
            iMaker.setPixels("       BBH------------HBBGGGG   "); //22
            iMaker.setPixels("        GBBBH------HBBBGGGGG    "); //23
            iMaker.setPixels("         GGGBBBH---BGGGGGGG     "); //24
            iMaker.setPixels("           GGGGB---BGGGGG       "); //25
            iMaker.setPixels("              GB---BGG          "); //26
            iMaker.setPixels("                B--BGG          "); //27
            iMaker.setPixels("                 B-BG           "); //28
            iMaker.setPixels("                  BBG           "); //29
            iMaker.setPixels("                                "); //30
            iMaker.setPixels("                                "); //31

            break;
        } // end... switch (...)

        // The image is built with the component from the first getIcon call for this index, and
        // later callers' components are never used for this id. If createImage yields null, the
        // entry stays empty and the next getIcon call for this id builds the picture again.
        icons[ index ] = iMaker.createImage( component );
    }

    /**
     * Prevents instantiation of this class.
     */
    private NdDialogIcons() {
        // Throwing here, and not only keeping the constructor private, makes even a reflective
        // call fail, so the class is used only through its static members.
        throw new Error(NdStrings.getString("ThisClassShouldNeverBeInstantiated"));
    }

    /**
     * Returns an Image object that represents the icon with the
     * given ID.  The IDs for the Icons are listed above as constants.
     *
     * @param comp The Component that will contain this icon. Any component will
     * do, but it should not be null.
     * @param index One of the icon ID constants, which can be found in this
     * class.
     *
     * @return The Image with the corresponding ID.
     */
    synchronized public static Image getIcon(Component comp, int index)
        throws IllegalArgumentException
    {
        // Valid ids run from 0 to 3 because ICON_ID_COUNT is 4. For example, index 4 or -1 throws
        // IllegalArgumentException before the array is read, which also keeps createIcon's switch
        // from receiving an id it has no case for.
        if (index < 0  ||  index >= ICON_ID_COUNT)
            throw new IllegalArgumentException(NdStrings.getString("IllegalIconID"));

        // Create the icon if it is not yet created:
        if (icons[index] == null) {
            // This runs while the class lock is held, so two threads asking for the same id at
            // once cannot both build it. The second thread waits, then finds the stored image and
            // skips creation.
            createIcon(comp, index);
        }

        // Once created, the same stored Image object is returned for this id on every later call.
        return icons[index];
    }

} // End class NdDialogIcons
