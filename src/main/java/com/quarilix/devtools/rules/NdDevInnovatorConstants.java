/*
 * Adds no members; exposes NdInnovatorConstants under this package.
 */
package com.quarilix.devtools.rules;

import com.quarilix.template.engine.NdInnovatorConstants;

public interface NdDevInnovatorConstants extends NdInnovatorConstants {
}
