/*
 * Loads the category index once, sorts it so each category follows its parent, and keeps it in the
 * single shared instance for later calls.
 */
package com.dalvovex.ellert.android.client;

import com.dalvovex.ellert.android.model.Categories;
import com.dalvovex.ellert.android.model.Category;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;

public class CategoryClient extends AbstractClient {

	private static final String URL_CATEGORIES = "http://www.vendor.example/api/get_category_index/";

	public static CategoryClient INSTANCE = new CategoryClient();
	
	private Categories resultCache;

	private CategoryClient() {
	}

	public Categories getCategories() {
		// The first result is reused for the life of this instance; nothing here clears it.
		if (this.resultCache != null) {
			return this.resultCache;
		}
		
		Categories result = this.restTemplate.getForObject(URL_CATEGORIES, Categories.class);
		Collections.sort(result.getCategories(), CategorySorter.SORTER_INSTANCE);

		this.resultCache = result;
		
		return result;
	}
	
	private static final class CategorySorter implements Comparator<Category> {
		
		protected static CategorySorter SORTER_INSTANCE = new CategorySorter();
		
		@Override
		public int compare(Category lhs, Category rhs) {
			DecimalFormat formatter = new DecimalFormat("00000");
			
			String compareLhs = getCompareKey(formatter, lhs.getId(), lhs.getParent());
			String compareRhs = getCompareKey(formatter, rhs.getId(), rhs.getParent());

			return(compareLhs.compareTo(compareRhs));
		}
		
		/**
		 * Keys are the parent id then the category's own id, five digits each, and top-level
		 * categories use 0 as the second half. Category 7 with parent 0 gives "0000700000", and
		 * category 12 with parent 7 gives "0000700012", so children sort right after their parent.
		 */
		private String getCompareKey(DecimalFormat decimalFormat, int id, int parent) {
			if (parent == 0) {
				return (new StringBuilder(decimalFormat.format(id)).append(decimalFormat.format(0l))).toString();		
			}
			return (new StringBuilder(decimalFormat.format(parent)).append(decimalFormat.format(id))).toString();		
		}
		
	}

}
