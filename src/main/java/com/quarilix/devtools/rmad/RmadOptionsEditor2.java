/*
 * Builds a Swing editor for an RMAD definition resource as a vertical stack of titled option
 * sections, followed by a spacer and a restore-defaults summary panel that receives the section
 * names collected while the sections are added. When a resource is set, the editor hands each
 * section its own sub-resource: application settings, general options and, when that section
 * exists, graphical options. The general options section tracks parent and child checkbox fields,
 * so changing a parent's property locks or unlocks its children and clears any child it locks.
 * Nested helpers add a directory field with a browse button and a font sample label that redraws
 * itself from the font and background options it listens on.
 */
package com.quarilix.devtools.rmad;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.DirectoryChooser;
import com.quarilix.devtools.iwag.NdDevRMADApplicationSettingsResource;
import com.quarilix.devtools.iwag.NdDevRMADFontAndBackgroundOptionsResource;
import com.quarilix.devtools.iwag.NdDevRMADGeneralOptionsResource;
import com.quarilix.devtools.iwag.NdDevRMADGraphicalOptionsResource;
import com.quarilix.devtools.rules.NdDevEditorCheckBox;
import com.quarilix.devtools.rules.NdDevEditorLabelField;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.devtools.ui.RepositoryFileView;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.rmad.NdRMADFontAndBackgroundOptions;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent;
import com.quarilix.ui.util.NdUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Top-level editor; the sections are held as fields so that setEditedResource and dispose can
 * reach each one after construction.
 */
public class RmadOptionsEditor2 extends NdDevResourceEditorAdapter
{
    private AbstractResourceFieldPanel applicationSettingsPanel;
    private AbstractResourceFieldPanel generalOptionsPanel;
    private AbstractResourceFieldPanel graphicalAttributesPanel;
    private RestoreDefaultsPanel summaryPanel;

    /**
     * Section names in the order the sections were added, shared with the summary panel.
     */
    private Vector panelTitles;
    
    public RmadOptionsEditor2(NdAdvisorBuilderContext ctx2)
    {
        // Delegates with the flag set to true.
        this(ctx2, true);
    }

    // The flag is currently ignored; the graphical attributes panel is disabled.
    public RmadOptionsEditor2(NdAdvisorBuilderContext ctx2, boolean showGraphicalAttributes)
    {
        super(ctx2);

        // Must exist before any addOptionsPanel call, because each call appends a section name to
        // it.
        panelTitles = new Vector();

        NdDevResourceEditorAdapter.ScrollableStackPanel rootPanel = getStackPanel();

        // Sections appear top to bottom in the order they are added here.
        applicationSettingsPanel = addOptionsPanel(rootPanel, new ApplicationSettingsPanel(ctx2));
        if (false)
        {
          graphicalAttributesPanel = addOptionsPanel(rootPanel, new GraphicalAttributesPanel(getContext()));
        }
        generalOptionsPanel = addOptionsPanel(rootPanel, new GeneralOptionsPanel(getContext()));
        // The component name gives this section a fixed identifier that lookups by component name
        // can find.
        generalOptionsPanel.setName("RMADGeneralOptionsPanel");
        // Built after the sections so that panelTitles already holds every section name it will be
        // given.
        summaryPanel = new RestoreDefaultsPanel(ctx2, panelTitles);

        // The spacer goes in before the summary panel, which places the summary at the bottom of
        // the stack.
        rootPanel.add(new RestoreDefaultsPanel.Spacer());
        rootPanel.add(summaryPanel);
    }

    public RestoreDefaultsPanel getSummaryPanel()
    {
        return summaryPanel;
    }

