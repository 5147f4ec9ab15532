/*
 * Decides whether repository requests are allowed, using role-based rules read over JDBC from the
 * tables Users, Operations, OperationEnablers and OperationAuthorizations. openConnection checks
 * the repository user's password and active flag against its Users row, then
 * updateAuthorizationManager loads operation ids, enablers and the role's permissions into three
 * hashtables. checkAuthorizationRequest maps each request to an entry and its logical location,
 * walks that location up through parent folders to the nearest permission for the request's
 * operation, and tests the permission's enabler against a management property of the entry.
 * openConnection must succeed before any check, since the initialized flag gates every check, and
 * each database read opens and closes its own short-lived connection.
 */
package com.quarilix.devtools.extensions.aac.jdbc;

import com.quarilix.repository.base.NdRepository;
import com.quarilix.repository.base.NdRepositoryAuthorizationException;
import com.quarilix.repository.base.NdRepositoryAuthorizationManager;
import com.quarilix.repository.base.NdRepositoryAuthorizationRequest;
import com.quarilix.repository.base.NdRepositoryDirectoryEntriesListAuthorizationRequest;
import com.quarilix.repository.base.NdRepositoryDirectoryEntryAddAuthorizationRequest;
import com.quarilix.repository.base.NdRepositoryDirectoryEntryAttributesReadAuthorizationRequest;
import com.quarilix.repository.base.NdRepositoryDirectoryEntryAttributesWriteAuthorizationRequest;
import com.quarilix.repository.base.NdRepositoryDirectoryEntryLookupAuthorizationRequest;
import com.quarilix.repository.base.NdRepositoryDirectoryEntryRemoveAuthorizationRequest;
import com.quarilix.repository.base.NdRepositoryEntry;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.base.NdRepositoryEntryLocationManager;
import com.quarilix.repository.base.NdRepositoryEntryLockAuthorizationRequest;
import com.quarilix.repository.base.NdRepositoryEntryUnlockAuthorizationRequest;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdRepositoryItemContentReadAuthorizationRequest;
import com.quarilix.repository.base.NdRepositoryItemContentWriteAuthorizationRequest;
import com.quarilix.repository.base.NdRepositorySupport;
import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.security.NdAccessController;
import com.quarilix.security.NdPrivilegedExceptionAction;
import com.quarilix.util.crypto.NdEncryptionManager;
import com.quarilix.util.crypto.PasswordEncryptor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Hashtable;

/**
 * Shared state is rebuilt by the synchronized openConnection and updateAuthorizationManager and
 * read by the synchronized checkAuthorizationRequest, so on one instance these run one at a time.
 */
public class NdAACJdbcAuthorizationsManager implements NdRepositoryAuthorizationManager
{


  /**
   * Defaults used by the no-argument constructor; createConnection loads this driver class by name
   * before every connection.
   */
  private        String           driverClassName = "sun.jdbc.odbc.JdbcOdbcDriver";
  private        String           url             = "jdbc:odbc:NdAACJdbcAuthorizationsManager";

  /**
   * Starts true, so messages go to standard error and DriverManager logging goes to standard
   * output unless this is changed.
   */
  private        boolean          verbose         = true;
  private        Connection       connection;
  /**
   * Both are taken from the repository in openConnection; they serve as the database login and as
   * the credentials checked against the Users row, with the password decrypted on each use by
   * getDecryptedPassword.
   */
  private        String           username        = "";
                 String           password        = "";
  /**
   * Filled from the matching Users row; both are cleared when the password or active check fails,
   * and roleId selects which OperationAuthorizations rows are loaded.
   */
  private        String           userId          = null;
  private        String           roleId          = null;
  /**
   * Set only after the user checks and the table load succeed; checkAuthorizationRequest throws
   * while it is false.
   */
  private        boolean          initialized     = false;

  /**
   * Maps OperationName to OperationId; lookups use a request's runtime class name, so Operations
   * names must be such class names for any rule to match.
   */
  private Hashtable operationIdsByName;
  /**
   * Maps OperationEnablerId to the enabler built from that row.
   */
  private Hashtable operationEnablers;
  /**
   * Maps an AuthorizationKey of folder and operation id to the Permission holding that pair's
   * enabler; at most one per pair.
   */
  private Hashtable permissions;

  /**
   * Turns an entry's physical description into the logical location whose path is matched against
   * permission folders.
   */
  private        NdRepositoryEntryLocationManager        entryLocationManager;

