/*
 * Edits a project's compiler warning options, all held in one long bit mask in the project
 * attributes. Two checkboxes own bits 1 and 2. Two radio groups own the two-bit fields under masks
 * 0xc (method calls in premises) and 0x30 (variable shadowing), where a zero field selects Always
 * or Warn. layoutPanel creates the controls and must run first. loadFromResource decodes the mask
 * into the controls, and saveToResource writes them back while keeping every other bit of the
 * stored mask. saveToProperties writes the same choices as words.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.ui.util.NdUtil;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class NdDevProjectCompileOptions extends NdDevProjectOptions {

    private JCheckBox   warnValueAmbiguitiesCheckBox;
    private JCheckBox   warnUnusedPatternCheckBox;
    private JRadioButton    warnMethodAlwaysRadio;
    private JRadioButton    warnMethodOnceRadio;
    private JRadioButton    warnMethodNeverRadio;
    private JRadioButton    warnShadowWarnRadio;
    private JRadioButton    warnShadowErrorRadio;
    private JRadioButton    warnShadowNeverRadio;


    NdDevProjectCompileOptions(NdAdvisorBuilderContext context) {
        super(context);
    }

    @Override
    void layoutPanel(JPanel panel) {
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        warnValueAmbiguitiesCheckBox = new JCheckBox(NdStrings.get("WarnValueAmbigCaption"));
        warnUnusedPatternCheckBox = new JCheckBox(NdStrings.get("WarnUnusedPatternCaption"));
        panel.add(NdUtil.splitMultilineButton(warnValueAmbiguitiesCheckBox));
        panel.add(NdUtil.splitMultilineButton(warnUnusedPatternCheckBox));

        JPanel warnPanel = new JPanel();
        warnPanel.setLayout(new BoxLayout(warnPanel, BoxLayout.Y_AXIS));
        warnPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
            NdStrings.get("WarnMethodCallInPremiseOptions")));

        // Each ButtonGroup makes its three radios mutually exclusive. Always and Warn start
        // selected, so each group has a choice before loadFromResource runs.
        ButtonGroup warnMethodSubPanel = new ButtonGroup();
        warnMethodAlwaysRadio = new JRadioButton(NdStrings.get("WarnMethodCallInPremiseAlwaysCaption"),true);
        warnMethodOnceRadio = new JRadioButton(NdStrings.get("WarnMethodCallInPremiseOnceCaption"),false);
        warnMethodNeverRadio = new JRadioButton(NdStrings.get("WarnMethodCallInPremiseNeverCaption"),false);

        // Half the line height of the radio font, used as the vertical gap above each titled
        // group.
        int hs = warnMethodAlwaysRadio.getFontMetrics(warnMethodAlwaysRadio.getFont()).getHeight()/2;

        warnPanel.add(NdUtil.splitMultilineButton(warnMethodAlwaysRadio));
        warnPanel.add(NdUtil.splitMultilineButton(warnMethodOnceRadio));
        warnPanel.add(NdUtil.splitMultilineButton(warnMethodNeverRadio));

        warnMethodSubPanel.add(warnMethodAlwaysRadio);
        warnMethodSubPanel.add(warnMethodOnceRadio);
        warnMethodSubPanel.add(warnMethodNeverRadio);

        panel.add(Box.createVerticalStrut(hs));
        panel.add(warnPanel);

        JPanel warnShadowPanel = new JPanel();
        warnShadowPanel.setLayout(new BoxLayout(warnShadowPanel, BoxLayout.Y_AXIS));
        warnShadowPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
            NdStrings.get("WarnVariableShadowingOptions")));

        ButtonGroup warnShadowSubPanel = new ButtonGroup();
        warnShadowWarnRadio = new JRadioButton(NdStrings.get("WarnVariableShadowingWarnCaption"), true);
        warnShadowErrorRadio = new JRadioButton(NdStrings.get("WarnVariableShadowingErrorCaption"), false);
        warnShadowNeverRadio = new JRadioButton(NdStrings.get("WarnVariableShadowingNeverCaption"), false);

        // Shown in the order Error, Warn, Never, while the group below lists Warn first; display
        // order and group order are independent, and Warn stays the default.
        warnShadowPanel.add(NdUtil.splitMultilineButton(warnShadowErrorRadio));
        warnShadowPanel.add(NdUtil.splitMultilineButton(warnShadowWarnRadio));
        warnShadowPanel.add(NdUtil.splitMultilineButton(warnShadowNeverRadio));

        warnShadowSubPanel.add(warnShadowWarnRadio);
        warnShadowSubPanel.add(warnShadowErrorRadio);
        warnShadowSubPanel.add(warnShadowNeverRadio);

        panel.add(Box.createVerticalStrut(hs));
        panel.add(warnShadowPanel);

        // Every checkbox and radio reports to this object as an action listener.
        warnValueAmbiguitiesCheckBox.addActionListener(this);
        warnUnusedPatternCheckBox.addActionListener(this);

        warnMethodAlwaysRadio.addActionListener(this);
        warnMethodOnceRadio.addActionListener(this);
        warnMethodNeverRadio.addActionListener(this);

        warnShadowWarnRadio.addActionListener(this);
        warnShadowErrorRadio.addActionListener(this);
        warnShadowNeverRadio.addActionListener(this);

    }

    @Override
    void loadFromResource(NdDevProjectResource resource) {
        long warnOptions = resource.getProjectAttributes2().getWarningOptions();

        warnValueAmbiguitiesCheckBox.setSelected((warnOptions & 1L) != 0);
        warnUnusedPatternCheckBox.setSelected((warnOptions & 2L) != 0);

        // Method-call-in-premise bits (mask 0xc): 4 = once, 8 = never
        long warnMethodOptions = warnOptions & 0xcL;
        // A zero field means Always. Bit 4 is tested before bit 8, so a field holding both (0xc)
        // shows Once, and only 8 alone shows Never.
        if (warnMethodOptions == 0) {
            warnMethodAlwaysRadio.setSelected(true);
        }
        else if ((warnMethodOptions & 4L) != 0) {
            warnMethodOnceRadio.setSelected(true);
        }
        else {
            warnMethodNeverRadio.setSelected(true);
        }

        // Variable shadowing bits (mask 0x30): 0x10 = error, 0x20 = never
        long warnShadowOptions = warnOptions & 0x30L;
        // Same scheme: 0 shows Warn, and 0x10 wins over 0x20. For example, warnOptions 0x25 gives
        // ambiguity on, unused off, Once and Never.
        if (warnShadowOptions == 0) {
            warnShadowWarnRadio.setSelected(true);
        } else if ((warnShadowOptions & 0x10L) != 0) {
            warnShadowErrorRadio.setSelected(true);
        } else {
            warnShadowNeverRadio.setSelected(true);
        }
    }

    @Override
    boolean saveToResource(NdDevProjectResource resource) {
        // Starts from the stored mask rather than zero, so bits outside 1, 2, 0xc and 0x30 survive
        // a save.
        long warnOptions = resource.getProjectAttributes2().getWarningOptions();
        if (warnValueAmbiguitiesCheckBox.isSelected()) {
            warnOptions |= 1L;
        }
        else {
            warnOptions &= ~1L;
        }

        if (warnUnusedPatternCheckBox.isSelected()) {
            warnOptions |= 2L;
        }
        else {
            warnOptions &= ~2L;
        }

        // Each field is cleared with its mask before its new bit is set, so a switch from Never
        // (8) to Once leaves 4, not 0xc. Example: stored 0x3f with ambiguity off, unused on, Never
        // and Warn becomes 0x3e, then 0x3a, then 0x0a.
        if (warnMethodAlwaysRadio.isSelected()) {
            warnOptions &= ~0xcL;
        }
        else if (warnMethodOnceRadio.isSelected()) {
            warnOptions &= ~0xcL;
            warnOptions |= 4L;
        }
        else if (warnMethodNeverRadio.isSelected()) {
            warnOptions &= ~0xcL;
            warnOptions |= 8L;
        }

        if (warnShadowWarnRadio.isSelected()) {
            warnOptions &= ~0x30L;
        }
        else if (warnShadowErrorRadio.isSelected()) {
            warnOptions &= ~0x30L;
            warnOptions |= 0x10L;
        }
        else if (warnShadowNeverRadio.isSelected()) {
            warnOptions &= ~0x30L;
            warnOptions |= 0x20L;
        }

        resource.getProjectAttributes2().setWarningOptions(warnOptions);

        // Always returns true; no combination of choices is rejected.
        return true;
    }

    @Override
    void saveToProperties(NdDevProjectResource resource, NdDevProperties props) {
        // Checkbox states are written as the strings "true" or "false".
        String  warnAmbig = warnValueAmbiguitiesCheckBox.isSelected()+"";
        String  warnUnused = warnUnusedPatternCheckBox.isSelected()+"";

        props.setProperty("warnValueAmbiguities", warnAmbig);
        props.setProperty("warnUnusedPattern", warnUnused);

        // Writes never when neither of the first two radios is selected; the shadowing group below
        // falls back to never the same way.
        String  warnMethod;
        if (warnMethodAlwaysRadio.isSelected()) {
            warnMethod = "always";
        } else if (warnMethodOnceRadio.isSelected()) {
            warnMethod = "once";
        } else {
            warnMethod = "never";
        }
        props.setProperty("warnMethodCallInPremise", warnMethod);

        String  warnVarShadow;
        if (warnShadowWarnRadio.isSelected()) {
            warnVarShadow = "warn";
        } else if (warnShadowErrorRadio.isSelected()) {
            warnVarShadow = "error";
        } else {
            warnVarShadow = "never";
        }
        props.setProperty("warnVariableShadowing", warnVarShadow);

    }

    //===========================================================
    // Class NdDevProjectOptions implementation
    //===========================================================
    @Override
    public String getPresentationName() {
        return NdStrings.get("ProjectCompileOptionsNode");
    }
    @Override
    public String getDescription() {
        return NdStrings.get("ProjectCompileOptionsDesc");
    }
    @Override
    public String getHelpBaseName() {
        return "ProjectCompileOptions";
    }
}
