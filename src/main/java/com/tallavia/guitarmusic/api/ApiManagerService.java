package com.tallavia.guitarmusic.api;

import com.tallavia.guitarmusic.bean.Album;
import com.tallavia.guitarmusic.bean.Banner;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.BlogCollect;
import com.tallavia.guitarmusic.bean.BlogComment;
import com.tallavia.guitarmusic.bean.BlogPraise;
import com.tallavia.guitarmusic.bean.Chord;
import com.tallavia.guitarmusic.bean.DidPraiseBlogDto;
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
import com.tallavia.guitarmusic.bean.QQLoginDto;
import com.tallavia.guitarmusic.bean.RelationType;
import com.tallavia.guitarmusic.bean.SearchType;
import com.tallavia.guitarmusic.bean.SendCaptchaDto;
import com.tallavia.guitarmusic.bean.ShoppingCategory;
import com.tallavia.guitarmusic.bean.ShoppingModule;
import com.tallavia.guitarmusic.bean.Singer;
import com.tallavia.guitarmusic.bean.TabTopic;
import com.tallavia.guitarmusic.bean.User;
import com.tallavia.guitarmusic.bean.UserCare;
import com.tallavia.guitarmusic.bean.UserEditDto;
import com.tallavia.guitarmusic.bean.UserSetting;
import com.tallavia.guitarmusic.bean.UserSociality;
import com.tallavia.guitarmusic.bean.UserView;
import com.sltz.base.bean.FunctionSwitch;
import com.sltz.base.bean.SystemConfig;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.util.List;

import rx.Observable;

public interface ApiManagerService {

    /**
     * 获取手机验证码
     *
     * @param dto
     * @return
     */
    @POST("v1/front/user/register/register-captcha-sms")
    Observable<String> sendRegisterCaptcha(@Body SendCaptchaDto dto);

    /**
     * 注册
     *
     * @param dto
     * @return
     */
    @POST("v2/user/register")
    Observable<LoginResult> register(@Body LoginDto dto);

    /**
     * 登录
     *
     * @param dto
     * @return
     */
    @POST("v1/front/user/login")
    Observable<LoginResult> login(@Body LoginDto dto);


    /**
     * 根据QQ登录
     *
     * @param dto
     * @return
     */
    @POST("v2/user/login-qq")
    Observable<LoginResult> loginByQq(@Body QQLoginDto dto);

    /**
     * 获取找回密码手机验证码
     *
     * @param dto
     * @return
     */
    @POST("v1/front/user/forget/forget-captcha-sms")
    Observable<String> sendForgetPwdCaptcha(@Body SendCaptchaDto dto);

    /**
     * 验证找回密码验证码
     *
     * @param dto
     * @return
     */
    @POST("v1/front/user/forget/validate")
    Observable<ForgetValidateReturnDto> validateForgetPwdCaptcha(@Body ForgetValidateRequestDto dto);

    /**
     * 根据验证码id重置密码
     *
     * @param dto
     * @return
     */
    @POST("v1/front/user/forget/reset-password")
    Observable<String> forgetResetPassword(@Body ForgetResetPasswordDto dto);

    /**
     * 根据用户id获取融云token
     *
     * @return
     */
    @GET("v1/core/rongcloud-token")
    Observable<RongCloudToken> getRongCloudToken(@Query("userId") Long userId);

    /**
     * 获取七牛云上传Token
     *
     * @return
     */
    @GET("v1/core/qiniu-uptoken")
    Observable<QiniuToken> qiniuUptoken();

    /**
     * 获取当前登录用户信息
     *
     * @return
     */
    @GET("v2/user/current-user")
    Observable<User> getCurrentUser();

    /**
     * 获取用户信息
     *
     * @return
     */
    @GET("v2/user/user-info")
    Observable<User> getUserInfo(@Query("userId") Long userId);

    /**
     * 编辑用户信息
     *
     * @return
     */
    @PUT("v2/user/mine")
    Observable<User> editUserInfo(@Body UserEditDto dto);

    /**
     * 删除当前用户
     *
     * @return
     */
    @GET("v2/user/delete-me")
    Observable<String> deleteMe();

