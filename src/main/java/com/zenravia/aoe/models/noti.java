/*
 * Holds one record made of an icon id, a title, a message, a package string, a PendingIntent and
 * an int event type, all passed to the constructor and each readable and replaceable afterwards.
 * The id is kept apart from these and is only set through setId. No value is checked, so nulls
 * pass through unchanged.
 */
package com.zenravia.aoe.models;

import android.app.PendingIntent;

public class noti {

    /**
     * Not a constructor parameter, so it stays 0 until setId is called, and getId returns 0 before
     * that.
     */
    private int id;
    private int iconId;
    private String title;
    private String message;
    private String pkg;
    /**
     * The reference is kept as passed, so this object and the caller share the same PendingIntent
     * instance.
     */
    private PendingIntent intent;
    /**
     * A plain int with no range check, so any value given to the constructor or setter is kept as
     * is.
     */
    private int eventType;

    public noti(int iconId,String title, String message,String pkg,PendingIntent intent,int eventType)
    {
        this.iconId=iconId;
        this.title=title;
        this.message=message;
        this.pkg=pkg;
        this.intent=intent;
        this.eventType=eventType;
    }

    public int getEventType() {
        return eventType;
    }

    public int getIconId() {
        return iconId;

    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getId() {
        return id;
    }

    public PendingIntent getIntent() {
        return intent;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getPkg() {
        return pkg;
    }

    public void setId(int id) {
        this.id = id;

    }
    public void setIntent(PendingIntent intent) {
        this.intent = intent;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }
}
