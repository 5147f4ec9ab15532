package com.quarilix.pmml;

import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.dynobj.xml.NdDynObjModelXMLException;
import com.quarilix.dynobj.xml.sax.NdDynObjModelXMLSAXFactory;
import com.quarilix.util.NdWrappedRuntimeException;

import java.io.InputStream;

/**
 * Reads PMML (or configuration) XML into its document object.
 */
public class NdPmmlXMLFactory {

   public NdPmmlXMLFactory() {
   }

   /**
    * The document object of XML text, or of the file of that path.
    */
   protected NdDynObjObject loadXml(String xmlOrPath) {
      try {
         return new NdDynObjModelXMLSAXFactory().newDynObjectModelFromXML(xmlOrPath).getDynObjObjects()[0];
      } catch (NdDynObjModelXMLException e) {
         throw new NdWrappedRuntimeException(e);
      }
   }

   protected NdDynObjObject loadXml(InputStream stream) {
      try {
         return new NdDynObjModelXMLSAXFactory().newDynObjectModelFromXML(stream).getDynObjObjects()[0];
      } catch (NdDynObjModelXMLException e) {
         throw new NdWrappedRuntimeException(e);
      }
   }
}