    @Override
    public void setEditedResource(NdDevResource rsrc2)
    {
        super.setEditedResource(rsrc2);

        // With a null resource only the superclass is updated, and the sections keep whatever they
        // were showing before.
        if (rsrc2 != null)
        {
            // Any non-null resource must be an NdDevRMADefinitionResource; any other type throws
            // ClassCastException.
            NdDevRMADefinitionResource entry = (NdDevRMADefinitionResource) rsrc2;
            applicationSettingsPanel.setEditedResource(entry.getApplicationSettingsResource());
            // The graphical section is optional, so it is only updated when it was created.
            if (null != graphicalAttributesPanel)
            {
              graphicalAttributesPanel.setEditedResource(entry.getGraphicalOptionsResource());
            }                
            generalOptionsPanel.setEditedResource(entry.getGeneralOptionsResource());
            // The summary gets the whole definition, not a sub-resource.
            summaryPanel.setResource(entry);
        }
    }

    @Override
    public void dispose()
    {
        // Each section is released before the superclass is disposed; the null checks cover
        // sections that were never created.
        if (applicationSettingsPanel != null)
        {
            applicationSettingsPanel.release();
        }
        if (generalOptionsPanel != null)
        {
            generalOptionsPanel.release();
        }
        if (graphicalAttributesPanel != null)
        {
          graphicalAttributesPanel.release();
        }
        super.dispose();
    }

    /**
     * Wraps the section under its title, adds it to the stack, records its section name, and
     * returns the same panel so the caller can keep it in a field.
     */
    private AbstractResourceFieldPanel addOptionsPanel(JPanel rootPanel, AbstractResourceFieldPanel panel)
    {
        rootPanel.add(wrapTitledPanel(panel.getTitle(), panel));
        panelTitles.addElement(panel.getSectionName());
        return panel;
    }

    protected JPanel wrapTitledPanel(String title, JPanel panel)
    {
        NdDevResourceEditorAdapter.TitledPanel titledPanel = super.createTitledPanel(title, panel);

        // In the NORTH slot of a BorderLayout the titled panel keeps its preferred height instead
        // of stretching to fill the wrapper.
        JPanel wrapper = new JPanel(new BorderLayout());
        wrapper.add(titledPanel, BorderLayout.NORTH);

        return wrapper;
    }

    /**
     * General options section; it places fields in up to two grid columns and keeps a
     * field-to-component list so dependent checkboxes can be found by property name.
     */
    private class GeneralOptionsPanel extends AbstractResourceFieldPanel
    {
        private JComboBox comboBox;
        private JPanel contentPanel;
        /**
         * Becomes true once the first column is full; from then on each new row goes in grid
         * column 1.
         */
        private boolean wrapColumn;
        /**
         * Pairs of field and editing component, added in order by addField; the list is created on
         * the first addField call.
         */
        private Vector fieldEditors;

        public GeneralOptionsPanel(NdAdvisorBuilderContext ctx2)
        {
            super(ctx2);
        }

        @Override
        public String getSectionName()
        {
            return "GeneralOptions";
        }

        @Override
        protected NdDevResourceField[] getFields()
        {
            // By default the static field list is used unchanged.
            NdDevResourceField[] fields = NdDevRMADGeneralOptionsResource.fields;

            // Without .NET support, two dependent checkbox fields are inserted into a copy of the
            // static list.
            if( !NdDotNETLib.isDotNETSupportEnabledForceInitialization() )
            {
                ArrayList fc = new ArrayList();
                for (int i = 0; i < fields.length; i++)
                    fc.add(fields[i]);

                final String generateServerName = getContext().getReportManager().getGenerateServerConfigOptionLabel();
                DependentBooleanField field = new DependentBooleanField( "generateAppServer", generateServerName);
                // Index 18 requires at least 18 static fields, otherwise add throws
                // IndexOutOfBoundsException; the insert at 6 that follows then moves this field to
                // index 19 in the final array.
                fc.add(18, field);

                field = new DependentBooleanField( "generateCreateProjectCommand", NdStrings.getString("GenerateCreateProjectCommand"));
                // Inserted after the field at 18, so fields before index 6 keep their positions
                // and everything from 6 on moves down by one.
                fc.add(6, field);

                fields = new NdDevResourceField[fc.size()];
                fc.toArray(fields);
            }
            return fields;
        }
        
