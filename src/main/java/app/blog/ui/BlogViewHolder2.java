/*
 * Binds one blog to a full list row: author info, text, counters, and the media found in the
 * blog's outline, which can be a GTP link, a video thumbnail, one audio clip and up to nine images
 * in a three-row grid. bindBlog sets each view's visibility and listeners on every call because
 * RecyclerView reuses holders, and it relies on bindImages and updateAuditButton for the image
 * grid and the audit badge. Delete and cancel-collect ask for confirmation through
 * showConfirmDialog and call the API. On success they notify the removeListener that the adapter
 * installs, so the adapter can drop the blog. A logged-in scoring account also gets score and
 * audit controls that change the blog object in memory and refresh the row.
 */
package app.blog.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.activity.BlogDetailActivity;
import com.tallavia.guitarmusic.activity.BlogEditActivity;
import com.tallavia.guitarmusic.activity.GtpWebViewActivity;
import com.tallavia.guitarmusic.activity.PersonalActivity;
import com.tallavia.guitarmusic.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.BlogItem;
import com.tallavia.guitarmusic.core.BlogType;
import com.tallavia.guitarmusic.view.BlogAuditDialog;
import com.tallavia.guitarmusic.view.LevelView;
import com.tallavia.guitarmusic.view.SetScoreDialog;
import com.sltz.base.audioplayer.Audio;
import com.sltz.base.audioplayer.AudioPlayer;
import com.sltz.base.bean.Identity;
import com.sltz.base.dialog.NoticeDialog;
import com.sltz.base.util.CommonUtil;
import com.sltz.base.util.ConstantManager;
import com.sltz.base.util.ImageHelper;
import com.sltz.base.util.PhotoviewUtil;
import com.sltz.base.util.RelativeDateFormat;

