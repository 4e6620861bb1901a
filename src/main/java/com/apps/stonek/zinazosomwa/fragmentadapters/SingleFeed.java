/*
 * Holds one row of the news feed. The constructor used decides the flags and the latest_artice
 * marker that NewsFeedAdapter.getView reads to pick a layout. Articles keep their headline in
 * latest_artice, ads store "==ad==" there and every discussion kind stores "disc". Boolean fields
 * a constructor leaves unset stay false.
 */
package com.apps.stonek.zinazosomwa.fragmentadapters;

import com.facebook.ads.NativeAd;

public class SingleFeed {
    public String topicName,el_time,latest_artice,source,link,newsId,native_ad_unit;
    public String disc_head,disc_id,disc_intro,disc_text,id,imgUrl,disc_user_initial,disc_username,disc_disc;
    boolean big_size,discussion,discussion_replies,isMine,main_reply,art_disc;
    /**
     * For ad items, the index handed to the Facebook ad interface. The article constructors set it
     * to 10.
     */
    public int adIndex;
    String source_header,source_url,source_id,source_name;
    /**
     * Comment count. The adapter shows the badge only when it is above 0.
     */
    int comments;
    public NativeAd n_ad;
    boolean is_news_disc;

    /**
     * Small article row. adIndex defaults to 10.
     */
    public SingleFeed(String topicName,String el_time,String latest_artice,String imgUrl,String source,String link,String newsId,int comments){
        this.topicName = topicName;
        this.el_time = el_time;
        this.latest_artice = latest_artice;
        this.imgUrl = imgUrl;
        this.source = source;
        this.comments = comments;
        this.link = link;
        this.newsId = newsId;

        this.adIndex = 10;
        this.big_size = false;
        this.discussion = false;
        this.art_disc = false;
    }

    /**
     * Big article. The size argument is not read and big_size becomes true whatever is passed, so
     * getView uses the big layout whenever imgUrl is non-null.
     */
    public SingleFeed(String topicName,String el_time,String latest_artice,String imgUrl,String source,String link,String newsId,int comments,boolean size){
        this.topicName = topicName;
        this.el_time = el_time;
        this.comments = comments;
        this.latest_artice = latest_artice;
        this.imgUrl = imgUrl;
        this.source = source;
        this.link = link;
        this.newsId = newsId;

        this.adIndex = 10;
        this.big_size = true;
        this.discussion = false;
        this.art_disc = false;
    }

    /**
     * Ad item. topicName holds the network: "fb" selects the Facebook view, and anything else
     * selects the Google view with native_ad_unit.
     */
    public SingleFeed(String ad_network,NativeAd n_ad,String native_ad_unit,int adIndex){

        this.topicName = ad_network;
        this.native_ad_unit = native_ad_unit;
        this.latest_artice = "==ad==";
        this.n_ad = n_ad;
        this.adIndex = adIndex;
        this.big_size = false;
        this.discussion = false;
        this.art_disc = false;
    }

    /**
     * Discussion topic. An id of "header" or "footer" makes getView draw a header or footer row
     * showing disc_head, and any other id gives a discussion row.
     */
    public SingleFeed(String id,String disc_head,String disc_intro,String disc_user_initial,String disc_username,String disc_disc,boolean isMine){
        this.disc_head = disc_head;
        this.disc_intro = disc_intro;
        this.disc_user_initial = disc_user_initial;
        this.disc_username = disc_username;
        this.disc_disc = disc_disc;
        this.id = id;
        this.isMine = isMine;
        this.latest_artice = "disc";
        this.big_size = false;
        this.is_news_disc = false;
        this.discussion = true;
        this.art_disc = false;
    }

    /**
     * Like the constructor above but without isMine. An art_disc of true selects the
     * article-discussion layout, which also shows source_name.
     */
    public SingleFeed(boolean art_disc,String disc_head,String disc_intro,String disc_user_initial,String disc_username,String disc_disc,String source_name,String id){
        this.disc_head = disc_head;
        this.disc_intro = disc_intro;
        this.disc_user_initial = disc_user_initial;
        this.disc_username = disc_username;
        this.disc_disc = disc_disc;
        this.source_name = source_name;
        this.id = id;
        this.latest_artice = "disc";
        this.big_size = false;
        this.is_news_disc = false;
        this.discussion = true;
        this.art_disc = art_disc;
    }

    /**
     * Reply. With discussion_replies true, isMine chooses between the own and other reply layouts.
     * id copies disc_id.
     */
    public SingleFeed(String disc_text,String disc_user_initial,String disc_username,String disc_disc,String disc_id,boolean isMine,boolean discussion_replies){
        this.disc_user_initial = disc_user_initial;
        this.disc_username = disc_username;
        this.disc_disc = disc_disc;
        this.disc_id = disc_id;
        this.id = disc_id;
        this.disc_text = disc_text;
        this.latest_artice = "disc";
        this.big_size = false;
        this.is_news_disc = false;
        this.discussion = false;
        this.isMine = isMine;
        this.discussion_replies = discussion_replies;
        this.art_disc = false;
        this.main_reply = false;
    }

    /**
     * Main post of a thread. main_reply is true, so getView sends it to showForum when
     * discussion_replies is true. id stays null.
     */
    public SingleFeed(boolean main_reply,String disc_head,String disc_text,String disc_user_initial,String disc_username,String disc_disc,String disc_id,boolean isMine,boolean discussion_replies){
        this.disc_user_initial = disc_user_initial;
        this.disc_username = disc_username;
        this.disc_disc = disc_disc;
        this.disc_id = disc_id;
        this.disc_text = disc_text;
        this.disc_head = disc_head;
        this.latest_artice = "disc";
        this.big_size = false;
        this.is_news_disc = false;
        this.discussion = false;
        this.isMine = isMine;
        this.discussion_replies = discussion_replies;
        this.art_disc = false;
        this.main_reply = true;
    }



}
