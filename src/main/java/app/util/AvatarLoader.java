/*
 * Shows a user's avatar: the default header drawable when the avatar URL is null or empty,
 * otherwise the URL loaded through the shared image helper's Qiniu display call.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.User;
import com.sltz.base.util.ImageHelper;

public class AvatarLoader {

    public static void loadAvatar(Context context, User user, ImageView userHeader) {
        if (TextUtils.isEmpty(user.getUserHeaderUrl())) {
            userHeader.setImageResource(R.drawable.header_default);
        } else {
            ImageHelper.getInstance(context).disPlayQiniuImage(user.getUserHeaderUrl(), userHeader);
        }
    }
}