import app.user.UserSession;
import app.util.AvatarLoader;
import app.util.BlogStats;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class BlogViewHolder2 extends RecyclerView.ViewHolder {
    /**
     * The score, audit and notice dialogs cast this to Activity, so the adapter must be built with
     * an Activity context.
     */
    public Context context;
    /**
     * Same view that is passed to super; this field hides the inherited itemView and holds the
     * identical reference.
     */
    public View itemView;
    public View userInfoLayout;
    public ImageView avatarIcon;
    public TextView nameText;
    public LevelView levelView;
    public TextView timeText;
    public TextView titleText;
    public TextView blogTypeText;
    public TextView viewCountText;
    public TextView commentCountText;
    public TextView praiseCountText;
    public TextView contentText;
    public View videoLayout;
    public ImageView videoView;
    public View audioLayout;
    public LinearLayout imageRow1;
    public LinearLayout imageRow2;
    public LinearLayout imageRow3;
    public ImageView imageList1;
    public ImageView imageList2;
    public ImageView imageList3;
    public ImageView imageList4;
    public ImageView imageList5;
    public ImageView imageList6;
    public ImageView imageList7;
    public ImageView imageList8;
    public ImageView imageList9;
    /**
     * Filled in the constructor in grid order, so index i here shows the i-th image URL in
     * bindImages.
     */
    public List<ImageView> imageViews = new ArrayList<>();
    public View gtpLayout;
    public View cancelCollectButton;
    public View deleteButton;
    public TextView scoreText;
    public TextView auditButton;
    public Button studyButton;
    /**
     * Installed by the adapter after bindBlog; the delete and cancel-collect callbacks read it
     * when the server answers, so a listener set after binding still gets called.
     */
    public BlogAdapter.BlogRemovedListener removeListener;

    public BlogViewHolder2(View itemView, Context context) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;
        studyButton = itemView.findViewById(R.id.studyBtn);
        userInfoLayout = itemView.findViewById(R.id.userInfoLayout);
        avatarIcon = itemView.findViewById(com.sltz.base.R.id.icon);
        nameText = itemView.findViewById(R.id.nameTv);
        levelView = itemView.findViewById(R.id.levelView);
        timeText = itemView.findViewById(R.id.timeTv);
        titleText = itemView.findViewById(R.id.titleTv);
        blogTypeText = itemView.findViewById(R.id.blogTypeTv);
        scoreText = itemView.findViewById(R.id.blogScoreTv);
        auditButton = itemView.findViewById(R.id.auditBtn);
        deleteButton = itemView.findViewById(R.id.deleteBtn);
        viewCountText = itemView.findViewById(R.id.viewCountTv);
        commentCountText = itemView.findViewById(R.id.commentCountTv);
        praiseCountText = itemView.findViewById(R.id.praiseCountTv);
        contentText = itemView.findViewById(R.id.contentTv);
        cancelCollectButton = itemView.findViewById(R.id.cancelCollectBtn);
        gtpLayout = itemView.findViewById(R.id.gtpLayout);
        videoLayout = itemView.findViewById(R.id.videoLayout);
        videoView = itemView.findViewById(R.id.videoView);
        audioLayout = itemView.findViewById(R.id.audioLayout);
        imageRow1 = itemView.findViewById(R.id.imageRow1);
        imageRow2 = itemView.findViewById(R.id.imageRow2);
        imageRow3 = itemView.findViewById(R.id.imageRow3);
        imageList1 = itemView.findViewById(R.id.imageList1);
        imageList2 = itemView.findViewById(R.id.imageList2);
        imageList3 = itemView.findViewById(R.id.imageList3);
        imageList4 = itemView.findViewById(R.id.imageList4);
        imageList5 = itemView.findViewById(R.id.imageList5);
        imageList6 = itemView.findViewById(R.id.imageList6);
        imageList7 = itemView.findViewById(R.id.imageList7);
        imageList8 = itemView.findViewById(R.id.imageList8);
        imageList9 = itemView.findViewById(R.id.imageList9);
        imageViews.add(imageList1);
        imageViews.add(imageList2);
        imageViews.add(imageList3);
        imageViews.add(imageList4);
        imageViews.add(imageList5);
        imageViews.add(imageList6);
        imageViews.add(imageList7);
        imageViews.add(imageList8);
        imageViews.add(imageList9);
    }

    /**
     * Sends a view report for the blog; called from the GTP, audio, study and image clicks, while
     * opening the detail page does not report.
     */
    public void reportBlogClick(Long blogId) {
        BlogStats.reportView(blogId);
    }

    /**
     * Dereferences blog.getUser() and blog.getOutline() without null checks, so each bound blog
     * must carry a user and an outline list.
     */
    public void bindBlog(final Blog blog, boolean collectMode) {
        AvatarLoader.loadAvatar(context, blog.getUser(), avatarIcon);
        nameText.setText(blog.getUser().getName());
        if (blog.getCreateDate() != null) {
            timeText.setText(RelativeDateFormat.format(blog.getCreateDate()));
        } else {
            timeText.setText("");
        }
        levelView.setLevel(blog.getUser().getLevel(), blog.getUser().getLevelName());
        if (blog.getType() != null) {
            blogTypeText.setText("#" + blog.getType().getName() + "#");
        } else {
            blogTypeText.setText("");
        }
        if (TextUtils.isEmpty(blog.getTitle())) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(blog.getTitle());
        }
        if (TextUtils.isEmpty(blog.getContent())) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(blog.getContent());
        }
        // Concatenating with an empty string turns the counts into text; passing an int to setText
        // would be read as a string resource id.
        viewCountText.setText("" + blog.getViewCount());
        commentCountText.setText("" + blog.getCommentCount());
        praiseCountText.setText("" + blog.getPraiseCount());
        // Collected while scanning the outline and applied afterwards, so views that no item needs
        // are hidden again on a reused row.
        boolean hasGtp = false;
        String gtpUrl = "";
        boolean hasVideo = false;
        boolean hasAudio = false;
        final Audio audio = new Audio();
        final List<String> imageUrls = new ArrayList<>();
        // Each outline item is dispatched on getT(): 2 loads a video thumbnail, 3 sets the audio
        // source, 1 collects an image path, 4 sets the GTP link; other values are ignored.
        if (blog.getOutline().size() > 0) {
            for (BlogItem item : blog.getOutline()) {
                if (item.getT() == 2) {
                    hasVideo = true;
                    // Every type-2 item loads into the single videoView, so a blog with several
                    // videos shows one thumbnail.
                    ImageHelper.getInstance(context).disPlayQiniuVidoImage(item.getC(), videoView, 600, 400);
                } else if (item.getT() == 3) {
                    // Several type-3 items overwrite the same Audio object, so the last one is
                    // what plays; the blog id goes into the extra as a string.
                    hasAudio = true;
                    audio.setAudioUrl(ConstantManager.getInstance().getQiniuFileBaseUrl() + item.getC());
                    audio.setName(blog.getTitle());
                    audio.setDescription(blog.getTitle());
                    audio.setExtra("" + blog.getId());
                } else if (item.getT() == 1) {
                    imageUrls.add(item.getC());
                } else if (item.getT() == 4) {
                    hasGtp = true;
                    // Full URLs are kept as they are; a path such as abc.gtp becomes the file base
                    // URL followed by abc.gtp. A later type-4 item replaces an earlier link.
                    if (item.getC().startsWith("http")) {
                        gtpUrl = item.getC();
                    } else {
                        gtpUrl = ConstantManager.getInstance().getQiniuFileBaseUrl() + item.getC();
                    }
                }
            }
        }
        if (hasGtp) {
            gtpLayout.setVisibility(View.VISIBLE);
            // The intent is built once per bind with the URL found above, and the click listener
            // reuses it.
            final Intent intent = new Intent(context, GtpWebViewActivity.class);
            intent.putExtra("gtpUrl", gtpUrl);
            gtpLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(intent);
                    reportBlogClick(blog.getId());
                }
            });
        } else {
            gtpLayout.setVisibility(View.GONE);
        }
        if (!hasVideo) {
            videoLayout.setVisibility(View.GONE);
        } else {
            videoLayout.setVisibility(View.VISIBLE);
        }
        if (!hasAudio) {
            audioLayout.setVisibility(View.GONE);
        } else {
            audioLayout.setVisibility(View.VISIBLE);
            audioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioPlayer.getInstance(context).setDataSourceAndStart(audio);
                    reportBlogClick(blog.getId());
                }
            });
        }

        // Rows open by image count: 1 to 3 images show only row 1, 4 to 6 add row 2, and 7 or more
        // add row 3; with none, all three rows are hidden.
        if (imageUrls.size() < 7) {
            imageRow3.setVisibility(View.GONE);
        } else {
            imageRow3.setVisibility(View.VISIBLE);
        }
        if (imageUrls.size() < 4) {
            imageRow2.setVisibility(View.GONE);
        } else {
            imageRow2.setVisibility(View.VISIBLE);
        }
        if (imageUrls.size() == 0) {
            imageRow1.setVisibility(View.GONE);
        } else {
            imageRow1.setVisibility(View.VISIBLE);
        }
        bindImages(imageUrls, blog);
        // Replaced on every bind so a recycled row opens the detail page of the blog it now shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BlogDetailActivity.class);
                intent.putExtra("blogId", blog.getId());
                context.startActivity(intent);
            }
        });
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalActivity.class);
                intent.putExtra("userId", blog.getUserId());
                context.startActivity(intent);
            }
        });
        // In collect mode the row offers cancel-collect and never delete; otherwise delete appears
        // only for the blog's own author.
        if (collectMode) {
            deleteButton.setVisibility(View.GONE);
            cancelCollectButton.setVisibility(View.VISIBLE);
            cancelCollectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showConfirmDialog("确认取消收藏", "确定要取消收藏吗", new BlogEditActivity.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            // Runs only after the user confirms; the row is removed only from
                            // onNext, so a failed request leaves the list unchanged and is
                            // reported through ApiHandleUtil.
                            ApiManager.getInstance(context).cancelBlogCollect(blog.getId(), new Subscriber<String>() {

                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    ApiHandleUtil.httpException(e, context, true);
                                }

                                @Override
                                public void onNext(String response) {
                                    // The null check covers holders bound without a listener; with
                                    // the adapter's listener, the blog is removed from the list
                                    // and all rows are redrawn.
                                    if (removeListener != null) {
                                        removeListener.onBlogRemoved(blog);
                                    }
                                    Toast.makeText(context, "取消成功", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
                }
            });
        } else {
            cancelCollectButton.setVisibility(View.GONE);
            UserSession userSession = UserSession.getInstance(context);
            Identity user = userSession.getUser();
            // Ids are compared with longValue() because == on two Long objects compares
            // references, which is only reliable for small cached values; both ids must be
            // non-null.
            if (userSession.isLoggedIn() && user != null && user.getId().longValue() == blog
                    .getUser().getId().longValue()) {
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConfirmDialog("删除确认", "删除后不能恢复噢，确定要删除吗", new BlogEditActivity.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // Same flow as cancel-collect: confirm, call the API, and remove
                                // the row only when the server answers with onNext.
                                ApiManager.getInstance(context).deleteBlog(blog.getId(), new Subscriber<String>() {

                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        ApiHandleUtil.httpException(e, context, true);
                                    }

                                    @Override
                                    public void onNext(String response) {
                                        if (removeListener != null) {
                                            removeListener.onBlogRemoved(blog);
                                        }
                                        Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        });
                    }
                });
            } else {
                deleteButton.setVisibility(View.GONE);
            }
        }
        // Only TEACH blogs get the study button, which opens the blog's link URL and reports a
        // view.
        if (blog.getType() == BlogType.TEACH) {
            studyButton.setVisibility(View.VISIBLE);
            studyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.startNativeBrowserSafe(context, blog.getLinkUrl());
                    reportBlogClick(blog.getId());
                }
            });
        } else {
            studyButton.setVisibility(View.GONE);
        }
        // only the account with id 12 may score and audit blogs
        UserSession userSession = UserSession.getInstance(context);
        Identity user = userSession.getUser();
        if (userSession.isLoggedIn() && user != null && user.getId().longValue() == 12L) {
            scoreText.setVisibility(View.VISIBLE);
            // Appends a suffix to the numeric score; the dialog callback below updates both the
            // blog object and this text without rebinding.
            scoreText.setText(blog.getScore() + "分");
            scoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SetScoreDialog((Activity) context, blog, new SetScoreDialog.OnScoreSetListener() {
                        @Override
                        public void onScoreSet(int score) {
                            blog.setScore(score);
                            scoreText.setText(score + "分");
                        }
                    }).show();
                }
            });
        } else {
            scoreText.setVisibility(View.GONE);
        }

        // Runs for every user so the badge reflects the blog's audit state; for the scoring
        // account the block below then forces the button visible and replaces its listener with
        // the audit dialog.
        updateAuditButton(blog);
        if (userSession.isLoggedIn() && user != null && user.getId().longValue() == 12L) {
            auditButton.setVisibility(View.VISIBLE);
            auditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps a reference to this listener so it can be reinstalled after
                    // updateAuditButton swaps in a state-specific one.
                    final View.OnClickListener auditAction = this;
                    new BlogAuditDialog((Activity) context, blog, new BlogAuditDialog.AuditListener() {
                        @Override
                        public void onAudited(int auditState) {
                            // The new state is stored on the in-memory blog, so a later rebind of
                            // this row shows it too.
                            blog.setAuditState(auditState);
                            updateAuditButton(blog);
                            // the scoring account keeps its audit button
                            auditButton.setVisibility(View.VISIBLE);
                            auditButton.setOnClickListener(auditAction);
                        }
                    }).show();
                }
            });
        }

    }

    /**
     * Called by the adapter right after bindBlog, replacing the listener from the previous bind.
     */
    public void setRemoveListener(BlogAdapter.BlogRemovedListener removeListener) {
        this.removeListener = removeListener;
    }

    /**
     * Styles the badge from the audit state: 0 hides it, 1 shows an in-progress label whose click
     * opens a notice, and 2 shows a failure label whose click shows the blog's audit message. Any
     * other nonzero state makes the button visible without changing its text or listener.
     */
    public void updateAuditButton(final Blog blog) {
        if (blog.getAuditState() != 0) {
            auditButton.setVisibility(View.VISIBLE);
            if (blog.getAuditState() == 1) {
                auditButton.setText("审核中...");
                auditButton.setTextColor(Color.parseColor("#FD6E21"));
                auditButton.setBackgroundResource(R.drawable.blog_item_in_audit_bg);
                auditButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new NoticeDialog((Activity) context, "提示", "正在审核中，请耐心等待", null)
                                .show();
                    }
                });
            } else if (blog.getAuditState() == 2) {
                auditButton.setText("未通过审核");
                auditButton.setTextColor(Color.parseColor("#FF0000"));
                auditButton.setBackgroundResource(R.drawable.blog_item_audit_fail_bg);
                auditButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new NoticeDialog((Activity) context, "提示", blog.getAuditMsg(), null)
                                .show();
                    }
                });
            }
        } else {
            // The pass styling is set even though the badge is hidden here, because for the
            // scoring account bindBlog makes the button visible again right after this call, and
            // it then shows this look.
            auditButton.setText("通过审核");
            auditButton.setTextColor(Color.parseColor("#4CAF50"));
            auditButton.setBackgroundResource(R.drawable.blog_item_audit_pass_bg);
            auditButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a two-button alert; the positive button runs the callback and the negative one only
     * closes the dialog, so nothing is called on cancel.
     */
    public final void showConfirmDialog(String title, String content, final BlogEditActivity.ConfirmCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onConfirm();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }


    /**
     * Fills the nine image views from imageUrls and gives each a click that opens the image
     * browser at that index over the full-size URL list.
     */
    public void bindImages(final List<String> imageUrls, final Blog blog) {
        // Full-size URLs are the base URL plus the path plus a fixed suffix, built for every
        // image, so the browser can page through more than the nine thumbnails when a blog has
        // more.
        final ArrayList<String> fullImageUrls = new ArrayList<String>();
        for (String url : imageUrls) {
            fullImageUrls.add(ConstantManager.getInstance().getQiniuFileBaseUrl() + url + "-completly.jpg");
        }
        // Iterates over the nine views, not the URLs, so views past the image count are always
        // reset.
        for (int i = 0; i < imageViews.size(); i++) {
            if (i < imageUrls.size()) {
                imageViews.get(i).setVisibility(View.VISIBLE);
                // Clearing the bitmap first stops a recycled view from showing the previous blog's
                // image while the new one loads.
                imageViews.get(i).setImageBitmap(null);
                // With two or more images, each view gets a 250 by 250 load and imageList1's
                // layout params are put back to an equal-weight cell, undoing the single-image
                // setting from an earlier bind.
                if (imageUrls.size() > 1) {
                    ImageHelper.getInstance(context).disPlayQiniuImage(imageUrls.get(i), imageViews.get(i), 250, 250);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageList1.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.weight = 1.0f;
                } else {
                    // With exactly one image, imageList1 sizes to its content with no weight and
                    // gets a larger 600 by 500 load.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageList1.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.weight = 0.0f;
                    ImageHelper.getInstance(context).disPlayQiniuImage(imageUrls.get(0), imageList1, 600, 500);
                }
                // Copied into a final local so each click listener captures its own index.
                final int position = i;
                imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhotoviewUtil.startImageBrower(context, position, fullImageUrls, blog.getTitle());
                        reportBlogClick(blog.getId());
                    }
                });
            } else {
                // Unused views lose their click listener so a tap does nothing.
                imageViews.get(i).setOnClickListener(null);
                // With one or two images the unused cells collapse; with three or more they stay
                // invisible and keep their space, e.g. 5 images leave the sixth view invisible
                // beside the fourth and fifth in row 2.
                if (imageUrls.size() < 3) {
                    imageViews.get(i).setVisibility(View.GONE);
                } else {
                    imageViews.get(i).setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
