package com.quarilix.ui.controls;

/**
* A grouping of buttons in which at most one sticky button is pushed.
*/
public class NdButtonGroup {

    public static final String VERSION_ID = "$Revision$";

    private NdButton pushedButton = null;

    public NdButtonGroup() {}

    public NdButton getPushedButton() {
    return pushedButton;
    }

    public synchronized void setPushedButton(NdButton button) {
    NdButton oldPushedBtn = pushedButton;
    // it's OK to set the button to null but not to another group's button
    if ((button != null) && (button.getGroup() != this)) return;
    if ((oldPushedBtn != null) && (oldPushedBtn != button)) {
        // Raise the previously pushed button
        int index = oldPushedBtn.getPushState();
        // The previous button is raised but keeps its enabled or disabled state.
        if (index == NdButton.PUSHED) oldPushedBtn.setPushState(NdButton.RAISED);
        else if (index == NdButton.DISABLED_PUSHED) oldPushedBtn.setPushState(NdButton.DISABLED_RAISED);
        pushedButton = null;
    }
    // Only a sticky button becomes the pushed button. A push-pop button clears the previous one
    // and leaves the group with none.
    if ((button != null) && (button != oldPushedBtn) && (button.getPressStyle() == NdButton.STYLE_STICKY)) {
        // Push this button and make it the group's pushed button.
        int index = button.getPushState();
        if (index == NdButton.RAISED) button.setPushState(NdButton.PUSHED);
        else if (index == NdButton.DISABLED_RAISED) button.setPushState(NdButton.DISABLED_PUSHED);
        pushedButton = button;
    }
    }

    public String toString() {
    return getClass().getName() + "[pushedButton=" + pushedButton + "]";
    }

}
