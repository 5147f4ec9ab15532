/*
 * Acts as a client-side proxy for a metaphor model held by a server: each model getter or setter
 * forwards to a server method of the same name through the HMI client, and converts the string
 * reply with the serializer. The typed remoteMethodCall overloads wrap primitives in
 * NdHmiPrimitiveType, fill the shared per-arity argument arrays and pass them to the
 * three-parameter remoteMethodCall. That method makes the HTTP call and checks the reply. It
 * rethrows model exceptions, wraps other server exceptions, and may show a time-limited error
 * dialog for security validation failures or an expired session. The constructor connects the
 * client, so every other method can call the server at once.
 */
package com.quarilix.devtools.metaphor;

import com.quarilix.security.NdSecurityValidationException;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.NdMetaphorVerificationResultInfo;
import com.quarilix.util.hmi.NdHmiClient;
import com.quarilix.util.hmi.NdHmiConstants;
import com.quarilix.util.hmi.NdHmiPrimitiveType;
import com.quarilix.util.hmi.NdHmiSerializer;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

/**
 * Base for Metaphor HMI client models.
 * Uses NdHmiClient for remote method invocation with typed method calls.
 * @see NdMetaphorHmiClientModel
 */
public class NdMetaphorAbstractHmiClientModel
        implements NdMetaphorHmiClientModel, NdHmiConstants {

	/** Dummy instance. */
	public static final Transferable DUMMY_TRANSFERABLE = new StringSelection(NdStrings.getString("DummyTransferableMessage"));

    /**
     * Created through createHmiClient and connected in the constructor; every remote call goes
     * through this client.
     */
    private NdHmiClient hmiClient;
    /**
     * Converts values to and from the server's string form, and recognises and decodes replies
     * that carry an exception.
     */
    private NdHmiSerializer serializer;

    /**
     * Supplies the dialog factory and parent frame for error dialogs; when it is null, failures
     * never open a dialog.
     */
    private NdEditorContext editorContext;
    /**
     * True while an error dialog is being shown, so a second failure does not open another one; it
     * is tested before the lock and again inside it.
     */
    private boolean dialogOpen = false;
    /**
     * Milliseconds when the last dialog call returned; a new dialog needs more than 10000 ms since
     * then. It starts at 0, so the first failure always passes this test.
     */
    private long lastDialogTime;

    /**
     * Constructor.
     * @param editorContext the editor context
     * @param connectionUrl the HMI connection URL
     * @param clientId the client identification string
     */
    public NdMetaphorAbstractHmiClientModel(NdEditorContext editorContext,
                                             String connectionUrl,
                                             String clientId) {
        // createHmiClient is an overridable hook called from the constructor, so an override runs
        // before this constructor sets serializer and editorContext, and before any subclass
        // fields are initialised.
        hmiClient = createHmiClient(clientId);
        // Connecting here means the client is ready before any model method can run.
        hmiClient.connect(connectionUrl);
        this.serializer = new NdHmiSerializer();
        this.editorContext = editorContext;
    }

    /**
     * Dispose client.
     */
    public void dispose() {
    }

    /**
     * {@inheritDoc}
     */
    public String getMetaphorName() {
        // The reply passes through remoteMethodCall, so after an expired session this returns
        // "__HMI_F" rather than a name.
        return remoteMethodCall("getMetaphorName");
    }

    /**
     * {@inheritDoc}
     */
    public void setMetaphorName(String metaphorName)
            throws NdMetaphorModelException {
        // The reply is discarded, but an NdMetaphorModelException sent by the server is still
        // rethrown by remoteMethodCall.
        remoteMethodCall("setMetaphorName", metaphorName);
    }

    /**
     * {@inheritDoc}
     */
    public void setAppletId(String appletId) throws NdMetaphorModelException {
        remoteMethodCall("setAppletId", appletId);
    }

    /**
     * {@inheritDoc}
     */
    public void setReadOnly(boolean readOnly) {
        // The flag is serialized to text first, so it goes through the String overload as a String
        // argument, not as an NdHmiPrimitiveType as the boolean overload would send it.
        remoteMethodCall("setReadOnly",
            serializer.serializeValue(new Boolean(readOnly)));
    }

    /**
     * {@inheritDoc}
     */
    public boolean isDynamicMetaphorEnabled() {
        // The server replies with a serialized boolean string, which the serializer decodes.
        return deserializeBoolean(remoteMethodCall("isDynamicMetaphorEnabled"));
    }

    /**
     * {@inheritDoc}
     */
    public boolean isReadOnly() {
        return deserializeBoolean(remoteMethodCall("isReadOnly"));
    }

    /**
     * {@inheritDoc}
     */
    public NdHmiClient getHmiClient() {
        return hmiClient;
    }

    /**
     * {@inheritDoc}
     */
    public NdMetaphorVerificationResultInfo verify() {
        // The raw reply string is parsed by NdMetaphorVerificationResultInfo.
        String resultString = remoteMethodCall("verify");
        return new NdMetaphorVerificationResultInfo(resultString);
    }

    /**
     * Creates HMI client.
     * @param clientIdentification client identification string
     */
    protected NdHmiClient createHmiClient(String clientIdentification) {
        // Subclasses can override this to supply another client; it is called once, from the
        // constructor.
        return new NdHmiClient(clientIdentification);
    }

    /**
     * Tells the server that the client has started, passing __HMI_SAA
     * as the first argument.
     * @return server response
     */
    public String clientStarted(String logXml) {
        // Sends "__HMI_SAA" and the log XML as two String arguments and returns the reply
        // unchanged.
        return remoteMethodCall("clientStarted", "__HMI_SAA", logXml);
    }

    /**
     * Tell server that client has stopped.
     */
    public void clientStopped() {
        // Only clears the server object on the client side; no remote method is invoked here.
        hmiClient.clearServerObject();
    }

    /**
     * Initialize server object.
     * This variant of the method is used for debugging and testing.
     * @param templateId template ID
     * @param templateXml template XML
     * @param templateDocumentId template document ID
     * @param clientId client ID
     */
    public String applicationClientStarted(String templateId,
                                    String templateXml,
                                    String templateDocumentId,
                                    String clientId) {
        // Prints all four arguments to standard output, including the whole template XML.
        System.out.println(
            "Using the debug application starter method:\n"
            + "applicationClientStarted(" + templateId + ", "
            + templateXml + ", " + templateDocumentId + ", " + clientId + ")");

        // argValues and argTypes are parallel: argTypes[i] is the declared type of argValues[i].
        // Local arrays are used here, not the shared fields.
        String[] argValues = {
            templateId,
            templateXml,
            templateDocumentId,
            clientId
        };
        Class[] argTypes = {
            String.class,
            String.class,
            String.class,
            String.class
        };
        // Fallback reply that is returned when the call throws NdMetaphorModelException.
        String returnValue = "__HMI_F";
        try {
            returnValue = remoteMethodCall("applicationClientStarted",
                argTypes, argValues);
        } catch (NdMetaphorModelException e) {
            // Model errors are only logged, so callers see "__HMI_F"; other runtime exceptions
            // still propagate.
            System.err.println("Exception initializing client for instance "
                + clientId + "\n" + e.getMessage());
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Perform saving operation for an instantiated template.
     */
    public String applicationSave() {
        // Empty arrays are sent, unlike remoteMethodCall(String), which passes null for both.
        String[] argValues = {};
        Class[] argTypes = {};
        String returnValue = "__HMI_F";
        try {
            returnValue = remoteMethodCall("applicationSave",
                argTypes, argValues);
        } catch (NdMetaphorModelException e) {
            System.err.println("Exception saving instantiation\n"
                + e.getMessage());
            e.printStackTrace();
        }
        return returnValue;
    }

    // hmi methods

    /**
     * Deserialize integer.
     * @param value value
     * @return int value
     */
    public int deserializeInteger(String value) {
        return serializer.deserializeInteger(value);
    }

    /**
     * Deserialize boolean.
     * @param value value
     * @return boolean value
     */
    protected boolean deserializeBoolean(String value) {
        return serializer.deserializeBoolean(value);
    }

    /**
     * Deserialize string array.
     * @param value value
     * @return deserialized array
     */
    public String[] deserializeStringArray(String value) {
        return serializer.deserializeStringArray(value);
    }

    /**
     * Deserialize string[][] array.
     * @param value value
     * @return deserialized array
     */
    public String[][] deserialize2DStringArray(String value) {
        return serializer.deserialize2DStringArray(value);
    }

    /**
     * Deserialize object array.
     * @param value value
     * @return deserialized array
     */
    public Object[] deserializeObjectArray(String value, Class resultClass) {
        // resultClass tells the serializer which element type the decoded array should hold.
        return serializer.deserializeObjectArray(value, resultClass);
    }

    // Argument arrays reused by the remote method calls below
    private final Object[] argValues1 = new Object[1];
    /**
     * Each overload writes every slot of the array matching its arity before the call, so values
     * from an earlier call never reach the server.
     */
    private final Object[] argValues2 = new Object[2];
    private final Object[] argValues3 = new Object[3];
    private final Object[] argValues4 = new Object[4];
    private final Object[] argValues5 = new Object[5];
    /**
     * Type arrays parallel to the value arrays above: argTypesN[i] declares the type of
     * argValuesN[i].
     */
    private final Class[] argTypes1 = new Class[1];
    private final Class[] argTypes2 = new Class[2];
    private final Class[] argTypes3 = new Class[3];
    private final Class[] argTypes4 = new Class[4];
    private final Class[] argTypes5 = new Class[5];

    /**
     * Every boolean, int and double is wrapped in NdHmiPrimitiveType and declared as
     * NdHmiPrimitiveType.CLASS, so the declared type is the same for all primitives and the
     * wrapper carries the value.
     */
    protected String remoteMethodCall(String method, boolean value) {
        argValues1[0] = new NdHmiPrimitiveType(value);
        argTypes1[0] = NdHmiPrimitiveType.CLASS;
        return remoteMethodCall(method, argTypes1, argValues1);
    }

    /**
     * Example: remoteMethodCall("m", 5) sends argValues1[0] = new NdHmiPrimitiveType(5) with
     * argTypes1[0] = NdHmiPrimitiveType.CLASS.
     */
    protected String remoteMethodCall(String method, int value) {
        argValues1[0] = new NdHmiPrimitiveType(value);
        argTypes1[0] =  NdHmiPrimitiveType.CLASS;
        return remoteMethodCall(method, argTypes1, argValues1);
    }

    /**
     * Strings are passed as they are and declared as String.class.
     */
    protected String remoteMethodCall(String method, String value) {
        argValues1[0] = value;
        argTypes1[0] = String.class;
        return remoteMethodCall(method, argTypes1, argValues1);
    }

    protected String remoteMethodCall(String method,
                                      String value1,
                                      String value2) {
        argValues2[0] = value1;
        argTypes2[0] = String.class;
        argValues2[1] = value2;
        argTypes2[1] = String.class;
        return remoteMethodCall(method, argTypes2, argValues2);
    }

    /**
     * Mixed arity-3 form: two Strings, then an int wrapped as a primitive, in parameter order.
     */
    protected String remoteMethodCall(String method,
                                      String value1,
                                      String value2,
                                      int value3) {
        argValues3[0] = value1;
        argTypes3[0] = String.class;
        argValues3[1] = value2;
        argTypes3[1] = String.class;
        argValues3[2] = new NdHmiPrimitiveType(value3);
        argTypes3[2] = NdHmiPrimitiveType.CLASS;
        return remoteMethodCall(method, argTypes3, argValues3);
    }

    /**
     * The double is wrapped in NdHmiPrimitiveType like the int.
     */
    protected String remoteMethodCall(String method,
                                      int value1,
                                      double value2) {
        argValues2[0] = new NdHmiPrimitiveType(value1);
        argTypes2[0] = NdHmiPrimitiveType.CLASS;
        argValues2[1] = new NdHmiPrimitiveType(value2);
        argTypes2[1] = NdHmiPrimitiveType.CLASS;
        return remoteMethodCall(method, argTypes2, argValues2);
    }

    protected String remoteMethodCall(String method,
                                      int value1,
                                      String value2) {
        argValues2[0] = new NdHmiPrimitiveType(value1);
        argTypes2[0] = NdHmiPrimitiveType.CLASS;
        argValues2[1] = value2;
        argTypes2[1] = String.class;
        return remoteMethodCall(method, argTypes2, argValues2);
    }

    protected String remoteMethodCall(String method,
                                      int value1,
                                      String value2,
                                      String value3) {
        argValues3[0] = new NdHmiPrimitiveType(value1);
        argTypes3[0] = NdHmiPrimitiveType.CLASS;
        argValues3[1] = value2;
        argTypes3[1] = String.class;
        argValues3[2] = value3;
        argTypes3[2] = String.class;
        return remoteMethodCall(method, argTypes3, argValues3);
    }

    /**
     * Arity-4 form: one wrapped int followed by three Strings.
     */
    protected String remoteMethodCall(String method,
                                      int value1,
                                      String value2,
                                      String value3,
                                      String value4) {
        argValues4[0] = new NdHmiPrimitiveType(value1);
        argTypes4[0] = NdHmiPrimitiveType.CLASS;
        argValues4[1] = value2;
        argTypes4[1] = String.class;
        argValues4[2] = value3;
        argTypes4[2] = String.class;
        argValues4[3] = value4;
        argTypes4[3] = String.class;
        return remoteMethodCall(method, argTypes4, argValues4);
    }

    protected String remoteMethodCall(String method,
                                      String value1,
                                      int value2) {
        argValues2[0] = value1;
        argTypes2[0] = String.class;
        argValues2[1] = new NdHmiPrimitiveType(value2);
        argTypes2[1] = NdHmiPrimitiveType.CLASS;
        return remoteMethodCall(method, argTypes2, argValues2);
    }

    protected String remoteMethodCall(String method, int value1, int value2) {
        argValues2[0] = new NdHmiPrimitiveType(value1);
        argTypes2[0] = NdHmiPrimitiveType.CLASS;
        argValues2[1] = new NdHmiPrimitiveType(value2);
        argTypes2[1] = NdHmiPrimitiveType.CLASS;
        return remoteMethodCall(method, argTypes2, argValues2);
    }

    protected String remoteMethodCall(String method,
                                      int value1,
                                      int value2,
                                      String value3) {
        argValues3[0] = new NdHmiPrimitiveType(value1);
        argTypes3[0] = NdHmiPrimitiveType.CLASS;
        argValues3[1] = new NdHmiPrimitiveType(value2);
        argTypes3[1] = NdHmiPrimitiveType.CLASS;
        argValues3[2] = value3;
        argTypes3[2] = String.class;
        return remoteMethodCall(method, argTypes3, argValues3);
    }

    protected String remoteMethodCall(String method,
                                      int value1,
                                      int value2,
                                      double value3) {
        argValues3[0] = new NdHmiPrimitiveType(value1);
        argTypes3[0] = NdHmiPrimitiveType.CLASS;
        argValues3[1] = new NdHmiPrimitiveType(value2);
        argTypes3[1] = NdHmiPrimitiveType.CLASS;
        argValues3[2] = new NdHmiPrimitiveType(value3);
        argTypes3[2] = NdHmiPrimitiveType.CLASS;
        return remoteMethodCall(method, argTypes3, argValues3);
    }

    /**
     * Three-int form with its own name; callers must call it by this name.
     */
    protected String remoteMethodCallInt(String method,
                                      int value1,
                                      int value2,
                                      int value3) {
        argValues3[0] = new NdHmiPrimitiveType(value1);
        argTypes3[0] = NdHmiPrimitiveType.CLASS;
        argValues3[1] = new NdHmiPrimitiveType(value2);
        argTypes3[1] = NdHmiPrimitiveType.CLASS;
        argValues3[2] = new NdHmiPrimitiveType(value3);
        argTypes3[2] = NdHmiPrimitiveType.CLASS;
        return remoteMethodCall(method, argTypes3, argValues3);
    }

    /**
     * The boolean in the third slot is wrapped in NdHmiPrimitiveType like the ints.
     */
    protected String remoteMethodCall(String method,
                                      int value1,
                                      int value2,
                                      boolean value3) {
        argValues3[0] = new NdHmiPrimitiveType(value1);
        argTypes3[0] = NdHmiPrimitiveType.CLASS;
        argValues3[1] = new NdHmiPrimitiveType(value2);
        argTypes3[1] = NdHmiPrimitiveType.CLASS;
        argValues3[2] = new NdHmiPrimitiveType(value3);
        argTypes3[2] = NdHmiPrimitiveType.CLASS;
        return remoteMethodCall(method, argTypes3, argValues3);
    }

    protected String remoteMethodCall(String method,
                                      int value1,
                                      int value2,
                                      int value3,
                                      int value4) {
        argValues4[0] = new NdHmiPrimitiveType(value1);
        argTypes4[0] = NdHmiPrimitiveType.CLASS;
        argValues4[1] = new NdHmiPrimitiveType(value2);
        argTypes4[1] = NdHmiPrimitiveType.CLASS;
        argValues4[2] = new NdHmiPrimitiveType(value3);
        argTypes4[2] = NdHmiPrimitiveType.CLASS;
        argValues4[3] = new NdHmiPrimitiveType(value4);
        argTypes4[3] = NdHmiPrimitiveType.CLASS;
        return remoteMethodCall(method, argTypes4, argValues4);
    }

    protected String remoteMethodCall(String method,
                                      int value1,
                                      int value2,
                                      int value3,
                                      String value4) {
        argValues4[0] = new NdHmiPrimitiveType(value1);
        argTypes4[0] = NdHmiPrimitiveType.CLASS;
        argValues4[1] = new NdHmiPrimitiveType(value2);
        argTypes4[1] = NdHmiPrimitiveType.CLASS;
        argValues4[2] = new NdHmiPrimitiveType(value3);
        argTypes4[2] = NdHmiPrimitiveType.CLASS;
        argValues4[3] = value4;
        argTypes4[3] = String.class;
        return remoteMethodCall(method, argTypes4, argValues4);
    }

    /**
     * Only five-argument form, and the only user of argValues5 and argTypes5.
     */
    protected String remoteMethodCall(String method,
                                      int value1,
                                      int value2,
                                      int value3,
                                      int value4,
                                      String value5) {
        argValues5[0] = new NdHmiPrimitiveType(value1);
        argTypes5[0] = NdHmiPrimitiveType.CLASS;
        argValues5[1] = new NdHmiPrimitiveType(value2);
        argTypes5[1] = NdHmiPrimitiveType.CLASS;
        argValues5[2] = new NdHmiPrimitiveType(value3);
        argTypes5[2] = NdHmiPrimitiveType.CLASS;
        argValues5[3] = new NdHmiPrimitiveType(value4);
        argTypes5[3] = NdHmiPrimitiveType.CLASS;
        argValues5[4] = value5;
        argTypes5[4] = String.class;
        return remoteMethodCall(method, argTypes5, argValues5);
    }

    /**
     * The array is turned into one string by a new NdHmiSerializer, but it is still declared as
     * String[].class.
     */
    protected String remoteMethodCall(String method, String[] value) {
        argValues1[0] = new NdHmiSerializer().serializeArray(value);
        argTypes1[0] = String[].class;
        return remoteMethodCall(method, argTypes1, argValues1);
    }

    protected String remoteMethodCall(String method,
                                      String[] value1,
                                      int value2) {
        argValues2[0] = new NdHmiSerializer().serializeArray(value1);
        argTypes2[0] = String[].class;
        argValues2[1] = new NdHmiPrimitiveType(value2);
        argTypes2[1] = NdHmiPrimitiveType.CLASS;
        return remoteMethodCall(method, argTypes2, argValues2);
    }

    protected String remoteMethodCall(String method,
                                      String[] value1,
                                      String[] value2,
                                      int value3) {
        // Each array is serialized separately, so both take up one slot each, next to the wrapped
        // int.
        argValues3[0] = new NdHmiSerializer().serializeArray(value1);
        argTypes3[0] = String[].class;
        argValues3[1] = new NdHmiSerializer().serializeArray(value2);
        argTypes3[1] = String[].class;
        argValues3[2] = new NdHmiPrimitiveType(value3);
        argTypes3[2] = NdHmiPrimitiveType.CLASS;
        return remoteMethodCall(method, argTypes3, argValues3);
    }


    /**
     * Calls remote method that takes one int argument and returns boolean.
     * @param method method name
     * @param value value
     * @return boolean return value
     * @throws NdMetaphorModelException if the server reports a model error
     */
    protected boolean booleanMethodWithInt(String method, int value)
            throws NdMetaphorModelException {
        // Uses the int overload and decodes the reply as a boolean.
        return deserializeBoolean(remoteMethodCall(method, value));
    }

    /**
     * Calls remote method that takes two int arguments and returns boolean.
     * @param method method name
     * @param value1 first int value
     * @param value2 second int value
     * @return boolean return value
     * @throws NdMetaphorModelException if the server reports a model error
     */
    protected boolean booleanMethodWithTwoInts(String method,
                                               int value1,
                                               int value2)
            throws NdMetaphorModelException {
        // Uses the two-int overload and decodes the reply as a boolean.
        return deserializeBoolean(remoteMethodCall(method, value1, value2));
    }

    /**
     * Sends a remote method call to the server.
     * @param method method name
     * @return server response
     */
    protected String remoteMethodCall(String method) {
        // null for both arrays marks a call with no arguments. The casts are needed because plain
        // null, null would also match the (String, String, String) overload and make the call
        // ambiguous.
        return remoteMethodCall(method, (Class[])null, (Object[])null);
    }

    /**
     * Sends a remote method call to the server.
     * @param method method name
     * @param argClasses argument classes
     * @param argValues argument values
     * @return server response
     */
    protected String remoteMethodCall(String method,
                                      Class[] argClasses,
                                      Object[] argValues) {
        // Synchronous HTTP call; the reply is always a string, which may encode an exception or
        // the session-expired marker.
        String result = hmiClient.remoteHttpMethodCall(method,
            argClasses, argValues);

        if (serializer.isException(result)) {
            // The encoded server exception is turned back into a Throwable before its type is
            // checked.
            Throwable e = serializer.deserializeException(result);
            if (e instanceof NdMetaphorModelException) {
                // This method has no throws clause, so NdMetaphorModelException must be unchecked;
                // it reaches callers unchanged.
                throw (NdMetaphorModelException)e;
            }
            // A security validation failure does not throw: at most a dialog is shown, then the
            // raw reply falls through to the checks below.
            if (e instanceof NdSecurityValidationException) {
                // Needs an editor context, no dialog open, and more than 10000 ms since the last
                // one. Example: a dialog returned at 50000 ms; a failure at 58000 (8000 ms later)
                // shows nothing, and one at 61000 (11000 ms) shows a dialog.
                if ((editorContext != null) && (!dialogOpen) &&
                        ((System.currentTimeMillis() - lastDialogTime) > 10000)) {
                    // The lock and the second dialogOpen test stop two threads that both passed
                    // the first test from each opening a dialog.
                    synchronized (this) {
                        if (!dialogOpen) {
                            try {
                                dialogOpen = true;
                                String message = e.getMessage();
                                editorContext.getDialogFactory().showErrorDialog(
                                    editorContext.getParentFrame(), message
                                );
                                // Only updated if showErrorDialog returns normally; if it throws,
                                // the 10-second gap is not restarted.
                                lastDialogTime = System.currentTimeMillis();
                            } finally {
                                // Reset in finally so that an exception from the dialog cannot
                                // block all later dialogs.
                                dialogOpen = false;
                            }
                        }
                    }
                }
            } else {
                // A NoClassDefFoundError also gets a classpath message on stderr, and is then
                // wrapped like any other exception.
                if (e instanceof NoClassDefFoundError) {
                    String message = NdStrings.formatWithTwo(
                        "RMAServerClasspathError",
                        "NoClassDefFoundError",
                        e.getMessage());
                    System.err.println(message);
                }
                // Any other Throwable is wrapped with its class name and message into an
                // NdMetaphorModelException.
                String message = NdStrings.formatWithTwo(
                    "UnknownExceptionEncountered",
                    e.getClass().getName(),
                    e.getMessage());
                throw new NdMetaphorModelException(message);
            }
        }

        // Show a dialog message when session is expired.
        if ("__HMI_HTTP_SESSION_EXPIRED".equals(result)) {
            // Same guard as for security failures: editor context, no open dialog, and more than
            // 10000 ms since the last dialog.
            if ((editorContext != null) && (!dialogOpen) &&
                    ((System.currentTimeMillis() - lastDialogTime) > 10000)) {
                synchronized (this) {
                    if (!dialogOpen) {
                        showSessionExpiredDialog();
                    }
                }
            }
            // The marker is replaced by the same "__HMI_F" fallback that applicationSave and
            // applicationClientStarted return on failure.
            return "__HMI_F";
        }
        // Normal replies are returned unchanged, and so are replies holding a security validation
        // exception.
        return result;
    }

    /**
     * Shows HMI Session Expired message in a dialog.
     */
    private void showSessionExpiredDialog() {
        // Called only while holding the lock on this object, after dialogOpen was seen false; the
        // finally block clears the flag even if the dialog call throws.
        try {
            dialogOpen = true;
            String message = NdStrings.getString("HttpSessionExpired");
            editorContext.getDialogFactory().showErrorDialog(
                editorContext.getParentFrame(), message
            );
            lastDialogTime = System.currentTimeMillis();
        } finally {
            dialogOpen = false;
        }
    }
}
