/*
 * Builds the editor pane for one provider argument resource, choosing a pane class from the kind
 * of design argument the resource carries. Every pane derives from ProviderArgResourcePane, which
 * decides whether the argument sits inside a parameter. If it does, the pane adds an override
 * combo and an OverrideOptionPanel that shows the static editor, a parameter selector, or nothing.
 * Each subclass builds its static editor in its constructor, hands it over through
 * setStaticArgEditor, and forwards setResource to its own fields after the base call. Helper and
 * the filter classes resolve sibling, dependent and type arguments by walking parent and
 * referenced resources. All panes of one table share the factory's minimumWidth so that their
 * labels line up.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.QueryBrowserBase;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevSubProjectResource;
import com.quarilix.devtools.mp.NdDevMPCategoryTemplateResource;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.ExpandablePanel;
import com.quarilix.devtools.ui.IconItem;
import com.quarilix.devtools.ui.ListItem;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.NdAbstractParameter;
import com.quarilix.template.engine.NdInnovatorConstants;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.provider.NdDesignProviderArg;
import com.quarilix.template.engine.provider.NdDesignProviderEncryptedArg;
import com.quarilix.template.engine.provider.NdDesignProviderInstanceArg;
import com.quarilix.template.engine.provider.NdDesignProviderMultiArg;
import com.quarilix.template.engine.provider.NdDesignProviderSelectableArg;
import com.quarilix.template.engine.provider.NdDesignProviderSrlEntityArg;
import com.quarilix.template.engine.provider.NdDesignProviderSrlTypeArg;
import com.quarilix.template.engine.provider.NdDesignProviderStructuredTemplateArg;
import com.quarilix.template.engine.provider.NdDesignProviderTemplateArg;
import com.quarilix.template.engine.provider.NdDesignProviderTypedArg;
import com.quarilix.template.engine.provider.NdDesignProviderValuedTemplateArg;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.properties.NdManagementPropertyDescriptor;
import com.quarilix.template.repository.properties.NdRomManagementPropertiesManager;
import com.quarilix.template.repository.provider.NdPromProviderUtil;
import com.quarilix.template.repository.util.NdPromProjectUtil;
import com.quarilix.template.repository.util.ProjectPathUtil;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * ResourcePaneFactory for ProviderArgumentResources. Specifies the individual resource gui implementations of the different
 * subclasses. For rule provider the different argument resources can implement specifics appearances.
 */
