package com.quarilix.devtools.qdeployer;

import com.quarilix.devtools.dialogs.AbstractButtonDialog;
import com.quarilix.objects.base.NdDeploymentValueMapperConfig;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.server.qdeployer.NdQDeployerConstants;
import com.quarilix.server.qdeployer.NdQDeployerDetails;

import java.awt.Frame;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Specifies dialog to allow user to set service config advanced options.
 */
public class NdQDeployerServiceConfigAdvancedOptionsDialog extends AbstractButtonDialog implements NdQDeployerConstants
{
   // The panel on which options will be selected
   private JPanel optionsPanel;

   // The date/time radio buttons
   private JRadioButton nativeDateTimeButton;
   private JRadioButton advisorDateTimeButton;
   private JRadioButton javaDateTimeButton;

   // The money radio buttons
   private JRadioButton nativeMoneyButton;
   private JRadioButton advisorMoneyButton;
   private JRadioButton javaMoneyButton;

   // The array or association radio buttons
   private JRadioButton dotNetNativeArrayAssocButton;
   private JRadioButton advisorArrayAssocButton;

   // The primitive and Java array or association radio buttons
   private JRadioButton javaNativePrimitiveButton;
   private JRadioButton javaBoxedPrimitiveButton;
   private JRadioButton nativeArrayAssocButton;

   // Gaps used in the dialog layout.
   public static final int SMALL_GAP = 5;
   public static final int BIG_GAP = 10;

   /**
    * Constructor
    * @param frame The frame for the dialog.
    * @param details The Q Deployer deployment details.
    * @param targetConfig Target configuration for this dialog.
    */
   protected NdQDeployerServiceConfigAdvancedOptionsDialog(Frame frame, NdQDeployerDetails details,
                                                   NdDeploymentValueMapperConfig targetConfig)
   {
      // call superclass constructor
      super(frame, NdStrings.formatOne("AdvancedOptionsMessage", details.getServerConfig().getName()));
      // The formatted message requires details.getServerConfig() to be non-null; the window title
      // is then set separately.
      setTitle(NdStrings.getString("AdvancedOptions"));

      // add the options fields, add to center of dialog, and select current options
      optionsPanel = buildOptionsPanel(targetConfig);
      addCenterComponent(optionsPanel);
      selectOptions(targetConfig);
   }

   /**
    * Identifies the button ID to be used for the dialog's closing button.
    * @return ID to use for the dialog's closing button.
    */
   protected int getClosingId()
   {
      // Matches the Cancel button added in buildOptionsPanel.
      return CANCEL_BUTTON;
   }

