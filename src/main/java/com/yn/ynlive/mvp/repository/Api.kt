/*
 * Declares the app's HTTP endpoints as a Retrofit service, and each method returns an RxJava
 * Observable that performs the request when subscribed. The first group takes the full address on
 * each call through @Url. The rest use fixed paths resolved against the Retrofit base URL.
 * Responses come either as raw Gson trees or wrapped in BaseHttpBean with a typed or JSON payload.
 * Callers such as TxtSpeakPresenter read error, msg and data from the raw trees by hand.
 */
package com.yn.ynlive.mvp.repository

import com.alibaba.fastjson.JSONObject
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.yn.ynlive.mvp.viewmodel.BaseHttpBean
import com.yn.ynlive.mvp.viewmodel.CalendarDataNavBeanHttp
import com.yn.ynlive.mvp.viewmodel.FlashNav
import com.yn.ynlive.mvp.viewmodel.LiveBean
import com.yn.ynlive.mvp.viewmodel.MarketDetailBean
import com.yn.ynlive.mvp.viewmodel.calendar.CalendarSolBeanHttp
import com.yn.ynlive.mvp.viewmodel.video.VideoBean
import com.yn.ynlive.mvp.viewmodel.video.VideoCourseBean
import com.yn.ynlive.mvp.viewmodel.video.VideoIndexBean
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

interface Api {
    @FormUrlEncoded
    @POST
    fun getLoginInfo(@Url url: String, @Field("account") account: String, @Field("password") password: String): Observable<JsonObject>

    @FormUrlEncoded
    @POST
    fun getRegist(@Url url: String, @Field("account") account: String, @Field("nickname") nickname: String, @Field("password") password: String, @Field("repassword") repassword: String): Observable<JsonObject>

    /**
     * The sender and receiver are each described by uid, name and rid fields; f_rid is typed Int
     * while t_rid is a String, and both are sent as text in the form body.
     */
    @FormUrlEncoded
    @POST
    fun getHandlerChat(@Url url: String, @Field("cmd") cmd: String, @Field("token") token: String, @Field("f_uid") f_uid: String, @Field("f_name") f_name: String, @Field("f_rid") f_rid: Int, @Field("t_uid") t_uid: String, @Field("t_name") t_name: String, @Field("t_rid") t_rid: String, @Field("data") data: String, @Field("time") time: String, @Field("type") type: String): Observable<JsonObject>

    @GET
    fun getEmoJeNav(@Url url: String): Observable<JsonObject>

    @GET
    fun getEmoJeList(@Url url: String): Observable<JsonObject>

    @GET
    fun getColourBarList(@Url url: String): Observable<JsonObject>

    @GET
    fun getChatHistory(@Url url: String): Observable<JsonObject>

    /**
     * Unlike its neighbours, this call expects a top-level JSON array, so the response body must
     * start with an array.
     */
    @GET
    fun getLiveChatGate(@Url url: String): Observable<JsonArray>

    /**
     * 看盘
     */
    @POST("/v1/quotes/cate")
    fun getQuotesCate(): Observable<BaseHttpBean<JsonObject>>

    @POST("/v1/quotes/cate_list")
    fun getQuotesCateList(@Query("code") code: String): Observable<BaseHttpBean<JsonObject>>

    @POST("/v1/quotes/info")
    fun getQuotesInfo(@Query("code") code: String): Observable<BaseHttpBean<MarketDetailBean>>

    /**
     * This path has no leading slash, so Retrofit resolves it relative to the base URL's path; the
     * other paths start with / and resolve from the host root, which only differs when the base
     * URL has a path.
     */
    @POST("v1/quotes/history")
    fun getQuotesChartData(@Query("code") code: String, @Query("interval") interval: String): Observable<BaseHttpBean<JsonObject>>

    @GET("/v1/quotes/ws")
    fun getQuotesWs(): Observable<BaseHttpBean<JsonObject>>

    @POST("/v1/quotes/self")
    fun getQuotesSelf(): Observable<BaseHttpBean<JsonObject>>

