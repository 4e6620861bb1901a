/*
 * Plain data holder for one topic row: topic name, elapsed-time text, latest headline, image URL,
 * source name and a link, all public strings.
 */
package com.apps.stonek.zinazosomwa.fragmentadapters;

public class SingleTopic {
    public String topicName,el_time,latest_artice,imgUrl,source,link;

    public SingleTopic(String topicName, String el_time, String latest_artice, String imgUrl, String source,String link) {
        this.topicName = topicName;
        this.el_time = el_time;
        this.latest_artice = latest_artice;
        this.imgUrl = imgUrl;
        this.source = source;
        this.link = link;
    }
}
