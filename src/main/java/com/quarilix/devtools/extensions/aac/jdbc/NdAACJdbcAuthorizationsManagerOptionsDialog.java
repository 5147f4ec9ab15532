/*
 * Options dialog for a JDBC-backed authorizations manager that first asks for JDBC login details
 * and then runs the inherited options processing over five option pages. process shows a modal
 * login dialog, copies its driver, URL, user and password into this object, and calls
 * super.process only if the user confirmed. The pages are handed this dialog, and the
 * package-level connect, closeConnection, isLoginConfirmed and logging helpers work from the
 * stored credentials, printing log lines to standard error while logging is enabled.
 */
package com.quarilix.devtools.extensions.aac.jdbc;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.OptionsDialog;
import com.quarilix.ui.util.NdUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLWarning;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdAACJdbcAuthorizationsManagerOptionsDialog
    extends OptionsDialog 
{   

    /**
     * Constructor
     *
     */
    public NdAACJdbcAuthorizationsManagerOptionsDialog(
	NdAdvisorBuilderContext context) 
    {
        super(context);
        setTitle(NdStrings.lookup("AuthorizationsManagerOptions"));
        // Pages are added in this order: users, roles, enablers, authorizations, IDE commands.
        addOptions(
	    new NdAACJdbcAuthorizationsManagerOptionsDialogUsers(context, 
		this));
	addOptions(
	    new NdAACJdbcAuthorizationsManagerOptionsDialogRoles(context, 
		this));
	addOptions(
	    new NdAACJdbcAuthorizationsManagerOptionsDialogEnablers(context, 
		this));
	addOptions(
	    new NdAACJdbcAuthorizationsManagerOptionsDialogAuthorizations(
		context, this));
	addOptions(
	    new NdAACJdbcAuthorizationsManagerOptionsDialogIDECommands(
		context, this));
    }

   
    // state
    
    
    boolean isLoginConfirmed() 
    { 
	return loginConfirmed; 
    }


    
    // database methods

    
    Connection connect()
    {
	// Loads the driver class by name, opens a connection with the credentials stored by process
	// and logs any chained warnings. Any exception, a missing driver class included, is logged and
	// yields null, so callers must check the result.
	Connection conn = null;
	try 
	{
	    log(NdStrings.lookup("EstablishingConnection"));
	    Class.forName(driverClass);
	    if (logEnabled)
		DriverManager.setLogStream(System.out);
	    conn = DriverManager.getConnection(databaseUrl, userName, 
	        password);
	    SQLWarning warning = conn.getWarnings();
	    if (warning != null)
		logSqlExceptions(warning);
	    log(NdStrings.lookup("ConnectionEstablished"));
	} 
	catch (Exception ex) 
	{
	    log(NdStrings.formatFourArgs("ConnectionFailed", driverClass, 
		databaseUrl, userName, ex.toString()));
	    conn = null;
	} 
	return conn;
    }


    void closeConnection(Connection conn)
    {
	try 
	{
	    // A null conn throws inside the try and is only logged as a closing problem.
	    conn.close();
	} 
	catch (Exception ex) 
	{
	    log(NdStrings.formatTwoArgs("ProblemClosingConnection", 
		userName, ex));
	}
    }
    
    
    
    // logging utilities
    
   
    void logSqlExceptions(SQLException e)
    {
	// Walks the next-exception chain, logging state, message and error code for each link; a null
	// argument logs nothing.
	while (e != null) 
	{
	    log(NdStrings.formatThreeArgs("SQLException", 
		"" + e.getSQLState(), e.getMessage(), "" + e.getErrorCode()));
	    e = e.getNextException();
	}
    }


    void log(String s)
    {
	// Prints nothing when logging is off; logEnabled starts true.
	if (logEnabled)
	    System.err.println(s);
    }


    // OptionsDialog
    
    @Override
    public void process() 
    {
	// Reset first so that a cancelled login leaves the flag false even after an earlier confirmed
	// one.
	loginConfirmed = false;
	JdbcLoginDialog dialog = new JdbcLoginDialog(
	    getBuilderContext().getMainFrame(), true);
	// The login dialog is modal, so show blocks until it closes and the values read below are
	// final.
	dialog.show();
	loginConfirmed = dialog.isConfirmed();
	if (loginConfirmed) 
	{
	    driverClass = dialog.getDriverClass();
	    databaseUrl = dialog.getDatabaseUrl();
	    userName = dialog.getUserName();
	    password = dialog.getPassword();
	    // Inherited processing runs only after a confirmed login, with the newly entered
	    // credentials already stored.
	    super.process();
	}
    }


    
    // nested classes

    private static class JdbcLoginDialog 
	extends JDialog 
	implements ActionListener 
    {

	/**
	 * Modal form for driver class, database URL, user name and password, prefilled with defaults
	 * and centred on the screen.
	 */
	JdbcLoginDialog(Frame parent, boolean modal)
	{
	    super(parent, NdStrings.lookup("AuthorizationsManagerLoginTitle"), 
		modal);
	    setBackground(Color.lightGray);
	    JPanel panel = createFormPanel();
	    panel.setBorder(BorderFactory.createEmptyBorder());
	    getContentPane().add(panel);
	    addWindowListener(new WindowCloseAdapter());
	    // The buttons exist only once createFormPanel has built them, so listeners are attached
	    // after it.
	    okButton.addActionListener(this);
	    cancelButton.addActionListener(this);
	    Dimension dim = getToolkit().getScreenSize();
	    int x = dim.width / 2;
	    int y = dim.height / 2;
	    int width = 500;
	    int height = 200;
	    // Centres a 500 by 200 area with a one-pixel margin on each side: on a 1920 by 1080 screen
	    // the origin is (709, 439) and the size 502 by 202.
	    setBounds(x - width / 2 - 1, y - height / 2 - 1, width + 2, 
		height + 2);
	    // Pressing Enter triggers OK.
	    getRootPane().setDefaultButton(okButton);

	    // set default values
	    userName = System.getProperty("user.name");
	    // The user name field is prefilled only when the user.name system property exists.
	    if (userName != null)
		userNameField.setText(userName);
	    // Defaults go both into the fields and into the values returned if OK is pressed
	    // unchanged.
	    driverClass = "sun.jdbc.odbc.JdbcOdbcDriver";
	    driverField.setText(driverClass);
	    databaseUrl = "jdbc:odbc:NdAACJdbcAuthorizationsManager";
	    urlField.setText(databaseUrl);
	}


	// accessing
	
	String getDriverClass() { return driverClass; }

	String getDatabaseUrl() { return databaseUrl; }

	String getUserName() { return userName; }

	String getPassword() { return password; }

	boolean isConfirmed() { return confirmed; }

	
	// ActionListener
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
	    Object src = e.getSource();

	    // OK copies the current field text and sets confirmed. Any other source (Cancel) clears
	    // user and password and leaves confirmed false, while driver and URL keep their last
	    // values.
	    if (src == okButton) 
	    {
		driverClass = driverField.getText();
		databaseUrl = urlField.getText();
		userName = userNameField.getText();
		password = passwordField.getText();
		confirmed = true;
	    } 
	    else 
	    { 
		// cancel
		userName = null;
		password = null;
		confirmed = false;
	    } 
	    // Closing through a WINDOW_CLOSING event lets WindowCloseAdapter hide and dispose the
	    // dialog, which ends the blocking show in process.
	    dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
	}


	private JPanel createButtonPanel()
	{
	    JPanel panel = new JPanel();
	    okButton = new JButton(NdStrings.lookup("OkCommand"));
	    cancelButton = new JButton(NdStrings.lookup("CancelCommand"));
	    panel.setLayout(new BorderLayout());
	    panel.add(okButton, BorderLayout.CENTER);
	    panel.add(BorderLayout.EAST, cancelButton);

	    NdUtil.applyAmpersandMnemonics(panel);

	    return panel;
	}


	private JPanel createFormPanel()
	{
	    JPanel panel = new JPanel();
	    GridBagLayout gbLayout = new GridBagLayout();
	    panel.setLayout(gbLayout);
	    GridBagConstraints gbc = new GridBagConstraints();
	    gbc.weighty = 1.0;
	    gbc.weightx = 1.0;
	    JLabel driverLabel = new JLabel(NdStrings.lookup("DriverLabel"));
	    JLabel dbLabel = new JLabel(NdStrings.lookup("DBLabel"));
	    JLabel userNameLabel = 
		new JLabel(NdStrings.lookup("UserNameLabel"));
	    JLabel passwordLabel = new JLabel(NdStrings.lookup("UserPwdLabel"));
	    gbLayout.setConstraints(driverLabel, gbc);
	    gbLayout.setConstraints(dbLabel, gbc);
	    gbLayout.setConstraints(userNameLabel, gbc);
	    gbLayout.setConstraints(passwordLabel, gbc);
	    // setConstraints copies the constraints, so changing gbc now affects only later
	    // components. Each label uses the default width and shares a row with the next field,
	    // whose REMAINDER width ends that row.
	    gbc.gridwidth = GridBagConstraints.REMAINDER;
	    gbc.fill = GridBagConstraints.HORIZONTAL;
	    driverField = new TextField();
	    urlField = new TextField();
	    userNameField = new TextField();
	    passwordField = new TextField();
	    // Shows asterisks instead of the typed characters.
	    passwordField.setEchoChar('*');
	    gbLayout.setConstraints(driverField, gbc);
	    gbLayout.setConstraints(urlField, gbc);
	    gbLayout.setConstraints(userNameField, gbc);
	    gbLayout.setConstraints(passwordField, gbc);
	    JPanel buttonPanel = createButtonPanel();
	    gbc.anchor = GridBagConstraints.EAST;
	    gbc.fill = GridBagConstraints.NONE;
	    // The button panel gets its own row, right-aligned and not stretched.
	    gbLayout.setConstraints(buttonPanel, gbc);
	    panel.add(driverLabel);
	    panel.add(driverField);
	    panel.add(dbLabel);
	    panel.add(urlField);
	    panel.add(userNameLabel);
	    panel.add(userNameField);
	    panel.add(passwordLabel);
	    panel.add(passwordField);
	    panel.add(buttonPanel);

	    return panel;
	}


	// fields
	
	private JButton okButton;
	private JButton cancelButton;
	private TextField userNameField;
	private TextField passwordField;
	private TextField driverField;
	private TextField urlField;
	/**
	 * These hold the last values read from the form; process copies them out after the dialog
	 * closes.
	 */
	private String driverClass;
	private String databaseUrl;
	private String userName;
	private String password;
	private boolean confirmed = false;


	private static class WindowCloseAdapter 
	    extends WindowAdapter 
	{
	    @Override
	    public void windowClosing(WindowEvent e) 
	    {
		// Hides the window, then releases its native resources.
		Window win = (Window)e.getSource();
		win.setVisible(false);
		win.dispose();
	    }

	}

    }
  

    // fields
    
    private String driverClass = "sun.jdbc.odbc.JdbcOdbcDriver";
    
    /**
     * The defaults stay in use until a confirmed login in process replaces them.
     */
    private String databaseUrl = "jdbc:odbc:NdAACJdbcAuthorizationsManager";

    private String userName = "";
    
    private String password = "";

    /**
     * True only when the latest process call got a confirmed login.
     */
    private boolean loginConfirmed = false;
    
    /**
     * Gates all output from log as well as the DriverManager trace in connect.
     */
    private boolean logEnabled = true;

}