    /*******************文字直播*****************/
    @GET("/v1/textlive/info")
    fun getUserInfo(@Query("code") code: String?, @Query("uid") uid: String?): Observable<BaseHttpBean<JsonObject>>

    /**
     * Every parameter is nullable, and Retrofit leaves out a query parameter whose value is null,
     * so a missing rid or name simply drops that key.
     */
    @GET("/v1/textlive/ws")
    fun getTxtSocket(@Query("code") code: String?, @Query("room_id") room_id: String?, @Query("uid") uid: String?, @Query("rid") rid: String?, @Query("name") name: String?): Observable<BaseHttpBean<JsonObject>>

    /**
     * The caller builds the complete multipart part; this method only posts it.
     */
    @Multipart
    @POST("/v1/textlive/send_speak")
    fun sendSpeak(@Part file: MultipartBody.Part): Observable<JsonObject>

    /**
     * The cursor defaults to an empty string. Retrofit sends that as speak_id= with no value
     * rather than leaving the key out.
     */
    @GET("/v1/textlive/history")
    fun getTxtInteractiveHistory(@Query("code") code: String?, @Query("room_id") room_id: String?, @Query("speak_id") speak_id: String? = ""): Observable<JsonObject>

    /**
     * comment_id is the paging cursor: TxtSpeakPresenter omits it on the first request, so the
     * empty default is sent, and passes its stored lastId when loading more.
     */
    @GET("/v1/textlive/myCommentHistory")
    fun getSpeakList(@Query("code") code: String?, @Query("room_id") room_id: String?, @Query("uid") uid: String?, @Query("comment_id") comment_id: String? = ""): Observable<JsonObject>

    /**
     * Same cursor convention as getTxtInteractiveHistory, keyed by speak_id with an empty default.
     */
    @GET("/v1/textlive/impHistory")
    fun getTxtQAHistory(@Query("code") code: String?, @Query("room_id") room_id: String?, @Query("speak_id") speak_id: String? = ""): Observable<JsonObject>

    @GET("/v1/textlive/face_nav")
    fun getTxtEmoJeNav(@Query("code") code: String?): Observable<JsonObject>

    @GET("/v1/textlive/face_page")
    fun getTxtEmoJeList(@Query("code") code: String?, @Query("face_code") face_code: String?): Observable<JsonObject>

    /**
     * All fields, including the message text in data, travel as URL query parameters of this POST,
     * so a long message makes a long URL.
     */
    @POST("/v1/textlive/comment")
    fun sendComment(@Query("room_id") room_id: String?, @Query("rid") rid: String?, @Query("name") name: String?, @Query("member_id") member_id: String?, @Query("data") data: String?, @Query("code") code: String?): Observable<JsonObject>

    /**
     * comment_id has a default but uid after it does not, so a Kotlin caller that skips comment_id
     * must pass uid by name.
     */
    @GET("/v1/textlive/commentHistory")
    fun getTxtMessageHistory(@Query("code") code: String?, @Query("room_id") room_id: String?, @Query("comment_id") comment_id: String? = "", @Query("uid") uid: String?): Observable<JsonObject>

    /**
     * Same parameter layout as getTxtMessageHistory, but the reply is wrapped in BaseHttpBean
     * instead of being returned raw.
     */
    @GET("/v1/textlive/delComment")
    fun delMessage(@Query("code") code: String?, @Query("room_id") room_id: String?, @Query("comment_id") comment_id: String? = "", @Query("uid") uid: String?): Observable<BaseHttpBean<JsonObject>>

    /**
     * Same parameter layout again, with a raw JsonObject reply.
     */
    @GET("/v1/textlive/shenhe")
    fun checkMessage(@Query("code") code: String?, @Query("room_id") room_id: String?, @Query("comment_id") comment_id: String? = "", @Query("uid") uid: String?): Observable<JsonObject>

