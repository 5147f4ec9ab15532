package com.quarilix.devtools.rules;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevEditorResourcePaneFactoryBase;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.dectable.NdDevDecTableTemplateResource;
import com.quarilix.devtools.scoremodel.NdDevScoreModelTemplateResource;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.devtools.ui.DisplayItem;
import com.quarilix.devtools.ui.ComboBoxListener;
import com.quarilix.devtools.ui.ComboBoxEvent;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class NdDevEditorResourcePaneFactory extends NdDevEditorResourcePaneFactoryBase {

  /**
   * Text field variant that shows a border while inactive and has no inner localization border.
   */
  public static class TextField extends NdDevEditorTextField {
    public TextField(NdAdvisorBuilderContext c, NdDevTextResourceField field) {
      super(c, field);
    }

    protected boolean hasInactiveBorder() {
      return true;
    }

    protected boolean hasInnerBorderForLocalization() {
      return false;
    }
  }

  /**
   * Scrollable comments editor used as a field group. The scroll pane has no border of its own.
   */
  public static class CommentsPanel extends NdDevJPanel implements DevResourceEditorBase.ResourceEditorPanel {
    private ResourceTextArea commentsArea;

    public CommentsPanel(NdAdvisorBuilderContext c) {
      super(c);

      setLayout(new BorderLayout());

      commentsArea = new NdDevResourceEditorAdapter.EditorCommentsArea(getContext());

      JScrollPane sp = NdDevEditorResourcePaneFactory.wrapInScrollPane(commentsArea);
      sp.setBorder(null);
      add(sp, BorderLayout.CENTER);
    }

    public void setEditedResource(NdDevResource resource) {
      commentsArea.setEditedResource(resource);
    }
  }

  /**
   * Table entry for a rule. The header shows the effectivity, priority and group check boxes. The
   * body holds the rule text plus the effectivity, priority and comments groups.
   */
  static class RuleResourcePane extends NamedResourcePane {
    FieldGroupLabel effectivityLabel;
    FieldGroupLabel priorityLabel;
    NdDevEditorFieldGroupsPanel fieldGroupsPanel;
    BodyPanel bodyPanel;

    RuleResourcePane(NdDevEditorResourceTable table) {
      super(table);
      NdAdvisorBuilderContext context = table.getAdvisorContext();

      effectivityLabel =
        new FieldGroupLabel(context, NdDevRuleResource.EFFECTIVITY_FIELD_GROUP);
      priorityLabel = new FieldGroupLabel(context, NdDevRuleResource.PRIORITY_FIELD_GROUP);

      addTopComponent(effectivityLabel);
      addTopComponent(priorityLabel);

      JPanel panel = new JPanel();
      panel.setLayout(new NdBoxLayout(panel, BoxLayout.Y_AXIS));
      bodyPanel = new BodyPanel(context);
      panel.add(bodyPanel);

      fieldGroupsPanel = new NdDevEditorFieldGroupsPanel(table.getAdvisorContext());
      fieldGroupsPanel.addFieldGroup(NdDevRuleResource.EFFECTIVITY_FIELD_GROUP, new EffectivePanel(context));
      fieldGroupsPanel.addFieldGroup(NdDevRuleResource.PRIORITY_FIELD_GROUP, new PriorityPanel(context));
      fieldGroupsPanel.addFieldGroup(NdDevRuleResource.FIELD_COMMENTS_GROUP, new CommentsPanel(context));
      panel.add(fieldGroupsPanel);
      addTopComponent(fieldGroupsPanel.getCheckBoxPanel());

      // Mirror expansion to the table entry:
      fieldGroupsPanel.addPropertyChangeListener(new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
          if(evt.getPropertyName().startsWith("expanded")) {
            if(evt.getNewValue().equals(Boolean.TRUE))
              setExpanded(true);
          }
        }
      });

      setContentComponent(panel);
    }

    public void setResource(NdDevResource resource) {
      super.setResource(resource);

      effectivityLabel.setEditedResource(resource);
      priorityLabel.setEditedResource(resource);

      if(resource != null) {
        NdDevRuleResource rr = (NdDevRuleResource) resource;
        // The tooltip is set only for a non-null resource. Clearing the resource leaves the last
        // body text as the tooltip.
        getNameField().setToolTipText(rr.getBodyText());
      }

      fieldGroupsPanel.applyEditedResource(resource);

      // The body is bound only while the pane is expanded. In a placeholder table the text areas
      // are made read-only after binding, so reloading a resource cannot re-enable them.
      if(isExpanded()) {
        bodyPanel.setEditedResource(resource);

        if (getEditorResourceTable() instanceof PlaceholderResourcePane._PlaceholderResourceTable) {
          updateEntityPHComponents();
        }
      }
    }

    public void updateEntityPHComponents() {
      super.updateEntityPHComponents();
      disableTextAreas(this);
    }

    /**
     * Walks the whole component tree below comp. It stops descending at each ResourceTextArea, so
     * a text area nested inside another one is not reached.
     */
    private void disableTextAreas(Container comp) {
      // Disable text areas
      Component[] jc = comp.getComponents();
      for (int i = 0; i < jc.length; i++) {
        if (jc[i] instanceof ResourceTextArea) {
          final ResourceTextArea tc = (ResourceTextArea) jc[i];
          tc.setEditable(false);
          tc.setEnabled(false);
          // Disabled areas keep their text visible in neutral gray.
          tc.setDisabledTextColor(ResourceColors.neutralGray);
        }
        else if (jc[i] instanceof Container) disableTextAreas((Container) jc[i]);
      }
    }

    /**
     * Horizontal panel holding only the scrollable rule body text area.
     */
    public static class BodyPanel extends NdDevJPanel implements DevResourceEditorBase.ResourceEditorPanel {
      private ResourceTextArea bodyField;

      public BodyPanel(NdAdvisorBuilderContext c) {
        super(c);
        setLayout(new NdBoxLayout(this, BoxLayout.X_AXIS));

        bodyField = new ResourceTextArea(getContext(), NdDevRuleResource.BODY_FIELD);
        bodyField.installBorder();
        JScrollPane sp = NdDevEditorResourcePaneFactory.wrapInScrollPane(bodyField);
        add(sp);
      }

      public void setEditedResource(NdDevResource resource) {
        bodyField.setEditedResource(resource);
      }
    }

    /**
     * Edits the priority type and the numeric priority level of a rule.
     */
    static class PriorityPanel extends NdDevJPanel implements DevResourceEditorBase.ResourceEditorPanel {
      private NdDevEditorComboBox priorityBox;
      private NdDevEditorTextField priorityLevelField;
      private NdDevRuleResource resource;

      public PriorityPanel(NdAdvisorBuilderContext c) {
        super(c);

        FlowLayout layout = new FlowLayout(FlowLayout.LEFT, 5, 0);
        setLayout(layout);

        JPanel priorityPanel = new JPanel(new BorderLayout(2, 2));
        JLabel label = new JLabel(NdStrings.get("PriorityType") + NdLocalizedConstants.getColon());
        label.setBackground(ResourceColors.textBackground);

        priorityPanel.add(label, BorderLayout.WEST);

        priorityBox =
          new NdDevEditorComboBox(getContext()) {
            public ComboItemArray getComboItemArray() {
              ComboItemArray d = new ComboItemArray();
              // The item list is rebuilt from the resource edited at that moment. With no
              // resource, no parent or no storage container, both priorities are offered.
              if (PriorityPanel.this.resource != null) {
                NdDevResource pResource = PriorityPanel.this.resource.getParentResource();

                // The parent resource may be null
                if (pResource != null) {
                  NdDevResource containerResource = pResource.getStorageContainer();
                  if (containerResource != null && containerResource instanceof NdDevScoreModelTemplateResource) {
                    d.add(NdDevRuleResource.STANDARD_PRIORITY); // Score model templates offer only the standard priority
                    return d;
                  }
                }
              }

              d.add(NdDevRuleResource.STANDARD_PRIORITY);
              d.add(NdDevRuleResource.IMMEDIATE_PRIORITY);
              return d;
            }
          };

        priorityBox.bindResourceField(NdDevRuleResource.PRIORITY_FIELD);
        // Not editable, so only the listed priorities can be chosen.
        priorityBox.setEditable(false);
        priorityPanel.add(priorityBox, BorderLayout.CENTER);

        add(priorityPanel);

        JPanel levelPanel = new JPanel(new BorderLayout(2, 2));
        JLabel levelLabel = new JLabel(NdStrings.get("PriorityLevel") + NdLocalizedConstants.getColon());
        levelPanel.add(levelLabel, BorderLayout.WEST);

        priorityLevelField = new TextField(getContext(), NdDevRuleResource.PRIORITY_TEXT_FIELD);
        // Priority level accepts integers only. setEditedResource replaces this checker for rules
        // stored in a score model template.
        priorityLevelField.setChecker(new NdDevEditorIntegerTextFieldChecker());
        levelPanel.add(priorityLevelField, BorderLayout.CENTER);
        add(levelPanel);
      }

      public void setEditedResource(NdDevResource resource) {
        // Any non-null resource that is not an NdDevRuleResource throws ClassCastException here. A
        // null resource clears both editors and skips the parent checks.
        this.resource = (NdDevRuleResource) resource;

        priorityBox.setEditedResource(this.resource);
        priorityLevelField.setEditedResource(this.resource);

        if(this.resource != null) {
          NdDevResource pResource = this.resource.getParentResource();
          // Rules under a decision table template return here, before the score model checker swap
          // and the priority reset below.
          if(pResource instanceof NdDevDecTableTemplateResource) {
            priorityLevelField.setFeature(12, false);
            return;
          }
          else {
            priorityLevelField.setFeature(12, true);

            NdDevResource containerResource = pResource != null ? pResource.getStorageContainer() : null;
            if(containerResource != null && containerResource instanceof NdDevScoreModelTemplateResource) {
              NdDevScoreModelTemplateResource tr = (NdDevScoreModelTemplateResource) containerResource;
              priorityLevelField.setChecker(tr.createPriorityChecker());
              // Score model templates offer only the standard priority (see the combo items), so a
              // stored immediate priority is switched to standard and redisplayed. The values are
              // compared by their toString() text, not by identity.
              if (priorityBox.getItemValue().toString().equals(NdDevRuleResource.IMMEDIATE_PRIORITY.toString())) {
                priorityBox.setItemValue(NdDevRuleResource.STANDARD_PRIORITY);
                priorityBox.refreshDisplay();
              }
            }
          }
        }
      }
    }

    /**
     * Edits the effectivity mode (date range or daily time range) and its from/to bounds.
     */
    static class EffectivePanel extends NdDevJPanel implements DevResourceEditorBase.ResourceEditorPanel {
      private NdDevEditorComboBox effectiveBox;
      private NdDevEditorTextField fromField;
      private NdDevEditorTextField toField;
      private NdDevEditorCalendarValueTextFieldChecker dateChecker;
      private String fromDateText;
      private String everyDayText;
      private String dateTooltip;
      private String timeTooltip;

      public EffectivePanel(NdAdvisorBuilderContext c) {
        super(c);

        FlowLayout layout = new FlowLayout(FlowLayout.LEFT, 5, 0);
        setLayout(layout);

        Locale locale = c.getProjectManager().getLocale();

        // The tooltip examples use the moment the panel is built, in MEDIUM format for the project
        // locale. They are not updated afterwards.
        Date date = new Date();
        String dateString = DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(date);
        String timeString = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale).format(date);

        dateTooltip = NdStrings.get("Example") + NdLocalizedConstants.getColon() + dateString;
        timeTooltip = NdStrings.get("Example") + NdLocalizedConstants.getColon() + timeString;

        fromDateText = NdStrings.get("FromDate1ToDate2");
        everyDayText = NdStrings.get("EveryDayFromTime1ToTime2");

        JPanel effectivePanel = new JPanel(new BorderLayout(2, 2));
        effectivePanel.add(new JLabel(NdStrings.get("Effective") + NdLocalizedConstants.getColon()), BorderLayout.WEST);

        effectiveBox =
          new NdDevEditorComboBox(getContext()) {
            // Maps the displayed text back to a constant. Any String other than fromDateText
            // counts as EFFECTIVE_ON_TIME, and non-String values pass through unchanged.
            public Object getItemValue() {
              Object value = super.getItemValue();

              if(value instanceof String) {
                return value.equals(fromDateText) ? NdDevRuleResource.EFFECTIVE_ON_DATE : NdDevRuleResource.EFFECTIVE_ON_TIME;
              }

              return value;
            }

            // Matches by identity. Every value other than EFFECTIVE_ON_DATE, including null, shows
            // the every-day text and time tooltips. fromField and toField are only assigned later
            // in the constructor, so this must not run before they exist.
            public void setItemValue(Object value) {
              if(value == NdDevRuleResource.EFFECTIVE_ON_DATE) {
                super.setItemValue(fromDateText);
                fromField.setToolTipText(dateTooltip);
                toField.setToolTipText(dateTooltip);
              }
              else {
                super.setItemValue(everyDayText);
                fromField.setToolTipText(timeTooltip);
                toField.setToolTipText(timeTooltip);
              }

            }

            public ComboItemArray getComboItemArray() {
              ComboItemArray d = new ComboItemArray();
              d.add(new DisplayItem(fromDateText));
              d.add(new DisplayItem(everyDayText));

              return d;
            }
          };
        effectiveBox.setRefreshEnabled(true);
        effectiveBox.addComboListener(new ComboBoxListener() {
          public void onNdComboBoxEvent(ComboBoxEvent evt) {
            final NdDevEditorComboBox comboBox = effectiveBox;

            // Ignores events from other sources and changes made while no resource is bound, so
            // loading a resource does not clear its stored range.
            if(evt.getSource() != comboBox || comboBox.getBoundResource() == null) {
              return;
            }

            // On event id 0, the shared checker switches between date and time parsing. Both
            // bounds are then emptied, so text typed for the previous mode is not kept.
            if(evt.getId() == 0) {
              NdTextContent content = (NdTextContent) comboBox.getItemValue();
              dateChecker.setTimeOnly(content == NdDevRuleResource.EFFECTIVE_ON_TIME);

              fromField.setContent(new NdTextContent());
              fromField.refreshDisplay();
              toField.setContent(new NdTextContent());
              toField.refreshDisplay();
            }

          }
        });

        effectiveBox.setEditable(false);
        effectiveBox.bindResourceField(NdDevRuleResource.EFFECTIVITY_FIELD);

        effectivePanel.add(effectiveBox, BorderLayout.CENTER);
        add(effectivePanel);

        // One checker is shared by fromField and toField, so a single setTimeOnly call changes how
        // both bounds are checked. The combo listener reads this field only when an event fires,
        // after the constructor has finished.
        dateChecker = new NdDevEditorCalendarValueTextFieldChecker();

        JPanel fromPanel = new JPanel(new BorderLayout(2, 2));
        JLabel fromLabel = new JLabel(NdStrings.get("From") + NdLocalizedConstants.getColon());
        fromField = new TextField(getContext(), NdDevRuleResource.TEMPORAL_FROM_FIELD);
        fromField.setChecker(dateChecker);
        fromPanel.add(fromLabel, BorderLayout.WEST);
        fromPanel.add(fromField, BorderLayout.CENTER);

        JPanel toPanel = new JPanel(new BorderLayout(2, 2));
        JLabel toLabel = new JLabel(NdStrings.get("To") + NdLocalizedConstants.getColon());
        toField = new TextField(getContext(), NdDevRuleResource.TEMPORAL_TO_FIELD);
        toField.setChecker(dateChecker);
        toPanel.add(toLabel, BorderLayout.WEST);
        toPanel.add(toField, BorderLayout.CENTER);

        add(fromPanel);
        add(toPanel);
      }

      public void setEditedResource(NdDevResource resource) {
        NdDevRuleResource rr = (NdDevRuleResource) resource;
        // A hidden panel binds nothing: its fields keep whatever resource they had before.
        if(!isVisible()) {
          return;
        }

        effectiveBox.setEditedResource(rr);
        fromField.setEditedResource(rr);
        toField.setEditedResource(rr);

        if(rr != null) {
          // The checker mode follows the stored effectivity, so a rule loaded with a time range is
          // parsed as times, not dates.
          boolean timeOnly = rr.getEffectivity() == NdDevRuleResource.EFFECTIVE_ON_TIME;
          dateChecker.setTimeOnly(timeOnly);

          NdDevResource ddtRSrc = rr.getParentResource();
          // Features 5 and 12 are turned off for rules under a decision table template and on for
          // all others. A null resource leaves them as they were.
          if(ddtRSrc instanceof NdDevDecTableTemplateResource) {
            fromField.setFeature(5, false);
            fromField.setFeature(12, false);
            toField.setFeature(5, false);
            toField.setFeature(12, false);
          }
          else {
            fromField.setFeature(5, true);
            fromField.setFeature(12, true);
            toField.setFeature(5, true);
            toField.setFeature(12, true);
          }
        }
      }
    }
  }

  /**
   * Table entry for an "initially" resource: an initializer text area plus a management properties
   * group.
   */
  static class InitiallyResourcePane extends TypedResourcePane {
    ResourceTextArea initiallyField;
    NdDevEditorFieldGroupsPanel fieldGroups;

    InitiallyResourcePane(NdDevEditorResourceTable table) {
      super(table);
      NdAdvisorBuilderContext context = table.getAdvisorContext();

      JPanel contentPanel = new JPanel();
      contentPanel.setLayout(new NdBoxLayout(contentPanel, BoxLayout.Y_AXIS));

      JPanel panel = new JPanel(new BorderLayout());
      JLabel label = new JLabel(NdStrings.get("Initially") + NdLocalizedConstants.getColon());
      label.setFont(NdDevFont.getFonts().getDefaultFont());
      panel.add(label, BorderLayout.WEST);

      initiallyField = new ResourceTextArea(getBuilderContext(), NdDevObjectResource.initializerField);
      label.setLabelFor(initiallyField);
      initiallyField.installBorder();

      JScrollPane sp = NdDevEditorResourcePaneFactory.wrapInScrollPane(initiallyField);
      panel.add(sp, BorderLayout.CENTER);
      contentPanel.add(panel);

      fieldGroups = new NdDevEditorFieldGroupsPanel(table.getAdvisorContext());
      fieldGroups.addFieldGroup(NdDevStaticObjectResource.MANAGEMENT_PROPERTIES_GROUP, new ManagementPropertiesPanel(context));

      contentPanel.add(fieldGroups);
      getTypePanel().add(fieldGroups.getCheckBoxPanel());

      // Mirror expansion to the table entry:
      fieldGroups.addPropertyChangeListener(new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
          if(evt.getPropertyName().startsWith("expanded")) {
            if(evt.getNewValue().equals(Boolean.TRUE))
              setExpanded(true);
          }

        }
      });

      setContentComponent(contentPanel);
    }

    public void setResource(NdDevResource resource) {
      super.setResource(resource);
      fieldGroups.applyEditedResource(resource);
      // As for rules, the initializer is bound only when expanded, and is locked afterwards in a
      // placeholder table.
      if(isExpanded()) {
        initiallyField.setEditedResource(resource);

        if (getEditorResourceTable() instanceof PlaceholderResourcePane._PlaceholderResourceTable) {
          updateEntityPHComponents();
        }
      }
    }

    public void updateEntityPHComponents() {
      super.updateEntityPHComponents();
      initiallyField.setEditable(false);
      initiallyField.setEnabled(false);
      initiallyField.setDisabledTextColor(ResourceColors.neutralGray);
    }
  }

  /**
   * Table entry for an "is any" pattern: the collection and constraint text areas plus a
   * management group.
   */
  static class IsAnyResourcePane extends TypedResourcePane {
    ResourceTextArea suchThatField;
    ResourceTextArea inCollectionField;
    NdDevEditorFieldGroupsPanel fieldGroups;

    IsAnyResourcePane(NdDevEditorResourceTable table) {
      super(table);
      NdAdvisorBuilderContext context = table.getAdvisorContext();

      getTypeLabel().setText(NdStrings.get("IsAny") + NdLocalizedConstants.getColon());

      JPanel collection = new JPanel(new BorderLayout(2, 0));
      JLabel inLabel = new JLabel(NdStrings.get("InCollection") + NdLocalizedConstants.getColon());
      inLabel.setFont(NdDevFont.getFonts().getDefaultFont());
      collection.add(inLabel, BorderLayout.WEST);

      inCollectionField = new ResourceTextArea(getBuilderContext(), NdDevPatternResource.COLLECTION_FIELD);
      inLabel.setLabelFor(inCollectionField);
      inCollectionField.installBorder();
      JScrollPane sp1 = NdDevEditorResourcePaneFactory.wrapInScrollPane(inCollectionField);
      collection.add(sp1, BorderLayout.CENTER);

      JPanel suchThat = new JPanel(new BorderLayout(2, 0));
      JLabel suchLabel = new JLabel(NdStrings.get("SuchThat") + NdLocalizedConstants.getColon());
      suchLabel.setFont(NdDevFont.getFonts().getDefaultFont());
      suchThat.add(suchLabel, BorderLayout.WEST);

      suchThatField = new ResourceTextArea(getBuilderContext(), NdDevPatternResource.CONSTRAINT_FIELD);
      suchLabel.setLabelFor(suchThatField);
      suchThatField.installBorder();
      JScrollPane sp2 = NdDevEditorResourcePaneFactory.wrapInScrollPane(suchThatField);
      suchThat.add(sp2, BorderLayout.CENTER);

      fieldGroups = new NdDevEditorFieldGroupsPanel(table.getAdvisorContext());

      fieldGroups.addFieldGroup(NdDevPatternResource.MANAGEMENT_GROUP, new ManagementPropertiesPanel(context));

      getTypePanel().add(fieldGroups.getCheckBoxPanel());

      // Mirror expansion to the table entry:
      fieldGroups.addPropertyChangeListener(new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
          if(evt.getPropertyName().startsWith("expanded")) {
            if(evt.getNewValue().equals(Boolean.TRUE))
              setExpanded(true);
          }

        }
      });

      JPanel patternPanel = new JPanel();
      patternPanel.setLayout(new NdBoxLayout(patternPanel, BoxLayout.Y_AXIS));
      patternPanel.add(collection);
      patternPanel.add(suchThat);
      patternPanel.add(fieldGroups);

      setContentComponent(patternPanel);

      // Equal label widths make the collection and constraint text areas start at the same x
      // position.
      NdUtil.makeComponentsSameWidth(new Component[]{
        inLabel, suchLabel,
      });
    }

    public void setResource(NdDevResource resource) {
      super.setResource(resource);
      fieldGroups.applyEditedResource(resource);

      // Both text areas are bound only when expanded. In a placeholder table they are locked after
      // binding.
      if(isExpanded()) {
        inCollectionField.setEditedResource(resource);
        suchThatField.setEditedResource(resource);

        if (getEditorResourceTable() instanceof PlaceholderResourcePane._PlaceholderResourceTable) {
          updateEntityPHComponents();
        }
      }
    }

    public void updateEntityPHComponents() {
      super.updateEntityPHComponents();
      inCollectionField.setEditable(false);
      inCollectionField.setEnabled(false);
      inCollectionField.setDisabledTextColor(ResourceColors.neutralGray);
      suchThatField.setEditable(false);
      suchThatField.setEnabled(false);
      suchThatField.setDisabledTextColor(ResourceColors.neutralGray);
    }
  }
}
