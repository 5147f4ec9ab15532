/*
 * Adapts a remote debugging options object for the resource field framework. Four static field
 * objects each route reads and writes, through a cast to this resource, to one accessor pair that
 * converts between the options' values and NdTextContent. Reads wrap the current value in a new
 * NdTextContent on every call and keep no cache. Writes map empty text to null, which leaves the
 * option unset, and otherwise store the text, parsed as an integer for the port. getFields exposes
 * the four fields in a fixed order.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevSelectableResourceField;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.server.deploygen.definitions.NdRemoteDebuggingSystemOptions;

public class NdDevRemoteDebuggingSystemOptionsResource extends NdDevDefaultConfigDefinitionResource {

    public NdDevRemoteDebuggingSystemOptionsResource(NdDevResourceManager manager, NdRemoteDebuggingSystemOptions options) {
        super(manager, options);
    }

    private NdRemoteDebuggingSystemOptions getOptions() {
        return getWrappedOptions();
    }

    /**
     * getOptions and every accessor below go through this cast of the wrapped object.
     */
    protected NdRemoteDebuggingSystemOptions getWrappedOptions() {
        return (NdRemoteDebuggingSystemOptions) getWrappedObject();
    }

    /**
     * Each field class is stateless and only delegates. The resource argument must be a
     * NdDevRemoteDebuggingSystemOptionsResource, or the cast throws ClassCastException.
     */
    protected static class ConnectionProtocolField extends NdDevSelectableResourceField {
        public NdTextContent getFieldValue(NdDevResource resource) {
            return((NdDevRemoteDebuggingSystemOptionsResource) resource).getConnectionProtocolContent();
        }

        public void setFieldValue(NdDevResource resource, NdTextContent textContent) {
            ((NdDevRemoteDebuggingSystemOptionsResource) resource).setConnectionProtocolContent(textContent);
        }
    }

    protected static class ConnectionHostField extends NdDevSelectableResourceField {
        public NdTextContent getFieldValue(NdDevResource resource) {
            return((NdDevRemoteDebuggingSystemOptionsResource) resource).getConnectionHostContent();
        }

        public void setFieldValue(NdDevResource resource, NdTextContent textContent) {
            ((NdDevRemoteDebuggingSystemOptionsResource) resource).setConnectionHostContent(textContent);
        }
    }

    protected static class ConnectionPortField extends NdDevSelectableResourceField {
        public NdTextContent getFieldValue(NdDevResource resource) {
            return((NdDevRemoteDebuggingSystemOptionsResource) resource).getConnectionPortContent();
        }

        public void setFieldValue(NdDevResource resource, NdTextContent textContent) {
            ((NdDevRemoteDebuggingSystemOptionsResource) resource).setConnectionPortContent(textContent);
        }
    }

    protected static class ConnectionContextFactoryClassField extends NdDevSelectableResourceField {
        public NdTextContent getFieldValue(NdDevResource resource) {
            return((NdDevRemoteDebuggingSystemOptionsResource) resource).getConnectionContextFactoryClassContent();
        }

        public void setFieldValue(NdDevResource resource, NdTextContent textContent) {
            ((NdDevRemoteDebuggingSystemOptionsResource) resource).setConnectionContextFactoryClassContent(textContent);
        }
    }

    public final NdTextContent getConnectionProtocolContent() {
        return new NdTextContent(getOptions().getConnectionProtocol(), true);
    }

    public final void setConnectionProtocolContent(NdTextContent textContent) {
        getOptions().setConnectionProtocol(textContent.isEmpty()? null: textContent.toString());
    }

    public final NdTextContent getConnectionHostContent() {
        return new NdTextContent(getOptions().getConnectionHost(), true);
    }

    public final void setConnectionHostContent(NdTextContent textContent) {
        getOptions().setConnectionHost(textContent.isEmpty()? null: textContent.toString());
    }

    /**
     * A null port becomes null text rather than the string "null"; a port of 8000 is shown as
     * "8000".
     */
    public final NdTextContent getConnectionPortContent() {
        Integer connectionPort = getOptions().getConnectionPort();
        String portStr = (connectionPort != null) ? connectionPort.toString(): null;
        return new NdTextContent(portStr, true);
    }

    /**
     * Empty text clears the port and "8000" stores 8000. Text that is not a decimal integer, such
     * as "80a", makes Integer.valueOf throw NumberFormatException before the options are changed.
     */
    public final void setConnectionPortContent(NdTextContent textContent) {
        getOptions().setConnectionPort(
                textContent.isEmpty()? null: Integer.valueOf(textContent.toString()));
    }

    public final NdTextContent getConnectionContextFactoryClassContent() {
        return new NdTextContent(getOptions().getConnectionContextFactoryClass(), true);
    }

    public final void setConnectionContextFactoryClassContent(NdTextContent textContent) {
        getOptions().setConnectionContextFactoryClass(
                textContent.isEmpty()? null: textContent.toString());
    }

    /**
     * CONNECTION_HOST, CONNECTION_PORT and CONNECTION_CONTEXT_FACTORY_CLASS are declared with the
     * wider NdDevTextResourceField type, although their objects are selectable fields. This
     * compiles because NdDevSelectableResourceField is assignable to NdDevTextResourceField.
     */
    public static final NdDevSelectableResourceField CONNECTION_PROTOCOL = new ConnectionProtocolField();
    public static final NdDevTextResourceField CONNECTION_HOST = new ConnectionHostField();
    public static final NdDevTextResourceField CONNECTION_PORT = new ConnectionPortField();
    public static final NdDevTextResourceField CONNECTION_CONTEXT_FACTORY_CLASS = new ConnectionContextFactoryClassField();

    /**
     * Shared by all instances, and getFields returns this same array, so a caller that writes into
     * it changes the field list for every resource of this class.
     */
    private static final NdDevResourceField[] FIELDS = new NdDevResourceField[] {
        CONNECTION_PROTOCOL,
        CONNECTION_HOST,
        CONNECTION_PORT,
        CONNECTION_CONTEXT_FACTORY_CLASS
    };

    public NdDevResourceField[] getFields() {
        return FIELDS;
    }

    /**
     * A fixed identifier, distinct from the localized label below, which looks up the same key
     * through NdStrings.
     */
    public String getEntityType() {
        return "RemoteDebuggingSystemOptions";
    }

    public String getLocalizedEntityType() {
        return NdStrings.getString("RemoteDebuggingSystemOptions");
    }

    protected String getImageBaseName() {
        return "RemoteDebuggingSystemOptions";
    }

}
