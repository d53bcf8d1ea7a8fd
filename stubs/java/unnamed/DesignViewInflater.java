// Stand-in for the skin-support library's inflater of the FlycoTabLayout views: creates the
// skinnable versions (tab layouts and the message dot) for their layout tags.
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.flycotablayout.widget.SkinCommonTabLayout;
import skin.support.flycotablayout.widget.SkinMsgView;
import skin.support.flycotablayout.widget.SkinSegmentTabLayout;

public class DesignViewInflater implements Installer.ViewInflater {

    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        switch (name) {
            case "com.flyco.tablayout.CommonTabLayout":
                return new SkinCommonTabLayout(context, attrs);
            case "com.flyco.tablayout.SegmentTabLayout":
                return new SkinSegmentTabLayout(context, attrs);
            case "com.flyco.tablayout.widget.MsgView":
                return new SkinMsgView(context, attrs);
            default:
                return null;
        }
    }
}
