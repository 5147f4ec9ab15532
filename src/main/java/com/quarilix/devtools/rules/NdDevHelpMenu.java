/*
 * Builds the Help menu of the builder window from branding and help properties, and sends each
 * chosen entry either to a browser page or to an About dialog. The constructor reads and trims the
 * entry URLs and creates one command object per entry. It then builds the menu, adding each
 * URL-backed entry only when its URL is non-empty, followed by any configured extra items and the
 * About entry. executeCommand is the single dispatch point: it wraps each action in
 * beginCommand/endCommand, records the help launcher's paths, and finds the entry by comparing the
 * command object by identity. The About dialog shows a branding image or a text panel, and offers
 * a button that collects runtime, product, license, plugin and memory details into two
 * side-by-side text columns.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.NdCommand;
import com.quarilix.devtools.commands.NdCommandTarget;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.dialogs.OkDialog;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.devtools.ui.AdvisorBrowserLauncher;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.plugin.NdPlugin;
import com.quarilix.plugin.NdPluginInfo;
import com.quarilix.ui.containers.NdBorderPanel;
import com.quarilix.ui.controls.NdButton;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.dialogs.NdDialogIcons;
import com.quarilix.ui.util.NdImageLoader;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdOEMBrandingProperties;
import com.quarilix.util.NdProductInfo;
import com.quarilix.util.NdStringsResourceFileNotFoundException;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.LicenseInfo;
import com.quarilix.util.LicenseException;
import com.quarilix.util.ProductLabels;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * Acts as its own command target: every command created below is given `this`, so a selection from
 * the menu comes back to executeCommand.
 */
