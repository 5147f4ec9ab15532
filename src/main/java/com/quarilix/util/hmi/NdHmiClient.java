package com.quarilix.util.hmi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Calls the methods of a model object on the HMI server over HTTP. Each call is a POST of the
 * form parameters hmiClient, hmiMethod, hmiArgTypes (the serialized array of argument class
 * names) and hmiArgValues (the serialized array of argument texts); the reply body is the
 * method's result as text. The client keeps the server's session cookie between calls.
 */
public class NdHmiClient implements NdHmiConstants
{
    private final String clientId;
    private final NdHmiSerializer serializer = new NdHmiSerializer();
    private URL url;
    private String sessionCookie;
    private String charSet = "UTF-8";
    private String authorization;

    public NdHmiClient(String clientId)
    {
        this.clientId = clientId;
    }

    public void connect(String connectionUrl)
    {
        try
        {
            url = new URL(connectionUrl);
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException("Not a URL: " + connectionUrl);
        }
    }

    /**
     * Sets the character set of the requests and replies (UTF-8 by default).
     */
    public void setCharSet(String charSet)
    {
        if (charSet != null && charSet.length() > 0)
            this.charSet = charSet;
    }

    /**
     * Joins the HTTP session of the given id.
     */
    public void setSessionid(String sessionId)
    {
        sessionCookie = sessionId == null ? null : "JSESSIONID=" + sessionId;
    }

    /**
     * Sends the user and password with each call (HTTP basic authentication).
     */
    public void setUserCredentials(String user, String password)
    {
        authorization = user == null ? null : "Basic " + java.util.Base64.getEncoder().encodeToString(
            (user + ":" + (password == null ? "" : password)).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Forgets the server's session, so the next call starts a new server object.
     */
    public void clearServerObject()
    {
        sessionCookie = null;
    }

    /**
     * @return the reply of the server, or "__HMI_F" when it can't be reached.
     */
    public String remoteHttpMethodCall(String method, Class[] argTypes, Object[] argValues)
    {
        String[] typeNames = new String[argTypes == null ? 0 : argTypes.length];
        for (int i = 0; i < typeNames.length; i++)
            typeNames[i] = argTypes[i].getName();
        try
        {
            String body = HMI_PARAM_CLIENT + "=" + encode(clientId)
                          + "&" + HMI_PARAM_METHOD + "=" + encode(method)
                          + "&" + HMI_PARAM_ARG_TYPES + "=" + encode(serializer.serializeArray(typeNames))
                          + "&" + HMI_PARAM_ARG_VALUES + "="
                          + encode(serializer.serializeArray(argValues == null ? new Object[0] : argValues));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charSet);
            if (authorization != null)
                connection.setRequestProperty("Authorization", authorization);
            if (sessionCookie != null)
                connection.setRequestProperty("Cookie", sessionCookie);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes(charSet));
            out.close();
            String cookie = connection.getHeaderField("Set-Cookie");
            if (cookie != null)
                sessionCookie = cookie.split(";", 2)[0];
            InputStream in = connection.getInputStream();
            try
            {
                return new String(in.readAllBytes(), charSet);
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            return HMI_FAILURE;
        }
    }

    private String encode(String text) throws IOException
    {
        return text == null ? "" : URLEncoder.encode(text, charSet);
    }
}
