/*
 * Stand-in for the HTML browser component that the builder embeds; it can't be had. The script
 * engine is not rebuilt: a script location ("javascript:...") is not run, and the scripter
 * callback is told so as a warning.
 */
package ice.storm;

public class Scripter
{
    private final StormBase storm;

    Scripter(StormBase storm)
    {
        this.storm = storm;
    }

    public void evalCodeLocation(Viewport viewport, String location)
    {
        ScripterCallback callback = storm.getScripterCallback();
        if (callback != null)
            callback.reportScriptError(viewport, true, "scripts don't run here", location, 0, location, 0);
    }
}