public class NdDevEditorArgumentResourcePaneFactory extends NdDevEditorResourcePaneFactory implements
        NdInnovatorConstants
{
    // -----------------------------------------------------------------------------------------
    //
    //  M e m b e r   V a r i a b l e s 
    //
    // -----------------------------------------------------------------------------------------
    private final static IconItem selectTemplateItem;

    /**
     * Floor for the shared alignment width: components narrower than this are widened to it,
     * unless an earlier pane has already raised the factory's width.
     */
    private static final int defaultMinimumWidth = 80;
    /**
     * Shared by every pane whose table returns this factory. alignPaneComponent only ever raises
     * it, to the widest preferred width seen so far, and then pads narrower components up to it.
     */
    private int minimumWidth = defaultMinimumWidth;

    // -----------------------------------------------------------------------------------------
    //
    //  S t a t i c   I n i t i a l i z e r 
    //
    // -----------------------------------------------------------------------------------------
    static
    {
        // Created once per class load and used as the initial value of every structured template
        // combo. Its text is the localized SelectTemplate string wrapped as "<...>" with an
        // ellipsis.
        selectTemplateItem = new IconItem("<" + NdStrings.get("SelectTemplate") + "...>");
    }

    // -----------------------------------------------------------------------------------------
    //
    //  C o n s t r u c t o r 
    //
    // -----------------------------------------------------------------------------------------

    public NdDevEditorArgumentResourcePaneFactory(NdDevEditorResourceTable table)
    {
        super(table);
    }

    @Override
    public NdDevEditorResourcePane createPane(NdDevResource resource)
    {
        // Precondition: the table only asks this factory for argument resources, because any other
        // resource type fails this cast with a ClassCastException.
        NdDevProviderArgumentResource providerArgumentResource = (NdDevProviderArgumentResource) resource;

        // Custom arguments have no design arg. A null here skips every branch and ends in
        // DefaultArgResourcePane.
        NdDesignProviderArg designArg = providerArgumentResource.getDesignArg();

        if (designArg != null)
        {
            // The order of checks matters. For a typed arg, a dependent arg name wins over the
            // encrypted check, so an encrypted arg that also names a dependent arg gets a plain
            // dependent text pane, not a password field.
            if (designArg instanceof NdDesignProviderTypedArg)
            {
                if (((NdDesignProviderTypedArg) designArg).getDependentArgName() != null)
                {
                    return new ProviderTextFieldDependentArgResourcePane(getResourceTable(),
                            (NdDesignProviderTypedArg) designArg, providerArgumentResource);
                }

                if (designArg instanceof NdDesignProviderEncryptedArg)
                {
                    return new ProviderEncryptedFieldResourcePane(getResourceTable(),
                            (NdDesignProviderEncryptedArg) designArg, providerArgumentResource);
                }

                return new ProviderTextFieldResourcePane(getResourceTable(),
                        (NdDesignProviderTypedArg) designArg, providerArgumentResource);
            } else if (designArg instanceof NdDesignProviderStructuredTemplateArg)
            {
                return new StructuredTemplateResourcePane(getResourceTable(),
                        (NdDesignProviderStructuredTemplateArg) designArg, providerArgumentResource);

            } else if (designArg instanceof NdDesignProviderValuedTemplateArg)
            {
                return new ValuedTemplateResourcePane(getResourceTable(),
                        (NdDesignProviderValuedTemplateArg) designArg, providerArgumentResource);

            } else if (designArg instanceof NdDesignProviderInstanceArg)
            {
                return new InstanceResourcePane(getResourceTable(),
                        (NdDesignProviderInstanceArg) designArg, providerArgumentResource);

            } else if (designArg instanceof NdDesignProviderSrlTypeArg)
            {
                return new SrlTypeResourcePane(getResourceTable(),
                        (NdDesignProviderSrlTypeArg) designArg, providerArgumentResource);
            } else if (designArg instanceof NdDesignProviderSrlEntityArg)
            {
                return new SrlEntityResourcePane(getResourceTable(),
                        (NdDesignProviderSrlEntityArg) designArg, providerArgumentResource);
            } else if (designArg instanceof NdDesignProviderSelectableArg)
            {
                return new SelectableArgResourcePane(getResourceTable(),
                        (NdDesignProviderSelectableArg) designArg, providerArgumentResource);
            } else if (designArg instanceof NdDesignProviderMultiArg)
            {
                return new MultiArgResourcePane(getResourceTable(), (NdDesignProviderMultiArg) designArg,
                        providerArgumentResource);
            } else if (designArg == NdDevProviderArgumentResource
                    .getSingleInstanceDesignArg())
            {
                return new CustomNamedArgResourcePane(getResourceTable(), designArg,
                        providerArgumentResource);
            }

        }

        // Reached for a null design arg, for a typed-style arg of any unlisted kind, and for
        // anything the identity test above did not match.
        return new DefaultArgResourcePane(getResourceTable(), designArg,
                providerArgumentResource);
    }

    /**
     * Panel which allows the choices of "none", "static" or "dynamic"/"from parameter".
     */
    private static class OverrideOptionPanel extends NdDevJPanel
    {
        // -----------------------------------------------------------------------------------------
        //
        //  M e m b e r   V a r i a b l e s 
        //
        // ------------------------------------------------------------------------------------------
        /** Combo box of override choices. */
        private OverrideComboBox overrideCombo;

        /** Override component currently being displayed to the gui. */
        private Component currentOverrideComponent = null;

        /** Editing components for static override. */
        private Component staticOverrideComponent = null;
        /** Editing component for dynamic override. */
        private Component dynamicOverrideComponent = null;

        /** ProviderArgumentResource being edited. */
        private NdDevResource resource;

        /** This panel. */
        private JPanel contentPanel;

        /**
         * Constructor.
         * 
         * @param context Context passed along to OverrideComboBox.
         */
        OverrideOptionPanel(NdAdvisorBuilderContext context)
        {
            // With BorderLayout, each add without a constraint goes to the centre. The panel
            // therefore shows exactly one override component at a time.
            super(context);
            setLayout(new BorderLayout());
            // The panel edits itself. refreshOverride clears and refills this reference, so every
            // child of the panel is replaced on each swap.
            contentPanel = this;
        }

        /**
         * Combo box of override choices.
         * 
         * @param multiple True if multi component non-parameter arg.
         * 
         * @param dynamicOnly Dynamic only arg with no static override.
         * 
         * @param dynamicOverrideDisabled Static only arg without dynamic overiding.
         * 
         * @return The combo box.
         */
        NdDevEditorComboBox createOverrideCombo(boolean multiple, boolean dynamicOnly,
                boolean dynamicOverrideDisabled)
        {
            // Must be called before setResource or validate2 run, because refreshOverride and
            // setResource dereference overrideCombo without a null check.
            overrideCombo = new OverrideComboBox(getContext(), multiple, dynamicOnly,
                    dynamicOverrideDisabled);
            // Selecting the initial item at once gives refreshOverride a known value even before
            // any resource is loaded. For each flag combination that item is the first entry of
            // the combo's list.
            overrideCombo.setItemValue(overrideCombo.getInitialValue());
            overrideCombo.setEditable(false);
            // The combo reads and writes the argument's mode field, which is the value that
            // getArgumentMode returns elsewhere in this file.
            overrideCombo
                    .setResourceField2(NdDevProviderArgumentResource.REFERENCE_FIELD_MODE);
            return overrideCombo;
        }

        /**
         * Set resource to be edited.
         * 
         * @param resource ProviderArgumentResource being edited.
         */
        public void setResource(NdDevResource resource)
        {
            // The resource is stored before refreshOverride, because the static branch pushes
            // this.resource into every editor field under the static component.
            this.resource = resource;
            overrideCombo.setEditedResource(resource);
            // Rebuilds the displayed override from the mode just loaded into the combo by
            // setEditedResource.
            refreshOverride();
        }

        /**
         * Set component used for rendering/editing static value.
         * 
         * @param component Rendering/editing component.
         */
        public void setStaticOverrideComponent(Component component)
        {
            this.staticOverrideComponent = component;
        }

        /**
         * Set component used for rendering/editing dynamic value from a parameter
         * 
         * @param component Rendering/editing component for copying data from a parameter.
         */
        public void setDynamicOverrideComponent(Component component)
        {
            this.dynamicOverrideComponent = component;
        }

        /** Swap in and out the rendering/editing components for static and dynamic/parameter. */
        private void refreshOverride()
        {
            Component oldComponent = currentOverrideComponent;
            // The selected item is compared by identity with the three shared mode constants. Any
            // other object, such as an empty value, reaches the internal-error branch.
            NdTextContent item = (NdTextContent) overrideCombo.getItemValue2();
            if (item == NdDevProviderArgumentResource.STATIC_OVERRIDE_CONTENT)
            {
                // Static mode re-enables the whole static tree (except navigation buttons) and
                // rebinds every editor field in it to the current resource, so the fields show
                // this argument's values.
                setOverrideTreeEnabled(staticOverrideComponent, true);
                setOverrideTreeResource(staticOverrideComponent, resource);
                currentOverrideComponent = staticOverrideComponent;
            } else if (item == NdDevProviderArgumentResource.DYNAMIC_OVERRIDE_CONTENT)
            {
                // Dynamic mode leaves the static tree's enabled state untouched. The static tree
                // is simply replaced in the panel by the dynamic component.
                currentOverrideComponent = dynamicOverrideComponent;
            } else if (item == NdDevProviderArgumentResource.NO_OVERRIDE_CONTENT)
            {
                // No override disables the static tree but keeps it bound. Nothing is shown,
                // because the current component becomes null.
                setOverrideTreeEnabled(staticOverrideComponent, false);
                currentOverrideComponent = null;
            } else
            {
                throw NdBaseObject.internalError("Illegal override option in provider arg resource");
            }

            // The panel is rebuilt only when the component changes or nothing was shown before.
            // Re-selecting the same mode therefore keeps the existing child and avoids a
            // remove/add cycle.
            if ((oldComponent == null) || (oldComponent != currentOverrideComponent))
            {
                contentPanel.removeAll();
                if (currentOverrideComponent != null)
                {
                    contentPanel.add(currentOverrideComponent);
                }
            }
            // Revalidate and repaint run on every call, because the enabled state may have changed
            // even when the shown component did not.
            contentPanel.revalidate();
            contentPanel.repaint();
        }

        /**
         * Recursively set JComponents as enabled or not. Skips instances of NdDevEditorComboBoxNavigationButton.
         * 
         * @param component Tree of components.
         * 
         * @param enabled If "false" not currently in use and should be disabled.
         */
        private void setOverrideTreeEnabled(Component component, boolean enabled)
        {
            // Post-order walk: children are handled first, then the node itself. A null component
            // fails both instanceof tests and does nothing. Only Container children are visited,
            // so plain AWT leaf components are never touched.
            if (component instanceof Container)
            {
                Component[] children = ((Container) component).getComponents();
                for (int index = 0; index < children.length; ++index)
                {
                    if (children[index] instanceof Container)
                    {
                        setOverrideTreeEnabled(children[index], enabled);
                    }
                }
            }

            if (component instanceof JComponent)
            {
                // Navigation buttons keep whatever enabled state their own pane set. For example,
                // a structured template pane disables its button and that survives switching to
                // static mode.
                if (!(component instanceof NdDevEditorComboBoxNavigationButton))
                {
                    component.setEnabled(enabled);
                }
            }
        }

        /**
         * Recursively call setEditedResource() for all NdDevEditorField instances in a component tree.
         * 
         * @param component Tree of components.
         * 
         * @param resource Resource to be set into each NdDevEditorField instance.
         */
        private void setOverrideTreeResource(Component component, NdDevResource resource)
        {
            // Same traversal as setOverrideTreeEnabled. Every NdDevEditorField found at any depth,
            // including the root, receives the resource, and other components are only descended
            // into.
            if (component instanceof Container)
            {
                Component[] children = ((Container) component).getComponents();
                for (int index = 0; index < children.length; ++index)
                {
                    if (children[index] instanceof Container)
                    {
                        setOverrideTreeResource(children[index], resource);
                    }
                }
            }

            if (component instanceof NdDevEditorField)
            {
                ((NdDevEditorField) component).setEditedResource(resource);
            }
        }

        /** Combobox to choose between no, static or dynamic override. */
        private class OverrideComboBox extends NdDevEditorComboBox
        {
            /** Item list. */
            private ComboItemArray items;

            /** True if multiple arg. */
            private boolean multiple = false;

            /** Only allow dynamic override. */
            private boolean dynamicOnly = false;

            /** Disallow dynamic override. */
            private boolean dynamicOverrideDisabled;

            /** Cached preferred size. */
            private Dimension preferredSizeCache = null;

            /**
             * Constructor.
             * 
             * @param context Repository context needed for super-constructor.
             * 
             * @param multiple True if multiple arg.
             * 
             * @param dynamicOnly Dynamic only arg.
             * 
             * @param dynamicOverrideDisabled Static only arg.
             */
            OverrideComboBox(NdAdvisorBuilderContext context, boolean multiple,
                    boolean dynamicOnly, boolean dynamicOverrideDisabled)
            {
                super(context);
                this.multiple = multiple;
                this.dynamicOnly = dynamicOnly;
                this.dynamicOverrideDisabled = dynamicOverrideDisabled;

                setResourceField2(NdDevProviderArgumentResource.REFERENCE_FIELD_MODE);

                // Item lists by flags. dynamicOnly gives [dynamic] and overrides the other flags.
                // A single arg gives [none, static, dynamic], with dynamic dropped when
                // dynamicOverrideDisabled is set. A multiple arg gives [static, dynamic], again
                // without dynamic when it is disabled; a multiple arg never offers none. Example:
                // multiple=true, disabled=true gives [static].
                if (dynamicOnly)
                {
                    // Each array is sized to the exact number of items added below, such as 2 for
                    // a single arg with dynamic override disabled.
                    items = new ComboItemArray(1);
                    items.add(NdDevProviderArgumentResource.DYNAMIC_OVERRIDE_CONTENT);
                } else if (!multiple)
                {
                    items = new ComboItemArray(dynamicOverrideDisabled ? 2 : 3);
                    items.add(NdDevProviderArgumentResource.NO_OVERRIDE_CONTENT);
                    items.add(NdDevProviderArgumentResource.STATIC_OVERRIDE_CONTENT);
                    if (!dynamicOverrideDisabled)
                    {
                        items.add(NdDevProviderArgumentResource.DYNAMIC_OVERRIDE_CONTENT);
                    }
                } else
                {
                    items = new ComboItemArray(dynamicOverrideDisabled ? 1 : 2);
                    items.add(NdDevProviderArgumentResource.STATIC_OVERRIDE_CONTENT);
                    if (!dynamicOverrideDisabled)
                    {
                        items.add(NdDevProviderArgumentResource.DYNAMIC_OVERRIDE_CONTENT);
                    }
                }
            }

            /**
             * Overridden to return the override choices.
             * 
             * @return Array of choices.
             */
            @Override
            public ComboItemArray getComboItemArray()
            {
                return items;
            }

            /**
             * Overridden to return the initial override choice.
             * 
             * @return Dynamic, static or no override.
             */
            @Override
            public Object getInitialValue()
            {
                // The initial choice follows the same precedence as the constructor, so it is
                // always the first item of the list built there: dynamic, then static for multiple
                // args, then none.
                if (dynamicOnly)
                {
                    return NdDevProviderArgumentResource.DYNAMIC_OVERRIDE_CONTENT;
                } else if (multiple)
                {
                    return NdDevProviderArgumentResource.STATIC_OVERRIDE_CONTENT;
                } else
                {
                    return NdDevProviderArgumentResource.NO_OVERRIDE_CONTENT;
                }
            }

            /**
             * Overridden to tell enclosing panel that choice has changed.
             */
            @Override
            public void validate2()
            {
                // The base validation runs first, so the selection it handles is in place before
                // refreshOverride reads getItemValue2 and swaps the displayed editor.
                super.validate2();
                refreshOverride();
            }

            /**
             * Overridden so box does not expand unless required.
             * 
             * @return Item list width.
             */
            @Override
            public Dimension getMinimumSize()
            {
                // Using the preferred size as the minimum stops layouts from squeezing the combo
                // below the width of its widest item.
                return getPreferredSize();
            }

            /**
             * Limits the width to the widest item; computed once and cached.
             * 
             * @return Item list width wide enough to hold any strings it contains.
             */
            @Override
            public Dimension getPreferredSize()
            {
                // Computed on the first call only. Later font or item changes do not alter the
                // width, and the same Dimension object is returned each time.
                if (preferredSizeCache == null)
                {
                    preferredSizeCache = super.getPreferredSize();
                    // Height comes from the base combo, while width is replaced by the text-based
                    // width so that the combo does not stretch to other sizes.
                    preferredSizeCache.width = computeMaxItemWidth();
                }
                return preferredSizeCache;
            }

            /**
             * Computes the required width needed to display the longest String in combo box items.
             * 
             * @return Item list width wide enough to hold any string it contains.
             * 
             * @see #getPreferredSize
             */
            private int computeMaxItemWidth()
            {
                // Measures each item's display text in the combo's current font and keeps the
                // maximum, then adds 25. Example: widths 40, 62 and 55 give 62 + 25 = 87. An empty
                // list gives 25.
                int width = 0;
                int count = items.count();
                FontMetrics fm = getFontMetrics(getFont());
                for (int i = 0; i < count; i++)
                {
                    int itemWidth = fm.stringWidth(((ListItem) items.get(i)).getItemDisplay()
                            .toString());
                    if (itemWidth > width)
                    {
                        width = itemWidth;
                    }
                }
                width += 25;
                return width;
            }
        }
    }

    /**
     * Superclass pane for provider arguments. Adds an override option combo when the argument is part of a parameter.
     */
    public static class ProviderArgResourcePane extends NdDevEditorResourcePaneFactory.DefaultResourcePane
    {
        /**
         * Null unless the argument lies inside a parameter. Callers of getOverridePanel must
         * handle null.
         */
        private JPanel overridePanel;

        /** Panel switching between the override editors. */
        private OverrideOptionPanel overrideOptionPanel;

        /** Parameter chooser for dynamic override. */
        private ParameterPathEditorField parameterSelector;
        /**
         * Drives both setExpandable and setIcon, so only multiple arguments expand and show an
         * icon.
         */
        private boolean multiple;
        /**
         * Recorded only when an override panel exists. Otherwise the editor goes straight to the
         * top row and this stays null.
         */
        private Component staticArgEditor;

        public ProviderArgResourcePane(NdDevEditorResourceTable resourceTable,
                NdDesignProviderArg designProviderArg,
                NdDevProviderArgumentResource providerArgumentResource)
        {
            super(resourceTable);

            // The local flags shadow the field of the same name. They are filled from the design
            // arg, or default to false for custom arguments, which then behave as single,
            // overridable arguments.
            String displayName;
            boolean multiple;
            boolean dynamicOnly;
            boolean dynamicOverrideDisabled;

            // configure the label based using the design description if it is
            // possible, else just use the text/path
            if (designProviderArg != null)
            {
                displayName = designProviderArg.getDisplayName();
                multiple = designProviderArg.isMultiple();
                dynamicOnly = designProviderArg.isDynamicOnly();
                dynamicOverrideDisabled = designProviderArg.isDynamicOverrideDisabled();
            } else
            {
                // custom provider arg, use name value
                displayName = providerArgumentResource.getNameContent().getDisplayText();
                multiple = false;
                dynamicOnly = false;
                dynamicOverrideDisabled = false;
            }

            // A colon is added unless the name already ends in "?". Example: "Name" becomes "Name:
            // " after the trailing space below, while "Enabled?" becomes "Enabled? ". A null name
            // skips the colon.
            if (!(displayName == null) && !displayName.endsWith("?"))
            {
                displayName += ":";
            }

            // add a space to separate the label from the field
            setLabel(displayName + " ");

            this.multiple = multiple;

            // Only multiple arguments get an expandable pane, which MultiArgResourcePane uses to
            // show its nested table.
            setExpandable(multiple);

            // do we have override possibilities included here
            if (providerArgumentResource.isInInnovatorParameter())
            {
                overridePanel = new JPanel();
                // A horizontal row with the mode combo on the left and the switching panel to its
                // right.
                overridePanel.setLayout(new NdBoxLayout(overridePanel, BoxLayout.X_AXIS));
                overrideOptionPanel = new OverrideOptionPanel(getBuilderContext());
                // The combo is created through the option panel so that the panel keeps a
                // reference to it for refreshOverride. Its items follow the three flags derived
                // above.
                NdDevEditorComboBox overrideCombo = overrideOptionPanel.createOverrideCombo(
                        multiple, dynamicOnly, dynamicOverrideDisabled);
                overridePanel.add(overrideCombo);

                parameterSelector = new ParameterPathEditorField(getBuilderContext());
                // Only multiple arguments may copy a whole list of parameter values.
                parameterSelector.setParameterListAllowed(multiple);
                parameterSelector
                        .setResourceField(NdDevProviderArgumentResource.PARAMETER_PATH_FIELD);
                // The selector only picks a parameter path here, so its parameter and template
                // edit buttons are hidden.
                parameterSelector.getEditParameterButton().setVisible(false);
                parameterSelector.getEditTemplateButton().setVisible(false);

                // The dynamic component is fixed to the selector now. The static component arrives
                // later, when the subclass constructor calls setStaticArgEditor.
                overrideOptionPanel.setDynamicOverrideComponent(parameterSelector);

                overridePanel.add(overrideOptionPanel);

                addTopComponent(overridePanel);

                // multi args keep the override combo hidden
                if (designProviderArg instanceof NdDesignProviderMultiArg)
                {
                    overrideCombo.setVisible(false);
                }
            }
        }

        @Override
        public void setResource(NdDevResource resource)
        {
            // The base pane is updated first, then the override panel, which reloads the mode and
            // refreshes the editor, and then the parameter path selector.
            super.setResource(resource);

            if (overrideOptionPanel != null)
            {
                overrideOptionPanel.setResource(resource);
            }
            if (parameterSelector != null)
            {
                parameterSelector.setEditedResource(resource);
            }
            // The entity type label is aligned only once a resource is present, because an empty
            // pane would record and propagate a meaningless width.
            if (resource != null)
            {
                JComponent component = getEntityTypeLabel();
                alignPaneComponent(component);
            }
        }

        /*
         * Uniformly adjust all panes in the table such that the given components align, using the widest width seen so far.
         */
        protected void alignPaneComponent(JComponent component)
        {
            // Requires the table's pane factory to be this class; any other factory fails the
            // cast. A missing table or factory leaves the component untouched.
            NdDevEditorResourceTable table = getEditorResourceTable();
            if (table == null)
            {
                return;
            }
            NdDevEditorArgumentResourcePaneFactory paneFactory = (NdDevEditorArgumentResourcePaneFactory) table
                    .getResourcePaneFactory();
            if (paneFactory == null)
            {
                return;
            }

            // Grow-only alignment. With minimumWidth 80, a component preferring 120 raises it to
            // 120. A later component preferring 95 is then padded to 120. Panes aligned before the
            // wider one keep their earlier width.
            Dimension size = component.getPreferredSize();
            if (size.width >= paneFactory.minimumWidth)
            {
                paneFactory.minimumWidth = size.width;
            } else
            {
                size.width = paneFactory.minimumWidth;
                component.setPreferredSize(size);
            }
        }

        /**
         * Sets the component used for dynamic override of the argument.
         * 
         * @param component The rendering/editing component to use.
         */
        public void setDynamicArgEditor(Component component)
        {
            // Replaces the parameter selector as the dynamic editor. It needs an override panel,
            // which exists only for arguments inside a parameter.
            overrideOptionPanel.setDynamicOverrideComponent(component);
        }

        /**
         * Sets the component used for the static value of the argument.
         * 
         * @param component The rendering/editing component to use.
         */
        public void setStaticArgEditor(Component component)
        {
            // Inside a parameter, the editor becomes the static override component, shown only in
            // static mode. Otherwise it is added as a permanent top component.
            if (overrideOptionPanel != null)
            {
                overrideOptionPanel.setStaticOverrideComponent(component);
                staticArgEditor = component;
            } else
            {
                addTopComponent(component);
            }
        }

        /**
         * Returns the panel holding both static/dynamic components/view and overriding option combobox
         * 
         * @return Panel holding both static/dynamic components/view and overriding option combobox
         */
        public JPanel getOverridePanel()
        {
            return overridePanel;
        }

        /**
         * Accessor for override option panel.
         * 
         * @return The overrideOptionPanel object.
         */
        public OverrideOptionPanel getOverrideOptionPanel()
        {
            return overrideOptionPanel;
        }

        /**
         * Current parameter chooser field.
         * 
         * @return The parameterSelector object.
         */
        public ParameterPathEditorField getParameterSelector()
        {
            return parameterSelector;
        }

        /**
         * Returns current parameter chooser field and static data control.
         * 
         * @return parameter chooser field and static data control array.
         */
        public Component[] getVirtualComponents()
        {
            // Outside a parameter both entries are null, because neither field is set there.
            return new Component[] { parameterSelector, staticArgEditor };
        }

        /**
         * Only multiple args show an icon.
         * 
         * @param resource The resource whose icon image is displayed.
         */
        @Override
        public void setIcon(NdDevResource resource)
        {
            // Single arguments show no icon; the base icon is applied only when the design marks
            // the argument as multiple.
            if (multiple)
            {
                super.setIcon(resource);
            }
        }

    }

    /**
     * Resource pane editing a typed argument in a text field.
     */
    public static class ProviderTextFieldResourcePane extends ProviderArgResourcePane
    {
        /**
         * Field initializers run after the base constructor and before this constructor's body, so
         * the field exists when the body configures it. It binds to the argument's value field.
         */
        private NdDevEditorTextField textField = new TextField(getBuilderContext(),
                NdDevProviderSingleArgumentResource.VALUE_FIELD);

        public ProviderTextFieldResourcePane(NdDevEditorResourceTable resourceTable,
                NdDesignProviderTypedArg designTypedArg,
                NdDevProviderArgumentResource providerArgumentResource)
        {
            super(resourceTable, designTypedArg, providerArgumentResource);

            // Feature flags 7 and 12 of the field are switched off, the same as in every text
            // field these panes create.
            textField.setFeature(7, false);
            textField.setFeature(12, false);

            // The checker validates the typed text against the design arg's type, which is fixed
            // when the pane is built.
            NdDevEditorProviderTextFieldChecker checker = new NdDevEditorProviderTextFieldChecker();
            checker.setArgumentType(designTypedArg.getType());
            textField.setChecker(checker);

            // Value row layout shared by most panes: an empty label, a 2-pixel strut, then the
            // field. setStaticArgEditor then places the row under the override panel or at the
            // top.
            JPanel valueEditor = new JPanel();
            valueEditor.setLayout(new NdBoxLayout(valueEditor, BoxLayout.X_AXIS));
            JLabel label = new JLabel("");
            label.setFont(NdDevFont.getFonts().getDefaultFont());

            label.setLabelFor(textField);
            valueEditor.add(label);
            valueEditor.add(Box.createHorizontalStrut(2));
            valueEditor.add(textField);
            setStaticArgEditor(valueEditor);
        }

        /**
         * Sets the resource whose argument is edited.
         * 
         * @param resource The object whose value will be edited.
         */
        @Override
        public void setResource(NdDevResource resource)
        {
            super.setResource(resource);
            // Binding happens after the base call, so the override panel has already refreshed its
            // static tree for the same resource.
            textField.setEditedResource(resource);
        }
    }

    /**
     * Resource pane for encrypted arguments.
     */
    public static class ProviderEncryptedFieldResourcePane extends ProviderArgResourcePane
    {
        /**
         * Never added to the UI. It stays bound to the value field and carries reads and writes
         * between the repository and the password field.
         */
        private NdDevEditorTextField textField;
        private JPasswordField passwordField;
        /**
         * The value last loaded or committed. Losing focus with unchanged text therefore writes
         * nothing.
         */
        private String lastValue = null;

        public ProviderEncryptedFieldResourcePane(NdDevEditorResourceTable resourceTable,
                NdDesignProviderEncryptedArg designTypedArg,
                NdDevProviderArgumentResource providerArgumentResource)
        {
            super(resourceTable, designTypedArg, providerArgumentResource);

            textField = new NdDevEditorTextField(getBuilderContext(),
                    NdDevProviderSingleArgumentResource.VALUE_FIELD);

            // Display value with asterix value characters
            passwordField = new JPasswordField();
            passwordField.setEchoChar('*');
            // Edits are committed only when focus leaves the password field, not on each
            // keystroke.
            passwordField.addFocusListener(new FocusAdapter()
            {
                @Override
                public void focusLost(FocusEvent e)
                {
                    onPasswordFocusLost(e);
                }
            });

            JPanel valueEditor = new JPanel();
            valueEditor.setLayout(new NdBoxLayout(valueEditor, BoxLayout.X_AXIS));
            JLabel label = new JLabel("");
            label.setFont(NdDevFont.getFonts().getDefaultFont());
            label.setLabelFor(passwordField);
            valueEditor.add(label);
            valueEditor.add(Box.createHorizontalStrut(2));
            valueEditor.add(passwordField);
            setStaticArgEditor(valueEditor);
        }

        /**
         * Sets the resource whose argument is edited.
         * 
         * @param resource The object whose value will be edited.
         */
        @Override
        public void setResource(NdDevResource resource)
        {
            super.setResource(resource);
            // The hidden field is bound first so that getText returns the stored value, which then
            // seeds both the change baseline and the masked display.
            textField.setEditedResource(resource);
            lastValue = textField.getText();
            passwordField.setText(lastValue);
        }

        /**
         * Place password data back into repository during focus out.
         * 
         * @param e Event description.
         */
        private void onPasswordFocusLost(FocusEvent e)
        {
            // Nothing is written when the text equals the value last loaded or committed.
            String newValue = new String(passwordField.getPassword());
            // A new String built from the char array is never null, so only the equality test
            // decides. Example: with lastValue "abc", typing "abcd" and tabbing away sets the
            // hidden field, validates it to store the value, and makes "abcd" the baseline. A
            // second focus loss without edits writes nothing.
            if (!(newValue == null) && !newValue.equals(lastValue))
            {
                textField.setText(newValue);
                textField.validate2();
                lastValue = newValue;
            }
        }

    }

    /**
     * Helper functions shared by the argument panes.
     */
    static public class Helper
    {
        /**
         * Used only by subclasses through getBuilderContext. None of the helper lookups shown read
         * it.
         */
        private NdAdvisorBuilderContext builderContext;

        /**
         * Constructor.
         * 
         * @param builderContext Builder context.
         */
        Helper(NdAdvisorBuilderContext builderContext)
        {
            this.builderContext = builderContext;
        }

        /**
         * Getter for owning variable.
         * 
         * @return Builder context of repository browser.
         */
        protected NdAdvisorBuilderContext getBuilderContext()
        {
            return builderContext;
        }

        /**
         * Get builtin argument datatype associated with the "type" argument of a resource.
         * 
         * @param dependendResource The resource holding the arguments.
         * 
         * @param singleArgument Argument whose class selects the sibling arguments.
         * 
         * @param containerResource Resource on which this values are relative.
         * 
         * @return Builtin argument datatype or null.
         */
        public String getBuiltinProviderTypeOfItemValues(
                NdDevResource dependendResource,
                NdDevProviderSingleArgumentResource singleArgument,
                NdDevResource containerResource)
        {
            // Collects the sibling arguments of the same runtime class as singleArgument and takes
            // the one named "type". Without one, the result is null.
            NdDevResource[] providerArgs = dependendResource.getResources(singleArgument
                    .getClass());
            NdDevProviderSingleArgumentResource typeArg = getTypeArg(providerArgs);

            if (typeArg == null)
            {
                return null;
            }

            // A provider reads the type argument directly. A parameter depends on that argument's
            // mode: an empty mode or none falls through to the referenced provider's own type
            // argument, static uses the parameter's value, and dynamic or any other resource gives
            // null.
            if (dependendResource instanceof NdDevProviderResource)
            {
                return getBuiltinProviderType(typeArg, containerResource);

            } else if (dependendResource instanceof NdDevInnovatorParameterResource)
            {
                NdTextContent mode = typeArg.getArgumentMode();
                if (mode.isEmptyContent()
                        || (mode == NdDevProviderArgumentResource.NO_OVERRIDE_CONTENT))
                {
                    NdDevResource referencedResource = ((NdDevInnovatorParameterResource) dependendResource)
                            .getReferencedResource();
                    if (referencedResource instanceof NdDevProviderResource)
                    {
                        providerArgs = referencedResource
                                .getResources(NdDevProviderArgumentResource.class);
                        NdDevProviderSingleArgumentResource providerType = getTypeArg(providerArgs);
                        return getBuiltinProviderType(providerType, containerResource);
                    }
                } else if (mode == NdDevProviderArgumentResource.STATIC_OVERRIDE_CONTENT)
                {
                    return getBuiltinProviderType(typeArg, containerResource);
                }
            }
            return null;
        }

        /**
         * Find the argument with name="type"
         * 
         * @param args Array of provider args.
         * 
         * @return Typ arg.
         */
        public NdDevProviderSingleArgumentResource getTypeArg(NdDevResource[] args)
        {
            // Returns the first single argument whose name is exactly "type". A null or empty
            // array, or no match, gives null.
            if (args == null)
            {
                return null;
            }
            for (int index = 0; index < args.length; ++index)
            {
                if ((args[index] instanceof NdDevProviderSingleArgumentResource)
                        && args[index].getName().equals("type"))
                {
                    return (NdDevProviderSingleArgumentResource) args[index];
                }
            }
            return null;
        }

        /**
         * Tries to return the built-in argument datatype of the provider referenced by the argument. A value of "null"
         * is returned if the datatype cannot be associated with a pre-defined type.
         * 
         * @param singleArgument The argument resource to be tested.
         * 
         * @param containerResource Resource on which this values are relative.
         * 
         * @return Type of built in resource.
         */
        private String getBuiltinProviderType(
                NdDevProviderSingleArgumentResource singleArgument,
                NdDevResource containerResource)
        {
            // Follows the argument's reference to a provider. If that provider's builtin name is
            // known (lookup not -1) the name is returned. Otherwise the chain continues through
            // that provider's own "type" argument. Example: A's type refers to B and B's builtin
            // name is known, so B's name is returned. An unset value or an unresolved reference
            // gives null.
            if ((singleArgument != null) && (singleArgument.getValue2() != null))
            {
                NdRepositoryItemReference reference = singleArgument.getReference2();
                NdDevResource providerResource = containerResource.getProject()
                        .lookupResourceByReference(reference);

                if (providerResource instanceof NdDevProviderResource)
                {
                    NdDevResource[] providerArgs = providerResource
                            .getResources(NdDevProviderArgumentResource.class);

                    String builtinType = ((NdDevProviderResource) providerResource)
                            .getBuiltinTypeName();
                    if (BuiltinProviderResources.getProviderBuiltinType(builtinType) != -1)
                    {
                        // if there is a type of this builtin provider, then we return the type
                        return builtinType;
                    } else
                    {
                        // otherwise recurse into the provider's own type argument
                        if (providerArgs == null)
                        {
                            return null;
                        } else
                        {
                            NdDevProviderSingleArgumentResource providerType = getTypeArg(providerArgs);
                            return getBuiltinProviderType(providerType, containerResource);
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Converts each set bit of the given type flags with {@link #convertTypeFlag}.
         * 
         * @param flags The type flags.
         * 
         * @return Converted flags.
         */
        public int convertTypeFlags(int flags)
        {
            // Tests all 32 bits and ORs the converted value of each set bit. Example: 6 (bits 2
            // and 4) gives 66 | 4 = 70. An unlisted bit converts to -1, and OR-ing -1 sets every
            // bit, so 64 yields -1.
            int mask = 0;
            for (int bit = 0; bit < 32; ++bit)
            {
                int qualifyingTest = (1 << bit);
                if ((flags & qualifyingTest) != 0)
                {
                    mask |= convertTypeFlag(qualifyingTest);
                }
            }
            return mask;
        }

        /**
         * Converts a single type flag.
         * 
         * @param flag The single flag to be converted.
         * 
         * @return The converted flag, or -1 if unknown.
         */
        public int convertTypeFlag(int flag)
        {
            // Bits 1, 4, 8, 16 and 32 pass through unchanged, 2 becomes 66, 0 stays 0, and every
            // other value returns -1.
            if (flag == 0)
            {
                return 0;
            } else if (flag == 1)
            {
                return 1;
            } else if (flag == 2)
            {
                return 66;
            } else if (flag == 4)
            {
                return 4;
            } else if (flag == 8)
            {
                return 8;
            } else if (flag == 16)
            {
                return 16;
            } else if (flag == 32)
            {
                return 32;
            } else
            {
                return -1;
            }
        }

        /**
         * Find a named single argument among the children of a resource. Arguments in a parameter without override are skipped.
         * 
         * @param parent The object to be searched in.
         * 
         * @param id The name to be searched for.
         * 
         * @return The argument or null.
         */
        public NdDevProviderSingleArgumentResource findSingleArgument(NdDevResource parent,
                String id)
        {
            if (parent == null)
            {
                return null;
            }
            // Only NdDevProviderSingleArgumentResource children are fetched, so the cast below
            // holds for each entry, and matching is on the name's key text.
            NdDevResource[] resources = parent.getResources(NdDevProviderSingleArgumentResource.class);
            for (int index = 0; index < resources.length; ++index)
            {
                NdDevProviderSingleArgumentResource sibling = (NdDevProviderSingleArgumentResource) resources[index];
                if (sibling.getNameContent().getKeyText().equals(id))
                {
                    // A same-named argument inside a parameter in no-override mode is passed over,
                    // and the search continues so that a later argument of that name can still
                    // match.
                    if (sibling.isInInnovatorParameter()
                            && (sibling.getArgumentMode() == NdDevProviderArgumentResource.NO_OVERRIDE_CONTENT))
                    {
                        continue;
                    }
                    return sibling;
                }
            }
            return null;
        }

        /**
         * Find a named argument by looking first in the parent resource, then in enclosing multiple-argument groups, then in the
         * resource referenced by an enclosing parameter.
         * 
         * @param resource The object to be searched in.
         * 
         * @param id The name to be searched for.
         * 
         * @return The argument or null.
         */
        public NdDevProviderSingleArgumentResource findDependentArgument(
                NdDevResource resource, String id)
        {
            // Search order: the direct parent; then each enclosing multiple-argument group,
            // climbing while still inside argument resources; then the first non-argument ancestor
            // reached; and finally, if that ancestor is a parameter, the resource it references.
            // Example: an argument in two nested groups inside a parameter is looked for in both
            // groups, then in the parameter, then in the parameter's target.
            NdDevResource parent = resource.getParentResource();
            NdDevProviderSingleArgumentResource dependent = findSingleArgument(parent, id);
            if (dependent == null)
            {
                // look in enclosing groups of arguments
                if (parent instanceof NdDevProviderMultipleArgumentResource)
                {
                    do
                    {
                        parent = parent.getParentResource();
                        if (parent instanceof NdDevProviderMultipleArgumentResource)
                        {
                            dependent = findSingleArgument(parent, id);
                        }
                    } while ((parent != null) && (dependent == null)
                            && (parent instanceof NdDevProviderArgumentResource));

                    if (dependent == null)
                    {
                        dependent = findSingleArgument(parent, id);
                    }
                }

                // look in the resource referenced by the parameter
                if ((dependent == null)
                        && (parent instanceof NdDevInnovatorParameterResource))
                {
                    NdDevInnovatorParameterResource parameterResource = (NdDevInnovatorParameterResource) parent;
                    NdDevResource referencedResource = parameterResource
                            .getReferencedResource();
                    dependent = findSingleArgument(referencedResource, id);
                }
            }
            return dependent;
        }

        /**
         * Get the builtin argument type associated with the "type" argument next to the given argument.
         * 
         * @param singleArgument The argument whose siblings are searched.
         * 
         * @return The type enum value, or -1.
         */
        public int getDependentArgType(
                NdDevProviderSingleArgumentResource singleArgument)
        {
            NdDevResource parent = singleArgument.getParentResource();
            // Precondition: the parent's storage container must be a
            // NdDevDistinguishedInnovatorResource, or the cast fails. The result is the builtin
            // type enum, or -1 when no builtin type is found.
            NdDevDistinguishedInnovatorResource container = (NdDevDistinguishedInnovatorResource) parent
                    .getStorageContainer();
            String builtinProviderType = getBuiltinProviderTypeOfItemValues(parent,
                    singleArgument, container);

            if (builtinProviderType != null)
            {
                return BuiltinProviderResources.getProviderBuiltinType(builtinProviderType);
            }
            return -1;
        }
    }

    /**
     * Text field pane whose checker type depends on another argument.
     */
    public static class ProviderTextFieldDependentArgResourcePane extends
            ProviderArgResourcePane
    {
        private NdDevEditorTextField textField;
        private NdDevProviderArgumentResource providerArgument;
        private NdDesignProviderTypedArg typedArg;
        private Helper helper;

        public ProviderTextFieldDependentArgResourcePane(
                NdDevEditorResourceTable resourceTable,
                NdDesignProviderTypedArg designTypedArg,
                NdDevProviderArgumentResource providerArgumentResource)
        {
            super(resourceTable, designTypedArg, providerArgumentResource);
            this.providerArgument = providerArgumentResource;
            this.typedArg = designTypedArg;

            helper = new Helper(getBuilderContext());

            // The anonymous field rebuilds its checker before every validation, so a change to the
            // "type" argument elsewhere takes effect the next time this field validates.
            textField = new NdDevEditorTextField(getBuilderContext())
            {
                // overriding the validate method in order to invoke the enclosing update method
                @Override
                public void validate2()
                {
                    _updateProviderFieldChecker();
                    super.validate2();
                }
            };

            // This field constructor takes no resource field, so the value field is bound
            // separately here.
            textField.setResourceField2(NdDevProviderSingleArgumentResource.VALUE_FIELD);

            textField.setFeature(7, false);
            textField.setFeature(12, false);

            NdDevEditorProviderTextFieldChecker checker = new NdDevEditorProviderTextFieldChecker();

            // The initial checker knows its argument and starts with the design type. It is used
            // until the first validation replaces it.
            checker.setProviderArgument(providerArgument);
            checker.setArgumentType(designTypedArg.getType());

            textField.setChecker(checker);

            JPanel valueEditor = new JPanel();
            valueEditor.setLayout(new NdBoxLayout(valueEditor, BoxLayout.X_AXIS));
            JLabel label = new JLabel("");
            label.setFont(NdDevFont.getFonts().getDefaultFont());

            label.setLabelFor(textField);
            valueEditor.add(label);
            valueEditor.add(Box.createHorizontalStrut(2));
            valueEditor.add(textField);
            setStaticArgEditor(valueEditor);
        }

        /**
         * Sets the resource whose argument is edited.
         * 
         * @param resource The object whose value will be edited.
         */
        @Override
        public void setResource(NdDevResource resource)
        {
            super.setResource(resource);
            textField.setEditedResource(resource);
        }

        /**
         * Updates the text field checker from the builtin type of the dependent argument.
         */
        public void _updateProviderFieldChecker()
        {
            // Only single arguments can have sibling type arguments, so any other resource keeps
            // the initial checker. The builtin type of the dependent argument wins, and the design
            // arg's type is the fallback when none resolves.
            if (providerArgument instanceof NdDevProviderSingleArgumentResource)
            {
                NdDevProviderSingleArgumentResource singleArgument = (NdDevProviderSingleArgumentResource) providerArgument;

                NdDevResource parent = providerArgument.getParentResource();
                NdDevEditorProviderTextFieldChecker checker = new NdDevEditorProviderTextFieldChecker();

                NdDevResource storageContainer = parent.getStorageContainer();
                String builtinProviderType = helper.getBuiltinProviderTypeOfItemValues(
                        parent, singleArgument, storageContainer);

                if (builtinProviderType != null)
                {
                    checker.setArgumentType(BuiltinProviderResources
                            .getProviderBuiltinType(builtinProviderType));
                } else
                {
                    checker.setArgumentType(typedArg.getType());
                }

                textField.setChecker(checker);
            }
        }
    }

    /**
     * Default way to present values: a label and a text field after it.
     */
    public static class DefaultArgResourcePane extends ProviderArgResourcePane
    {
        /**
         * Kept as a field, but it stays an empty label like the ones in the other panes.
         */
        private JLabel label;
        private NdDevEditorTextField textField;

        public DefaultArgResourcePane(NdDevEditorResourceTable resourceTable,
                NdDesignProviderArg designProviderArg,
                NdDevProviderArgumentResource providerArgumentResource)
        {
            super(resourceTable, designProviderArg, providerArgumentResource);
            textField = new NdDevEditorTextField(getBuilderContext(),
                    NdDevProviderSingleArgumentResource.VALUE_FIELD);

            textField.setFeature(7, false);
            textField.setFeature(12, false);

            JPanel valueEditor = new JPanel();
            valueEditor.setLayout(new NdBoxLayout(valueEditor, BoxLayout.X_AXIS));
            label = new JLabel("");
            label.setFont(NdDevFont.getFonts().getDefaultFont());

            label.setLabelFor(textField);
            valueEditor.add(label);
            valueEditor.add(Box.createHorizontalStrut(2));
            valueEditor.add(textField);

            setStaticArgEditor(valueEditor);
        }

        /**
         * Sets the resource whose argument is edited.
         * 
         * @param resource The object whose value will be edited.
         */
        @Override
        public void setResource(NdDevResource resource)
        {
            super.setResource(resource);
            textField.setEditedResource(resource);
        }
    }

    /**
     * Special case: A provider argument specialized for handling cases of key value pairs.
     * <p>
     * +-------
     * <p>
     * \ Icon \ [ Name ] \ [ Value ]
     * <p>
     * +-------
     */
    public static class CustomNamedArgResourcePane extends ProviderArgResourcePane
    {
        private JPanel namePanel;
        private JLabel iconLabel;
        private JLabel valueLabel;

        private NdDevEditorTextField valueField;
        private NdDevEditorTextField nameField;

        /**
         * Constructor. Removes the entity type label and adds components for key-value pair presentation.
         * 
         * @param resourceTable The resource table.
         * 
         * @param designProviderArg Specification of key value widget.
         * 
         * @param providerArgumentResource Definition of key value pair.
         */
        public CustomNamedArgResourcePane(NdDevEditorResourceTable resourceTable,
                NdDesignProviderArg designProviderArg,
                NdDevProviderArgumentResource providerArgumentResource)
        {
            super(resourceTable, designProviderArg, providerArgumentResource);
            // The base constructor added the entity type label and the override panel. Both are
            // removed, and the override panel is re-added after the name panel, so the top row
            // reads icon and name, then override controls, then the value editor.
            removeTopComponent(getEntityTypeLabel());

            if (getOverridePanel() != null)
            {
                removeTopComponent(getOverridePanel());
            }
            iconLabel = new JLabel();

            nameField = new NameField(getBuilderContext());
            nameField.setFeature(7, false);
            nameField.setFeature(12, false);

            // Panel method needs to be overridden to return the preferred and
            // not the maximum width to avoid the panel being made much wider
            // than it needs to be.
            namePanel = new JPanel()
            {
                @Override
                public Dimension getMaximumSize()
                {
                    Dimension result = super.getMaximumSize();
                    result.width = getPreferredSize().width;
                    return result;
                }
            };

            namePanel.setLayout(new NdBoxLayout(namePanel, BoxLayout.X_AXIS));

            namePanel.add(iconLabel);
            namePanel.add(nameField);
            addTopComponent(namePanel);

            if (getOverridePanel() != null)
            {
                addTopComponent(getOverridePanel());
            }

            valueField = new NdDevEditorTextField(getBuilderContext(),
                    NdDevProviderSingleArgumentResource.VALUE_FIELD);

            valueField.setFeature(7, false);
            valueField.setFeature(12, false);

            JPanel valueEditor = new JPanel();
            valueEditor.setLayout(new NdBoxLayout(valueEditor, BoxLayout.X_AXIS));
            valueLabel = new JLabel("");

            valueLabel.setLabelFor(valueField);
            valueEditor.add(valueLabel);
            valueEditor.add(Box.createHorizontalStrut(2));
            valueEditor.add(valueField);
            setStaticArgEditor(valueEditor);
        }

        /**
         * Sets the resource whose argument is edited.
         * 
         * @param resource The object whose value will be edited.
         */
        @Override
        public void setResource(NdDevResource resource)
        {
            super.setResource(resource);
            if (resource != null)
            {
                // The icon is set only when the resource supplies an image. Otherwise the label
                // keeps any icon from an earlier resource.
                Image icon = resource.getImage();
                if (icon != null)
                {
                    iconLabel.setIcon(new ImageIcon(icon));
                }
            }
            nameField.setEditedResource(resource);
            valueField.setEditedResource(resource);
            // The name panel is aligned across the table, so names of all key/value rows line up
            // at the shared width.
            alignPaneComponent(namePanel);
        }

    }

    /**
     * Resource panel for structured template arguments. The choice presented to the user is an editor combobox of
     * NdDevTemplateResource resources, optionally filtered by the argument's exclusion filters.
     */
    public class StructuredTemplateResourcePane extends ProviderArgResourcePane
    {
        private NdDevEditorInnovatorTemplateComboBox templateCombo;
        private JLabel label;
        private boolean globalTemplateAllowed;
        private NdDevEditorComboBoxNavigationButton navigationButton;

        /**
         * Constructor.
         * 
         * @param resourceTable The resource table.
         * 
         * @param arg Definition and additional filters from descriptor.
         * 
         * @param providerArgumentResource Definiton of this argument.
         */
        public StructuredTemplateResourcePane(NdDevEditorResourceTable resourceTable,
                NdDesignProviderStructuredTemplateArg arg,
                NdDevProviderArgumentResource providerArgumentResource)
        {
            super(resourceTable, arg, providerArgumentResource);

            // Read later by the anonymous combo's addBrowseItem, so this assignment must come
            // before the combo builds its list.
            globalTemplateAllowed = arg.isGlobalTemplateAllowed();

            JPanel valueEditor = new JPanel();
            valueEditor.setLayout(new BorderLayout(2, 0));
            label = new JLabel("");
            label.setFont(NdDevFont.getFonts().getDefaultFont());

            Class[] templateClasses = { NdDevTemplateResource.class };

            // Combo overrides: the placeholder item is the initial value, project candidates are
            // never added, the browse entry appears only for global-template arguments, and no own
            // resource is reported to the base combo.
            templateCombo = new NdDevEditorInnovatorTemplateComboBox(getBuilderContext(),
                    templateClasses, null)
            {
                @Override
                protected Object getInitialValue()
                {
                    return selectTemplateItem;
                }

                @Override
                protected void addProjectCandidates(ComboItemArray list)
                {
                }

                @Override
                protected void addBrowseItem(ComboItemArray list)
                {
                    if (globalTemplateAllowed)
                    {
                        super.addBrowseItem(list);
                    }
                }

                @Override
                protected NdDevResource getOwnResource()
                {
                    return null;
                }
            };

            templateCombo
                    .setResourceField2(NdDevProviderSingleArgumentResource.REFERENCE_FIELD);
            // Exclusion filters apply only to multiple arguments that are single-argument
            // resources. "parent-filter" drops the parent resource from the choices,
            // "duplicate-template-filter" drops templates already chosen by sibling arguments, and
            // other ids are ignored.
            if (arg.isMultiple())
            {
                String[] filterIds = arg.getExclusionFilters();
                if ((filterIds != null) && (filterIds.length > 0)
                        && (providerArgumentResource instanceof NdDevProviderSingleArgumentResource))
                {
                    NdDevResource overloadedSibling = providerArgumentResource
                            .getParentResource();
                    for (int index = 0; index < filterIds.length; ++index)
                    {
                        if (filterIds[index].equals("parent-filter"))
                        {
                            templateCombo.addFilter(new ParentResourceFilter(
                                    overloadedSibling));
                        } else if (filterIds[index].equals("duplicate-template-filter"))
                        {
                            templateCombo.addFilter(new DuplicateTemplateFilter(
                                    overloadedSibling,
                                    (NdDevProviderSingleArgumentResource) providerArgumentResource));
                        }
                    }
                }
            }
            label.setLabelFor(templateCombo);

            valueEditor.add(label);
            valueEditor.add(Box.createHorizontalStrut(2));
            valueEditor.add(templateCombo);
            navigationButton = new NdDevEditorComboBoxNavigationButton(getBuilderContext(),
                    templateCombo);

            // Auto-enabling is turned off and the button starts disabled. Because
            // setOverrideTreeEnabled skips navigation buttons, switching to static mode does not
            // enable it.
            navigationButton.setAutoEnabled(false);

            navigationButton.setEnabled(false);

            // These constrained adds decide the final layout: the label sits west, the combo fills
            // the centre, and the layout's 2-pixel gap separates them.
            valueEditor.add(label, BorderLayout.WEST);
            valueEditor.add(templateCombo, BorderLayout.CENTER);

            // put the navigation button to the east of the editor
            JPanel panel = new JPanel(new BorderLayout(0, 0));
            panel.add(valueEditor, BorderLayout.CENTER);
            panel.add(navigationButton, BorderLayout.EAST);

            setStaticArgEditor(panel);
        }

        /**
         * Sets the resource whose argument is edited.
         * 
         * @param resource The object whose value will be edited.
         */
        @Override
        public void setResource(NdDevResource resource)
        {
            super.setResource(resource);
            templateCombo.setEditedResource(resource);
        }

    }

    /**
     * Resource panel for instance arguments. The choice presented to the user is an editor combobox of the
     * NdDevInnovatorInstanceFileResource resources.
     */
    public class InstanceResourcePane extends ProviderArgResourcePane
    {
        private NdDevEditorInnovatorInstanceComboBox instanceCombo;
        private JLabel label;
        private NdDevEditorComboBoxNavigationButton navigationButton;

        /**
         * Constructor.
         * 
         * @param resourceTable The resource table.
         * 
         * @param arg Definition from descriptor.
         * 
         * @param providerArgumentResource Def of this instance of the argument from the repository.
         */
        public InstanceResourcePane(NdDevEditorResourceTable resourceTable,
                NdDesignProviderInstanceArg arg,
                NdDevProviderArgumentResource providerArgumentResource)
        {
            super(resourceTable, arg, providerArgumentResource);
            JPanel valueEditor = new JPanel();
            valueEditor.setLayout(new BorderLayout(2, 0));
            label = new JLabel("");
            label.setFont(NdDevFont.getFonts().getDefaultFont());

            instanceCombo = new NdDevEditorInnovatorInstanceComboBox(getBuilderContext(),
                    new Class[] { NdDevInnovatorInstanceFileResource.class });

            // The combo's choices are limited by the design arg's allowed and disallowed template
            // families.
            instanceCombo.setAllowedFamilies(arg.getAllowedTemplateFamilies());
            instanceCombo.setExcludedFamilies(arg.getDisallowedTemplateFamilies());

            label.setLabelFor(instanceCombo);

            instanceCombo
                    .setResourceField2(NdDevProviderSingleArgumentResource.REFERENCE_FIELD);

            navigationButton = new NdDevEditorComboBoxNavigationButton(getBuilderContext(),
                    instanceCombo);
            // Auto-enabling is off. Unlike the structured template pane, the button is not
            // explicitly disabled.
            navigationButton.setAutoEnabled(false);

            valueEditor.add(label, BorderLayout.WEST);
            valueEditor.add(instanceCombo, BorderLayout.CENTER);

            // put the navigation button to the east of the editor
            JPanel panel = new JPanel(new BorderLayout(0, 0));
            panel.add(valueEditor, BorderLayout.CENTER);
            panel.add(navigationButton, BorderLayout.EAST);

            setStaticArgEditor(panel);
        }

        /**
         * Sets the resource whose argument is edited.
         * 
         * @param resource The object whose value will be edited.
         */
        @Override
        public void setResource(NdDevResource resource)
        {
            super.setResource(resource);
            instanceCombo.setEditedResource(resource);
        }

        /**
         * Show or hide the navigation button according to the parent window's type.
         */
        @Override
        public void addNotify()
        {
            // This runs each time the pane joins a displayable hierarchy. Inside a JDialog the
            // button is hidden and given zero preferred size, so it takes no space; in any other
            // window it is shown.
            super.addNotify();

            Window window = NdUtil.getWindow(this);
            if (window instanceof JDialog)
            {
                navigationButton.setVisible(false);
                navigationButton
                        .setPreferredSize(ExpandablePanel.ZERO_SIZE);
            } else
            {
                navigationButton.setVisible(true);
            }
        }
    }

    /**
     * Resource panel for valued template arguments. The choice presented to the user is a combobox of valued templates,
     * optionally filtered by the argument's exclusion filters.
     */
    public class ValuedTemplateResourcePane extends ProviderArgResourcePane
    {
        private NdDevEditorInnovatorValuedTemplateComboBox valuedTemplateCombo;
        private JLabel label;
        private NdDevEditorComboBoxNavigationButton navigationButton;

        /**
         * Constructor.
         * 
         * @param resourceTable The resource table.
         * 
         * @param arg Definition and filters from descriptor.
         * 
         * @param providerArgumentResource Definition of this argument from repository.
         */
        public ValuedTemplateResourcePane(NdDevEditorResourceTable resourceTable,
                NdDesignProviderValuedTemplateArg arg,
                NdDevProviderArgumentResource providerArgumentResource)
        {
            super(resourceTable, arg, providerArgumentResource);

            JPanel valueEditor = new JPanel();
            valueEditor.setLayout(new BorderLayout(2, 0));
            label = new JLabel("");
            label.setFont(NdDevFont.getFonts().getDefaultFont());

            valuedTemplateCombo = new NdDevEditorInnovatorValuedTemplateComboBox(
                    getBuilderContext());
            // Combo options follow the design arg: whether non-list and constrained-list valued
            // templates are allowed, which provider class is required, and whether item-type
            // providers are accepted.
            valuedTemplateCombo.setAllowOtherProviders(arg
                    .isNonListValuedTemplateAllowed());
            valuedTemplateCombo
                    .setAllowConstrainedLists(arg.isListValuedTemplateAllowed());
            valuedTemplateCombo.setRequiredProviderClass(arg
                    .getAllowedProviderClassName());

            valuedTemplateCombo.setAllowItemTypeProviders(arg.isItemTypeProvidersAllowed());

            // Exclusion filters apply only when list-valued templates are allowed and the argument
            // is a single-argument resource. Besides the two filters shared with structured
            // templates, "non-list-provider-filter" limits the choices to unconstrained list
            // providers.
            if (arg.isListValuedTemplateAllowed())
            {
                String[] filterIds = arg.getExclusionFilters();
                if ((filterIds != null) && (filterIds.length > 0)
                        && (providerArgumentResource instanceof NdDevProviderSingleArgumentResource))
                {
                    NdDevResource overloadedSibling = providerArgumentResource
                            .getParentResource();
                    for (int index = 0; index < filterIds.length; ++index)
                    {
                        if (filterIds[index].equals("parent-filter"))
                        {
                            valuedTemplateCombo.addFilter(new ParentResourceFilter(
                                    overloadedSibling));
                        } else if (filterIds[index].equals("duplicate-template-filter"))
                        {
                            valuedTemplateCombo
                                    .addFilter(new DuplicateTemplateFilter(
                                            overloadedSibling,
                                            (NdDevProviderSingleArgumentResource) providerArgumentResource));
                        } else if (filterIds[index].equals("non-list-provider-filter"))
                        {
                            valuedTemplateCombo.addFilter(new NonListProviderFilter());
                        }

                    }
                }
            }

            valuedTemplateCombo
                    .setResourceField2(NdDevProviderSingleArgumentResource.REFERENCE_FIELD);

            label.setLabelFor(valuedTemplateCombo);

            navigationButton = new NdDevEditorComboBoxNavigationButton(getBuilderContext(),
                    valuedTemplateCombo);
            navigationButton.setAutoEnabled(false);

            valueEditor.add(label, BorderLayout.WEST);
            valueEditor.add(valuedTemplateCombo, BorderLayout.CENTER);

            // put the navigation button to the east of the editor
            JPanel panel = new JPanel(new BorderLayout(0, 0));
            panel.add(valueEditor, BorderLayout.CENTER);
            panel.add(navigationButton, BorderLayout.EAST);

            setStaticArgEditor(panel);
        }

        /**
         * Sets the resource whose argument is edited.
         * 
         * @param resource The object whose value will be edited.
         */
        @Override
        public void setResource(NdDevResource resource)
        {
            super.setResource(resource);
            valuedTemplateCombo.setEditedResource(resource);
        }

        /**
         * Show or hide the navigation button according to the parent window's type.
         */
        @Override
        public void addNotify()
        {
            super.addNotify();

            Window window = NdUtil.getWindow(this);
            // Same dialog rule as InstanceResourcePane: no navigation button inside a JDialog.
            if (window instanceof JDialog)
            {
                navigationButton.setVisible(false);
                navigationButton
                        .setPreferredSize(ExpandablePanel.ZERO_SIZE);
            } else
            {
                navigationButton.setVisible(true);
            }

        }
    }

    /**
     * Filter rejecting the given parent resource as a selection in the editor combo.
     */
    private class ParentResourceFilter implements NdDevResourceFilter
    {
        private NdDevResource parentResource;

        ParentResourceFilter(NdDevResource parent)
        {
            this.parentResource = parent;
        }

        @Override
        public boolean isResourceAllowed(NdDevResource resource)
        {
            // Identity comparison: only the exact parent object is rejected, and any other
            // resource, including null, is allowed.
            return (resource != parentResource);
        }
    }

    /**
     * Filter to eliminate duplicate template candidates from available choices.
     */
    private class DuplicateTemplateFilter implements NdDevResourceFilter
    {
        private NdDevResource[] existingResources;

        DuplicateTemplateFilter(NdDevResource parent,
                NdDevProviderSingleArgumentResource argument)
        {
            // Snapshot of the arguments under the parent, with the same class as the edited
            // argument, taken when the filter is built. Arguments added later are not seen.
            this.existingResources = parent.getResources(argument.getClass());
        }

        @Override
        public boolean isResourceAllowed(NdDevResource resource)
        {
            // Providers are compared by provider key and templates by template key. Any other
            // resource type is rejected. A candidate is rejected when its key string equals the
            // stored value of any snapshotted argument.
            if (existingResources == null)
            {
                return true;
            }
            String key;
            if (resource instanceof NdDevProviderResource)
            {
                key = ((NdDevProviderResource) resource).getProviderKey().toString();
            } else if (resource instanceof NdDevTemplateResource)
            {
                key = ((NdDevTemplateResource) resource).getTemplateKey().toString();
            } else
            {
                return false;
            }

            for (int index = 0; index < existingResources.length; ++index)
            {
                NdDevProviderSingleArgumentResource resource2 = (NdDevProviderSingleArgumentResource) existingResources[index];
                if (key.equals(resource2.getValue2()))
                {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Filter allowing only list providers that are not constrained lists.
     */
    private class NonListProviderFilter implements NdDevResourceFilter
    {
        /**
         * @param resource The provider.
         * 
         * @return True if allowed.
         */
        @Override
        public boolean isResourceAllowed(NdDevResource resource)
        {
            // Accepts list providers that are not constrained lists. Every non-provider resource
            // and every non-list provider is rejected.
            if ((resource instanceof NdDevProviderResource)
                    && ((NdDevProviderResource) resource).isListProvider())
            {
                if (((NdDevProviderResource) resource).isConstrainedList())
                {
                    return false;
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Resource panel for SRL type arguments. The choice presented to the user is an editor combobox of types.
     */
    public static class SrlTypeResourcePane extends ProviderArgResourcePane
    {
        /**
         * Per-pane placeholder items, wrapping the localized Any and SelectClass strings in angle
         * brackets.
         */
        public final IconItem TYPE_ANY_ITEM = new IconItem("<" + NdStrings.get("Any")
                + ">");
        public final IconItem TYPE_CLASS_ITEM = new IconItem("<"
                + NdStrings.get("SelectClass") + ">");

        private NdDevEditorTypeComboBox typeCombo;
        private NdDevProviderArgumentResource argumentResource;
        private String dependentArgName;
        private int typeFlags;
        private boolean mandatory;
        /**
         * Initializers run after the base constructor, so getBuilderContext already returns the
         * table's context here.
         */
        private Helper helper = new Helper(getBuilderContext());

        public SrlTypeResourcePane(NdDevEditorResourceTable resourceTable,
                NdDesignProviderSrlTypeArg srlTypeArg,
                NdDevProviderArgumentResource providerArgumentResource)
        {
            super(resourceTable, srlTypeArg, providerArgumentResource);
            typeFlags = srlTypeArg.getTypeFlags();
            mandatory = srlTypeArg.isMandatory();
            this.argumentResource = providerArgumentResource;
            dependentArgName = srlTypeArg.getDependentArgName();
            JPanel valueEditor = new JPanel();
            valueEditor.setLayout(new NdBoxLayout(valueEditor, BoxLayout.X_AXIS));
            JLabel label = new JLabel("");
            label.setFont(NdDevFont.getFonts().getDefaultFont());

            // Each time the list is built, a named dependent argument sets the combo's container
            // from getDependentResource, which may be null. Non-mandatory arguments then get a
            // placeholder appended after the type entries.
            typeCombo = new NdDevResourceEditorAdapter.EditorTypeComboBox(getBuilderContext())
            {
                @Override
                public ComboItemArray getComboItemArray()
                {
                    // find correct dependent node
                    if (dependentArgName != null)
                    {
                        setContainerResource(getDependentResource());
                    }
                    ComboItemArray choices = super.getComboItemArray();
                    if (!mandatory)
                    {
                        IconItem noneItem = _getComboItemForTypeFlag(typeFlags);
                        if (noneItem != null)
                        {
                            choices.add(noneItem);
                        }
                    }
                    return choices;
                }

                @Override
                protected Object getInitialValue()
                {
                    return _getComboItemForTypeFlag(typeFlags);
                }
            };

            // The design flags are passed through Helper.convertTypeFlags before reaching the
            // combo. For example, design flags 6 become 70.
            typeCombo.setTypeFlags(helper.convertTypeFlags(typeFlags));
            typeCombo.setResourceField2(NdDevProviderSingleArgumentResource.VALUE_FIELD);
            label.setLabelFor(typeCombo);
            valueEditor.add(label);
            valueEditor.add(Box.createHorizontalStrut(2));
            valueEditor.add(typeCombo);
            setStaticArgEditor(valueEditor);
        }

        /**
         * Resolves the dependent argument's reference within the current project. Null results
         * when there is no project, no owning parameter, no dependent name, no matching argument
         * or no reference.
         */
        private NdDevResource getDependentResource()
        {
            NdDevProjectResource projectResource = getBuilderContext().getProjectManager()
                    .getProjectResource();
            NdDevResource valuedParameterResource = argumentResource
                    .getOwningParameterResource();
            if (projectResource == null || valuedParameterResource == null
                    || dependentArgName == null)
            {
                return null;
            }

            NdDevProviderSingleArgumentResource dependentArg = helper
                    .findDependentArgument(argumentResource,
                            dependentArgName);
            if (dependentArg == null)
            {
                return null;
            }
            NdRepositoryItemReference ref = dependentArg.getReference2();
            if (ref == null)
            {
                return null;
            }
            return projectResource.lookupResourceByReference(ref);
        }

        @Override
        public void setResource(NdDevResource resource)
        {
            super.setResource(resource);
            typeCombo.setEditedResource(resource);
        }

        /**
         * Only the exact value 26 selects the class placeholder. Every other value, including
         * combinations containing those bits, gets the any placeholder, so this never returns
         * null.
         */
        public IconItem _getComboItemForTypeFlag(int typeFlag)
        {
            if (typeFlag == 26)
            {
                return TYPE_CLASS_ITEM;
            }
            return TYPE_ANY_ITEM;
        }
    }

    /**
     * Resource panel for arguments of any srl entity type. The choice presented to the user is an editor combobox of the srl entities
     * in the repository
     */
    public static class SrlEntityResourcePane extends ProviderArgResourcePane
    {
        /**
         * Per-pane placeholders. The method item uses the same localized key as the property item,
         * so both display the same text.
         */
        public final IconItem TYPE_NONE_ITEM = new IconItem("<" + NdStrings.get("None")
                + ">");
        public final IconItem TYPE_SRLENTITY_ITEM = new IconItem("<"
                + NdStrings.get("SelectSRLEntity") + ">");
        public final IconItem TYPE_ENUMERATION_ITEM = new IconItem("<"
                + NdStrings.get("SelectEnumeration") + ">");
        public final IconItem TYPE_PROPERTY_ITEM = new IconItem("<"
                + NdStrings.get("SelectProperty") + ">");
        public final IconItem TYPE_METHOD_ITEM = new IconItem("<"
                + NdStrings.get("SelectProperty") + ">");
        private NdDevProviderArgumentResource argumentResource;
        private NdDevEditorResourceComboBox entityCombo;
        private String[] dependentArgNames;
        private boolean mandatory;
        private String[] types;
        /**
         * Rewritten on every call to getComboItemArray from the dependent argument name.
         * getComboItemArray also reads it for the assertion that follows the lookup.
         */
        Class[] typeClasses;
        private Helper helper = new Helper(getBuilderContext());

        public SrlEntityResourcePane(NdDevEditorResourceTable resourceTable,
                NdDesignProviderSrlEntityArg srlEntityArg,
                NdDevProviderArgumentResource providerArgumentResource)
        {
            super(resourceTable, srlEntityArg, providerArgumentResource);
            this.argumentResource = providerArgumentResource;
            dependentArgNames = srlEntityArg.getDependentArgNames();
            mandatory = srlEntityArg.isMandatory();
            types = srlEntityArg.getTypes();
            // The combo's resource classes come from the design type names, after the expansions
            // performed by toClasses.
            Class[] classes = toClasses(types);
            entityCombo = new NdDevEditorResourceComboBox(getBuilderContext(), classes)
            {
                @Override
                public ComboItemArray getComboItemArray()
                {
                    // find correct dependent node
                    NdDevProjectResource projectResource = getContext()
                            .getProjectManager().getProjectResource();
                    NdDevResource valuedParameterResource = argumentResource
                            .getOwningParameterResource();
                    // Without a current project or an owning parameter the combo gets a null list
                    // rather than an empty one.
                    if (projectResource == null || valuedParameterResource == null)
                    {
                        return null;
                    }

                    NdDevResource dependentResource = null;
                    String dependentArgName = null;
                    NdDevProviderSingleArgumentResource dependentArg = null;
                    int index = -1;

                    if (dependentArgNames != null)
                    {
                        // Look for a storage container among the referenced templates
                        NdDevResource resource = projectResource;
                        boolean containerFound = false;
                        // First pass over the dependent names: the first template argument whose
                        // reference resolves to a storage container becomes the root for later
                        // name lookups; otherwise the project stays the root. When the loop ends,
                        // dependentArg holds the lookup for the last non-null name, so a failed
                        // last lookup returns null even if earlier names resolved.
                        for (int j = 0; j < dependentArgNames.length; j++)
                        {
                            dependentArgName = dependentArgNames[j];
                            if (dependentArgName == null)
                            {
                                continue;
                            }
                            dependentArg = helper.findDependentArgument(argumentResource,
                                    dependentArgName);
                            if (dependentArg == null)
                            {
                                continue;
                            }

                            if (dependentArg.getDesignArg() instanceof NdDesignProviderTemplateArg)
                            {
                                NdRepositoryItemReference ref = dependentArg
                                        .getReference2();
                                if (ref == null)
                                {
                                    continue;
                                }

                                NdDevResource referencedResource = projectResource
                                        .lookupResourceByReference(ref);
                                if (!containerFound && referencedResource != null)
                                {
                                    NdBaseObject.advAssert(referencedResource instanceof NdDevTemplateResource);

                                    if (referencedResource.isStorageContainer())
                                    {
                                        resource = referencedResource;
                                        containerFound = true;
                                    }
                                }
                            }
                        }

                        if (dependentArg == null)
                        {
                            return null;
                        }
                        // The dependent argument's name is itself used as a type string. For
                        // example, "folder" gives the project folder class, while "member" expands
                        // to the property and reason-code classes, one lookup attempt each.
                        typeClasses = toClasses(new String[] { dependentArgName });

                        // scan for the first available resource
                        for (index = 0; index < typeClasses.length; index++)
                        {

                            NdDesignProviderArg designArg = dependentArg.getDesignArg();
                            if (designArg instanceof NdDesignProviderTemplateArg)
                            {
                                NdRepositoryItemReference ref = dependentArg
                                        .getReference2();
                                if (ref == null)
                                {
                                    return null;
                                }
                                dependentResource = projectResource
                                        .lookupResourceByReference(ref);
                            } else if (designArg.getName().equals("folder"))
                            {
                                // Set to current project if no reference exists
                                if (dependentArg.getValue2() != null
                                        && dependentArg.getValue2().length() > 0)
                                {
                                    dependentResource = projectResource
                                            .findResourceByLocation(NdLocationFactory
                                                    .createLocation(dependentArg
                                                            .getValue2()));
                                } else
                                {
                                    dependentResource = projectResource;
                                }
                            } else if (designArg.getName().equals("subproject"))
                            {
                                // Set to current project if no reference exists

                                if (dependentArg.getValue2() != null
                                        && dependentArg.getValue2().length() > 0)
                                {
                                    NdDevSubProjectResource[] subProjectResources = projectResource
                                            .getSubProjectResources();
                                    if (subProjectResources != null)
                                    {
                                        // Every subproject is compared, so when several match the
                                        // stored location the last match wins.
                                        for (int i = 0; i < subProjectResources.length; i++)
                                        {
                                            if (subProjectResources[i]
                                                    .getAbsoluteLocation().toString()
                                                    .equals(dependentArg.getValue2()))
                                            {
                                                dependentResource = subProjectResources[i];
                                            }
                                        }
                                    }
                                } else
                                {
                                    dependentResource = projectResource;
                                }
                            } else
                            {
                                // Look up names of members
                                String projectPath = dependentArg.getValue2();
                                if (projectPath != null)
                                {
                                    dependentResource = resource.lookupResourceByName(
                                            projectPath, typeClasses[index]);
                                }
                            }
                            if (dependentResource != null)
                            {
                                break;
                            }
                        }
                    } else
                    {
                        // With no dependent names the whole project is the container, and index
                        // stays -1, which skips the assertion and the reason-code choices below.
                        dependentResource = projectResource;
                    }

                    if (dependentResource == null)
                    {
                        return null;
                    }
                    if (dependentResource != projectResource && index > -1)
                    {
                        NdBaseObject.advAssert(typeClasses[index]
                                .isInstance(dependentResource));
                    }
                    setContainerResource(dependentResource);

                    // A reason code has fixed field choices, namely name, code, rank and message,
                    // each shown under its own text, instead of the repository lookup.
                    if (dependentResource instanceof NdDevReasonCodeResource)
                    {
                        String[] choices = { "name", "code", "rank", "message" };
                        ComboItemArray items = new ComboItemArray();
                        for (int j = 0; j < choices.length; j++)
                        {
                            if (index > -1)
                            {
                                Object iconItem = new IconItem(
                                        new NdTextContent(choices[j]), choices[j], null);
                                items.add(iconItem);
                            }
                        }
                        return items;
                    }

                    // Otherwise the base list for the chosen container is used, with the none
                    // placeholder appended for non-mandatory arguments.
                    ComboItemArray choices = super.getComboItemArray();
                    if (!mandatory)
                    {
                        choices.add(TYPE_NONE_ITEM);
                    }
                    return choices;
                }

                @Override
                protected Object getInitialValue()
                {
                    // Non-mandatory arguments start at none. Mandatory ones start at the type
                    // placeholder, and fall back to the base initial value when no placeholder
                    // fits.
                    if (!mandatory)
                    {
                        return TYPE_NONE_ITEM;
                    }
                    IconItem noneItem = _getComboItemForTypeFlag(types);
                    if (noneItem != null)
                    {
                        return noneItem;
                    }
                    return super.getInitialValue();
                }

                @Override
                protected boolean isExcludedResource(NdDevResource resource)
                {
                    // Resources with invalid names, and resources whose parent is an SRL template
                    // (method arguments), are also kept out of the list.
                    return super.isExcludedResource(resource)
                            || !resource.getNameContent().isValidName()
                            // exclude method arguments
                            || resource.getParentResource() instanceof NdDevSrlTemplateResource;
                }
            };

            entityCombo.setUseProject(true);
            entityCombo.setResourceField2(NdDevProviderSingleArgumentResource.VALUE_FIELD);
            JPanel valueEditor = new JPanel();
            valueEditor.setLayout(new NdBoxLayout(valueEditor, BoxLayout.X_AXIS));
            JLabel label = new JLabel("");
            label.setFont(NdDevFont.getFonts().getDefaultFont());

            label.setLabelFor(entityCombo);
            valueEditor.add(label);
            valueEditor.add(Box.createHorizontalStrut(2));
            valueEditor.add(entityCombo);
            setStaticArgEditor(valueEditor);
        }

        private Class[] toClasses(String[] types)
        {
            // Expands type names into resource classes. "namedObject" gives the static object and
            // reason-code-list classes, "member" gives the property and reason-code classes, and
            // any other name gives one class. Example: {"namedObject", "enumeration"} yields three
            // classes. A null array yields an empty one.
            Vector classes = new Vector();
            if (types != null)
            {
                for (int index = 0; index < types.length; index++)
                {
                    if (types[index].equals("namedObject"))
                    {
                        classes.addElement(toClass("object"));
                        classes.addElement(toClass("resonCodelist"));
                    } else if (types[index].equals("member"))
                    {
                        classes.addElement(toClass("property"));
                        classes.addElement(toClass("resonCode"));
                    } else
                    {
                        classes.addElement(toClass(types[index]));
                    }
                }
            }
            Class[] result = new Class[classes.size()];
            classes.copyInto(result);
            return result;
        }

        private Class toClass(String value)
        {
            // Maps a type name to its resource class. "class", "associated-class" and
            // "filtered-class" share one class, as do "property" and "member". A null or unknown
            // name returns null.
            if (value != null)
            {
                if (value.equals("ruleset"))
                {
                    return NdDevRulesetResource.class;
                }
                if (value.equals("eventrule"))
                {
                    return NdDevEventHandlerResource.class;
                }
                if (value.equals("function"))
                {
                    return NdDevFunctionResource.class;
                }
                if (value.equals("class") || value.equals("associated-class")
                        || value.equals("filtered-class"))
                {
                    return NdDevClassResource.class;
                }
                if (value.equals("filtered-class"))
                {
                    return NdDevClassResource.class;
                }
                if (value.equals("enumeration"))
                {
                    return NdDevEnumerationResource.class;
                }
                if (value.equals("object"))
                {
                    return NdDevStaticObjectResource.class;
                }
                if (value.equals("resonCodelist"))
                {
                    return NdDevReasonCodeListResource.class;
                }
                if (value.equals("resonCode"))
                {
                    return NdDevReasonCodeResource.class;
                }
                if (value.equals("property") || value.equals("member"))
                {
                    return NdDevPropertyResource.class;
                }
                if (value.equals("method"))
                {
                    return NdDevExternalMethodResource.class;
                }
                if (value.equals("variable"))
                {
                    return NdDevVariableResource.class;
                }
                if (value.equals("pattern"))
                {
                    return NdDevPatternResource.class;
                }

                // base template class
                if (value.equals("template"))
                {
                    return NdDevDistinguishedInnovatorResource.class;
                }

                if (value.equals("management property"))
                {
                    return NdDevMPCategoryTemplateResource.class;
                }

                if (value.equals("folder"))
                {
                    return NdDevProjectFolderResource.class;
                }
                if (value.equals("subproject"))
                {
                    return NdDevSubProjectResource.class;
                }
            }
            return null;
        }

        @Override
        public void setResource(NdDevResource resource)
        {
            super.setResource(resource);
            // The edited resource replaces the constructor's argument as the start of every
            // dependent-argument lookup in the combo. The cast requires an argument resource or
            // null.
            this.argumentResource = (NdDevProviderArgumentResource) resource;
            entityCombo.setEditedResource(resource);
        }

        public IconItem _getComboItemForTypeFlag(String[] types)
        {
            // A missing or empty type list has no placeholder. Several types share the generic SRL
            // entity item. A single type maps to its own item, with pattern, variable and object
            // sharing the generic one. Other single types return null, so the initial value falls
            // back to the base combo.
            if (types == null || types.length == 0)
            {
                return null;
            }
            if (types.length > 1)
            {
                return TYPE_SRLENTITY_ITEM;
            }
            if ("enumeration".equals(types[0]))
            {
                return TYPE_ENUMERATION_ITEM;
            }
            if ("property".equals(types[0]))
            {
                return TYPE_PROPERTY_ITEM;
            }
            if ("method".equals(types[0]))
            {
                return TYPE_METHOD_ITEM;
            }
            if ("pattern".equals(types[0]))
            {
                return TYPE_SRLENTITY_ITEM;
            }
            if ("variable".equals(types[0]))
            {
                return TYPE_SRLENTITY_ITEM;
            }
            if ("object".equals(types[0]))
            {
                return TYPE_SRLENTITY_ITEM;
            }
            return null;
        }
    }

    /**
     * Argument whose value is chosen from a list of choices, possibly computed from other arguments.
     */
    public static class SelectableArgResourcePane extends ProviderArgResourcePane
    {
        private NdDevEditorComboBox choiceCombo;
        /**
         * Compared with each choice string in getDefaultChoiceDisplayValue and cast to String when
         * no choice matches.
         */
        private Object defaultValue;
        private NdDesignProviderSelectableArg selectableArg;
        private String[] dependentArgNames;
        private Helper helper;
        private NdDevProviderArgumentResource argumentResource;

        public SelectableArgResourcePane(NdDevEditorResourceTable resourceTable,
                NdDesignProviderSelectableArg selectableArg,
                NdDevProviderArgumentResource providerArgumentResource)
        {
            super(resourceTable, selectableArg, providerArgumentResource);
            this.selectableArg = selectableArg;
            argumentResource = providerArgumentResource;
            this.dependentArgNames = this.selectableArg.getDependentArgNames();
            helper = new Helper(getBuilderContext());
            defaultValue = selectableArg.getDefaultValue();
            // The item list is rebuilt on every call. Computed lists are also written back into
            // the design arg with setChoices and setDisplayChoices, so getChoices and
            // getDisplayChoice read the latest values.
            choiceCombo = new NdDevEditorComboBox(getBuilderContext())
            {
                @Override
                public ComboItemArray getComboItemArray()
                {
                    ComboItemArray choices = new ComboItemArray();
                    String[] providerChoices = null;
                    String[] displayProviderChoices = null;
                    // get project
                    NdDevResource resource = SelectableArgResourcePane.this.getResource();
                    NdDevProjectResource projectResource = null;
                    if (resource != null)
                    {
                        projectResource = resource.getProject();
                    }
                    if (projectResource == null)
                    {
                        projectResource = getContext().getProjectManager()
                                .getProjectResource();
                    }
                    NdPromProject prom = projectResource.getPromProject();
                    Vector dependentValues = new Vector(1);
                    // With dependent names, each found dependent's non-empty display value is
                    // collected. Management property names need exactly one such value,
                    // "parameter" builds from the template named by the first dependent, and for
                    // any other name, or when the lookup is skipped, an empty list is returned.
                    if (dependentArgNames != null)
                    {
                        for (int i = 0; i < dependentArgNames.length; i++)
                        {
                            NdDevProviderSingleArgumentResource dependentArg = helper
                                    .findDependentArgument(argumentResource,
                                            dependentArgNames[i]);
                            String dependentValue = dependentArg == null ? null : dependentArg.getDisplayValue();

                            if (dependentValue != null && dependentValue.length() > 0)
                            {
                                dependentValues.addElement(dependentValue);
                            }

                        }
                        // management property names are looked up from the one dependent value
                        if (selectableArg.getName().equals("Management Property Name")
                                && dependentValues.size() == 1)
                        {
                            // The single dependent value picks a type association, and each
                            // management property descriptor supplies a stored path and a
                            // formatted display name.
                            NdRomManagementPropertiesManager manager = prom
                                    .getManagementPropertiesManager();
                            NdPromProviderUtil.TypeAssociation association = NdPromProviderUtil
                                    .getTypeAssociation((String) dependentValues
                                            .elementAt(0));

                            try
                            {
                                NdManagementPropertyDescriptor[] allMgmgProps = manager
                                        .getManagementPropertyDescriptors(association,
                                                prom);
                                if (allMgmgProps != null)
                                {
                                    providerChoices = new String[allMgmgProps.length];
                                    displayProviderChoices = new String[allMgmgProps.length];
                                    for (int i = 0; i < allMgmgProps.length; i++)
                                    {
                                        providerChoices[i] = allMgmgProps[i].getPath();
                                        displayProviderChoices[i] = NdPromProviderUtil
                                                .getFormattedDisplayNameForMP(allMgmgProps[i]);
                                    }
                                    selectableArg.setChoices(providerChoices);
                                    selectableArg.setDisplayChoices(displayProviderChoices);
                                }
                            } catch (NdRomException e)
                            {
                                // Repository and template exceptions are rethrown unchecked,
                                // because getComboItemArray declares no checked exceptions.
                                throw new NdWrappedRuntimeException(e);
                            }
                        } else if (selectableArg.getName().equals("parameter"))
                        {
                            try
                            {
                                Vector options = new Vector();
                                Vector displayOptions = new Vector();
                                collectParameters(options, displayOptions);
                                providerChoices = new String[options.size()];
                                options.copyInto(providerChoices);
                                displayProviderChoices = new String[displayOptions.size()];
                                displayOptions.copyInto(displayProviderChoices);
                                selectableArg.setChoices(providerChoices);
                                selectableArg.setDisplayChoices(displayProviderChoices);
                            } catch (NdTemplateException e)
                            {
                                throw new NdWrappedRuntimeException(e);
                            }
                        }

                        // A choice whose display text differs from its value becomes an IconItem
                        // showing the display text. An identical one becomes plain text content.
                        // Both arrays are built with equal lengths, so index i matches in each.
                        if (providerChoices != null)
                        {
                            for (int i = 0; i < providerChoices.length; i++)
                            {
                                if (!providerChoices[i].equals(displayProviderChoices[i]))
                                {
                                    IconItem customItem = new IconItem(new NdTextContent(
                                            providerChoices[i]), displayProviderChoices[i],
                                            null);
                                    choices.add(customItem);
                                } else
                                {
                                    choices.add(new NdTextContent(providerChoices[i]));
                                }

                            }
                        }

                        return choices;
                    }

                    
                    // query selector case: set choices here
                    if (selectableArg.getName().equals("query"))
                    {
                        Vector options = new Vector();
                        Vector displayOptions = new Vector();
                        try
                        {
                            collectQueryReferences(options, displayOptions);
                        } catch (NdRomException e)
                        {
                            throw new NdWrappedRuntimeException(e);
                        } catch (NdTemplateException e)
                        {
                            throw new NdWrappedRuntimeException(e);
                        }
                        providerChoices = new String[options.size()];
                        options.copyInto(providerChoices);
                        displayProviderChoices = new String[displayOptions.size()];
                        displayOptions.copyInto(displayProviderChoices);
                        selectableArg.setChoices(providerChoices);
                        selectableArg.setDisplayChoices(displayProviderChoices);
                        if (providerChoices != null)
                        {
                            for (int i = 0; i < providerChoices.length; i++)
                            {
                                if (!providerChoices[i].equals(displayProviderChoices[i]))
                                {
                                    IconItem customItem = new IconItem(new NdTextContent(
                                            providerChoices[i]), displayProviderChoices[i],
                                            null);
                                    choices.add(customItem);
                                } else
                                {
                                    choices.add(new NdTextContent(providerChoices[i]));
                                }

                            }
                        }
                    } else if (selectableArg.getName().equals("subproject"))
                    {
                        Vector options = new Vector();
                        Vector displayOptions = new Vector();
                        try
                        {
                            collectSubProjectLocations(prom.getSubProjects(), options,
                                    displayOptions);
                        } catch (NdRomException e)
                        {
                            throw new NdWrappedRuntimeException(e);
                        }
                        providerChoices = new String[options.size()];
                        options.copyInto(providerChoices);
                        displayProviderChoices = new String[displayOptions.size()];
                        displayOptions.copyInto(displayProviderChoices);
                        selectableArg.setChoices(providerChoices);
                        selectableArg.setDisplayChoices(displayProviderChoices);
                        if (providerChoices != null)
                        {
                            for (int i = 0; i < providerChoices.length; i++)
                            {
                                if (!providerChoices[i].equals(displayProviderChoices[i]))
                                {
                                    IconItem customItem = new IconItem(new NdTextContent(
                                            providerChoices[i]), displayProviderChoices[i],
                                            null);
                                    choices.add(customItem);
                                } else
                                {
                                    choices.add(new NdTextContent(providerChoices[i]));
                                }

                            }
                        }
                    } else
                    {
                        // The static choices and their display forms come from the pane's
                        // getChoices and getDisplayChoice, which fall back to the raw choice when
                        // the display list is missing or its length does not match.
                        String[] cliEntries = getChoices();
                        // put choices and their display equivalent in combobox
                        for (int i = 0; i < cliEntries.length; i++)
                        {
                            String mgmgProperty = getDisplayChoice(i);
                            if (!cliEntries[i].equals(mgmgProperty))
                            {
                                IconItem customItem = new IconItem(new NdTextContent(
                                        cliEntries[i]), getDisplayChoice(i), null);
                                choices.add(customItem);
                            } else
                            {
                                choices.add(new NdTextContent(cliEntries[i]));
                            }
                        }
                    }

                    return choices;

                }
                
                protected void collectDirectories(NdRomEntry[] children, Vector fullNames, Vector displayNames)
                throws NdRomException
                {
                    if(children instanceof NdPromDirectory[])
                    {
                        for (int i = 0; i< children.length; i++){
                            NdPromDirectory childDirectory = (NdPromDirectory) children[i];
                            fullNames.addElement(NdPromProjectUtil.getRelativeLocation(childDirectory).toString());
                            displayNames.addElement(NdPromProjectUtil.getDisplayPath(childDirectory));
                            NdRomEntry[] grandChildren = ProjectPathUtil.getChildEntries(childDirectory, false);
                            collectDirectories(grandChildren, fullNames, displayNames);
                        }
                        fullNames.addElement("");
                        displayNames.addElement("<"+NdStrings.get("Any")+">");
                    }
                    else
                    {
                        for (int i = 0; i< children.length; i++){
                            if (children[i] instanceof NdPromDirectory)
                            {
                                NdPromDirectory childDirectory = (NdPromDirectory) children[i];
                                fullNames.addElement(NdPromProjectUtil.getRelativeLocation(childDirectory).toString());
                                displayNames.addElement(NdPromProjectUtil.getDisplayPath(childDirectory));
                                NdRomEntry[] grandChildren = ProjectPathUtil.getChildEntries(childDirectory, false);
                                collectDirectories(grandChildren, fullNames, displayNames);
                            }
                        }
                    }
                }
                
                protected void collectSubProjectLocations(NdPromProject[] subProjects, Vector fullNames, Vector displayNames)
                throws NdRomException
                   
                {
                    // An empty list first receives a "" value shown as <Any>. Subprojects are then
                    // added depth-first, skipping locations already present, but each subproject's
                    // children are visited even when it was a duplicate. Example: A containing B
                    // gives "", A, B.
                    if (fullNames.size()==0){
                        fullNames.addElement("");
                        displayNames.addElement("<"+NdStrings.get("Any")+">");
                    }
                    if (subProjects != null)
                    {
                        for (int i = 0; i < subProjects.length; i++)
                        {
                            NdPromProject subProject = subProjects[i];
                            String fullSubProjectName = subProject.getLocation().toString();
                            if (!(fullNames.contains(fullSubProjectName)))
                            {
                                fullNames.addElement(fullSubProjectName);
                                displayNames.addElement(subProject.getDisplayName());
                            }
                            NdPromProject[] children = subProject.getSubProjects();
                            collectSubProjectLocations(children, fullNames,displayNames);
                        }
                    }
                }
               
                protected void collectQueryReferences(Vector queryReferences,
                        Vector displayReferences) throws NdRomException,
                        NdTemplateException
                {
                    // Queries come from the license manager with type 0. Separator entries,
                    // queries of the current subproject, repeated reference strings and entries
                    // whose content is not an instantiation are skipped. The entry must be a
                    // NdPromItem for the cast below.
                    QueryBrowserBase.QueryReference[] refs = getContext().getLicenseManager()
                            .getQueriesOfType(0);
                    for (int i = 0; i < refs.length; i++)
                    {
                        // skip separator entries
                        if (refs[i] == QueryBrowserBase.SEPARATOR_QUERY)
                        {
                            continue;
                        }
                        // ignore queries of the current project
                        if (refs[i]
                                .getQueryProject()
                                .equals(getContext().getProjectManager()
                                        .getProjectResource()
                                        .findCurrentSubProjectResource()
                                        .getPromProject()))
                        {
                            continue;
                        }

                        String queryItem = refs[i].getQueryReferenceString();

                        // skip duplicates
                        if (queryReferences.contains(queryItem))
                        {
                            continue;
                        }

                        NdLocation location = refs[i].getQueryLocation();
                        NdPromEntry queryEntry;

                        // An absolute location is resolved from the query's own project by
                        // absolute lookup; a relative one is resolved relative to that project.
                        if (location.isAbsolute())
                        {
                            queryEntry = refs[i].getQueryProject()
                                    .lookupEntryByAbsoluteLocation(location);
                        } else
                        {
                            queryEntry = refs[i].getQueryProject().lookupEntry(
                                    location);
                        }
                        Object instantiation = ((NdPromItem) queryEntry)
                                .getItemContent();

                        // only instantiations are offered
                        if (!(instantiation instanceof NdInstantiation))
                        {
                            continue;
                        }

                        queryReferences.addElement(queryItem);
                        displayReferences.addElement(refs[i].getQueryName());
                    }
                }

                protected void collectParameters(Vector options,
                        Vector displayOptions) throws NdTemplateException
                {
                    // Only the first dependent argument is used: its stored value is read as a
                    // template reference in the current project. A missing value, a missing
                    // project or a non-template target adds nothing.
                    if (dependentArgNames == null
                            || dependentArgNames.length <= 0)
                    {
                        return;
                    }
                    NdDevProviderSingleArgumentResource dependentArg = helper.findDependentArgument(argumentResource,
                            dependentArgNames[0]);
                    String dependentValue = dependentArg == null ? null : dependentArg.getValue2();
                    if (dependentValue == null || dependentValue.length() == 0)
                    {
                        return;
                    }

                    NdDevProjectResource projectResource = getContext()
                            .getProjectManager().getProjectResource();
                    if (projectResource == null)
                    {
                        return;
                    }
                    NdPromProject prom = projectResource.getPromProject();
                    NdRepositoryItemReference ref = prom.getTemplateManager()
                            .getReferenceFactory().createRepositoryItemReference(dependentValue);
                    NdDevResource resource = projectResource
                            .lookupResourceByReference(ref);
                    if (resource instanceof NdDevTemplateResource)
                    {
                        NdAbstractParameter[] parameters = ((NdDevTemplateResource) resource)
                                .getTemplate().getParameters();
                        // A template always yields a leading "" entry shown as <None>, followed by
                        // each valued parameter's reference and IDE name in declaration order.
                        options.addElement("");
                        displayOptions.addElement("<"
                                + NdStrings.get("None") + ">");
                        for (int j = 0; parameters != null
                                && j < parameters.length; j++)
                        {
                            if (parameters[j].isValued())
                            {
                                options.addElement(parameters[j]
                                        .getReference().toString());
                                displayOptions.addElement(parameters[j]
                                        .getIdeName());
                            }
                        }
                    }

                }

                @Override
                protected Object getInitialValue()
                {
                    // The initial value is the default choice with its display text, built by
                    // getDefaultChoiceDisplayValue.
                    return getDefaultChoiceDisplayValue();
                }

                // Shows the loaded value with its display text when that differs from the value.
                @Override
                public void setEditedResource(NdDevResource resource)
                {
                    super.setEditedResource(resource);
                    if (resource == null)
                    {
                        return;
                    }
                    // The stored value is shown with its display text when that differs. Otherwise
                    // the raw value, or null, is set as is.
                    Object mgmgProvider = loadValue();
                    String displayMgmgProviderValue = getDisplayValueForChoice(mgmgProvider);
                    if (mgmgProvider != null
                            && !mgmgProvider.toString().equals(
                                    displayMgmgProviderValue))
                    {
                        IconItem customItem = new IconItem(mgmgProvider,
                                displayMgmgProviderValue, null);
                        setItemValue(customItem);
                    } else
                    {
                        setItemValue(mgmgProvider);
                    }
                }
            };

            choiceCombo
                    .setResourceField2(NdDevProviderSingleArgumentResource.VALUE_FIELD);

            // Whether the user may type a value outside the listed choices comes from the design
            // arg.
            choiceCombo.setEditable(this.selectableArg.isEditable());

            JPanel valueEditor = new JPanel();
            valueEditor.setLayout(new NdBoxLayout(valueEditor, BoxLayout.X_AXIS));
            JLabel label = new JLabel("");
            label.setFont(NdDevFont.getFonts().getDefaultFont());
            label.setLabelFor(choiceCombo);
            valueEditor.add(label);
            valueEditor.add(Box.createHorizontalStrut(2));
            valueEditor.add(choiceCombo);
            setStaticArgEditor(valueEditor);
        }

        @Override
        public void setResource(NdDevResource resource)
        {
            super.setResource(resource);
            choiceCombo.setEditedResource(resource);
        }

        public String[] getChoices()
        {
            String[] result = null;
            // computed choice lists are refreshed by building the combo items
            if (selectableArg.getName().equals("Management Property Name")
                    || selectableArg.getName().equals("subproject") || selectableArg.getName().equals("query") || selectableArg.getName().equals("parameter"))
            {
                // For computed lists, building the combo items refreshes the design arg's choices
                // as a side effect before they are read. Null or empty results come back as an
                // empty array, never null.
                choiceCombo.getComboItemArray();
            }
            result = selectableArg.getChoices();
            if (result == null || result.length == 0)
            {
                result = new String[0];
            }
            return result;
        }

        public String[] getDisplayChoices()
        {
            // Display choices are trusted only when they exist and match the choices in length.
            // Otherwise the raw choices serve as their own display text.
            if (!areChoicesAndDisplayChoicesConsistent())
            {
                return getChoices();
            }
            return selectableArg.getDisplayChoices();
        }

        public String getDisplayChoice(int index)
        {
            if (!areChoicesAndDisplayChoicesConsistent())
            {
                return getChoices()[index];
            }
            return getDisplayChoices()[index];
        }

        public boolean areChoicesAndDisplayChoicesConsistent()
        {
            String[] result = selectableArg.getDisplayChoices();
            String[] choices = selectableArg.getChoices();
            if (result == null || result.length == 0 || result.length != choices.length)
            {
                return false;
            }
            return true;
        }

        public Object getDefaultChoiceDisplayValue()
        {
            // Finds the choice equal to the default and pairs it with its display text. When none
            // matches, the default value is used as both value and display. Example: default "b"
            // with choices {"a", "b"} shows display choice 1.
            String[] choices = getChoices();
            for (int i = 0; i < choices.length; i++)
            {
                Object currentChoice = choices[i];
                if (currentChoice.equals(defaultValue))
                {
                    return new IconItem(new NdTextContent(choices[i]),
                            getDisplayChoice(i), null);
                }
            }
            return new IconItem(new NdTextContent((String) defaultValue),
                    (String) defaultValue, null);
        }

        public String getDisplayValueForChoice(Object choice)
        {
            // A null choice gives null. A value not in the list is shown as its own string.
            if (choice == null)
            {
                return null;
            }
            String[] choices = getChoices();
            for (int i = 0; i < choices.length; i++)
            {
                if (choices[i].equals(choice.toString()))
                {
                    return getDisplayChoice(i);
                }
            }
            return choice.toString();
        }
    }

    /**
     * Declared as an inner class, so it needs an enclosing factory, which createPane provides.
     */
    class MultiArgResourcePane extends ProviderArgResourcePane
    {
        private NdDevEditorResourceTable argumentTable;

        MultiArgResourcePane(NdDevEditorResourceTable resourceTable,
                NdDesignProviderMultiArg designMultiArg,
                NdDevProviderArgumentResource multiArgumentResource)
        {
            super(resourceTable, designMultiArg, multiArgumentResource);

            // The static editor is just an empty label, because the arguments of a multiple group
            // are edited in the nested table below, not in one field.
            JPanel blankEditor = new JPanel(new BorderLayout());
            JLabel label = new JLabel();
            label.setFont(NdDevFont.getFonts().getDefaultFont());
            blankEditor.add(label, BorderLayout.WEST);
            setStaticArgEditor(blankEditor);

            JPanel argumentPane = new JPanel(new BorderLayout());
            // The nested table becomes the pane's expandable content. Its own panes come from
            // whatever factory that table uses.
            argumentTable = new NdDevEditorArgumentResourceTable(getBuilderContext());
            argumentPane.add(argumentTable.createPanel(), BorderLayout.CENTER);
            setContentComponent(argumentPane);
        }

        @Override
        public void setResource(NdDevResource resource)
        {
            super.setResource(resource);
            // The nested table is bound only when the pane is expanded, so a collapsed pane leaves
            // the table bound to whatever it showed before.
            if (isExpanded())
            {
                argumentTable.setEditedResource(resource);
            }
        }
    }

}
