/*
 * Builds the shared editing surface for template resources: a fixed top panel with the template's
 * name and display name, and a stack of titled sections for parameters, label format, display
 * format, nested content, local templates and providers, and comments. The constructor creates the
 * fixed fields and the first sections. buildEditorComponents then adds the resource-specific
 * content section, the template and provider tables when needed, and the comments section.
 * setEditedResource binds every field and table to the chosen template. The display format's
 * localized strings are kept in step with the template's resource bundle name: setEditedResource
 * can derive the name from them, and updateResourceBundleName rewrites them to use it.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevEditorResourcePaneFactoryBase;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.flow.NdDevBlockTemplateResource;
import com.quarilix.devtools.flow.NdDevBranchTemplateResource;
import com.quarilix.devtools.flow.NdDevFlowTaskArgumentTemplateResource;
import com.quarilix.devtools.flow.NdDevFlowVariableTemplateResource;
import com.quarilix.devtools.mp.NdDevMPCategoryTemplateResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ide.text.AttributeSetHolder;
import com.quarilix.ide.text.NdTextEdit;
import com.quarilix.ide.text.ParameterMap;
import com.quarilix.ide.text.LocalizationOperator;
import com.quarilix.template.engine.NdProviderArg;
import com.quarilix.template.engine.NdProviderStaticSingleArg;
import com.quarilix.template.metaphor.util.text.AttributeKeyed;
import com.quarilix.ui.base.ColorPalette;
import com.quarilix.util.NdLocalizedConstants;
import com.quarilix.util.NdSystemProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

/**
 * Subclasses must implement addContentSection. They may replace the parameter table, the display
 * format area or the extra tables through the protected factory methods.
 */
