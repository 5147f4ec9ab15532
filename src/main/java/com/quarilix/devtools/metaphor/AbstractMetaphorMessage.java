/*
 * A resource problem that doubles as an editor message. Subclasses supply computeText and
 * applyUpdate; this base caches the computed text until updateMessage clears it. The location
 * given to setLocation becomes the message key, and equality uses resource, key and name. Two
 * messages with the same name at the same location on one resource therefore count as duplicates.
 */
package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.ResourceProblem;

public abstract class AbstractMetaphorMessage extends ResourceProblem implements NdMetaphorMessage {
    private Object location;
    private String category;
    private String name;
    private String text2;

    public AbstractMetaphorMessage(String category, String name, NdDevResource resource) {
        super(name, resource, null);
        this.name = name;
        this.location = null;
        this.text2 = null;
        this.category = category;
    }

    protected abstract String computeText();

    protected abstract void applyUpdate(Object location, int effectiveSeverity);

    @Override
    public void setLocation(Object location) {
        this.location = location;
    }

    @Override
    public String getText() {
        // The text is computed only on first use and reused until updateMessage resets it.
        if (text2 == null) {
            text2 = computeText();
        }
        return text2;
    }

    public abstract String getTitle();

    @Override
    public Object getMessageKey() {
        return location;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public void updateMessage(Object location, int effectiveSeverity) {
        applyUpdate(location, effectiveSeverity);
        // Cleared after applyUpdate so the next getText recomputes from the updated state rather
        // than returning stale text.
        this.text2 = null;
    }

    @Override
    public boolean equals(Object obj) {
        boolean eq = false;
        if (obj instanceof AbstractMetaphorMessage) {
            AbstractMetaphorMessage other = (AbstractMetaphorMessage) obj;
            // Category is not compared. getResource and name must be non-null on this side, since
            // equals is called on them directly.
            if (other != null &&
                    ((Object) getResource()).equals(other.getResource()) &&
                    (getMessageKey() == null ? other.getMessageKey() == null : getMessageKey().equals(other.getMessageKey())) &&
                    this.name.equals(other.name)) {
                eq = true;
            }
        }
        return eq;
    }
}
