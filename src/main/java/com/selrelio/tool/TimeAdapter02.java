/*
 * Shows each int in the array as a text cell at least TimersUtil.galleryTextWidth wide. The cell
 * at the position passed to setSelectItem is styled apart from the rest. A changed position
 * triggers notifyDataSetChanged, which redraws the visible cells.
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

/**
 * Time的版块使用的数据适配器
 *
 */
public class TimeAdapter02 extends BaseAdapter {
	Context myContextAdpater = null;
	int[] text = null;
	LayoutInflater layoutInflater = null;
	int mGalleryItemBackground;
	public TimeAdapter02(Context context, int[] state) { 
		myContextAdpater = context; 
		text = state;
		layoutInflater = LayoutInflater.from(myContextAdpater);
	}

	public int getCount() { 
		return text.length;
	}

	public Object getItem(int position) { 
		return position;
	}

	public long getItemId(int position) { 
		return position;
	}
	
	//设置选中项
	private int selectItem;
    
    public void setSelectItem( int selectItem ) {
    	// Only a different position refreshes the view; selectItem is 0 at first, so position 0 is
    	// highlighted before any call.
    	if( this.selectItem != selectItem ) {
    		this.selectItem = selectItem;
    		notifyDataSetChanged();
    	}
    }

	public View getView(int position, View convertView, ViewGroup parent) { 
	   	View view = layoutInflater.inflate(R.layout.securitygallery, null);
		final TextView securText = (TextView) view.findViewById(R.id.securitText);
		securText.setMinimumWidth(TimersUtil.galleryTextWidth);
		// The "" prefix converts the int to text, so 12 is shown as "12" and is not taken as a
		// string resource ID.
		securText.setText("" + text[position]);
	
		//当前启动项更改颜色
		if ( selectItem == position ) {
			// The selected item gets black text and galleryTextSize01, the others
			// galleryTextSize02 and grey text.
			securText.setTextColor(Color.BLACK);
			securText.setTextSize(TimersUtil.galleryTextSize01);
			
			   
		} else {
			// Opaque grey in ARGB form (alpha ff, each colour channel 80) marks the cells that are
			// not selected.
			securText.setTextColor(0xff808080);
			securText.setTextSize(TimersUtil.galleryTextSize02);
			}
		return view;
	}
}