public class NdDevHelpMenu extends NdDevCommandMenu
   implements NdCommandTarget {

   /**
    * Name of the separator that opens the documentation section. buildMenu adds it exactly once
    * per build, either before the enterprise entry, before the first extra item, or directly
    * before About when neither is present.
    */
   public static final String
      helpDocumentationGroup = "HelpDocumentationCommands";

   /**
    * Splits an extra item into label and target. Because the split uses lastIndexOf, the label may
    * itself contain this character but the target may not: "A=B=c" gives label "A=B" and target
    * "c".
    */
   private static final String
      keyValueSeparator = "=";

   /**
    * Delimits the entries inside the single branding property that lists the extra help items.
    */
   private static final String
      listSeparator = ";";

   /**
    * An extra item whose label equals this text exactly becomes a plain menu separator and gets no
    * command object.
    */
   private static final String
      separatorItem = "----";

   /**
    * Set once in the constructor from the builder args. AboutDialog reads it again later to find
    * the About box image.
    */
   private NdOEMBrandingProperties
      brandingProperties;

   /**
    * Help properties from the builder args; the release-notes URL is read from here rather than
    * from the branding properties.
    */
   private NdDevHelpProperties
      helpProperties;

   /**
    * Overwritten from the help launcher at the start of every executeCommand call, before the
    * chosen action runs.
    */
   private String
      selectedItemPath = null;

   /**
    * Filled from the launcher's home path in executeCommand, again before dispatch.
    */
   private String
      selectedItemName = null;

   /**
    * Image for the text-only About panel. It stays null when NdDialogIcons rejects the request in
    * the constructor.
    */
   private Image
      aboutIcon = null;

   private String
      productName = NdStrings.get( "ProductName" ),
      version = NdStrings.get( "VersionXX" ),
      company = NdStrings.get( "BlazeSoftwareInc" ),
      copyright = NdStrings.get( "Copyright2016" );

   private static final int
      maxItems = 8;

   // commands
   private CommandItem
      contentsCommand,
      tutorialsCommand,
      indexCommand,
      examplesCommand,
      apiReferenceCommand,
      ruleSyntaxCommand,
      innovatorContentsCommand,
      innovatorIndexCommand,
      whatsNewCommand,
      releaseNotesCommand,
      enterpriseHighlightsCommand,
      aboutCommand;

   // online URLs
   private String
      helpContentsUrl,
      tutorialUrl,
      helpIndexUrl,
      examplesUrl,
      apiReferenceUrl,
      ruleSyntaxUrl,
      innovatorContentsUrl,
      innovatorIndexUrl,
      newFeaturesUrl,
      releaseNotesUrl,
      enterpriseHighlightsUrl;

   /**
    * Parallel to additionalItems and helpItems: the same index refers to the same entry. Slots for
    * separator entries stay null, and the whole array stays null when the branding property is
    * absent.
    */
   private CommandItem[]
      commandItems = null;

   /**
    * Raw entries from the branding property, before they are split at the separator character.
    */
   private String[]
      additionalItems = null;

   // Helper class to hold the Help menu item data
   private class HelpMenuItem {
      /**
       * Menu text of an extra item, or the separator marker. The command field holds the target
       * later passed to openPage, and is null when the entry had no separator character.
       */
      private String label;
      private String command;

      HelpMenuItem( String label, String command ) {
         this.label = label;
         this.command = command;
      }

      public String getLabel() {
         return label;
      }

      public String getCommand() {
         return command;
      }
   }

   /**
    * Built for every extra entry, separators included, so that its indices line up with
    * commandItems. buildMenu reads the labels and executeCommand reads the targets.
    */
   private HelpMenuItem[]
      helpItems = null;

   static {
      // Runs once when the class is loaded, before any instance exists.
      LicenseException.initialize();
   }

   private NdAdvisorBuilderContext
      builderContext;

   /**
    * The order of steps matters here. brandingProperties must be set before createCommands reads
    * the extra items, and createCommands must run before setProductName, which relabels
    * aboutCommand. buildMenu runs last because it tests the trimmed URLs and helpItems.
    */
   public NdDevHelpMenu( NdAdvisorBuilderContext builderContext ) {
      super( "Help", NdStrings.get( "HelpMenu" ) );
      NdUtil.applyAmpersandMnemonic( this );

      this.builderContext = builderContext;

      NdAdvisorBuilderArgs
         args = builderContext.getBuilderArgs();

      // Both property sets come from the same args object, so the context must already carry
      // builder args when this menu is created.
      brandingProperties = args.getBrandingProperties();
      helpProperties = args.getDevHelpProperties();

      helpContentsUrl = brandingProperties
         .getProperty( "oembranding.builderHelpContentsURL" );

      tutorialUrl = brandingProperties
         .getProperty( "oembranding.builderHelpTutorialURL" );

      helpIndexUrl = brandingProperties
         .getProperty( "oembranding.builderHelpIndexURL" );

      examplesUrl = brandingProperties
         .getProperty( "oembranding.advisorExamplesURL" );

      // The API reference URL is read only when applets are not licensed, and the enterprise
      // highlights URL only when they are. At most one of these two entries can therefore appear
      // in the menu.
      if( !NdAdvisorBuilderEnv.isAppletsLicensed() )
         apiReferenceUrl =
            brandingProperties.getProperty(
               "oembranding.advisorAPIReferenceURL" );

      ruleSyntaxUrl = brandingProperties
         .getProperty( "oembranding.SRLRuleSyntaxReferenceURL" );

      if( NdAdvisorBuilderEnv.isAppletsLicensed() )
         enterpriseHighlightsUrl =
            brandingProperties.getProperty(
               "oembranding.enterpriseEditionHighlightsURL" );

      innovatorContentsUrl = brandingProperties
         .getProperty( "oembranding.innovatorHelpContentsURL" );

      innovatorIndexUrl = brandingProperties
         .getProperty( "oembranding.innovatorHelpIndexURL" );

      Boolean showNewFeatures = new Boolean( false );

      // new Boolean(String) is true only for "true" in any letter case. A missing property (null)
      // or any other text gives false, which leaves releaseNotesUrl null and keeps its entry out
      // of the menu.
      Boolean showReleaseNotes = new Boolean(
         brandingProperties.getProperty(
            "oembranding.builderShowReleaseNotes" ) );

      if( showNewFeatures ) {
         newFeaturesUrl =
            helpProperties.getProperty( "Advisor.newFeatures" );
      }

      // Auto-unboxing turns the Boolean into a primitive for the test. The URL comes from the help
      // properties, not the branding ones.
      if( showReleaseNotes ) {
         releaseNotesUrl =
            helpProperties.getProperty( "Advisor.releaseNotes" );
      }

      // Trimming turns a whitespace-only value into an empty string, so the length check in
      // buildMenu then hides that entry instead of opening a blank page.
      if( helpContentsUrl != null )
         helpContentsUrl = helpContentsUrl.trim();

      if( tutorialUrl != null )
         tutorialUrl = tutorialUrl.trim();

      if( helpIndexUrl != null )
         helpIndexUrl = helpIndexUrl.trim();

      if( innovatorContentsUrl != null )
         innovatorContentsUrl = innovatorContentsUrl.trim();

      if( innovatorIndexUrl != null )
         innovatorIndexUrl = innovatorIndexUrl.trim();

      if( newFeaturesUrl != null )
         newFeaturesUrl = newFeaturesUrl.trim();

      if( releaseNotesUrl != null )
         releaseNotesUrl = releaseNotesUrl.trim();

      // Must come before setProductName below, because that call updates the label of
      // aboutCommand.
      createCommands();

      try {
         // A throwaway Panel is passed in. On IllegalArgumentException the icon stays null and
         // AboutPanel later hands null to setImage.
         aboutIcon = NdDialogIcons.getIcon( new Panel(), 1 );
      }
      catch( IllegalArgumentException e ) {
         aboutIcon = null;
      }

      // Besides storing the name, this relabels the About menu entry through updateAboutLabel.
      setProductName(
         args.getAdvisorProductName() );

      // Builds the version string from the "Version" resource pattern and the build environment's
      // version.
      setVersion( NdStrings.format(
         "Version", NdAdvisorBuilderEnv.version ) );

      buildMenu();
   }

   protected NdAdvisorBuilderContext getBuilderContext() {
      return builderContext;
   }

   /**
    * Formats the "About" resource pattern with the current productName. It is used when the
    * command is created and again whenever the name changes.
    */
   private String getAboutTitle() {
      return NdStrings.format( "About", productName );
   }

   /**
    * Each command gets this menu as its target, an id string and a localized label. Extra items
    * are parsed here from the branding property into helpItems and commandItems.
    */
   private void createCommands() {
      contentsCommand =
         new NdDevSimpleUICommand(
            this, "AdvisorContents",
            NdStrings.get( "AdvisorContents" ), null );

      // F1 with no modifier is bound to the contents command.
      contentsCommand.setAccelerator(
         KeyStroke.getKeyStroke( KeyEvent.VK_F1, 0 ) );

      tutorialsCommand =
         new NdDevSimpleUICommand(
            this, "AdvisorTutorials",
            NdStrings.get( "AdvisorTutorials" ), null );

      indexCommand =
         new NdDevSimpleUICommand(
            this, "AdvisorIndex",
            NdStrings.get( "AdvisorIndex" ), null );

      examplesCommand =
         new NdDevSimpleUICommand(
            this, "AdvisorExamples",
            NdStrings.get( "AdvisorExamples" ), null );

      apiReferenceCommand =
         new NdDevSimpleUICommand(
            this, "AdvisorAPIReference",
            NdStrings.get( "AdvisorAPIReference" ), null );

      ruleSyntaxCommand =
         new NdDevSimpleUICommand(
            this, "SRLRuleSyntaxReference",
            NdStrings.get( "SRLRuleSyntaxReference" ), null );

      enterpriseHighlightsCommand =
         new NdDevSimpleUICommand(
            this, "EnterpriseEditionHighlights",
            NdStrings.get( "EnterpriseEditionHighlights" ), null );

      innovatorContentsCommand =
         new NdDevSimpleUICommand(
            this, "InnovatorContents",
            NdStrings.get( "InnovatorContents" ), null );

      innovatorIndexCommand =
         new NdDevSimpleUICommand(
            this, "InnovatorIndex",
            NdStrings.get( "InnovatorIndex" ), null );

      whatsNewCommand =
         new NdDevSimpleUICommand(
            this, "WhatsNewPage",
            NdStrings.get( "WhatsNewPage" ), null );

      releaseNotesCommand =
         new NdDevSimpleUICommand(
            this, "ReleaseNotes",
            NdStrings.get( "ReleaseNotes" ), null );

      // Split on the list separator. When the property is absent the result is null, and both
      // parallel arrays then stay null.
      additionalItems =
         brandingProperties.getArrayProperty(
            "oembranding.builderAdditionalHelpMenuItems",
            listSeparator );

      if( additionalItems != null ) {
         commandItems = new CommandItem[additionalItems.length];
         helpItems = new HelpMenuItem[additionalItems.length];

         for( int i = 0; i < additionalItems.length; i ++ ) {
            String label;
            String command;
            String commandLabel;

            // For example, "Samples=samples/index.html" gives sepIndex 7, label "Samples" and
            // target "samples/index.html".
            int sepIndex = additionalItems[i].lastIndexOf( keyValueSeparator );

            // Without a separator character the whole entry is the label, the target is null and
            // the command id is empty. A lone "----" entry takes this path.
            if( sepIndex == -1 ) {
               label = additionalItems[i];
               command = null;
               commandLabel = "";
            }
            else {
               label = additionalItems[i].substring( 0, sepIndex );
               command = additionalItems[i].substring( sepIndex + 1 );
               commandLabel = command;
            }

            // Filled for every entry, including separators, so that helpItems[i] and
            // commandItems[i] always describe the same entry.
            helpItems[i] = new HelpMenuItem( label, command );

            // Separators are not actual commands, so they must be managed separately
            if( ! label.equals( separatorItem ) ) {
               // The target text doubles as the command id, and the label is the text shown in the
               // menu.
               commandItems[i] =
                  new NdDevSimpleUICommand( this, commandLabel, label, null );
            }
         }
      }

      // Created last, with the title built from the default product name. The constructor replaces
      // that title after setProductName runs.
      aboutCommand =
         new NdDevSimpleUICommand( this, "About", getAboutTitle(), null );
   }

   /**
    * Adds entries in a fixed order. The flag records whether the named group separator has already
    * been added, so it is never added twice. At the end, an opened group gets a plain separator
    * before About; otherwise the named separator itself goes before About. With no enterprise URL
    * and no extra items, the tail of the menu is the named separator followed by About.
    */
   private void buildMenu() {
      boolean
         additionalItemsAdded = false;

      if( innovatorContentsUrl != null && innovatorContentsUrl.length() > 0 )
         addCommand( innovatorContentsCommand );

      if( innovatorIndexUrl != null && innovatorIndexUrl.length() > 0 )
         addCommand( innovatorIndexCommand );

      if( examplesUrl != null && examplesUrl.length() > 0 )
         addCommand( examplesCommand );

      if( tutorialUrl != null && tutorialUrl.length() > 0 )
         addCommand( tutorialsCommand );

      if( releaseNotesUrl != null && releaseNotesUrl.length() > 0 )
         addCommand( releaseNotesCommand );

      if( apiReferenceUrl != null && apiReferenceUrl.length() > 0 )
         addCommand( apiReferenceCommand );

      if( ruleSyntaxUrl != null && ruleSyntaxUrl.length() > 0 )
         addCommand( ruleSyntaxCommand );

      if( enterpriseHighlightsUrl != null && enterpriseHighlightsUrl.length() > 0 ) {
         // The enterprise entry opens the documentation group, and any extra items then join that
         // same group.
         addNamedSeparator( helpDocumentationGroup );
         addCommand( enterpriseHighlightsCommand );
         additionalItemsAdded = true;
      }

      if( helpItems != null && helpItems.length > 0 ) {
         if( ! additionalItemsAdded ) {
            addNamedSeparator( helpDocumentationGroup );
            additionalItemsAdded = true;
         }

         // Separator entries become plain separators; every other entry adds the command object
         // stored at the same index.
         for( int i = 0; i < helpItems.length; i ++ )
            if( helpItems[i].getLabel().equals( separatorItem ) )
               addSeparator();
            else
               addCommand( commandItems[i] );
      }

      if( additionalItemsAdded )
         addSeparator();
      else
         addNamedSeparator( helpDocumentationGroup );

      addCommand( aboutCommand );
   }

   /**
    * Keeps the About menu entry in step with productName; both setProductName and setAboutInfo
    * call it.
    */
   private void updateAboutLabel() {
      aboutCommand.setLabel( getAboutTitle() );
   }

   public String getSelectedItemPath() {
      return selectedItemPath;
   }

   public void setSelectedItemPath( String selectedItemPath ) {
      this.selectedItemPath = selectedItemPath;
   }

   public String getSelectedItemName() {
      return selectedItemName;
   }

   public void setSelectedItemName( String selectedItemName ) {
      this.selectedItemName = selectedItemName;
   }

   public String getProductName() {
      return productName;
   }

   /**
    * Relabels the menu entry immediately. The About dialog and panel read the field only when they
    * are built.
    */
   public void setProductName( String productName ) {
      this.productName = productName;
      updateAboutLabel();
   }

   public String getVersion() {
      return version;
   }

   public void setVersion( String version ) {
      this.version = version;
   }

   public String getCompany() {
      return company;
   }

   public void setCompany( String company ) {
      this.company = company;
   }

   public String getCopyright() {
      return copyright;
   }

   public void setCopyright( String copyright ) {
      this.copyright = copyright;
   }

   public void setAboutInfo( String[] aboutInfo ) {
      this.productName = aboutInfo[0];
      this.version = aboutInfo[1];
      this.company = aboutInfo[2];
      this.copyright = aboutInfo[3];

      updateAboutLabel();
   }

   /**
    * Each show method hands its stored URL to the context's browser launcher through showPage.
    * Extra items instead go through the help launcher's openPage in executeCommand.
    */
   private void showContents() {
      getBuilderContext().getBrowserLauncher().showPage( helpContentsUrl );
   }

   private void showTutorials() {
      getBuilderContext().getBrowserLauncher().showPage( tutorialUrl );
   }

   private void showIndex() {
      getBuilderContext().getBrowserLauncher().showPage( helpIndexUrl );
   }

   private void showExamples() {
      getBuilderContext().getBrowserLauncher().showPage( examplesUrl );
   }

   private void showApiReference() {
      getBuilderContext().getBrowserLauncher().showPage( apiReferenceUrl );
   }

   private void showRuleSyntax() {
      getBuilderContext().getBrowserLauncher().showPage( ruleSyntaxUrl );
   }

   private void showEnterpriseHighlights() {
      getBuilderContext().getBrowserLauncher().showPage( enterpriseHighlightsUrl );
   }

   private void showInnovatorContents() {
      getBuilderContext().getBrowserLauncher().showPage( innovatorContentsUrl );
   }

   private void showInnovatorIndex() {
      getBuilderContext().getBrowserLauncher().showPage( innovatorIndexUrl );
   }

   private void showNewFeatures() {
      getBuilderContext().getBrowserLauncher().showPage( newFeaturesUrl );
   }

   private void showReleaseNotes() {
      getBuilderContext().getBrowserLauncher().showPage( releaseNotesUrl );
   }

   /**
    * The title uses the build environment's version rather than the version field. showCentered
    * blocks until the modal dialog is hidden or closed, and then disposes of it.
    */
   private void showAboutBox() {
      String
         title = productName + " " + NdAdvisorBuilderEnv.version;

      AboutDialog
         dlg = new AboutDialog( getBuilderContext().getMainFrame(), title );

      dlg.showCentered();
   }

   private class AboutPanel extends java.awt.Panel {

      public AboutPanel() {
         setLayout( new BorderLayout() );

         java.awt.Panel
            labelPanel = new java.awt.Panel();

         NdLabel
            prodLabel = new NdLabel( productName );

         prodLabel.setInternalGap( 10 );
         prodLabel.setAlignment( NdLabel.ALIGN_CENTER );
         prodLabel.setImage( aboutIcon );
         prodLabel.setFont( NdDevFont.getFonts().getDefaultFont() );
         labelPanel.add( prodLabel );

         java.awt.Panel
            labelPanel2 = new java.awt.Panel( new java.awt.GridLayout( 3, 1 ) );

         NdLabel
            vLabel = new NdLabel( version );
         vLabel.setFont( NdDevFont.getFonts().getDefaultFont() );
         vLabel.setAlignment( NdLabel.ALIGN_CENTER );

         NdLabel
            cmpLabel = new NdLabel( company );
         cmpLabel.setFont( NdDevFont.getFonts().getDefaultFont() );
         cmpLabel.setAlignment( NdLabel.ALIGN_CENTER );

         NdLabel
            cpLabel = new NdLabel( copyright );
         cpLabel.setFont( NdDevFont.getFonts().getDefaultFont() );
         cpLabel.setAlignment( NdLabel.ALIGN_CENTER );

         labelPanel2.add( vLabel );
         labelPanel2.add( cmpLabel );
         labelPanel2.add( cpLabel );

         add( BorderLayout.NORTH, labelPanel );
         add( BorderLayout.CENTER, labelPanel2 );
      }

   }

   /**
    * Modal About box whose parent must be a Frame, since showCentered and windowCloser cast the
    * parent back to Frame. The okButton field is used only by the hidden credits dialog; the
    * dialog's own OK button is a local NdButton.
    */
   private class AboutDialog extends Dialog implements ActionListener {
      private Image aboutImage;
      private JButton okButton;
      private NdButton jvmInfoButton;

      public AboutDialog( java.awt.Frame parent, String title ) {
         super( parent, title, true );

         setBackground( RuleResourceBase.controlColor );

         // The image name comes from branding and is loaded relative to the icons package class.
         // Any exception, including one caused by a missing name, leaves aboutImage null, which
         // prints an error to stderr and selects the text panel.
         String
            aboutBoxImage = brandingProperties.getProperty(
               "oembranding.builderAboutBoxIcon" );

         try {
            aboutImage = NdImageLoader.loadImage(
               NdAdvisorBuilderIconsPackage.class, aboutBoxImage );
         }
         catch( Exception ex ) {
            aboutImage = null;
         }

         java.awt.Panel iconPanel;

         if( aboutImage == null ) {
            System.err.println( NdStrings.get( "NoAboutBoxImageError" ) );
            iconPanel = new AboutPanel();
         }
         else {
            NdLabel
               aboutImageLabel = new NdLabel();

            aboutImageLabel.setImage( aboutImage );

            // The credits dialog opens only when the image is clicked with both Shift and Ctrl
            // held.
            aboutImageLabel.addMouseListener( new MouseAdapter() {
               public void mouseClicked( MouseEvent event ) {
                  if( event.isShiftDown() && event.isControlDown() ) {
                     // Modal Swing dialog owned by the frame that contains this menu, not by the
                     // About dialog.
                     JDialog
                        creditsDialog = new JDialog( NdUtil.getFrame( NdDevHelpMenu.this ), true );

                     Container
                        contentPane = creditsDialog.getContentPane();

                     // Stacks three parts vertically: the header labels, a scroll pane holding the
                     // credits grid, and a row with the OK button.
                     contentPane.setLayout( new NdBoxLayout( contentPane, BoxLayout.Y_AXIS ) );

                     JPanel
                        labelPanel = new JPanel( new GridLayout( 0, 1 ) );

                     JLabel
                        nameLabel = new JLabel( AboutDialog.this.getTitle(), SwingConstants.CENTER );

                     labelPanel.add( nameLabel );
                     nameLabel.setFont( NdDevFont.getFonts().getDefaultFont() );

                     JLabel
                        copyrightLabel = new JLabel( "Copyright (c) 2000-2016 " +
                                                     "by Example Software Ltd." +
                                                     "All Rights Reserved.",
                                                     SwingConstants.CENTER );

                     labelPanel.add( copyrightLabel );
                     contentPane.add( labelPanel );

                     JPanel
                        creditsPanel = new JPanel( new BorderLayout() );

                     creditsPanel.add(
                        new JLabel( "Designed, Developed, Tested and Documented by:",
                                    SwingConstants.CENTER ),
                        BorderLayout.NORTH );

                     String[]
                        credits = {
                           "Team Member 1", "Team Member 2", "Team Member 3", "Team Member 4",
                           "Team Member 5", "Team Member 6", "Team Member 7", "Team Member 8",
                           "Team Member 9", "Team Member 10", "Team Member 11", "Team Member 12",
                           "Team Member 13", "Team Member 14", "Team Member 15", "Team Member 16",
                           "Team Member 17", "Team Member 18", "Team Member 19", "Team Member 20",
                           "Team Member 21", "Team Member 22", "Team Member 23", "Team Member 24",
                           "Team Member 25", "Team Member 26", "Team Member 27", "Team Member 28",
                           "Team Member 29", "Team Member 30", "Team Member 31", "Team Member 32",
                           "Team Member 33", "Team Member 34", "Team Member 35", "Team Member 36",
                           "Team Member 37", "Team Member 38", "Team Member 39", "Team Member 40",
                           "Team Member 41", "Team Member 42", "Team Member 43", "Team Member 44",
                           "Team Member 45", "Team Member 46", "Team Member 47", "Team Member 48",
                           "Team Member 49", "Team Member 50", "Team Member 51", "Team Member 52",
                           "Team Member 53", "Team Member 54", "Team Member 55", "Team Member 56",
                           "Team Member 57", "Team Member 58", "Team Member 59", "Team Member 60",
                           "Team Member 61", "Team Member 62", "Team Member 63", "Team Member 64",
                           "Team Member 65", "Team Member 66", "Team Member 67"
                        };

                     // Zero rows lets GridLayout add rows as needed, with three columns and a
                     // 5-pixel horizontal gap. Cells fill row by row, so the loops below must add
                     // labels in row order.
                     JPanel
                        creditsListPanel = new JPanel( new GridLayout( 0, 3, 5, 0 ) );

                     // pad the first row with 3 empty labels
                     for( int i = 0; i < 3; i ++ ) {
                        // Three empty labels fill exactly one grid row, leaving a blank row above
                        // the names.
                        creditsListPanel.add( new JLabel() );
                     }

                     final int
                        numColumns = 3;

                     // Ceiling division: 67 names over 3 columns gives (67 + 2) / 3 = 23 rows.
                     final int
                        numRows = ( credits.length + ( numColumns - 1 ) ) / numColumns;

                     // credits go down each column
                     for( int row = 0; row < numRows; row ++ ) {
                        for( int column = 0; column < numColumns; column ++ ) {
                           // Column-major index, so names run down each column. Row 0 shows
                           // entries 0, 23 and 46; row 22 would need index 68, which is past the
                           // end, so that cell gets an empty label. The grid ends with 69 cells:
                           // 67 names and 2 blanks.
                           int
                              index = ( column * numRows ) + row;

                           if( index < credits.length ) {
                              creditsListPanel.add( new JLabel( credits[index], SwingConstants.CENTER ) );
                           }
                           else {
                              creditsListPanel.add( new JLabel() ); // beyond last; so pad
                           }
                        }
                     }

                     // pad the last row with 3 empty labels
                     for( int i = 0; i < 3; i ++ ) {
                        creditsListPanel.add( new JLabel() );
                     }

                     creditsPanel.add( creditsListPanel, BorderLayout.CENTER );

                     // The scroll pane keeps a long credits grid within a usable dialog size.
                     contentPane.add( new JScrollPane( creditsPanel ) );

                     Box
                        buttonPanel = new Box( BoxLayout.X_AXIS );

                     JButton
                        okButton = new JButton( "OK" );

                     // Together with setDefaultButton below, this lets Enter close the credits
                     // dialog.
                     okButton.setDefaultCapable( true );
                     okButton.addActionListener( new ActionListener() {
                        public void actionPerformed( ActionEvent actionEvent ) {
                           // Brings the main frame forward, then closes whichever dialog contains
                           // the button. The cast works because JDialog extends Dialog.
                           JButton source = (JButton) actionEvent.getSource();
                           NdUtil.getFrame( NdDevHelpMenu.this ).toFront();
                           Dialog dialog = (Dialog) source.getTopLevelAncestor();
                           dialog.dispose();
                        }
                     } );
                     buttonPanel.add( okButton );
                     contentPane.add( buttonPanel );

                     // Stores the credits OK button in the About dialog's field so that the
                     // window-opened listener can focus it. Each opening of the credits dialog
                     // replaces the stored button.
                     AboutDialog.this.okButton = okButton;
                     creditsDialog.getRootPane().setDefaultButton( okButton );

                     creditsDialog.addWindowListener( new java.awt.event.WindowAdapter() {
                        public void windowOpened( java.awt.event.WindowEvent e ) {
                           AboutDialog.this.okButton.requestFocus();
                        }
                     } );

                     creditsDialog.pack();

                     java.awt.Dimension
                        ds = creditsDialog.getSize();

                     java.awt.Rectangle
                        r = AboutDialog.this.getBounds();

                     // Centers the credits dialog over the About dialog. For an About box at
                     // (100,100) sized 400×300 and a credits dialog sized 200×500, the location is
                     // (200, 0); a dialog larger than the About box gets a smaller or negative
                     // offset.
                     creditsDialog.setLocation(
                        r.x + ( ( r.width - ds.width ) / 2 ),
                        r.y + ( ( r.height - ds.height ) / 2 ) );

                     // show() on a modal dialog blocks this mouse handler until the credits dialog
                     // is closed.
                     creditsDialog.show();
                  }
               }

            } );

            // The clickable image label becomes the top area of the About box in place of
            // AboutPanel.
            iconPanel = aboutImageLabel;
         }

         java.awt.Panel
            buttonPanel = new java.awt.Panel();

         NdButton
            okButton =
            new NdButton(
               OkDialog.getPaddedOkLabel( 4 ) );

         // The dialog itself handles OK: it hides the window and releases the image, which lets
         // showCentered return.
         okButton.addActionListener( this );

         // Puts the info and OK buttons side by side in equal-width cells 5 pixels apart.
         java.awt.Panel
            buttonPanel2 = new java.awt.Panel( new java.awt.GridLayout( 1, 2, 5, 0 ) );

         NdButton
            jvmInfoButton = new NdButton( NdStrings.get( "jvminfoButtonLabel" ) );

         jvmInfoButton.addActionListener(
            new ActionListener() {
               public void actionPerformed( ActionEvent event ) {
                  // Builds two parallel text blocks, with names on the left and values on the
                  // right. The values column repeats the same sections and conditions in the same
                  // order. A row added to one column needs its counterpart in the other, or every
                  // line below it shifts against its partner.
                  JPanel
                     infoPanel = new JPanel( new BorderLayout( 5, 0 ) );

                  boolean
                     found,
                     devFound,
                     deployFound,
                     builderFound,
                     advisorFound = true,
                     serverFound,
                     innovatorFound,
                     smartformFound,
                     pluginsFound;

                  // Each product reference stays null unless its constructor succeeds. Later code
                  // dereferences a product only inside its matching found flag.
                  NdProductInfo
                     product = null;

                  NdProductInfo
                     product2 = null;

                  NdProductInfo
                     product3 = null;

                  NdProductInfo
                     product4 = null;

                  NdProductInfo
                     product5 = null;

                  NdProductInfo
                     product6 = null;

                  NdProductInfo
                     product7 = null;

                  NdProductInfo
                     product8 = null;

                  NdPlugin[]
                     plugins = null;

                  // Each lookup treats both a missing strings resource and any RuntimeException as
                  // "not installed", so one absent product does not stop the report.
                  try {
                     product = new NdProductInfo( "NdAdvisorCommon" );
                     found = true;
                  }
                  catch( NdStringsResourceFileNotFoundException e ) {
                     found = false;
                  }
                  catch( RuntimeException e ) {
                     found = false;
                  }

                  try {
                     product2 = new NdProductInfo( "NdAdvisor" );
                     advisorFound = true;
                  }
                  catch( NdStringsResourceFileNotFoundException e ) {
                     advisorFound = false;
                  }
                  catch( RuntimeException e ) {
                     advisorFound = false;
                  }

                  try {
                     product3 = new NdProductInfo( "NdAdvisorBuilder" );
                     builderFound = true;
                  }
                  catch( NdStringsResourceFileNotFoundException e ) {
                     builderFound = false;
                  }
                  catch( RuntimeException e ) {
                     builderFound = false;
                  }

                  try {
                     product4 = new NdProductInfo( "NdInnovator" );
                     innovatorFound = true;
                  }
                  catch( NdStringsResourceFileNotFoundException e ) {
                     innovatorFound = false;
                  }
                  catch( RuntimeException e ) {
                     innovatorFound = false;
                  }

                  try {
                     product5 = new NdProductInfo( "NdAdvisorServer" );
                     serverFound = true;
                  }
                  catch( NdStringsResourceFileNotFoundException e ) {
                     serverFound = false;
                  }
                  catch( RuntimeException e ) {
                     serverFound = false;
                  }

                  try {
                     product8 = new NdProductInfo( "NdSmartForm" );
                     smartformFound = true;
                  }
                  catch( NdStringsResourceFileNotFoundException e ) {
                     smartformFound = false;
                  }
                  catch( RuntimeException e ) {
                     smartformFound = false;
                  }

                  try {
                     // Plugin lookup failures likewise only hide the plugin section.
                     plugins = builderContext.getPluginSupport().getPluginManager().getPlugins();
                     pluginsFound = true;
                  }
                  catch( NdStringsResourceFileNotFoundException e ) {
                     pluginsFound = false;
                  }
                  catch( RuntimeException e ) {
                     pluginsFound = false;
                  }

                  // Numeric license types passed to LicenseInfo. When .NET support is enabled,
                  // both codes and the label keys used in the values column are switched; the
                  // product info names looked up below stay the same.
                  int
                     devLicType = 11,
                     runLicType = 12;

                  String
                     devLabel = "NdDevelopment",
                     runLabel = "NdDeployment";

                  if( NdDotNETLib.isDotNETSupportEnabled() ) {
                     // switch license types to .NET
                     devLicType = 14;
                     runLicType = 15;
                     devLabel = "NdDotNETDevelopment";
                     runLabel = "NdDotNETDeployment";
                  }

                  // devFound needs both the product info to load and the license check to pass.
                  try {
                     product6 = new NdProductInfo( "NdDevelopment" );
                     devFound = LicenseInfo.isLicensed( devLicType );
                  }
                  catch( NdStringsResourceFileNotFoundException e ) {
                     devFound = false;
                  }
                  catch( RuntimeException e ) {
                     devFound = false;
                  }

                  try {
                     product7 = new NdProductInfo( "NdDeployment" );
                     deployFound = LicenseInfo.isLicensed( runLicType );
                  }
                  catch( NdStringsResourceFileNotFoundException e ) {
                     deployFound = false;
                  }
                  catch( RuntimeException e ) {
                     deployFound = false;
                  }

                  // The deployment key is preferred over the development key; when neither is
                  // licensed the key stays empty. All of the limits below are read from whichever
                  // key was chosen here.
                  String
                     licenseKey = ""; // empty if no key

                  // get the license key
                  if( deployFound ) {
                     licenseKey = LicenseInfo.getLicenseKey( runLicType );
                  }
                  else if( devFound ) {
                     licenseKey = LicenseInfo.getLicenseKey( devLicType );
                  }

                  // get the license parameters
                  int
                     ruleQuota = LicenseInfo.getLicenseLimit(
                                    licenseKey, 1 ),
                     entityQuota = LicenseInfo.getLicenseLimit(
                                      licenseKey, 4 ),
                     ruleflowDepth = LicenseInfo.getLicenseLimit(
                                        licenseKey, 2 ),
                     ruleProperties = LicenseInfo.getLicenseLimit(
                                         licenseKey, 3 ),
                     cpuCount = LicenseInfo.getLicenseCount(
                                   licenseKey, 1 ),
                     cpuCategory = LicenseInfo.getLicenseCount(
                                      licenseKey, 2 ),
                     editionMode = LicenseInfo.getLicenseLimit(
                                      licenseKey, 5 ),
                     nativeMode = LicenseInfo.getLicenseLimit(
                                     licenseKey, 6 ),
                     cobolMode = LicenseInfo.getLicenseLimit(
                                    licenseKey, 7 ),
                     sfMode = 0;

                  // The SmartForm mode is read only from the development key. Without a
                  // development license it stays 0, which hides the SmartForm rows in both
                  // columns.
                  if( devFound ) {
                     // get the smartform mode from the dev license - NOT a deploy license
                     sfMode = LicenseInfo.getLicenseLimit(
                                 LicenseInfo.getLicenseKey( devLicType ), 8 );
                  }

                  String
                     category = LicenseInfo.getLicenseCategory( licenseKey );

                  // When a deployment key reports an edition mode of 0, the development key is
                  // consulted for that value instead.
                  if( deployFound && editionMode == 0 ) {
                     // get the edition mode from the dev license - NOT deploy
                     editionMode = LicenseInfo.getLicenseLimit(
                                      LicenseInfo.getLicenseKey( devLicType ), 5 );
                  }

                  // One buffer serves both columns: it is emptied with setLength(0) after the
                  // names column has been copied into its text area.
                  StringBuffer
                     labels = new StringBuffer();

                  if( NdDotNETLib.isDotNETSupportEnabled() ) {
                     labels.append( NdStrings.get( "dotnetOSLabel" ) + "\n" );
                     labels.append( NdStrings.get( "dotnetVersionLabel" ) + "\n" );
                  }
                  else {
                     labels.append( NdStrings.get( "jvmVendorLabel" ) + "\n" );
                     labels.append( NdStrings.get( "jvmVersionLabel" ) + "\n" );
                  }

                  labels.append( NdStrings.get( "jvmLanguageLabel" ) + "\n" );
                  labels.append( NdStrings.get( "jvmCountryLabel" ) + "\n" );

                  if( found )
                     labels.append( product.getName() + "\n" );

                  if( advisorFound ) {
                     labels.append( product2.getName() + "\n" );

                     // License detail rows appear under a product only when neither a development
                     // nor a deployment license was found, so the limits are not shown twice.
                     if( !devFound && !deployFound ) {
                        labels.append( "  " + NdStrings.get( "advisorLicenseKeyLabel" ) + "\n" );

                        // Each limit row appears only when its value is positive; a value of 0
                        // hides the row in both columns.
                        if( ruleQuota > 0 )
                           labels.append( "  " + NdStrings.get( "RuleQuotaLabel" ) + "\n" );

                        if( entityQuota > 0 )
                           labels.append( "  " + NdStrings.get( "EntityQuotaLabel" ) + "\n" );

                        if( ruleflowDepth > 0 )
                           labels.append( "  " + NdStrings.get( "RuleflowDepthLabel" ) + "\n" );

                        if( ruleProperties > 0 )
                           labels.append( "  " + NdStrings.get( "RulePropertiesLabel" ) + "\n" );

                        if( cpuCount > 0 )
                           labels.append( "  " + NdStrings.get( "licensedCPU" ) + "\n" );

                        if( cpuCategory > 0 )
                           labels.append( "  " + NdStrings.get( "licensedCPUCategory" ) + "\n" );

                        if( nativeMode > 0 )
                           labels.append( "  " + NdStrings.get( "licensedNativeMode" ) + "\n" );

                        if( cobolMode > 0 )
                           labels.append( "  " + NdStrings.get( "licensedCobolMode" ) + "\n" );
                     }
                  }

                  if( builderFound )
                     labels.append( product3.getName() + "\n" );

                  if( innovatorFound ) {
                     labels.append( product4.getName() + "\n" );

                     if( !devFound && !deployFound )
                        labels.append( "  " + NdStrings.get( "innovatorLicenseKeyLabel" ) + "\n" );
                  }

                  if( serverFound ) {
                     labels.append( product5.getName() + "\n" );

                     if( !devFound && !deployFound )
                        labels.append( "  " + NdStrings.get( "serverLicenseKeyLabel" ) + "\n" );
                  }

                  if( smartformFound && sfMode > 0 ) {
                     labels.append( product8.getName() + "\n" );
                  }

                  if( devFound ) {
                     labels.append( product6.getName() + "\n" );
                     labels.append( "  " + NdStrings.get( "developmentLicenseKeyLabel" ) + "\n" );

                     if( !deployFound ) {
                        if( ruleQuota > 0 )
                           labels.append( "  " + NdStrings.get( "RuleQuotaLabel" ) + "\n" );

                        if( entityQuota > 0 )
                           labels.append( "  " + NdStrings.get( "EntityQuotaLabel" ) + "\n" );

                        if( ruleflowDepth > 0 )
                           labels.append( "  " + NdStrings.get( "RuleflowDepthLabel" ) + "\n" );

                        if( ruleProperties > 0 )
                           labels.append( "  " + NdStrings.get( "RulePropertiesLabel" ) + "\n" );

                        if( editionMode > 0 )
                           labels.append( "  " + NdStrings.get( "licensedStandardEdition" ) + "\n" );

                        if( nativeMode > 0 )
                           labels.append( "  " + NdStrings.get( "licensedNativeMode" ) + "\n" );

                        if( cobolMode > 0 )
                           labels.append( "  " + NdStrings.get( "licensedCobolMode" ) + "\n" );
                     }

                     if( sfMode > 0 )
                        labels.append( "  " + NdStrings.get( "licensedSmartformMode" ) + "\n" );
                  }

                  if( deployFound ) {
                     labels.append( product7.getName() + "\n" );
                     labels.append( "  " + NdStrings.get( "deploymentLicenseKeyLabel" ) + "\n" );

                     if( ruleQuota > 0 )
                        labels.append( "  " + NdStrings.get( "RuleQuotaLabel" ) + "\n" );

                     if( entityQuota > 0 )
                        labels.append( "  " + NdStrings.get( "EntityQuotaLabel" ) + "\n" );

                     if( ruleflowDepth > 0 )
                        labels.append( "  " + NdStrings.get( "RuleflowDepthLabel" ) + "\n" );

                     if( ruleProperties > 0 )
                        labels.append( "  " + NdStrings.get( "RulePropertiesLabel" ) + "\n" );

                     if( cpuCount > 0 )
                        labels.append( "  " + NdStrings.get( "licensedCPU" ) + "\n" );

                     if( cpuCategory > 0 )
                        labels.append( "  " + NdStrings.get( "licensedCPUCategory" ) + "\n" );

                     if( editionMode > 0 )
                        labels.append( "  " + NdStrings.get( "licensedStandardEdition" ) + "\n" );

                     if( nativeMode > 0 )
                        labels.append( "  " + NdStrings.get( "licensedNativeMode" ) + "\n" );

                     if( cobolMode > 0 )
                        labels.append( "  " + NdStrings.get( "licensedCobolMode" ) + "\n" );
                  }

                  // Each plugin takes three name rows: its label, a license label and a version
                  // label.
                  if( pluginsFound && plugins.length > 0 ) {
                     for( int i = 0; i < plugins.length; i ++ ) {
                        NdPlugin
                           plugin = plugins[i];

                        labels.append( plugin.getLabel() + "\n" );
                        labels.append( "    " + NdStrings.get( "developmentLicenseKeyLabel" ) + "\n" );
                        labels.append( "    " + NdStrings.get( "pluginVersion" ) + "\n" );
                     }
                  }

                  // Memory rows come last. The final line has no trailing newline, which matches
                  // the last value line in the other column.
                  labels.append( NdStrings.get( "UsedMemoryLabel" ) + "\n" );
                  labels.append( NdStrings.get( "FreeMemoryLabel" ) + "\n" );
                  labels.append( NdStrings.get( "TotalMemoryLabel" ) );

                  JTextArea
                     labelArea = new JTextArea( labels.toString() );

                  // Read-only text areas keep the lines of each column in order; placing them WEST
                  // and EAST sets the two columns side by side.
                  labelArea.setFont( NdDevFont.getFonts().getDefaultFont() );
                  labelArea.setEditable( false );
                  infoPanel.add( labelArea, BorderLayout.WEST );

                  labels.setLength( 0 );

                  // The first two value rows pair with the OS/vendor and version labels chosen by
                  // the same .NET test above.
                  if( NdDotNETLib.isDotNETSupportEnabled() ) {
                     labels.append( NdDotNETLib.getEnvironmentSupport().getOSDescription() + "\n" );
                     labels.append( NdDotNETLib.getEnvironmentSupport().getRuntimeVersion() + "\n" );
                  }
                  else {
                     labels.append( NdSystemProperties.getSystemProperty( "java.vendor" ) + "\n" );
                     labels.append( NdSystemProperties.getSystemProperty( "java.version" ) + "\n" );
                  }

                  labels.append( java.util.Locale.getDefault().getDisplayLanguage() + "\n" );
                  labels.append( java.util.Locale.getDefault().getDisplayCountry() + "\n" );

                  // Version rows follow the pattern "version (build), date" from the product info.
                  if( found )
                     labels.append( product.getVersion() + " (" + product.getBuildNumber() +
                        "), " + product.getLocaleBuildDate() + "\n" );

                  if( advisorFound ) {
                     labels.append( product2.getVersion() + " (" + product2.getBuildNumber() +
                        "), " + product2.getLocaleBuildDate() + "\n" );

                     if( !devFound && !deployFound ) {
                        // Pairs with the license-key label row in the names column.
                        labels.append( ProductLabels.lookupLabel( "NdAdvisor" ) + "\n" );

                        if( ruleQuota > 0 )
                           labels.append( "" + ruleQuota + "\n" );

                        if( entityQuota > 0 )
                           labels.append( "" + entityQuota + "\n" );

                        if( ruleflowDepth > 0 )
                           labels.append( "" + ruleflowDepth + "\n" );

                        if( ruleProperties > 0 )
                           labels.append( "" + ruleProperties + "\n" );

                        if( cpuCount > 0 )
                           labels.append( "" + cpuCount + "\n" );

                        // The category text, not the count, is shown when the CPU category limit
                        // is positive.
                        if( cpuCategory > 0 )
                           labels.append( "" + category + "\n" );

                        if( nativeMode > 0 )
                           labels.append( "" + NdStrings.get( "NativeModeEnabled" ) + "\n" );

                        if( cobolMode > 0 )
                           labels.append( "" + NdStrings.get( "CobolModeEnabled" ) + "\n" );
                     }
                  }

                  if( builderFound )
                     labels.append( product3.getVersion() + " (" + product3.getBuildNumber() +
                        "), " + product3.getLocaleBuildDate() + "\n" );

                  if( innovatorFound ) {
                     labels.append( product4.getVersion() + " (" + product4.getBuildNumber() +
                        "), " + product4.getLocaleBuildDate() + "\n" );

                     if( !devFound && !deployFound )
                        labels.append( ProductLabels.lookupLabel( "NdInnovator" ) + "\n" );
                  }

                  if( serverFound ) {
                     labels.append( product5.getVersion() + " (" + product5.getBuildNumber() +
                        "), " + product5.getLocaleBuildDate() + "\n" );

                     if( !devFound && !deployFound )
                        labels.append( ProductLabels.lookupLabel( "NdAdvisorServer" ) + "\n" );
                  }

                  if( smartformFound && sfMode > 0 ) {
                     labels.append( product8.getVersion() + " (" + product8.getBuildNumber() +
                        "), " + product8.getLocaleBuildDate() + "\n" );
                  }

                  if( devFound ) {
                     // The blank line pairs with the product-name row on the left, and the
                     // looked-up label pairs with the license-key label row.
                     labels.append( "\n" );
                     labels.append( ProductLabels.lookupLabel( devLabel ) + "\n" );

                     if( !deployFound ) {
                        if( ruleQuota > 0 )
                           labels.append( "" + ruleQuota + "\n" );

                        if( entityQuota > 0 )
                           labels.append( "" + entityQuota + "\n" );

                        if( ruleflowDepth > 0 )
                           labels.append( "" + ruleflowDepth + "\n" );

                        if( ruleProperties > 0 )
                           labels.append( "" + ruleProperties + "\n" );

                        if( nativeMode > 0 )
                           labels.append( "" + NdStrings.get( "NativeModeEnabled" ) + "\n" );

                        if( cobolMode > 0 )
                           labels.append( "" + NdStrings.get( "CobolModeEnabled" ) + "\n" );
                     }

                     if( sfMode > 0 )
                        labels.append( "" + NdStrings.get( "SmartformModeEnabled" ) + "\n" );
                  }

                  if( deployFound ) {
                     labels.append( "\n" );
                     labels.append( ProductLabels.lookupLabel( runLabel ) + "\n" );

                     if( ruleQuota > 0 )
                        labels.append( "" + ruleQuota + "\n" );

                     if( entityQuota > 0 )
                        labels.append( "" + entityQuota + "\n" );

                     if( ruleflowDepth > 0 )
                        labels.append( "" + ruleflowDepth + "\n" );

                     if( ruleProperties > 0 )
                        labels.append( "" + ruleProperties + "\n" );

                     if( cpuCount > 0 )
                        labels.append( "" + cpuCount + "\n" );

                     if( cpuCategory > 0 )
                        labels.append( "" + category + "\n" );

                     if( nativeMode > 0 )
                        labels.append( "" + NdStrings.get( "NativeModeEnabled" ) + "\n" );

                     if( cobolMode > 0 )
                        labels.append( "" + NdStrings.get( "CobolModeEnabled" ) + "\n" );
                  }

                  // A blank line pairs with each plugin's name, then two value lines follow.
                  if( pluginsFound && plugins.length > 0 ) {
                     for( int i = 0; i < plugins.length; i ++ ) {
                        NdPlugin
                           plugin = plugins[i];

                        NdPluginInfo
                           info = plugin.getPluginInfo();

                        labels.append( "\n" );
                        labels.append( "" + info.getLicenseDisplayValue() + "\n" );
                        labels.append( "" + info.getVersion() + " (" + info.getBuild() +
                           "), " + info.getLocalBuildDate() + "\n" );
                     }
                  }

                  // Requests garbage collection and finalization twice before sampling, so that
                  // the used-memory figure counts less garbage. Both calls are requests to the
                  // JVM, not guarantees.
                  System.gc();
                  System.runFinalization();
                  System.gc();
                  System.runFinalization();

                  long
                     total = 0L,
                     free = 0L,
                     used = 0L;

                  // Converted to kilobytes by integer division. For example, a total of
                  // 262,144,000 bytes and free memory of 104,857,600 bytes give total 256000 KB,
                  // free 102400 KB and used 153600 KB.
                  total = Runtime.getRuntime().totalMemory() / 1024;
                  free = Runtime.getRuntime().freeMemory() / 1024;
                  used = total - free;

                  java.text.DecimalFormat
                     formatter = new java.text.DecimalFormat();

                  // DecimalFormat with the default locale pattern adds grouping separators, so
                  // 153600 prints as "153,600" in an English locale.
                  labels.append( formatter.format( used ) + " " + NdStrings.get( "Kilobytes" ) );
                  labels.append( "\n" );
                  labels.append( formatter.format( free ) + " " + NdStrings.get( "Kilobytes" ) );
                  labels.append( "\n" );
                  labels.append( formatter.format( total ) + " " + NdStrings.get( "Kilobytes" ) );

                  JTextArea
                     labelArea2 = new JTextArea( labels.toString() );

                  labelArea2.setFont( NdDevFont.getFonts().getDefaultFont() );
                  labelArea2.setEditable( false );
                  infoPanel.add( labelArea2, BorderLayout.EAST );
                  // Shown through the context's dialog service, with the About box as its parent.
                  getBuilderContext().getDialogs().showInformationDialog( AboutDialog.this, infoPanel );
               }
            } );

         buttonPanel2.add( jvmInfoButton );
         buttonPanel2.add( okButton );

         // The info button starts disabled and becomes enabled the first time the OK button gains
         // focus. disable() and enable() are the older AWT forms of setEnabled.
         jvmInfoButton.disable();
         // Stored in the field so that the focus listener can reach the local button.
         this.jvmInfoButton = jvmInfoButton;

         okButton.addFocusListener( new FocusAdapter() {
            public void focusGained( FocusEvent event ) {
               AboutDialog.this.jvmInfoButton.enable();
            }
         } );

         buttonPanel.add( buttonPanel2 );

         NdBorderPanel
            inPanel = new NdBorderPanel( 0 );

         inPanel.setBorderThickness( 0 );
         // Adds 8 pixels of margin above and below the content and 16 pixels on the left and
         // right, with no visible border.
         inPanel.setInnerMargin( new java.awt.Insets( 8, 16, 8, 16 ) );
         inPanel.setLayout( new BorderLayout( 3, 3 ) );
         inPanel.add( BorderLayout.NORTH, iconPanel );
         inPanel.add( BorderLayout.SOUTH, buttonPanel );

         // FlowLayout keeps inPanel at its preferred size inside the dialog.
         setLayout( new java.awt.FlowLayout() );
         add( inPanel );
         // windowCloser is a field initializer, and field initializers run before the constructor
         // body, so the listener is already set here.
         addWindowListener( windowCloser );
      }

      /**
       * Packs the dialog, fixes its size and centers it over the parent frame, using the same
       * arithmetic as the credits dialog. The modal show() blocks until the dialog is hidden or
       * closed; the frame is then brought forward and the dialog disposed. The method always
       * returns 0.
       */
      public int showCentered() {
         pack();
         setResizable( false );
         java.awt.Dimension
            ds = getSize();

         java.awt.Frame
            f = (java.awt.Frame) getParent();

         java.awt.Rectangle
            r = f.getBounds();

         setLocation(
            r.x + ( ( r.width - ds.width ) / 2 ),
            r.y + ( ( r.height - ds.height ) / 2 ) );

         show();
         f.toFront();
         dispose();

         return 0;
      }

      /**
       * Flushes the loaded image's resources. Setting the field to null makes a second call do
       * nothing, whether OK or the window close button got there first.
       */
      public void releaseIcon() {
         if( aboutImage != null ) {
            aboutImage.flush();
            aboutImage = null;
         }
      }

      /**
       * Registered only on the OK button. Hiding the dialog ends the blocking show() in
       * showCentered, which then disposes of it.
       */
      public void actionPerformed( ActionEvent evt ) {
         setVisible( false );
         releaseIcon();
      }

      private java.awt.event.WindowListener
         windowCloser = new java.awt.event.WindowAdapter() {
            public void windowClosing( java.awt.event.WindowEvent e ) {
               // The cast holds because this listener is added only to an AboutDialog.
               AboutDialog
                  dlg = (AboutDialog) e.getWindow();
               dlg.releaseIcon();
               ( (java.awt.Frame) dlg.getParent() ).toFront();
               dlg.dispose();
            }
         };

   }

   /**
    * Every action runs between beginCommand and endCommand, and the finally block ends the command
    * even if an action throws. The help launcher must be an AdvisorBrowserLauncher, or the cast
    * throws, and endCommand still runs. Fixed entries are matched by object identity; anything
    * else is looked up among the extra items.
    */
   public void executeCommand( final NdCommand command ) {
      try {
         getBuilderContext().getCommandManager().beginCommand( (CommandItem) command );

         AdvisorBrowserLauncher
            browserLauncher = (AdvisorBrowserLauncher) getBuilderContext().getHelpLauncher();

         // Both paths are recorded from the launcher before any page or dialog opens.
         setSelectedItemName( browserLauncher.getHomePath() );
         setSelectedItemPath( browserLauncher.getSelectedItemPath() );

         if( command == contentsCommand ) {
            showContents();
         }
         else if( command == tutorialsCommand ) {
            showTutorials();
         }
         else if( command == indexCommand ) {
            showIndex();
         }
         else if( command == examplesCommand ) {
            showExamples();
         }
         else if( command == apiReferenceCommand ) {
            showApiReference();
         }
         else if( command == ruleSyntaxCommand ) {
            showRuleSyntax();
         }
         else if( command == enterpriseHighlightsCommand ) {
            showEnterpriseHighlights();
         }
         else if( command == innovatorContentsCommand ) {
            showInnovatorContents();
         }
         else if( command == innovatorIndexCommand ) {
            showInnovatorIndex();
         }
         else if( command == whatsNewCommand ) {
            showNewFeatures();
         }
         else if( command == releaseNotesCommand ) {
            showReleaseNotes();
         }
         else if( command == aboutCommand ) {
            showAboutBox();
         }
         else {
            // Finds the extra item by identity and opens its target through the help launcher.
            // Separator slots hold null and so never match a real command.
            for( int i = 0; i < commandItems.length; i ++ ) {
               if( command == commandItems[i] ) {
                  browserLauncher.openPage( helpItems[i].getCommand() );
               }
            }
         }
      }
      finally {
         getBuilderContext().getCommandManager().endCommand();
      }
   }
}