  /**
   * Taken from the workspace in openConnection; when null, the stored password is used as is.
   */
  NdEncryptionManager encryptionManager;



  /**
   * Used by getParentPath to cut the last path segment.
   */
  private static final String SEPARATOR = "/";
  /**
   * Comparisons with YES are exact and case-sensitive, so the Active and Enabled columns must hold
   * exactly this text after trimming.
   */
  private static final String NO = "no";
  private static final String YES = "yes";
  /**
   * As an enabler's property name it means no entry attribute is consulted; as its property value
   * it accepts any non-null attribute value.
   */
  private static final String WILDCARD = "*";

  /**
   * Only the driver and URL are set here; credentials arrive later from openConnection.
   */
  public NdAACJdbcAuthorizationsManager(String driver, String url)  {

    this.driverClassName = driver;
    this.url = url;
    initialized = false;
  }

  public NdAACJdbcAuthorizationsManager()  {
     initialized = false;
  }


  /**
   * One OperationEnablers row: the management property an entry must carry and the value it must
   * have, while the Enabled value is consulted only when the property name is the wildcard.
   */
  private static class OperationEnabler {
      private String propertyName;
      private String propertyValue;
      private String enabled;

      OperationEnabler(String propertyName, String propertyValue, String enabled) {
          this.propertyName = propertyName;
          this.propertyValue = propertyValue;
          this.enabled = enabled;
      }

      String getPropertyName() {
          return propertyName;
      }
      String getPropertyValue() {
          return propertyValue;
      }
      String getEnabled() {
          return enabled;
      }
  }

  /**
   * Hashtable key for permissions; equal keys have equal folder and operation strings and
   * therefore equal hash codes, since hashCode sums half of each field's hash.
   */
  private static class AuthorizationKey {
      private String folder;
      private String operationId;
      AuthorizationKey(String folder, String operationId) {
          this.folder = folder;
          this.operationId = operationId;
      }
      String getFolder() {
          return folder;
      }
      String getOperationId() {
          return operationId;
      }

      public int hashCode() {
          return folder.hashCode()/2 + operationId.hashCode()/2;
      }

      /**
       * Both fields are compared case-sensitively, and a null or foreign object is never equal.
       */
      public boolean equals(Object o) {
          if (! (o instanceof AuthorizationKey)) {
              return false;
          } else if( (folder.equals(((AuthorizationKey)o).getFolder())) && (operationId.equals(((AuthorizationKey)o).getOperationId())) ) {
              return true;
          } else {
              return false;
          }
      }
  }

  /**
   * One OperationAuthorizations row for the current role; enabler is what operationEnablers held
   * for the row's enabler id, which is null when that id was not loaded.
   */
  private static class Permission {
      private String folder;
      private String operationId;
      private OperationEnabler enabler;

      Permission(String folder, String operationId, OperationEnabler enabler) {
          this.folder = folder;
          this.operationId = operationId;
          this.enabler = enabler;
      }
      String getFolder() {
          return folder;
      }
      String getOperationId() {
          return operationId;
      }
      OperationEnabler getEnabler() {
          return enabler;
      }

  }


   /**
    * Loads the driver, connects with username and decrypted password and logs any warning chain;
    * every failure becomes a RuntimeException through fail, so a caller only ever gets back an
    * open connection.
    */
   private Connection createConnection()
   {
      Connection conn = null;
      try  {
         logMessage(NdStrings.lookup("EstablishingConnection"));
         Class.forName(driverClassName);
         if (verbose) {
            // DriverManager's log stream is global to the JVM, so this affects logging for every
            // driver, not only this one.
            DriverManager.setLogStream(System.out);
         }
         conn = DriverManager.getConnection(url, username, getDecryptedPassword());
         // SQLWarning extends SQLException, so the same chain walker logs warnings.
         SQLWarning warnings = conn.getWarnings();
         if (warnings != null) {
            logSqlExceptions(warnings);
         }
         logMessage(NdStrings.lookup("ConnectionEstablished"));
      }
      catch (Exception e) {
         fail(NdStrings.formatFourArgs("ConnectionFailed",
             driverClassName, url, username, e.toString()));
      }
      return conn;
   }


