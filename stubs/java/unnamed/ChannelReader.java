// Stand-in for Walle's ChannelReader: reads the distribution channel the APK was marked with.
// Builds here carry no channel block, so the only source is the system property "citizen.channel",
// which lets a run choose its channel (e.g. the test channel); without it there is no channel and
// read gives null.
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class ChannelReader {

    public static final String CHANNEL_PROPERTY = "citizen.channel";

    private ChannelReader() {
    }

    public static ChannelInfo read(Context context) {
        String channel = System.getProperty(CHANNEL_PROPERTY);
        if (TextUtils.isEmpty(channel)) {
            return null;
        }
        return new ChannelInfo(channel);
    }
}
