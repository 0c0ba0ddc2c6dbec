/*
 * Pairs a topic name with its numeric id; both are set once by the constructor and only read
 * afterwards.
 */
package com.jalriza.comm.net.bean;

public class TopicBean
{
    private String TopicName;
    private int    TopicId;

    public TopicBean(String TopicName,int TopicId)
    {
        this.TopicName = TopicName;
        this.TopicId = TopicId;
    }

    public String getTopicName()
    {
        return TopicName;
    }

    public int getTopicId()
    {
        return TopicId;
    }
}
