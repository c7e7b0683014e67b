/*
 * Builds the pages of a vertical color picker for one avatar component. Each color code becomes an
 * image looked up by resource name through reflection, with two empty spacer pages at each end. A
 * tapped page scrolls the pager to center itself, and setAvatarComponentColors swaps the component
 * and the list and then rebuilds every page.
 */
package com.welvotec.welvotec.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvotec.welvotec.R;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;

public class AvatarComponentColorPagerAdapter extends PagerAdapter {

	private final Context context;
	private int avatarComponentCode;
	private ArrayList<String> arrAvatarComponentColor;
	VerticalViewPager viewPager;

	public AvatarComponentColorPagerAdapter(Context context, int code, ArrayList<String> avatarComponentColors, VerticalViewPager viewPager) {
		super();
		this.context = context;
		this.avatarComponentCode = code;
		this.arrAvatarComponentColor = avatarComponentColors;
		this.viewPager = viewPager;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = new ImageView(context);
		
		// Spacer pages: with 3 colors the count is 7, positions 0, 1, 5 and 6 stay empty, and
		// positions 2 to 4 show colors 0 to 2.
		if(position == 0 || position == 1 || position == arrAvatarComponentColor.size()+2 || position == arrAvatarComponentColor.size()+3 ) {
			view.setImageResource(0);
		}
		else {
			try {
				switch(avatarComponentCode) {
				case 0: // "Face"
					// Face and eye names drop the first character of the code and hair drops the
					// first two. A missing field throws, is caught below, and leaves the page
					// blank with no click listener.
					view.setImageResource(R.color.class.getField("avatar_face_color_" + arrAvatarComponentColor.get(position-2).substring(1)).getInt(null));
					view.setScaleType(ImageView.ScaleType.FIT_CENTER);
					break;
				case 1: // "Hair"
					view.setImageResource(R.color.class.getField("avatar_hair_color_" + arrAvatarComponentColor.get(position-2).substring(2)).getInt(null));
					view.setScaleType(ImageView.ScaleType.FIT_CENTER);
					break;
				case 2: // "Eye"
					view.setImageResource(R.color.class.getField("avatar_eye_color_" + arrAvatarComponentColor.get(position-2).substring(1)).getInt(null));
					view.setScaleType(ImageView.ScaleType.FIT_CENTER);
					break;
				case 3: // "Lip"
					break;
				case 4:
				case 5:
					view.setImageResource(R.drawable.class.getField("avatar_90_acc_" + arrAvatarComponentColor.get(position-2)).getInt(null));
					view.setScaleType(ImageView.ScaleType.FIT_CENTER);
					break;
				}

				view.setOnClickListener(new AvatarComponentColorPositionListener(this, position));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		container.addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((ImageView) object);
	}

	@Override
	public int getCount() {
		// Lip gets no pages at all; otherwise four spacers are added, so an empty list still
		// yields 4 blank pages.
		if(avatarComponentCode == 3)
			return 0;
		else
			return arrAvatarComponentColor.size()+4;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public float getPageWidth(int position)
	{
       // Each page takes a fifth of the pager, so five pages show at once.
       return( 1f/5f );
	}

	@Override
	public int getItemPosition(Object object) {
	    // Makes the pager recreate every page on notifyDataSetChanged, so a change of component
	    // redraws even when the count stays the same.
	    return POSITION_NONE;
	}
	
	public void setAvatarComponentColors(int componentCode, ArrayList<String> avatarComponentColors) {
		avatarComponentCode = componentCode;
		arrAvatarComponentColor = avatarComponentColors;
		this.notifyDataSetChanged();
	}
}
