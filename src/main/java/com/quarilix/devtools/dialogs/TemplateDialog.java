/*
 * A modal chooser that shows IconEntry items as grids of radio buttons, one tab for each addTab
 * call, with a description pane and a name field per tab. addTab wraps entries in TemplateEntry
 * objects and appends them to tabTemplates, tabPanels and the tabbed pane in step, so one tab
 * index addresses all three. Clicking a button sets selectedTabIndex, selectedItemIndex and
 * selectedEntry and shows the description. A double-click also sets the option pane's value to OK.
 * Any value change hides the dialog through DialogAutoCloser. choose then sizes, centers and shows
 * the dialog, and returns the picked IconEntry only when OK ended it.
 */
package com.quarilix.devtools.dialogs;

import com.quarilix.devtools.rules.RuleResourceBase;
import com.quarilix.devtools.ui.IconEntry;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdSystemProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TemplateDialog extends JDialog
   implements ActionListener, PropertyChangeListener {

   /**
    * Number of columns per grid row; refreshLayout also uses it to set the list width to three
    * button widths.
    */
   private final static int itemsPerRow = 3;
   /**
    * Visible list height in button heights: 5 × 70 gives a 350-pixel list pane.
    */
   private final static int heightFactor = 5;
   /**
    * Lower bound for the common button width that refreshLayout computes.
    */
   private final static int minWidth = 120;
   private final static int buttonHeight = 70;
   /**
    * Fixed width, so switching entries never resizes the description pane.
    */
   private final static int descriptionWidth = 230;
   private final static int strutLength = 4;
   private final static int marginSize = 4;
   private static final String cancelText = NdStrings.getString("Cancel");
   private static final String okText = NdStrings.getString("OK");
   private final static String emptyText = "";
   /**
    * Placeholder text for a tab's description area while no entry is shown there.
    */
   final static String blankDescription = NdStrings.getString("BlankDescription");
   private final static String noDescriptionText = NdStrings.getString("NoDescriptionFound");
   private static final Border softBorder = new SoftBevelBorder(SoftBevelBorder.LOWERED);
   private static final Color backgroundColor = Color.white;
   private static final Dimension strutSize = new Dimension(strutLength, 0);

   /**
    * Index into the selected tab's template Vector, parsed back from a button's action command.
    */
   int selectedItemIndex;
   /**
    * Tab index of the last pick; it stays 0 until a button is picked.
    */
   int selectedTabIndex;
   private Frame owner;
   JOptionPane optionPane;
   JTabbedPane tabbedPane;
   // contains Vectors of TemplateEntrys
   Vector tabTemplates;
   // a vector of TabPanels 
   Vector tabPanels;
   /**
    * Null means no entry is picked; refreshLayout clears it and choose rejects OK while it is
    * null.
    */
   TemplateEntry selectedEntry;
   private ButtonGroup buttonGroup;
   /**
    * Hidden member of the button group, so that clicking it deselects every visible button.
    */
   private JRadioButton defaultButton;
   /**
    * Last highlighted button; it starts as a detached button so refreshLayout can restyle it
    * before any pick.
    */
   JRadioButton selectedButton;

   public TemplateDialog(Frame frame, String title) {
      super(frame, true);
      setTitle(title);
      owner = frame;
      tabTemplates = new Vector();
      tabPanels = new Vector();
      buttonGroup = new ButtonGroup();
      defaultButton = new JRadioButton();
      selectedButton = new JRadioButton();
      setResizable(false);
      tabbedPane = new JTabbedPane(JTabbedPane.TOP);
      // Putting the hidden button in the same group is what lets doClick on it clear the visible
      // selection.
      buttonGroup.add(defaultButton);

      Box box = Box.createHorizontalBox();
      box.add(tabbedPane);
      Box contentBox = Box.createVerticalBox();
      contentBox.add(Box.createVerticalStrut(marginSize));
      contentBox.add(box);
      contentBox.add(Box.createVerticalStrut(marginSize));
      Object[] options = new Object[]{
         okText, cancelText
      };
      Object[] content = new Object[]{
         contentBox
      };
      // With an options array, pressing a button sets the pane's value to that option's String,
      // which choose compares with okText.
      optionPane = new JOptionPane(content, JOptionPane.PLAIN_MESSAGE,
         JOptionPane.OK_CANCEL_OPTION, null, options, options[0]);
      setContentPane(optionPane);
      // The window is not closed directly; closing is routed through the option pane value below.
      setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      installTabListener();
      addWindowListener(new WindowAdapter() {

         public void windowClosing(WindowEvent e) {
            // A non-String value makes choose return null, and the value change lets the
            // auto-closer hide the dialog.
            optionPane.setValue(new Integer(-1));
         }
      });
      optionPane.addPropertyChangeListener(new DialogAutoCloser(optionPane));

   }

   /**
    * A null or empty array still adds a tab, holding only a row of blank placeholder buttons.
    */
   public void addTab(String name, IconEntry[] entries) {
      Vector templates = new Vector();
      if (entries != null && entries.length > 0) {
         for (int i = 0; i < entries.length; i++) {
            IconEntry template = entries[i];
            // The entry's subtitle becomes the description shown when its button is picked.
            TemplateEntry te = new TemplateEntry(template, template.getTitle(), template.getSubtitle(), template.getIcon());
            templates.addElement(te);
         }
      }
      tabTemplates.addElement(templates);
      tabbedPane.addTab(name, createTabPanel(name, templates));

   }

   /**
    * Splits the templates into rows of up to itemsPerRow. For 7 templates, totalItems takes the
    * values 0, 3 and 6, and the rows hold 3, 3 and 1 buttons. The last row is then padded with 2
    * blank buttons.
    */
   private JPanel createTabPanel(String title, Vector templates) {
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      panel.setBackground(backgroundColor);

      Vector buttons = new Vector();
      int itemsPerLastRow = 0;
      JPanel rowPanel = new JPanel();
      int j, totalItems;
      for (j = 0, totalItems = 0; totalItems < templates.size(); totalItems += itemsPerRow) {

         int i;
         if (itemsPerRow < templates.size() - totalItems) {
            itemsPerLastRow = itemsPerRow;
         }
         else {
            itemsPerLastRow = templates.size() - totalItems;
         }
         // create row panel and box layout for the panel
         rowPanel = new JPanel();
         rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.X_AXIS));
         // for each button in row
         for (i = 0; i < itemsPerLastRow; i++) {
            TemplateEntry te = (TemplateEntry) templates.elementAt(totalItems + i);
            JRadioButton button = new JRadioButton(te.getName(), te.getIcon());
            button.setToolTipText(te.getName());
            // The action command carries the index within this tab's Vector; actionPerformed and
            // the double-click handler parse it back.
            button.setActionCommand(Integer.toString(totalItems + i));
            button.setFocusPainted(true);
            button.setVerticalTextPosition(SwingConstants.BOTTOM);
            button.setHorizontalTextPosition(SwingConstants.CENTER);
            button.setHorizontalAlignment(SwingConstants.CENTER);
            button.setAlignmentX(0.5f);
            button.setBackground(backgroundColor);
            button.addActionListener(this);
            button.addMouseListener(new MouseAdapter() {

               public void mouseClicked(MouseEvent e) {
                  // A left double-click records the pick and sets the value to OK, which hides the
                  // dialog and makes choose return this entry.
                  if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0
                     && e.getClickCount() == 2) {
                     JRadioButton jrb = (JRadioButton) e.getComponent();
                     selectedItemIndex = Integer.parseInt(jrb.getActionCommand());
                     selectedTabIndex = tabbedPane.getSelectedIndex();
                     selectedEntry = (TemplateEntry) ((Vector) tabTemplates.elementAt(selectedTabIndex)).elementAt(selectedItemIndex);
                     optionPane.setValue(NdStrings.getString("OK"));
                  }
                  else {
                     super.mouseClicked(e);
                  }
               }
            });

            // Highlights a button once it becomes selected. When a different button is selected,
            // refreshLayout runs before selectedButton is reassigned, so the button it restyles is
            // the previous one.
            button.addChangeListener(new ChangeListener() {

               public void stateChanged(ChangeEvent e) {
                  JRadioButton jrb = (JRadioButton) e.getSource();
                  if (jrb.getModel().isSelected()) {
                     jrb.setBackground(RuleResourceBase.selectionBackground);
                     jrb.setForeground(RuleResourceBase.selectionForeground);
                     if (selectedButton != jrb) {
                        refreshLayout();
                     }
                     selectedButton = jrb;
                  }
               }
            });
            buttons.addElement(button);
            buttonGroup.add(button);
            // add button to row
            rowPanel.add(button);
            // add row to panel
            panel.add(rowPanel);
         } // end for each button in row
      } // end for each row in group

      // Pads the last row up to itemsPerRow so it matches full rows. The placeholders sit in
      // buttons and get sized by refreshLayout, but they have no listeners and no group. With no
      // templates, all three fill one new row, and with an exact multiple of three none are added.
      for (j = itemsPerLastRow; j < itemsPerRow; j++) {
         JRadioButton button = new JRadioButton("", new ImageIcon(new String()));
         button.setBackground(backgroundColor);
         button.setHorizontalAlignment(SwingConstants.CENTER);
         button.setAlignmentX(0.5f);
         buttons.addElement(button);
         rowPanel.add(button);
         panel.add(rowPanel);

      }
      Border blankBorder = BorderFactory.createEtchedBorder();
      // a panel to hold the template description
      JPanel messagePanel = new JPanel();
      messagePanel.setBorder(softBorder);

      // The label exists only to supply the default label font, so the description text matches
      // it.
      JLabel label = new JLabel(emptyText);
      Font labelFont = label.getFont();
      JTextArea messageArea = new JTextArea(blankDescription);
      messageArea.setEditable(false);
      messageArea.setBackground(RuleResourceBase.controlColor);
      // Selection colors equal the normal colors, so selecting text in the read-only area shows no
      // highlight.
      messageArea.setSelectionColor(RuleResourceBase.controlColor);
      messageArea.setSelectedTextColor(RuleResourceBase.controlTextColor);
      messageArea.setLineWrap(true);
      messageArea.setWrapStyleWord(true);
      messageArea.setFont(labelFont);
      messageArea.setMargin(new Insets(marginSize, marginSize, marginSize, marginSize));
      JScrollPane messageScrollPane = new JScrollPane(messageArea);

      messagePanel.setAlignmentX(0.0f);
      messagePanel.setBorder(BorderFactory.createTitledBorder(blankBorder,
         NdStrings.getString("Description"), TitledBorder.LEFT, TitledBorder.CENTER));

      messagePanel.add(messageScrollPane);
      JScrollPane jsp = new JScrollPane(panel);

      JPanel namePanel = new JPanel(new BorderLayout(10, 0));
      JLabel nameLabel = new JLabel(NdStrings.getString("Name"));
      namePanel.add(nameLabel, BorderLayout.WEST);
      JTextField nameField = new JTextField();
      namePanel.add(nameField, BorderLayout.CENTER);
      namePanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 5, 10));

      // Appended here, before addTab adds the tab, so its index in tabPanels matches the tab's
      // index. createTabPanel passes a name field, which choose and the name accessors read for
      // every tab.
      TabPanel tabPanel = new TabPanel(title, buttons, jsp, messageArea, messageScrollPane, nameField);
      tabPanels.addElement(tabPanel);

      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
      buttonPanel.add(Box.createRigidArea(strutSize));
      buttonPanel.add(jsp);
      buttonPanel.add(Box.createRigidArea(strutSize));
      buttonPanel.add(messagePanel);

      JPanel contentPanel = new JPanel(new BorderLayout(0, 10));
      contentPanel.add(buttonPanel, BorderLayout.CENTER);
      contentPanel.add(namePanel, BorderLayout.SOUTH);
      contentPanel.setBorder(BorderFactory.createEmptyBorder(marginSize, marginSize, marginSize, marginSize));

      return contentPanel;

   }

   /**
    * Centers the current size on the parent frame. For example, a parent at x 100 and 800 wide
    * with a 400-wide dialog gives x = 100 + 200 = 300. It relies on pack having set the size and
    * on the parent being a Frame.
    */
   private Rectangle getCenteredBounds() {
      Rectangle bounds = null;
      Dimension size = getSize();
      Frame parent = (Frame) getParent();
      bounds = parent.getBounds();
      bounds.x += (bounds.width - size.width) / 2;
      bounds.width = size.width;
      bounds.y += (bounds.height - size.height) / 2;
      bounds.height = size.height;
      return bounds;
   }

   private void installTabListener() {
      tabbedPane.addChangeListener(new ChangeListener() {

         // Any tab switch clears the selection and resets the description of the tab at
         // selectedTabIndex, which is the tab of the last pick.
         public void stateChanged(ChangeEvent e) {
            refreshLayout();
            ((TabPanel) tabPanels.elementAt(selectedTabIndex)).getDescriptionArea().setText(blankDescription);
         }
      });
   }

   /**
    * Clears the selection, then gives every button in every tab one size: the widest preferred
    * width, at least 120, by 70. With a widest button of 150, the list pane is 450 × 350 and the
    * description pane is 230 × (350 − 35) = 315. Setting minimum, preferred and maximum sizes
    * together pins them under BoxLayout.
    */
   final void refreshLayout() {
      int i, j;
      selectedEntry = null;
      // Selecting the hidden button deselects any visible one in the group.
      defaultButton.doClick();
      // Restores the normal colors of the previously highlighted button.
      selectedButton.setBackground(backgroundColor);
      selectedButton.setForeground(RuleResourceBase.textForeground);
      int width = minWidth;
      for (i = 0; i < tabPanels.size(); i++) {
         Vector buttons = ((TabPanel) tabPanels.elementAt(i)).getButtons();
         for (j = 0; j < buttons.size(); j++) {
            width = Math.max(width, ((JRadioButton) buttons.elementAt(j)).getPreferredSize().width);
         }
      }
      Dimension buttonDimension = new Dimension(width, buttonHeight);
      for (i = 0; i < tabPanels.size(); i++) {
         Vector buttons = ((TabPanel) tabPanels.elementAt(i)).getButtons();
         for (j = 0; j < buttons.size(); j++) {
            JRadioButton button = (JRadioButton) buttons.elementAt(j);
            button.setMinimumSize(buttonDimension);
            button.setPreferredSize(buttonDimension);
            button.setMaximumSize(buttonDimension);
         }
      }
      Dimension scrollDimension =
         new Dimension(buttonDimension.width * itemsPerRow,
         buttonDimension.height * heightFactor);
      // always constant, to avoid resizing of messageScrollPane we have to statically calculate a descript width
      Dimension descriptionDimension = new Dimension(descriptionWidth,
         scrollDimension.height - buttonDimension.height / 2);

      for (i = 0; i < tabPanels.size(); i++) {
         TabPanel tabPanel = (TabPanel) tabPanels.elementAt(i);
         JScrollPane jsp = tabPanel.getListScroll();
         jsp.setMinimumSize(scrollDimension);
         jsp.setPreferredSize(scrollDimension);
         jsp.setMaximumSize(scrollDimension);

         JScrollPane messageScrollPane = tabPanel.getDescriptionScroll();
         messageScrollPane.setMinimumSize(descriptionDimension);
         messageScrollPane.setPreferredSize(descriptionDimension);
         messageScrollPane.setMaximumSize(descriptionDimension);
      }
   }

   /**
    * Holds one tab's widgets so refreshLayout, choose and the selection handlers can reach them by
    * tab index.
    */
   private class TabPanel {

      private String title;
      private Vector buttons;
      private JScrollPane listScroll;
      private JTextArea descriptionArea;
      private JScrollPane descriptionScroll;
      private JTextField nameField;

      TabPanel(String title, Vector buttons, JScrollPane listScroll,
         JTextArea descriptionArea, JScrollPane descriptionScroll) {
         this.title = title;
         this.buttons = buttons;
         this.listScroll = listScroll;
         this.descriptionArea = descriptionArea;
         this.descriptionScroll = descriptionScroll;
         this.nameField = null;
      }

      TabPanel(String title, Vector buttons, JScrollPane listScroll,
         JTextArea descriptionArea, JScrollPane descriptionScroll,
         JTextField nameField) {
         this.title = title;
         this.buttons = buttons;
         this.listScroll = listScroll;
         this.descriptionArea = descriptionArea;
         this.descriptionScroll = descriptionScroll;
         this.nameField = nameField;
      }

      String getTitle() {
         return title;
      }

      JTextField getNameField() {
         return nameField;
      }

      Vector getButtons() {
         return buttons;
      }

      JTextArea getDescriptionArea() {
         return descriptionArea;
      }

      JScrollPane getDescriptionScroll() {
         return descriptionScroll;
      }

      JScrollPane getListScroll() {
         return listScroll;
      }
   }

   /**
    * Returns null for a null line. Runs of delimiters yield no empty tokens: "a,,b" with "," gives
    * {"a", "b"}.
    */
   private String[] splitTokens(String line, String delim) {
      String[] elements = null;
      if (line != null) {
         StringTokenizer st = new StringTokenizer(line, delim);
         elements = new String[st.countTokens()];
         int idx = 0;
         while (st.hasMoreTokens()) {
            elements[idx++] = st.nextToken();
         }
      }
      return elements;
   }

   /**
    * Pairs an IconEntry with its display name, description and image; the icon is built from the
    * image once, in the constructor.
    */
   private class TemplateEntry {

      private IconEntry template;
      private Image image;
      private Icon icon;
      private String name = emptyText;
      /**
       * The constructor always overwrites these defaults with the passed values.
       */
      private String description = noDescriptionText;

      TemplateEntry(IconEntry template, String name, String description, Image image) {
         this.template = template;
         this.image = image;
         this.icon = new ImageIcon(this.image);
         this.name = name;
         this.description = description;
      }

      private IconEntry getTemplate() {
         return template;
      }

      private Image getImage() {
         return image;
      }

      private Icon getIcon() {
         return icon;
      }

      private String getName() {
         return name;
      }

      private String getDescription() {
         return description;
      }
   } // end TemplateEntry

   private class DialogAutoCloser implements PropertyChangeListener {

      private JOptionPane optionPane;

      DialogAutoCloser(JOptionPane optionPane) {
         this.optionPane = optionPane;
      }

      public void propertyChange(PropertyChangeEvent e) {

         // Changes carrying a GraphicsConfiguration are ignored. Any other change while the dialog
         // is visible hides it, which ends the modal show in choose.
         if (isVisible()) {
            Object value = e.getNewValue();
            if (value instanceof GraphicsConfiguration) {
               return;
            }
            setVisible(false);
         }
      }
   }

   /**
    * Returns the picked IconEntry when OK ends the dialog. It returns null after Cancel, after
    * closing the window, or after OK with nothing picked, in which case a message is shown. At
    * least one tab must exist, because selecting index 0 on an empty tabbed pane throws.
    */
   public IconEntry choose() {
      refreshLayout();
      int i;
      // Resets the value while the dialog is hidden, so a previous OK is not reread and a later OK
      // is a real change that fires the auto-closer.
      optionPane.setValue(new Integer(1));
      if (tabbedPane.getSelectedIndex() == -1) {
         tabbedPane.setSelectedIndex(0);
      }
      // Packs after refreshLayout, so the fixed component sizes determine the dialog size.
      pack();
      // Every description and every name field is reset.
      for (i = 0; i < tabPanels.size(); i++) {
         ((TabPanel) tabPanels.elementAt(i)).getDescriptionArea().setText(blankDescription);
         ((TabPanel) tabPanels.elementAt(i)).getNameField().setText(emptyText);
      }
      Rectangle bounds = getCenteredBounds();
      // Shifts the centered bounds so the dialog stays on screen.
      NdUtil.fitRectangleInScreen(getToolkit(), bounds, true);
      setLocation(bounds.x, bounds.y);
      if (NdSystemProperties.isOSMacOS()) {
         // createDialog wraps the same option pane in a new dialog. In both branches show blocks
         // until the dialog is hidden, and the pane's value is read afterwards.
         JDialog md = optionPane.createDialog(getTitle());
         md.show();

      }
      else {
         show();
      }

      // Only the okText String counts as OK; the Cancel string, -1 from closing, and the reset
      // value 1 all fall through to null.
      if (optionPane.getValue() instanceof String
         && optionPane.getValue().equals(okText)) {
         if (selectedEntry == null) {
            NdDialogFactory.showMessageDialog(getParent(), NdStrings.getString("NoTemplateOrProviderTypeSelected"));
            return null;
         }
         return selectedEntry.getTemplate();
      }
      else {
         return null;
      }
   }

   /**
    * Handles a button click: records the pick from the action command and the current tab, then
    * shows its description. The caret moves to position 0 so long text starts scrolled to the top.
    */
   public void actionPerformed(ActionEvent e) {
      selectedItemIndex = Integer.parseInt(e.getActionCommand());
      selectedTabIndex = tabbedPane.getSelectedIndex();
      selectedEntry = (TemplateEntry) ((Vector) tabTemplates.elementAt(selectedTabIndex)).elementAt(selectedItemIndex);
      TabPanel tabPanel = (TabPanel) tabPanels.elementAt(selectedTabIndex);
      tabPanel.getDescriptionArea().setText(selectedEntry.getDescription());
      tabPanel.getDescriptionArea().setCaretPosition(0);
      tabPanel.getDescriptionArea().revalidate();
      tabPanel.getDescriptionArea().repaint();
   }

   protected IconEntry getSelectedTemplate() {
      if (selectedEntry == null) {
         return null;
      }
      return selectedEntry.getTemplate();
   }

   /**
    * The id is the picked IconEntry's tooltip, or null when nothing is picked.
    */
   protected String getSelectedTemplateId() {
      if (selectedEntry == null) {
         return null;
      }
      return selectedEntry.getTemplate().getTooltip();
   }

   public void propertyChange(PropertyChangeEvent e) {
      if (optionPane.isVisible()) {
         optionPane.setVisible(false);
      }
   }

   /**
    * Writes into the name field of the tab at selectedTabIndex, which is the first tab until a
    * pick changes it.
    */
   protected void setNameText(String str) {
      ((TabPanel) tabPanels.elementAt(selectedTabIndex)).getNameField().setText(str);
   }

   /**
    * Reads from the same tab's name field as setNameText.
    */
   public String getNameText() {
      return ((TabPanel) tabPanels.elementAt(selectedTabIndex)).getNameField().getText();
   }
}
