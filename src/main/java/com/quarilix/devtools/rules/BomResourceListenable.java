package com.quarilix.devtools.rules;

/**
 * A resource whose BOM changes reach BomResourceChangeListener instances; the name under which
 * resources declare themselves a BomResourceChangeSource.
 */
public interface BomResourceListenable extends BomResourceChangeSource
{
}
