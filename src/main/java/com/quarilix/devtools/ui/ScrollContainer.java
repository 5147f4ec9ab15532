package com.quarilix.devtools.ui;

/**
 * A container that scrolls its content; the browser pane sizes a component inside one by the
 * content's own height rather than the page's.
 */
public interface ScrollContainer {
}
