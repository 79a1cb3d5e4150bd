/*
 * Full-screen image viewer that reads a list of image URLs, a start index and a song name from the
 * launching Intent, builds one PhotoView per URL and pages through them with a ViewPager. An image
 * is loaded only when its page is selected, through playImage. playImage uses a non-empty file
 * already saved under a per-song download folder, and otherwise fetches from the network with this
 * activity as the loading and progress listener. Those callbacks drive one shared loading overlay
 * and label, and tapping a photo closes the activity.
 */
package brirolin.demo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.sltz.base.util.CommonUtil;
import com.sltz.base.util.FileUtils;
import com.sltz.base.util.ImageHelper;
import com.sltz.base.util.SdcardUtil;
import com.sltz.base.view.AdvBannerView;
import com.tallavia.guitarmusic.R;

import java.util.ArrayList;
import java.util.List;

import brirolin.uk.co.senab.photoview.PhotoView;

/**
 * Shows some images inside a {@link androidx.viewpager.widget.ViewPager}.
 */
public class ViewPagerActivity extends Activity implements ImageLoadingListener,ImageLoadingProgressListener {
    private   AdvBannerView advBannerView ;

    private ViewPager mViewPager;
    private View loadingView ;
    private TextView loadingTv ;
    private TextView pageTv ;
    /**
     * Filled in onCreate in the same order as urlList, so one page position indexes both lists.
     */
    private List<PhotoView> photoViews = new ArrayList<PhotoView>();
    private int index = 0  ;
    private List<String> urlList ;

    private String songName ;

    @Override
    protected void onDestroy() {
        if(advBannerView!=null){
            advBannerView.onActivityDestory();
        }
        super.onDestroy();
    }

    class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urlList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Hands back the prebuilt view for this position; destroyItem only detaches it, so an
            // image already loaded into it stays there.
            PhotoView photoView = photoViews.get(position);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    private void playImage(String url, ImageView imageView,ImageLoadingListener imageLoadingListener,ImageLoadingProgressListener imageLoadingProgressListener){
        // The cache path is download folder / song name / MD5 of the URL plus the URL's extension,
        // so the same URL under the same song always maps to the same file.
        String downloadPath = SdcardUtil.downloadDir + "/"+songName+"/"+ CommonUtil.stringToMD5(url) + "." + FileUtils.getExtension(url);
        // A zero-length file counts as missing and is fetched from the network again.
        if(FileUtils.isFileExists(downloadPath) && FileUtils.getFileLength(downloadPath) > 0){
            Log.e("peace"," >>>>>>>>>>>>>>read downloadPath image>>>>>");
            // Showing a local file does not pass this activity as a listener, so the overlay is
            // hidden here directly.
            loadingView.setVisibility(View.GONE);
            ImageHelper.getInstance(this).displayLocalImage(downloadPath, imageView);
        }else {
            Log.e("peace"," >>>>>>>>>>>play net image>>>>>");
            ImageHelper.getInstance(this).displayNetImageCompletly(url,  imageView,this,this);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_viewer);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        advBannerView = findViewById(R.id.advBannerView) ;
        loadingView = findViewById(R.id.loading) ;
        loadingTv = findViewById(R.id.loadingTv) ;
        mViewPager = findViewById(R.id.viewPager);
        pageTv = findViewById(R.id.pageTv) ;
        urlList = getIntent().getStringArrayListExtra("urls");
        index = getIntent().getIntExtra("index",0);
        songName = getIntent().getStringExtra("songName") ;
        // The page counter is set visible only for two or more images.
        if(urlList.size()>1) {
            pageTv.setText((index + 1) + "/" + urlList.size());
            pageTv.setVisibility(View.VISIBLE) ;
        }
        for(String url:urlList){
            PhotoView photoView = new PhotoView(this);
            photoView.setOnPhotoViewClickListener(new PhotoView.OnPhotoViewClickListener() {
                @Override
                public void onClick() {
                    finish();
                }
            }) ;
            photoViews.add(photoView) ;
        }
        mViewPager.setAdapter(new SamplePagerAdapter());
        // Starting at page 0, the later setCurrentItem(0) is not a page change, so onPageSelected
        // would not load the first image; any other start index is loaded by the listener.
        if(index == 0 ) {
            playImage(urlList.get(index),photoViews.get(index),this,this) ;
        }
        // Registered before setCurrentItem so that jumping to a non-zero start index fires
        // onPageSelected and loads that page.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                pageTv.setText((i + 1)+"/"+urlList.size());
                // Runs on every visit to a page, so revisiting reloads it, from the cached file
                // when one exists.
                playImage(urlList.get(i),photoViews.get(i),ViewPagerActivity.this,ViewPagerActivity.this) ;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        mViewPager.setCurrentItem(index);


    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // One overlay serves all pages, so it reflects whichever load reported last.
        loadingView.setVisibility(View.VISIBLE);
        loadingTv.setText("正在加载...");
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // The overlay stays visible with this text until a later load completes or a local image
        // is shown.
        loadingTv.setText("加载失败！");
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        // The product is computed in float before the int cast, e.g. 512 of 2048 gives 25.
        int percent = (int)(100.0f*current/total) ;
        loadingTv.setText("正在加载..."+percent+"%");

    }
}
