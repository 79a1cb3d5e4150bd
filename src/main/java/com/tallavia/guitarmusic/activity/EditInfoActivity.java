/*
 * Shows a user's profile and, when the profile is the viewer's own, lets them edit name, sex, age,
 * star sign and signature and replace the avatar and cover image. The User arrives as the "user"
 * intent extra. init fills the form from it, and for anyone else's profile it locks the form and
 * instead lets the avatar be opened full size. Picking an image goes through a storage-permission
 * check, then the gallery picker with cropping, then applyPickedImage, which stores a pending
 * QiniuFile. On save, each pending file is uploaded first, and saveUserInfo runs once
 * areUploadsFinished reports that every pending upload is done; it validates the fields, sends
 * them and returns the updated User to the caller.
 */
package com.tallavia.guitarmusic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.user.QiniuUploader;
import app.util.AvatarLoader;
import app.util.ImageLoader;
import app.util.ImagePicker;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.QiniuFile;
import com.tallavia.guitarmusic.bean.User;
import com.tallavia.guitarmusic.bean.UserEditDto;
import com.tallavia.guitarmusic.core.Sex;
import com.tallavia.guitarmusic.core.UserStar;
import com.sltz.base.dialog.ListDialog;
import com.sltz.base.dialog.NoticeDialog;
import com.sltz.base.dialog.PermissionNoticeDialog;
import com.sltz.base.dialog.SltzConfirmDialog;
import com.sltz.base.util.CommonUtil;
import com.sltz.base.util.ConstantManager;
import com.sltz.base.util.ImageHelper;
import com.sltz.base.util.PhotoviewUtil;
import com.sltz.base.util.SensitiveManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;

public class EditInfoActivity extends BaseAppCompatActivity implements View.OnClickListener {

    public View backButton;
    public TextView titleText;
    public View saveButton;

    public View headerLayout;
    public ImageView headerImage;
    public TextView headerHoverText;
    public View coverLayout;
    public ImageView coverImage;
    public TextView coverHoverText;
    public EditText nameEdit;
    public TextView sexText;
    public View sexLayout;
    public EditText ageEdit;
    public View starLayout;
    public TextView starText;
    public EditText signEdit;

    /**
     * Local paths of the cropped images last picked for the avatar and cover; they are set only in
     * applyPickedImage.
     */
    public String localHeaderPath;
    public String localCoverPath;

    /**
     * Pending uploads for a newly picked avatar or cover, null until an image is picked. A
     * non-null value makes the save button upload the file before saveUserInfo runs, and makes
     * saveUserInfo send its Qiniu file name instead of the stored one.
     */
    public QiniuFile headerFile;
    public QiniuFile coverFile;

    public User user;//当前的用户信息

    /**
     * Stays null unless a choice is made in the dialog; saveUserInfo then falls back to the sex
     * already on user.
     */
    public Sex selectedSex;//选择的性别
    /**
     * Last results returned by the picker for each image. They are handed back through
     * setSelectedData the next time that picker opens.
     */
    public List<LocalMedia> selectedHeaderImages = new ArrayList<>();
    public List<LocalMedia> selectedCoverImages = new ArrayList<>();

