/*
 * Holds the list of categories that Jackson reads from a JSON object's "categories" field; the
 * list is null until the setter runs.
 */
package com.dalvovex.ellert.android.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON fields are skipped rather than rejected.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Categories {

    private List<Category> categories;

    public List<Category> getCategories() {
        return this.categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }
}
