/*
 * Posts blogs of the three editor types and edits a profile, driving `BlogEditActivity` and
 * `EditInfoActivity` under Robolectric. The checks are made on the blog maps and uploaded file
 * bytes the community holds for user 1. Test files are made in the app's cache dir: small solid
 * PNGs, a noisy JPEG photo, and byte runs whose values follow their offset, with video metadata
 * registered on `ShadowMediaMetadataRetriever`. Media are fed straight into the picker's result
 * listener after `tap()` has opened the picker, and file choosers are answered with
 * `receiveResult`. Each screen first waits for the uploader to hold a token, and `setUp` clears
 * the uploader singleton so each test gets a new one.
 */
package com.tallavia.guitarmusic;

import static com.tallavia.guitarmusic.AppTestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.sltz.base.util.FileUtils;
import com.sltz.base.util.SdcardUtil;
import com.tallavia.guitarmusic.activity.BlogEditActivity;
import com.tallavia.guitarmusic.activity.EditInfoActivity;
import com.tallavia.guitarmusic.activity.PersonalActivity;
import com.tallavia.guitarmusic.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.user.QiniuUploader;
import server.Community;

/** Posting blogs with their files, and editing the profile. */
@RunWith(RobolectricTestRunner.class)
public class PostingTest {
    private Community community;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.newSession();
        community = AppTestSupport.server().community();
        // Every test posts as user 1, which is why blogs are looked up with
        // `community.blogsOf(1)`.
        AppTestSupport.login("13800000001", "guitar123");
        QiniuUploader.instance = null;
        // Storage permissions are granted up front so the picker and chooser flows run without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A solid 40x30 PNG; being small, it is expected to be uploaded byte for byte unchanged.
     */
    private static String picture(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** A photo-sized picture of noise, saved as a JPEG of about 1.6 MB. */
    private static String photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        // Seed 1 makes the noise, and so the JPEG bytes, the same on every run. Each pixel is
        // opaque with a random 24-bit colour, which keeps the JPEG large.
        java.util.Random random = new java.util.Random(1);
        int[] row = new int[1600];
        for (int y = 0; y < 1200; y++) {
            for (int x = 0; x < row.length; x++) {
                row[x] = 0xff000000 | random.nextInt(0x1000000);
            }
            bitmap.setPixels(row, 0, row.length, 0, y, row.length, 1);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        }
        return file.getPath();
    }

