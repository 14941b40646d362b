/*
 * Filled only by Gson, so any key the JSON lacks keeps its Java default: null for the strings and
 * 0 for the ints, which for ads_visibility means no ads. UtilTest builds settings from partial
 * JSON on this basis.
 */
package com.ralvavik.khasi.model;

/**
 * Response body of getSettings. Field names are the JSON keys; ads_visibility above 0 shows ads.
 */
public class Setting {

    private String exit_image_link;
    private String exit_image_click_link;
    private String youtube_api_key;
    private String local_ad_click_link;
    private String local_ad_img_type;
    private String local_ad_img_link;
    /**
     * How often the local ad prompt shows; with 2, UtilTest sees it on opens 2, 4 and 6.
     */
    private int local_ad_frequency;
    private int ads_visibility;

    public String getExit_image_link() {
        return exit_image_link;
    }

    public String getExit_image_click_link() {
        return exit_image_click_link;
    }

    public String getYoutube_api_key() {
        return youtube_api_key;
    }

    public String getLocal_ad_click_link() {
        return local_ad_click_link;
    }

    public String getLocal_ad_img_type() {
        return local_ad_img_type;
    }

    public String getLocal_ad_img_link() {
        return local_ad_img_link;
    }

    public int getLocal_ad_frequency() {
        return local_ad_frequency;
    }

    public int getAds_visibility() {
        return ads_visibility;
    }

}
