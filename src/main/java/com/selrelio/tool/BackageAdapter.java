/*
 * Shows each drawable resource ID in the array as an image cell, stretched to fill at least
 * BackageUtil's dialog width and height.
 */
package com.selrelio.tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.smart.smarthome.R;

public class BackageAdapter extends BaseAdapter  {
	Context myContextAdpater = null;
	int[] img = null;
	LayoutInflater layoutInflater = null;
	public BackageAdapter(Context context, int[] myimg) { 
		myContextAdpater = context; 
		img = myimg;
		layoutInflater = LayoutInflater.from(myContextAdpater);
	}

	public int getCount() { 
		return img.length;
	}

	/**
	 * Both the item and its ID are the resource ID itself, so for an array {a, b, c} position 2
	 * yields c from both methods.
	 */
	public Object getItem(int position) { 
		return img[position];
	}

	public long getItemId(int position) { 
		return img[position];
	}
	

	public View getView(int position, View convertView, ViewGroup parent) { 
	   	View view = layoutInflater.inflate(R.layout.interface_bg_img, null);
	   	ImageView backimg = (ImageView) view.findViewById(R.id.myImg);
	   	backimg.setMinimumHeight(BackageUtil.dialogHeight);
	   	backimg.setMinimumWidth(BackageUtil.dialogWidth);
	   	backimg.setImageResource(img[position]);
	   	// FIT_XY stretches the image to the view's bounds without keeping its aspect ratio.
	   	backimg.setScaleType(ImageView.ScaleType.FIT_XY);
		return view;
	}
	

}
