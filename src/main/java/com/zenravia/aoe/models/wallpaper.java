/*
 * Groups seven values: type, name, asset, key, creator, category and a new flag. The constructor
 * sets all of them together, and each can be read and replaced afterwards through its own accessor
 * pair. No value is validated, so null or empty strings are kept unchanged.
 */
package com.zenravia.aoe.models;

public class wallpaper {
    private String type;
    private String name;
    private String asset;
    private String key;
    private String creator;
    private String cat;
    /**
     * Its accessors are named isNew and setNew, the usual bean naming for a boolean property,
     * rather than getIsNew.
     */
    private boolean isNew;

    /**
     * Each argument is assigned straight to the field of the same name, with no copying or checks.
     */
    public wallpaper(String type,String name,String asset, String key, String creator,String cat,boolean isNew)
    {
        this.type=type;
        this.name=name;
        this.asset=asset;
        this.key=key;
        this.creator=creator;
        this.cat=cat;
        this.isNew=isNew;
    }

    public String getAsset() {
        return asset;
    }

    public String getCat() {
        return cat;
    }

    public String getCreator() {
        return creator;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setAsset(String asset) {
        this.asset = asset;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
