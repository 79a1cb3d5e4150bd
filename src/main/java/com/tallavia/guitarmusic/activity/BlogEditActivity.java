/*
 * Screen for composing and publishing a post of one of three kinds, chosen by the intent's "type"
 * extra (0, 1 or 2): a text post, a song sheet with singer plus images or a guitar-tab file, or a
 * performance with video or audio. Each attachment is held as a QiniuFile bound to its own
 * thumbnail and overlay text. Pickers and permission prompts fill these objects, and tapping a
 * thumbnail offers removal. Publishing validates the input, may compress the video with a command
 * template fetched from server config, then uploads every attachment through VideoUploadTask,
 * compressing large images first. Each upload completion calls isAllFinished, and the one that
 * leaves nothing pending calls publishBlog, which sends the post with one item per attachment.
 */
package com.tallavia.guitarmusic.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.lib.ui.BlogImageAdapter;
import app.user.QiniuUploader;
import app.util.ImageLoader;
import app.util.VideoCompressor;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.BlogItem;
import com.tallavia.guitarmusic.bean.QiniuFile;
import com.tallavia.guitarmusic.core.BlogType;
import com.sltz.base.bean.SystemConfig;
import com.sltz.base.dialog.ListDialog;
import com.sltz.base.dialog.NoticeDialog;
import com.sltz.base.dialog.PermissionNoticeDialog;
import com.sltz.base.dialog.SltzConfirmDialog;
import com.sltz.base.util.CommonUtil;
import com.sltz.base.util.ConstantManager;
import com.sltz.base.util.FileUtils;
import com.sltz.base.util.GetPathFromUri;
import com.sltz.base.util.ImageHelper;
import com.sltz.base.util.ParamsHolder;
import com.sltz.base.util.SdcardUtil;
import com.sltz.base.util.SensitiveManager;
import com.sltz.base.util.VideoUtil;
import com.sltz.base.view.DragGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;

public class BlogEditActivity extends BaseAppCompatActivity implements View.OnClickListener{
    private EditText titleEdit;
    private EditText contentEdit;
    private TextView publishButton;
    private View imageButton;
    /**
     * Image attachments in grid order. Drags swap entries in this list, so this is also the order
     * of the image items in the published post.
     */
    private List<QiniuFile> imageFiles = new ArrayList<>();
    /**
     * Each is null until picked and is set back to null when the user confirms removal. Null means
     * the post has no attachment of that kind.
     */
    private QiniuFile videoFile,audioFile,gtpFile;
    private View videoButton,audioButton,gtpButton;


    private BlogImageAdapter imageAdapter;
    private EditText singerNameEdit;
    private TextView titleView;
    /**
     * Overwritten in onCreate from the intent. The values 0, 1 and 2 select the three post kinds
     * that validateInput, publishBlog and onCreate branch on.
     */
    private int blogType = BlogType.FEELING.getValue();
    private View backView,videoLayout;
    private View singerLine;
    private View gtpLayout;
    private TextView gtpPathView;

    private ImageView previewImage;
    private Button previewDeleteButton,previewCancelButton;
    private View previewLayout;

    /**
     * Previous picker results, handed back to the picker so earlier choices appear preselected.
     */
    private List<LocalMedia> selectedImages = new ArrayList<>();
    private List<LocalMedia> selectedVideos = new ArrayList<>();


    /**
     * Default compression command template, which loadCompressConfig may replace with the server's
     * "cmdtext". The placeholders for source, destination and output size stay as they are here,
     * and the whole string goes to VideoCompressor.compressVideo.
     */
    private String ffmpegCommand=
            "ffmpeg -threads 8 -y -i {{srcPath}} -strict -2 -vcodec libx264 -preset ultrafast -r 18 -acodec aac -ar 44100 -ac 2 -b:a 96k -b:v 650k -s {{resultWidth}}x{{resultHeight}} -aspect {{resultWidth}}:{{resultHeight}} {{destPath}}";

    private List<QiniuFile> selectedList = new ArrayList<>();

    /**
     * A single fixed output path, so each compression overwrites the previous result. After a
     * successful compression the video attachment's path points here.
     */
    private String tmpVideoPath =  SdcardUtil.tmpDir+"/tmp.mp4";

