/*
 * Opens modal editors for text operators and template parameters in the builder UI, and writes the
 * edited values back only when the user confirms. Each public entry point first records the
 * calling component in EditorHost. It then works out the edited resource, its enclosing template
 * and its template scope from that component, falling back to the tree model's active editor.
 * Every editor panel is registered with the cache manager's container listener before its dialog
 * is shown and unregistered in a finally block. Edits are made on working copies: a copied
 * ParameterMap or a fresh NdDevTextOperatorResource, which are copied back to the caller's data
 * only on a confirmed change.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevInnovatorEditManagerBase;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.rules.NdAdvisorBuilderEnv;
import com.quarilix.devtools.rules.NdDevCodeTemplateResource;
import com.quarilix.devtools.rules.NdDevEditorField;
import com.quarilix.devtools.rules.NdDevEntityPlaceholderResource;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevProviderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceFilter;
import com.quarilix.devtools.rules.NdDevTemplateParameterReference;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.NdDevTextOperatorResource;
import com.quarilix.devtools.rules.NdDevValidatableField;
import com.quarilix.devtools.rules.NdDevXmlContentTemplateResource;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.ide.text.LocalizationOperator;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ide.text.ParameterMap;
import com.quarilix.objects.java2.NdDefaultClassLoadingContext;
import com.quarilix.template.engine.NdProviderArg;
import com.quarilix.template.engine.NdProviderStaticSingleArg;
import com.quarilix.template.metaphor.util.text.AttributeKeyed;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.ui.util.RecursiveContainerListener;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdStringsLoader;
import com.quarilix.util.NdSystemProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class NdDevInnovatorEditManager extends NdDevInnovatorEditManagerBase
{
    /**
     * One host per manager, shared by every edit entry point; each call to attach overwrites the
     * previous parent.
     */
    private final EditorHost editorHost = new EditorHost();

    public NdDevInnovatorEditManager(NdAdvisorBuilderContext context)
    {
        super(context);
    }

    /** The component an edit starts from: the dialogs' parent; editors register with the focus tracker's listener. */
    private class EditorHost
    {
        /**
         * Set at the start of editTextAttributesModally and createParameterResource; used as the
         * parent for the editor dialogs those methods open.
         */
        private Component editorParent;

        void attach(Component root)
        {
            editorParent = root;
        }

        Component getEditorParent()
        {
            return editorParent;
        }

        RecursiveContainerListener getContainerListener()
        {
            // Editors are registered on and unregistered from this listener around each modal
            // dialog, so each call returns the cache manager's current model.
            return getCacheManager().getModel();
        }
    }

    private EditorHost getEditorHost()
    {
        return editorHost;
    }

    @Override
    public void dispose()
    {
    }

    /**
     * Edits the attributes of the text operator identified by operatorId and returns true when the
     * user confirmed. Operator 12 uses the filtered placeholder wizard, operator 13 the unfiltered
     * wizard, and operator 2 its own localization dialog. Every other operator builds a panel
     * inside a toolbar-topped dialog. On a change, the edited attributes are merged into
     * parameters.
     */
    @Override
    public boolean editTextAttributesModally(int operatorId, final ParameterMap parameters, Component root)
    {
        boolean changed = false;
        // Must come before any dialog, because getEditorParent supplies the parent for the dialogs
        // opened below.
        getEditorHost().attach(root);
        // root must not be null, because resourceOf calls getParent on it; when neither root nor
        // its parent is an editor field, the active editor's resource is used, and resource may
        // still end up null.
        NdDevResource resource = resourceOf(root);
        if (resource == null)
        {
            if (getTreeModel().getActiveEditor() != null)
            {
                resource = getTreeModel().getActiveEditor().getEditedResource();
            }
        }
        NdDevTemplateResource template = templateOf(resource);
        NdDevTemplateResource scope = scopeOf(resource, template);
        final ParameterMap map = (ParameterMap)parameters.copy();
        NdDevTextOperatorResource textResource = new NdDevTextOperatorResource(getResourceManager2(), operatorId);
        textResource.setParameters(map);

        // Operator 12 never reaches the toolbar or panel code below; changed comes straight from
        // the wizard.
        if (operatorId == 12)
        {
            NdDevInnovatorPlaceholderWizard placeholderEditor = new NdDevInnovatorPlaceholderWizard(getBuilderContext(), true, textResource, operatorId);
            // Parameter resources pass only if they reference a provider, code template or XML
            // content template resource; every non-parameter resource passes.
            placeholderEditor.setFilter(new NdDevResourceFilter()
            {
                @Override
                public boolean isResourceAllowed(NdDevResource resource)
                {
                    if (resource instanceof NdDevInnovatorParameterResource)
                    {
                        NdDevResource refRes = ((NdDevInnovatorParameterResource) resource).getReferencedResource();
                        if (
                            (refRes instanceof NdDevProviderResource) ||
                            (refRes instanceof NdDevCodeTemplateResource) ||
                            (refRes instanceof NdDevXmlContentTemplateResource))
                        {
                            return true;
                        }
                        return false;
                    }
                    return true;
                }
            });
            // Rejects only template resources that are not provider, code or XML content
            // templates; every non-template resource is allowed.
            placeholderEditor.setTemplateFilter(new NdDevResourceFilter()
            {
                @Override
                public boolean isResourceAllowed(NdDevResource resource)
                {
                    if ((resource instanceof NdDevProviderResource) ||
                        (resource instanceof NdDevCodeTemplateResource) ||
                        (resource instanceof NdDevXmlContentTemplateResource) ||
                        !(resource instanceof NdDevTemplateResource))
                    {
                        return true;
                    }
                    return false;
                }
            });
            placeholderEditor.setFilterEnabled(true);
            // Registration is undone in the finally block, so the wizard is removed from the
            // listener even if editPlaceholder throws.
            RecursiveContainerListener listener = getEditorHost().getContainerListener();
            try
            {
                listener.registerRecursively(placeholderEditor);
                changed = NdDevInnovatorPlaceholderWizard.editPlaceholder(
                        placeholderEditor, getBuilderFrame(), textResource, scope, template);
            }
            finally
            {
                listener.unregisterRecursively(placeholderEditor);
            }
        }
        else
        {
            // An empty title remains for any case that does not set one, such as operator 13 or
            // operator 2 with localization commands disabled.
            String title = "";
            JComponent component = null;
            JButton ok = null;

            switch (operatorId)
            {
                case 2:
                {
                    // With localization commands disabled, operator 2 leaves component and ok
                    // null, so no dialog is shown and changed stays false.
                    if (NdSystemProperties.isLocalizationCommandsEnabled())
                    {
                        String bundleName = LocalizationOperator.getBundleName(parameters);
                        // A null or blank bundle name, for example "  ", is replaced by the
                        // resource's default bundle name.
                        if (bundleName == null || bundleName.trim().length() == 0)
                        {
                            bundleName = LocalizationOperator.getDefaultBundleName(resource);
                        }
                        String stringName = LocalizationOperator.getStringName(parameters);
                        // The same OK button is given to the panel and used as the first dialog
                        // option, so index 0 of the result means OK.
                        NdDialogFactory.EditorOKButton dummy = new NdDialogFactory.EditorOKButton();
                        Object[] options = {dummy, NdDialogFactory.ND_CANCEL_OPTION};
                        LocalizationDialog panel = new LocalizationDialog(getBuilderContext(), false, true, dummy);
                        panel.initialize(true, bundleName, stringName);
                        boolean result = getDialogFactory().showEditorDialog(
                            getEditorHost().getEditorParent(),
                            panel,
                            NdStrings.getString("LocalizationSettingsDlgTitle"),
                            null,
                            JOptionPane.WARNING_MESSAGE,
                            options,
                            null) == 0; // OK
                        if (result)
                        {
                            bundleName = panel.getBundleName();
                            stringName = panel.getStringName();
                            NdProviderStaticSingleArg bundleArg = new NdProviderStaticSingleArg("resource-bundle", bundleName);
                            NdProviderStaticSingleArg stringArg = new NdProviderStaticSingleArg("string-name", stringName);
                            // Takes the builtin template from the resource's project, or from
                            // getProjectResource when no resource was found, so a null resource
                            // does not stop the type being set.
                            parameters.putParameter("type", (resource != null ? resource.getProject() : getProjectResource()).getWorkspace().getTemplateManager().getBuiltinTemplate(35).getReference());
                            // Argument order is fixed: the resource-bundle argument first, then
                            // the string-name argument.
                            parameters.putParameter(AttributeKeyed.ARGUMENTS, new NdProviderArg[] {bundleArg, stringArg});
                            parameters.putParameter(AttributeKeyed.STRING_NAME, stringName);
                            if (resource != null)
                                resource.setResourceBundleName(bundleName);
                            return true;
                        }
                        else
                        {
                            return false;
                        }
                    }
                    break;
                }
                case 3:
                {
                    // This case and 8 get an explicit OK button, so the seven-argument dialog
                    // overload is used for them.
                    title = NdStrings.getString("ConditionalBlock");
                    component = new NdDevConditionalBlockAttributesPanel(getBuilderContext());
                    ((NdDevConditionalBlockAttributesPanel)component).setResource(textResource);
                    ok = new NdDialogFactory.EditorOKButton();
                    break;
                }
                case 4:
                {
                    title = NdStrings.getString("LoopProperties");
                    component = new NdDevLoopEditorPanel(getBuilderContext());
                    ((NdDevLoopEditorPanel)component).loadResources(textResource, scope, template);
                    break;
                }
                case 5:
                {
                    title = NdStrings.getString("JoinProperties");
                    component = new NdDevJoinEditorPanel(getBuilderContext());
                    ((NdDevJoinEditorPanel)component).loadResource(textResource);
                    break;
                }
                case 7:
                {
                    title = NdStrings.getString("Note");
                    component = new NdDevNoteEditorPanel(getBuilderContext(), textResource);
                    break;
                }
                case 8:
                case 9:
                case 10:
                case 11:
                {
                    // The title is formatted from the display name of the attribute descriptor
                    // that the text cache returns for this operatorId.
                    title = NdStrings.getFormattedString("AttributesFor", getBuilderContext().getTextCache().getAttributeDescriptor(operatorId).getDisplayName());
                    if (operatorId == 9 ||
                        operatorId == 10 ||
                        operatorId == 11)
                    {
                        if (NdSystemProperties.isLocalizationCommandsEnabled())
                        {
                            // Only operator 9 marks its first resource named localizedHeader as
                            // read-only, then fills that attribute from the bundle lookup.
                            if (operatorId == 9)
                            {
                                NdDevResource[] resources = textResource.getResources();
                                for (int i = 0; i < resources.length; i++)
                                {
                                    if (resources[i].getName().equals("localizedHeader"))
                                    {
                                        resources[i].setReadOnly(true);
                                        break;
                                    }
                                }
                                storeLocalizedHeader(textResource, resource);
                            }
                        }
                        // Operators 9, 10 and 11 set no OK button, so they fall through to the
                        // four-argument dialog overload.
                        component = new NdDevIwagAttributesEditorPanel(getBuilderContext(), textResource);
                    }
                    else
                    {
                        // Operator 8 starts with OK disabled, and it is enabled once a parameter
                        // selection changes or when the panel already allows selection.
                        ok = new NdDialogFactory.EditorOKButton();
                        ok.setEnabled(false);
                        // ok is assigned in several branches, so it is not effectively final; the
                        // anonymous panel below needs this final copy to capture it.
                        final NdDialogFactory.EditorOKButton okb = (NdDialogFactory.EditorOKButton)ok;
                        NdBaseObject.use((Object)okb);
                        component = new NdDevIwagAttributesEditorPanel(getBuilderContext(), textResource)
                        {
                            @Override
                            protected void onParameterSelectionChanged()
                            {
                                okb.setEnabled(true);
                            }
                        };
                        if (((NdDevIwagAttributesEditorPanel)component).isParameterSelectable())
                        {
                            ok.setEnabled(true);
                        }
                    }
                    ((NdDevIwagAttributesEditorPanel)component).bindAttributeResources(textResource);
                    ((NdDevIwagAttributesEditorPanel)component).updateResource(textResource, scope, template);
                    break;
                }
                case 13:
                {
                    // Unlike operator 12, this wizard gets no resource or template filters; its
                    // result sets changed, and because component stays null the dialog code below
                    // is skipped.
                    NdDevInnovatorPlaceholderWizard placeholderEditor = new NdDevInnovatorPlaceholderWizard(getBuilderContext(), true, textResource, operatorId);
                    RecursiveContainerListener listener = getEditorHost().getContainerListener();
                    try
                    {
                        listener.registerRecursively(placeholderEditor);
                        changed = NdDevInnovatorPlaceholderWizard.editPlaceholder(
                                placeholderEditor, getBuilderFrame(), textResource, scope, template);
                    }
                    finally
                    {
                        listener.unregisterRecursively(placeholderEditor);
                    }
                    break;
                }
                case 14:
                {
                    title = NdStrings.getString("SystemProperty");
                    component = new NdDevStaticPlaceholderEditorPanel(getBuilderContext());
                    ((NdDevStaticPlaceholderEditorPanel)component).setResource(textResource);
                    break;
                }
                default:
                {
                    // Unknown operator ids fall back to a generic attributes panel titled from the
                    // caller's TITLE parameter.
                    title = parameters.getParameterString(AttributeKeyed.TITLE);
                    component = new NdDevAttributesEditorPanel(getBuilderContext(), textResource);
                }
            }

            RecursiveContainerListener listener = getEditorHost().getContainerListener();
            CommandToolBar cmdToolbar = new CommandToolBar("ModalEditorToolbar", getFlowResourceManager());
            // Becomes the current toolbar before any commands are added, so the command manager
            // targets it while the modal dialog is open.
            getCommandManager2().setCurrentToolBar(cmdToolbar);

            // Operators 3, 4 and 5 get a separator and two commands from the command set: ids 12
            // and 14 for operator 3, and ids 12 and 7 for operators 4 and 5.
            switch (operatorId)
            {
                case 3:
                {
                    cmdToolbar.addSeparator();
                    cmdToolbar.addCommandAtEnd(getCommandManager2().getCommandSet().getCommand(12));
                    cmdToolbar.addCommandAtEnd(getCommandManager2().getCommandSet().getCommand(14));
                    break;
                }
                case 4:
                {
                    cmdToolbar.addSeparator();
                    cmdToolbar.addCommandAtEnd(getCommandManager2().getCommandSet().getCommand(12));
                    cmdToolbar.addCommandAtEnd(getCommandManager2().getCommandSet().getCommand(7));
                    break;
                }
                case 5:
                {
                    cmdToolbar.addSeparator();
                    cmdToolbar.addCommandAtEnd(getCommandManager2().getCommandSet().getCommand(12));
                    cmdToolbar.addCommandAtEnd(getCommandManager2().getCommandSet().getCommand(7));
                    break;
                }
            }

            // Plugin toolbar commands are added only when NdAdvisorBuilderEnv reports that applets
            // are not licensed.
            if (!NdAdvisorBuilderEnv.isAppletsLicensed())
            {
                if (cmdToolbar != null)
                {
                    getBuilderContext().getPluginSupport().addPluginToolbarCommands(cmdToolbar);
                }
            }

            if (component != null)
            {
                try
                {
                    // The whole panel tree is registered for the dialog's lifetime, and the
                    // finally block unregisters it even when the dialog throws.
                    listener.registerRecursively((Container)component);
                    // Layout: the toolbar goes north, and the editor goes centre inside a vertical
                    // box with a 10-pixel empty border.
                    JPanel pane = new JPanel(new BorderLayout(10, 10));
                    if (cmdToolbar != null)
                    {
                        pane.add(cmdToolbar, BorderLayout.NORTH);
                    }
                    JPanel right = new JPanel();
                    right.setLayout(new NdBoxLayout(right, BoxLayout.Y_AXIS));
                    right.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
                    right.add(component);
                    pane.add(right, BorderLayout.CENTER);

                    int result;
                    // Editor commands are switched off in the command manager before the modal
                    // dialog opens.
                    getCommandManager2().setEditorEnabled(false);

                    // When an OK button exists, it is the default button, except for the
                    // conditional block panel, which is shown with no default button.
                    if (ok != null)
                    {
                        Object[] options = {ok, NdDialogFactory.ND_CANCEL_OPTION};
                        NdDialogFactory.EditorOKButton defaultButton = null;
                        if (!(component instanceof NdDevConditionalBlockAttributesPanel))
                        {
                            defaultButton = (NdDialogFactory.EditorOKButton)ok;
                        }

                        result = getDialogFactory().showEditorDialog(
                            getEditorHost().getEditorParent(),
                            pane,
                            title,
                            null,
                            JOptionPane.WARNING_MESSAGE,
                            options,
                            defaultButton);
                    }
                    else
                    {
                        // Without an OK button, the four-argument overload supplies the dialog's
                        // buttons.
                        result =
                            getDialogFactory().showEditorDialog(
                                getEditorHost().getEditorParent(),
                                pane,
                                title,
                                null);
                    }
                    // Result 2 and closing the window both count as unchanged; every other result
                    // counts as changed.
                    changed = (result != 2 && result != JOptionPane.CLOSED_OPTION);
                    if (changed && (pane instanceof NdDevValidatableField))
                    {
                        ((NdDevValidatableField)pane).validate2();
                    }
                }
                finally
                {
                    listener.unregisterRecursively((Container)component);
                }
            }

            // Validation runs only on a confirmed change and only for panels that implement
            // NdDevValidatableField.
            if (changed && (component instanceof NdDevValidatableField))
            {
                ((NdDevValidatableField)component).validate2();
            }
        }

        if (changed)
        {
            // This merge is the only place the edited attributes reach the caller's map, apart
            // from the early return for operator 2.
            parameters.putAll(textResource.getAttributeMap());
        }
        return changed;
    }

    /**
     * Computes the localizedHeader attribute from the resource-bundle and header attributes. A
     * blank or missing bundle falls back to the resource's default bundle. The header string is
     * then looked up in that bundle. If the lookup throws, or the bundle name is null, the raw
     * header string is stored instead; for example, header "title" with a failing lookup stores
     * "title". A header that is neither NdTextContent nor String stores null.
     */
    public static void storeLocalizedHeader(NdDevTextOperatorResource textResource, NdDevResource resource)
    {
        String bundleName = null;
        // The resource-bundle attribute is read only when it is NdTextContent; any other type
        // leaves the bundle name null and triggers the default.
        Object dummy = textResource.getAttribute("resource-bundle");
        if (dummy instanceof NdTextContent)
        {
            bundleName = ((NdTextContent)dummy).getText();
        }
        if (bundleName == null || bundleName.trim().length() == 0)
        {
            bundleName = LocalizationOperator.getDefaultBundleName(resource);
        }
        String stringName = null;
        dummy = textResource.getAttribute("header");
        if (dummy instanceof NdTextContent)
        {
            stringName = ((NdTextContent)dummy).getText();
        }
        else if (dummy instanceof String)
        {
            stringName = (String)dummy;
        }

        String newHeader = stringName;
        if (bundleName != null && stringName != null)
        {
            try
            {
                // A new class-loading context is built for each lookup; any exception from loading
                // the bundle or reading the string is caught below.
                NdStringsLoader sl =
                    NdStringsLoader.getBundleStringsLoader(new NdDefaultClassLoadingContext(), bundleName);
                newHeader = sl.get(stringName);
            }
            catch (Exception e)
            {
                newHeader = stringName;
            }
        }
        textResource.setAttribute("localizedHeader", newHeader);
    }

    /**
     * Returns the resource edited by the component itself or by its direct parent, and checks only
     * those two levels; returns null otherwise.
     */
    private NdDevResource resourceOf(Component component)
    {
        if (component instanceof NdDevEditorField)
        {
            return ((NdDevEditorField)component).getEditedResource2();
        }
        else if (component.getParent() instanceof NdDevEditorField)
        {
            return ((NdDevEditorField)component.getParent()).getEditedResource2();
        }
        return null;
    }

    /**
     * Returns the storage container of r when that container is a template, otherwise null. A null
     * r is first replaced by the active editor's resource, and null is returned if there is still
     * none.
     */
    private NdDevTemplateResource templateOf(NdDevResource r)
    {
        if (r == null)
        {
            if (getTreeModel().getActiveEditor() != null)
            {
                r = getTreeModel().getActiveEditor().getEditedResource();
            }

            if (r == null)
            {
                return null;
            }
        }

        NdDevResource container = r.getStorageContainer();
        if (container instanceof NdDevTemplateResource)
        {
            return (NdDevTemplateResource)container;
        }
        return null;
    }

    /**
     * Returns the nearest enclosing template of r, using the active editor's resource when r is
     * null, and falls back to the given template when no ancestor template is found or r stays
     * null.
     */
    private NdDevTemplateResource scopeOf(NdDevResource r, NdDevTemplateResource template)
    {
        NdDevTemplateResource scope = null;

        if (r == null)
        {
            if (getTreeModel().getActiveEditor() != null)
            {
                r = getTreeModel().getActiveEditor().getEditedResource();
            }
        }
        if (r != null)
        {
            scope = (NdDevTemplateResource)r.findNearestAscendingResource(NdDevTemplateResource.class);
        }
        if (scope == null)
        {
            scope = template;
        }
        return scope;
    }

    /**
     * Looks up an existing parameter by name in the scope derived from root and does not build a
     * new one; returns null when no scope can be found.
     */
    @Override
    public NdDevInnovatorParameterResource createParameterResource(Component root, String name)
    {
        NdDevInnovatorParameterResource p = null;

        getEditorHost().attach(root);
        NdDevResource r = resourceOf(root);
        NdDevTemplateResource template = templateOf(r);
        NdDevTemplateResource scope = scopeOf(r, template);
        if (scope != null)
        {
            p = scope.findParameterResource(name);
        }
        return p;
    }

    /**
     * Edits one template parameter reference in a modal dialog and returns true on confirmation.
     * Entity placeholder references use the placeholder wizard; others use a parameter tree panel
     * with an OK or Cancel dialog. On a change, the ref text and the relative flag are written
     * back to the reference, and listeners are notified if the reference has a parent resource.
     */
    @Override
    public boolean editTemplateParameter(
        NdDevTemplateParameterReference reference,
        NdDevResource container,
        boolean enableHidden,
        Component root)
    {
        // container must not be null; if it is not itself a template, its nearest ancestor
        // template is used, and the assert below requires one to be found.
        NdDevTemplateResource r = (NdDevTemplateResource)(container instanceof NdDevTemplateResource ? container : container.findNearestAncestorResource(NdDevTemplateResource.class));
        NdBaseObject.advAssert(r != null);
        NdDevTemplateResource scope = templateOf(r);
        // When r has no template storage container, r itself serves as the scope.
        if (scope == null)
        {
            scope = r;
        }

        NdDevTextOperatorResource textResource = new NdDevTextOperatorResource(getResourceManager2());
        textResource.setParameters(new ParameterMap());
        NdTextContent content = reference.getValue();
        if (content == null)
        {
            content = new NdTextContent("");
        }
        textResource.setBooleanAttribute("relative", reference.isRequired());
        textResource.setTextAttribute("ref", content);

        boolean placeholder;
        boolean filterEnabled;
        boolean placeholderTree;

        // Entity placeholders get the wizard with filtering turned off; every other reference gets
        // the tree panel with filtering turned on.
        if (reference instanceof NdDevEntityPlaceholderResource)
        {
            placeholder = true;
            filterEnabled = false;
            placeholderTree = true;
        }
        else
        {
            placeholder = false;
            filterEnabled = true;
            placeholderTree = false;
        }

        NdDevInnovatorParameterSelector tree;
        if (placeholder)
        {
            // placeholderTree is always true here, so the wizard is built with false, a null text
            // resource and operator id -1.
            tree = new NdDevInnovatorPlaceholderWizard(getBuilderContext(), !placeholderTree, null, -1);
        }
        else
        {
            tree = new NdDevInnovatorParameterTreePanel(getBuilderContext());
        }
        tree.setFilterEnabled(filterEnabled);
        // Hidden parameters are filtered out unless the caller passes enableHidden as true.
        if (!enableHidden)
        {
            tree.setFilter(NdDevInnovatorParameterTree.hiddenParameterFilter);
        }
        // For placeholder references these setFilter and setTemplateFilter calls run after the
        // hidden-parameter filter call, so the compatibility filter is the last filter set.
        if (placeholderTree)
        {
            NdBaseObject.advAssert(reference instanceof NdDevEntityPlaceholderResource);
            ((NdDevInnovatorPlaceholderWizard)tree).setTemplateFilter(NdDevInnovatorTemplateTree.forContainer(container));
            ((NdDevInnovatorPlaceholderWizard)tree).setFilter(NdDevInnovatorParameterTree.createContainerCompatibilityFilter(container));
        }

        Frame parent = NdUtil.getFrame(root);
        boolean changed;
        RecursiveContainerListener listener = getEditorHost().getContainerListener();
        try
        {
            // Unregistered in the finally block, so the tree is removed from the listener on every
            // exit path.
            listener.registerRecursively((Container)tree);
            if (placeholder)
            {
                changed = NdDevInnovatorPlaceholderWizard.editPlaceholder(
                    (NdDevInnovatorPlaceholderWizard)tree,
                    parent,
                    textResource,
                    r,
                    scope);
            }
            else
            {
                NdDevInnovatorParameterTreePanel tp = (NdDevInnovatorParameterTreePanel)tree;
                tp.bindResource(textResource, r, scope);

                String title = NdStrings.getString("SelectIParameter");
                final JButton okButton = new NdDialogFactory.EditorOKButton();
                // OK starts enabled only if the panel already holds a reference; any later tree
                // selection enables it.
                okButton.setEnabled(tp.hasReference());
                Object[] options = {okButton, NdDialogFactory.ND_CANCEL_OPTION};
                tp.addSelectionListener(new TreeSelectionListener()
                {
                    @Override
                    public void valueChanged(TreeSelectionEvent e)
                    {
                        okButton.setEnabled(true);
                    }
                });
                int result = getDialogFactory().showEditorDialog(
                    parent,
                    tree,
                    title,
                    null,
                    JOptionPane.WARNING_MESSAGE,
                    options,
                    null);
                // As in editTextAttributesModally, result 2 and a closed window count as
                // unchanged, and any other result as changed.
                changed = result != 2 && result != JOptionPane.CLOSED_OPTION;

                if (changed)
                {
                    ((NdDevValidatableField)tree).validate2();
                }
            }
        }
        finally
        {
            listener.unregisterRecursively((Container)tree);
        }

        if (changed)
        {
            // Both values are read back from the working text resource, not from the panel, so
            // they reflect what bindResource or the wizard stored there.
            NdTextContent ref = textResource.getTextAttribute("ref");
            boolean rel = textResource.getBooleanAttribute("relative");
            reference.setValue2(ref);
            reference.setRequired(rel);
            // Change notification is sent only for references attached to a parent resource; a
            // detached reference is updated silently.
            if (((NdDevResource)reference).getParentResource() != null)
            {
                getEditChannel().notifyChanged(this, (NdDevResource)reference, null, null, true);
            }
        }
        return changed;
    }
}
