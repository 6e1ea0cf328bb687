/*
 * Holds the value and extra strings of a channel message as immutable fields.
 */
package unnamed;

/**
 * The data of a ChannelMsgModel: a value and its extra.
 */
public class ChannelMsgData {
    public final String value;
    public final String extra;

    public ChannelMsgData(String value, String extra) {
        this.value = value;
        this.extra = extra;
    }
}
