/*
 * Runs NdWebApplicationContainer for real. Each test writes a one-line JSP into an "rma"
 * sub-folder of a temporary folder, adds a context for it on a local port, and fetches the page
 * over HTTP, expecting "sum=2". One test adds two contexts on the same port and folder. The other
 * shows that addContext fails with NdWebApplicationContainerException while another socket holds
 * the port, and succeeds on that port once it is released. Every context added is removed in a
 * finally block, which frees the port.
 */
package com.quarilix.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NdWebApplicationContainerTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String read(URL url) throws Exception
    {
        try (InputStream in = url.openStream())
        {
            // Reads the whole response body and decodes it as UTF-8.
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void runsTheGeneratedApplicationOfTheFolderGivenAndASecondOneBesideIt() throws Exception
    {
        // The page prints "sum=2" only if the expression 1+1 is compiled and run, not served as
        // plain text.
        Files.write(new File(folder.newFolder("rma"), "index.jsp").toPath(), "sum=<%= 1+1 %>".getBytes("UTF-8"));
        int port;
        // Binding port 0 gets a free port from the system; the socket closes at once so the
        // container can bind that port.
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        NdWebApplicationContainer container = new NdWebApplicationContainer();
        // as NdJspApplicationDeployer deploys: the application's sub-folder, then the folder chosen
        NdWebApplicationContext first = container.addContext("/a", "rma", NdWebApplicationContainer.LOCAL_HOST, port, folder.getRoot().getPath(), true);
        try
        {
            // A second context under another path, using the same port and folder as the first.
            NdWebApplicationContext second = container.addContext("/b", "rma", NdWebApplicationContainer.LOCAL_HOST, port, folder.getRoot().getPath(), true);
            assertEquals("sum=2", read(first.getURL("index.jsp")));
            assertEquals("sum=2", read(second.getURL("index.jsp")));
            // The second context is removed inside the try block, so the finally block has only
            // the first one left to remove.
            container.removeContext(second, false);
        }
        finally
        {
            container.removeContext(first, false);
        }
    }

    @Test
    public void startsAgainOnAPortThatWasBusyOnceItIsFree() throws Exception
    {
        Files.write(new File(folder.newFolder("rma"), "index.jsp").toPath(), "sum=<%= 1+1 %>".getBytes("UTF-8"));
        NdWebApplicationContainer container = new NdWebApplicationContainer();
        int port;
        // The socket binds to localhost itself so that the container's bind to the same host and
        // port fails.
        try (ServerSocket busy = new ServerSocket(0, 50, InetAddress.getByName("localhost")))
        {
            port = busy.getLocalPort();
            try
            {
                container.addContext("/a", "rma", "localhost", port, folder.getRoot().getPath(), true);
                fail("the port is in use");
            }
            catch (NdWebApplicationContainerException expected)
            {
            }
        }
        // After try-with-resources has closed the socket, the same container accepts the port it
        // rejected before.
        NdWebApplicationContext context = container.addContext("/a", "rma", "localhost", port, folder.getRoot().getPath(), true);
        try
        {
            assertEquals("sum=2", read(context.getURL("index.jsp")));
        }
        finally
        {
            container.removeContext(context, false);
        }
    }
}
