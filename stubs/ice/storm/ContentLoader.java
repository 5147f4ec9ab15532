/*
 * Stand-in for the HTML browser component that the builder embeds; it can't be had. Loads one
 * piece of content: from its location (by URL connection, posting form data where there is some)
 * or from a stream handed in with its content type.
 */
package ice.storm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Hashtable;

public class ContentLoader
{
    private String location;
    private InputStream stream;
    private String contentType;
    private String referer;
    private byte[] postData;
    private IOException exception;

    /**
     * @param location the URL to load
     * @param pilotScriptName names a script for the pilot; scripts don't run here
     */
    public ContentLoader(String location, String pilotScriptName)
    {
        this.location = location;
    }

    public ContentLoader(String location, InputStream stream, String contentType)
    {
        this.location = location;
        this.stream = stream;
        this.contentType = contentType;
    }

    public void setReferer(String referer)
    {
        this.referer = referer;
    }

    /** Form data to post to the location instead of getting it. */
    public void setPostData(byte[] postData)
    {
        this.postData = postData;
    }

    /** The error that ended the loading, or null. */
    public IOException getException()
    {
        return exception;
    }

    void setException(IOException exception)
    {
        this.exception = exception;
    }

    /** The location the content came from (after redirects), or null for a stream. */
    public String getLocation()
    {
        return location;
    }

    /** The parameters of the location's query part, decoded as UTF-8. */
    public Hashtable getParams()
    {
        Hashtable<String, String> params = new Hashtable<String, String>();
        int query = location == null ? -1 : location.indexOf('?');
        if (query < 0)
            return params;
        try
        {
            for (String pair : location.substring(query + 1).split("&"))
            {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                if (name.length() > 0)
                    params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
        return params;
    }

    /** Opens the content; for a location, connects and reads the content type. */
    void open() throws IOException
    {
        if (stream != null)
            return;
        if (location == null)
            throw new IOException("nothing to load");
        URLConnection connection = new URL(location).openConnection();
        if (referer != null)
            connection.setRequestProperty("Referer", referer);
        if (postData != null)
        {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (connection instanceof HttpURLConnection)
                ((HttpURLConnection)connection).setRequestMethod("POST");
            OutputStream out = connection.getOutputStream();
            try
            {
                out.write(postData);
            }
            finally
            {
                out.close();
            }
        }
        stream = connection.getInputStream();
        location = connection.getURL().toString();
        contentType = connection.getContentType();
        if (contentType == null)
            contentType = URLConnection.guessContentTypeFromName(location);
    }

    public InputStream getInputStream()
    {
        return stream;
    }

    /** The media type without parameters, lower case; "text/html" when unknown. */
    String getMediaType()
    {
        if (contentType == null)
            return "text/html";
        int semi = contentType.indexOf(';');
        return (semi < 0 ? contentType : contentType.substring(0, semi)).trim().toLowerCase();
    }

    /** The character set the content type names, UTF-8 when it names none. */
    public String getCharset()
    {
        if (contentType != null)
        {
            for (String param : contentType.split(";"))
            {
                String p = param.trim();
                if (p.toLowerCase().startsWith("charset="))
                    return p.substring(8).replace("\"", "").trim();
            }
        }
        return "UTF-8";
    }
}