  /**
   * A failure to close is rethrown as a RuntimeException rather than ignored.
   */
  private void closeJdbcConnection(Connection connection)   {
     try {
        connection.close();
     }
     catch (Exception e) {
        fail(NdStrings.formatTwoArgs("ProblemClosingConnection", username, e));
     }
  }


  /**
   * Keeps null out of keys and comparisons and removes padding, so a column value of " yes "
   * compares equal to YES.
   */
  private String trimToEmpty(String string) {
     if (string == null) { return ""; }
     return string.trim();
  }



  private String getRoleId() {
    return roleId;
  }




  /**
   * Credentials and the encryption manager are replaced first, then the user row is read and
   * checked, and only then are tables loaded and initialized set; a null username or password
   * returns early and leaves initialized as it was.
   */
  public synchronized void openConnection(NdRepository repository) throws NdRepositoryAuthorizationException
  {


    entryLocationManager = repository.getRepositoryEntryLocationManager();
    username = NdRepositorySupport.getRepositoryUsername(repository);
    password = NdRepositorySupport.getRepositoryPassword(repository);
    userId = null;
    // The cast requires the repository to be an NdWorkspace, otherwise a ClassCastException ends
    // the call here.
    encryptionManager = ((NdWorkspace)repository).getEncryptionManager();

    if ((username == null) || (password == null)) {
      return;
    }

    Connection connection = createConnection();

    // If no Users row matches, these defaults stay and activeValue is not YES, so an unknown user
    // ends in failure through one of the two checks below.
    String passwordValue = "";
    String activeValue = NO;

    try  {
      String selectUser = "select UserId, RoleId, UserPassword, Active from Users where UserName = ?";
      PreparedStatement statement = connection.prepareStatement(selectUser);
      statement.setString(1, username);
      ResultSet rs = statement.executeQuery();
      // Only the first matching row is read; further rows for the same name are ignored.
      if (rs.next()) {
        userId = trimToEmpty(rs.getString(1));
        roleId = trimToEmpty(rs.getString(2));
        passwordValue = trimToEmpty(rs.getString(3));
        activeValue = trimToEmpty(rs.getString(4));
      }
      rs.close();
      statement.close();
    }
    catch (Exception e)  {
      fail(NdStrings.formatTwoArgs("UserInfoRetrievalFailure", username, e));
    }
    finally {
      closeJdbcConnection(connection);
    }


    // The decrypted repository password must equal the trimmed UserPassword exactly; fail throws,
    // which skips the table load and leaves initialized unchanged.
    if (! getDecryptedPassword().equals(passwordValue)) {
      userId = null;
      roleId = null;
      closeJdbcConnection(connection);
      fail(NdStrings.formatOneArg("UserNotAuthorized", username));
    }

    else if (! activeValue.equals(YES)) {
      userId = null;
      roleId = null;
      closeJdbcConnection(connection);
      fail(NdStrings.formatOneArg("UserNotActive", username));
    }

    closeJdbcConnection(connection);

    // Runs after roleId is set, because the permission query filters on it.
    updateAuthorizationManager();
    initialized = true;
    return;

  }


  /**
   * Returns the password unchanged when there is no encryption manager or it is null or empty;
   * otherwise it decrypts inside a privileged action, and any decryption error also yields the
   * stored value.
   */
  private String getDecryptedPassword() {
    String inputString = password;
    String retVal = inputString;
    if (encryptionManager == null || inputString == null || inputString.length() == 0) return retVal;
    try {
      retVal = (String)NdAccessController.doPrivileged(
                      new NdPrivilegedExceptionAction()  {
          @Override
          public Object run() throws Exception {
            return PasswordEncryptor.decrypt(encryptionManager, password);
          }
        });
    }
    catch(Exception e) {
      // falls back to the password as stored
    }

    return retVal;
  }