   /**
    * Build the options panel and add the dialog's buttons.
    * @param targetConfig Target configuration for this dialog.
    * @return the options panel.
    */
   private JPanel buildOptionsPanel(NdDeploymentValueMapperConfig targetConfig)
   {
      // create panel for box layout
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      panel.add(Box.createVerticalStrut(BIG_GAP));

      // The date time options label and field panel
      JLabel dateTimeLabel = new JLabel(NdStrings.getString("DateTimeOptions") + ":  ");
      // Each group's label sits inside its own vertical panel, directly above that group's radio
      // buttons.
      JPanel dateTimePanel = new JPanel();
      dateTimePanel.setLayout(new BoxLayout(dateTimePanel, BoxLayout.Y_AXIS));
      ButtonGroup dateTimeGroup = new ButtonGroup();

      // The money options label and field panel
      JLabel moneyLabel = new JLabel(NdStrings.getString("MoneyOptions") + ":  ");
      JPanel moneyPanel = new JPanel();
      moneyPanel.setLayout(new BoxLayout(moneyPanel, BoxLayout.Y_AXIS));
      ButtonGroup moneyGroup = new ButtonGroup();

      // The primitive options label and field panel
      JLabel primitivesLabel = new JLabel(NdStrings.getString("PrimitiveTypeOptions") + ":  ");
      JPanel primitivesPanel = new JPanel();
      primitivesPanel.setLayout(new BoxLayout(primitivesPanel, BoxLayout.Y_AXIS));
      ButtonGroup primitivesGroup = new ButtonGroup();

      // The array or association options label and fields panel
      JLabel arrayAssocLabel = new JLabel(NdStrings.getString("ArrayAssociationOptions") + ":  ");
      JPanel arrayAssocPanel = new JPanel();
      arrayAssocPanel.setLayout(new BoxLayout(arrayAssocPanel, BoxLayout.Y_AXIS));
      ButtonGroup arrayAssocGroup = new ButtonGroup();

      // if .NET is supported
      if (NdDotNETLib.isDotNETSupportEnabled())
      {
         // The date time option fields
         nativeDateTimeButton = new JRadioButton(NdStrings.getString("NativeDateTimeDurationTypes"), true);
         advisorDateTimeButton = new JRadioButton(NdStrings.getString("AdvisorDateTimeDurationTypes"), false);
         dateTimeGroup.add(nativeDateTimeButton);
         dateTimeGroup.add(advisorDateTimeButton);

         dateTimePanel.add(dateTimeLabel);
         dateTimePanel.add(nativeDateTimeButton);
         dateTimePanel.add(advisorDateTimeButton);

         // The money option fields
         nativeMoneyButton = new JRadioButton(NdStrings.getString("NativeMoneyType"), true);
         advisorMoneyButton = new JRadioButton(NdStrings.getString("AdvisorMoneyType"), false);
         moneyGroup.add(nativeMoneyButton);
         moneyGroup.add(advisorMoneyButton);

         moneyPanel.add(moneyLabel);
         moneyPanel.add(nativeMoneyButton);
         moneyPanel.add(advisorMoneyButton);

         // The array or association fields
         dotNetNativeArrayAssocButton = new JRadioButton(NdStrings.getString("NativeArrayAssocType"), true);
         advisorArrayAssocButton = new JRadioButton(NdStrings.getString("AdvisorArrayAssocType"), false);
         arrayAssocGroup.add(dotNetNativeArrayAssocButton);
         arrayAssocGroup.add(advisorArrayAssocButton);

         arrayAssocPanel.add(arrayAssocLabel);
         arrayAssocPanel.add(dotNetNativeArrayAssocButton);
         arrayAssocPanel.add(advisorArrayAssocButton);

         // add the content to the options panel
         panel.add(dateTimePanel);
         panel.add(Box.createVerticalStrut(BIG_GAP));
         panel.add(moneyPanel);
         panel.add(Box.createVerticalStrut(BIG_GAP));
         panel.add(arrayAssocPanel);
         panel.add(Box.createVerticalStrut(BIG_GAP));
      }
      else
      {
         // The date time options
         javaDateTimeButton = new JRadioButton(NdStrings.getString("JavaUtilDateTimeType"), true);
         advisorDateTimeButton = new JRadioButton(NdStrings.getString("AdvisorDateTimeDurationTypes"), false);
         dateTimeGroup.add(javaDateTimeButton);
         dateTimeGroup.add(advisorDateTimeButton);

         dateTimePanel.add(dateTimeLabel);
         dateTimePanel.add(javaDateTimeButton);
         dateTimePanel.add(advisorDateTimeButton);

         // The money options
         javaMoneyButton = new JRadioButton(NdStrings.getString("JavaMoneyType"), true);
         advisorMoneyButton = new JRadioButton(NdStrings.getString("AdvisorMoneyType"), false);
         moneyGroup.add(javaMoneyButton);
         moneyGroup.add(advisorMoneyButton);

         moneyPanel.add(moneyLabel);
         moneyPanel.add(javaMoneyButton);
         moneyPanel.add(advisorMoneyButton);

         // The primitive options
         javaNativePrimitiveButton = new JRadioButton(NdStrings.getString("JavaNativePrimitiveType"), true);
         javaBoxedPrimitiveButton = new JRadioButton(NdStrings.getString("JavaBoxedPrimitiveType"), false);
         primitivesGroup.add(javaNativePrimitiveButton);
         primitivesGroup.add(javaBoxedPrimitiveButton);

         primitivesPanel.add(primitivesLabel);
         primitivesPanel.add(javaNativePrimitiveButton);
         primitivesPanel.add(javaBoxedPrimitiveButton);

         // The array or association field
         nativeArrayAssocButton = new JRadioButton(NdStrings.getString("NativeArrayAssocType"), true);
         advisorArrayAssocButton = new JRadioButton(NdStrings.getString("AdvisorArrayAssocType"), false);
         arrayAssocGroup.add(nativeArrayAssocButton);
         arrayAssocGroup.add(advisorArrayAssocButton);

         arrayAssocPanel.add(arrayAssocLabel);
         arrayAssocPanel.add(nativeArrayAssocButton);
         arrayAssocPanel.add(advisorArrayAssocButton);

         // add the content to the options panel
         panel.add(dateTimePanel);
         panel.add(Box.createVerticalStrut(BIG_GAP));
         panel.add(moneyPanel);
         panel.add(Box.createVerticalStrut(BIG_GAP));
         panel.add(primitivesPanel);
         panel.add(Box.createVerticalStrut(BIG_GAP));
         panel.add(arrayAssocPanel);
         panel.add(Box.createVerticalStrut(BIG_GAP));
      }
      // This strut follows the one that ends each branch, so the last group is followed by a
      // 20-pixel gap.
      panel.add(Box.createVerticalStrut(BIG_GAP));

      // add the OK and Cancel buttons and return the panel
      addStandardButton(OK_BUTTON);
      addStandardButton(CANCEL_BUTTON);
      panel.add(Box.createVerticalStrut(BIG_GAP));
      return panel;
   }

