/*
 * Checks under Robolectric how three of the app's adapters draw a position. AreaGalleryAdapter and
 * TimeAdapter01/02 mark the selected position with a width and background, or with a colour and
 * text size. BackageAdapter shows the drawable it was given. Each test first sets the static sizes
 * on SelrelioUtil or TimersUtil that the assertions then expect to see in the built views.
 */
package com.selrelio.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The selected item of each adapter is drawn apart from the others. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
	Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds a new row view with no view to reuse and no parent, then returns its TextView with
	 * the given id.
	 */
	TextView view(BaseAdapter adapter, int position, int id) {
		return (TextView) adapter.getView(position, null, null).findViewById(id);
	}

	@Test
	public void theSelectedTabIsWiderWithTheFirstBackground() {
		SelrelioUtil.areaButGalleryWidth01 = 100;
		SelrelioUtil.areaButGalleryWidth02 = 150;
		AreaGalleryAdapter adapter = new AreaGalleryAdapter(context, new String[]{"Hall", "Den"}, 20);
		adapter.setSelectItem(1);
		TextView selected = view(adapter, 1, R.id.buttonAreaGallery);
		assertEquals("Den", selected.getText().toString());
		// The selected tab takes areaButGalleryWidth02 (150) and the others areaButGalleryWidth01
		// (100).
		assertEquals(150, selected.getMinimumWidth());
		// getCreatedFromResId gives the drawable resource the background was loaded from.
		assertEquals(R.drawable.tab1, shadowOf(selected.getBackground()).getCreatedFromResId());
		TextView other = view(adapter, 0, R.id.buttonAreaGallery);
		assertEquals(100, other.getMinimumWidth());
		assertEquals(R.drawable.tab2, shadowOf(other.getBackground()).getCreatedFromResId());
	}

	@Test
	public void theSelectedNumberIsBlackAndLarger() {
		TimersUtil.galleryTextSize01 = 30;
		TimersUtil.galleryTextSize02 = 20;
		int[] numbers = {0, 1, 2};
		// Both time adapters go through the same checks, but setSelectItem is not on BaseAdapter,
		// so each is cast to its own class.
		for (BaseAdapter adapter : new BaseAdapter[]{new TimeAdapter01(context, numbers), new TimeAdapter02(context, numbers)}) {
			if (adapter instanceof TimeAdapter01) {
				((TimeAdapter01) adapter).setSelectItem(2);
			} else {
				((TimeAdapter02) adapter).setSelectItem(2);
			}
			TextView selected = view(adapter, 2, R.id.securitText);
			assertEquals("2", selected.getText().toString());
			// 0xff000000 is opaque black.
			assertEquals(0xff000000, selected.getCurrentTextColor());
			// getTextSize is in pixels, and dividing by scaledDensity gives sp. The selected item
			// is therefore galleryTextSize01 = 30 sp and the others galleryTextSize02 = 20 sp.
			assertEquals(30f, selected.getTextSize() / context.getResources().getDisplayMetrics().scaledDensity, 0.01);
			TextView other = view(adapter, 0, R.id.securitText);
			assertEquals(20f, other.getTextSize() / context.getResources().getDisplayMetrics().scaledDensity, 0.01);
			// The others are drawn in an opaque colour of their own.
			assertEquals(0xff, Color.alpha(other.getCurrentTextColor()));
			assertNotEquals(0xff000000, other.getCurrentTextColor());
		}
	}

	@Test
	public void aBackgroundThumbnailShowsItsDrawable() {
		BackageAdapter adapter = new BackageAdapter(context, new int[]{R.drawable.a1, R.drawable.a013});
		ImageView image = (ImageView) adapter.getView(1, null, null).findViewById(R.id.myImg);
		assertEquals(R.drawable.a013, shadowOf(image.getDrawable()).getCreatedFromResId());
		// getItemId returns the drawable id at the position, not the position itself.
		assertEquals(R.drawable.a013, adapter.getItemId(1));
	}
}