    /**
     * Mixed encoding: code and account go in the query string, while only password is form-encoded
     * in the body.
     */
    @FormUrlEncoded
    @POST("/v1/textlive/login")
    fun txtLogin(@Query("code") code: String?, @Query("account") account: String?, @Field("password") password: String?): Observable<BaseHttpBean<JsonObject>>

    /**
     * The payload is typed as JsonElement, so the data part may be an object, an array or a
     * primitive.
     */
    @GET("/v1/textlive/like")
    fun txtLike(@Query("code") code: String?, @Query("id") id: String?): Observable<BaseHttpBean<JsonElement>>
    /**********直播**********/
    /**
     * 判断直播状态
     */
    @POST("/v1/room/islive")
    fun getIsLive(@Query("code") code: String, @Query("type") type: String): Observable<BaseHttpBean<JsonObject>>

    /**************日历*********************/
    @POST("/v1/rili/index")
    fun getCalendarIndex(@Query("date") date: String): Observable<BaseHttpBean<CalendarSolBeanHttp>>

    @POST("/v1/data/index")
    fun getCalendarDataNav(): Observable<BaseHttpBean<CalendarDataNavBeanHttp>>

    /**
     * id is an Int sent as its decimal text, e.g. 3 becomes id=3.
     */
    @POST("/v1/data/lists")
    fun getCalendarDataList(@Query("id") id: Int): Observable<BaseHttpBean<JsonObject>>

    @POST("/v1/data/detail")
    fun getCalendarDataContent(@Query("type") type: String, @Query("code") code: String): Observable<BaseHttpBean<JsonObject>>

    /**
     * The Kotlin parameter time is sent under the query key lastTime.
     */
    @POST("/v1/data/more")
    fun calendarDataHistoryLoadMore(@Query("type") type: String, @Query("code") code: String, @Query("lastTime") time: String): Observable<BaseHttpBean<JsonObject>>
    /*****************版本更新***************/
    @GET("/v1/index/update")
    fun getUpdate(): Observable<BaseHttpBean<JsonObject>>

    /**********************搜索********************/
    @GET("/v2/room/search")
    fun searchLive(@Query("key") key: String?, @Query("uid") uid: String? = ""): Observable<BaseHttpBean<LiveBean>>

    /********************项目反馈***************/
    @Multipart
    @POST("/v1/index/feedback")
    fun sendFeedbackInfo(@Part file: MultipartBody.Part): Observable<BaseHttpBean<JsonObject>>

    /********************视频接口*****************/
    @GET("/v1/video/index")
    fun getVideoIndex(): Observable<BaseHttpBean<VideoIndexBean>>

    @GET("/v1/video/cate")
    fun getVideoCourseList(@Query("page") page: Int): Observable<BaseHttpBean<JsonObject>>

    /**
     * Both page and id are required Ints with no defaults, sent as decimal text in the query.
     */
    @GET("/v1/video/cateinfo")
    fun getVideoCourse(@Query("page") page: Int, @Query("id") id: Int): Observable<BaseHttpBean<VideoCourseBean>>

    /**
     * Same page and id pair as getVideoCourse, but the payload is parsed into VideoBean.
     */
    @GET("/v1/video/detail")
    fun getVideo(@Query("page") page: Int, @Query("id") id: Int): Observable<BaseHttpBean<VideoBean>>

    /*********************7*24快讯*****************/
    @GET("/v2/kuaixun/nav")
    fun getFlashNav(): Observable<BaseHttpBean<List<FlashNav>>>

    @GET("/v2/kuaixun/ws")
    fun getFlashSocket(): Observable<BaseHttpBean<JsonObject>>

    /**
     * The Kotlin names map to other query keys: code is sent as class and lastId as lastkxid, and
     * neither may be null. The payload is fastjson's JSONObject rather than a Gson type, so the
     * converter installed on Retrofit must be able to produce it.
     */
    @GET("/v2/kuaixun/index")
    fun getFlashHistory(@Query("class") code: String , @Query("lastkxid") lastId: String ): Observable<BaseHttpBean<JSONObject>>
}
