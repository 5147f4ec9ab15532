package com.quarilix.devtools.rules;

import com.quarilix.devtools.ui.LabelFormPanel;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.ui.fields.NdIntegerField;
import com.quarilix.ui.fields.NdRestrictedCharacterFilter;
import com.quarilix.ui.fields.NdRestrictedTextField;
import com.quarilix.ui.fields.NdUnconfirmedValueException;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.text.DecimalFormat;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * The editor for a debugger connection. It allows the user to modify the
 * debugger connection name, host, port, and maximum sessions.
 * 
 */
public class DebuggerConnectionPanel extends JPanel {
	 /**
	  * Rejects only ':' and '/' in the host name, so no port suffix or path can be typed into it;
	  * every other character passes.
	  */
	 private static class HostCharacterFilter implements
                NdRestrictedCharacterFilter {
            @Override
            public boolean isValidCharacter(char newChar, String oldString,
                    int position) {
                boolean result = true;
                if (newChar == ':' || newChar == '/') {
                    result = false;
                }
                return result;
            }
        }

	/**
	 * Connection name.
	 */
	private JTextField connectionNameField;

	/**
	 * Host name.
	 */
	private NdRestrictedTextField hostNameField;

	/**
	 * Port number.
	 */
	private NdIntegerField portField;

	/**
	 * Maximum number of debugger sessions.
	 */
	private NdIntegerField maxSessionsField;

	/**
	 * Disable the breakpoint when the session begins.
	 */
	private JCheckBox breakOnStartCheckBox;

	/**
	 * Disable the breakpoint when the session ends.
	 */
	private JCheckBox breakOnEndCheckBox;

	/**
	 * The preferred width of this panel.
	 */
	private static final int PREFERRED_WIDTH = 320;

	/**
	 * The default host name.
	 */
	private static final String DEFAULT_HOST = "localhost";

	/**
	 * Constructor.
	 * 
	 * @param properties
	 *            The properties to be loaded.
	 */
	DebuggerConnectionPanel(NdDevProperties properties) {
		// The order matters: loadFromProperties writes into the fields that buildLayout creates.
		buildLayout();
		loadFromProperties(properties);
	}

	/**
	 * Build layout.
	 */
	private void buildLayout() {
		setLayout(new BorderLayout(0, 8));
		setBorder(new EmptyBorder(5, 5, 0, 5));

		LabelFormPanel formPanel = new LabelFormPanel();
		formPanel.setLayout(new GridLayout(0, 1, 0, 8));
		add(formPanel, BorderLayout.CENTER);

		// Debugger Connection name
		connectionNameField = new JTextField();
		formPanel.addLabelRow(new JLabel(NdStrings.get("ConnectionName"),
				SwingConstants.TRAILING), connectionNameField);

		// With .NET support enabled the host field is never created and stays null, so every host
		// accessor below checks the same flag first.
		if (!NdDotNETLib.isDotNETSupportEnabled()) {
			// Host name
			hostNameField = new NdRestrictedTextField();
			hostNameField.setConfirmer(null);
			hostNameField
					.setInsertableCharacterFilter(new HostCharacterFilter());
			hostNameField.enableProcessInvalidCharacter();
			hostNameField.setMinimumColumns(10);
			formPanel.addLabelRow(new JLabel(NdStrings.get("HostName"),
					SwingConstants.TRAILING), hostNameField);
		}

		// Port number
		portField = new NdIntegerField();
		DecimalFormat df = portField.getDecimalFormat();
		// Grouping is off so a port such as 8080 shows as "8080", not "8,080" or a locale variant.
		df.setGroupingUsed(false);
		portField.setDecimalFormat(df);
		portField.setConfirmer(null);
		// Eleven characters fit any int with its sign, e.g. "-2147483648".
		portField.setMaximumChars(11);
		portField.setMinimumColumns(2);
		portField.enableProcessInvalidCharacter();
		formPanel.addLabelRow(new JLabel(NdStrings.get("PortNumber"),
				SwingConstants.TRAILING), portField);

		// Maximum sessions number
		maxSessionsField = new NdIntegerField();
		df = maxSessionsField.getDecimalFormat();
		df.setGroupingUsed(false);
		maxSessionsField.setDecimalFormat(df);
		maxSessionsField.setConfirmer(null);
		// Unlike the port, which loads as -1 by default, a negative session count cannot be
		// entered.
		maxSessionsField.setNegativeAllowed(false);
		maxSessionsField.setMaximumChars(11);
		maxSessionsField.setMinimumColumns(2);
		maxSessionsField.enableProcessInvalidCharacter();
		formPanel.addLabelRow(new JLabel(
				NdStrings.get("MaxDebugSessions"), SwingConstants.TRAILING),
				maxSessionsField);

		// Called after every row is added, so all the labels are measured.
		formPanel.makeLabelsSameWidth();

		JPanel checkBoxPanel = new JPanel();
		checkBoxPanel.setLayout(new GridLayout(0, 1, 0, 8));
        // The boxes hold the "disabled" flags: checked means do not break, matching the *Disabled
        // property keys.
        breakOnStartCheckBox = new JCheckBox(NdStrings.get("DoNotBreakWhenSessionStarts"));
		checkBoxPanel.add(breakOnStartCheckBox);
                breakOnEndCheckBox = new JCheckBox(NdStrings.get("DoNotBreakWhenSessionEnds"));
		checkBoxPanel.add(breakOnEndCheckBox);

		add(checkBoxPanel, BorderLayout.SOUTH);
	}

