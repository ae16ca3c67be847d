/*
 * Plain bean that Jackson fills through its setters from one entry of the category JSON. id,
 * parent and title come from the JSON, while selected is skipped when reading and writing, so it
 * starts false for every freshly read category.
 */
package com.dalvovex.ellert.android.model;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON fields are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Category {

    private int id;

    /**
     * The id of the parent category, 0 at the top level.
     */
    private int parent;

    /**
     * Set only by the app, when the category is ticked in the settings.
     */
    @JsonIgnore
    private boolean selected;

    /**
     * Stays null when the JSON entry has no title field.
     */
    private String title;

    public int getId() {
        return this.id;
    }

    public int getParent() {
        return this.parent;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
