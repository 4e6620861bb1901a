/*
 * Plain data holder for one news source row: display name, source id, icon link, elapsed-time
 * text, latest headline and article image URL, all public strings.
 */
package com.apps.stonek.zinazosomwa.fragmentadapters;

public class SingleSite {
    public String el_time,latest_artice,imgUrl,source,iconLink,sourceId;

    public SingleSite(String el_time, String latest_artice, String imgUrl, String source,String iconLink,String sourceId) {
        this.iconLink = iconLink;
        this.el_time = el_time;
        this.latest_artice = latest_artice;
        this.imgUrl = imgUrl;
        this.source = source;
        this.sourceId = sourceId;
    }
}