        /**
         * Add field to the panel
         * @return the component in the panel that is for editing the field.
         */
        @Override
        protected Component addField(JPanel panel, NdDevResourceField field, int wrapCount, GridBagConstraints gbc)
        {
            Component comp = null;
            // A new factory is made for each field, with labels turned on so the component carries
            // its own label.
            ResourceComponentFactory fac = new ResourceComponentFactory(getContext());
              
            fac.enableLabels();
            comp = fac.createComponent(field);
          
            // A dependent field that has a parent is indented by 20 pixels under that parent.
            if((field instanceof DependentBooleanField) && ((DependentBooleanField) field).hasParent())
            {
                // The insets are copied first because gbc and its Insets object are reused for
                // every later field; the copy is put back after the add so only this component is
                // indented.
                Insets insets = new Insets(gbc.insets.top, gbc.insets.left, gbc.insets.bottom, gbc.insets.right);
                gbc.insets.left += 20;
                panel.add(comp, gbc);
                gbc.insets = insets;
            }
            else
            {   
                panel.add(comp, gbc);
            }
            
            // Moves to the next row; gridx is set from wrapColumn before this row's wrap check
            // runs.
            gbc.gridy++;
            gbc.gridx = wrapColumn ? 1 : 0;

            // When gridy reaches 15 it is set to -1 (GridBagConstraints.RELATIVE) and wrapColumn
            // is switched on, so every row after the following increment is placed in column 1.
            if (gbc.gridy == 15)
            {
                gbc.gridy = -1;
                wrapColumn = true;
            }

            if (fieldEditors == null)
            {
                fieldEditors = new Vector();
            }
            // Each field's component is recorded, so findFieldEditor can look it up by property
            // name later.
            fieldEditors.addElement(new FieldEditor(field, comp));

            return comp;
        }