    /** A file of the size whose bytes tell their place. */
    private static byte[] bytes(String path, int size) throws Exception {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            // The value mixes `i/7` into `i` so the pattern does not repeat every 256 bytes. For
            // example, i = 7 gives 8, and i = 300 gives 342, stored as 86. A dropped or shifted
            // chunk therefore changes the compared bytes.
            data[i] = (byte) (i / 7 + i);
        }
        Files.write(new File(path).toPath(), data);
        return data;
    }

    /**
     * Static, so it keeps growing across tests in the same JVM and each tap waits longer than the
     * one before.
     */
    private static int taps;

    /**
     * Clicks the view as a person does: later than the last click of any test, which the
     * picker's double-click guard keeps.
     */
    private static void tap(Activity activity, int id) {
        // The main looper clock moves on by `taps` seconds (1 s, then 2 s, and so on) before the
        // click, so the guard never sees two clicks too close together.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(++taps));
        activity.findViewById(id).performClick();
    }

    /** Answers the open picker as a choice of these files would. */
    private static void pick(String mimeType, String... paths) {
        ArrayList<LocalMedia> media = new ArrayList<>();
        for (String path : paths) {
            LocalMedia m = LocalMedia.generateLocalMedia(path, mimeType);
            m.setRealPath(path);
            m.setCutPath(path);
            media.add(m);
        }
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(media);
    }

    /**
     * Types 0, 1 and 2 post blogs with types FEELING, GUITAR_MUSIC and SING, as the tests below
     * check.
     */
    private BlogEditActivity editor(int type) throws Exception {
        final BlogEditActivity activity = Robolectric.buildActivity(BlogEditActivity.class,
                new Intent().putExtra("type", type)).setup().get();
        idleUntil(() -> QiniuUploader.getInstance(activity).token != null);
        return activity;
    }

    /**
     * Waits until user 1 has more blogs than before, then takes index 0, so the newest blog is
     * assumed to come first.
     */
    private Map<String, Object> newestBlog(int before) throws Exception {
        idleUntil(() -> community.blogsOf(1).size() > before);
        return community.blogsOf(1).get(0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTextBlogWithTwoPicturesIsPostedWithBothFilesUploadedAndTheLargeOneMadeSmaller() throws Exception {
        int before = community.blogsOf(1).size();
        final BlogEditActivity activity = editor(0);
        ((TextView) activity.findViewById(R.id.titleEdit)).setText("新买的吉他");
        ((TextView) activity.findViewById(R.id.contentEdit)).setText("声音很亮");
        tap(activity, R.id.imageBtn);
        String small = picture("b.png", 0xffcc6633);
        // The 1600x1200 photo is picked first and the small PNG second; the items keep that order.
        pick("image/jpeg", photo("a.jpg"), small);
        activity.findViewById(R.id.publishBtn).performClick();
        // The button reads the publishing label as soon as it is clicked, before any upload ends.
        assertEquals("发布中", ((TextView) activity.findViewById(R.id.publishBtn)).getText().toString());

        Map<String, Object> blog = newestBlog(before);
        assertEquals("新买的吉他", blog.get("title"));
        assertEquals("FEELING", blog.get("type"));
        List<?> items = (List<?>) blog.get("items");
        assertEquals(2, items.size());
        BitmapFactory.Options large = new BitmapFactory.Options();
        // Decoding bounds only gives the MIME type and size without building the whole bitmap.
        large.inJustDecodeBounds = true;
        byte[] first = community.file((String) ((Map<?, ?>) items.get(0)).get("c"));
        BitmapFactory.decodeByteArray(first, 0, first.length, large);
        assertEquals("image/jpeg", large.outMimeType);
        // The photo comes back as 1280x960, scaled by 0.8 with its 4:3 shape kept.
        assertEquals(1280, large.outWidth);
        assertEquals(960, large.outHeight);
        assertArrayEquals(Files.readAllBytes(new File(small).toPath()), community.file((String) ((Map<?, ?>) items.get(1)).get("c")));
        // The editor closes itself once the post is saved.
        idleUntil(activity::isFinishing);
    }

    @Test
    public void aSingBlogPostsA12MbVideoAndA3MbAudioWhole() throws Exception {
        int before = community.blogsOf(1).size();
        BlogEditActivity activity = editor(2);
        ((TextView) activity.findViewById(R.id.titleEdit)).setText("弹唱稻香");
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        String video = new File(cache, "daoxiang.mp4").getPath();
        byte[] videoBytes = video(video);
        tap(activity, R.id.videBtn);
        pick("video/mp4", video);
        String audio = new File(cache, "daoxiang.mp3").getPath();
        byte[] audioBytes = bytes(audio, 3 * 1024 * 1024);
        activity.findViewById(R.id.audioBtn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The audio chooser is answered with a `file:` URI to the 3 MB file.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(audio))));
        activity.findViewById(R.id.publishBtn).performClick();

        Map<String, Object> blog = newestBlog(before);
        assertEquals("SING", blog.get("type"));
        List<?> items = (List<?>) blog.get("items");
        // The video item has type `t` 2 and the audio item type `t` 3. Each item's `c` is the key
        // to fetch its bytes with `community.file`.
        assertEquals(2, ((Number) ((Map<?, ?>) items.get(0)).get("t")).intValue());
        assertArrayEquals(videoBytes, community.file((String) ((Map<?, ?>) items.get(0)).get("c")));
        assertEquals(3, ((Number) ((Map<?, ?>) items.get(1)).get("t")).intValue());
        assertArrayEquals(audioBytes, community.file((String) ((Map<?, ?>) items.get(1)).get("c")));
    }

    /** A 12 MB video of a minute at 1280x720, which is compressed before its upload. */
    private static byte[] video(String path) throws Exception {
        byte[] data = bytes(path, 12 * 1024 * 1024);
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        return data;
    }

    @Test
    public void aVideoThatFailsToCompressCanBePublishedAgainAndAnUnreadableAudioIsRefused() throws Exception {
        BlogEditActivity activity = editor(2);
        ((TextView) activity.findViewById(R.id.titleEdit)).setText("弹唱稻香");
        String video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "daoxiang.mp4").getPath();
        video(video);
        tap(activity, R.id.videBtn);
        pick("video/mp4", video);
        activity.findViewById(R.id.audioBtn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A `content:` URI that resolves to no path is refused with a toast, and the audio
        // preview's parent stays hidden.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/none/1")));
        assertEquals("解析文件路径失败！！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, ((View) activity.findViewById(R.id.audioImage).getParent()).getVisibility());

        // a folder where the compressed copy goes makes the compression fail
        File copy = new File(SdcardUtil.tmpDir, "tmp.mp4");
        // `tmp.mp4` is made a directory holding a file, so the compressed copy cannot be written
        // there.
        copy.mkdirs();
        assertTrue(new File(copy, "x").createNewFile());
        TextView publish = activity.findViewById(R.id.publishBtn);
        publish.performClick();
        idleUntil(() -> "压缩失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the button shows its publish label again and is enabled, so the user
        // can retry.
        assertEquals("发布", publish.getText().toString());
        assertTrue(publish.isEnabled());

        // the video deleted while it compresses
        FileUtils.delFolder(copy.getPath());
        publish.performClick();
        activity.findViewById(R.id.videoImage).performClick();
        // Clicking the video preview during compression opens a dialog, and its positive button is
        // confirmed; compression is still expected to report done.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "压缩完成".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void publishingWithNoTitleAsksForOneAndPostsNothing() throws Exception {
        int before = community.blogsOf(1).size();
        BlogEditActivity activity = editor(0);
        activity.findViewById(R.id.publishBtn).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        assertEquals("发布", ((TextView) activity.findViewById(R.id.publishBtn)).getText().toString());
        // A fixed 300 ms wait gives any stray post time to arrive before the count is compared.
        Thread.sleep(300);
        assertEquals(before, community.blogsOf(1).size());
    }

    @Test
    public void aGuitarTabIsPostedWithItsGtpFile() throws Exception {
        int before = community.blogsOf(1).size();
        BlogEditActivity activity = editor(1);
        ((TextView) activity.findViewById(R.id.titleEdit)).setText("稻香");
        ((TextView) activity.findViewById(R.id.singerNameEdit)).setText("周杰伦");
        File gtp = new File(RuntimeEnvironment.getApplication().getCacheDir(), "daoxiang.gp5");
        // The `.gp5` file has 8 bytes, and the uploaded file must have the same length.
        Files.write(gtp.toPath(), new byte[]{24, 'F', 'I', 'C', 'H', 'I', 'E', 'R'});
        activity.findViewById(R.id.gtpBtn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gtp)));
        activity.findViewById(R.id.publishBtn).performClick();

        Map<String, Object> blog = newestBlog(before);
        assertEquals("GUITAR_MUSIC", blog.get("type"));
        assertEquals("周杰伦", blog.get("singerName"));
        Map<?, ?> item = (Map<?, ?>) ((List<?>) blog.get("items")).get(0);
        // A guitar-tab blog stores the singer's name, and its single file item has type `t` 4.
        assertEquals(4, ((Number) item.get("t")).intValue());
        assertEquals(8, community.file((String) item.get("c")).length);
    }

    @Test
    public void theProfileSavesANewNameAndAvatarAndRefusesAnAgeOver100() throws Exception {
        final PersonalActivity page = Robolectric.buildActivity(PersonalActivity.class,
                new Intent().putExtra("userId", 1L)).setup().get();
        idleUntil(() -> page.user != null);
        page.infoBtn.performClick();
        Intent form = shadowOf(page).getNextStartedActivityForResult().intent;
        final EditInfoActivity activity = Robolectric.buildActivity(EditInfoActivity.class, form).setup().get();
        idleUntil(() -> QiniuUploader.getInstance(activity).token != null);
        ((TextView) activity.findViewById(R.id.ageEdit)).setText("101");
        activity.findViewById(R.id.saveBtn).performClick();
        // Age 101 is refused on save with a toast giving the allowed range 0 to 100, and nothing
        // is sent.
        assertEquals("请输入正确的年龄(0-100)", ShadowToast.getTextOfLatestToast());

        ((TextView) activity.findViewById(R.id.ageEdit)).setText("30");
        ((TextView) activity.findViewById(R.id.nameEdit)).setText("老吉他手");
        tap(activity, R.id.headerLayout);
        pick("image/png", picture("head.png", 0xff22aa44));
        // an upload that the file store refuses saves nothing
        String token = QiniuUploader.getInstance(activity).token;
        // A token the file store does not accept makes the avatar upload fail. The activity must
        // stay open with an upload-failed toast, then the real token is put back.
        QiniuUploader.getInstance(activity).token = "not-from-the-store";
        activity.findViewById(R.id.saveBtn).performClick();
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("上传失败"));
        assertFalse(activity.isFinishing());
        QiniuUploader.getInstance(activity).token = token;
        activity.findViewById(R.id.saveBtn).performClick();
        idleUntil(activity::isFinishing);
        // The saved user comes back in the `reUser` extra. Its header key must point at an
        // uploaded file and match the server's record for user 1.
        User saved = (User) shadowOf(activity).getResultIntent().getSerializableExtra("reUser");
        assertEquals("老吉他手", saved.getName());
        assertEquals(30, (int) saved.getAge());
        assertNotNull(community.file(saved.getHeader()));
        assertTrue(community.userById(1).get("header").equals(saved.getHeader()));
        // Passing the form's result back to `PersonalActivity` is what updates the name shown on
        // the page.
        shadowOf(page).receiveResult(form, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertEquals("老吉他手", page.nameTv.getText().toString());
    }
}
