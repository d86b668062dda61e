package com.fenteria.fenteria.pushnotity;

/**
 * One local notification: shown at sendTime (ms since the epoch), opening activityClass.
 */
public class RichAlarmNotifyBean {
    public int id;
    public String title;
    public String content;
    public long sendTime;
    public int icon;
    public Class activityClass;

    @Override
    public String toString() {
        return "RichAlarmNotifyBean{id=" + id + ", title='" + title + "', content='" + content
                + "', sendTime=" + sendTime + ", icon=" + icon
                + ", activityClass=" + (activityClass == null ? null : activityClass.getName()) + "}";
    }
}
