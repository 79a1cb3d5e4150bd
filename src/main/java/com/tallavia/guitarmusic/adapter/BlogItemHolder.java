/*
 * Binds one Blog to a list row: author header, title and body, counters, media previews and action
 * buttons. setData splits the blog's outline items into a video cover, an audio clip and image
 * file keys, toggles the matching layouts, and hands the image grid to showImageAtIndex. Click
 * handlers open the detail or profile screens, play audio, open the image browser and log views
 * through addViewLog. Deleting a post or cancelling a collection goes through a confirmation
 * dialog and then an ApiManager call. On success the holder notifies the OnBlogDeleteListener that
 * the owning adapter installs.
 */
package com.tallavia.guitarmusic.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.activity.BlogDetailActivity;
import com.tallavia.guitarmusic.activity.BlogEditActivity;
import com.tallavia.guitarmusic.activity.PersonalActivity;
import com.tallavia.guitarmusic.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.sltz.base.audioplayer.Audio;
import com.sltz.base.audioplayer.AudioPlayer;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.BlogItem;
import com.tallavia.guitarmusic.bean.User;
import com.tallavia.guitarmusic.core.BlogType;
import com.tallavia.guitarmusic.service.UserService;
import com.sltz.base.util.CommonUtil;
import com.tallavia.guitarmusic.util.Constants;
import com.sltz.base.util.ImageHelper;
import com.sltz.base.util.PhotoviewUtil;
import com.sltz.base.util.RelativeDateFormat;
import com.tallavia.guitarmusic.util.UserLogUtils;
import com.tallavia.guitarmusic.view.LevelView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class BlogItemHolder extends RecyclerView.ViewHolder {
    View layout;

    Button studyBtn;

    View deleteBtn;

    View cancelCollectBtn;

    View userInfoLayout;
    ImageView icon;
    TextView nameTv;
    LevelView levelView;

    TextView timeTv;
    TextView titleTv;

    TextView blogTypeTv;

    TextView viewCountTv;
    TextView commentCountTv;
    TextView praiseCountTv;

    TextView contentTv;

    View videoLayout;
    ImageView videoImage;
    View audioLayout;

    LinearLayout imageRow1;
    LinearLayout imageRow2;
    LinearLayout imageRow3;

    ImageView image1;
    ImageView image2;
    ImageView image3;
    ImageView image4;
    ImageView image5;
    ImageView image6;
    ImageView image7;
    ImageView image8;
    ImageView image9;

    /**
     * Holds the nine grid slots in row order, filled by the constructor. Slot i matches file i in
     * showImageAtIndex, so slots 0–2 form row one, 3–5 row two and 6–8 row three.
     */
    List<ImageView> imageViewList = new ArrayList<ImageView>();

    /**
     * The adapter installs this after setData on each bind. The server callbacks read it only when
     * a reply arrives, and skip the call if it is still null, so this order does not matter.
     */
    BlogListAdapter.OnBlogDeleteListener onBlogDeleteListener;

    private Context context;

    /**
     * Looks up every child view once so later binds never search the tree. The context is kept to
     * start activities, show dialogs and reach the singletons.
     */
    public BlogItemHolder(View itemView, Context context) {
        super(itemView);

        this.context = context;

        this.layout = itemView;

        studyBtn = (Button) itemView.findViewById(R.id.studyBtn);
        userInfoLayout = itemView.findViewById(R.id.userInfoLayout);
        icon = (ImageView) itemView.findViewById(R.id.icon);
        nameTv = (TextView) itemView.findViewById(R.id.nameTv);

        levelView = (LevelView) itemView.findViewById(R.id.levelView);

        timeTv = (TextView) itemView.findViewById(R.id.timeTv);
        titleTv = (TextView) itemView.findViewById(R.id.titleTv);
        blogTypeTv = (TextView) itemView.findViewById(R.id.blogTypeTv);
        deleteBtn = itemView.findViewById(R.id.deleteBtn);

        viewCountTv = (TextView) itemView.findViewById(R.id.viewCountTv);
        commentCountTv = (TextView) itemView.findViewById(R.id.commentCountTv);
        praiseCountTv = (TextView) itemView.findViewById(R.id.praiseCountTv);

        contentTv = (TextView) itemView.findViewById(R.id.contentTv);

        cancelCollectBtn = itemView.findViewById(R.id.cancelCollectBtn);

        videoLayout = itemView.findViewById(R.id.videoLayout);
        videoImage = (ImageView) itemView.findViewById(R.id.videoView);

        audioLayout = itemView.findViewById(R.id.audioLayout);

        imageRow1 = (LinearLayout) itemView.findViewById(R.id.imageRow1);
        imageRow2 = (LinearLayout) itemView.findViewById(R.id.imageRow2);
        imageRow3 = (LinearLayout) itemView.findViewById(R.id.imageRow3);

        image1 = (ImageView) itemView.findViewById(R.id.imageList1);
        image2 = (ImageView) itemView.findViewById(R.id.imageList2);
        image3 = (ImageView) itemView.findViewById(R.id.imageList3);
        image4 = (ImageView) itemView.findViewById(R.id.imageList4);
        image5 = (ImageView) itemView.findViewById(R.id.imageList5);
        image6 = (ImageView) itemView.findViewById(R.id.imageList6);
        image7 = (ImageView) itemView.findViewById(R.id.imageList7);
        image8 = (ImageView) itemView.findViewById(R.id.imageList8);
        image9 = (ImageView) itemView.findViewById(R.id.imageList9);


        imageViewList.add(image1);
        imageViewList.add(image2);
        imageViewList.add(image3);
        imageViewList.add(image4);
        imageViewList.add(image5);
        imageViewList.add(image6);
        imageViewList.add(image7);
        imageViewList.add(image8);
        imageViewList.add(image9);
    }

    public void setOnBlogDeleteListener(BlogListAdapter.OnBlogDeleteListener onBlogDeleteListener) {
        this.onBlogDeleteListener = onBlogDeleteListener;
    }

    /**
     * Runs on every bind of a recycled row, so each branch below sets visibility and listeners
     * both ways to clear what an earlier blog left behind. blog.getUser() and blog.getOutline()
     * are dereferenced without checks and must not be null. cancelCollect selects the
     * collection-list mode, in which the cancel button replaces the delete button.
     */
    public void setData(final Blog blog, final boolean cancelCollect) {
        ImageHelper.getInstance(context).disPlayUserHeader(blog.getUser(), icon);

        nameTv.setText(blog.getUser().getName());

        // A missing date shows as an empty string rather than keeping the previous row's text.
        if (blog.getCreateDate() != null) {
            timeTv.setText(RelativeDateFormat.format(blog.getCreateDate()));
        } else {
            timeTv.setText("");
        }

        levelView.setLevel(blog.getUser().getLevel(), blog.getUser().getLevelName());

        // A type named X gives the label #X#; no type clears it.
        if (blog.getType() != null) {
            blogTypeTv.setText("#" + blog.getType().getName() + "#");
        } else {
            blogTypeTv.setText("");
        }

        if (TextUtils.isEmpty(blog.getTitle())) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(blog.getTitle());
        }

        if (TextUtils.isEmpty(blog.getContent())) {
            contentTv.setVisibility(View.GONE);
        } else {
            contentTv.setVisibility(View.VISIBLE);
            contentTv.setText(blog.getContent());
        }

        // Each count is concatenated with an empty string so it reaches setText as text.
        viewCountTv.setText(blog.getViewCount() + "");
        commentCountTv.setText(blog.getCommentCount() + "");
        praiseCountTv.setText(blog.getPraiseCount() + "");

        // Outline items are sorted by their type code: 2 gives a video cover, 3 an audio clip and
        // 1 an image file key, and other codes are ignored. When several items share code 2 or 3,
        // each one overwrites the previous, so the last one wins.
        boolean hasVideo = false;
        boolean hasAudio = false;
        // A new Audio is built on each bind and captured by the audio click listener, so a tap
        // plays this blog's clip. Its extra carries the blog id as a string.
        final Audio audio = new Audio();
        final List<String> fileList = new ArrayList<String>();

        if (blog.getOutline().size() > 0) {
            for (BlogItem blogItem : blog.getOutline()) {
                if (blogItem.getT() == 2) {
                    hasVideo = true;

                    ImageHelper.getInstance(context).disPlayQiniuVidoImage(blogItem.getC(), videoImage, 600, 400);
                } else if (blogItem.getT() == 3) {
                    hasAudio = true;
                    // The stored key is appended to a fixed media host prefix to form the playable
                    // URL; showImageAtIndex builds image URLs the same way.
                    audio.setAudioUrl("http://media.example/" + blogItem.getC());
                    audio.setName(blog.getTitle());
                    audio.setDescription(blog.getTitle());
                    audio.setExtra(blog.getId() + "");
                } else if (blogItem.getT() == 1) {
                    fileList.add(blogItem.getC());
                }
            }
        }

        if (!hasVideo) {
            videoLayout.setVisibility(View.GONE);
        } else {
            videoLayout.setVisibility(View.VISIBLE);
        }
        // Audio stays hidden when there is none, and also for GUITAR_MUSIC blogs while
        // Constants.isMusicClose is set, even if a clip exists.
        if (!hasAudio || (blog.getType() == BlogType.GUITAR_MUSIC && Constants.isMusicClose)) {
            audioLayout.setVisibility(View.GONE);
        } else {
            audioLayout.setVisibility(View.VISIBLE);
            audioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioPlayer.getInstance(context).setDataSourceAndStart(audio);
                    addViewLog(blog.getId());
                }
            });
        }
        // Rows are shown by file count: 0 hides all rows, 1–3 shows row one, 4–6 shows rows one
        // and two, and 7 or more shows all three. For example, 5 files give rows one and two.
        if (fileList.size() < 7) {
            imageRow3.setVisibility(View.GONE);
        } else {
            imageRow3.setVisibility(View.VISIBLE);
        }
        if (fileList.size() < 4) {
            imageRow2.setVisibility(View.GONE);
        } else {
            imageRow2.setVisibility(View.VISIBLE);
        }
        if (fileList.size() == 0) {
            imageRow1.setVisibility(View.GONE);
        } else {
            imageRow1.setVisibility(View.VISIBLE);
        }

        showImageAtIndex(fileList, blog);

        // A tap anywhere else on the row opens the detail screen with the blog id as the blogId
        // extra; it does not log a view.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BlogDetailActivity.class);
                intent.putExtra("blogId", blog.getId());
                context.startActivity(intent);
            }
        });

        // A tap on the author area opens that user's profile, keyed by the blog's userId.
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalActivity.class);
                intent.putExtra("userId", blog.getUserId());
                context.startActivity(intent);
            }
        });

        // In collection mode the delete button is always hidden, whoever the author is.
        if (cancelCollect) {
            deleteBtn.setVisibility(View.GONE);
            cancelCollectBtn.setVisibility(View.VISIBLE);
            cancelCollectBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showConfirmDialog("确认取消收藏", "确定要取消收藏吗", new BlogEditActivity.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // On success the adapter listener removes the blog from its list and a
                            // toast confirms. On failure ApiHandleUtil reports the error and the
                            // row stays.
                            ApiManager.getInstance(context).cancelBlogCollect(blog.getId(), new Subscriber<String>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    ApiHandleUtil.httpException(e, context, true);
                                }

                                @Override
                                public void onNext(String s) {
                                    if (onBlogDeleteListener != null) {
                                        onBlogDeleteListener.onDelete(blog);
                                    }
                                    Toast.makeText(context, "取消成功", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
                }
            });
        } else {
            cancelCollectBtn.setVisibility(View.GONE);


            // The delete button appears only for the author, meaning a logged-in user whose id
            // equals the blog user's id. Comparing longValue() avoids comparing the two Long
            // objects by reference.
            UserService userService = UserService.getInstance(context);
            User user = userService.getCurrentLoginUser();
            if (userService.isLogin() && user != null && user.getId().longValue() == blog.getUser().getId().longValue()) {
                deleteBtn.setVisibility(View.VISIBLE);
                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConfirmDialog("删除确认", "删除后不能恢复噢，确定要删除吗", new BlogEditActivity.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Replies are handled as in the cancel-collect call: success
                                // removes the blog from the adapter list and shows a toast.
                                ApiManager.getInstance(context).deleteBlog(blog.getId(), new Subscriber<String>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        ApiHandleUtil.httpException(e, context, true);
                                    }

                                    @Override
                                    public void onNext(String s) {
                                        if (onBlogDeleteListener != null) {
                                            onBlogDeleteListener.onDelete(blog);
                                        }
                                        Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        });
                    }
                });
            } else {
                deleteBtn.setVisibility(View.GONE);
            }
        }

        // Only TEACH blogs show the study button. It opens the blog's link in a browser and then
        // logs a view.
        if (blog.getType() == BlogType.TEACH) {
            studyBtn.setVisibility(View.VISIBLE);
            studyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.startNativeBrowserSafe(context, blog.getLinkUrl());

                    addViewLog(blog.getId());
                }
            });
        } else {
            studyBtn.setVisibility(View.GONE);
        }
    }


    /**
     * Fills the nine slots from fileList in order. URLs are built for every file, so the image
     * browser can page through all of them even when more than nine exist and only the first nine
     * get a slot.
     */
    void showImageAtIndex(final List<String> fileList, final Blog blog) {
        final ArrayList<String> imageUrls = new ArrayList<String>();
        for (String xlFile : fileList) {
            imageUrls.add("http://media.example/" + xlFile);
        }

        for (int i = 0; i < imageViewList.size(); i++) {
            if (i < fileList.size()) {
                imageViewList.get(i).setVisibility(View.VISIBLE);
                // Clearing the bitmap first keeps a recycled slot from showing the previous blog's
                // image while the new one loads.
                imageViewList.get(i).setImageBitmap(null);

                // With two or more files, each slot loads a 250×250 thumbnail and image1 stretches
                // with weight 1 so the row splits evenly. A single file instead makes image1 wrap
                // its content with no weight and load a larger 600×500 image.
                if (fileList.size() > 1) {
                    ImageHelper.getInstance(context).disPlayQiniuImage(fileList.get(i), imageViewList.get(i), 250, 250);

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image1.getLayoutParams();
                    params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    params.weight = 1;
                } else {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image1.getLayoutParams();
                    params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    params.weight = 0;
                    ImageHelper.getInstance(context).disPlayQiniuImage(fileList.get(0), image1, 600, 500);
                }

                // i is copied to a final local so the listener opens the browser at the tapped
                // image. GUITAR_MUSIC blogs pass true as the browser's last flag, and all others
                // pass false.
                final int index = i;
                imageViewList.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (blog.getType() == BlogType.GUITAR_MUSIC) {
                            PhotoviewUtil.startImageBrower(context, index, imageUrls, true);
                        } else {
                            PhotoviewUtil.startImageBrower(context, index, imageUrls, false);
                        }
                        addViewLog(blog.getId());
                    }
                });
            } else {
                // Unused slots drop their listener. With fewer than 3 files they are GONE, so the
                // shown images share the row. With 3 or more they are INVISIBLE and keep their
                // space, so in a 5-file grid the second row's two images keep the same cell width
                // as the full row above.
                imageViewList.get(i).setOnClickListener(null);

                if (fileList.size() < 3) {
                    imageViewList.get(i).setVisibility(View.GONE);
                } else {
                    imageViewList.get(i).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Builds a two-button dialog. The positive button runs the listener, and the negative one only
     * lets the dialog close, so nothing runs until the user confirms.
     */
    private void showConfirmDialog(String title, String message, final BlogEditActivity.OnConfirmListener onConfirmListener) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
        normalDialog.setTitle(title);
        normalDialog.setMessage(message);
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirmListener.onConfirm();
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        // 显示
        normalDialog.show();
    }

    /**
     * Records a view of the blog. It is called after audio plays, an image opens or the study link
     * opens, but not on a plain row tap.
     */
    public void addViewLog(Long blogId) {
        UserLogUtils.viewBlogLog(blogId);
    }
}
