/*
 * Plain data for a topic list row: either a topic entry with name, id, count and selected value,
 * or a sub-header holding only its text, both tagged by a type string.
 */
package com.apps.stonek.zinazosomwa.fragmentadapters;

public class SingleAddTopic {
    public String subHeader,type,topicName,topicId,counts,selected;
    public SingleAddTopic(String topicName,String counts,String topicId,String selected,String type){
        this.topicName = topicName;
        this.counts = counts;
        this.topicId = topicId;
        this.type = type;
        this.selected = selected;
    }

    public SingleAddTopic(String subHeader,String type){
        this.subHeader = subHeader;
        this.type = type;
    }
}
