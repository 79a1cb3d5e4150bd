/*
 * Builds the profile tab: a header with avatar, name, level and description; the blog, care, fans
 * and collect counts; an unread-message badge; and rows that open other screens. Login state
 * decides what is visible. updateLoginState first fills the header from the session's cached user,
 * then loadUserInfo overwrites it with fresh server data. Login and logout broadcasts keep the tab
 * current while a view exists; their receivers are registered in onCreateView and unregistered in
 * onDestroyView. Every path that touches views needs onCreateView to have run first, which is why
 * onSelect and onCreateView both guard the calls to updateLoginState.
 */
package com.tallavia.guitarmusic.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.guitar.core.popup.PopupMenuWindow;
import app.user.UserSession;
import app.util.AdChecker;
import app.util.AvatarLoader;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.activity.DownloadSongsActivity;
import com.tallavia.guitarmusic.activity.FeedbackActivity;
import com.tallavia.guitarmusic.activity.JubaoActivity;
import com.tallavia.guitarmusic.activity.LoginActivity;
import com.tallavia.guitarmusic.activity.MessageListActivity;
import com.tallavia.guitarmusic.activity.MetronomeActivity;
import com.tallavia.guitarmusic.activity.PersonalActivity;
import com.tallavia.guitarmusic.activity.SettingActivity;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.MessageNotRead;
import com.tallavia.guitarmusic.bean.User;
import com.tallavia.guitarmusic.view.LevelView;
import com.sltz.base.bean.Identity;
import com.sltz.base.fragment.SelectableFragment;
import com.sltz.base.util.CommonUtil;
import com.sltz.base.util.ParamsHolder;
import com.sltz.base.view.MoreAppsView;

import rx.Subscriber;

/**
 * 我
 */
public class MineFragment extends SelectableFragment implements View.OnClickListener {

    /**
     * All of these views are looked up in onCreateView and are null before it runs. onSelect
     * relies on that through its getView() and supportLayout checks.
     */
    public View headerLayout;
    public ImageView headerImage;
    public TextView goToLoginTv;
    public View userInfoLayout;
    public TextView nameTv;
    public LevelView levelView;

    public TextView signTv;
    public TextView blogCountTv;
    public TextView careCountTv;
    public TextView fansCountTv;
    public View blogCountLayout;
    public View careCountLayout;
    public View fansCountLayout;

    public TextView connectionCountTv;

    public TextView messageNotReadCountTv;

    public View messageLayout;
    public View downloadLayout;
    public View collectionLayout;
    public View shareLayout;
    public View feedbackLayout;
    public View settingLayout;
    public View supportLayout;

    public View addBlogView;
    public View metroLayout;

    public MoreAppsView moreAppsView;
    public View jubaoLayout;
    public View topLayout;
    public View personalPageBtn;
    public View rightView;

    public MineFragment() {
        // Required empty public constructor
    }

    /**
     * Lets the host react to taps on the message row. onClick calls it after the login check,
     * whether or not the user turned out to be logged in.
     */
    public interface MessageClickListener {
        public void onMessageClick();
    }

    /**
     * Set through setListener and may stay null. Message taps then only open the message list, and
     * only for a logged-in user.
     */
    public MessageClickListener listener;

