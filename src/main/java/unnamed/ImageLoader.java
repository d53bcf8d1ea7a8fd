package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dy.citizen.librarybundle.R;

/**
 * Glide helpers for the image loads of lists, headers and avatars.
 */
public class ImageLoader {

    private static final float CORNER_RADIUS_DP = 5;

    /**
     * Plain load of a network image.
     */
    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Menu icons.
     */
    public static void loadIcon(Context context, String url, ImageView imageView) {
        load(context, url, imageView);
    }

    /**
     * Notice images.
     */
    public static void display(Context context, String url, ImageView imageView) {
        load(context, url, imageView);
    }

    /**
     * Cropped to fill the view, with rounded corners.
     */
    public static void loadCorner(Context context, String url, ImageView imageView) {
        int radius = Math.max(1, DisplayUtils.dp2px(CORNER_RADIUS_DP));
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius)))
                .into(imageView);
    }

    /**
     * Same as loadCorner (list thumbnails).
     */
    public static void loadRound(Context context, String url, ImageView imageView) {
        loadCorner(context, url, imageView);
    }

    /**
     * Cropped to a circle; the default avatar shows while loading, for an empty or null url and on an error.
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.circleCropTransform()
                        .placeholder(R.mipmap.res_default_avatar)
                        .error(R.mipmap.res_default_avatar)
                        .fallback(R.mipmap.res_default_avatar))
                .into(imageView);
    }

    /**
     * The user's avatar, cropped to a circle.
     */
    public static void loadAvatar(Context context, String url, ImageView imageView) {
        loadCircleImage(context, url, imageView);
    }
}
