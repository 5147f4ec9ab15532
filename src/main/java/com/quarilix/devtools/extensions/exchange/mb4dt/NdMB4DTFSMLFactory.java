package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.dynobj.NdDynObjClass;
import com.quarilix.dynobj.NdDynObjIndexedProperty;
import com.quarilix.dynobj.NdDynObjMethod;
import com.quarilix.dynobj.NdDynObjModel;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.dynobj.NdDynObjProperty;
import com.quarilix.dynobj.xml.NdDynObjModelXMLException;
import com.quarilix.dynobj.xml.sax.NdDynObjModelXMLSAXFactory;
import com.quarilix.util.NdWrappedRuntimeException;

import java.util.HashSet;
import java.util.Set;

/**
 * Builds FSML models from XML text. The protected constructor limits creation to this package and
 * subclasses.
 */
public class NdMB4DTFSMLFactory {

/*****************************************************************************
**                             Class constructor.                           **
*****************************************************************************/

  protected NdMB4DTFSMLFactory() {
    super();
  }

  /**
  * Loads and returns the FSML model for a given XML string.
  *
  * @param xmlString a String representing the XML version of the FSML model
  *
  * @return NdDynObjObject the FSML model
  */

  protected NdDynObjObject loadFsml(String xmlString) {
    NdDynObjObject fsml = null;

    NdDynObjModelXMLSAXFactory xmlFactory = new NdDynObjModelXMLSAXFactory();

    NdDynObjModel dynobjmodel = null;
    try {
      // The model is used as is when its first object's class is named FSML, in any letter case.
      // Otherwise all top-level objects are wrapped in a new FSML object, with one property per
      // class named after it, indexed where two or more objects share the class.
      dynobjmodel = xmlFactory.newDynObjectModelFromXML( xmlString );

      // convert the dynobjmodel into an fsml

      NdDynObjObject[] objects = dynobjmodel.getDynObjObjects();

      // take first object already defined as FSML
      if ( objects.length > 0 && objects[0].getDynObjClass().getName().equalsIgnoreCase("FSML") ) {
        fsml = objects[0];
      }
      else {
        //
        // the first object is not an FSML object: wrap all objects
        // in a new FSML object.
        //

        // create FSML dynamic objects
        NdDynObjProperty[] fsmlProperties = new NdDynObjProperty[ objects.length ];
        Set classNames = new HashSet();

        for (int i = 0; i < objects.length; i++) {
          // a class name met again is declared indexed, so the property keeps every object of it
          String className = objects[i].getDynObjClass().getName();
          fsmlProperties[i] = classNames.add(className) ? new NdDynObjProperty(8, className )
                                                        : new NdDynObjIndexedProperty(8, className );
        }

        NdDynObjMethod[] fsmlMethods = new NdDynObjMethod[0];
        NdDynObjClass fsmlClass = new NdDynObjClass(dynobjmodel, null, "FSML", fsmlProperties, null, fsmlMethods);
        fsml = new NdDynObjObject(fsmlClass);

        for (int i = 0; i < objects.length; i++) {
          // Each object is stored under the property named after its class name, an indexed one
          // appending it after the objects of its class before it.
          fsml.setPropertyValue( objects[i].getDynObjClass().getName(), objects[i]);
        }
      }
    }
    catch (NdDynObjModelXMLException e){
        // XML errors surface as an unchecked NdWrappedRuntimeException, so callers need no checked
        // handling.
        throw new NdWrappedRuntimeException(e);
    }
    return fsml;
  }

}