        @Override
        public void setEditedResource(NdDevResource rsrc2)
        {
            super.setEditedResource(rsrc2);

            // After loading a new resource, each parent dependent field refreshes its children, so
            // lock states and cleared values match the new resource.
            if( fieldEditors != null )
            {
                Iterator iter = fieldEditors.iterator();
                if( iter!=null )
                {
                    while( iter.hasNext() )
                    {
                        FieldEditor fe3 = (FieldEditor) iter.next();
                        if( fe3.resourceField instanceof DependentBooleanField )
                        {
                            DependentBooleanField dbf = (DependentBooleanField) fe3.resourceField;
                            // Only fields that have children drive updates; a child field is
                            // handled through its parent.
                            if( dbf.hasChildren() )
                            {
                                String parentPropName = dbf.getName3();
                                updateCheckBoxes( parentPropName, rsrc2 );
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void propertyChanged(NdConfigPropertyChangedEvent e2)
        {
            // The child checkboxes are updated before the superclass handles the change.
            String propname = e2.getPropName();
              updateCheckBoxes(propname, getResource());

            super.propertyChanged(e2);
        }

        /**
         * For each child of the named parent that is edited by an NdDevEditorCheckBox, its
         * read-only state is set from the child's lock state on the resource. findFieldEditor
         * reads fieldEditors, so this needs addField to have run at least once.
         */
        private void updateCheckBoxes(final String parentPropName, NdDevResource rsrc2)
        {
            FieldEditor fe2 = findFieldEditor(parentPropName);

            if( ( fe2!=null ) && ( fe2.resourceField instanceof DependentBooleanField ) )
            {
                DependentBooleanField dbf2 = (DependentBooleanField)fe2.resourceField;
                if( dbf2.hasChildren() )
                {
                    Iterator iter = dbf2.getChildren().iterator();
                    if( iter!=null )
                    {
                        while( iter.hasNext() )
                        {
                            DependentBooleanField child = (DependentBooleanField)iter.next();
                            FieldEditor fe3 = findFieldEditor(child.getName3());
                            // A child without a recorded editor, or one shown by another kind of
                            // component, is skipped.
                            if( (fe3!=null) && (fe3.component instanceof NdDevEditorCheckBox ) )
                            {
                                NdDevEditorCheckBox editorcb = (NdDevEditorCheckBox)fe3.component;

                                boolean isEnabled = editorcb.isEnabled();
                                boolean newisEnabled = !child.isLocked(rsrc2);

                                // A child's value is cleared only when it moves from enabled to
                                // locked; a child that was already locked keeps its value.
                                if( isEnabled && !newisEnabled )
                                {
                                    child.setFieldValue(rsrc2, false);
                                }
                                
                                // Locked children become read-only, and unlocked ones become
                                // editable again.
                                editorcb.setReadOnly(!newisEnabled);
                            }
                        }
                    }
                }
            }
        }
        
        /**
         * Linear search for the first recorded field whose name matches exactly; returns null if
         * none matches.
         */
        private FieldEditor findFieldEditor(final String propertyname2)
        {
            FieldEditor result = null;
            Iterator iter3 = fieldEditors.iterator();
            if( iter3!=null )
            {
                FieldEditor fe3 = null;
                while( iter3.hasNext() )
                {
                    fe3 = (FieldEditor) iter3.next();
                    if( fe3.resourceField.getName3().contentEquals(propertyname2) )
                    {
                        result = fe3;
                        break;
                    } 
                }
            }
            return result;
        }
        
        /**
         * Plain pair of a resource field and the component built for it.
         */
        private class FieldEditor
        {
            public FieldEditor(NdDevResourceField rsrcField, Component cc)
            {
                this.resourceField = rsrcField;
                this.component = cc;
            }
            
            public NdDevResourceField resourceField;
            public Component component;
        }
    }
    /**
     * Return common GridBagConstraints for displaying fields in a
     * vertical panel
     */
    private static GridBagConstraints createDefaultConstraints()
    {
        // A new object is returned on each call, so every section that uses it can change its
        // constraints without affecting the others.
        GridBagConstraints gbc2 = new GridBagConstraints();

        gbc2.fill = GridBagConstraints.HORIZONTAL;
        gbc2.anchor = GridBagConstraints.WEST;
        gbc2.weightx = 1.0;
        gbc2.weighty = 0.0;
        gbc2.gridwidth = 1;
        gbc2.gridx = 0;
        gbc2.gridy = 0;
        gbc2.insets = new Insets(2, 2, 2, 2);

        return gbc2;
    }

     /**
      * Application settings section, laid out as rows with a label in column 0 and the editor in
      * column 1.
      */
     class ApplicationSettingsPanel extends AbstractResourceFieldPanel
     {
         public ApplicationSettingsPanel(NdAdvisorBuilderContext ctx2)
         {
             super(ctx2, createDefaultConstraints());
         }

         @Override
         public String getSectionName()
         {
             return "ApplicationSettings";
         }

         @Override
         protected NdDevResourceField[] getFields()
         {
             // Builds two or three fields: title and in-memory indexing, plus native debug between
             // them when .NET support is enabled.
             List fb = new ArrayList();

             fb.add(NdDevRMADApplicationSettingsResource.applicationTitleField);
             if (NdDotNETLib.isDotNETSupportEnabledForceInitialization())
                 fb.add(NdDevRMADApplicationSettingsResource.nativeDebugEnabledField);
             fb.add(NdDevRMADApplicationSettingsResource.enableInMemoryIndexingField);

             NdDevResourceField[] fa = new NdDevResourceField[fb.size()];
             return (NdDevResourceField[]) fb.toArray(fa);
         }

         /**
          * Add field to the panel
          * 
          * @return the component in the panel that is for editing the field.
          */
         @Override
         protected Component addField(JPanel panel, NdDevResourceField field, int i, GridBagConstraints gbc)
         {
             // The label comes from the field's display value and takes column 0; the editor goes
             // in column 1 of the same row.
             ResourceComponentFactory fb2 = new ResourceComponentFactory(getContext());
             Component comp;

             gbc.gridx = 0;
             String name = field.getDisplayValue2(null);
             panel.add(new JLabel(name), gbc);

             gbc.gridx = 1;
             comp = fb2.createComponent(field);
             if (comp instanceof JTextField)
             {
                 final JTextField jtf = (JTextField) comp;
                 Dimension pfs = new Dimension();

                 // Widens the text field to 400 pixels and keeps its natural height.
                 pfs.width = 400;
                 pfs.height = jtf.getPreferredSize().height;
                 jtf.setPreferredSize(pfs);
                 jtf.addFocusListener(new FocusListener()
                 {
                     @Override
                     public void focusGained(FocusEvent e2)
                     {
                     }

                     @Override
                     public void focusLost(FocusEvent e2)
                     {
                         // On focus loss the trimmed text has each '&', '<' and '>' replaced by
                         // '_'; for example " A<B&C " becomes "A_B_C".
                         String text = jtf.getText();
                         if (text != null)
                         {
                             char[] characters = text.trim().toCharArray();
                             StringBuffer sb2 = new StringBuffer();

                             for (int i = 0; characters != null && i < characters.length; i++)
                             {
                                 switch (characters[i])
                                 {
                                 case '&':
                                 case '<':
                                 case '>':
                                     sb2.append("_");
                                     break;
                                 default:
                                     sb2.append(characters[i]);
                                 }
                             }
                             jtf.setText(sb2.toString());
                         }
                     }
                 });
                 panel.add(comp, gbc);

                 gbc.gridy++;
             }
             else
             {
                 // The indexing checkbox gets a second row holding a storage-location path field
                 // with a browse button.
                 if( (comp instanceof JCheckBox) && field.getName3().equals("enableInMemoryIndexing") )
                 {
                     // A separate checkbox is built from the same field for this row and added,
                     // and the method returns comp.
                     final NdDevEditorCheckBox box = (NdDevEditorCheckBox) fb2.createComponent(field);
                     panel.add(box, gbc);

                     // The cast requires the factory to return an NdDevEditorTextField for the
                     // index storage location field.
                     final NdDevEditorTextField indexLocationField = (NdDevEditorTextField) fb2.createComponent(NdDevRMADApplicationSettingsResource.indexStorageLocationField);

                     final DirectoryFieldPanel pathpanel = new DirectoryFieldPanel(indexLocationField, NdStrings.getString("SelectIndexStorageDirectory"));
                     pathpanel.setMinimumSize(new Dimension(20, 20));

                     // New Insets are assigned, so later rows start from 2-pixel margins on every
                     // side.
                     gbc.insets = new Insets(2, 2, 2, 2);
                     gbc.gridy++;
                     gbc.gridx = 0;
                     panel.add(new JLabel(NdStrings.getString("IndexStorageLocation")), gbc);
                     gbc.gridx = 1;
                     panel.add(pathpanel, gbc);
                     box.addItemListener(new ItemListener()
                     {
                         @Override
                         public void itemStateChanged(ItemEvent e2)
                         {
                             // The path row is enabled only while the indexing checkbox is
                             // cleared.
                             pathpanel.setEnabled(!box.isSelected());
                         }
                     });
                 }
                 else
                 {
                     panel.add(comp, gbc);

                     gbc.gridy++;
                 }
             }
             return comp;
         }

     }

    /**
     * Directory path editor: a text field in the center with a browse button on the east, keeping
     * the path ending in the platform separator.
     */
    static class DirectoryFieldPanel extends JPanel
    {
        /**
         * Passes the enabled state only to the text field and the browse button; the panel's own
         * enabled state is not changed.
         */
        @Override
        public void setEnabled(final boolean enabled2)
        {
            textField.setEnabled(enabled2);
            browseButton.setEnabled(enabled2);
        }

        public DirectoryFieldPanel(NdDevEditorTextField tf2,final String title2)
        {
            super();
            setLayout(new BorderLayout());


            final RepositoryFileView fileview = new RepositoryFileView();
            
            textField = tf2;
            // The field starts at "./" until a resource value or a chosen directory replaces it.
            textField.setContent(new NdTextContent("./"));
            
            // Fixed preferred width of 400 pixels; the height comes from the text field.
            Dimension pfs = new Dimension();
            
            pfs.width = 400;
            pfs.height = textField.getPreferredSize().height;
            textField.setPreferredSize(pfs);
            
            add(textField, BorderLayout.CENTER);
            
            textField.setMargin(new Insets(0, 2, 0, 2));

            textField.addFocusListener( new FocusListener()
            {
                @Override
                public void focusGained(FocusEvent event2)
                {
                }
                
                @Override
                public void focusLost(FocusEvent event2)
                {
                    boolean editable = textField.isEditable();
                    // Only an editable field is normalized on focus loss, so "data" becomes "data"
                    // plus File.separator.
                    if( editable )
                    {
                        String datadir = textField.getText();
                        if( (null != datadir) && !(datadir.endsWith(File.separator)) )
                        {
                            datadir += File.separator;
                        }
                        textField.setText(datadir);
                    }
                }
            });


            browseButton = new JButton("...");

            add(browseButton, BorderLayout.EAST);
            browseButton.setMargin(new Insets(0, 2, 0, 2));

            browseButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent evt2)
                {
                    // The current path is used as the chooser's starting point, and an empty path
                    // becomes null so the chooser gets no starting directory.
                    String  defaultpath = getDirectoryPath();
                
                    if( (defaultpath!=null) && (defaultpath.length()==0) )
                    {
                        defaultpath = null;
                    }
                 
                    // A read-only field ends the action here, before any chooser is built.
                    if( textField.isReadOnly() )
                    {
                        return;
                    }

                    DirectoryChooser chooser = new DirectoryChooser(defaultpath, title2);
                    String datadir = null;
                
                    if( fileview!=null )
                    {
                        chooser.setFileView(fileview);
                    }
                        
                    // The chooser is placed over the frame that holds this panel; null means the
                    // user picked nothing and the field stays as it was.
                    datadir = chooser.chooseDirectory(NdUtil.getFrame(DirectoryFieldPanel.this));   

                    if( datadir!=null )
                    {
                        // A chosen directory gets the same trailing separator rule as typed text
                        // before it is stored.
                        if (!(datadir.endsWith(File.separator)))
                        { 
                            datadir += File.separator;
                        }
                        setDirectoryPath(datadir);
                    }

                }
          });
        }

        public String getDirectoryPath()
        {
            // Returns the text with File.separator added when missing; a null text is returned as
            // null.
            String entry = textField.getText();
            if( (null != entry) && !(entry.endsWith(File.separator)) )
            {
                entry += File.separator;
            }
            return entry;
        }

        public void setDirectoryPath(final String selectedPath) 
        {
            // Sets the field content, runs the field's validation, then moves focus to the field.
            textField.setContent(new NdTextContent(selectedPath));
            textField.validate2();
            textField.requestFocus();
        }


        private NdDevEditorTextField   textField;
        private JButton  browseButton;
    }
     
     /**
      * Graphical attributes section; each row holds a label, an edit button and a live font sample
      * for one attribute field.
      */
     private class GraphicalAttributesPanel extends AbstractResourceFieldPanel
     {
         public GraphicalAttributesPanel(NdAdvisorBuilderContext ctx2)
         {
             super(ctx2);
         }

         @Override
         public String getSectionName()
         {
             return "GraphicalAttributes";
         }

         @Override
         protected NdDevResourceField[] getFields()
         {
             return NdDevRMADGraphicalOptionsResource.attributeFields;
         }

         @Override
         public void setEditedResource(NdDevResource rsrc2)
         {
             // rsrc2 must not be null here, because its read-only flag is read right away.
             super.setEditedResource(rsrc2);

             setEnabled(!rsrc2.isReadOnly());

             if (rsrc2.isReadOnly())
             {
                 // Takes the first child component to be the panel that holds the rows, and greys
                 // out its labels as well.
                 Component[] components = ((JPanel) getComponents()[0]).getComponents();

                 for (int i = 0; i < components.length; i++)
                 {
                     if (components[i] instanceof JLabel)
                     {
                         components[i].setEnabled(false);
                     }
                 }
             }
         }

         @Override
         protected Component addField(JPanel panel, NdDevResourceField field, int wrapCount, GridBagConstraints gbc)
         {
             Component comp = null;

             // This changes the shared insets, so the 10-pixel right gap carries over to every
             // later component placed with gbc.
             gbc.insets.right = 10;

             JLabel label = new JLabel(field.getDisplayValue2(null));

             comp = label;
             panel.add(comp, gbc);
             gbc.gridx = 1;

             // A fixed 20 by 20 button in column 1 opens the options dialog for this row.
             JButton button = new JButton("...");

             button.setPreferredSize(new Dimension(20, 20));
             button.setMinimumSize(new Dimension(20, 20));
             button.setMaximumSize(new Dimension(20, 20));
             button.setToolTipText(NdStrings.getString("EditToolTipText"));
             panel.add(button, gbc);
             gbc.gridx = 2;

             // The cast requires each attribute field to be an NdDevTextResourceField.
             final JLabel fontlabel = new FontSampleLabel(getContext(), (NdDevTextResourceField) field);

             fontlabel.setPreferredSize(new Dimension(90, 20));
             panel.add(fontlabel, gbc);
             gbc.gridy++;
             gbc.gridx = 0;
             // The listener gets the field name so that, on click, it can look up the matching
             // sub-resource of the current resource.
             button.addActionListener(new FontButtonListener(field.getName3(), fontlabel));

             // Returns the row's label as the component that represents the field.
             return comp;
         }

         /**
          * A label that shows sample text styled with one attribute's font, colours and
          * background, and redraws itself when those options change.
          */
         private class FontSampleLabel extends NdDevEditorLabelField implements NdConfigPropertyChangeListener
         {
             /**
              * The options object this label is registered on, kept so it can unregister when a
              * new resource is set.
              */
             private NdRMADFontAndBackgroundOptions listened;

             public FontSampleLabel(NdAdvisorBuilderContext ctx2, NdDevTextResourceField field)
             {
                 super(ctx2, field);
             }

             @Override
             public void setEditedResource(NdDevResource rsrc2)
             {
                 NdDevResourceField field = getResourceField2();
                 // The resource must be an NdDevRMADGraphicalOptionsResource. The sample listens
                 // on that field's options so later changes redraw it, and leaves the earlier ones.
                 NdDevRMADFontAndBackgroundOptionsResource subrsrc = ((NdDevRMADGraphicalOptionsResource) rsrc2).getAttributeResource(field.getName3());

                 NdRMADFontAndBackgroundOptions options = subrsrc.getOptions();

                 if (listened != null)
                 {
                     listened.removePropertyChangeListener(this);
                 }
                 listened = options;
                 options.addPropertyChangeListener(this);
                 updateSampleText(options);
             }

             private void updateSampleText(NdRMADFontAndBackgroundOptions options)
             {
                 // Builds an inline CSS list in which empty or null values fall back to defaults;
                 // for example font null, colour "red", size "", bold true and italic false give
                 // "font-family:<default
                 // font>;color:red;font-size:medium;font-weight:bold;font-style:normal".
                 StringBuffer cssbuffer = new StringBuffer();

                 appendCssProperty(cssbuffer, "font-family", options.getFont(), NdDevFont.getFonts().getDefaultFont().getName());
                 appendCssProperty(cssbuffer, "color", options.getColor(), "black");
                 appendCssProperty(cssbuffer, "font-size", options.getSize(), "medium");
                 // getBold and getItalic must return non-null values, because they are unboxed
                 // directly.
                 appendCssProperty(cssbuffer, "font-weight", options.getBold().booleanValue() ? "bold" : "normal", "normal");
                 appendCssProperty(cssbuffer, "font-style", options.getItalic().booleanValue() ? "italic" : "normal", "normal");

                 StringBuffer sb3 = new StringBuffer();

                 sb3.append("<font style='");
                 sb3.append(cssbuffer);
                 sb3.append("'>" + NdStrings.getString("FontSampleLabel") + "</font>");
                 // The html wrapper makes the Swing label render the styled font markup.
                 wrapInTag(sb3, "html");
                 setText(sb3.toString());

                 String bgcolor = options.getBackgroundColor();
                 // Color.decode needs a decimal, hex or octal number string such as "#FFFFFF", and
                 // throws NumberFormatException otherwise.
                 Color backgroundcolor = Color.decode(bgcolor);

                 setOpaque(true);
                 setBackground(backgroundcolor);

                 repaint();
             }

             private void appendCssProperty(StringBuffer sb3,final String name2,final String value3,final String defaultvalue)
             {
                 // A semicolon is written only between entries, so the list has no leading or
                 // trailing separator.
                 if (sb3.length() > 0)
                 {
                     sb3.append(';');
                 }
                 sb3.append(name2);
                 sb3.append(':');
                 // An empty string is treated like null and the default is written.
                 if( value3!=null && value3.length()>0 )
                 {
                     sb3.append(value3);
                 }
                 else
                 {
                     sb3.append(defaultvalue);
                 }
             }

             /**
              * Puts an opening tag at the start and a closing tag at the end; for example "x" with
              * "html" becomes "<html>x</html>", and the '>' is inserted at index length + 1.
              */
             private void wrapInTag(StringBuffer buffer,final String tagname2)
             {
                 buffer.insert(0, '<');
                 buffer.insert(1, tagname2);
                 buffer.insert(tagname2.length() + 1, '>');
                 buffer.append("</");
                 buffer.append(tagname2);
                 buffer.append('>');
             }

             public void propertyAboutToChange(NdConfigPropertyChangedEvent event)
             {
                 // Do nothing
             }

             public void propertyChanged(NdConfigPropertyChangedEvent event)
             {
                 // The event source must be the NdRMADFontAndBackgroundOptions this label
                 // registered on.
                 updateSampleText((NdRMADFontAndBackgroundOptions) event.getSource());
             }
         }

         /**
          * Opens the font and background dialog for one named attribute of the section's current
          * resource.
          */
         private class FontButtonListener implements ActionListener
         {
             private String fieldName;
             private Component labelComponent;

             public FontButtonListener(final String name2, Component labelComponent2)
             {
                 fieldName = name2;
                 labelComponent = labelComponent2;
             }

             @Override
             public void actionPerformed(ActionEvent e2)
             {
                 // The resource is read on each click, so the dialog edits the sub-resource of
                 // whichever resource is set at that moment.
                 NdDevRMADGraphicalOptionsResource parentrsrc = (NdDevRMADGraphicalOptionsResource) getResource();
                 NdDevRMADFontAndBackgroundOptionsResource subrsrc = parentrsrc.getAttributeResource(fieldName);
                 DefaultConfigDialog configdialog = new DefaultConfigDialog(NdUtil.getFrame((Component) e2.getSource()), getContext(), subrsrc,
                         NdStrings.getString("FontAndBackgroundOptions"));

                 // A disabled section opens the dialog disabled as well.
                 configdialog.setEnabled(isEnabled());

                 JButton button = (JButton) e2.getSource();
                 // The dialog is shown at the button's bottom-right corner in screen coordinates.
                 Point where = new Point();

                 where.x = button.getLocationOnScreen().x + button.getSize().width;
                 where.y = button.getLocationOnScreen().y + button.getSize().height;
                 configdialog.showAt(where);
             }
         }
     }
}
