/*
 * Builds the HTTP stack once, on the first getInstance call, and keeps it for the process. The
 * stack is an OkHttp client whose interceptor reads the session token anew for each request, a
 * Gson for the server's date format, and the Retrofit service with scalar and JSON converters and
 * the RxJava call adapter. Each public request method picks a service method, passes its arguments
 * through, and hands the resulting Observable and the caller's Subscriber to call.
 * getApiManagerService gives the raw service to callers that do their own scheduling.
 */
package com.tallavia.guitarmusic.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sltz.base.util.ConstantManager;
import com.tallavia.guitarmusic.bean.Album;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.BlogCollect;
import com.tallavia.guitarmusic.bean.BlogComment;
import com.tallavia.guitarmusic.bean.BlogPraise;
import com.tallavia.guitarmusic.bean.Chord;
import com.tallavia.guitarmusic.bean.Feedback;
import com.tallavia.guitarmusic.bean.ForgetResetPasswordDto;
import com.tallavia.guitarmusic.bean.ForgetValidateRequestDto;
import com.tallavia.guitarmusic.bean.ForgetValidateReturnDto;
import com.tallavia.guitarmusic.bean.HomePageData;
import com.tallavia.guitarmusic.bean.LoginDto;
import com.tallavia.guitarmusic.bean.LoginResult;
import com.tallavia.guitarmusic.bean.Message;
import com.tallavia.guitarmusic.bean.MessageNotRead;
import com.tallavia.guitarmusic.bean.Product;
import com.tallavia.guitarmusic.bean.RelationType;
import com.tallavia.guitarmusic.bean.SearchType;
import com.tallavia.guitarmusic.bean.SendCaptchaDto;
import com.tallavia.guitarmusic.bean.ShoppingModule;
import com.sltz.base.bean.SystemConfig;
import com.tallavia.guitarmusic.bean.TabTopic;
import com.tallavia.guitarmusic.bean.User;
import com.tallavia.guitarmusic.bean.UserEditDto;
import com.tallavia.guitarmusic.bean.UserSetting;
import com.tallavia.guitarmusic.bean.UserSociality;
import com.tallavia.guitarmusic.bean.UserView;

import java.io.IOException;
import java.util.List;

import app.user.UserSession;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The community API: the Retrofit service on ConstantManager's web base + "/api/", and one call a
 * request that runs it off the main thread and delivers to the subscriber on it. The session's
 * token goes with each request in the "token" header.
 */
public class ApiManager {
    /**
     * Created by the first getInstance call and kept for the process; later calls return it
     * whatever Context they pass.
     */
    public static ApiManager instance;
    /**
     * Holds the application context, so this long-lived object never keeps a finished Activity
     * alive.
     */
    private final Context context;
    private final ApiManagerService service;

