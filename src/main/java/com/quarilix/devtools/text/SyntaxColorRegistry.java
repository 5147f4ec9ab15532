/*
 * Resolves syntax colors per tag name from environment properties and caches them. A null cache
 * means coloring is disabled, and turning coloring off and on again drops every cached color.
 */
package com.quarilix.devtools.text;

import com.quarilix.devtools.rules.NdDevEnvironmentProperties;

import java.awt.Color;
import java.util.Hashtable;

public class SyntaxColorRegistry {
	private NdDevEnvironmentProperties properties;
	private Hashtable colorCache;
	public SyntaxColorRegistry(NdDevEnvironmentProperties properties) {
		this.properties = properties;
		setEnabled(properties.getBooleanProperty("syntaxColor.enabled", true));
	}
	public NdDevEnvironmentProperties getProperties() {
		return properties;
	}
	public void setEnabled(boolean enabled) {
		if (enabled && colorCache == null)
			colorCache = new Hashtable();
		else if (!enabled)
			colorCache = null;
	}
	public boolean isEnabled() {
		return colorCache != null;
	}
	/**
	 * Dotted names inherit: for a.b the default is the resolved color of a, whose own default is
	 * blackText. Each level is read from syntaxColor.<name> and cached, and the method returns
	 * null while coloring is disabled.
	 */
	public Color colorFor(String tagName) {
		if (colorCache == null)
			return null;
		Color color = (Color)colorCache.get(tagName);
		if (color == null) {
			Color defaultColor;
			int dot = tagName.lastIndexOf('.');
			if (dot >= 0)  // Цвет по умолчанию берётся у родительского ключа
				defaultColor = colorFor(tagName.substring(0, dot));
			else
				defaultColor = EditorColors.blackText;
			String propertyName = "syntaxColor." + tagName;
			color = properties.getColorProperty(propertyName, defaultColor);
			colorCache.put(tagName, color);
		}
		return color;
	}

}
