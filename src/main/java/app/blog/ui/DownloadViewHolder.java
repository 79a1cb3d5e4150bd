/*
 * Binds one saved download to a row and wires up its three buttons. The title is split on "_SONG_"
 * to get the song name and the singer. The song name, with slashes replaced by underscores, names
 * the folder under SdcardUtil.downloadDir that holds the files; each file is named by the MD5 of
 * its URL plus that URL's extension. The download counts as a GTP tab if any URL ends in .gp3,
 * .gp4, .gp5 or .gpx, and as an image tab otherwise. That choice sets the cover, the label and the
 * viewer the row opens.
 */
package app.blog.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.activity.GtpWebViewActivity;
import com.tallavia.guitarmusic.activity.ImageTabWebViewActivity;
import com.sltz.base.util.CommonUtil;
import com.sltz.base.util.FileUtils;
import com.sltz.base.util.ImageHelper;
import com.sltz.base.util.SdcardUtil;

import app.download.DownloadInfo;
import app.download.DownloadInfoStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadViewHolder extends RecyclerView.ViewHolder {

    public ImageView coverView;
    public TextView nameView;
    public TextView singerView;

    public TextView tabTypeView;
    public View folderButton;
    public View deleteButton;

    public View itemLayout;
    public Context context;
    /**
     * Supplied by DownloadAdapter. After a delete it reloads the list so the removed row
     * disappears.
     */
    public DownloadAdapter.OnDeleteListener listener;

    public DownloadViewHolder(View itemView, Context context, DownloadAdapter.OnDeleteListener listener) {
        super(itemView);
        this.context = context;
        itemLayout = itemView.findViewById(R.id.layout1);
        coverView = itemView.findViewById(com.sltz.base.R.id.icon);
        nameView = itemView.findViewById(R.id.nameTv);
        singerView = itemView.findViewById(R.id.singerTv);

        tabTypeView = itemView.findViewById(R.id.tabTypeTv);
        deleteButton = itemView.findViewById(R.id.deleteBtn);
        folderButton = itemView.findViewById(R.id.folderBtn);

        this.listener = listener;
    }

    public void bind(final DownloadInfo info) {

        // The title must split into at least four parts. Index 2 is the name and also builds the
        // folder path; index 3 is the singer. For "a_SONG_b_SONG_Song_SONG_Singer" the name is
        // "Song". A title with fewer parts throws ArrayIndexOutOfBoundsException.
        String[] parts = info.getTitle().split("_SONG_");

        nameView.setText(parts[2]);
        singerView.setText(parts[3]);

        final List<String> urls = info.getUrls();
        String gtpUrl = null;

        // The loop does not stop at the first match, so if several URLs have a Guitar Pro
        // extension, the last one wins.
        for (String url : urls) {
            if (url.endsWith(".gp3") || url.endsWith(".gp4") || url.endsWith(".gp5") || url.endsWith(".gpx")) {
                gtpUrl = url;
            }
        }

        // Cleared first, because this holder may have shown another download before.
        coverView.setImageBitmap(null);

        if (gtpUrl == null) {
            // The first URL serves as the cover, so urls must not be empty. Its path is
            // downloadDir/<name>/<MD5 of URL>.<extension>, the same scheme the click handler uses
            // below.
            String imgExtension = FileUtils.getExtension(info.getUrls().get(0));
            String fileName = CommonUtil.stringToMD5(info.getUrls().get(0)) + "." + imgExtension;
            String filePath = SdcardUtil.downloadDir + "/" + parts[2].replace("/", "_") + "/" + fileName;

            ImageHelper.getInstance(context).displayLocalImage(filePath, coverView);

            tabTypeView.setText("图片谱");
            tabTypeView.setTextColor(Color.parseColor("#96aacd"));
        }
        else {
            coverView.setImageResource(R.drawable.gtp_list_icon);

            tabTypeView.setText("GTP谱");
            tabTypeView.setTextColor(Color.parseColor("#ad90c8"));
        }

        final String folderPath = SdcardUtil.downloadDir + "/" + parts[2].replace("/", "_");

        // A final copy is needed because the loop reassigns gtpUrl, and the anonymous listener can
        // only capture effectively final locals.
        final String finalGtpUrl = gtpUrl;

        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (finalGtpUrl == null) {

                    ArrayList<String> imgUrls = new ArrayList<String>();

                    for (String url : urls) {
                        String imgExtension = FileUtils.getExtension(url);
                        String fileName = CommonUtil.stringToMD5(url) + "." + imgExtension;
                        imgUrls.add("file://" + SdcardUtil.downloadDir + "/" + parts[2].replace("/", "_") + "/" + fileName);
                    }

                    ImageTabWebViewActivity.launch(context, null, imgUrls);
                }
                else {
                    Intent intent = new Intent(context, GtpWebViewActivity.class);
                    String gtpExtension = FileUtils.getExtension(finalGtpUrl);
                    String fileName = CommonUtil.stringToMD5(finalGtpUrl) + "." + gtpExtension;
                    intent.putExtra("gtpUrl", "file://" + SdcardUtil.downloadDir + "/" + parts[2].replace("/", "_") + "/" + fileName);

                    context.startActivity(intent);
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is removed before the listener runs, because the listener reloads
                // from the store and would otherwise show the row again.
                DownloadInfoStore.getInstance(context).remove(info);
                listener.onDelete(info);

                // 删除文件夹
                FileUtils.delFolder(folderPath);
            }
        });

        folderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                File file = new File(folderPath);

                if (!file.exists()) {
                    Toast.makeText(context, "没有找到文件夹", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Asks an app that handles ACTION_GET_CONTENT to open the folder. If no app
                // handles it, a toast is shown instead of the app crashing.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_DEFAULT);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.setDataAndType(Uri.fromFile(file), "file/*");

                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "无法启动文件管理器", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }
}