    // the configured bitrate is currently passed through unchanged
    private static int applyBitrate(int bitrate) {
        return bitrate;
    }

    // the configured compress way is currently passed through unchanged
    private static String applyWay(String way){
        return way;
    }


    /**
     * Returns false after showing one message for the first check that fails, in this order: empty
     * title, sensitive word in the title, sensitive word in the content, missing singer (kind 1),
     * neither image nor tab file (kind 1), neither video nor audio (kind 2). These checks never
     * require the content to be non-empty.
     */
    private boolean validateInput(){
        String title = titleEdit.getText().toString();

        String content = contentEdit.getText().toString();
        if(TextUtils.isEmpty(title)){
            // Kind 1 labels its title field as the song name, so the prompt names that field
            // instead.
            if(blogType==1){
                Toast.makeText(this,"请输入歌曲名称",Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this,"请输入标题",Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        // checkWords returns a matching word or null. Any non-null result blocks publishing, and
        // the word is quoted in the dialog so the user knows what to change.
        String blackTitleWord = SensitiveManager.getInstance(this).checkWords(title);
        if(blackTitleWord!=null){
            NoticeDialog notice =
                    new NoticeDialog(this, "提示", "您输入的标题包含敏感词："+blackTitleWord+"，请修改",null);
            notice.show();
            return false;
        }

        String blackContentWord = SensitiveManager.getInstance(this).checkWords(content);
        if(blackContentWord!=null){
            NoticeDialog notice =
                    new NoticeDialog(this, "提示", "您输入的内容包含敏感词："+blackContentWord+"，请修改",null);
            notice.show();
            return false;
        }

        if(blogType==1&&TextUtils.isEmpty(singerNameEdit.getText().toString())){
            Toast.makeText(this,"请输入歌手姓名",Toast.LENGTH_SHORT).show();
            return false;
        }
        // A song sheet needs at least one image or a tab file; either one alone is enough.
        if(blogType==1&&imageFiles.size()==0&&gtpFile==null){
            Toast.makeText(this,"请添加歌谱图片获取GTP文件",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(blogType==2&&videoFile==null&&audioFile==null){
            Toast.makeText(this,"请添弹唱视频或音频",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;

    }

    /**
     * Fetches the compression settings asynchronously. Until an answer arrives, or when the
     * request errors, publishing uses the default template.
     */
    private void loadCompressConfig(){
        ApiManager.getInstance(this).getSystemConfigByName(ConstantManager.getInstance().getVideoCompressKey(),new Subscriber<SystemConfig>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
            @Override
            public void onNext(SystemConfig config) {
                if(config!=null){
                    try {
                        // The config value must be a JSON object. getInt("bitrate") runs first, so
                        // a missing or non-numeric bitrate throws before the cmdtext assignment,
                        // and the default template stays.
                        JSONObject jObj = new JSONObject(config.getValue());
                        applyBitrate(jObj.getInt("bitrate"));
                        ffmpegCommand = jObj.getString("cmdtext");
                        Log.e("peace","cmdtext="+ffmpegCommand);
                        applyWay(jObj.getString("way"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }


    /**
     * Binds the draggable grid to the imageFiles list itself. Changing that list and calling
     * notifyDataSetChanged is how the grid is updated.
     */
    public void setupImageGrid() {
        DragGridView dragGridView = findViewById(R.id.dragGridView);
        imageAdapter = new BlogImageAdapter(this,imageFiles);
        dragGridView.setAdapter(imageAdapter);
        dragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {
            @Override
            public void onChange(int from, int to) {
                // Swapping the backing list keeps it in step with the dragged positions. For
                // example, dragging from 0 to 2 exchanges the first and third images.
                Collections.swap(imageFiles, from, to);
                imageAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * True when every attachment present has finished uploading, and also true when there are no
     * attachments. UploadCallback calls it after each upload to decide whether to publish.
     */
    boolean isAllFinished(){

        for(QiniuFile f:imageFiles){
            if(!f.isFinish()){
                return false;
            }
        }
        if(videoFile!=null&&!videoFile.isFinish()){
            return false;
        }
        if(audioFile!=null&&!audioFile.isFinish()){
            return false;
        }
        if(gtpFile!=null&&!gtpFile.isFinish()){
            return false;
        }
        return true;
    }

    /**
     * getFrameAtTime with no time argument lets the retriever choose a representative frame. The
     * catch is needed because release declares IOException.
     */
    private static Bitmap extractVideoFrame(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        Bitmap frame = retriever.getFrameAtTime();
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return frame;
    }

    /**
     * Binds the audio attachment (type 3) to the fixed audio thumbnail and its overlay. The
     * overlay's parent is the layout shown now and hidden on removal. Picking again replaces the
     * previous audio attachment.
     */
    private void setAudioPath(String absolutePath)  {
        View imageView = findViewById(R.id.audioImage);
        View hoverTv = findViewById(R.id.audioHover);

        audioFile = new QiniuFile(absolutePath,3,imageView,
                (TextView)(hoverTv),(View)hoverTv.getParent());

        audioFile.getLayout().setVisibility(View.VISIBLE);
        // The listener reads the field when tapped, so it removes whichever audio attachment is
        // current at that moment.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog("提示","确定要删除该音频吗？", new ConfirmCallback(){
                    public void onConfirm(){
                        audioFile.getLayout().setVisibility(View.GONE);
                        audioFile = null;
                    }
                });
            }
        });
    }

    /**
     * Works like setAudioPath for the tab file (type 4), and also shows the full path in the path
     * text view.
     */
    private void setGtpPath(String absolutePath)  {
        gtpPathView.setText(absolutePath);
        View imageView = findViewById(R.id.gtpImage);
        View hoverTv = findViewById(R.id.gtpHover);

        gtpFile = new QiniuFile(absolutePath,4,imageView,
                (TextView)(hoverTv),(View)hoverTv.getParent());

        gtpFile.getLayout().setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog("提示","确定要删除该GTP吗？", new ConfirmCallback(){
                    public void onConfirm(){
                        gtpFile.getLayout().setVisibility(View.GONE);
                        gtpFile = null;
                    }
                });
            }
        });
    }

    /**
     * Replaces the images rather than appending: imageFiles is cleared first, because the picker
     * returns the whole selection, including the preselected earlier images. Each path gets its
     * own inflated item view and an image attachment (type 1).
     */
    private void addImages(List<String> paths){
        imageFiles.clear();
        for(String path:paths){
            View item = LayoutInflater.from(this).inflate(R.layout.blog_edit_image_item,null);
            ImageView imageView = item.findViewById(R.id.image);
            View hoverTv = item.findViewById(R.id.hover);

            QiniuFile file = new QiniuFile(path,1,imageView,
                    (TextView)(hoverTv),item);
            imageFiles.add(file);

            imageView.setTag(file.getQiniuFileName());

            // Tapping a thumbnail opens the full-size preview and rebinds the preview's delete
            // button to this image, so that button deletes the image opened last.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageHelper.getInstance(BlogEditActivity.this).displayLocalImage(path,previewImage);
                    previewLayout.setVisibility(View.VISIBLE);
                    previewDeleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showConfirmDialog("删除提示","确定要删除该图片吗？", new ConfirmCallback(){
                                public void onConfirm(){
                                    // Removes the attachment object captured for this thumbnail
                                    // rather than a position, so reordering after opening the
                                    // preview does not change which image is removed.
                                    imageFiles.remove(file);
                                    imageAdapter.notifyDataSetChanged();
                                    previewLayout.setVisibility(View.GONE);
                                    previewImage.setImageDrawable(null);
                                }
                            });
                        }
                    });
                }
            });
            ImageHelper.getInstance(this).displayLocalImage(path,imageView);
        }
        imageAdapter.notifyDataSetChanged();
    }



    /**
     * Shows a frame extracted from the file as the thumbnail and binds the video attachment (type
     * 2). The frame extraction runs on the calling thread.
     */
    private void setVideoPath(String path)  {
        ImageView imageView = findViewById(R.id.videoImage);
        Bitmap bitmap = extractVideoFrame(path);
        imageView.setImageBitmap(bitmap);

        View hoverTv = findViewById(R.id.videoHover);
        videoFile = new QiniuFile(path,2,imageView,
                (TextView)(hoverTv),(View)hoverTv.getParent());

        videoFile.getLayout().setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog("删除提示","确定要删除该视频吗？", new ConfirmCallback(){
                    public void onConfirm(){
                        videoFile.getLayout().setVisibility(View.GONE);
                        videoFile = null;
                    }
                });
            }
        });
    }



    /**
     * Validates again because UploadCallback also reaches this method after the uploads finish.
     * Builds one item per attachment holding its file type and upload name: images in grid order,
     * then video, audio and tab file. On error the publish button is restored; on success the
     * screen closes.
     */
    void publishBlog(){
        if(!validateInput()){
            return;
        }

        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();
        Blog blog = new Blog();
        blog.setTitle(title);
        blog.setContent(content);
        // Values other than 0, 1 and 2 set no type on the Blog.
        if(blogType==0){
            blog.setType(BlogType.FEELING);
        }else if(blogType==1){
            blog.setType(BlogType.GUITAR_MUSIC);
            blog.setSingerName(singerNameEdit.getText().toString());
        }else if(blogType==2){
            blog.setType(BlogType.SING);
        }


        List<BlogItem> items = new ArrayList<>();
        for(QiniuFile file:imageFiles){
            BlogItem item = new BlogItem();
            item.setT(file.getFileType());
            item.setC(file.getQiniuFileName());
            items.add(item);
        }

        if(videoFile!=null){
            BlogItem item = new BlogItem();
            item.setT(videoFile.getFileType());
            item.setC(videoFile.getQiniuFileName());
            items.add(item);
        }
        if(audioFile!=null){
            BlogItem item = new BlogItem();
            item.setT(audioFile.getFileType());
            item.setC(audioFile.getQiniuFileName());
            items.add(item);
        }
        if(gtpFile!=null){
            BlogItem item = new BlogItem();
            item.setT(gtpFile.getFileType());
            item.setC(gtpFile.getQiniuFileName());
            items.add(item);
        }
        blog.setItems(items);


        ApiManager.getInstance(this).createBlog(blog,new Subscriber<Blog>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e,BlogEditActivity.this,true);
                publishButton.setText("发布");
                publishButton.setEnabled(true);
            }

            @Override
            public void onNext(Blog blog2) {
                Toast.makeText(BlogEditActivity.this,"发布成功",Toast.LENGTH_LONG).show();
                BlogEditActivity.this.finish();
            }
        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to 0, a text post, when the extra is absent.
        blogType = getIntent().getIntExtra("type",0);

        setContentView(R.layout.activity_blog_edit);
        videoLayout =  findViewById(R.id.videoLayout);
        // On one distribution channel, when the flag in ParamsHolder is set, the video section is
        // hidden.
        if(ParamsHolder.isAdvClose&& "tencent".equals(CommonUtil.getUmengChanel(this))){
            videoLayout.setVisibility(View.GONE);
        }

        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));

        new ListDialog(this, "请选择", 1);
        titleEdit = findViewById(R.id.titleEdit);
        singerLine = findViewById(R.id.singerLine);
        singerNameEdit = findViewById(R.id.singerNameEdit);
        contentEdit = findViewById(R.id.contentEdit);

        backView = findViewById(R.id.backImage);
        backView.setOnClickListener(this);
        titleView = findViewById(R.id.titleTv);

        previewLayout = findViewById(R.id.previewLayout);
        previewImage = findViewById(R.id.previewImg);
        previewDeleteButton = findViewById(R.id.previewDeleteBtn);
        previewDeleteButton.setOnClickListener(this);

        previewCancelButton = findViewById(R.id.previewCancelBtn);
        previewCancelButton.setOnClickListener(this);

        gtpLayout = findViewById(R.id.gtpLayout);

        // Only kind 1 shows the singer field, its divider and the tab-file section; the other
        // kinds keep the layout defaults.
        if(blogType==0){
            titleView.setText("写说说");
        }else if(blogType==1){
            titleView.setText("上传歌谱");
            titleEdit.setHint("歌曲名称*");
            singerNameEdit.setVisibility(View.VISIBLE);
            singerLine.setVisibility(View.VISIBLE);
            gtpLayout.setVisibility(View.VISIBLE);
        }else if(blogType==2){
            titleView.setText("发弹唱");
        }

        publishButton = findViewById(R.id.publishBtn);
        publishButton.setOnClickListener(this);

        imageButton = findViewById(R.id.imageBtn);
        imageButton.setOnClickListener(this);

        videoButton = findViewById(R.id.videBtn);
        videoButton.setOnClickListener(this);


        audioButton = findViewById(R.id.audioBtn);
        audioButton.setOnClickListener(this);

        gtpButton = findViewById(R.id.gtpBtn);
        gtpButton.setOnClickListener(this);
        gtpPathView = findViewById(R.id.gtpPathTv);

        setupImageGrid();

        // Requests a fresh upload token and the compression config at start, ahead of any publish.
        QiniuUploader.getInstance(this).refreshToken();
        loadCompressConfig();
    }

    @Override
    public void onBackPressed() {
        // An open preview is closed first and its image cleared, and the screen stays. Only the
        // next back press leaves.
        if(previewLayout.getVisibility()==View.VISIBLE){
            previewLayout.setVisibility(View.GONE);
            previewImage.setImageDrawable(null);
            return;
        }
        super.onBackPressed();
    }

    public void onClick(View v) {
        if(v==backView){
            finish();
        }else if(v==imageButton){
            // storage permission check; the huawei channel also needs the camera permission
            boolean needPermission = !XXPermissions.isGranted(BlogEditActivity.this,
                    Permission.Group.STORAGE);
            // The prompt appears when either check fails. The request below asks only for Permission.Group.STORAGE,
            // so if that is already granted, confirming opens the picker directly.
            if("huawei".equals(CommonUtil.getUmengChanel(this))
                    && !XXPermissions.isGranted(BlogEditActivity.this, "android.permission.CAMERA")){
                needPermission = true;
            }

            // The prompt explains the reason before any system request is made.
            if(needPermission){
                SltzConfirmDialog dialog = new SltzConfirmDialog(this,"权限提示","选择图片功能需要开启文件读写权限和相机权限，请在接下来的操作中进行授权。",
                        "确定", "放弃", new SltzConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirmDialogOk() {
                        if (!XXPermissions.isGranted(BlogEditActivity.this, Permission.Group.STORAGE)) {
                            // The explanatory notice stays on screen during the system request and
                            // is dismissed in both callbacks.
                            final PermissionNoticeDialog dialog = new PermissionNoticeDialog(BlogEditActivity.this, "存储权限和相机权限使用说明", "用于读取手机图片和拍照");
                            dialog.show();
                            // request the storage permission
                            XXPermissions permissionHelper = XXPermissions.with(BlogEditActivity.this);
                            permissionHelper.permission(Permission.Group.STORAGE);
                            permissionHelper.request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissionGranted, boolean hasAllPermission) {
                                    dialog.dismiss();
                                    // The picker opens only when every requested permission was
                                    // granted; a partial grant just closes the notice.
                                    if (hasAllPermission) {
                                        pickImages();
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissionDenied, boolean shouldShowRequestRationale) {
                                    dialog.dismiss();
                                    Toast.makeText(BlogEditActivity.this, "请打开存储权限", Toast.LENGTH_SHORT).show();
                                }
                            });
                            // Returns so the picker is opened from the grant callback rather than
                            // immediately.
                            return;
                        }
                        pickImages();
                    }

                    @Override
                    public void onConfirmDialogCancel() {
                    }
                });
                dialog.show();
            }else{
                pickImages();
            }

        }else if(v==videoButton){
            // storage permission check; the huawei channel also needs the camera permission
            boolean needPermission =
                    !XXPermissions.isGranted(BlogEditActivity.this,
                            Permission.Group.STORAGE);
            if("huawei".equals(CommonUtil.getUmengChanel(this))
                    && !XXPermissions.isGranted(BlogEditActivity.this, "android.permission.CAMERA")){
                needPermission = true;
            }

            // Same flow as the image button, ending in the single-video picker.
            if(needPermission){
                SltzConfirmDialog dialog = new SltzConfirmDialog(this,"权限提示","选择视频功能需要开启存储权限和相机权限，请在接下来的操作中进行授权。",
                        "确定", "放弃", new SltzConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirmDialogOk() {
                        if (!XXPermissions.isGranted(BlogEditActivity.this, Permission.Group.STORAGE)) {
                            final PermissionNoticeDialog dialog = new PermissionNoticeDialog(BlogEditActivity.this, "存储权限和相机权限使用说明", "用于读取手机视频和拍摄视频");
                            dialog.show();
                            // request the storage permission
                            XXPermissions permissionHelper = XXPermissions.with(BlogEditActivity.this);
                            permissionHelper.permission(Permission.Group.STORAGE);
                            permissionHelper.request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissionGranted, boolean hasAllPermission) {
                                    dialog.dismiss();
                                    if (hasAllPermission) {
                                        pickVideos();
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissionDenied, boolean shouldShowRequestRationale) {
                                    dialog.dismiss();
                                    Toast.makeText(BlogEditActivity.this, "请打开存储权限", Toast.LENGTH_SHORT).show();
                                }
                            });
                            return;
                        }
                        pickVideos();
                    }

                    @Override
                    public void onConfirmDialogCancel() {
                    }
                });
                dialog.show();
            }else{
                pickVideos();
            }

        }else if(v==audioButton){
            // Only that one channel shows a prompt first. pickAudio itself requests storage when
            // it is missing, so on other channels the system request comes straight away.
            if("huawei".equals(CommonUtil.getUmengChanel(this))&&
                    (!XXPermissions.isGranted(BlogEditActivity.this, Permission.Group.STORAGE))){
                SltzConfirmDialog dialog = new SltzConfirmDialog(this,"权限提示","选择音频功能需要开启存储权限，请进行授权后使用。",
                        "确定", "放弃", new SltzConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirmDialogOk() {
                        pickAudio();
                    }

                    @Override
                    public void onConfirmDialogCancel() {
                    }
                });
                dialog.show();
            }else{
                pickAudio();
            }

        }else if(v==gtpButton){
            // The tab file uses the system file chooser, with no permission check here.
            openFilePicker(3);
        }

        else if(v==publishButton){
            // Validated before any work, so an invalid post never starts compression or uploads.
            if(!validateInput()){
                return;
            }

            // Stays disabled until publishing ends. A compression failure or a publish error
            // re-enables it, which keeps a second publish from starting in the meantime.
            publishButton.setText("发布中");
            publishButton.setEnabled(false);

            // Holds the start and compression-end timestamps, which are used only for the log
            // line.
            final long[] times = new long[3];
            times[0] = System.currentTimeMillis();
            if(videoFile!=null){
                final QiniuFile video = videoFile;
                // Only a video that the utility judges to need compression takes this branch;
                // other videos fall through to the normal upload.
                if(VideoUtil.shouldVideoCompress(video.getPath())){
                    Log.e("BlogEditActivity","compressVideoLow ------path---"+video.getPath());

                    VideoCompressor.compressVideo(
                            ffmpegCommand
                            ,video.getPath(), tmpVideoPath, new VideoCompressor.CompressListener() {
                                @Override
                                public void onStart() {
                                    video.getHoverTv().setVisibility(View.VISIBLE);
                                    video.getHoverTv().setText("正在压缩…");
                                }

                                @Override
                                public void onProgress(float p) {
                                    video.getHoverTv().setVisibility(View.VISIBLE);
                                    // Negative progress is shown as 0, and fractions are
                                    // truncated, so 42.7 is shown as 42%.
                                    if(p<0){
                                        p = 0;
                                    }
                                    video.getHoverTv().setText("压缩"+(int)p+"%");
                                }

                                @Override
                                public void onFail() {
                                    // On failure nothing is uploaded, and the button is restored
                                    // so the user can try again.
                                    Toast.makeText(BlogEditActivity.this,"压缩失败",Toast.LENGTH_SHORT).show();
                                    publishButton.setText("发布");
                                    publishButton.setEnabled(true);
                                }

                                @Override
                                public void onSuccess() {
                                    Toast.makeText(BlogEditActivity.this,"压缩完成",Toast.LENGTH_SHORT).show();
                                    video.getHoverTv().setText("压缩完成");

                                    // Pointing the attachment at the compressed file makes the
                                    // upload send that file instead of the original. After that,
                                    // all attachments are uploaded.
                                    video.setPath(tmpVideoPath);
                                    compressAndUpload();
                                    times[1] = System.currentTimeMillis();
                                    Log.e("peace","compress cost +++++ "+(times[1]-times[0]));
                                }
                            });
                    // Returning here leaves the uploads to the compression success callback.
                    return;
                }
            }

            // With no attachments there is nothing to upload, so the post is sent at once.
            if(imageFiles.size()<=0&&audioFile==null&&videoFile==null&&gtpFile==null){
                publishBlog();
            }else{
                // If every attachment has already finished uploading, for example when retrying
                // after a publish error, the post is sent without uploading again.
                if(isAllFinished()){
                    publishBlog();
                }else{
                    // Otherwise the uploads start, and the completion that leaves nothing pending
                    // publishes the post.
                    compressAndUpload();
                }
            }
        }else if(v==previewCancelButton){
            previewLayout.setVisibility(View.GONE);
            previewImage.setImageDrawable(null);
        }
    }

    /**
     * Asks for storage only when it is missing. The audio chooser opens when storage is already
     * granted or after a full grant.
     */
    private void pickAudio() {
        if (!XXPermissions.isGranted(BlogEditActivity.this, Permission.Group.STORAGE)) {
            final PermissionNoticeDialog dialog = new PermissionNoticeDialog(BlogEditActivity.this, "存储权权限使用说明", "用于读取手机音频文件");
            dialog.show();
            // request the storage permission
            XXPermissions permissionHelper = XXPermissions.with(BlogEditActivity.this);
            permissionHelper.permission(Permission.Group.STORAGE);
            permissionHelper.request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissionGranted, boolean hasAllPermission) {
                    dialog.dismiss();
                    if (hasAllPermission) {
                        openFilePicker(2);
                    }
                }

                @Override
                public void onDenied(List<String> permissionDenied, boolean shouldShowRequestRationale) {
                    dialog.dismiss();
                    Toast.makeText(BlogEditActivity.this, "请打开文件读写权限", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        openFilePicker(2);
    }

    /**
     * Maps the flag to a MIME filter and a request code: flag 2 gives audio with request 3, flag 1
     * gives video with request 2, and flag 3 gives the tab file with request 6. Any other flag
     * starts nothing.
     */
    private void openFilePicker(int flag) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        if(flag==2){
            intent.setType("audio/mpeg;audio/wav;audio/mp3;audio/m4a;audio/MID;"
                    +"audio/OGG;audio/AAC;audio/WMV;audio/AMR;audio/PCM;audio/*");
            startActivityForResult(intent, 3);
        }else if(flag==1){
            intent.setType("video/*");
            startActivityForResult(intent, 2);
        }else if(flag==3){
            intent.setType("file/*.gpx");
            startActivityForResult(intent, 6);
        }
    }


    /**
     * The result replaces the whole image list through addImages; an empty result changes nothing.
     */
    private void pickImages() {
        // gallery for images
        PictureSelectionModel model = PictureSelector.create(this).openGallery(SelectMimeType.ofImage());
        model.setImageEngine(ImageLoader.getInstance());

//最大图片选择数量
        model.setMaxSelectNum(9);

//每行显示个数
        model.setImageSpanCount(3);

//已选中的数据
        model.setSelectedData(selectedImages);
        model.forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                    // Kept so that reopening the picker shows these images as selected, matching
                    // what addImages now holds.
                    selectedImages = result;
                    List<String> paths = new ArrayList<>();
                    for (LocalMedia media : result) {
                        Log.e("peace", media.getPath() + "  realpath=" + media.getRealPath());
                        // The real path is collected because attachments are read and uploaded
                        // from file-system paths.
                        paths.add(media.getRealPath());
                    }
                    if (paths.size() > 0) {
                        addImages(paths);
                    }
            }

            @Override
            public void onCancel() {
            }
        });
    }


    /**
     * Single selection, so only the first result is used, and it replaces any current video.
     */
    private void pickVideos() {
        // gallery for videos
        PictureSelectionModel model = PictureSelector.create(this)
                .openGallery(SelectMimeType.ofVideo());
//选择模式
        model.setSelectionMode(SelectModeConfig.SINGLE);
        model.setImageEngine(ImageLoader.getInstance());

//视频最长、最短时长
        model.setFilterVideoMaxSecond(6000);
        model.setFilterVideoMinSecond(600);

//每行显示个数
        model.setImageSpanCount(3);

//已选中的数据
        model.setSelectedData(selectedVideos);
        model.forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {


                selectedVideos = result;
                List<String> paths = new ArrayList<>();
                for (LocalMedia media : result) {
                    Log.e("peace", media.getPath() + "  realpath=" + media.getRealPath());
                    paths.add(media.getRealPath());
                }
                if (paths.size() > 0) {
                    setVideoPath(paths.get(0));
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * The callback runs only on the positive button; the negative button does nothing.
     */
    private void showConfirmDialog(String title,String message,final ConfirmCallback callback){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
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
     * Runs the task through runOnUiThread, so it starts at once when called on the main thread and
     * is posted to the main thread when called from any other thread. In this code only compressed
     * image copies pass deleteAfterUpload as true.
     */
    void uploadFile(QiniuFile file,String path,boolean deleteAfterUpload) {
        VideoUploadTask videoUploadTask = new VideoUploadTask(this,path,file,deleteAfterUpload);
        runOnUiThread(videoUploadTask);
    }

    /**
     * Starts one upload per attachment without waiting for the others. Images above the size
     * threshold are first compressed on their own thread and uploaded from the compression
     * callback.
     */
    private void compressAndUpload() {
        List<QiniuFile> others = new ArrayList<>();
        others.addAll(imageFiles);
        if(videoFile!=null){
            others.add(videoFile);
        }
        if(audioFile!=null){
            others.add(audioFile);
        }
        if(gtpFile!=null){
            others.add(gtpFile);
        }

        for(QiniuFile f:others){
            f.getHoverTv().setVisibility(View.VISIBLE);
            if(f.getFileType()== 1) {
                // 100 * 8 * 1024 is 819200 bytes. For example, a 900000-byte photo is compressed
                // first, while a 500000-byte photo is uploaded as is.
                long length = FileUtils.getFileLength(f.getPath());
                // images larger than 800 KB are compressed before upload
                if (length > 100 * 8 * 1024) {
                    f.getHoverTv().setText("压缩图片…");
                    new Thread(new ImageCompressTask(this,f)).start();
                }else{
                    uploadFile(f,f.getPath(),false);
                }
            }else{
                // Video, audio and tab files upload without compression here; the video was
                // already compressed earlier when that was needed.
                uploadFile(f,f.getPath(),false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are used, so a cancelled chooser changes nothing.
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 3 and 5 are both taken as audio picks.
        if((requestCode==3||requestCode==5)&&resultCode==RESULT_OK){
            Uri uri = data.getData();
            // The content Uri is turned into a file path because attachments upload from paths. A
            // null path stops here with a toast.
            String path = GetPathFromUri.getPath(this,uri);
            if(null == path){
                Toast.makeText(this,"解析文件路径失败！！",Toast.LENGTH_LONG).show();
                return;
            }
            setAudioPath(path);
        }

        if(requestCode==6&&resultCode==RESULT_OK){
            Uri uri = data.getData();
            String path = GetPathFromUri.getPath(this,uri);

            if(null == path){
                Toast.makeText(this,"解析文件路径失败！！",Toast.LENGTH_LONG).show();
                return;
            }

            // The extension check is case-sensitive, so a path ending in .GP5 gets the "choose a
            // GTP file" toast.
            if(path.endsWith(".gp3")||path.endsWith(".gp4")||path.endsWith(".gp5")||path.endsWith(".gpx")){
                setGtpPath(path);
                return;
            }
            Toast.makeText(this,"请选择GTP文件",Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The action run when the user confirms a removal dialog.
     */
    public interface ConfirmCallback {
        public void onConfirm();
    }
}
