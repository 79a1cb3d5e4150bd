/*
 * Shows one blog post: its author, text, images, video, audio and GTP attachment, followed by a
 * paged comment list, a strip of praise avatars and recommended posts. onCreate reads the "blogId"
 * extra, binds the views (most of them inside an inflated list header) and starts loadBlogDetail
 * and loadPraises. When the detail arrives, fillBlogViews fills the header, and only after that do
 * loadComments and loadRecommends run. Comment paging is driven by the two scroll callbacks
 * through the shared loadMorePending, commentsLoading and commentPage fields. A single onClick
 * dispatches every button by view identity: praise, collect, comment and reply, full-screen video,
 * saving the video, and the tab and GTP screens.
 */
package com.tallavia.guitarmusic.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import app.blog.ui.BlogViewHolder;
import app.user.UserSession;
import app.util.AvatarLoader;
import app.util.AdChecker;
import com.guitar.app.util.display.DensityUtil;
import app.download.DownloadManager;
import app.download.BlogDownloader;
import com.common.base.util.StringUtil;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.Page;
import com.tallavia.guitarmusic.audioplayer.AudioPlayerController;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.BlogCollect;
import com.tallavia.guitarmusic.bean.BlogComment;
import com.tallavia.guitarmusic.bean.BlogItem;
import com.tallavia.guitarmusic.bean.BlogPraise;
import com.tallavia.guitarmusic.core.BlogType;
import com.tallavia.guitarmusic.core.TabType;
import com.tallavia.guitarmusic.view.DownloadButton;
import com.tallavia.guitarmusic.view.LevelView;
import com.sltz.base.audioplayer.Audio;
import com.sltz.base.audioplayer.AudioPlayer;
import com.sltz.base.dialog.NoticeDialog;
import com.sltz.base.util.CommonUtil;
import com.sltz.base.util.ConstantManager;
import com.sltz.base.util.ImageHelper;
import com.sltz.base.util.InputMethodUtil;
import com.tallavia.guitarmusic.BaseActivity;
import com.tallavia.guitarmusic.adapter.BlogCommentListAdapter;
import com.sltz.base.util.PhotoviewUtil;
import com.sltz.base.util.RelativeDateFormat;
import com.sltz.base.util.SensitiveManager;
import com.sltz.base.view.CircleImageView;
import com.sltz.base.view.MyMediaController;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The activity is its own click, list-scroll, comment-item and image-loading listener, so the
 * views and loaders registered in onCreate and fillBlogViews all call back into methods of this
 * class.
 */
public class BlogDetailActivity extends BaseActivity implements OnClickListener, AbsListView.OnScrollListener, BlogCommentListAdapter.OnCommentItemClickListener, ImageLoadingListener  {

    /**
     * Read from the "blogId" extra in onCreate, defaulting to -1. It is used for the detail,
     * comment, praise and recommend requests and as the blog id of new comments.
     */
    public Long blogId;
    public TextView commentCount;
    /**
     * Stays null until the detail request delivers. The header, praise and collect branches of
     * onClick return early while it is null.
     */
    public Blog blog;
    /**
     * Backing list shared with the adapter. loadComments appends pages and a newly sent top-level
     * comment is inserted at index 0, so each change is followed by notifyDataSetChanged.
     */
    public List<BlogComment> comments = new ArrayList<>();
    /**
     * List footer. Its progress bar is hidden and its text replaced once the last comment page
     * arrives.
     */
    public View footerView;
    public BlogCommentListAdapter adapter;
    public ImageView headerImage;
    public MyMediaController mediaController;
    public TextView userName;
    public TextView timeText;
    public TextView contentText;
    public TextView blogTitle;
    public TextView singerName;
    public LinearLayout imageLayout;
    public View audioLayout;
    public View gtpLayout;
    /**
     * Absolute URL of the GTP item, built in fillBlogViews and handed to GtpWebViewActivity on a
     * gtpLayout click.
     */
    public String gtpUrl;
    public ImageView videoImage;
    public View appbar;
    public View videoLayout;
    public VideoView videoView;
    /**
     * Changed only by enterFullscreen and exitFullscreen. The back key and the full-screen icon
     * click read it to pick a direction.
     */
    public boolean fullscreen;
    public View headerLayout;
    public View videoLoadingLayout;
    /**
     * Absolute image URLs in item order. The position captured by each image click indexes into
     * this list for the photo viewer, and its size picks the scroll style in the commentLayout
     * branch.
     */
    public ArrayList<String> imageUrls = new ArrayList<>();
    public View optionLayout;
    public TextView commentTitle;
    public LinearLayout recommendLayout;
    public View statementView;
    /**
     * Filled from the audio item in fillBlogViews and played when audioLayout is clicked.
     */
    public Audio audio = new Audio();
    public View writeCommentLayout;
    public LevelView levelView;
    public EditText commentEdit;
    public View insertLayout;
    public ProgressBar sendProgress;
    public TextView sendButton;
    /**
     * Both stay 0 until onPrepared records the real size. enterFullscreen compares them, so before
     * preparation it takes the portrait branch.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;
    /**
     * Bitmaps reported through onLoadingComplete, recycled together in onDestroy.
     */
    public List<Bitmap> loadedBitmaps = new ArrayList<>();
    public View rootView;
    public TextView collectCount;
    /**
     * Flipped on each commentLayout click so that clicks alternate between scrolling to the
     * comments and scrolling back to the top.
     */
    public boolean scrolledToComments = false;
    public View commentLayout;
    public View collectLayout;
    public View praiseButton;
    public TextView praiseCount;
    public ImageView collectIcon;
    public ImageView praiseIcon;
    public View downloadLayout;
    public DownloadButton downloadButton;
    public String videoUrl;
    public String videoKey;
    public View backView;
    public View videoBackButton;
    public ImageView praiseShowMore;
    public HorizontalScrollView praiseScrollView;
    public LinearLayout praiseScrollLayout;
    public View tabButton;