    public ListDialog sexDialog;//性别选择框
    public ListDialog starDialog;//星座选择框
    /**
     * Like selectedSex, null means no choice was made, and the user's stored star is sent instead.
     */
    public UserStar selectedStar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sexDialog = new ListDialog(this, "请选择", 1);
        starDialog = new ListDialog(this, "请选择", 1);
        user = (User) getIntent().getSerializableExtra("user");
        setContentView(R.layout.activity_edit_info);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));

        backButton = findViewById(R.id.backImage);
        backButton.setOnClickListener(this);
        titleText = findViewById(R.id.titleTv);

        saveButton = findViewById(R.id.saveBtn);
        saveButton.setOnClickListener(this);

        headerLayout = findViewById(R.id.headerLayout);
        headerLayout.setOnClickListener(this);
        headerImage = findViewById(R.id.headerImage);
        headerHoverText = findViewById(R.id.headerHover);

        coverLayout = findViewById(R.id.coverLayout);
        coverLayout.setOnClickListener(this);
        coverImage = findViewById(R.id.coverImage);
        coverHoverText = findViewById(R.id.coverHover);

        nameEdit = findViewById(R.id.nameEdit);
        sexText = findViewById(R.id.sexEdit);
        sexLayout = findViewById(R.id.sexLayout);
        sexLayout.setOnClickListener(this);
        ageEdit = findViewById(R.id.ageEdit);
        starLayout = findViewById(R.id.starLayout);
        starLayout.setOnClickListener(this);
        starText = findViewById(R.id.starEdit);
        signEdit = findViewById(R.id.signEdit);
        setupPickerData();
        init();
    }

    /**
     * Fills both choice dialogs from the UserStar and Sex enums, using each enum name as key and
     * its display text as value. A click is matched back to the enum by comparing display text
     * rather than by position. The match is then recorded in selectedStar or selectedSex and shown
     * in the form. If no enum text matches, nothing is recorded, but the dialog still closes.
     */
    public void setupPickerData() {
        List<ListDialog.ListDialogData> starList = new ArrayList<>();
        for (UserStar star : UserStar.values()) {
            starList.add(new ListDialog.ListDialogData() {
                @Override
                public String getKey() {
                    return star.getEnumName();
                }

                @Override
                public String getValue() {
                    return star.getText();
                }
            });
        }
        starDialog.setData(starList);
        starDialog.setOnListDialogItemClickListener(new ListDialog.OnListDialogItemClickListener() {
            @Override
            public void onClick(int position, ListDialog.ListDialogData data, Object extra) {
                for (UserStar star : UserStar.values()) {
                    if (star.getText().equals(data.getValue())) {
                        selectedStar = star;
                        starText.setText(star.getText());
                    }
                }
                starDialog.dismiss();
            }
        });

        List<ListDialog.ListDialogData> sexList = new ArrayList<>();
        for (Sex sex : Sex.values()) {
            sexList.add(new ListDialog.ListDialogData() {
                @Override
                public String getKey() {
                    return sex.getEnumName();
                }

                @Override
                public String getValue() {
                    return sex.getText();
                }
            });
        }
        sexDialog.setData(sexList);
        sexDialog.setOnListDialogItemClickListener(new ListDialog.OnListDialogItemClickListener() {
            @Override
            public void onClick(int position, ListDialog.ListDialogData data, Object extra) {
                for (Sex sex : Sex.values()) {
                    if (sex.getText().equals(data.getValue())) {
                        selectedSex = sex;
                        sexText.setText(sex.getText());
                    }
                }
                sexDialog.dismiss();
            }
        });
    }

    public final void init() {
        // For someone else's profile, save and cover are hidden and every field is disabled or
        // made unclickable. The avatar click listener is registered only here, so the headerImage
        // branch of onClick can only run for other users' profiles.
        if (!user.getIsMine()) {
            titleText.setText("Ta的资料");
            saveButton.setVisibility(View.GONE);
            headerLayout.setClickable(false);
            coverLayout.setVisibility(View.GONE);
            nameEdit.setEnabled(false);
            sexLayout.setClickable(false);
            ageEdit.setEnabled(false);
            starLayout.setClickable(false);
            signEdit.setEnabled(false);
            //头像可以放大显示
            headerImage.setOnClickListener(this);
        }
        AvatarLoader.loadAvatar(this, user, headerImage);
        // An empty cover path leaves the cover view as the layout defines it.
        if (!TextUtils.isEmpty(user.getCoverPath())) {
            ImageHelper.getInstance(this).disPlayQiniuImageFitView(user.getCoverPath(), coverImage);
        }
        nameEdit.setText(user.getName());
        // A null sex, age or star shows as empty text; age is turned into a string by
        // concatenation.
        sexText.setText(user.getSex() == null ? "" : user.getSex().getText());
        ageEdit.setText(user.getAge() == null ? "" : "" + user.getAge());
        starText.setText(user.getStar() == null ? "" : user.getStar().getText());
        signEdit.setText(user.getDescription());
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == saveButton) {
            // With nothing to upload, the info is saved at once. Otherwise each upload's
            // completion handler triggers the save, so both uploads are started and run
            // independently.
            if (coverFile == null && headerFile == null) {
                saveUserInfo();
            }
            if (headerFile != null) {
                //保存头像
                headerFile.getHoverTv().setVisibility(View.VISIBLE);
                QiniuUploader.getInstance(this).upload(headerFile.getPath(), headerFile.getQiniuFileName(), new UpCompletionHandler() {

                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // A failed upload saves nothing, so the key never points at a missing file.
                        if (!info.isOK()) {
                            Toast.makeText(EditInfoActivity.this, "上传失败：" + info.error, Toast.LENGTH_LONG).show();
                            headerFile.getHoverTv().setText("上传失败");
                            return;
                        }
                        // The file is marked done before areUploadsFinished is asked. This way,
                        // whichever of the two uploads completes last is the one that calls
                        // saveUserInfo.
                        headerFile.setFinish(true);
                        if (areUploadsFinished()) {
                            saveUserInfo();
                        }
                    }
                }, new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        // percent runs from 0 to 1 and is truncated by the int cast, so 0.457
                        // shows as "45%".
                        headerFile.getHoverTv().setText(((int) (percent * 100)) + "%");
                    }
                });
            }
            if (coverFile != null) {
                //保存封面
                coverFile.getHoverTv().setVisibility(View.VISIBLE);
                QiniuUploader.getInstance(this).upload(coverFile.getPath(), coverFile.getQiniuFileName(), new UpCompletionHandler() {

                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // A failed upload saves nothing, so the key never points at a missing file.
                        if (!info.isOK()) {
                            Toast.makeText(EditInfoActivity.this, "上传失败：" + info.error, Toast.LENGTH_LONG).show();
                            coverFile.getHoverTv().setText("上传失败");
                            return;
                        }
                        coverFile.setFinish(true);
                        if (areUploadsFinished()) {
                            saveUserInfo();
                        }
                    }
                }, new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        coverFile.getHoverTv().setText(((int) (percent * 100)) + "%");
                    }
                });
            }
        } else if (v == headerLayout) {
            // Which permissions count as required depends on the install channel reported by
            // CommonUtil.getUmengChanel.
            boolean needPermission = false;//有权限没有通过，需要申请打开

            // On the "huawei" channel a missing CAMERA permission also triggers the explanation
            // dialog. Elsewhere only Permission.Group.STORAGE is checked.
            if ("huawei".equals(CommonUtil.getUmengChanel(this))) {
                if (!XXPermissions.isGranted(this, Permission.Group.STORAGE)) {
                    needPermission = true;
                }
                if (!XXPermissions.isGranted(this, "android.permission.CAMERA")) {
                    needPermission = true;
                }
            } else {
                if (!XXPermissions.isGranted(this, Permission.Group.STORAGE)) {
                    needPermission = true;
                }
            }

            // Shows an explanation first, and on confirm requests only the storage group. If
            // storage is already granted at that point, the picker opens directly.
            if (needPermission) {//如果有权限没有被允许
                SltzConfirmDialog infoDialog = new SltzConfirmDialog(this, "权限提示", "选择图片功能需要开启存储权限和相机权限，请在接下来的操作中进行授权。", "确定", "放弃",
                        new SltzConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirmDialogOk() {
                                //申请权限
                                if (!XXPermissions.isGranted(EditInfoActivity.this, Permission.Group.STORAGE)) {//申请存储权限
                                    // The notice stays on screen while the system request is
                                    // pending and is dismissed by either callback.
                                    final PermissionNoticeDialog dialog = new PermissionNoticeDialog(EditInfoActivity.this, "存储权限和相机权限使用说明", "用于读取手机图片和拍照");
                                    dialog.show();

                                    XXPermissions permissionRequest = XXPermissions.with(EditInfoActivity.this);
                                    permissionRequest.permission(Permission.Group.STORAGE);
                                    permissionRequest.request(new OnPermissionCallback() {
                                        @Override
                                        public void onGranted(List<String> permissions, boolean all) {
                                            dialog.dismiss();
                                            // A partial grant only closes the notice; the picker
                                            // opens only when every requested permission was
                                            // granted.
                                            if (all) { //所有权限都申请成功
                                                pickHeaderImage();
                                            }
                                        }

                                        @Override
                                        public void onDenied(List<String> permissions, boolean never) {
                                            dialog.dismiss();
                                            Toast.makeText(EditInfoActivity.this, "请打开存储权限", Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                } else {
                                    pickHeaderImage();
                                }

                            }

                            // Declining leaves the screen as it was, with no picker and no
                            // request.
                            @Override
                            public void onConfirmDialogCancel() {

                            }
                        });
                infoDialog.show();
            } else {
                pickHeaderImage();
            }

        } else if (v == coverLayout) {
            // Same permission flow as the avatar branch, ending in pickCoverImage instead of
            // pickHeaderImage.
            boolean needPermission = false;//有权限没有通过，需要申请打开

            if ("huawei".equals(CommonUtil.getUmengChanel(this))) {
                if (!XXPermissions.isGranted(this, Permission.Group.STORAGE)) {
                    needPermission = true;
                }
                if (!XXPermissions.isGranted(this, "android.permission.CAMERA")) {
                    needPermission = true;
                }
            } else {
                if (!XXPermissions.isGranted(this, Permission.Group.STORAGE)) {
                    needPermission = true;
                }
            }

            if (needPermission) {//如果有权限没有被允许
                SltzConfirmDialog infoDialog = new SltzConfirmDialog(this, "权限提示", "选择图片功能需要开启文件读写权限和相机权限，请在接下来的操作中进行授权。", "确定", "放弃",
                        new SltzConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirmDialogOk() {
                                //申请权限
                                if (!XXPermissions.isGranted(EditInfoActivity.this, Permission.Group.STORAGE)) {//申请存储权限
                                    final PermissionNoticeDialog dialog = new PermissionNoticeDialog(EditInfoActivity.this, "存储权限和相机权限使用说明", "用于读取手机图片和拍照");
                                    dialog.show();

                                    XXPermissions permissionRequest = XXPermissions.with(EditInfoActivity.this);
                                    permissionRequest.permission(Permission.Group.STORAGE);
                                    permissionRequest.request(new OnPermissionCallback() {
                                        @Override
                                        public void onGranted(List<String> permissions, boolean all) {
                                            dialog.dismiss();
                                            if (all) { //所有权限都申请成功
                                                pickCoverImage();
                                            }
                                        }

                                        @Override
                                        public void onDenied(List<String> permissions, boolean never) {
                                            dialog.dismiss();
                                            Toast.makeText(EditInfoActivity.this, "请打开存储权限", Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                } else {
                                    pickCoverImage();
                                }

                            }

                            @Override
                            public void onConfirmDialogCancel() {

                            }
                        });
                infoDialog.show();
            } else {
                pickCoverImage();
            }

        } else if (v == sexLayout) {
            sexDialog.show();
        } else if (v == starLayout) {
            starDialog.show();
        } else if (v == headerImage) {
            //放大头像
            if (user == null) {
                return;
            }
            // Prefers the stored header, a key appended to the configured Qiniu base URL, over
            // getQqHeadUrl. If both are empty, nothing opens.
            ArrayList<String> imgList = new ArrayList<>();
            if (!TextUtils.isEmpty(user.getHeader())) {//本地头像
                imgList.add(ConstantManager.getInstance().getQiniuFileBaseUrl() + user.getHeader());
                PhotoviewUtil.startImageBrower(this, 0, imgList);
            } else if (!TextUtils.isEmpty(user.getQqHeadUrl())) {//qq头像
                imgList.add(user.getQqHeadUrl());
                PhotoviewUtil.startImageBrower(this, 0, imgList);
            }
        }
    }

    /**
     * Opens the gallery for a single image with cropping, using different crop settings from
     * pickHeaderImage. The result replaces selectedCoverImages, and the cropped path (getCutPath)
     * of each item is collected. An empty result changes nothing; otherwise applyPickedImage is
     * called with type 1.
     */
    public final void pickCoverImage() {
        PictureSelectionModel selector = PictureSelector.create(this).openGallery(SelectMimeType.ofImage());
        selector.setImageEngine(ImageLoader.getInstance());
        selector.setSelectionMode(SelectModeConfig.SINGLE);
        selector.setSelectedData(selectedCoverImages);
        selector.setCropEngine(new ImagePicker(300.0F, 200.0F, 800, 600));
        selector.forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> images) {
                selectedCoverImages = images;
                List<String> list = new ArrayList<>();
                for (LocalMedia media : images) {
                    Log.e("peace", media.getPath() + "  realpath=" + media.getRealPath());
                    list.add(media.getCutPath());
                }
                if (list.size() > 0) {
                    applyPickedImage(list, 1);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Avatar counterpart of pickCoverImage: the same single-image gallery flow with its own crop
     * settings, passing the cropped path to applyPickedImage as type 0.
     */
    public final void pickHeaderImage() {
        PictureSelectionModel selector = PictureSelector.create(this).openGallery(SelectMimeType.ofImage());
        selector.setImageEngine(ImageLoader.getInstance());
        selector.setSelectionMode(SelectModeConfig.SINGLE);
        selector.setSelectedData(selectedHeaderImages);//已选择图片
        selector.setCropEngine(new ImagePicker(1.0F, 1.0F, 600, 600));
        selector.forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> images) {
                selectedHeaderImages = images;
                List<String> list = new ArrayList<>();
                for (LocalMedia media : images) {
                    Log.e("peace", media.getPath() + "  realpath=" + media.getRealPath());
                    list.add(media.getCutPath());
                }
                if (list.size() > 0) {
                    applyPickedImage(list, 0);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    //所有文件是否都上传完成了
    public final boolean areUploadsFinished() {

        if (headerFile != null) {
            if (!headerFile.isFinish()) {
                return false;
            }
        }
        if (coverFile != null) {
            if (!coverFile.isFinish()) {
                return false;
            }
        }
        return true;
    }

    //显示选择的图片并准备待上传的文件
    public final void applyPickedImage(List<String> images, int type) {

        // Only the first path is used; type 0 is the avatar, type 1 the cover, and any other type
        // does nothing. The picked image is shown from its local path at once. A new QiniuFile
        // replaces any earlier pending one, so picking again before saving uploads only the latest
        // choice.
        if (type == 0) {//选择的是头像
            localHeaderPath = images.get(0);
            ImageHelper.getInstance(this).displayLocalImage(localHeaderPath, headerImage);
            headerFile = new QiniuFile(localHeaderPath, 1, headerImage, headerHoverText, null);
        } else if (type == 1) {
            localCoverPath = images.get(0);
            ImageHelper.getInstance(this).displayLocalImage(localCoverPath, coverImage);
            coverFile = new QiniuFile(localCoverPath, 1, coverImage, coverHoverText, null);
        }

    }

    /**
     * Validates in order: a non-empty trimmed name, no sensitive words in the name or the
     * signature, then an age from 0 to 100. It stops at the first failure with a message and sends
     * nothing. Values the user did not change fall back to those on user before the DTO is sent.
     */
    public final void saveUserInfo() {
        //修改用户信息
        UserEditDto dto = new UserEditDto();
        String name = nameEdit.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
            return;
        }
        //验证昵称
        String checkName = SensitiveManager.getInstance(this).checkWords(name);

        // checkWords yields the matched word, or null when the text has none; the match is quoted
        // back in the dialog.
        if (checkName != null) {
            NoticeDialog nameNotice = new NoticeDialog(this, "提示", "您输入的昵称包含敏感词：" + checkName + "，请修改", null);
            nameNotice.show();
            return;
        }
        //验证签名
        String desc = signEdit.getText().toString();
        String checkDesc = SensitiveManager.getInstance(this).checkWords(desc);
        if (checkDesc != null) {
            NoticeDialog descNotice = new NoticeDialog(this, "提示", "您输入的签名包含敏感词：" + checkDesc + "，请修改", null);
            descNotice.show();
            return;
        }

        int age;
        try {
            // An empty or non-numeric entry such as "" or "2a" throws and is refused here. An
            // entry such as "25" passes on to the range check, where "101" would fail.
            age = Integer.parseInt(ageEdit.getText().toString());
        } catch (Exception e) {
            Toast.makeText(this, "请输入正确的年龄(0-100)", Toast.LENGTH_SHORT).show();
            return;
        }
        // After parsing, values outside 0 to 100 are refused.
        if (age < 0 || age > 100) {
            Toast.makeText(this, "请输入正确的年龄(0-100)", Toast.LENGTH_SHORT).show();
            return;
        }
        dto.setAge(age);
        // A newly picked avatar is sent by its Qiniu file name. Otherwise the stored header is
        // resent and the avatar view is reloaded from user.
        if (headerFile != null) {
            dto.setHeader(headerFile.getQiniuFileName());
        } else {
            dto.setHeader(user.getHeader());//服务器上的头像
            AvatarLoader.loadAvatar(this, user, headerImage);
        }
        if (coverFile != null) {
            dto.setCoverPath(coverFile.getQiniuFileName());
        } else {
            // An empty stored cover path is not set on the DTO at all.
            if (!TextUtils.isEmpty(user.getCoverPath())) {
                dto.setCoverPath(user.getCoverPath());
            }
        }
        dto.setName(nameEdit.getText().toString().trim());
        // Sex and star fall back to the stored values when no dialog choice was made.
        dto.setSex(selectedSex == null ? user.getSex() : selectedSex);
        dto.setStar(selectedStar == null ? user.getStar() : selectedStar);
        dto.setDescription(signEdit.getText().toString());

        ApiManager.getInstance(this).editUserInfo(dto, new Subscriber<User>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors go to ApiHandleUtil.httpException and the screen stays open, keeping the
                // entered values.
                ApiHandleUtil.httpException(e, EditInfoActivity.this, true);
            }

            @Override
            public void onNext(User backUser) {
                Toast.makeText(EditInfoActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                Intent intent = getIntent();
                intent.putExtra("reUser", backUser);
                setResult(1, intent);
                finish();
            }

        });

    }
}
