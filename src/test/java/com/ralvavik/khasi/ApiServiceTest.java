/*
 * Shares one server across the run, started by StubServerTest, so its state outlives each test.
 * newUser registers a fresh user from a random device id, which leaves that user's favourites,
 * history and name empty, while videos, comments, reports and view counts carry over. body runs
 * each call synchronously and fails on any unsuccessful answer. ids flattens video lists so that
 * their order is checked in one assertion.
 */
package com.ralvavik.khasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvavik.khasi.model.Ad;
import com.ralvavik.khasi.model.Category;
import com.ralvavik.khasi.model.CategoryVideo;
import com.ralvavik.khasi.model.Comment;
import com.ralvavik.khasi.model.Favourite;
import com.ralvavik.khasi.model.HomeFragmentModel;
import com.ralvavik.khasi.model.Leaderboard;
import com.ralvavik.khasi.model.Setting;
import com.ralvavik.khasi.model.Video;
import com.ralvavik.khasi.service.ApiClient;
import com.ralvavik.khasi.service.ApiService;

import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import retrofit2.Call;

/** Each server call as the app makes it, against the server replacement, read as the app reads it. */
public class ApiServiceTest extends StubServerTest {

    private static final String PACKAGE = "com.ralvavik.khasi";
    private ApiService service;
    private String user;

    @Before
    public void newUser() throws IOException {
        service = ApiClient.getClient().create(ApiService.class);
        user = body(service.getUserId(UUID.randomUUID().toString()));
    }

    /**
     * Returns the body as the app's converters read it, which may be null, as getAds is for an
     * ad-free user; the response's own text becomes the failure message.
     */
    private static <T> T body(Call<T> call) throws IOException {
        retrofit2.Response<T> response = call.execute();
        assertTrue(response.toString(), response.isSuccessful());
        return response.body();
    }

    private static String ids(List<Video> videos) {
        return videos.stream().map(Video::getId).collect(Collectors.joining(","));
    }

    /**
     * Count from the first leaderboard row with this name, or -1 when no row has it, so callers
     * make names unique with the user id.
     */
    private int watchedBy(String name) throws IOException {
        return body(service.getLeaderboard(user, PACKAGE)).stream()
                .filter(l -> name.equals(l.getName())).findFirst().map(Leaderboard::getCount).orElse(-1);
    }

    @Test
    public void deviceGetsOneUserAndANameIsSet() throws IOException {
        String device = UUID.randomUUID().toString();
        String id = body(service.getUserId(device));
        // The same device asks twice and gets the same id back; the @Before user came from a
        // different random device.
        assertEquals(id, body(service.getUserId(device)));
        assertNotEquals(id, user);
        // The raw body is closed because it is never read, which releases the connection.
        body(service.updateUserName(id, "Ka Device " + id)).close();
        // 0 rather than -1 shows that the name reached the server, although the user has watched
        // nothing.
        assertEquals(0, watchedBy("Ka Device " + id));
    }

    @Test
    public void videoListsArePagedAndFiltered() throws IOException {
        // Filters are matched ignoring case, so upper-case CHOIR still finds titles.
        assertEquals("v7,v8", ids(body(service.getTrendingVideos(0, "CHOIR"))));
        assertEquals("v1,v4", ids(body(service.getLatestVideos(10, null))));
        assertEquals(10, body(service.getHomeVideos(user, 0, null)).size());
        assertEquals("v3,v5,v10", ids(body(service.getHomeVideos(user, 0, "song"))));
        assertEquals("v8,v10,v9,v7", ids(body(service.getHomeVideosByCategoryId(0, 3, null))));
        assertEquals("v10,v9", ids(body(service.getHomeVideosBySubCategoryId(0, 32, null))));
        assertEquals("v11,v9,v7,v5,v3,v1", ids(body(service.getHDVideos(0))));
        assertEquals("v8", body(service.getNotificationVideo(user)).getId());
        // Watching v8 takes it out of this user's unwatched videos, so the newest one left, v12,
        // becomes the notification.
        body(service.insertUserVideo(user, "v8", "3"));
        assertEquals("v12", body(service.getNotificationVideo(user)).getId());
        assertEquals("v11", ids(body(service.getNotificationVideos(user, 0, "stand"))));
    }

    @Test
    public void searchFindsTitlesInAnyCase() throws IOException {
        assertEquals("v4,v5", ids(body(service.getSearchVideos(user, "OLD", 0))));
    }

    @Test
    public void homePagesHaveAllTheirSections() throws IOException {
        // Watching v7 first moves it from the recommendations to continue watching.
        body(service.insertUserVideo(user, "v7", "3"));
        HomeFragmentModel home = body(service.getHomeFragment(user, 0));
        assertFalse(ids(home.getRecommendedVideos()).contains("v7"));
        assertEquals("v7", ids(home.getContinueWatchingVideos()));
        assertEquals("v8", home.getNewVideos().get(0).getId());
        assertEquals("v1,v2,v3", ids(home.getEvergreensongs()));
        assertEquals("v4,v5,v6", ids(home.getOldsongs()));

        CategoryVideo categoryVideo = body(service.getCategoryVideos(user));
        assertEquals(4, categoryVideo.getCategories().size());
        // Only videos this user has not watched are listed, so v7 is left out.
        assertEquals(11, categoryVideo.getVideos().size());
    }