  /**
   * Replaces all three tables and refills them over one connection; enablers must load before
   * authorizations, since each authorization resolves its enabler id against operationEnablers,
   * and a public call reloads rules for the roleId from the last openConnection.
   */
  public synchronized void updateAuthorizationManager() {

      // Fresh tables discard earlier rules, so a query that fails part way leaves only what was
      // read before the failure.
      operationIdsByName = new Hashtable();
      operationEnablers = new Hashtable();
      permissions = new Hashtable();


      Connection connection = createConnection();



      try  {
        String selectUser = "select OperationId, OperationName from Operations";
        Statement statement = connection.createStatement();
        ResultSet rs = statement.executeQuery(selectUser);
        while (rs.next()) {

          String operationId = trimToEmpty(rs.getString(1));
          String operationName = trimToEmpty(rs.getString(2));
          // A repeated operation name keeps the id from the last row read.
          operationIdsByName.put(operationName, operationId);
        }
        rs.close();
        statement.close();
      }
      catch (Exception e)  {
        // The connection is closed here because fail throws and skips the close at the end.
        closeJdbcConnection(connection);
        fail(NdStrings.formatTwoArgs("CouldNotGetOperationAuthorizations", username, e));
      }


      try  {
        String selectUser = "select OperationEnablerId, ManagementPropertyName, ManagementPropertyValue, Enabled from OperationEnablers";
        Statement statement = connection.createStatement();
        ResultSet rs = statement.executeQuery(selectUser);

        while (rs.next()) {

          String enablerId = trimToEmpty(rs.getString(1));
          String propertyName = trimToEmpty(rs.getString(2));
          String propertyValue = trimToEmpty(rs.getString(3));
          String enabled = trimToEmpty(rs.getString(4));

          // A repeated enabler id keeps the enabler from the last row read.
          operationEnablers.put(enablerId, new OperationEnabler(propertyName, propertyValue, enabled));
        }

        rs.close();
        statement.close();
      }
      catch (Exception e)  {
        closeJdbcConnection(connection);
        fail(NdStrings.formatTwoArgs("CouldNotGetOperationEnablers", username, e));
      }

      try  {
        String selectUser = "select OperationId, RepositoryFolder, OperationEnablerId from OperationAuthorizations where RoleId =?";
        PreparedStatement statement = connection.prepareStatement(selectUser);
        statement.setString(1, getRoleId());

        ResultSet rs = statement.executeQuery();

        while (rs.next()) {

          String operationId = trimToEmpty(rs.getString(1));
          String folder = trimToEmpty(rs.getString(2));
          String operationEnablerId = trimToEmpty(rs.getString(3));
          // Hashtable.get returns null when the id has no OperationEnablers row.
          OperationEnabler enabler = (OperationEnabler)operationEnablers.get(operationEnablerId);
          AuthorizationKey key = new AuthorizationKey(folder, operationId);

          // For a duplicate folder and operation pair the last row returned wins, and the query
          // has no ORDER BY to fix that order.
          if (permissions.get(key) != null) {
            logMessage(NdStrings.formatThreeArgs("MultipleEnablers", folder, operationId, username));
          }

          permissions.put(key, new Permission(folder, operationId, enabler));
        }

        rs.close();
        statement.close();
      }
      catch (Exception e)  {
        closeJdbcConnection(connection);
        fail(NdStrings.formatTwoArgs("CouldNotGetPermissions", username, e));
      }

      closeJdbcConnection(connection);


    return;
  }

  /**
   * Drops the last segment: "/a/b" gives "/a", "/a" gives the empty string, and "/" or a path
   * without a separator gives null.
   */
  private String getParentPath(String path) {
    if (path == null || path.equals(SEPARATOR) || path.lastIndexOf(SEPARATOR) == -1) {
      return null;
    }
    else {
      return path.substring(0, path.lastIndexOf(SEPARATOR));
    }
  }

  /**
   * Returns the key of the nearest folder with a rule: for "/proj/src/Main" it tries
   * "/proj/src/Main", "/proj/src", "/proj", then the empty string turned into "/", and returns
   * null after that or at once when the operation name is unknown.
   */
  private AuthorizationKey findPermission(String path, String operation) {

    if (path == null) { return null; }
    if (path.trim().length() == 0) { path = SEPARATOR; }

    String operationId = (String)operationIdsByName.get(operation);
    if (operationId == null) { return null; }
    AuthorizationKey key = new AuthorizationKey(path, operationId);

    if (permissions.get(key) != null) { return key; }
    String superPath = getParentPath(path);

    if (superPath != null) { return findPermission(superPath, operation); }

    return null;
  }