	/**
	 * Load the properties into the editor.
	 */
	private void loadFromProperties(NdDevProperties p) {
		// A missing name loads as empty text, while a missing host loads as localhost.
		String connectionName = p
				.getProperty("debuggerConnectionName");
		if (connectionName != null) {
			setConnectionName(connectionName);
		} else {
			setConnectionName("");
		}

		if (!NdDotNETLib.isDotNETSupportEnabled()) {
			String hostName = p
					.getProperty("debuggerConnectionHostName");
			if (hostName != null) {
				setHostName(hostName);
			} else {
				setHostName(DEFAULT_HOST);
			}
		}

		// Loads -1 when no port is stored; nothing here checks that the port is in range.
		setPort(p.getIntProperty(
				"debuggerConnectionPort",
				-1));

		// Defaults to 5 sessions when the key is absent.
		setMaxSessions(p.getIntProperty(
				"debuggerConnectionMaximumSessions",
				5));

		setBreakOnStartDisabled(p
				.getBooleanProperty(
						"debuggerConnectionBreakOnStartSessionDisabled",
						false));

		setBreakOnEndDisabled(p
				.getBooleanProperty(
						"debuggerConnectionBreakOnEndSessionDisabled",
						false));
	}

	/**
	 * Store the properties in the editor.
	 * 
	 * @param p
	 *            The properties to store.
	 */
	public void saveToProperties(NdDevProperties p) {
		p.setProperty("debuggerConnectionName",
				getConnectionName());

		// Under .NET support the stored host key is left as it was.
		if (!NdDotNETLib.isDotNETSupportEnabled()) {
			p.setProperty("debuggerConnectionHostName",
					getHostName());
		}

		p.setIntProperty("debuggerConnectionPort",
				getPort());

		p.setIntProperty(
				"debuggerConnectionMaximumSessions",
				getMaxSessions());

		p
				.setBooleanProperty(
						"debuggerConnectionBreakOnStartSessionDisabled",
						isBreakOnStartDisabled());

		p
				.setBooleanProperty(
						"debuggerConnectionBreakOnEndSessionDisabled",
						isBreakOnEndDisabled());
	}

