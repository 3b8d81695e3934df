/*
 * Lists strings in a ListView and supports narrowing them by a typed prefix. mItemsArray holds the
 * full list and mItems the list currently shown. The filter reads the full list on a worker
 * thread, and publishResults swaps in the matches. Both start as the same list passed to the
 * constructor.
 */
package com.bratelor.schools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter implements Filterable{
	
	 private ItemsFilter mFilter;
	 ArrayList<String> mItems;
	 private final Object mLock = new Object();
	 /**
	  * Static, so every adapter shares the inflater set by the most recently constructed one.
	  */
	 private static LayoutInflater inflater=null;
	 Context context;
	  ArrayList<String> mItemsArray;
	public HistoryAdapter(Context context, ArrayList<String> resultList) {
		 this.context=context;
		 mItems = resultList;
		 mItemsArray = resultList;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public String getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi=convertView;
		// Reuses a recycled row when the list offers one and inflates historyitem only otherwise.
		if(convertView==null)
		vi = inflater.inflate(R.layout.historyitem, null);

		TextView wordName=(TextView)vi.findViewById(R.id.wordName);
		wordName.setText(mItems.get(position));
		
		return vi;
	}


	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new ItemsFilter();
			}
		return mFilter;
	}
	
	private class ItemsFilter extends Filter {
		
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			 if (mItems == null) {
				 synchronized (mLock) {
					mItems = new ArrayList<String>(mItemsArray);
				}
			 }
			 // A null or empty prefix restores the full list.
			 if (prefix == null || prefix.length() == 0) {
				 synchronized (mLock) {
					results.values = mItemsArray;
					results.count = mItemsArray.size();
				}
			 } 
			 else {
				// Matching is case-insensitive and on the start only: prefix "ma" keeps "Maths"
				// and "marks" but not "Summary".
				String prefixString = prefix.toString().toLowerCase();
				ArrayList<String> items = mItemsArray;
				int count = items.size();
				ArrayList<String> newItems = new ArrayList<String>(count);
				String item;
				String itemName;
				for (int i = 0; i < count; i++) {
					item = items.get(i);
					itemName = item.toLowerCase();
					if (itemName.startsWith(prefixString)) {
						newItems.add(item);
					} 	
				}
				results.values = newItems;
				results.count = newItems.size();
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence prefix, FilterResults results) {
			mItems = (ArrayList<String>) results.values;
			// With no matches the list is invalidated instead of changed, so the view treats the
			// data as gone.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