   /**
    * Select the dialog fields' initial values
    * @param targetConfig Target configuration for this dialog.
    */
   private void selectOptions(NdDeploymentValueMapperConfig targetConfig)
   {
      // Select the initial dialog field values
      if (NdDotNETLib.isDotNETSupportEnabled())
      {
         // Within a ButtonGroup, setSelected(false) is ignored. When the flag is false, the
         // selection moves only through the partner's setSelected(true) on the next line.
         nativeDateTimeButton.setSelected(targetConfig.getUseNativeTypesForCalendarValues());
         advisorDateTimeButton.setSelected(!targetConfig.getUseNativeTypesForCalendarValues());

         nativeMoneyButton.setSelected(targetConfig.getUseNativeTypesForMoneyValues());
         advisorMoneyButton.setSelected(!targetConfig.getUseNativeTypesForMoneyValues());

         dotNetNativeArrayAssocButton.setSelected(targetConfig.getUseNativeTypesForArrayAndAssociation());
         advisorArrayAssocButton.setSelected(!targetConfig.getUseNativeTypesForArrayAndAssociation());
      }
      else
      {
         // Same pairing as above, on the Java-side buttons, plus the primitive pair that has no
         // .NET counterpart.
         javaDateTimeButton.setSelected(targetConfig.getUseNativeTypesForCalendarValues());
         advisorDateTimeButton.setSelected(!targetConfig.getUseNativeTypesForCalendarValues());

         javaMoneyButton.setSelected(targetConfig.getUseNativeTypesForMoneyValues());
         advisorMoneyButton.setSelected(!targetConfig.getUseNativeTypesForMoneyValues());

         javaNativePrimitiveButton.setSelected(targetConfig.getUseNativeTypesForPrimitiveValues());
         javaBoxedPrimitiveButton.setSelected(!targetConfig.getUseNativeTypesForPrimitiveValues());

         nativeArrayAssocButton.setSelected(targetConfig.getUseNativeTypesForArrayAndAssociation());
         advisorArrayAssocButton.setSelected(!targetConfig.getUseNativeTypesForArrayAndAssociation());
      }
   }

   /**
    * Create and return the service config target config from the fields' selected values
    * @return the service config target config.
    */
   public NdDeploymentValueMapperConfig setServiceConfigAdvancedOptions()
   {
      // Create the target config from the dialog fields
      NdDeploymentValueMapperConfig targetConfig = null;
      // Must match the flag used when the buttons were built, or the isSelected calls below hit
      // null buttons.
      if (NdDotNETLib.isDotNETSupportEnabled())
      {
         boolean useNativeDateTimeDurationTypes = nativeDateTimeButton.isSelected();
         boolean useNativeMoneyType = nativeMoneyButton.isSelected();
         // With no primitive option shown for .NET, native primitives are always requested,
         // whatever the incoming targetConfig held.
         boolean useNativeDotNETPrimitiveType = true;
         boolean useNativeArrayOrAssocType = dotNetNativeArrayAssocButton.isSelected();

         targetConfig = new NdDeploymentValueMapperConfig(useNativeDateTimeDurationTypes,
                                                      useNativeMoneyType, useNativeDotNETPrimitiveType,
                                                      useNativeArrayOrAssocType);
      }
      else
      {
         boolean useNativeDateTimeDurationTypes = javaDateTimeButton.isSelected();
         boolean useNativeMoneyType = javaMoneyButton.isSelected();
         boolean useNativePrimitiveType = javaNativePrimitiveButton.isSelected();
         boolean useNativeArrayOrAssocType = nativeArrayAssocButton.isSelected();

         targetConfig = new NdDeploymentValueMapperConfig(useNativeDateTimeDurationTypes,
                                                      useNativeMoneyType, useNativePrimitiveType,
                                                      useNativeArrayOrAssocType);
      }
      return targetConfig;
   }
}