    @Test
    public void categoriesTopSubAndAll() throws IOException {
        List<Category> top = body(service.getCategories());
        assertEquals("Evergreen songs", top.get(0).getName());
        assertTrue(top.stream().allMatch(c -> c.getParentid() == 0));
        List<Category> sub = body(service.getCategories2());
        assertTrue(sub.stream().allMatch(c -> c.getParentid() > 0));
        // The full list is exactly the top-level and sub-category lists together.
        assertEquals(top.size() + sub.size(), body(service.getCategories3()).size());
    }

    @Test
    public void favouritesAreKeptPerUser() throws IOException {
        // Each add goes to the front, so once v1 is removed the list reads newest first: v3,v2.
        for (String video : new String[]{"v1", "v2", "v3"}) {
            body(service.addFavouriteVideo(user, PACKAGE, video)).close();
        }
        body(service.removeFavouriteVideo(user, PACKAGE, "v1")).close();
        assertEquals("v3,v2", ids(body(service.getFavouriteVideos(user, PACKAGE))));
        // setFavouriteVideo toggles: v2 was a favourite, so the first call removes it and the
        // second adds it back.
        assertFalse(body(service.setFavouriteVideo(user, "v2")).isIsfavourite());
        assertTrue(body(service.setFavouriteVideo(user, "v2")).isIsfavourite());
        Favourite suggested = body(service.getSuggestedVideos(user, "v2", 1, PACKAGE));
        assertTrue(suggested.isIsfavourite());
        // The suggestions leave out v2, the video they are for.
        assertEquals("v1,v3", ids(suggested.getVideos()));
        body(service.removeAllFavouriteVideos(user, PACKAGE)).close();
        assertEquals("", ids(body(service.getFavouriteVideos(user, PACKAGE))));
    }

    @Test
    public void watchingFillsHistoryAndLeaderboard() throws IOException {
        // The name is made unique with the user id because names from earlier tests stay on the
        // server.
        body(service.updateUserName(user, "Ka Watcher " + user)).close();
        body(service.insertUserVideo(user, "v10", "3"));
        body(service.insertUserVideo(user, "v12", "4"));
        // Watching v10 again moves it back to the front of the history, giving v10,v12, while the
        // leaderboard still counts two different videos.
        body(service.insertUserVideo(user, "v10", "3"));
        assertEquals("v10,v12", ids(body(service.getHistoryVideos(user, 0, PACKAGE))));
        assertEquals(2, watchedBy("Ka Watcher " + user));
        body(service.removeHistory(user, PACKAGE, "v10")).close();
        assertEquals("v12", ids(body(service.getHistoryVideos(user, 0, PACKAGE))));
        body(service.removeAllHistory(user, PACKAGE)).close();
        assertEquals("", ids(body(service.getHistoryVideos(user, 0, PACKAGE))));
    }

    @Test
    public void commentsCarryTheirWritersName() throws IOException {
        body(service.updateUserName(user, "Ka Writer")).close();
        body(service.addComment(user, "First", "v6"));
        body(service.addComment(user, "Second \"one\"", "v6"));
        // Comments from earlier tests on v6 stay on the server, so only the last two are checked,
        // in the order written; the escaped quotes survive the round trip.
        List<Comment> comments = body(service.getComments(user, "v6"));
        Comment last = comments.get(comments.size() - 1);
        assertEquals("First", comments.get(comments.size() - 2).getComment());
        assertEquals("Ka Writer: Second \"one\"", last.getName() + ": " + last.getComment());
    }

    @Test
    public void settingsAndAboutUs() throws IOException {
        Setting setting = body(service.getSettings(user, 1));
        assertEquals("server-youtube-key", setting.getYoutube_api_key());
        assertEquals(5, setting.getLocal_ad_frequency());
        assertEquals(1, setting.getAds_visibility());
        assertTrue(body(service.aboutUs()).startsWith("Khasi Videos"));
    }

    @Test
    public void reportsAreStored() throws IOException {
        // Reports share one counter across the run, so the check is relative: feedback and
        // saveReview each add one.
        int before = Integer.parseInt(body(service.updateVideoError("does not play", "v3", user)));
        body(service.feedback("Ka Bah", "000", "idea", "more hymns", PACKAGE)).close();
        assertEquals(before + 2, Integer.parseInt(body(service.saveReview(user, "good"))));
    }

    @Test
    public void adsAreCountedUntilTheUserGoesAdFree() throws IOException {
        Ad ad = body(service.getAds(user, PACKAGE));
        assertEquals("https://example.com/ad", ad.getLink());
        // Both seen calls count on one key per user and ad, so the second returns 2.
        assertEquals("1", body(service.updateAdsSeen(user, PACKAGE, ad.getId())).string());
        assertEquals("2", body(service.updateBackAdsSeen(user, PACKAGE, ad.getId())).string());
        body(service.updateOnServerThatUserMadeAdFree(user));
        // Once the user is ad-free, the server answers JSON null, which reaches the test as a null
        // body, and the settings force ads_visibility to 0.
        assertNull(body(service.getAds(user, PACKAGE)));
        assertEquals(0, body(service.getSettings(user, 2)).getAds_visibility());
    }
}
