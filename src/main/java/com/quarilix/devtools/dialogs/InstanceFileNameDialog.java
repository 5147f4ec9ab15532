/*
 * Modal dialog that asks for an instance file name. The constructor runs buildUi, which lays out a
 * wrapping header, a labeled text field holding the initial name, and right-aligned OK and Cancel
 * buttons. showCentered packs the dialog, centers it over the owning frame and shows it; because
 * the dialog is modal, that call returns only after it closes. OK closes it when confirmName
 * accepts, while Cancel and the window close button first set the field to an empty string. The
 * caller then reads the result with getFileName.
 */
package com.quarilix.devtools.dialogs;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.ui.fields.NdTextField;
import com.quarilix.ui.fields.NdUnconfirmedValueException;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 + A dialog that prompts the user for the file name of an RMAG Instance
 */
public class InstanceFileNameDialog extends JDialog implements ActionListener
{
   
   /**
    * Gap in pixels used for the outer empty border, the struts between rows and the horizontal gap
    * in the button panels.
    */
   private static final int     dialogPadding = 12;
   /**
    * Fixed size used as the main panel's minimum, preferred and maximum size, so pack() sizes the
    * content to 480 by 120.
    */
   private static final Dimension panelSize = new Dimension(480, 120);
   public static final String   cancelLabel = NdStrings.getString("Cancel");
   public static final String   okLabel     = NdStrings.getString("OK");
   
   private NdAdvisorBuilderContext context;
   
   private NdTextField          fileNameField;
   private JButton              okButton; 
   private JButton              cancelButton; 
   /**
    * Name that buildUi copies into the field; the constructor must assign it before calling
    * buildUi.
    */
   private String               initialFileName;
   
   // ===============================================
   // section:constructors 
   // ===============================================
   /**
    + Constructor defining inital dialog values for
    + the header and the inital value for
    + {@link #fileNameField}.
    + 
    + @param aContext
    + @param aHeader
    + @param aInitialFileName
   */
   public InstanceFileNameDialog(NdAdvisorBuilderContext aContext, String aHeader, String aInitialFileName)
   {
      // The context's main frame becomes the owner and the true flag makes the dialog modal;
      // showCentered later casts the parent back to Frame.
      super(aContext.getMainFrame(), aHeader, true);
      context = aContext;
      initialFileName = aInitialFileName;
      buildUi();
   }
   
   protected NdAdvisorBuilderContext getContext()
   {
      return context;
   }

   // ===============================================
   // section:layout 
   // ===============================================
   private void buildUi()
   {
      JPanel topPanel = new JPanel();
      topPanel.setLayout(new BorderLayout());
      // The header is a read-only, word-wrapping text area painted in the control colour so that
      // it reads like a label.
      JTextArea textHeader = new JTextArea(NdStrings.getString("GenerateTemplateInstance"));
      textHeader.setFont(NdUtil.getDefaultFont());
      textHeader.setLineWrap(true);
      textHeader.setEditable(false);
      textHeader.setWrapStyleWord(true);
      textHeader.setBackground(SystemColor.control);
      topPanel.add(textHeader, BorderLayout.NORTH);
      
      
      JLabel fileNameLabel = new JLabel (NdStrings.getString("InstanceFileName")+NdLocalizedConstants.getColon());
      fileNameField = new NdTextField();
      fileNameField.setConfirmerControl(null);
      fileNameField.setMinimumWidth(300);

      if (initialFileName != null)
         fileNameField.setTextValue(initialFileName);
         
      JPanel fileNamePanel = new JPanel();
      fileNamePanel.setLayout(new BorderLayout());
      fileNamePanel.add (fileNameLabel, BorderLayout.WEST);
      fileNamePanel.add (fileNameField, BorderLayout.CENTER);
            
      okButton = new JButton(NdStrings.getString("OK"));
      okButton.setDefaultCapable(true);
      okButton.addActionListener( this );
      cancelButton = new JButton(NdStrings.getString("Cancel"));
      cancelButton.addActionListener( this );
      Dimension cancelSize = cancelButton.getPreferredSize();
      Dimension okSize = okButton.getPreferredSize();
      
      // Both buttons get one size: the larger preferred width plus 20, and the larger height. For
      // example, OK 50 and Cancel 70 pixels wide gives 90 for both.
      int w = Math.max(cancelSize.width, okSize.width)+20;
      int h = Math.max(cancelSize.height, okSize.height);
      Dimension buttonSize = new Dimension(w,h);
      okButton.setPreferredSize(buttonSize);
      cancelButton.setPreferredSize(buttonSize);
            
      JPanel okCancelPanel = new JPanel(new BorderLayout(dialogPadding, 0));
      okCancelPanel.add(BorderLayout.WEST, okButton);      
      okCancelPanel.add(BorderLayout.EAST, cancelButton);      
      
      // The OK/Cancel pair sits in the EAST region of this full-width panel, which pushes it to
      // the right edge.
      JPanel okCancelUGPanel = new JPanel(new BorderLayout(dialogPadding, 0));  //will be aligned to the right
      okCancelUGPanel.add(okCancelPanel, BorderLayout.EAST);
      
      // main panel hierachy 
      JPanel mainPanel = new JPanel();
      // Stacks the header, the field row and the buttons vertically, with a dialogPadding strut
      // between each.
      mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
      mainPanel.setBorder(BorderFactory.createEmptyBorder( dialogPadding, dialogPadding, dialogPadding, dialogPadding));

      mainPanel.add(topPanel);
      mainPanel.add(Box.createVerticalStrut(dialogPadding));
      mainPanel.add(fileNamePanel);
      mainPanel.add(Box.createVerticalStrut(dialogPadding));
      mainPanel.add(okCancelUGPanel);

      mainPanel.setMinimumSize(panelSize);
      mainPanel.setPreferredSize(panelSize);
      mainPanel.setMaximumSize(panelSize);
      
        
      // Added at NORTH, so the content pane keeps the panel at its preferred height.
      getContentPane().add(mainPanel, BorderLayout.NORTH);
      
      // Closing from the title bar behaves like Cancel: the field is set to an empty string before
      // the dialog is hidden and disposed.
      addWindowListener(new WindowAdapter() {
         @Override
         public void windowClosing(WindowEvent evt) {
            setFileName("");
            hide();
            dispose();
         }
      });
   }
   
