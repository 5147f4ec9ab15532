/*
 * Contract for configurations that gather matching objects, then create a resource exposed through
 * getCreatedResource, and report a name.
 */
package com.quarilix.devtools.extensions.exchange.mbpa.pmml.extensibility;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.dynobj.NdDynObjObject;

public interface NdPMMLExtensibleEntityConfiguration
{
  void gather(NdDynObjObject obj) throws Exception;

  void create(NdDynObjObject obj) throws Exception;

  NdDevResource getCreatedResource();

  String getName();
}
