/*
 * Stand-in for the HTML browser component that the builder embeds; it can't be had. The
 * environment in which dynamic values of the page are read; the one without scripts is the only
 * one, as no scripts run here.
 */
package ice.storm;

public class DynEnv
{
    private static final DynEnv SCRIPTLESS = new DynEnv();

    private DynEnv()
    {
    }

    public static DynEnv getScriptlessEnv()
    {
        return SCRIPTLESS;
    }
}