	/**
	 * Retrieve the connection name.
	 * 
	 * @return The connection name.
	 */
	public String getConnectionName() {
		return connectionNameField.getText();
	}

	/**
	 * Set the connection name.
	 * 
	 * @param name
	 *            The connection name to set.
	 */
	public void setConnectionName(String name) {
		connectionNameField.setText(name);
	}

	/**
	 * Retrieve the host name.
	 * 
	 * @return The host name.
	 */
	public String getHostName() {
		// With .NET support there is no host field, so localhost is always returned.
		String hostName = DEFAULT_HOST;
		if (!NdDotNETLib.isDotNETSupportEnabled()) {
			try {
				hostName = hostNameField.getTextValue();
			} catch (NdUnconfirmedValueException e) {
				// The checked exception is rethrown unchecked, so callers such as saveToProperties
				// need no throws clause.
				throw new NdWrappedRuntimeException(e);
			}
		}
		return hostName;
	}

	/**
	 * Set the host name.
	 * 
	 * @param hostName
	 *            The host name to set.
	 */
	public void setHostName(String hostName) {
		if (!NdDotNETLib.isDotNETSupportEnabled()) {
			hostNameField.setTextValue(hostName);
		}
	}

	/**
	 * Retrieve the port number.
	 * 
	 * @return The port number.
	 */
	public int getPort() {
		try {
			// The long is narrowed to int, so a value past the int range wraps, e.g. 4294967297
			// becomes 1.
			return (int) portField.getLongValue();
		} catch (NdUnconfirmedValueException e) {
			throw new NdWrappedRuntimeException(e);
		}
	}

	/**
	 * Set the port number.
	 * 
	 * @param port
	 *            The port number to set.
	 */
	public void setPort(int port) {
		portField.setLongValue(port);
	}

	/**
	 * Retrieve the maximum number of debug sessions.
	 * 
	 * @return The maximum number of debug sessions.
	 */
	public int getMaxSessions() {
		try {
			// Same narrowing as getPort; eleven digits without a sign can exceed the int range.
			return (int) maxSessionsField.getLongValue();
		} catch (NdUnconfirmedValueException e) {
			throw new NdWrappedRuntimeException(e);
		}
	}

	/**
	 * Set the maximum number of debug sessions. The default value is 5.
	 * 
	 * @param maxSessions
	 *            The maximum number of debug sessions.
	 */
	public void setMaxSessions(int maxSessions) {
		maxSessionsField.setLongValue(maxSessions);
	}

	/**
	 * Determine whether breakpoints are disabled when the debug session begins.
	 * 
	 * @return True if breakpoints are disabled when the debug session begins.
	 */
	public boolean isBreakOnStartDisabled() {
		return breakOnStartCheckBox.isSelected();
	}

	/**
	 * Set whether breakpoints should be disabled when the debug session begins.
	 * 
	 * @param disable
	 *            If true, disable breakpoints when the debug session begins.
	 */
	public void setBreakOnStartDisabled(boolean disable) {
		breakOnStartCheckBox.setSelected(disable);
	}

	/**
	 * Determine whether breakpoints are disabled when the debug session ends.
	 * 
	 * @return True if breakpoints are disabled when the debug session ends.
	 */
	public boolean isBreakOnEndDisabled() {
		return breakOnEndCheckBox.isSelected();
	}

	/**
	 * Set whether breakpoints should be disabled when the debug session ends.
	 * 
	 * @param disable
	 *            If true, disable breakpoints when the debug session ends.
	 */
	public void setBreakOnEndDisabled(boolean disable) {
		breakOnEndCheckBox.setSelected(disable);
	}

	/**
	 * Retrieve the preferred size of this panel.
	 * 
	 * @return The preferred sized.
	 */
	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		// Only widens: 250 becomes 320, but 400 stays 400, and the height is never changed.
		if (size.width < PREFERRED_WIDTH) {
			size.width = PREFERRED_WIDTH;
		}
		return size;
	}
}
