/*
 * Pairs a key stroke with a handler method that takes the builder context, parent resource, field
 * and triggering action event.
 */
package com.quarilix.devtools.text;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

public interface NdTextHotKeyHandler
{
    public KeyStroke getKeyStroke();
    public void handleKeyStroke( NdAdvisorBuilderContext context, NdDevResource parent, NdDevResourceField field, ActionEvent event );
}
