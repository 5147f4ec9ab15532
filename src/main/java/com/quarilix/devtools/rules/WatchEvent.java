/*
 * An event about a watched advisor holder; its action code is stored as the superclass event id,
 * and toString shows that id as a name.
 */
package com.quarilix.devtools.rules;

public class WatchEvent extends DevIdEvent {

    public static final int ACTION_ADDED = 0;
    public static final int ACTION_REMOVED = 1;
    public static final int ACTION_MODIFIED = 2;

    private ResourceAdvisorHolder watch;

    public WatchEvent(Object source, int action, ResourceAdvisorHolder watch) {
        super(source, action);
        this.watch = watch;
    }

    public ResourceAdvisorHolder getWatch() {
        return watch;
    }

    /**
     * Ids outside the three constants give null, which toString prints as "null".
     */
    private String actionName() {
        switch (getId()) {
        case ACTION_ADDED:
            return "ADDED";
        case ACTION_REMOVED:
            return "REMOVED";
        case ACTION_MODIFIED:
            return "MODIFIED";
        }
        return null;
    }

    @Override
    public String toString() {
        return "NdDevWatchEvent[watch=" + watch + ", id=" + actionName() + "]";
    }
}
