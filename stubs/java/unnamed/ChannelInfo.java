// Stand-in for Walle's ChannelInfo: the distribution channel an APK was marked with.
package unnamed;

public class ChannelInfo {

    private final String channel;

    public ChannelInfo(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
