/*
 * Bundles an action, a message and a ChannelMsgData into one immutable reply object.
 */
package unnamed;

/**
 * A reply to the Dart side: an action, a message and its data.
 */
public class ChannelMsgModel {
    public final String action;
    public final String msg;
    public final ChannelMsgData data;

    public ChannelMsgModel(String action, String msg, ChannelMsgData data) {
        this.action = action;
        this.msg = msg;
        this.data = data;
    }
}
