/*
 * Holds one post read from JSON through Jackson's codehaus annotations; unknown keys are skipped
 * rather than failing the read, and the class is Serializable so a whole post can be stored or
 * passed as one object.
 */
package com.dalvovex.ellert.android.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Post implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;

    private String date;

    /**
     * Both gallery lists start empty, so their getters return a non-null list unless a setter or a
     * JSON null replaces them.
     */
    private List<Object> gallery = new ArrayList<>();

    private List<Object> galleryThumbs = new ArrayList<>();

    private String id;

    private Object link;

    /**
     * Filled from the JSON key isLieferbar, not from a key of the field's own name; there is no
     * setter for it.
     */
    @JsonProperty(value = "isLieferbar")
    private int nowAvailable;

    private String title;

    /**
     * Every new post starts as unread, and stays so until setUnread(false) is called.
     */
    private boolean unread = true;

    public String getContent() {
        return this.content;
    }

    public String getDate() {
        return this.date;
    }

    public List<Object> getGallery() {
        return this.gallery;
    }

    public List<Object> getGalleryThumbs() {
        return this.galleryThumbs;
    }

    public String getId() {
        return this.id;
    }

    public Object getLink() {
        return this.link;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Only the exact value 1 counts: for example, 1 gives true, while 0, 2 or a missing key (left
     * at 0) give false.
     */
    public boolean isNowAvailable() {
        return this.nowAvailable == 1;
    }

    public boolean isUnread() {
        return this.unread;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setGallery(List<Object> gallery) {
        this.gallery = gallery;
    }

    public void setGalleryThumbs(List<Object> galleryThumbs) {
        this.galleryThumbs = galleryThumbs;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLink(Object link) {
        this.link = link;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }
}