    /**
     * 获取吉他界面的Banner数据
     *
     * @param page
     * @param pageSize
     * @return
     */
    @GET("v1/front/banner")
    Observable<Page<Banner>> getBanners(@Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * 获取吉他界面的Banner详情
     *
     * @param id
     * @return
     */
    @GET("v1/front/banner/{id}")
    Observable<Banner> bannerDetail(@Path("id") long id);


    /**
     * 获取歌手列表
     *
     * @param page
     * @param pageSize
     * @return
     */
    @GET("v1/front/singer")
    Observable<Page<Singer>> getSingers(@Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * 获取某歌手的谱子列表
     *
     * @param page
     * @param pageSize
     * @param singerId
     * @return
     */
    @GET("v2/blog/singer-tabs")
    Observable<Page<Blog>> getSingerTabs(@Query("page") int page, @Query("pageSize") int pageSize, @Query("singerId") Long singerId);

    /**
     * 获取专辑详情
     *
     * @param id
     * @return
     */
    @GET("v2/album/{id}")
    Observable<Album> getAlbumDetail(@Path("id") Long id);

    /**
     * 反馈意见
     *
     * @param dto
     * @return
     */
    @POST("v1/front/feedback")
    Observable<String> feedback(@Body Feedback dto);

    /**
     * 获取消息列表
     *
     * @param page
     * @param pageSize
     * @return
     */
    @GET("v1/admin/message/mine")
    Observable<Page<Message>> getMessages(@Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * 获取未读消息数
     *
     * @return
     */
    @GET("v1/admin/message/notread-count")
    Observable<MessageNotRead> getMessageNotReadCount();

    /**
     * 获取功能开关列表
     *
     * @param platform
     * @param version
     * @return
     */
    @GET("v1/front/functionswitch")
    Observable<List<FunctionSwitch>> getFunctionSwitch(@Query("platform") String platform, @Query("version") Long version);

    /**
     * 获取APP回到前台插屏广告出现间隔时间
     *
     * @return
     */
    @GET("v1/system-config/app-backtofront-advtime")
    Observable<SystemConfig> getAppBackToFrontAdvTime();

    /**
     * 根据名称获取系统配置
     *
     * @param name
     * @return
     */
    @GET("v1/system-config/find-name")
    Observable<SystemConfig> getSystemConfigByName(@Query("name") String name);

    /**
     * 获取吉他首页数据
     *
     * @return
     */
    @GET("v2/front/home-data")
    Observable<HomePageData> getHomePageData();

    /**
     * 获取热门或搜过的关键词
     *
     * @return
     */
    @GET("v2/front/keywords-hot")
    Observable<List<String>> getHotKeywords();

    /**
     * 获取首页推荐的音乐热词
     *
     * @return
     */
    @GET("v2/front/keyword-recommend")
    Observable<String> getRecommendKeyword();

    /**
     * 获取弹唱列表
     *
     * @param page
     * @param pageSize
     * @return
     */
    @GET("v2/blog/hot-sing")
    Observable<Page<Blog>> getHotSingBlogs(@Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * 获取动态列表
     *
     * @param page
     * @param pageSize
     * @param type
     * @return
     */
    @GET("v2/blog/forum-list")
    Observable<Page<Blog>> getFriendCircleBlogs(@Query("page") int page, @Query("pageSize") int pageSize, @Query("type") int type);

    /**
     * 获取分页数据
     *
     * @param page
     * @param pageSize
     * @return
     */
    @GET("v2/blog/hot-taps")
    Observable<Page<Blog>> getHotTabs(@Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * 获取某用户的博客列表
     *
     * @param page
     * @param pageSize
     * @param type
     * @return
     */
    @GET("v2/blog/user-blogs")
    Observable<Page<Blog>> getBlogsForUser(@Query("page") int page, @Query("pageSize") int pageSize, @Query("userId") Long userId, @Query("type") int type);

    /**
     * 获取排行榜列表
     *
     * @param page
     * @param pageSize
     * @param rankingType
     * @return
     */
    @GET("v2/blog/blog-ranking")
    Observable<Page<Blog>> getBlogRankingList(@Query("page") int page, @Query("pageSize") int pageSize, @Query("type") int rankingType);

    /**
     * 获取动态圈段落
     *
     * @return
     */
    @GET("v2/blog/forum-topics")
    Observable<List<TabTopic>> getFriendCircleTopics();

    /**
     * 获取吉他模块
     *
     * @return
     */
    @GET("v1/front/product/modules")
    Observable<List<ShoppingModule>> getShoppingModules();

    /**
     * 获取所有吉他商品列表
     *
     * @param page
     * @param pageSize
     * @param keyword
     * @param sortType
     * @param startPrice
     * @param endPrice
     * @param couponOnly
     * @return
     */
    @GET("v1/front/product/product-list")
    Observable<Page<Product>> getProducts(@Query("page") int page, @Query("pageSize") int pageSize, @Query("keyword") String keyword,
                                          @Query("sortType") int sortType, @Query("startPrice") Long startPrice, @Query("endPrice") Long endPrice, @Query("couponOnly") Boolean couponOnly);

    /**
     * 获取热门或搜过的关键词
     *
     * @return
     */
    @GET("v1/front/product/keywords-hot")
    Observable<List<String>> getHotKeywordsForProduct();

    /**
     * 搜索吉他
     *
     * @return
     */
    @GET("v1/front/product/product-search")
    Observable<Page<Product>> searchProducts(@Query("page") int page, @Query("pageSize") int pageSize, @Query("keyword") String keyword,
                                             @Query("sortType") int sortType, @Query("startPrice") Long startPrice, @Query("endPrice") Long endPrice,
                                             @Query("couponOnly") Boolean couponOnly, @Query("saveHistory") Boolean saveHistory);

    /**
     * 根据id获取商品分类
     *
     * @param parentId
     * @return
     */
    @GET("v1/front/product/category")
    Observable<List<ShoppingCategory>> getShoppingCategory(@Query("parentId") Long parentId, @Query("level") Integer level);

    /**
     * 更新produce点击量，此处需要Post调用
     *
     * @param id
     * @return
     */
    @POST("v1/front/product/{id}/view")
    Observable<String> viewProduct(@Path("id") Long id);

    /**
     * 查询博客是否被赞过
     *
     * @param id
     * @return
     */
    @GET("v1/front/blog/{id}/isPraised")
    Observable<DidPraiseBlogDto> getIsPraisedBlog(@Path("id") long id);

    /**
     * 获取博客详情
     *
     * @param id
     * @return
     */
    @GET("v2/blog/{id}/detail")
    Observable<Blog> getBlogDetail(@Path("id") long id);

    /**
     * 创建赞
     *
     * @param dto
     * @return
     */
    @POST("v1/admin/blog-praise")
    Observable<BlogPraise> createBlogPraise(@Body BlogPraise dto);

    /**
     * 取消收藏
     *
     * @param blogId
     * @return
     */
    @DELETE("v1/admin/blog-collect/cancel")
    Observable<String> cancelBlogCollect(@Query("blogId") Long blogId);


    /**
     * 创建收藏
     *
     * @param dto
     * @return
     */
    @POST("v1/admin/blog-collect")
    Observable<BlogCollect> createBlogCollect(@Body BlogCollect dto);

    /**
     * 创建评论
     *
     * @param dto
     * @return
     */
    @POST("v2/blog-comment/create")
    Observable<BlogComment> createBlogComments(@Body BlogComment dto);

    /**
     * 获取博客评论列表
     *
     * @param page
     * @param pageSize
     * @param blogId
     * @return
     */
    @GET("v2/blog-comment")
    Observable<Page<BlogComment>> getBlogComments(@Query("page") int page, @Query("pageSize") int pageSize, @Query("blogId") Long blogId);

    /**
     * 获取用户的关注列表
     *
     * @param page
     * @param pageSize
     * @param userId
     * @param type
     * @return
     */
    @GET("v1/front/user-care")
    Observable<Page<UserCare>> getCareUserList(@Query("page") int page, @Query("pageSize") int pageSize, @Query("userId") Long userId, @Query("type") Integer type
    );

    /**
     * 搜索博客
     *
     * @return
     */
    @GET("v2/blog/blog-search")
    Observable<Page<Blog>> searchBlog(@Query("page") int page, @Query("pageSize") int pageSize, @Query("type") SearchType type, @Query("keyword") String keyword);

    /**
     * 获取推荐博客
     *
     * @return
     */
    @GET("v2/blog/detail-recommends")
    Observable<List<Blog>> getBlogRecommends(@Query("blogId") long blogId);

    /**
     * 获取我收藏的博客
     *
     * @param page
     * @param pageSize
     * @return
     */
    @GET("v1/admin/blog/mycollection")
    Observable<Page<Blog>> getMyCollectBlogs(@Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * 获取某用户收藏的博客
     *
     * @param userId
     * @param page
     * @param pageSize
     * @return
     */
    @GET("v2/blog/user-collect")
    Observable<Page<BlogCollect>> getUserCollectBlogs(@Query("userId") Long userId, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * 获取我发布的博客
     *
     * @param page
     * @param pageSize
     * @return
     */
    @GET("v1/admin/blog")
    Observable<Page<Blog>> getMyBlogs(@Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * 删除博客
     *
     * @param id
     * @return
     */
    @DELETE("v1/admin/blog/{id}")
    Observable<String> deleteBlog(@Path("id") Long id);

    /**
     * 获取和弦列表
     *
     * @param count
     * @return
     */
    @GET("v1/chord/find-by-hot")
    Observable<List<Chord>> getHotChords(@Query("count") int count);

    /**
     * 检索用户
     *
     * @param page
     * @param pageSize
     * @param keyword
     * @return
     */
    @GET("v2/user/search")
    Observable<Page<User>> searchUser(@Query("page") int page, @Query("pageSize") int pageSize, @Query("keyword") String keyword);

    /**
     * 取消某个用户的关注
     *
     * @param relationUserId
     * @return
     */
    @DELETE("v2/sociality/cancel")
    Observable<String> cancelUserCare(@Query("relationUserId") Long relationUserId);

    /**
     * 关注某个用户
     *
     * @param relationUserId 要关注的用户的id
     * @return
     */
    @POST("v2/sociality/create")
    Observable<String> createUserCare(@Query("relationUserId") Long relationUserId);

    /**
     * 获取User/Singer的浏览列表
     *
     * @param userId
     * @param page
     * @param pageSize
     * @return
     */
    @GET("v2/user-view")
    Observable<Page<UserView>> getUserViewList(@Query("userId") Long userId, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * 获取用户关系列表
     *
     * @param page
     * @param pageSize
     * @param userId
     * @param relationType
     * @return
     */
    @GET("v2/sociality/list")
    Observable<Page<UserSociality>> getUserSocialityList(@Query("page") int page, @Query("pageSize") int pageSize,
                                                         @Query("userId") Long userId, @Query("relationType") RelationType relationType);

    /**
     * 获取待审核的用户列表
     *
     * @param page
     * @param pageSize
     * @return
     */
    @GET("v2/user/search-audit")
    Observable<Page<User>> searchAuditUser(@Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * 获取待审核的博客列表
     *
     * @param page
     * @param pageSize
     * @return
     */
    @GET("v2/blog/blog-search-audit")
    Observable<Page<Blog>> searchInAuditBlog(@Query("page") int page, @Query("pageSize") int pageSize);


    /**
     * 用户审核
     *
     * @param userId
     * @param auditState
     * @param auditMsg
     * @return
     */
    @GET("v2/user/update-audit")
    Observable<String> updateUserAudit(@Query("userId") Long userId, @Query("auditState") int auditState, @Query("auditMsg") String auditMsg);

    /**
     * 博客审核
     *
     * @param blogId
     * @param auditState
     * @param auditMsg
     * @return
     */
    @GET("v2/blog/update-audit")
    Observable<String> updateBlogAudit(@Query("blogId") Long blogId, @Query("auditState") int auditState, @Query("auditMsg") String auditMsg);

    /**
     * 更新成绩
     *
     * @param blogId
     * @param score
     * @return
     */
    @GET("v2/blog/update-score")
    Observable<String> updateScore(@Query("blogId") Long blogId, @Query("score") int score);


    /**
     * 获取点赞列表
     *
     * @param blogId
     * @param page
     * @param pageSize
     * @return
     */
    @GET("v2/blog-praise")
    Observable<Page<BlogPraise>> blogPraiseList(@Query("blogId") Long blogId, @Query("page") int page, @Query("pageSize") int pageSize);


    /**
     * 更新用户设置
     *
     * @param userId
     * @param dto
     * @return
     */
    @PUT("v1/admin/user-setting/{id}/edit")
    Observable<UserSetting> editUserSetting(@Path("id") Long userId, @Body UserSetting dto);


    /**
     * 获取当前用户的设置
     *
     * @return
     */
    @GET("v1/admin/user-setting/mine")
    Observable<UserSetting> myUserSetting();

    /**
     * 更新用户登录时间
     *
     * @return
     */
    @GET("v1/user/update-login-time")
    Observable<String> updateUserLoginTime();

    /**
     * 创建博客
     *
     * @param dto
     * @return
     */
    @POST("v2/blog/create")
    Observable<Blog> createBlog(@Body Blog dto);
}
