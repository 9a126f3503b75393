/*
 * Supplies one text tab per string in the array to an adapter view. The tab at the position given
 * to setSelectItem is drawn wider (areaButGalleryWidth02), with the tab1 background and the
 * constructor's text size; the others are narrower (areaButGalleryWidth01), with tab2 and
 * SelrelioUtil.mainButSize. Passing setSelectItem a new position calls notifyDataSetChanged, so
 * every visible tab is rebuilt with the new styling.
 */
package com.selrelio.tool;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.smart.smarthome.R;

public class AreaGalleryAdapter extends BaseAdapter {
	Context context = null;
	String[] text = null;
	LayoutInflater layoutInflater = null;
	int size = 0;
	public AreaGalleryAdapter(Context c, String[] textArea,int textSize) { 
		context = c;
		text = textArea;
		layoutInflater = LayoutInflater.from(context);
		size = textSize;
	}

	public int getCount() { 
		return text.length;
	}

	/**
	 * Returns the boxed position rather than the string, so a caller that wants the label must
	 * index the array it passed in.
	 */
	public Object getItem(int position) { 
		return position;
	}

	public long getItemId(int position) { 
		return position;
	}
	
	/**
	 * Starts at 0, so the first tab is drawn as selected until setSelectItem is called.
	 */
	private int selectItem;
    
    public void setSelectItem( int selectItem ) {
    	// Skips the refresh when the position is unchanged, so repeated calls with the same value
    	// cost no redraw.
    	if( this.selectItem != selectItem ) {
    		this.selectItem = selectItem;
    		notifyDataSetChanged();
    	}
    }

	public View getView(int position, View convertView, ViewGroup parent) { 
	   	// A new view is inflated on every call and convertView is not reused, so each call returns
	   	// a fresh view.
	   	View view = layoutInflater.inflate(R.layout.areagallerylayout, null);
		final TextView buttonAreaGallery = (TextView) view.findViewById(R.id.buttonAreaGallery);
		buttonAreaGallery.setText(text[position]);
		buttonAreaGallery.setMinimumHeight(SelrelioUtil.areaButGalleryHeight );
		buttonAreaGallery.setMaxHeight(SelrelioUtil.areaButGalleryHeight );
		if ( selectItem == position ) {
			buttonAreaGallery.setMaxWidth(SelrelioUtil.areaButGalleryWidth02);
			buttonAreaGallery.setMinimumWidth(SelrelioUtil.areaButGalleryWidth02);
			buttonAreaGallery.setTextSize(size);
			buttonAreaGallery.setBackgroundResource(R.drawable.tab1);
			buttonAreaGallery.setTextColor(Color.BLACK);

		}
		else {
			buttonAreaGallery.setMaxWidth(SelrelioUtil.areaButGalleryWidth01);
			buttonAreaGallery.setMinimumWidth(SelrelioUtil.areaButGalleryWidth01);
			buttonAreaGallery.setTextSize(SelrelioUtil.mainButSize);
			buttonAreaGallery.setBackgroundResource(R.drawable.tab2);
			buttonAreaGallery.setTextColor(Color.BLACK);
		}
		
		return view;
	}
}
