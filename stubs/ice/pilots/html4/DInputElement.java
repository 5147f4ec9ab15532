/*
 * Stand-in for the HTML browser component that the builder embeds; it can't be had. Renders
 * through Swing's own HTML support.
 */
package ice.pilots.html4;

public class DInputElement {
}