    private ApiManager(Context context) {
        this.context = context.getApplicationContext();
        // The interceptor runs for each request and asks UserSession for the token at that moment.
        // Logging in or out therefore takes effect on the next request without rebuilding the
        // client or the service.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                String token = UserSession.getInstance(ApiManager.this.context).getToken();
                Request request = chain.request();
                // With no token the request goes out as built, with no "token" header; with one,
                // header() sets it and replaces any "token" header already present.
                if (token != null) {
                    request = request.newBuilder().header("token", token).build();
                }
                return chain.proceed(request);
            }
        }).build();
        // Date fields of the beans, such as Blog.createDate, are read from and written to JSON in
        // this pattern.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // The base URL is read from ConstantManager only here, so a later change there does not
        // reach this instance; it ends in "/" as Retrofit requires. Retrofit tries converter
        // factories in the order they were added, so the scalars converter handles String and
        // primitive bodies and Gson handles the rest. That is why the Subscriber<String> calls
        // receive the answer's raw text.
        service = new Retrofit.Builder()
                .baseUrl(ConstantManager.getInstance().getBaseWebUrl() + "/api/")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiManagerService.class);
    }

    /**
     * synchronized so that two threads calling it on first use cannot build two instances; after
     * that, each call just returns the field.
     */
    public static synchronized ApiManager getInstance(Context context) {
        if (instance == null) {
            instance = new ApiManager(context);
        }
        return instance;
    }

    /**
     * Requests made through the raw service skip call, so the caller picks the schedulers and
     * subscribes itself.
     */
    public ApiManagerService getApiManagerService() {
        return service;
    }

    /**
     * subscribeOn runs the request and its parsing on the io pool. observeOn delivers onNext,
     * onError and onCompleted on the main thread, so subscribers can update views directly. The
     * Subscription that subscribe returns is dropped; the caller can stop delivery by
     * unsubscribing the Subscriber it passed.
     */
    private static <T> void call(Observable<T> request, Subscriber<T> subscriber) {
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Each method from here on picks its service method and passes the arguments in the same
     * order; comments below mark where a name or the order differs.
     */
    public void sendRegisterCaptcha(SendCaptchaDto dto, Subscriber<String> subscriber) {
        call(service.sendRegisterCaptcha(dto), subscriber);
    }

    public void register(LoginDto dto, Subscriber<LoginResult> subscriber) {
        call(service.register(dto), subscriber);
    }

    public void login(LoginDto dto, Subscriber<LoginResult> subscriber) {
        call(service.login(dto), subscriber);
    }

    public void sendForgetPwdCaptcha(SendCaptchaDto dto, Subscriber<String> subscriber) {
        call(service.sendForgetPwdCaptcha(dto), subscriber);
    }

    public void validateForgetPwdCaptcha(ForgetValidateRequestDto dto, Subscriber<ForgetValidateReturnDto> subscriber) {
        call(service.validateForgetPwdCaptcha(dto), subscriber);
    }

    public void forgetResetPassword(ForgetResetPasswordDto dto, Subscriber<String> subscriber) {
        call(service.forgetResetPassword(dto), subscriber);
    }

    /**
     * The service method is named qiniuUptoken; the answer is read into a QiniuToken.
     */
    public void getQiniuToken(Subscriber<QiniuToken> subscriber) {
        call(service.qiniuUptoken(), subscriber);
    }

    /**
     * getCurrentUser, like deleteMe, getMessages, getMessageNotReadCount and myUserSetting, sends
     * no user id. On the client side, the only thing in such a request that names the user is the
     * token header the interceptor adds.
     */
    public void getCurrentUser(Subscriber<User> subscriber) {
        call(service.getCurrentUser(), subscriber);
    }

    /**
     * PersonalActivity calls this with its "userId" extra, which is -1 when the extra was missing,
     * and shows the User in onNext.
     */
    public void getUserInfo(Long userId, Subscriber<User> subscriber) {
        call(service.getUserInfo(userId), subscriber);
    }

    public void editUserInfo(UserEditDto dto, Subscriber<User> subscriber) {
        call(service.editUserInfo(dto), subscriber);
    }

    public void deleteMe(Subscriber<String> subscriber) {
        call(service.deleteMe(), subscriber);
    }

    public void getSingerTabs(int page, int pageSize, Long singerId, Subscriber<Page<Blog>> subscriber) {
        call(service.getSingerTabs(page, pageSize, singerId), subscriber);
    }

    public void getAlbumDetail(Long id, Subscriber<Album> subscriber) {
        call(service.getAlbumDetail(id), subscriber);
    }

    public void feedback(Feedback dto, Subscriber<String> subscriber) {
        call(service.feedback(dto), subscriber);
    }

    public void getMessages(int page, int pageSize, Subscriber<Page<Message>> subscriber) {
        call(service.getMessages(page, pageSize), subscriber);
    }

    public void getMessageNotReadCount(Subscriber<MessageNotRead> subscriber) {
        call(service.getMessageNotReadCount(), subscriber);
    }

    public void getSystemConfigByName(String name, Subscriber<SystemConfig> subscriber) {
        call(service.getSystemConfigByName(name), subscriber);
    }

    public void getHomePageData(Subscriber<HomePageData> subscriber) {
        call(service.getHomePageData(), subscriber);
    }

    public void getHotSingBlogs(int page, int pageSize, Subscriber<Page<Blog>> subscriber) {
        call(service.getHotSingBlogs(page, pageSize), subscriber);
    }

    public void getFriendCircleBlogs(int page, int pageSize, int type, Subscriber<Page<Blog>> subscriber) {
        call(service.getFriendCircleBlogs(page, pageSize, type), subscriber);
    }

    public void getHotTabs(int page, int pageSize, Subscriber<Page<Blog>> subscriber) {
        call(service.getHotTabs(page, pageSize), subscriber);
    }

    public void getBlogsForUser(int page, int pageSize, Long userId, int type, Subscriber<Page<Blog>> subscriber) {
        call(service.getBlogsForUser(page, pageSize, userId, type), subscriber);
    }

    public void getBlogRankingList(int page, int pageSize, int rankingType, Subscriber<Page<Blog>> subscriber) {
        call(service.getBlogRankingList(page, pageSize, rankingType), subscriber);
    }

    public void getFriendCircleTopics(Subscriber<List<TabTopic>> subscriber) {
        call(service.getFriendCircleTopics(), subscriber);
    }

    public void getShoppingModules(Subscriber<List<ShoppingModule>> subscriber) {
        call(service.getShoppingModules(), subscriber);
    }

    /**
     * startPrice and endPrice are boxed and may be passed as null; all seven values go to the
     * service in the order declared here.
     */
    public void getProducts(int page, int pageSize, String keyword, int sortType, Long startPrice, Long endPrice, boolean couponOnly, Subscriber<Page<Product>> subscriber) {
        call(service.getProducts(page, pageSize, keyword, sortType, startPrice, endPrice, couponOnly), subscriber);
    }

    /**
     * Takes a primitive long, so a caller holding a null Long fails with NullPointerException
     * while unboxing at the call site, before any request is made.
     */
    public void getBlogDetail(long id, Subscriber<Blog> subscriber) {
        call(service.getBlogDetail(id), subscriber);
    }

    public void createBlogPraise(BlogPraise dto, Subscriber<BlogPraise> subscriber) {
        call(service.createBlogPraise(dto), subscriber);
    }

    public void cancelBlogCollect(Long blogId, Subscriber<String> subscriber) {
        call(service.cancelBlogCollect(blogId), subscriber);
    }

    public void createBlogCollect(BlogCollect dto, Subscriber<BlogCollect> subscriber) {
        call(service.createBlogCollect(dto), subscriber);
    }

    public void createBlogComments(BlogComment dto, Subscriber<BlogComment> subscriber) {
        call(service.createBlogComments(dto), subscriber);
    }

    public void searchBlog(int page, int pageSize, SearchType type, String keyword, Subscriber<Page<Blog>> subscriber) {
        call(service.searchBlog(page, pageSize, type, keyword), subscriber);
    }

    public void getBlogRecommends(long blogId, Subscriber<List<Blog>> subscriber) {
        call(service.getBlogRecommends(blogId), subscriber);
    }

    public void getUserCollectBlogs(int page, int pageSize, Long userId, Subscriber<Page<BlogCollect>> subscriber) {
        // The service takes userId first, then page and pageSize; this wrapper reorders them so
        // callers keep the page, pageSize order of the other list methods.
        call(service.getUserCollectBlogs(userId, page, pageSize), subscriber);
    }

    public void deleteBlog(Long id, Subscriber<String> subscriber) {
        call(service.deleteBlog(id), subscriber);
    }

    public void getHotChords(int count, Subscriber<List<Chord>> subscriber) {
        call(service.getHotChords(count), subscriber);
    }

    public void searchUser(int page, int pageSize, String keyword, Subscriber<Page<User>> subscriber) {
        call(service.searchUser(page, pageSize, keyword), subscriber);
    }

    /**
     * PersonalActivity sends createUserCare or cancelUserCare depending on its follow button's
     * tag, and flips the button in onNext after the server answers.
     */
    public void createUserCare(Long relationUserId, Subscriber<String> subscriber) {
        call(service.createUserCare(relationUserId), subscriber);
    }

    public void cancelUserCare(Long relationUserId, Subscriber<String> subscriber) {
        call(service.cancelUserCare(relationUserId), subscriber);
    }

    public void updateScore(Long blogId, int score, Subscriber<String> subscriber) {
        call(service.updateScore(blogId, score), subscriber);
    }

    public void myUserSetting(Subscriber<UserSetting> subscriber) {
        call(service.myUserSetting(), subscriber);
    }

    public void editUserSetting(Long userId, UserSetting dto, Subscriber<UserSetting> subscriber) {
        call(service.editUserSetting(userId, dto), subscriber);
    }

    public void getUserViewList(Long userId, int page, int pageSize, Subscriber<Page<UserView>> subscriber) {
        call(service.getUserViewList(userId, page, pageSize), subscriber);
    }

    public void getUserSocialityList(int page, int pageSize, Long userId, RelationType relationType, Subscriber<Page<UserSociality>> subscriber) {
        call(service.getUserSocialityList(page, pageSize, userId, relationType), subscriber);
    }

    public void searchAuditUser(int page, int pageSize, Subscriber<Page<User>> subscriber) {
        call(service.searchAuditUser(page, pageSize), subscriber);
    }

    public void searchInAuditBlog(int page, int pageSize, Subscriber<Page<Blog>> subscriber) {
        call(service.searchInAuditBlog(page, pageSize), subscriber);
    }

    /**
     * auditState and auditMsg go out as given, with no check of their values here; updateBlogAudit
     * below works the same way for a blog.
     */
    public void updateUserAudit(Long userId, int auditState, String auditMsg, Subscriber<String> subscriber) {
        call(service.updateUserAudit(userId, auditState, auditMsg), subscriber);
    }

    public void updateBlogAudit(Long blogId, int auditState, String auditMsg, Subscriber<String> subscriber) {
        call(service.updateBlogAudit(blogId, auditState, auditMsg), subscriber);
    }

    public void getBlogPraiseList(Long blogId, int page, int pageSize, Subscriber<Page<BlogPraise>> subscriber) {
        // The service method is named blogPraiseList; blogId comes before page and pageSize in
        // both.
        call(service.blogPraiseList(blogId, page, pageSize), subscriber);
    }

    public void updateUserLoginTime(Subscriber<String> subscriber) {
        call(service.updateUserLoginTime(), subscriber);
    }

    /**
     * Gson serializes the Blog built by the caller, so its non-null, non-transient fields are
     * sent, with dates in the configured pattern.
     */
    public void createBlog(Blog dto, Subscriber<Blog> subscriber) {
        call(service.createBlog(dto), subscriber);
    }

}