    public AudioPlayerController audioPlayBar;
    /**
     * Set by onScroll when the list bottom is reached, and consumed by onScrollStateChanged once
     * scrolling goes idle.
     */
    public boolean loadMorePending;
    /**
     * True while a comment page request is in flight. It stops the scroll callbacks from firing a
     * second request.
     */
    public boolean commentsLoading;
    /**
     * Last comment page received. Null means none has arrived yet, so the next request asks for
     * page 0 and its result clears comments first.
     */
    public Page<BlogComment> commentPage;
    /**
     * Set by the first scroll-state change, so onScroll calls caused by the initial layout do not
     * mark a load.
     */
    public boolean hasScrolled;
    public ListView listView;

    /**
     * Grows the video container to fill its parent, hides the option bar and the list, hides the
     * status bar, shows the back button and swaps the toggle icon. Wide video forces landscape and
     * sizes the VideoView from full height. Otherwise the orientation is left alone and the view
     * fills the width: 1920×1080 goes landscape, 720×1280 does not.
     */
    public final void enterFullscreen() {
        fullscreen = true;

        setVideoLayoutMatchParent();
        setControlsVisibility(View.GONE);

        // 隐藏状态栏
        hideStatusBar();

        videoBackButton.setVisibility(View.VISIBLE);
        mediaController.getFullScreenImage().setImageResource(R.drawable.ic_vidcontrol_fullscreen_off);

        // 转屏
        if (videoWidth > videoHeight) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            videoView.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            videoView.setLayoutParams(layoutParams);
        }

    }

    /**
     * Reverses enterFullscreen: portrait orientation, controls and status bar shown, container
     * back to its 204dp height. The VideoView returns to wrap width and match height, the same
     * params the landscape branch uses.
     */
    public final void exitFullscreen() {
        fullscreen = false;
        videoBackButton.setVisibility(View.GONE);
        mediaController.getFullScreenImage().setImageResource(R.drawable.ic_vidcontrol_fullscreen_on);

        // 转屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setControlsVisibility(View.VISIBLE);

        // 显示状态栏
        showStatusBar();

        setVideoLayoutDefaultHeight();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        videoView.setLayoutParams(layoutParams);

    }

    /**
     * Requests the blog. onNext stores it, fills the header and only then starts the comment and
     * recommend loads, so those two never run before blog is set. On error,
     * ApiHandleUtil.httpException handles the exception with the flag true, and neither follow-up
     * load starts.
     */
    public final void loadBlogDetail() {
        ApiManager.getInstance(this).getBlogDetail(blogId, new Subscriber<Blog>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e, BlogDetailActivity.this, true);
            }

            @Override
            public void onNext(Blog b) {
                blog = b;

                fillBlogViews();

                loadComments();

                loadRecommends();
            }
        });
    }

    /**
     * Requests the next page of 20 comments, subscribing on the io scheduler and delivering on the
     * main thread so the adapter and footer can be touched in onNext.
     */
    public final void loadComments() {
        commentsLoading = true;
        // Pages count from 0. The first call asks for page 0, and after page 3 has arrived the
        // next call asks for page 4.
        int page = commentPage != null ? commentPage.getNumber()+1 : 0;
        ApiManager.getInstance(BlogDetailActivity.this).getApiManagerService().getBlogComments(page, 20, blogId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Page<BlogComment>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("BlogDetail", "onError");
                        e.printStackTrace();
                        // Only the flag is reset. commentPage is unchanged, so a later scroll
                        // retries the same page number.
                        commentsLoading = false;
                    }

                    @Override
                    public void onNext(Page<BlogComment> aPage) {

                        // Only the very first page resets the list. Every later page is appended
                        // after the rows already shown.
                        if (commentPage == null) {
                            comments.clear();
                        }

                        commentPage = aPage;

                        // On the last page the footer spinner is hidden and the end text shown.
                        // onScroll then stops flagging loads because isLastPage is true.
                        if (aPage.isLastPage()) {
                            View footerPb = footerView.findViewById(R.id.footerProgress);
                            footerPb.setVisibility(View.GONE);
                            TextView footerTv = footerView.findViewById(R.id.footerTv);
                            footerTv.setText("到底了");
                        }

                        comments.addAll(aPage.getContent());
                        adapter.notifyDataSetChanged();

                        // Cleared after the adapter is notified so that onScrollStateChanged may
                        // request the following page.
                        commentsLoading = false;
                    }
                });
    }

    /**
     * Fetches the first 8 praises (page 0, size 8) and adds one 30dp circular avatar with 5dp side
     * margins per praise to the horizontal strip. Tapping an avatar opens PersonalActivity for
     * that user. An empty page leaves the strip untouched, and errors are ignored.
     */
    public final void loadPraises() {
        ApiManager.getInstance(BlogDetailActivity.this).getBlogPraiseList(blogId, 0, 8, new Subscriber<Page<BlogPraise>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Page<BlogPraise> blogPraisePage) {

                if (blogPraisePage.getContent().size() > 0) {
                    // The strip is emptied before adding, so a repeated load replaces the avatars
                    // instead of appending to them.
                    praiseScrollLayout.removeAllViews();

                    for (final BlogPraise praise : blogPraisePage.getContent()) {
                        ImageView imageView = new CircleImageView(BlogDetailActivity.this);
                        int size = DensityUtil.dp2px(BlogDetailActivity.this, 30);
                        int padding = DensityUtil.dp2px(BlogDetailActivity.this, 5);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                        layoutParams.leftMargin = padding;
                        layoutParams.rightMargin = padding;
                        layoutParams.gravity = Gravity.CENTER_VERTICAL;
                        praiseScrollLayout.addView(imageView, layoutParams);

                        AvatarLoader.loadAvatar(BlogDetailActivity.this, praise.getUser(), imageView);

                        imageView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(BlogDetailActivity.this, PersonalActivity.class);
                                intent.putExtra("userId", praise.getUserId().longValue());
                                startActivity(intent);
                            }
                        });

                    }
                }

            }
        });
    }

    /**
     * Inflates one brief list item per recommended blog, binds it through BlogViewHolder and
     * appends it to recommendLayout. It runs once after the detail loads, and errors are ignored.
     */
    public final void loadRecommends() {
        ApiManager.getInstance(BlogDetailActivity.this).getBlogRecommends(blogId, new Subscriber<List<Blog>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<Blog> blogs) {
                for (Blog b : blogs) {
                    View view = LayoutInflater.from(BlogDetailActivity.this).inflate(R.layout.blog_list_item_brief, null);
                    new BlogViewHolder(view, BlogDetailActivity.this).bind(b);
                    recommendLayout.addView(view);
                }
            }
        });

    }

    /**
     * Removes the full-screen bit from the window attributes object and clears
     * FLAG_LAYOUT_NO_LIMITS through the window. It is paired with hideStatusBar during full-screen
     * toggling.
     */
    public final void showStatusBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Passing FLAG_FULLSCREEN as both value and mask changes only that bit of the window flags.
     */
    public final void hideStatusBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Hides or shows the bottom option bar and the whole list, which carries the header, comments
     * and footer. Full screen passes GONE so these views take no space beside the video.
     */
    public final void setControlsVisibility(int visibility) {
        optionLayout.setVisibility(visibility);
        listView.setVisibility(visibility);
    }

    /**
     * Edits the height in the existing params object in place instead of assigning new params.
     */
    public final void setVideoLayoutMatchParent() {
        ((RelativeLayout.LayoutParams) videoLayout.getLayoutParams()).height = LinearLayout.LayoutParams.MATCH_PARENT;
    }

    /**
     * 204dp is the normal inline height that exitFullscreen restores, e.g. 612px on a 3.0-density
     * screen.
     */
    public final void setVideoLayoutDefaultHeight() {
        ((RelativeLayout.LayoutParams) videoLayout.getLayoutParams()).height = DensityUtil.dp2px(this, 204);
    }

    /**
     * The positive button runs callback.onConfirm and the negative button does nothing beyond
     * closing. The callback type is the ConfirmCallback interface declared in BlogEditActivity.
     */
    public final void showConfirmDialog(String title, String content, final BlogEditActivity.ConfirmCallback callback) {
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle(title);
        normalDialog.setMessage(content);
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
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
     * Shows the download area and keys the button as "SONG_" plus the blog id, so id 42 gives
     * "SONG_42". It then registers the button with the DownloadManager singleton. A click hands
     * the whole blog to BlogDownloader.
     */
    public final void bindDownloadButton(final Blog target) {
        downloadLayout.setVisibility(View.VISIBLE);

        final String key = "SONG_" + target.getId();
        downloadButton.setKey(key);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlogDownloader.downloadBlog(BlogDetailActivity.this, target);
            }
        });

        DownloadManager.getInstance(this).register(downloadButton);
    }

    /**
     * Reuses the download area as a "学习" button. The click opens blog.getLinkUrl() in the system
     * browser, which is the value the caller passes in as url.
     */
    public final void showLearnButton(final String url) {
        downloadLayout.setVisibility(View.VISIBLE);
        downloadButton.setText("学习");
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.startNativeBrowserSafe(BlogDetailActivity.this, blog.getLinkUrl());
            }
        });
    }

    /**
     * Copies the loaded blog into the header views, then walks its items to set up video, audio,
     * images and GTP. Finally it applies the type-specific buttons and the already-praised or
     * already-collected state. It reads blog, its user and its item list without null checks.
     */
    public final void fillBlogViews() {
        userName.setText(blog.getUser().getName());
        levelView.setLevel(blog.getUser().getLevel(), blog.getUser().getLevelName());
        commentCount.setText("" + blog.getCommentCount());
        commentTitle.setText("全部评论（"+blog.getCommentCount()+"）");
        praiseCount.setText(""+blog.getPraiseCount());
        collectCount.setText("" + blog.getCollectCount());
        AvatarLoader.loadAvatar(this, blog.getUser(), headerImage);
        // Empty content or an empty title hides the view instead of showing blank text.
        if (StringUtil.isEmpty(blog.getContent())) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setText(blog.getContent() == null ? "" : blog.getContent());
        }

        if (StringUtil.isEmpty(blog.getTitle())) {
            blogTitle.setVisibility(View.GONE);
        } else {
            blogTitle.setText(blog.getTitle());
        }

        if (blog.getCreateDate() != null) {
            timeText.setText(RelativeDateFormat.format(blog.getCreateDate()));
        } else {
            timeText.setText("");
        }

        // Guitar music posts show the statement text and the tab button. For other types these
        // keep their layout visibility.
        if (blog.getType() == BlogType.GUITAR_MUSIC) {
            statementView.setVisibility(View.VISIBLE);
            tabButton.setVisibility(View.VISIBLE);
        }

        boolean hasVideo = false;
        boolean hasAudio = false;
        boolean hasGtp = false;
        List<String> urlList = new ArrayList<>();

        // Each item's getC() is a file key or URL, and getT() picks the branch. If several items
        // share the video, audio or GTP type, each later one overwrites the fields the earlier one
        // set.
        if (blog.getItems().size() > 0) {
            for (BlogItem item : blog.getItems()) {
                // 视频
                if (item.getT() == 2) {
                    // Shows the poster image and swaps the app bar for the video area before
                    // playback starts.
                    ImageHelper.getInstance(this).disPlayQiniuVidoImage(item.getC(), videoImage);

                    appbar.setVisibility(View.GONE);
                    videoLayout.setVisibility(View.VISIBLE);
                    videoView.setMediaController(mediaController);

                    // The key is appended to the file base URL for playback. The bare key is also
                    // kept in videoKey for saveVideo.
                    videoUrl = ConstantManager.getInstance().getQiniuFileBaseUrl() + item.getC();
                    videoKey = item.getC();
                    videoView.setVideoPath(videoUrl);
                    videoView.start();
                    videoView.requestFocus();
                    // When the player is prepared, it records the video size for enterFullscreen,
                    // hides the loading overlay, and wires the controller's full-screen and
                    // download icons to onClick. Those icons have no listener before this point.
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(final MediaPlayer mp) {

                            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                                @Override
                                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                    // Color 0 is fully transparent, so the background is cleared
                                    // once the first video frame renders. Returning true marks
                                    // every info event as handled.
                                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                        videoView.setBackgroundColor(0);
                                    }
                                    return true;
                                }

                            });

                            videoWidth = mp.getVideoWidth();
                            videoHeight = mp.getVideoHeight();

                            videoLoadingLayout.setVisibility(View.GONE);
                            if (mediaController.getFullScreenImage() != null) {
                                mediaController.getFullScreenImage().setOnClickListener(BlogDetailActivity.this);
                            }

                            if (mediaController.getDownloadImage() != null) {
                                mediaController.getDownloadImage().setOnClickListener(BlogDetailActivity.this);
                            }

                        }
                    });


                    hasVideo = true;
                // 音频
                } else if (item.getT() == 3) {
                    // The audio URL follows the same base-URL-plus-key rule as video. The blog
                    // title fills both name and description, and the blog id as text goes in
                    // extra.
                    audio.setAudioUrl(ConstantManager.getInstance().getQiniuFileBaseUrl() + item.getC());
                    audio.setName(blog.getTitle());
                    audio.setDescription(blog.getTitle());
                    audio.setExtra(""+blog.getId());
                    hasAudio = true;
                // 图片
                } else if (item.getT() == 1) {
                    urlList.add(item.getC());
                // GTP
                } else if (item.getT() == 4) {
                    // Values starting with "http" are used as they are. Any other value is treated
                    // as a key and prefixed with the file base URL.
                    if (item.getC().startsWith("http")) {
                        this.gtpUrl = item.getC();
                    } else {
                        this.gtpUrl = ConstantManager.getInstance().getQiniuFileBaseUrl() + item.getC();
                    }
                    hasGtp = true;
                }
            }
        }

        // When there is no video, the VideoView's parent is hidden rather than videoLayout itself.
        if (!hasVideo) {
            ((View)videoView.getParent()).setVisibility(View.GONE);
        }

        if (!hasAudio) {
            audioLayout.setVisibility(View.GONE);
        } else {
            audioLayout.setVisibility(View.VISIBLE);
        }

        if (!hasGtp) {
            gtpLayout.setVisibility(View.GONE);
        } else {
            gtpLayout.setVisibility(View.VISIBLE);
        }

        // Builds imageUrls in the same order as urlList. Full URLs are kept, and keys become base
        // URL plus key plus "-completly.jpg", so "a/b" turns into base + "a/b-completly.jpg". The
        // same rule is applied to the URLs loaded below, so viewer positions match the thumbnails.
        for (String url : urlList) {
            if (url.startsWith("http") || url.startsWith("https")) {
                imageUrls.add(url);
            } else {
                imageUrls.add(ConstantManager.getInstance().getQiniuFileBaseUrl() + url + "-completly.jpg");
            }
        }

        // Adds one full-width ImageView per image with a 4dp top gap. Each loads with this
        // activity as the listener, so its bitmap reaches onLoadingComplete. The click opens the
        // photo viewer at the captured position.
        if (urlList.size() > 0) {
            for (int i = 0; i < urlList.size(); i++) {
                final int position = i;
                String url = urlList.get(i);
                ImageView imageView = new ImageView(this);
                imageView.setAdjustViewBounds(true);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = DensityUtil.dp2px(this, 4);
                imageLayout.addView(imageView, layoutParams);

                if (url.startsWith("http")) {
                    ImageHelper.getInstance(BlogDetailActivity.this)
                            .displayNetImageCompletly(url, imageView, R.drawable.image_loading, R.drawable.aio_image_fail, BlogDetailActivity.this);
                } else {
                    ImageHelper.getInstance(BlogDetailActivity.this)
                            .displayNetImageCompletly(ConstantManager.getInstance().getQiniuFileBaseUrl()+ url + "-completly.jpg", imageView, R.drawable.image_loading,
                            R.drawable.aio_image_fail, BlogDetailActivity.this);
                }

                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhotoviewUtil.startImageBrower(BlogDetailActivity.this, position, imageUrls, blog.getTitle());
                    }
                });
            }
        }

        // Guitar music posts get the download button. The singer line is shown and made clickable
        // only when a singer with a non-empty name exists, and it opens that singer's song list.
        if (blog.getType() == BlogType.GUITAR_MUSIC) {
            bindDownloadButton(blog);

            if (blog.getSinger() != null && !TextUtils.isEmpty(blog.getSinger().getName())) {
                singerName.setVisibility(View.VISIBLE);
                singerName.setText("歌手:" + blog.getSinger().getName());
                singerName.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BlogDetailActivity.this, SingerSongsActivity.class);
                        intent.putExtra("singer", blog.getSinger());
                        startActivity(intent);
                    }
                });
            }
        }

        // 教学
        if (blog.getType() == BlogType.TEACH) {
            showLearnButton(blog.getLinkUrl());
        }

        // An already praised or collected blog shows the clicked icon and disables the button, the
        // same state onClick sets after a new praise or collect.
        if (blog.getPraised()) {
            praiseIcon.setImageResource(R.drawable.blog_detail_praise_click);
            praiseButton.setClickable(false);
        }

        if (blog.getCollected()) {
            collectIcon.setImageResource(R.drawable.blog_detail_collect_click);
            collectLayout.setClickable(false);
        }

    }

    /**
     * Opens the input through the write-comment branch of onClick, which clears the tag and checks
     * login. It then sets the reply hint and tags sendButton with the target comment. The tag and
     * hint are set even when login fails and the input stays hidden.
     */
    @Override
    public void onCommentItemClicked(BlogComment comment) {
        onClick(writeCommentLayout);

        commentEdit.setText("");
        commentEdit.setHint("回复：" + comment.getUser().getName());
        sendButton.setTag(comment);
    }

    /**
     * Back first closes an open comment input, then leaves full screen, and only finishes the
     * activity when neither applies.
     */
    @Override
    public void onBackPressed() {
        if (insertLayout.getVisibility() == View.VISIBLE) {
            insertLayout.setVisibility(View.GONE);
        } else if (fullscreen) {
            exitFullscreen();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Picks the branch by comparing v with the stored view references, so each listener must have
     * been registered on that exact instance. The first matching branch wins, and the
     * media-controller icons are compared by calling their getters each time.
     */
    @Override
    public void onClick(View v) {
        if (v == backView) {
            finish();
        } else if (v == headerLayout) {
            if (blog == null) {
                return;
            }
            Intent intent = new Intent(this, PersonalActivity.class);
            intent.putExtra("userId", blog.getUserId());
            startActivity(intent);
            return;
        } else if (v == writeCommentLayout) {
            // Clears any earlier reply target, so the comment is top level unless
            // onCommentItemClicked sets the tag after this returns.
            sendButton.setTag(null);

            // If ensureLoggedIn returns false, the branch stops without opening the input.
            if (!UserSession.getInstance(this).ensureLoggedIn()) {
                return;
            }

            insertLayout.setVisibility(View.VISIBLE);
            commentEdit.requestFocus();
            InputMethodUtil.setSoftInputShow(this, true, commentEdit);


        } else if (v == commentLayout) {
            // 如果当前列表显示在评论位置，则滚到顶部，如果不是，则滚动到评论处
            if (scrolledToComments) {
                CommonUtil.smoothScrollToPositionFromTop(listView, 0, 0, false);
                scrolledToComments = false;
            } else {
                scrolledToComments = true;

                // The first comment row sits at index getHeaderViewsCount(). With no images a
                // plain smooth scroll is used. Otherwise CommonUtil's helper is called with a
                // 200dp value and the flag true.
                if (imageUrls.size() == 0) {
                    listView.smoothScrollToPositionFromTop(listView.getHeaderViewsCount(), 0);

                } else {
                    CommonUtil.smoothScrollToPositionFromTop(listView, listView.getHeaderViewsCount(), CommonUtil.dip2px(this, 200), true);
                }
            }

        } else if (v == praiseButton) {
            if (blog == null) {
                return;
            }

            // Praising is one-way: an existing praise returns here, and the button is also made
            // unclickable.
            if (blog.getPraised()) {
                return;
            }

            if (!UserSession.getInstance(this).ensureLoggedIn()) {
                return;
            }

            // The count and icon change before the request is sent, e.g. a count of 7 shows 8 at
            // once. The subscriber ignores both result and error, so the display keeps the new
            // value whatever the server answers.
            BlogPraise praise = new BlogPraise();
            praise.setBlogId(blog.getId());
            blog.setPraiseCount(blog.getPraiseCount() + 1);
            praiseCount.setText("" + blog.getPraiseCount());
            praiseIcon.setImageResource(R.drawable.blog_detail_praise_click);
            praiseButton.setClickable(false);

            ApiManager.getInstance(this).createBlogPraise(praise, new Subscriber<BlogPraise>() {
                @Override
                public void onCompleted() { }

                @Override
                public void onError(Throwable e) { }

                @Override
                public void onNext(BlogPraise praise) { }
            });
        } else if (v == collectLayout) {
            if (blog == null) {
                return;
            }

            if (!UserSession.getInstance(this).ensureLoggedIn()) {
                return;
            }

            // Collecting works like praising: the count is raised and the layout disabled first,
            // and the request outcome is ignored. Clicks are stopped by setClickable(false), not
            // by a collected check.
            BlogCollect collect = new BlogCollect();
            collect.setBlogId(blog.getId());
            blog.setCollectCount(blog.getCollectCount() + 1);
            collectCount.setText("" + blog.getCollectCount());
            collectIcon.setImageResource(R.drawable.blog_detail_collect_click);
            collectLayout.setClickable(false);

            ApiManager.getInstance(this).createBlogCollect(collect, new Subscriber<BlogCollect>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(BlogCollect collect) {

                }

            });

        } else if (v == sendButton) {
            // Empty text is rejected with a toast. Text containing a word reported by
            // SensitiveManager is rejected with a dialog naming that word.
            final String content = commentEdit.getText().toString();
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, "请输入评论内容", Toast.LENGTH_LONG).show();
                return;
            }

            String keyword = SensitiveManager.getInstance(this).checkWords(content);

            if (keyword != null) {
                new NoticeDialog(this, "提示", "您输入的内容包含敏感词：" + keyword + "，请修改", null).show();
                return;
            }

            final BlogComment comment = new BlogComment();

            comment.setBlogId(blogId);
            // The tag holds the comment being replied to, or null for a top-level comment. Both
            // the write-comment click and onCommentItemClicked set it.
            final BlogComment toComment = (BlogComment) sendButton.getTag();
            // Replies keep two levels: replyCommentId is the comment tapped and toCommentId is the
            // thread's top-level comment. Replying to top-level 10 gives reply 10, to 10. Replying
            // to child 15 of thread 10 gives reply 15, to 10.
            if (toComment != null) {
                comment.setReplyCommentId(toComment.getId());

                if (toComment.getToCommentId() == null) {
                    comment.setToCommentId(toComment.getId());
                } else {
                    comment.setToCommentId(toComment.getToCommentId());
                }

            }

            comment.setContent(content);
            sendProgress.setVisibility(View.VISIBLE);

            ApiManager.getInstance(this).createBlogComments(comment, new Subscriber<BlogComment>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    sendProgress.setVisibility(View.GONE);
                    Toast.makeText(BlogDetailActivity.this, "评论失败！", Toast.LENGTH_LONG).show();

                }

                @Override
                public void onNext(BlogComment c) {
                    sendProgress.setVisibility(View.GONE);
                    Toast.makeText(BlogDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                    // 如果是回复其它评论，则加到二级评论列表中
                    if (c.getToCommentId() == null) {
                        comments.add(0, c);
                    } else {
                        for (BlogComment pc : comments) {
                            if (pc.getId().longValue() == c.getToCommentId().longValue()) {
                                pc.getChildCommentList().add(c);
                            }
                        }
                    }

                    adapter.notifyDataSetChanged();
                    // After success the keyboard is hidden, the text cleared and the input closed.
                    // The tag stays until the next write-comment click clears it.
                    InputMethodUtil.setSoftInputShow(BlogDetailActivity.this, false, commentEdit);
                    commentEdit.setText("");
                    insertLayout.setVisibility(View.GONE);

                }
            });

        } else if (v == mediaController.getFullScreenImage()) {
            if (fullscreen) {
                exitFullscreen();
            } else {
                enterFullscreen();
            }
        } else if (v == praiseShowMore) {
            Intent intent = new Intent(this, BlogPraiseUserActivity.class);

            // Prefers the loaded blog's id and falls back to the intent id when the detail has not
            // arrived yet.
            if (blog != null) {
                intent.putExtra("blogId", blog.getId().longValue());
            } else {
                intent.putExtra("blogId", blogId);
            }

            startActivity(intent);
        } else if (v == audioLayout) {
            AudioPlayer.getInstance(this).setDataSourceAndStart(audio);
        } else if (v == gtpLayout) {
            GtpWebViewActivity.launch(this, blog, gtpUrl);

        } else if (v == mediaController.getDownloadImage()) {

            // Saving needs the storage group granted and then a confirmation. When permission is
            // missing, the dialog appears only if every requested permission is granted. Both
            // paths call saveVideo with the videoUrl and videoKey set in fillBlogViews.
            if (!XXPermissions.isGranted(this, Permission.Group.STORAGE)) {
                XXPermissions request = XXPermissions.with(this);

                request.permission(Permission.Group.STORAGE);

                request.request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            showConfirmDialog("下载确认", "确定将该视频保存到相册吗？", new BlogEditActivity.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    CommonUtil.saveVideo(BlogDetailActivity.this, videoUrl, videoKey);
                                    Toast.makeText(BlogDetailActivity.this, "正在下载该视频,请稍候…", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Toast.makeText(BlogDetailActivity.this, "请打开文件读写权限", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                showConfirmDialog("下载确认", "确定将该视频保存到相册吗？", new BlogEditActivity.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        CommonUtil.saveVideo(BlogDetailActivity.this, videoUrl, videoKey);
                        Toast.makeText(BlogDetailActivity.this, "正在下载该视频,请稍候…", Toast.LENGTH_SHORT).show();

                    }
                });

            }
        } else if (v == videoBackButton) {
            // The video back button is visible only in full screen, so routing it through the
            // toggle icon exits full screen.
            onClick(mediaController.getFullScreenImage());
        } else if (v == tabButton) {
            // An IMG tab opens the image tab screen with imageUrls, a GTP tab reuses the gtpLayout
            // branch, and any other tab type does nothing.
            if (blog.getTabType() == TabType.IMG) {
                ImageTabWebViewActivity.launch(this, blog, imageUrls);
            } else if (blog.getTabType() == TabType.GTP) {
                onClick(gtpLayout);
            }
        }
    }

    /**
     * Binds views from two sources. The video area, option bar and comment input come from the
     * activity layout, and the author, text, media, praise and recommend views come from the
     * inflated blog_detail_header, which becomes the list header. After all listeners are set, the
     * two loads start.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        blogId = getIntent().getLongExtra("blogId", -1);

        setContentView(R.layout.activity_blog_detail);
        rootView = findViewById(R.id.rootView);
        appbar = findViewById(R.id.appbar);
        commentCount = findViewById(R.id.commentCountTv);
        writeCommentLayout = findViewById(R.id.writeCommentLayout);
        writeCommentLayout.setOnClickListener(this);
        commentLayout = findViewById(R.id.commentLayout);
        commentLayout.setOnClickListener(this);
        collectLayout = findViewById(R.id.collectLayout);
        collectLayout.setOnClickListener(this);
        praiseButton = findViewById(R.id.praiseLayout);
        praiseButton.setOnClickListener(this);
        downloadLayout = findViewById(R.id.downloadLayout);
        downloadButton = findViewById(R.id.downBtn);
        tabButton = findViewById(R.id.viewTabBtn);
        tabButton.setOnClickListener(this);

        collectIcon = findViewById(R.id.collectIcon);
        praiseIcon = findViewById(R.id.praiseIcon);

        collectCount = findViewById(R.id.collectCountTv);
        praiseCount = findViewById(R.id.praiseCountTv);

        sendButton = findViewById(R.id.sendTv);
        sendProgress = findViewById(R.id.sendProgressBar);
        commentEdit = findViewById(R.id.commentEdit);
        insertLayout = findViewById(R.id.insertLayout);
        sendButton.setOnClickListener(this);

        backView = findViewById(R.id.backImage);
        backView.setOnClickListener(this);

        listView = findViewById(R.id.listView);

        View viewHeader = LayoutInflater.from(this).inflate(R.layout.blog_detail_header, null);

        // When AdChecker reports that ads should be hidden, the tip-off button in the header is
        // made visible.
        boolean hideAd = AdChecker.shouldHideAds(this);

        if (hideAd) {
            viewHeader.findViewById(R.id.tipoffBtn).setVisibility(View.VISIBLE);
        }

        recommendLayout = viewHeader.findViewById(R.id.recommendLayout);
        statementView = viewHeader.findViewById(R.id.statementTv);

        headerLayout = viewHeader.findViewById(R.id.headerLayout);
        headerLayout.setOnClickListener(this);
        headerImage = viewHeader.findViewById(R.id.header);
        userName = viewHeader.findViewById(R.id.userNameTv);
        levelView = viewHeader.findViewById(R.id.levelView);
        timeText = viewHeader.findViewById(R.id.timeTv);
        blogTitle = viewHeader.findViewById(R.id.blogTitleTv);
        singerName = viewHeader.findViewById(R.id.singerNameTv);
        contentText = viewHeader.findViewById(R.id.contentTv);

        videoLayout = findViewById(R.id.videoLayout);
        videoView = findViewById(R.id.videoView);

        videoLoadingLayout = findViewById(R.id.videoLoadingLayout);
        videoImage = findViewById(R.id.videoImage);

        audioLayout = viewHeader.findViewById(R.id.audioLayout);
        audioLayout.setOnClickListener(this);

        gtpLayout = viewHeader.findViewById(R.id.gtpLayout);
        gtpLayout.setOnClickListener(this);

        imageLayout = viewHeader.findViewById(R.id.imageLayout);
        commentTitle = viewHeader.findViewById(R.id.commentTitleTv);

        adapter = new BlogCommentListAdapter(this, comments, this);
        // Header and footer are added before setAdapter, as older ListView versions require.
        listView.addHeaderView(viewHeader);
        footerView = LayoutInflater.from(this).inflate(R.layout.listfooter, null);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(this);

        audioPlayBar = findViewById(R.id.audioPlayBar);

        praiseScrollView = viewHeader.findViewById(R.id.praiseScrollView);
        praiseScrollLayout = praiseScrollView.findViewById(R.id.praiseScrollViewLayout);
        praiseShowMore = viewHeader.findViewById(R.id.praiseShowMore);
        praiseShowMore.setOnClickListener(this);

        optionLayout = findViewById(R.id.optionLayout);
        // The controller exists from here on, but its full-screen and download icons get listeners
        // only in onPrepared.
        mediaController = new MyMediaController(this);
        videoBackButton = findViewById(R.id.videoBackBtn);
        videoBackButton.setOnClickListener(this);

        // Detail and praises load side by side. Comments and recommends wait for the detail's
        // onNext.
        loadBlogDetail();
        loadPraises();
    }

    /**
     * Recycles every tracked bitmap that is still live, then asks the runtime for a garbage
     * collection before the normal teardown.
     */
    @Override
    public void onDestroy() {

        for (Bitmap bitmap : loadedBitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        System.gc();
        super.onDestroy();
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    /**
     * If the activity is already destroyed, the onDestroy loop has run, so the new bitmap is
     * recycled at once. Otherwise it is added once (the contains check skips duplicates) for
     * onDestroy to recycle.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (this.isDestroyed() && !loadedImage.isRecycled()) {
            loadedImage.recycle();
        } else if (!loadedBitmaps.contains(loadedImage)) {
            loadedBitmaps.add(loadedImage);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    /**
     * Only flags a load, and the request is made when scrolling stops. It skips while a flag is
     * pending, before any user scroll, during a load, before the first page and after the last
     * page. The bottom is reached when first plus visible equals total, e.g. 22 + 8 = 30 rows.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (loadMorePending || !hasScrolled || commentsLoading || commentPage == null || commentPage.isLastPage()) {
            return;
        }


        if(firstVisibleItem + visibleItemCount == totalItemCount){
            Log.e("BlogDetail", "tolOad>>>>");
            loadMorePending = true;
        }
    }

    /**
     * Any state change marks that the user has scrolled. On idle, a pending flag with no load in
     * flight triggers loadComments and clears the flag, so one bottom reach yields one request.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        hasScrolled = true;

        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
            if(loadMorePending && !commentsLoading){
                Log.e("BlogDetail", "loading");
                loadComments();
                loadMorePending = false;
            }
        }

    }
}