  /**
   * With a wildcard property name the result is the Enabled flag; otherwise it reads the entry
   * attribute "managementProperty." plus the name, so an enabler of ("status", "approved", "no")
   * passes for an entry whose status is "approved", since Enabled is not read on that path.
   */
  private boolean isEnablerSatisfied(AuthorizationKey key, NdRepositoryEntry entry) {
    boolean success = false;
    // The key came from findPermission, which found it in this same table, so the lookup returns a
    // Permission.
    OperationEnabler enabler = ((Permission)permissions.get(key)).getEnabler();

    if (enabler.getPropertyName().equals(WILDCARD)) {
      success = enabler.getEnabled().equals(YES);
    }
    else {
      String[] keys = new String[] { "managementProperty." + enabler.getPropertyName() };
      try {
        NdRepositoryEntryAttribute[] attributes = NdRepositorySupport.getRepositoryEntryAttributes(entry, keys);
        // A missing attribute or a null value always denies, even when the expected value is the
        // wildcard.
        if (attributes.length == 0 || attributes[0].getAttbValue() == null) {
          success = false;
        }
        else if (enabler.getPropertyValue().equals(WILDCARD)) {
          success = true;
        }
        else if (enabler.getPropertyValue().equals(attributes[0].getAttbValue())) {
          success = true;
        }
      }
      catch (Exception e) {
        logMessage(NdStrings.formatTwoArgs("CouldNotFindManagementPropertyValue", enabler.getPropertyName(), key.getFolder()));
        success = false;
      }
    }

    return success;
  }



