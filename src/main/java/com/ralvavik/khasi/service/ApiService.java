/*
 * Declares the server's HTTP endpoints as Retrofit GET methods; each method returns a Call that
 * sends nothing until the caller runs execute or enqueue, as Util.saveUserName does with
 * updateUserName. Most relative paths already carry a dbname query built from the constant name,
 * and Retrofit appends each @Query argument after it in declaration order. The feedback, ad-seen
 * and ad-fetch paths carry no dbname. Paging endpoints take an offset and often a filter,
 * user-scoped ones take the user id, and several also take the app's package name.
 */
package com.ralvavik.khasi.service;

import com.ralvavik.khasi.model.Ad;
import com.ralvavik.khasi.model.Category;
import com.ralvavik.khasi.model.CategoryVideo;
import com.ralvavik.khasi.model.Comment;
import com.ralvavik.khasi.model.Favourite;
import com.ralvavik.khasi.model.HomeFragmentModel;
import com.ralvavik.khasi.model.Leaderboard;
import com.ralvavik.khasi.model.Setting;
import com.ralvavik.khasi.model.Trending;
import com.ralvavik.khasi.model.Video;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Interface fields are implicitly public static final, and because this is a compile-time
     * constant it can be concatenated into the annotation strings below, which accept only
     * constants. Changing it changes the dbname of every request that carries one.
     */
    String name = "appowner_KhasiVideos";

    /**
     * Looks up a user id by device id; the reply body is read as a String.
     */
    @GET("getUserId.php?dbname="+ApiService.name)
    Call<String> getUserId(@Query("deviceid") String deviceid);

    /**
     * Called from Util.saveUserName after the name is saved locally; the raw ResponseBody is
     * requested because that caller ignores the reply.
     */
    @GET("updateUserName.php?dbname="+ApiService.name)
    Call<ResponseBody> updateUserName(@Query("userid") String userid
            , @Query("name") String name);


    /**
     * offset pages through results; the same offset and filter pair recurs in getLatestVideos,
     * getHomeVideos and the category variants.
     */
    @GET("getTrendingVideos.php?dbname="+ApiService.name)
    Call<ArrayList<Video>> getTrendingVideos(@Query("offset") int offset, @Query("filter") String filter);

    /**
     * The reply is read as a HomeFragmentModel, so its five lists arrive in one request.
     */
    @GET("getHomeFragment.php?dbname="+ApiService.name)
    Call<HomeFragmentModel> getHomeFragment(@Query("userid") String userid
            , @Query("offset") int offset);

    @GET("getLatestVideos.php?dbname="+ApiService.name)
    Call<ArrayList<Video>> getLatestVideos(@Query("offset") int offset, @Query("filter") String filter);

    @GET("getHomeVideos.php?dbname="+ApiService.name)
    Call<ArrayList<Video>> getHomeVideos(@Query("userid") String userid
            , @Query("offset") int offset, @Query("filter") String filter);

    /**
     * Category and subcategory ids are sent as ints here, while insertUserVideo sends its category
     * id as a String under the name catid.
     */
    @GET("getHomeVideosByCategoryId.php?dbname="+ApiService.name)
    Call<ArrayList<Video>> getHomeVideosByCategoryId(@Query("offset") int offset
            , @Query("categoryid") int categoryid, @Query("filter") String filter);

    @GET("getHomeVideosBySubCategoryId.php?dbname="+ApiService.name)
    Call<ArrayList<Video>> getHomeVideosBySubCategoryId(@Query("offset") int offset
            , @Query("subcategoryid") int subcategoryid, @Query("filter") String filter);

    /**
     * Search pages by offset and carries the user id but no filter.
     */
    @GET("getSearchVideos.php?dbname="+ApiService.name)
    Call<ArrayList<Video>> getSearchVideos(@Query("userid") String userid
            , @Query("keyword") String keyword, @Query("offset") int offset);

    /**
     * Favourites and history use the numbered script names and add the app's package name;
     * favourites take no offset argument.
     */
    @GET("getFavouriteVideos2.php?dbname="+ApiService.name)
    Call<ArrayList<Video>> getFavouriteVideos(@Query("userid") String userid
            , @Query("package") String packageName);

    /**
     * Reports a playback problem for one video; reason, videoid and userid go out as query values,
     * which Retrofit URL-encodes, so a reason with spaces or symbols is still sent intact.
     */
    @GET("updateVideoError.php?dbname="+ApiService.name)
    Call<String> updateVideoError(@Query("reason") String reason
            , @Query("videoid") String videoid
            , @Query("userid") String userid);

    @GET("getHistoryVideos2.php?dbname="+ApiService.name)
    Call<ArrayList<Video>> getHistoryVideos(@Query("userid") String userid
            , @Query("offset") int offset, @Query("package") String packageName);

    /**
     * These three category endpoints share one return type and differ only in the script they
     * call.
     */
    @GET("getCategories.php?dbname="+ApiService.name)
    Call<ArrayList<Category>> getCategories();


    @GET("getCategories3.php?dbname="+ApiService.name)
    Call<ArrayList<Category>> getCategories3();

    @GET("getCategories2.php?dbname="+ApiService.name)
    Call<ArrayList<Category>> getCategories2();

    //getHomeFragment3.php
    @GET("getHomeFragment3.php?dbname="+ApiService.name)
    Call<CategoryVideo> getCategoryVideos(@Query("userid") String userid);

    //get aboutus
    @GET("aboutus.php?dbname="+ApiService.name)
    Call<String> aboutUs();

    //get all settings
    @GET("getSettings.php?dbname="+ApiService.name)
    Call<Setting> getSettings(@Query("userid") String userid, @Query("count") int appOpenCount);


    //set favourite video
    @GET("setFavouriteVideo.php?dbname="+ApiService.name)
    Call<Favourite> setFavouriteVideo(@Query("userid") String userid, @Query("videoid") String videoid);

    /**
     * The reply is read as a Favourite, the same type setFavouriteVideo returns, and the request
     * adds the category id and package name.
     */
    @GET("getSuggestedVideos2.php?dbname="+ApiService.name)
    Call<Favourite> getSuggestedVideos(@Query("userid") String userid,
                                       @Query("videoid") String videoid, @Query("categoryid") int categoryid,
                                       @Query("package") String packageName);

    /**
     * The add and remove calls for favourites and history all return the raw ResponseBody; the
     * remove-all variants omit the video id.
     */
    @GET("addFavouriteVideo.php?dbname="+ApiService.name)
    Call<ResponseBody> addFavouriteVideo(@Query("userid") String userid,
                                         @Query("package") String packageName, @Query("videoid") String videoid);

    @GET("removeAllFavouriteVideos.php?dbname="+ApiService.name)
    Call<ResponseBody> removeAllFavouriteVideos(@Query("userid") String userid,
                                                @Query("package") String packageName);

    @GET("removeFavouriteVideo.php?dbname="+ApiService.name)
    Call<ResponseBody> removeFavouriteVideo(@Query("userid") String userid,
                                            @Query("package") String packageName, @Query("videoid") String videoid);

    @GET("removeHistoryVideo.php?dbname="+ApiService.name)
    Call<ResponseBody> removeHistory(@Query("userid") String userid,
                                     @Query("package") String packageName, @Query("videoid") String videoid);

    @GET("removeAllHistoryVideos.php?dbname="+ApiService.name)
    Call<ResponseBody> removeAllHistory(@Query("userid") String userid,
                                        @Query("package") String packageName);

    //get All HDVideos
    @GET("getHDVideos.php?dbname="+ApiService.name)
    Call<ArrayList<Video>> getHDVideos(@Query("offset") int offset);

    //get All Comments
    @GET("getComments.php?dbname="+ApiService.name)
    Call<ArrayList<Comment>> getComments(@Query("userid") String userid, @Query("videoid") String videoid);

    //add comment
    @GET("addComment.php?dbname="+ApiService.name)
    Call<String> addComment(@Query("userid") String userid, @Query("comment") String comment,
                            @Query("videoid") String videoid);

    //leaderboard
    @GET("getLeaderboard.php?dbname="+ApiService.name)
    Call<ArrayList<Leaderboard>> getLeaderboard(@Query("userid") String userid, @Query("package") String packageName);

    //feedback
    @GET("saveSuggestion.php")
    Call<ResponseBody> feedback(@Query("name") String name, @Query("mobile") String mobile,
                                @Query("type") String type, @Query("message") String message, @Query("package") String packageName);

    //insert user video
    @GET("insertUserVideo.php?dbname="+ApiService.name)
    Call<String> insertUserVideo(@Query("userid") String userid, @Query("videoid") String videoid,
                                 @Query("catid") String catid);

    //save review
    @GET("saveReview.php?dbname="+ApiService.name)
    Call<String> saveReview(@Query("userid") String userid, @Query("review") String review);

    //update ad info
    @GET("updateAdsSeen.php")
    Call<ResponseBody> updateAdsSeen(@Query("uid") String userid,
                                     @Query("package") String packageName, @Query("adid") String adid);


    /**
     * Like updateAdsSeen, this path has no dbname and names the user parameter uid rather than
     * userid.
     */
    @GET("updateBackAdsSeen.php")
    Call<ResponseBody> updateBackAdsSeen(@Query("uid") String uid,
                                     @Query("package") String packageName, @Query("adid") String adid);


    //notification video
    @GET("getNotificationVideo.php?dbname="+ApiService.name)
    Call<Video> getNotificationVideo(@Query("userid") String userid);

    /**
     * Fetches ad data for this user and package, read as a single Ad; no dbname is sent.
     */
    @GET("getAdsForVideoApp.php")
    Call<Ad> getAds(@Query("uid") String uid, @Query("package") String packageName);

    /**
     * Only the user id is sent, and the reply is read as a String.
     */
    @GET("updateOnServerThatUserMadeAdFree.php?dbname="+ApiService.name)
    Call<String> updateOnServerThatUserMadeAdFree(@Query("userid") String uid);

    //all notification videos
    @GET("getNotificationVideos.php?dbname="+ApiService.name)
    Call<ArrayList<Video>> getNotificationVideos(@Query("userid") String userid,
                                                 @Query("offset") int offset, @Query("filter") String filter);

}
