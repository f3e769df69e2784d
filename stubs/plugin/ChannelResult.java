/* Stand-in for the Flutter engine's result of one call (host program, not rebuilt): keeps the answer. */
package plugin;

import channel.MethodResult;

public class ChannelResult implements MethodResult {
    public Object value;
    public boolean notImplemented;

    @Override
    public void success(Object result) {
        value = result;
    }

    @Override
    public void notImplemented() {
        notImplemented = true;
    }
}
