package com.quarilix.devtools.rules;

import com.quarilix.ui.util.NdUtil;

import java.applet.Applet;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;

/**
 * NdAdvisorDevInstallStatus is an applet that reports a successful installation and shows how to run the application.
 */
public class NdAdvisorDevInstallStatus extends Applet
{

	@Override
	public void init()
	{
		super.init();
		// Four equal rows: the bold success line, then three run-instruction lines.
		setLayout(new GridLayout(4,1));
		Label successInstallLabel = new Label(NdStrings.get("SuccessfullyInstalledAdvisorDev"));
		successInstallLabel.setFont(NdUtil.getFont("Dialog", Font.BOLD, 18));
		add(successInstallLabel);
		add(new Label(NdStrings.get("RunInstructionLine1")));
		add(new Label(NdStrings.get("RunInstructionLine2")));
		add(new Label(NdStrings.get("RunInstructionLine3")));
	}

}