public abstract class NdDevAbstractTemplateResourceEditor
        extends NdDevResourceEditorAdapter
{
    /**
     * The overridable factories createParameterTable and createDisplayFormatText run during
     * construction. A subclass override therefore executes before that subclass's own field
     * initializers and constructor body, and must not rely on them.
     */
    public NdDevAbstractTemplateResourceEditor(NdAdvisorBuilderContext ndadvisorbuildercontext)
    {
        super(ndadvisorbuildercontext);
        JPanel ndjpanel = getBottomPanel();
        ndjpanel.setName("TopFixedPanel");
        // Each row is a BorderLayout with the label in West and the field in Center, 10 pixels
        // apart.
        JPanel ndjpanel1 = new JPanel(new BorderLayout(10, 0));
        // Starts with a generic caption and the locale's colon; setEditedResource later replaces
        // it with the edited resource's entity type.
        templateLabel = new JLabel((new StringBuilder()).append(NdStrings.get("Template")).append(NdLocalizedConstants.getColon()).toString());
        templateLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        nameField = new NdDevEditorTextField(getContext(), NdDevTemplateResource.FIELD_NAME);
        nameField.setFeature(7, false);
        nameField.setFeature(12, false);
        ndjpanel1.add(templateLabel, "West");
        ndjpanel1.add(nameField, "Center");
        displayNameLabel = new JLabel((new StringBuilder()).append(NdStrings.get("TemplateDisplayName")).append(NdLocalizedConstants.getColon()).toString());
        displayNameLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        displayNameField = new BorderedTextResourceField(getContext(), NdDevTemplateResource.DISPLAY_NAME_FIELD);
        displayNameField.setFeature(7, false);
        displayNameField.setFeature(12, false);
        JPanel ndjpanel2 = new JPanel(new BorderLayout(10, 0));
        ndjpanel2.add(displayNameLabel, "West");
        ndjpanel2.add(displayNameField, "Center");
        // Stacks the name row North and the display name row South with a 2-pixel vertical gap,
        // and the pair goes into the fixed top panel.
        JPanel ndjpanel3 = new JPanel(new BorderLayout(10, 2));
        ndjpanel3.add(ndjpanel1, "North");
        ndjpanel3.add(ndjpanel2, "South");
        ndjpanel.add(ndjpanel3);
        JPanel ndjpanel4 = getStackPanel();
        // A subclass may return null here to drop the parameter section entirely. Every later use
        // of parameterTable is guarded for that.
        parameterTable = createParameterTable();
        if(parameterTable != null)
        {
            parameterTable.setName("ParameterTable");
            parameterPanel = createTitledPanel(NdStrings.get("IParameters"), parameterTable);
            parameterPanel.setName("ParameterTable");
            ndjpanel4.add(parameterPanel);
        }
        labelFormatField = new NdDevEditorTextField(getContext(), NdDevTemplateResource.LABEL_FORMAT_FIELD);
        labelFormatField.setName("LabelFormatField");
        labelFormatField.setFeature(2, true);
        labelFormatField.setFeature(14, true);
        labelFormatField.setFeature(3, true);
        labelFormatField.setFeature(1, true);
        labelFormatField.setFeature(12, true);
        labelFormatField.setFeature(4, true);
        labelFormatField.setFeature(5, true);
        labelFormatField.setFeature(6, true);
        labelFormatField.setFeature(7, false);
        TitledPanel ndtitledpanel = createTitledPanel(NdStrings.get("LabelFormatSection"), labelFormatField);
        ndtitledpanel.setName("FormatSectionPanel");
        ndjpanel4.add(ndtitledpanel);
        // The area comes from the overridable factory and is bound to DISPLAY_FORMAT_FIELD
        // afterwards, so an override does not need to bind it itself.
        displayFormatText = createDisplayFormatText();
        displayFormatText.setResourceField(NdDevTemplateResource.DISPLAY_FORMAT_FIELD);
        TitledPanel ndtitledpanel1 = createTitledPanel(NdStrings.get("DisplaySection"), createTextAreaScrollPane(displayFormatText));
        ndtitledpanel1.setName("DisplayFormatSectionPanel");
        ndjpanel4.add(ndtitledpanel1);
        // The comments area is created here, but buildEditorComponents is what places it on
        // screen, as the last section.
        commentsArea = new CommentsTextField(getContext());
    }

    @Override
    public void dispose()
    {
        super.dispose();
    }

    /**
     * Receives the stack panel and the resource whose body is edited. For the wrapper template
     * types checked in buildEditorComponents this is the inner resource; otherwise it is the
     * resource itself. It is never called with a null resource.
     */
    protected abstract void addContentSection(Container container, NdDevResource ndresource);

    /**
     * Overriding this to return null removes the parameter section. getEditorResourceTables,
     * setEditedResource and refreshResourceBundleEditors then skip the table.
     */
    protected NdDevEditorResourceTable createParameterTable()
    {
        return new ParameterTable(getContext());
    }

    /**
     * Called on every getEditorResourceTables call with no caching here. The tables it returns are
     * listed after the parameter table and before the template and provider tables.
     */
    protected NdDevEditorResourceTable[] createExtraTables()
    {
        return new NdDevEditorResourceTable[0];
    }

    /**
     * The message is inserted into the HTML body unescaped, so markup in s is rendered rather than
     * shown as text. The label is a padded light-blue box with an info icon, centered
     * horizontally.
     */
    protected JLabel createWarningLabel(String s)
    {
        String s1 = (new StringBuilder()).append("<html><body style='padding: 5px; background-color:#d9edf7; color:#31708f'>").append(s).append("</body></html>").toString();
        JLabel jlabel = new JLabel(s1);
        jlabel.setBackground(Color.white);
        jlabel.setIcon(new ImageIcon(NdDevImage.getImage("GraphInfo")));
        jlabel.setHorizontalAlignment(SwingConstants.CENTER);
        jlabel.setName("HtmlWarningMsgLabel");
        return jlabel;
    }

    /**
     * The resource must be a NdDevTemplateResource or null, or the cast throws ClassCastException.
     * A null resource empties the caption and passes null to the fields and the parameter table.
     * The template and provider tables are only rebound for a non-null resource.
     */
    @Override
    public void setEditedResource(NdDevResource ndresource)
    {
        super.setEditedResource(ndresource);
        editedTemplate = (NdDevTemplateResource)ndresource;
        // For a resource whose localized entity type is Block, the caption becomes "Block:" with a
        // plain colon.
        String s = ndresource == null ? "" : (new StringBuilder()).append(ndresource.getLocalizedEntityType()).append(":").toString();
        templateLabel.setText(s);
        nameField.setEditedResource(editedTemplate);
        displayNameField.setEditedResource(editedTemplate);
        labelFormatField.setEditedResource(editedTemplate);
        displayFormatText.setEditedResource(editedTemplate);
        // Runs after the caption text has changed, so the two labels are equalized for the new
        // text and their fields line up.
        makeSameWidth(new Component[] {
            templateLabel, displayNameLabel
        });
        commentsArea.setEditedResource(editedTemplate);
        if(parameterTable != null)
            parameterTable.setEditedResource(editedTemplate);
        if(ndresource != null)
        {
            if(templateTable != null)
                templateTable.setEditedResource(ndresource);
            if(providerTable != null)
                providerTable.setEditedResource(ndresource);
        }
        // Fills in a missing bundle name only when localization commands are enabled; a template
        // that already has a non-blank name is left alone.
        if(NdSystemProperties.isLocalizationCommandsEnabled() && editedTemplate != null)
        {
            String s1 = editedTemplate.getResourceBundleName();
            if(s1 == null || s1.trim().length() == 0)
            {
                // take the bundle name from the first localized string in the display format
                NdTextEdit atextedit[] = displayFormatText.getContent().getTextEdits();
                if(atextedit != null)
                {
                    // Takes the first localization operator whose bundle name is non-blank and
                    // skips blank or null names. If no operator qualifies, the template keeps its
                    // empty name.
                    for(int i = 0; i < atextedit.length; i++)
                        if(atextedit[i].getEditType() == 2 && (atextedit[i] instanceof LocalizationOperator))
                        {
                            s1 = ((LocalizationOperator)atextedit[i]).getBundleName();
                            if(s1 != null && s1.trim().length() != 0)
                                break;
                        }

                    if(s1 != null && s1.trim().length() != 0)
                        editedTemplate.setResourceBundleName(s1);
                }
            }
        }
    }

    /**
     * With a null resource only the comments section is added. Otherwise the content section comes
     * first, then the template and provider sections, and comments last.
     */
    @Override
    protected void buildEditorComponents(NdDevResource ndresource)
    {
        super.buildEditorComponents(ndresource);
        JPanel ndjpanel = getStackPanel();
        // The checks run in this order, and each wrapper template type hands its inner resource to
        // addContentSection. Any other type passes itself.
        if(ndresource != null)
            if(ndresource instanceof NdDevSrlTemplateResource)
                addContentSection(ndjpanel, ((NdDevSrlTemplateResource)ndresource).getSrlResource());
            else
            if(ndresource instanceof NdDevBlockTemplateResource)
                addContentSection(ndjpanel, ((NdDevBlockTemplateResource)ndresource).getBlockResource());
            else
            if(ndresource instanceof NdDevBranchTemplateResource)
                addContentSection(ndjpanel, ((NdDevBranchTemplateResource)ndresource).getBranchResource());
            else
            if(ndresource instanceof NdDevFlowVariableTemplateResource)
                addContentSection(ndjpanel, ((NdDevFlowVariableTemplateResource)ndresource).getFlowVariableResource());
            else
            if(ndresource instanceof NdDevFlowTaskArgumentTemplateResource)
                addContentSection(ndjpanel, ((NdDevFlowTaskArgumentTemplateResource)ndresource).getArgumentResource());
            else
                addContentSection(ndjpanel, ndresource);
        if(ndresource != null)
        {
            // A storage container always gets both sections, with the new-local command. Any other
            // resource gets a section only if it already holds at least one template or provider,
            // and then without that command. For example, a non-container holding two providers
            // and no templates shows only the providers section.
            if(ndresource.isStorageContainer() || ndresource.getResources(NdDevTemplateResource.class).length > 0)
                addTemplateSection(ndjpanel, ndresource.isStorageContainer());
            if(ndresource.isStorageContainer() || ndresource.getResources(NdDevProviderResource.class).length > 0)
                addProviderSection(ndjpanel, ndresource.isStorageContainer());
        }
        TitledPanel ndtitledpanel = createTitledPanel(NdStrings.get("Comments"), createTextAreaScrollPane(commentsArea));
        ndtitledpanel.setName("CommentsAreaPanel");
        ndjpanel.add(ndtitledpanel);
    }

    /**
     * The separator is added only when the superclass already put commands on the toolbar, so the
     * toolbar never starts with one. The editor commands are then appended in the order the
     * command manager returns them.
     */
    @Override
    protected void addInsertTagCommands(CommandToolBar commandtoolbar)
    {
        super.addInsertTagCommands(commandtoolbar);
        if(commandtoolbar.getComponentCount() > 0)
            commandtoolbar.addSeparator();
        CommandItem acommanditem[] = getContext().getCommandManager().getEditorCommands().getCommands();
        for(int i = 0; i < acommanditem.length; i++)
            commandtoolbar.addCommandAtEnd(acommanditem[i]);

    }

    /**
     * Called by ResourceBundleTextField after it writes content. It reloads the display name,
     * rebinds the parameter table to the same template, and pushes the template's current bundle
     * name into the display format. It needs an edited template, because the bundle name is read
     * from it directly.
     */
    public void refreshResourceBundleEditors()
    {
        displayNameField.refreshText();
        if(parameterTable != null)
            parameterTable.setEditedResource(editedTemplate);
        String s = editedTemplate.getResourceBundleName();
        updateResourceBundleName(s);
    }

    /**
     * Rewrites each localization operator in the display format whose bundle differs from s so
     * that it names bundle s and keeps its string name; operators already on s are untouched. A
     * null or blank name, missing content or a missing edit list makes this a no-op.
     */
    public void updateResourceBundleName(String s)
    {
        if(s == null || s.trim().length() == 0)
            return;
        NdTextContent ndtextcontent = displayFormatText.getContent();
        if(ndtextcontent == null)
            return;
        NdTextEdit atextedit[] = ndtextcontent.getTextEdits();
        if(atextedit == null)
            return;
        // shift of the offsets caused by the replacements already made
        int i = 0;
        for(int j = 0; j < atextedit.length; j++)
        {
            if(atextedit[j].getEditType() != 2 || !(atextedit[j] instanceof LocalizationOperator))
                continue;
            LocalizationOperator localizationoperator = (LocalizationOperator)atextedit[j];
            if(s.equals(localizationoperator.getBundleName()))
                continue;
            // Offsets are read from the edit list taken before any replacement, which is why i is
            // added. Example: an operator at 10 to 20 (length 10) replaced by an edit of length 14
            // makes i equal 4. A later operator recorded at 30 to 35 is then replaced at 34 to 39.
            int k = localizationoperator.getStartOffset();
            int l = k + i;
            int i1 = localizationoperator.getEndOffset() + i;
            int j1 = localizationoperator.getLength();
            NdTextContent ndtextcontent1 = displayFormatText.getContentRange(l, i1 - l);
            // If the range can't be extracted the operator is skipped, and the shift stays
            // unchanged.
            if(ndtextcontent1 == null)
                continue;
            // A fresh edit of the same type comes from the text cache. It gets the operator's
            // parameters, with ARGUMENTS replaced by exactly two static arguments, resource-bundle
            // and string-name.
            NdTextEdit ndtextedit = getContext().getTextCache().getTextEdit(localizationoperator.getEditType());
            String s1 = localizationoperator.getStringName();
            ParameterMap parametermap = new ParameterMap(localizationoperator.getParameters());
            NdProviderStaticSingleArg ndproviderstaticsinglearg = new NdProviderStaticSingleArg("resource-bundle", s);
            NdProviderStaticSingleArg ndproviderstaticsinglearg1 = new NdProviderStaticSingleArg("string-name", s1);
            parametermap.setArguments(AttributeKeyed.ARGUMENTS, new NdProviderArg[] {
                ndproviderstaticsinglearg, ndproviderstaticsinglearg1
            });
            ndtextedit.setAttributeSetHolder(new AttributeSetHolder(parametermap));
            NdTextContent ndtextcontent2 = ndtextcontent1.withEdit(localizationoperator.getLocalOffset(-k), ndtextedit);
            displayFormatText.replaceContent(l, i1, ndtextcontent2, 6);
            i += ndtextedit.getLength() - j1;
        }

    }

    /**
     * Called once from the constructor. It must not return null, because the constructor calls
     * setResourceField on the result.
     */
    protected ResourceTextArea createDisplayFormatText()
    {
        ResourceTextArea resourcetextarea = new ResourceTextArea(getContext());
        resourcetextarea.setName("DisplayFormatText");
        resourcetextarea.setFeature(13, true);
        resourcetextarea.setFeature(8, true);
        resourcetextarea.setFeature(9, true);
        resourcetextarea.setFeature(10, false);
        resourcetextarea.setFeature(2, true);
        resourcetextarea.setFeature(14, true);
        resourcetextarea.setFeature(3, true);
        resourcetextarea.setFeature(1, true);
        resourcetextarea.setFeature(7, false);
        resourcetextarea.setFeature(12, false);
        resourcetextarea.setFeature(4, false);
        resourcetextarea.setFeature(5, false);
        resourcetextarea.setFeature(6, false);
        return resourcetextarea;
    }

    /**
     * Lists the tables in a fixed order (parameter, extras, templates, providers), skipping any
     * that are null. For example, with no parameter table, two extra tables and only a providers
     * section, the result is the two extras followed by the provider table.
     */
    @Override
    protected NdDevEditorResourceTable[] getEditorResourceTables()
    {
        Vector vector = new Vector();
        if(parameterTable != null)
            vector.addElement(parameterTable);
        NdDevEditorResourceTable anddeveditorresourcetable[] = createExtraTables();
        for(int i = 0; i < anddeveditorresourcetable.length; i++)
            vector.addElement(anddeveditorresourcetable[i]);

        if(templateTable != null)
            vector.addElement(templateTable);
        if(providerTable != null)
            vector.addElement(providerTable);
        anddeveditorresourcetable = new NdDevEditorResourceTable[vector.size()];
        vector.copyInto(anddeveditorresourcetable);
        return anddeveditorresourcetable;
    }

    /**
     * Returns null when createParameterTable was overridden to return null.
     */
    protected NdDevEditorResourceTable getParameterTable()
    {
        return parameterTable;
    }

    /**
     * Replaces templateTable on each call. The flag becomes the table's withNewLocalCommand;
     * buildEditorComponents sets it from isStorageContainer.
     */
    protected void addTemplateSection(Container container, boolean flag)
    {
        templateTable = new TemplateTable(getContext(), flag);
        templateTable.setName("TemplateSectionPanel");
        templateSectionPanel = createTitledPanel(NdStrings.get("Templates"), templateTable);
        templateSectionPanel.setName("TemplateSectionPanel");
        container.add(templateSectionPanel);
    }

    /**
     * Same pattern as addTemplateSection: it replaces providerTable, and the flag decides whether
     * the new-local-provider command is offered.
     */
    protected void addProviderSection(Container container, boolean flag)
    {
        providerTable = new ProviderTable(getContext(), flag);
        providerTable.setName("ProviderSectionPanel");
        providerSectionPanel = createTitledPanel(NdStrings.get("Providers"), providerTable);
        providerSectionPanel.setName("ProviderSectionPanel");
        container.add(providerSectionPanel);
    }

    private JLabel templateLabel;
    private NdDevEditorTextField nameField;
    private JLabel displayNameLabel;
    private NdDevEditorTextField displayNameField;
    /**
     * The edited resource cast to a template, or null while nothing is edited.
     */
    private NdDevTemplateResource editedTemplate;
    private ResourceTextArea commentsArea;
    private JPanel parameterPanel;
    private NdDevEditorTextField labelFormatField;
    private ResourceTextArea displayFormatText;
    private NdDevEditorResourceTable parameterTable;
    /**
     * templateTable and providerTable stay null until buildEditorComponents adds their sections,
     * which is why each use checks for null.
     */
    private NdDevEditorResourceTable templateTable;
    private NdDevResourceEditorAdapter.TitledPanel templateSectionPanel;
    private NdDevEditorResourceTable providerTable;
    private NdDevResourceEditorAdapter.TitledPanel providerSectionPanel;

    /**
     * Lists only parameter resources and hides those that are entity-properties references. For MP
     * category templates it offers an extra new-parameter command first.
     */
    private static class ParameterTable extends NdDevEditorResourceTable
    {

        @Override
        public Class[] getAllowedResourceClasses()
        {
            return ALLOWED_CLASSES;
        }

        @Override
        public CommandItem[] getNewItemResourceCommands()
        {
            CommandItem acommanditem[] = super.getNewItemResourceCommands();
            // The extra command is placed at index 0, so [A, B] from the superclass becomes [new
            // parameter, A, B]. It is enabled only while the table is enabled and not read-only.
            if(getEditedResource2() instanceof NdDevMPCategoryTemplateResource)
            {
                NdDevNewResourceCommand ndnewresourcecommand = new NewParameterCommand(getBuilderContext());
                ndnewresourcecommand.setTable(this);
                ndnewresourcecommand.setEnabled(isEnabled() && !isReadOnly());
                CommandItem acommanditem1[] = new CommandItem[acommanditem.length + 1];
                System.arraycopy(acommanditem, 0, acommanditem1, 1, acommanditem.length);
                acommanditem1[0] = ndnewresourcecommand;
                return acommanditem1;
            } else
            {
                return acommanditem;
            }
        }

        @Override
        protected boolean isResourceAllowed(NdDevResource ndresource)
        {
            // Entity-properties references are kept out of the table whatever the superclass would
            // allow.
            if((ndresource instanceof NdDevInnovatorParameterResource) && ((NdDevInnovatorParameterResource)ndresource).isEntityPropertiesReference())
                return false;
            else
                return super.isResourceAllowed(ndresource);
        }

        ParameterTable(NdAdvisorBuilderContext ndadvisorbuildercontext)
        {
            super(ndadvisorbuildercontext);
        }

        private static final Class ALLOWED_CLASSES[];

        static
        {
            ALLOWED_CLASSES = (new Class[] {
                NdDevInnovatorParameterResource.class
            });
        }

        /**
         * Creates a resource from the management-property definition info and adds the management
         * property attribute before returning it. super.createResource must yield a parameter
         * resource, or the cast fails.
         */
        private static class NewParameterCommand extends NdDevNewResourceCommand
        {

            @Override
            protected NdDevResource createResource()
            {
                NdDevInnovatorParameterResource ndinnovatorparameterresource = (NdDevInnovatorParameterResource)super.createResource();
                ndinnovatorparameterresource.addManagementPropertyAttribute();
                return ndinnovatorparameterresource;
            }

            public NewParameterCommand(NdAdvisorBuilderContext ndadvisorbuildercontext)
            {
                super(ndadvisorbuildercontext, new NdDevManagementPropertyDefinitionResourceInfo());
            }
        }

    }

    /**
     * Shared base for the template and provider tables: every row uses a named pane, and the
     * subclass may contribute one local creation command.
     */
    private static abstract class AbstractLocalCommandTable extends NdDevEditorResourceTable
    {

        private Class[] cachedResourceClasses;

        protected abstract CommandItem getNewLocalTemplateOrProviderCommand();

        /**
         * Unlike ParameterTable, this puts the local command at the end, so [A, B] becomes [A, B,
         * local]. A null command leaves the inherited array unchanged.
         */
        @Override
        public CommandItem[] getNewItemResourceCommands()
        {
            CommandItem aitem[] = super.getNewItemResourceCommands();
            CommandItem item = getNewLocalTemplateOrProviderCommand();
            if(item != null)
            {
                CommandItem aitem1[] = new CommandItem[aitem.length + 1];
                System.arraycopy(aitem, 0, aitem1, 0, aitem.length);
                aitem1[aitem.length] = item;
                return aitem1;
            } else
            {
                return aitem;
            }
        }

        /**
         * For a non-null container, copies the allowed classes into cachedResourceClasses before
         * delegating. A null container keeps the previous copy, which starts as the empty array
         * set in the constructor.
         */
        @Override
        public void setResourceContainer(NdDevResource ndresource)
        {
            if(ndresource != null)
            {
                Class aclass[] = getAllowedResourceClasses();
                Vector vector = new Vector();
                for(int i = 0; i < aclass.length; i++)
                    vector.addElement(aclass[i]);

                cachedResourceClasses = new Class[vector.size()];
                vector.copyInto(cachedResourceClasses);
            }
            super.setResourceContainer(ndresource);
        }

        @Override
        protected NdDevEditorResourcePaneFactoryBase createResourcePaneFactory()
        {
            // The factory ignores the resource it is given and builds the same kind of named pane,
            // bound to this table, for every row.
            return new NdDevEditorResourcePaneFactory(this) {

                @Override
                public NdDevEditorResourcePane createPane(NdDevResource ndresource)
                {
                    return new NdDevEditorResourcePaneFactory.NamedResourcePane(AbstractLocalCommandTable.this, false);
                }
            };
        }

        AbstractLocalCommandTable(NdAdvisorBuilderContext ndadvisorbuildercontext)
        {
            super(ndadvisorbuildercontext);
            cachedResourceClasses = new Class[0];
        }
    }

    /**
     * Lists templates. The new-local-template command is offered only when the table is
     * constructed with flag true, which the editor does for storage containers.
     */
    public static class TemplateTable extends AbstractLocalCommandTable
    {

        @Override
        protected CommandItem getNewLocalTemplateOrProviderCommand()
        {
            if(withNewLocalCommand)
            {
                return getBuilderContext().getCommandManager().getLocalCommands().getNewLocalTemplateCommand();
            } else
            {
                return null;
            }
        }

        /**
         * Returns a new one-element array on each call, so changing the result doesn't affect
         * later calls.
         */
        @Override
        public Class[] getAllowedResourceClasses()
        {
            return new Class[] {
                NdDevTemplateResource.class
            };
        }

        private boolean withNewLocalCommand;

        TemplateTable(NdAdvisorBuilderContext ndadvisorbuildercontext, boolean flag)
        {
            super(ndadvisorbuildercontext);
            withNewLocalCommand = flag;
        }
    }

    /**
     * Lists providers. The new-local-provider command is offered only when the table is
     * constructed with flag true, which the editor does for storage containers.
     */
    public static class ProviderTable extends AbstractLocalCommandTable
    {

        @Override
        public Class[] getAllowedResourceClasses()
        {
            return new Class[] {
                NdDevProviderResource.class
            };
        }

        @Override
        protected CommandItem getNewLocalTemplateOrProviderCommand()
        {
            if(withNewLocalCommand)
            {
                return getBuilderContext().getCommandManager().getLocalCommands().getNewLocalProviderCommand();
            } else
            {
                return null;
            }
        }

        private boolean withNewLocalCommand;

        ProviderTable(NdAdvisorBuilderContext ndadvisorbuildercontext, boolean flag)
        {
            super(ndadvisorbuildercontext);
            withNewLocalCommand = flag;
        }
    }

    /**
     * Draws a cyan line inside its usual border while its text field has a value for the current
     * resource. For compile-only fields, read-only follows the field's lock.
     */
    private static class ConditionalBorderTextField extends NdDevEditorTextField
    {

        @Override
        public Border getBorder()
        {
            final Border origBorder = super.getBorder();
            // The wrapper paints exactly what the original border paints but reports its own
            // insets instead of the original's.
            Border border = new AbstractBorder() {

                @Override
                public Insets getBorderInsets(Component component, Insets insets)
                {
                    return new Insets(0, 0, 0, 0);
                }

                @Override
                public Insets getBorderInsets(Component component)
                {
                    return new Insets(2, 2, 1, 1);
                }

                @Override
                public void paintBorder(Component component, Graphics g, int i, int j, int k, int l)
                {
                    origBorder.paintBorder(component, g, i, j, k, l);
                }
            };
            NdDevResourceField ndresourcefield = getResourceField();
            NdDevResource ndresource = getCurrentResource();
            // The border is recomputed on every getBorder call, so it follows the value as it
            // changes. A non-text field or a missing resource keeps the original border.
            if(ndresourcefield != null && ndresource != null && (ndresourcefield instanceof NdDevTextResourceField) && ((NdDevTextResourceField)ndresourcefield).hasValue(ndresource))
            {
                LineBorder lineborder = new LineBorder(ColorPalette.cyanColor);
                return new CompoundBorder(border, lineborder);
            } else
            {
                return origBorder;
            }
        }

        @Override
        public void setEditedResource(NdDevResource ndresource)
        {
            super.setEditedResource(ndresource);
            // A locked field makes the component read-only; an unlocked one leaves the read-only
            // state as it was.
            if(ndresource != null && getResourceField().isLocked(ndresource))
                setReadOnly(true);
        }

        @Override
        public boolean isReadOnly()
        {
            NdDevResourceField ndresourcefield = getResourceField();
            NdDevResource ndresource = getCurrentResource();
            // For a compile-only field, read-only is exactly the lock state, whatever the
            // superclass reports.
            if(ndresourcefield != null && ndresource != null && (ndresourcefield instanceof NdDevTextResourceField) && ((NdDevTextResourceField)ndresourcefield).isCompileOnly(ndresource))
                return ndresourcefield.isLocked(ndresource);
            else
                return super.isReadOnly();
        }

        ConditionalBorderTextField(NdAdvisorBuilderContext ndadvisorbuildercontext, NdDevTextResourceField nddevtextresourcefield)
        {
            super(ndadvisorbuildercontext, nddevtextresourcefield);
        }
    }

    /**
     * After each non-null write, asks the editor the tree model reports as current to refresh its
     * bundle-dependent fields, if that editor is a template editor. This need not be the editor
     * that owns this field.
     */
    private static class ResourceBundleTextField extends NdDevEditorTextField
    {

        @Override
        public void writeContent(NdTextContent ndtextcontent)
        {
            super.writeContent(ndtextcontent);
            if(ndtextcontent != null)
            {
                NdDevResourceEditor nddevreditor = getBuilderContext().getTreeModel().getCurrentEditor();
                if(nddevreditor != null && (nddevreditor instanceof NdDevAbstractTemplateResourceEditor))
                    ((NdDevAbstractTemplateResourceEditor)nddevreditor).refreshResourceBundleEditors();
            }
        }

        ResourceBundleTextField(NdAdvisorBuilderContext ndadvisorbuildercontext, NdDevTextResourceField nddevtextresourcefield)
        {
            super(ndadvisorbuildercontext, nddevtextresourcefield);
        }
    }

    /**
     * Comments field that is never breakable. Its features are switched on for NdDevSrlResource
     * and off for other resources, with feature 3 always off.
     */
    private static class CommentsTextField extends ReadOnlyResourceTextField
    {

        @Override
        public boolean isBreakable()
        {
            return false;
        }

        @Override
        public void setEditedResource(NdDevResource ndresource)
        {
            super.setEditedResource(ndresource);
            // A null resource leaves the features as they were.
            if(ndresource != null)
            {
                boolean flag = ndresource instanceof NdDevSrlResource;
                setFeature(7, flag);
                setFeature(12, flag);
                setFeature(4, flag);
                setFeature(5, flag);
                setFeature(6, flag);
                setFeature(1, flag);
                setFeature(2, flag);
                setFeature(3, false);
            }
        }

        public CommentsTextField(NdAdvisorBuilderContext ndadvisorbuildercontext)
        {
            super(ndadvisorbuildercontext, NdDevTemplateResource.COMMENTS_FIELD);
            setName("NdDevRulesetResourceEditor.commentsText");
        }
    }

}
