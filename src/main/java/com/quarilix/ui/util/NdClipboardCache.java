package com.quarilix.ui.util;

import com.quarilix.util.NdSystemProperties;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

/**
   A local Clipboard object that caches its contents.  New contents are
   kept locally and handed to a background thread that sets them into
   the wrapped system clipboard, with this clipboard as their owner.
   When ownership is lost, the local contents are cleared.
 */
public class NdClipboardCache extends Clipboard implements ClipboardOwner {

    /**
     * Wrapped system clipboard; the updater thread sets contents into it, and getContents reads it
     * only while there are no local contents.
     */
    private Clipboard systemClipboard;
    /**
     * True from setContents until lostOwnership; while true, getContents answers from the
     * superclass and never asks the system clipboard.
     */
    private boolean hasLocalContents;
    private ClipboardUpdater updater;


    /***********************************************************************
     * True for JAVA_VENDOR_SUN running Java 1.1.7 on Windows 95.
     ***********************************************************************/
    private static final boolean isWin95Clipboard =
	        NdSystemProperties.getJavaVendorType() == NdSystemProperties.JAVA_VENDOR_SUN &&
		NdSystemProperties.getJavaVersion().equals("1.1.7") &&
		NdSystemProperties.
		getSystemProperty("os.name").equals("Windows 95");

    
    /**
       Provide a thread for setting the contents of the system clipboard
       without waiting.  This allows the owner of this clipboard to
       complete the setting of new contents without waiting.
     */
    private static class ClipboardUpdater extends Thread {
	
	private Clipboard clipboard;
	private NdClipboardCache owner;
	/**
	 * Only the latest submission is kept; a submit before the updater takes the previous one
	 * replaces it.
	 */
	private boolean hasPending;
	private Transferable pendingContents;


	public ClipboardUpdater(Clipboard clipboard,
				NdClipboardCache owner) {
	    super("Clipboard Cache");
	    this.clipboard = clipboard;
	    this.owner = owner;
	}

	public void run() {

	    while (true) {

		Clipboard argLocalClipboard = null;
		ClipboardOwner argClipboardOwner = null;
		Transferable argContents = null;
		boolean pending;

		// Take and clear the pending contents under the lock, then set the system clipboard
		// outside it, so submit never waits on that call.
		synchronized (this) {
		    pending = hasPending;
		    if (pending) {
			argLocalClipboard = clipboard;
			argClipboardOwner = owner;
			argContents = pendingContents;
			pendingContents = null;
			hasPending = false;
		    } 
		}

		if (pending) {

		    /***********************************************************
		     *  On the Windows 95 clipboard the updater stops instead
		     *  of setting the system clipboard.
		     ***********************************************************/
		    if (isWin95Clipboard && argLocalClipboard == 
			Toolkit.getDefaultToolkit().getSystemClipboard()) {
			// Returning ends the thread, so later submissions stay only in the local clipboard.
			return;
		    }
		
		    // Passing the cache as owner makes its lostOwnership run when another owner takes the
		    // system clipboard.
		    argLocalClipboard.setContents(argContents,
						  argClipboardOwner);
		} else {
		    // An interrupt only leads to another pass of the loop, which checks hasPending again.
		    try {
			synchronized (this) {
			    if (!hasPending) {
				wait();
			    }
			}
		    } catch (InterruptedException ex) {
		    }
		}
	    }
	}
	
	public synchronized void submit(Transferable contents) {
	    pendingContents = contents;
	    hasPending = true;
	    notify();
	}
	
    }
    
    
    /**
     * Each instance starts its own updater thread, which loops for as long as it runs.
     */
    NdClipboardCache(String name, Clipboard system) {
	super(name);
	systemClipboard = system;
	updater = new ClipboardUpdater(systemClipboard, this);
	updater.start();
    }
    
    
    /**
     * Prefers stringFlavor and falls back to plainTextFlavor read a char at a time; returns null
     * when neither is supported or reading fails.
     */
    public static String transferableToString(Transferable contents) {
	boolean isString = false;
	String answer = null;
	
	isString = contents.isDataFlavorSupported(DataFlavor.stringFlavor);
	
	try {
	    if (isString) {
		answer = (String) contents.getTransferData(DataFlavor.stringFlavor);
	    } else if (contents.isDataFlavorSupported(DataFlavor.plainTextFlavor)) {
		Reader reader =
		    DataFlavor.plainTextFlavor.getReaderForText(contents);
		int c;
		StringBuffer buffer = new StringBuffer();
		while ((c = reader.read()) != -1) {
		    buffer.append((char) c);
		}
		answer = buffer.toString();
	    }
	} catch (UnsupportedFlavorException ex) {
	} catch (IOException ex) {
	}
	
	return answer;
    }
    

    /*
      If there is text in the clipboard OR there can be text put into the
      clipboard, return true.
     */
    public static boolean canConvertTransferableToString(Transferable contents) {
	boolean answer = false;
	
	if (contents != null) {
	    // With toolkit type 1 any non-null contents count as convertible; null contents always
	    // give false.
	    if (NdUtil.getToolkitType() == 1) {
		answer = true;
	    } else {
		answer = contents.isDataFlavorSupported(DataFlavor.stringFlavor);
	    }
	    if (!answer){
		answer = contents.isDataFlavorSupported(DataFlavor.plainTextFlavor);
	    }
	}
	
	return answer;
    }
    
    
    /**
       Sets the contents as local contents and asks the updater to set the
       system clipboard with the new contents.
       @param contents A Transferable to set into the system Clipboard
       and this local Clipboard
       @param owner Owner of the local contents
     */
    public synchronized void setContents(Transferable contents,
					 ClipboardOwner owner) {
	// The superclass keeps the contents locally and tells a different previous local owner it lost
	// ownership.
	super.setContents(contents, owner);
	hasLocalContents = true;
	// Returns at once; the system clipboard is set later on the updater thread.
	updater.submit(contents);
    }
    
    
    public synchronized Transferable getContents(Object requestor) {
	Transferable contents = null;
	if (hasLocalContents) {
	    contents = super.getContents(requestor);
	} else {
	    try {
		// IllegalStateException means the system clipboard is unavailable, and null is returned.
		contents = systemClipboard.getContents(requestor);
	    } catch (IllegalStateException ex) {
	    }
	}
	return contents;
    }
    

    /**
       Called when the system clipboard contents set by the updater have
       been replaced.  We set hasLocalContents to false and clear the
       contents of the superclass.
     */
    public synchronized void lostOwnership(Clipboard clipboard,
					   Transferable contents) {
	
	// Repeated notices after the contents are cleared do nothing.
	if (!hasLocalContents) {
	    return;
	}
	hasLocalContents = false;

        if (!hasLocalContents) {
            // Clears the local copy so later getContents calls go to the system clipboard; a
            // previous local owner is told it lost ownership.
            super.setContents(null, null);
        }
    }
}
