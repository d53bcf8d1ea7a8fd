package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.ShareParams;

import com.dy.citizen.librarybundle.MyApplication;
import com.dy.citizen.librarybundle.bean.ShareBean;
import com.dy.citizen.librarybundle.share.ShareActionAdapter;

import java.util.LinkedHashMap;

/**
 * The share sheet: a bottom dialog with one cell per ShareActionAdapter row (WeChat, Moments). A
 * tap closes the dialog and shares the ShareBean's page (title, description, url, icon) to that
 * row's platform through JShareInterface; the outcome is shown in a Toast. The launcher icon copied
 * by MyApplication serves as the thumbnail file once it exists.
 */
public class ShareDialog extends Dialog {

    private static final int COLUMNS = 4;

    private final ShareBean shareBean;

    public ShareDialog(Context context, ShareBean shareBean) {
        super(context);
        this.shareBean = shareBean;

        ShareActionAdapter adapter = new ShareActionAdapter();
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            LinkedHashMap<String, Object> item = adapter.getItem(position);
            dismiss();
            share(item.get("platformName").toString());
        });

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundColor(Color.WHITE);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        recyclerView.setPadding(0, padding, 0, padding);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(recyclerView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void share(String platformName) {
        ShareParams params = new ShareParams();
        params.setTitle(shareBean.getTitle());
        params.setText(shareBean.getDescription());
        params.setUrl(shareBean.getUrl());
        params.setImageUrl(shareBean.getIconUrl());
        // ImagePath stays null until MyApplication's background copy has finished.
        if (!TextUtils.isEmpty(MyApplication.ImagePath)) {
            params.setImagePath(MyApplication.ImagePath);
        }
        final Context context = getContext();
        JShareInterface.share(platformName, params, new PlatActionListener() {
            @Override
            public void onComplete(String name) {
                Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String name, int errorCode, String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
