/*
 * Saves an extensions configuration as XML: the config becomes a DynObj object, is wrapped in a
 * one-object model, is serialized to a string, is written to the named file in UTF-8, and the
 * string is returned.
 */
package com.quarilix.devtools.extensions.config;

import com.quarilix.devtools.extensions.base.NdExtensionsException;
import com.quarilix.dynobj.NdDynObjConfigWriter;
import com.quarilix.dynobj.NdDynObjModel;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.dynobj.xml.NdDynObjModelXMLFactory;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class NdExtensionsConfigWriter extends NdDynObjConfigWriter {

  private final static String encodingName = "UTF8"; // NDE xml is always in UTF-8

  /**
   * Returns a new writer on each call rather than a shared one.
   */
  public static NdExtensionsConfigWriter getDefaultExtensionsConfigWriter() {
    return new NdExtensionsConfigWriter();
  }

  public String save(String filename, NdExtensionsConfig extensionsConfig) throws NdExtensionsException {
    try {
      NdDynObjObject extensionsDyn = extensionsConfig.writeResource();
      NdDynObjModelXMLFactory factory = NdDynObjModelXMLFactory.getDefaultFactory();

      NdDynObjModel model = new NdDynObjModel();
      model.addDynObjObject(extensionsDyn);
      String xmlString = factory.newXMLDocumentFromDynObjectModel(model, null);

      BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
          new FileOutputStream(filename), encodingName));

      try {
        out.write(xmlString, 0, xmlString.length());
      } finally {
        // Closing in finally releases the file even when the write fails.
        out.close();
      }

      return xmlString;
    } catch (Exception e) {
      // Every failure, checked or runtime, leaves as NdExtensionsException, and one already of
      // that type is rethrown without wrapping.
      if (e instanceof NdExtensionsException)
        throw (NdExtensionsException) e;
      else
        throw new NdExtensionsException(e);
    }
  }
}
