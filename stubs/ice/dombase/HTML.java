/*
 * Stand-in for the HTML browser component that the builder embeds; it can't be had. The mark of a
 * class that works with the HTML document object model; it declares nothing the builder uses.
 */
package ice.dombase;

public interface HTML
{
}
