/*
 * Fetches one page of posts, optionally filtered by categories, and caches each result in the
 * shared instance by URL and page, so repeat requests skip the network.
 */
package com.dalvovex.ellert.android.client;

import android.annotation.SuppressLint;
import android.util.Log;

import com.dalvovex.ellert.android.model.Category;
import com.dalvovex.ellert.android.model.Posts;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class PostClient extends AbstractClient {

	private static final String URL_NEWS_ITEMS = "http://vendor.example/xml-post.php?page={0}";

	public static PostClient INSTANCE = new PostClient();
	
	@SuppressLint("UseSparseArrays")
	private Map<String, Posts> pageCache = new HashMap<String, Posts>();
	
	private PostClient() {
	}
	
	/**
	 * A thumbnail entry may be a String or a collection whose first element is taken. An empty
	 * collection or a non-String element is logged, and the entry's own toString is returned
	 * instead.
	 */
	public static String getImageUrl(Object galleryItem) {
		try {
			if (galleryItem instanceof String) {
				return (String) galleryItem;
			}
			if (galleryItem instanceof Collection) {
				return (String) ((Collection<?>) galleryItem).iterator().next();
			}
		} catch (Exception e) {
			Log.e("Ellert", "Error getting image url: " + galleryItem, e);
		}
		return galleryItem.toString();
	}

	public Posts getPosts(int pageNumber, Category... categorySelection) {
		String urlNewsItemsPage = appendCategorySelection(URL_NEWS_ITEMS, categorySelection);

		String key = urlNewsItemsPage + "/" + pageNumber;
		if (this.pageCache.containsKey(key)) {
			return this.pageCache.get(key);
		}
		
		// pageNumber is zero-based, and the URL's {0} is expanded with pageNumber + 1, so page 0
		// requests page=1.
		Posts result = this.restTemplate.getForObject(urlNewsItemsPage, Posts.class, pageNumber + 1);
		this.pageCache.put(key, result);
		
		return result;
	}

	private String appendCategorySelection(String urlNewsItemsPage, Category... categorySelection) {
		StringBuilder result = new StringBuilder(urlNewsItemsPage);
		if ((categorySelection != null) && (categorySelection.length > 0)) {
			// Categories 3 and 5 produce "&category=3,5," with the trailing comma kept.
			result.append("&category=");
			for (Category category : categorySelection) {
				result.append(category.getId());
				result.append(",");
			}
		}
		return result.toString();
	}

}
