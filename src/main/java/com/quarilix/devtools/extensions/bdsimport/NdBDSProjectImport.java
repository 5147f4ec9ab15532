/*
 * Contract for code that imports a BDS project into a given project, calling back through a
 * support object.
 */
package com.quarilix.devtools.extensions.bdsimport;

import com.quarilix.template.repository.NdPromProject;

public interface NdBDSProjectImport {
    void importBDSProjectIntoBlazeProject(NdPromProject project, NdBDSProjectImportSupport support);
}