  /**
   * Must follow a successful openConnection; each supported request type yields its entry and
   * location, the nearest permission's enabler decides, and without a permission only locations
   * under "system" pass.
   */
  public synchronized void checkAuthorizationRequest(NdRepositoryAuthorizationRequest pRequest) throws NdRepositoryAuthorizationException
  {
    NdLocation entryLocation = null;
    NdRepositoryEntry entry = null;

    if (! initialized) {
      throw new NdRepositoryAuthorizationException(NdStrings.lookup("NotInitialized"));
    }

    if (pRequest instanceof NdRepositoryDirectoryEntriesListAuthorizationRequest) {
      try {
        NdRepositoryDirectoryEntriesListAuthorizationRequest request = (NdRepositoryDirectoryEntriesListAuthorizationRequest)pRequest;
        entry = request.getRepositoryDirectory();
        entryLocation = entryLocationManager.translatePhysicalLocation(request.getRepositoryDirectory().getPhysicalDescription().toString());
        // Listing the root location, with zero components, is allowed without looking up any
        // permission; lookup and attribute-read requests below get the same exception.
        if (entryLocation.getComponentLength() == 0) { return; }
      }
      catch (NdRepositoryException nre) {
        // A null location skips the permission lookup and also fails the "system" test, so the
        // request ends with EntryNotManaged.
        entryLocation = null;
      }
    }
    else if (pRequest instanceof NdRepositoryDirectoryEntryLookupAuthorizationRequest) {
      try {
        NdRepositoryDirectoryEntryLookupAuthorizationRequest request = (NdRepositoryDirectoryEntryLookupAuthorizationRequest)pRequest;
        entry = request.getRepositoryDirectory();
        entryLocation = entryLocationManager.translatePhysicalLocation(request.getRepositoryDirectory().getPhysicalDescription().toString());
        if (entryLocation.getComponentLength() == 0) { return; }
      }
      catch (NdRepositoryException nre) {
        entryLocation = null;
      }
    }
    else if (pRequest instanceof NdRepositoryDirectoryEntryAddAuthorizationRequest) {
      try {
        NdRepositoryDirectoryEntryAddAuthorizationRequest request = (NdRepositoryDirectoryEntryAddAuthorizationRequest)pRequest;
        // Adding and removing entries are checked against the directory's location and management
        // property, not those of the entry being added or removed.
        entry = request.getRepositoryDirectory();
        entryLocation = entryLocationManager.translatePhysicalLocation(request.getRepositoryDirectory().getPhysicalDescription().toString());
      }
      catch (NdRepositoryException nre) {
        entryLocation = null;
      }
    }
    else if (pRequest instanceof NdRepositoryDirectoryEntryRemoveAuthorizationRequest) {
      try {
        NdRepositoryDirectoryEntryRemoveAuthorizationRequest request = (NdRepositoryDirectoryEntryRemoveAuthorizationRequest)pRequest;
        entry = request.getRepositoryDirectory();
        entryLocation = entryLocationManager.translatePhysicalLocation(request.getRepositoryDirectory().getPhysicalDescription().toString());
      }
      catch (NdRepositoryException nre) {
        entryLocation = null;
      }
    }
    else if (pRequest instanceof NdRepositoryItemContentReadAuthorizationRequest) {
      try {
        NdRepositoryItemContentReadAuthorizationRequest request = (NdRepositoryItemContentReadAuthorizationRequest)pRequest;
        entry = request.getRepositoryItem();
        entryLocation = entryLocationManager.translatePhysicalLocation(request.getRepositoryItem().getPhysicalDescription().toString());
      }
      catch (NdRepositoryException nre) {
        entryLocation = null;
      }
    }
    else if (pRequest instanceof NdRepositoryItemContentWriteAuthorizationRequest) {
      try {
        NdRepositoryItemContentWriteAuthorizationRequest request = (NdRepositoryItemContentWriteAuthorizationRequest)pRequest;
        entry = request.getRepositoryItem();
        entryLocation = entryLocationManager.translatePhysicalLocation(request.getRepositoryItem().getPhysicalDescription().toString());
      }
      catch (NdRepositoryException nre) {
        entryLocation = null;
      }
    }
    else if (pRequest instanceof NdRepositoryEntryLockAuthorizationRequest) {
      try {
        NdRepositoryEntryLockAuthorizationRequest request = (NdRepositoryEntryLockAuthorizationRequest)pRequest;
        entry = request.getTargetRepositoryEntry();
        entryLocation = entryLocationManager.translatePhysicalLocation(request.getTargetRepositoryEntry().getPhysicalDescription().toString());
      }
      catch (NdRepositoryException nre) {
        entryLocation = null;
      }
    }
    else if (pRequest instanceof NdRepositoryEntryUnlockAuthorizationRequest) {
      try {
        NdRepositoryEntryUnlockAuthorizationRequest request = (NdRepositoryEntryUnlockAuthorizationRequest)pRequest;
        entry = request.getTargetRepositoryEntry();
        entryLocation = entryLocationManager.translatePhysicalLocation(request.getTargetRepositoryEntry().getPhysicalDescription().toString());
      }
      catch (NdRepositoryException nre) {
        entryLocation = null;
      }
    }
    else if (pRequest instanceof NdRepositoryDirectoryEntryAttributesReadAuthorizationRequest) {
      try {
        NdRepositoryDirectoryEntryAttributesReadAuthorizationRequest request = (NdRepositoryDirectoryEntryAttributesReadAuthorizationRequest)pRequest;
        entry = request.getRepositoryEntry();
        entryLocation = entryLocationManager.translatePhysicalLocation(request.getRepositoryEntry().getPhysicalDescription().toString());
        if (entryLocation.getComponentLength() == 0) { return; }
      }
      catch (NdRepositoryException nre) {
        entryLocation = null;
      }
    }
    else if (pRequest instanceof NdRepositoryDirectoryEntryAttributesWriteAuthorizationRequest) {
      try {
        NdRepositoryDirectoryEntryAttributesWriteAuthorizationRequest request = (NdRepositoryDirectoryEntryAttributesWriteAuthorizationRequest)pRequest;
        entry = request.getRepositoryEntry();
        entryLocation = entryLocationManager.translatePhysicalLocation(request.getRepositoryEntry().getPhysicalDescription().toString());
      }
      catch (NdRepositoryException nre) {
        entryLocation = null;
      }
    }
    else {
      // Any other request type is refused outright.
      throw new NdRepositoryAuthorizationException(NdStrings.formatTwoArgs("RequestIsNotSupported", pRequest, pRequest.getClass().getName()));
    }


    AuthorizationKey permission = null;

    if (entryLocation != null) {
      // The runtime class name is the operation name, so a subclass of a request type looks up its
      // own name, not its parent's.
      permission = findPermission(entryLocation.toString(), pRequest.getClass().getName());
    }

    if (permission != null) {
      if (isEnablerSatisfied(permission, entry)) {
        return;
      }

      // The description repeats the type dispatch only to name the denied action in the message.
      String description = null;
      if (pRequest instanceof NdRepositoryDirectoryEntriesListAuthorizationRequest) {
        description = NdStrings.formatOneArg("ListEntriesDesc",
            ((NdRepositoryDirectoryEntriesListAuthorizationRequest)pRequest).getRepositoryDirectory().getPhysicalDescription());
      }
      else if (pRequest instanceof NdRepositoryDirectoryEntryLookupAuthorizationRequest) {
        description = NdStrings.formatOneArg("LookupEntryDesc",
            ((NdRepositoryDirectoryEntryLookupAuthorizationRequest)pRequest).getRepositoryDirectory().getPhysicalDescription());
      }
      else if (pRequest instanceof NdRepositoryDirectoryEntryAddAuthorizationRequest) {
        description = NdStrings.formatOneArg("AddEntryDesc",
            ((NdRepositoryDirectoryEntryAddAuthorizationRequest)pRequest).getRepositoryDirectory().getPhysicalDescription());
      }
      else if (pRequest instanceof NdRepositoryDirectoryEntryRemoveAuthorizationRequest) {
        description = NdStrings.formatOneArg("RemoveEntryDesc",
            ((NdRepositoryDirectoryEntryRemoveAuthorizationRequest)pRequest).getRepositoryDirectory().getPhysicalDescription());
      }
      else if (pRequest instanceof NdRepositoryItemContentReadAuthorizationRequest) {
        description = NdStrings.formatOneArg("ReadEntryContentsDesc",
            ((NdRepositoryItemContentReadAuthorizationRequest)pRequest).getRepositoryItem().getPhysicalDescription());
      }
      else if (pRequest instanceof NdRepositoryItemContentWriteAuthorizationRequest) {
        description = NdStrings.formatOneArg("WriteEntryContentsDesc",
            ((NdRepositoryItemContentWriteAuthorizationRequest)pRequest).getRepositoryItem().getPhysicalDescription());
      }
      else if (pRequest instanceof NdRepositoryEntryLockAuthorizationRequest) {
        description = NdStrings.formatOneArg("LockEntryDesc",
            ((NdRepositoryEntryLockAuthorizationRequest)pRequest).getTargetRepositoryEntry().getPhysicalDescription());
      }
      else if (pRequest instanceof NdRepositoryEntryUnlockAuthorizationRequest) {
        description = NdStrings.formatOneArg("UnlockEntryDesc",
            ((NdRepositoryEntryUnlockAuthorizationRequest)pRequest).getTargetRepositoryEntry().getPhysicalDescription());
      }
      else if (pRequest instanceof NdRepositoryDirectoryEntryAttributesReadAuthorizationRequest) {
        description = NdStrings.formatOneArg("ReadEntryAttributesDesc",
            ((NdRepositoryDirectoryEntryAttributesReadAuthorizationRequest)pRequest).getRepositoryEntry().getPhysicalDescription());
      }
      else if (pRequest instanceof NdRepositoryDirectoryEntryAttributesWriteAuthorizationRequest) {
        description = NdStrings.formatOneArg("WriteEntryAttributesDesc",
            ((NdRepositoryDirectoryEntryAttributesWriteAuthorizationRequest)pRequest).getRepositoryEntry().getPhysicalDescription());
      }

      // The user named is the one of the request's repository, read at the time of the check.
      throw new NdRepositoryAuthorizationException(NdStrings.formatTwoArgs("NotAuthorized",
          NdRepositorySupport.getRepositoryUsername(pRequest.getRepository()), description));
    }



    // Fallback when no folder rule applies: an entry whose first location component is "system" is
    // allowed, every other entry is refused as unmanaged.
    if (entryLocation != null && entryLocation.getComponentLength() > 0 && entryLocation.getComponent(0).equals("system")) {
      return;
    }
    else {
      throw new NdRepositoryAuthorizationException(NdStrings.lookup("EntryNotManaged"));
    }


  }




  /**
   * Only clears initialized, so later checks throw until openConnection succeeds again; loaded
   * tables and ids stay in memory.
   */
  public void closeConnection(NdRepository repository) throws NdRepositoryAuthorizationException
  {
    if (! initialized) return;
    initialized = false;
    return;
  }


  /**
   * Logs each exception in the chain followed through getNextException, and nothing when it starts
   * null.
   */
  private void logSqlExceptions(SQLException e) {
     while (e != null) {
        logMessage(NdStrings.formatThreeArgs("SQLException", "" + e.getSQLState(), e.getMessage(), "" + e.getErrorCode()));
        e = e.getNextException();
     }
  }


  private void logMessage(String mesg) {
     if (verbose) {
        System.err.println(mesg);
     }
  }

  /**
   * Failures therefore surface as unchecked RuntimeException, not as the declared
   * NdRepositoryAuthorizationException.
   */
  private void fail(String mesg) {
     throw new RuntimeException(mesg);
  }


}
