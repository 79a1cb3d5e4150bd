/*
 * Loads one user's profile by id into the header, while the pager shows that user's lists.
 * onCreate reads the extras, wires the click handlers and tabs, and refreshes the starting page
 * before it fetches the user through ApiManager. showUser fills the views and stores the User,
 * which the edit button needs. showCared keeps the follow state in the button's tag, and onClick
 * reads that tag to choose between cancelling and creating the follow. Edits come back through
 * onActivityResult with result code 1.
 */
package com.tallavia.guitarmusic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sltz.base.util.CommonUtil;
import com.sltz.base.util.ImageHelper;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.User;
import com.tallavia.guitarmusic.view.LevelView;

import app.blog.ui.UserPagerAdapter;
import app.user.UserSession;
import rx.Subscriber;

/**
 * A user's page ("userId"): the header, and the tabs of UserPagerAdapter (blogs, collection,
 * follows, fans), opened on "pageType" (0 to 3); follow and unfollow, the profile and the
 * visitors.
 */
public class PersonalActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * A missing "userId" extra gives -1, which is passed unchanged to the adapter and to
     * getUserInfo.
     */
    public Long userId;
    /**
     * Null until getUserInfo answers; until then onClick ignores the info button.
     */
    public User user;
    public ImageView headerImage;
    public TextView nameTv;
    public LevelView levelView;
    public TextView signTv;
    public TextView careBtn;
    public View infoBtn;
    public View visitorBtn;
    public ViewPager viewPager;
    public UserPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        userId = getIntent().getLongExtra("userId", -1);
        findViewById(R.id.backImage).setOnClickListener(this);
        headerImage = findViewById(R.id.headerImage);
        nameTv = findViewById(R.id.nameTv);
        levelView = findViewById(R.id.levelView);
        signTv = findViewById(R.id.signTv);
        careBtn = findViewById(R.id.careBtn);
        careBtn.setOnClickListener(this);
        infoBtn = findViewById(R.id.infoBtn);
        infoBtn.setOnClickListener(this);
        visitorBtn = findViewById(R.id.visitorBtn);
        visitorBtn.setOnClickListener(this);
        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new UserPagerAdapter(this, userId);
        viewPager.setAdapter(pagerAdapter);
        ((TabLayout) findViewById(R.id.sliding_tabs)).setupWithViewPager(viewPager);
        // Every selection refreshes the chosen page, including pages that were selected before.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pagerAdapter.refreshPage(position);
            }
        });
        // For pageType 0 the pager is already on that page and setCurrentItem reports no
        // selection, so the refreshPage call below is what loads the first page shown.
        int pageType = getIntent().getIntExtra("pageType", 0);
        viewPager.setCurrentItem(pageType);
        pagerAdapter.refreshPage(pageType);
        loadUser();
    }

    /**
     * The request runs off the main thread, but onNext arrives on it, so showUser can touch views
     * directly. Errors go to ApiHandleUtil.httpException with true as its last argument.
     */
    public void loadUser() {
        ApiManager.getInstance(this).getUserInfo(userId, new Subscriber<User>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e, PersonalActivity.this, true);
            }

            @Override
            public void onNext(User u) {
                showUser(u);
            }
        });
    }

    public void showUser(User u) {
        user = u;
        ImageHelper.getInstance(this).disPlayUserHeader(u, headerImage);
        nameTv.setText(u.getName());
        levelView.setLevel(u.getLevel(), u.getLevelName());
        signTv.setText(u.getDescription());
        // getIsMine and getCared are Boolean and may be null; null counts as false, so a user
        // whose ownership is unknown still gets the follow button.
        boolean mine = u.getIsMine() != null && u.getIsMine();
        careBtn.setVisibility(mine ? View.GONE : View.VISIBLE);
        showCared(u.getCared() != null && u.getCared());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EditInfoActivity is started in onClick, and a result code of 1 brings the edited user
        // back as "reUser", which replaces the shown one.
        if (resultCode == 1) {
            showUser((User) data.getSerializableExtra("reUser"));
        }
    }

    public void showCared(boolean cared) {
        // onClick reads this tag, not the text, to learn the current state, so every change of
        // follow state has to go through this method.
        careBtn.setTag(cared);
        careBtn.setText(cared ? "已关注" : "关注");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backImage) {
            finish();
        } else if (v == infoBtn && user != null) {
            startActivityForResult(new Intent(this, EditInfoActivity.class).putExtra("user", user), 1);
        } else if (v == visitorBtn) {
            startActivity(new Intent(this, UserViewListActivity.class).putExtra("userId", userId));
        } else if (v == careBtn && UserSession.getInstance(this).ensureLoggedIn()) {
            // A tag that was never set (before showUser runs) reads as not followed. cared is
            // final so the callback can flip the state the button had at tap time.
            final boolean cared = Boolean.TRUE.equals(careBtn.getTag());
            Subscriber<String> done = new Subscriber<String>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    ApiHandleUtil.httpException(e, PersonalActivity.this, true);
                }

                @Override
                public void onNext(String s) {
                    // The button flips only after the server answers, so on error it keeps its old
                    // state. Example: tag true, so cancelUserCare is sent, then onNext calls
                    // showCared(false).
                    showCared(!cared);
                }
            };
            if (cared) {
                ApiManager.getInstance(this).cancelUserCare(userId, done);
            } else {
                ApiManager.getInstance(this).createUserCare(userId, done);
            }
        }
    }
}
