/*
 * Stand-in for the HTML browser component that the builder embeds; it can't be had. Gives each
 * viewport the container it is shown in and hears of its messages.
 */
package ice.storm;

import java.awt.Container;

public interface ViewportCallback
{
    void init(StormBase storm);

    Container createTopLevelContainer(Viewport viewport);

    void disposeTopLevelContainer(Viewport viewport);

    void processViewportMessage(Viewport viewport, String key, Object oldValue, Object newValue);
}
