/*
 * Stand-in for the HTML browser component that the builder embeds; it can't be had. Hears of the
 * scripts of the pages; here only of scripts that could not run.
 */
package ice.storm;

public interface ScripterCallback
{
    void reportScriptError(Viewport vp, boolean warning, String shortText, String longText, int lineNo,
                           String sourceName, int offset);
}
