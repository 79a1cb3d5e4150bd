/*
 * Holds one process-wide instant-messaging session. login creates the IM kit for a user, signs in,
 * and from then on reports the total unread count to registered listeners whenever conversations
 * change. The kit and its conversation service are set only inside login, so the chat and
 * conversation-list launchers show a toast and do nothing until login has run. The context kept
 * from the first getInstance call is used for toasts and for starting activities, and it is cast
 * to Activity to post the login work onto the UI thread.
 */
package com.tallavia.guitarmusic.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.IYWMiscMsgListener;
import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.ArrayList;
import java.util.List;

public class AliImService{

    public static final String TAG = "AliImService";
    private Context context;
    private YWIMKit mIMKit;
    private static AliImService instance;
    private static Object lock = new Object();
    /**
     * Kept until removeListener is called; the list does not check for duplicates, so adding the
     * same listener twice gets it notified twice.
     */
    private List<AliImServiceListener> listeners = new ArrayList<>();
    private IYWConversationService conversationService;

    private AliImService(Context context){
        this.context = context;
    }

    /**
     * Creation happens under lock, so concurrent first calls share one object; later calls ignore
     * their context argument.
     */
    public static AliImService getInstance(Context context){
        synchronized (lock){
            if(instance == null){
                instance= new AliImService(context);
            }
            return instance;
        }
    }

    /*
    登录阿里IM
     */
    public void login(final String userId, final String password ){

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The kit is created before the sign-in call is issued, so the unread count read
                // next is sent to listeners before any login result is known.
                mIMKit = (YWIMKit) YWAPI.getIMKitInstance(userId, "YOUR_APP_KEY");   //第二个参数为APP_KEY
                conversationService = mIMKit.getConversationService();
                int unreadCount = conversationService.getAllUnreadCount();
                for(AliImServiceListener listener : listeners){
                    listener.onImUnreadMessageCountChange(unreadCount);
                }
                Log.e(TAG,"conversationService.getAllUnreadCount()="+unreadCount);
                IYWLoginService loginService = mIMKit.getLoginService();
                YWLoginParam loginParam = YWLoginParam.createLoginParam(userId, password);
                // The login outcome is only logged; listeners are not told of success or failure,
                // and later counts reach them through the conversation listener.
                loginService.login(loginParam, new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        Log.e(TAG,"ali onLoginSuccess success conversationService.getAllUnreadCount()="+conversationService.getAllUnreadCount());
                    }

                    @Override
                    public void onProgress(int progress) {
                        Log.e(TAG,"ali onLoginSuccess onProgress="+progress);
                    }

                    @Override
                    public void onError(int errCode, String description) {
                        Log.e(TAG,"ali onLoginSuccess onError="+errCode + " desc="+description);
                    }
                });
                conversationService.getAllUnreadCount();
                // Every conversation update re-reads the total unread count and sends it to all
                // registered listeners.
                conversationService.addConversationListener(new IYWConversationListener(){
                    @Override
                    public void onItemUpdated() {
                        Log.e(TAG,"onItemUpdated ");
                        int unreadCount = conversationService.getAllUnreadCount();
                        for(AliImServiceListener listener : listeners){
                            listener.onImUnreadMessageCountChange(unreadCount);
                        }
                    }
                });
                // This listener and the push listener below only log; neither notifies the
                // registered listeners.
                conversationService.addMiscMsgListener(new IYWMiscMsgListener() {
                    @Override
                    public void onOtherPlatformLoginStateChange(int platfromId, int oldStatus, int newStatus) {
                        Log.e(TAG,"onOtherPlatformLoginStateChange " + platfromId + " " + oldStatus + " "+newStatus);
                    }

                    @Override
                    public void onEServiceStatusUpdate(byte b) {
                        Log.e(TAG,"onOtherPlatformLoginStateChange " + b);
                    }
                });
                conversationService.addP2PPushListener(new IYWP2PPushListener() {
                    @Override
                    public void onPushMessage(IYWContact iywContact, List<YWMessage> list) {
                        Log.e(TAG,"onPushMessage conversationService.getAllUnreadCount()="+conversationService.getAllUnreadCount());
                    }
                });

            }
        });


    }

    public void startChattingActivity(String tartGetUserId){
        // mIMKit stays null until login's runnable has run on the UI thread, so calls made before
        // then show a toast and return without starting anything.
        if( mIMKit == null){
            Toast.makeText(context,"还在加载通讯组件",Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = mIMKit.getChattingActivityIntent(tartGetUserId, "YOUR_APP_KEY");
        context.startActivity(intent);
    }

    public void startConversationActivity(){
        if( mIMKit == null){
            Toast.makeText(context,"还在加载通讯组件",Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = mIMKit.getConversationActivityIntent();
        context.startActivity(intent);
    }

    /**
     * A null listener is ignored. If login has already set up the conversation service, the new
     * listener gets the current unread count at once instead of waiting for the next update.
     */
    public void addListener(AliImServiceListener listener){
        if (listener != null) {
            listeners.add(listener);
            if (conversationService != null) {
                int unreadCount = conversationService.getAllUnreadCount();
                listener.onImUnreadMessageCountChange(unreadCount);
            }
        }
    }

    public void removeListener(AliImServiceListener listener){
        // Removing a listener that is not in the list changes nothing.
        listeners.remove(listener);
    }

    /**
     * Receives the total unread count, called from login's UI-thread runnable and from
     * conversation updates.
     */
    public interface AliImServiceListener{
        void onImUnreadMessageCountChange(int newUnreadCount);
    }

}