   /**
    * Displays the dialog after construction; the first pack() yields the real size needed for
    * centering.
    */
   public void showCentered()
   {
      // Center the dialog
      pack();
      Dimension dSize = this.getSize();
      Rectangle pBounds = ((Frame)getParent()).getBounds();
      // Centers over the owner. With the frame at x 100 and 800 wide and the dialog 480 wide, x
      // becomes 100 + 160 = 260; y is worked out the same way from the heights.
      pBounds.x += ((pBounds.width - dSize.width)/2);
      pBounds.width = dSize.width;
      pBounds.y += ((pBounds.height - dSize.height)/2);
      pBounds.height = dSize.height;
      
      Toolkit t = getToolkit();
      // NdUtil.fitRectangleInScreen receives the rectangle, and its x and y afterwards give the
      // dialog location.
      NdUtil.fitRectangleInScreen(t, pBounds, true);
      
      // the location is set to the fitted coordinates
      setLocation(pBounds.x, pBounds.y);
      
      pack();              
      
      // The dialog is modal, so show() blocks until actionPerformed or the window listener hides
      // it.
      show();          
      // dialog is closed when show() returns...
   }
   
   // ===============================================
   // section:event-listeners 
   // ===============================================
   private boolean confirmName()
   {
      // TODO: implement check for file name, overwrite possibly etc
      System.err.println ("TODO: No name checking was done for the generated instance name. Fix dialogs.NdInstanceFileGenerationFromRMAGWizardDialog");
      return true;
   }

   @Override
   public void actionPerformed(ActionEvent evt)
   {
      // Any source other than okButton is treated as Cancel; only the two buttons register this
      // listener.
      if ((Component)evt.getSource() == okButton)
      {
         // When confirmName returns false, nothing happens and the dialog stays open.
         if (confirmName())
         {
            hide();
            dispose();
         }
      }
      else
      {
         // Cancel leaves an empty string in the field, the same state that closing the window
         // leaves.
         setFileName("");
         hide();
         dispose();
      }
   }

   // ===============================================
   // section:properties 
   // ===============================================
   public String getFileName()
   {
      String fileName;

      try
      {
         // Usually read after the dialog has closed; an unconfirmed value, which the field signals
         // by throwing, is returned as null.
         fileName = fileNameField.getTextValue();
      } 
      catch (NdUnconfirmedValueException e)
      {
         fileName = null;
      }

      return fileName;
   }

   /**
    * Replaces the field text; the Cancel and close paths use it, and it can also change the
    * proposed name before showCentered.
    */
   public void setFileName(String fileName)
   {
      fileNameField.setTextValue( fileName );
   }
}
