/*
 * Holds one page of posts decoded from JSON, with the post list and paging figures, and skips any
 * JSON keys it does not know.
 */
package com.dalvovex.ellert.android.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Posts {

    private int count;

    /**
     * Read from the JSON key max_pages.
     */
    @JsonProperty(value = "max_pages")
    private int maxPages;

    /**
     * Has no initial value, so it stays null when the JSON has no posts key.
     */
    private List<Post> posts;

    private String status;

    public int getCount() {
        return this.count;
    }

    public int getMaxPages() {
        return this.maxPages;
    }

    public List<Post> getPosts() {
        return this.posts;
    }

    public String getStatus() {
        return this.status;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMaxPages(int maxPages) {
        this.maxPages = maxPages;
    }

    public void setPosts(List<Post> posts) {
        this.posts = posts;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