    /**
     * Both receivers are created in registerReceivers and removed in onDestroyView.
     */
    public BroadcastReceiver loginReceiver;
    public BroadcastReceiver logoutReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, null);

        CommonUtil.setToolBarPaddingAndHeight(getActivity(), view.findViewById(R.id.toolbar));
        headerImage = view.findViewById(R.id.header);
        addBlogView = view.findViewById(R.id.addBlog);
        addBlogView.setOnClickListener(this);
        headerLayout = view.findViewById(R.id.headerLayout);
        headerLayout.setOnClickListener(this);
        nameTv = view.findViewById(R.id.nameTv);
        levelView = view.findViewById(R.id.levelView);
        signTv = view.findViewById(R.id.signTv);
        goToLoginTv = view.findViewById(R.id.goToLoginTv);
        userInfoLayout = view.findViewById(R.id.userInfoLayout);
        blogCountTv = view.findViewById(R.id.blogCountTv);
        careCountTv = view.findViewById(R.id.careCountTv);
        fansCountTv = view.findViewById(R.id.fansCountTv);
        fansCountLayout = view.findViewById(R.id.fansCountLayout);
        fansCountLayout.setOnClickListener(this);
        blogCountLayout = view.findViewById(R.id.blogCountLayout);
        blogCountLayout.setOnClickListener(this);
        careCountLayout = view.findViewById(R.id.careCountLayout);
        careCountLayout.setOnClickListener(this);


        messageLayout = view.findViewById(R.id.messageLayout);
        messageLayout.setOnClickListener(this);
        downloadLayout = view.findViewById(R.id.downloadLayout);
        downloadLayout.setOnClickListener(this);
        collectionLayout = view.findViewById(R.id.collectionLayout);
        collectionLayout.setOnClickListener(this);

        connectionCountTv = view.findViewById(R.id.connectionCountTv);

        shareLayout = view.findViewById(R.id.shareLayout);
        shareLayout.setOnClickListener(this);
        settingLayout = view.findViewById(R.id.settingLayout);
        settingLayout.setOnClickListener(this);
        messageNotReadCountTv = view.findViewById(R.id.messageNotReadCountTv);

        feedbackLayout = view.findViewById(R.id.feedbackLayout);
        feedbackLayout.setOnClickListener(this);

        supportLayout = view.findViewById(R.id.supportLayout);
        supportLayout.setOnClickListener(this);


        metroLayout = view.findViewById(R.id.metroLayout);
        metroLayout.setOnClickListener(this);

        topLayout = view.findViewById(R.id.topLayout);
        personalPageBtn = view.findViewById(R.id.personalPageBtn);
        rightView = view.findViewById(R.id.right);


        // Registration happens on each view creation and is matched by the unregistering in
        // onDestroyView, so a recreated view replaces its pair of receivers rather than adding a
        // second pair.
        registerReceivers();

        moreAppsView = view.findViewById(R.id.moreAppsView);
        // onSelect skips init once inited is true, so a recreated view initialises the more-apps
        // view and the login state here.
        if (inited) {
            moreAppsView.init();
            updateLoginState();
        }

        jubaoLayout = view.findViewById(R.id.jubaoLayout);
        jubaoLayout.setOnClickListener(this);

        return view;
    }


    /**
     * When AdChecker.shouldHideAdsForChannel returns true, hides the add button, header, message
     * row, top layout, personal page button and right view; nothing in this method shows them
     * again. It then shows either the login prompt or the user block filled from the cached
     * session user, starts loadUserInfo for fresh data, and requests the unread count. When logged
     * out, the old text in the user block stays but the block is hidden.
     */
    public final void updateLoginState() {
        if (AdChecker.shouldHideAdsForChannel(getActivity())) {
            addBlogView.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.GONE);

            topLayout.setVisibility(View.GONE);
            personalPageBtn.setVisibility(View.GONE);
            rightView.setVisibility(View.GONE);
        }

        if (UserSession.getInstance(getActivity()).isLoggedIn()) {
            goToLoginTv.setVisibility(View.GONE);
            userInfoLayout.setVisibility(View.VISIBLE);
            User user = UserSession.getInstance(getActivity()).getUser();
            AvatarLoader.loadAvatar(getActivity(), user, headerImage);

            nameTv.setText(user.getName());
            levelView.setLevel(user.getLevel(), user.getLevelName());
            // The description is written only when it is non-empty, so an empty one leaves
            // whatever signTv already showed.
            if (!TextUtils.isEmpty(user.getDescription())) {
                signTv.setText(user.getDescription());
            }

            loadUserInfo();
        } else {
            goToLoginTv.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.GONE);
        }

        // The unread request is separate from loadUserInfo and writes to different views, so the
        // order in which the two replies arrive does not matter. Errors are ignored and the badge
        // keeps its state.
        if (UserSession.getInstance(getActivity()).isLoggedIn()) {
            ApiManager.getInstance(getActivity()).getMessageNotReadCount(new Subscriber<MessageNotRead>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(MessageNotRead messageNotRead) {
                    // Only a count above 0 changes the badge: a count of 3, for example, makes it
                    // visible with the text "3". A count of 0 leaves its visibility as it was.
                    if (messageNotRead.getCount() > 0) {
                        messageNotReadCountTv.setVisibility(View.VISIBLE);
                        messageNotReadCountTv.setText("" + messageNotRead.getCount());
                    }
                }
            });
        }

    }

    /**
     * Fetches the full User by the id of the session user. onNext overwrites the header fields and
     * fills the four counts; the collect count goes into connectionCountTv. Nothing happens when
     * the user is logged out or the session user is null. Errors are ignored, so the cached values
     * from updateLoginState stay on screen.
     */
    public void loadUserInfo() {
        if (UserSession.getInstance(getActivity()).isLoggedIn()) {
            Identity identity = UserSession.getInstance(getActivity()).getUser();
            if (identity == null) {
                return;
            }
            ApiManager.getInstance(getActivity()).getUserInfo(identity.getId(), new Subscriber<User>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(User user) {
                    AvatarLoader.loadAvatar(getActivity(), user, headerImage);
                    nameTv.setText(user.getName());
                    levelView.setLevel(user.getLevel(), user.getLevelName());
                    if (!TextUtils.isEmpty(user.getDescription())) {
                        signTv.setText(user.getDescription());
                    }

                    blogCountTv.setText("" + user.getBlogCount());
                    careCountTv.setText("" + user.getCareCount());
                    fansCountTv.setText("" + user.getFansCount());
                    connectionCountTv.setText("" + user.getCollectCount());
                }
            });
        }
    }

    public final void registerReceivers() {
        // A login broadcast runs the whole of updateLoginState, which also refetches the profile
        // and the unread count.
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateLoginState();
            }
        };
        logoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the three counts here go back to 0, and the unread badge is hidden. The
                // collection count, name, level and description keep their last text.
                userInfoLayout.setVisibility(View.GONE);
                messageNotReadCountTv.setVisibility(View.GONE);
                goToLoginTv.setVisibility(View.VISIBLE);

                headerImage.setImageResource(R.drawable.header_default);
                blogCountTv.setText("0");
                careCountTv.setText("0");
                fansCountTv.setText("0");
            }
        };
        // Senders of the login and logout broadcasts must use exactly these action strings, or the
        // tab will not update.
        getActivity().registerReceiver(loginReceiver, new IntentFilter("action_login_success"));
        getActivity().registerReceiver(logoutReceiver, new IntentFilter("action_logout"));

    }

    public void setListener(MessageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException. This
        // depends on onCreateView having registered both receivers for the current view.
        getActivity().unregisterReceiver(loginReceiver);
        getActivity().unregisterReceiver(logoutReceiver);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // Tapping the header opens the login screen when logged out, and personal page 0
        // otherwise.
        if (view == headerLayout) {
            if (!UserSession.getInstance(getActivity()).isLoggedIn()) {
                getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                startPersonalPage(0);
            }
        } else if (view == blogCountLayout) {
            startPersonalPage(0);
        } else if (view == careCountLayout) {
            startPersonalPage(2);
        } else if (view == fansCountLayout) {
            startPersonalPage(3);
        } else if (view == messageLayout) {
            // The badge is set to INVISIBLE, not GONE, so it keeps its space in the layout. The
            // listener is notified even when ensureLoggedIn returns false.
            if (UserSession.getInstance(getActivity()).ensureLoggedIn()) {
                messageNotReadCountTv.setVisibility(View.INVISIBLE);
                startActivity(new Intent(getActivity(), MessageListActivity.class));
            }
            if (listener != null) {
                listener.onMessageClick();
            }
        } else if (view == collectionLayout) {
            startPersonalPage(1);
        } else if (view == downloadLayout) {
            startActivity(new Intent(getActivity(), DownloadSongsActivity.class));
        } else if (view == shareLayout) {
            CommonUtil.shareApp(getActivity());
        } else if (view == feedbackLayout) {
            startActivity(new Intent(getActivity(), FeedbackActivity.class));
        } else if (view == settingLayout) {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        } else if (view == addBlogView) {
            PopupMenuWindow popWindow = new PopupMenuWindow(getActivity());
            popWindow.init();
            popWindow.showAsDropDown(addBlogView);
        } else if (view == supportLayout) {
            CommonUtil.startMarket(getActivity());
        } else if (view == metroLayout) {
            MetronomeActivity.start(getActivity());
        } else if (view == jubaoLayout) {
            startActivity(new Intent(getActivity(), JubaoActivity.class));
        }
    }

    /**
     * ensureLoggedIn gates the launch. The session user's id and the page index go in as extras,
     * and request code 200 brings control back to onActivityResult.
     */
    public final void startPersonalPage(int pageIndex) {
        if (UserSession.getInstance(getActivity()).ensureLoggedIn()) {
            Intent intent = new Intent(getActivity(), PersonalActivity.class);
            intent.putExtra("userId", UserSession.getInstance(getActivity()).getUser().getId());
            intent.putExtra("pageType", pageIndex);
            startActivityForResult(intent, 200);
        }
    }

    /**
     * Every result, whatever the request or result code, refetches the user info, so the counts
     * are reloaded after returning from the personal page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSelect() {
        // Before onCreateView there are no views; onCreateView shows the login state then.
        if (!inited && getView() != null) {
            updateLoginState();
        }
        // With isAdvClose set, the support row and its divider are hidden. A non-null
        // supportLayout shows that onCreateView has run, so getView() is not asked before there is
        // a view.
        if (ParamsHolder.isAdvClose) {
            if (supportLayout != null) {
                supportLayout.setVisibility(View.GONE);
                getView().findViewById(R.id.lineSupport).setVisibility(View.GONE);
            }
        }

        // The more-apps view is set up here only on first selection with a view present;
        // onCreateView handles views created after the fragment is already inited.
        if (!inited && moreAppsView != null) {
            moreAppsView.init();
        }
        super.onSelect();
    }
}
