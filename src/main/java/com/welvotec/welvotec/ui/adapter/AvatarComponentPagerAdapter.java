/*
 * Builds the pages of a horizontal picker of avatar component shapes. Each code names a drawable
 * found by reflection, two empty spacer pages pad each end, and five pages show at once. A tapped
 * page scrolls the pager to center itself, and setAvatarComponent swaps the component and the
 * list, which rebuilds every page because of POSITION_NONE.
 */
package com.welvotec.welvotec.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvotec.welvotec.R;

import java.util.ArrayList;

public class AvatarComponentPagerAdapter extends PagerAdapter {

	private Context context;
	private int avatarComponentCode;
	private ArrayList<String> arrAvatarComponent;
	ViewPager viewPager;

	public AvatarComponentPagerAdapter(Context context, int code, ArrayList<String> avatarComponents, ViewPager viewPager) {
		super();
		this.context = context;
		this.avatarComponentCode = code;
		this.arrAvatarComponent = avatarComponents;
		this.viewPager = viewPager;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = new ImageView(context);
		// Spacer pages: with 4 codes the count is 8, positions 0, 1, 6 and 7 stay empty, and
		// positions 2 to 5 show codes 0 to 3.
		if(position == 0 || position == 1 || position == arrAvatarComponent.size()+2 || position == arrAvatarComponent.size()+3 ) {
			view.setImageResource(0);
		}
		else {
			try {
				// Stays 0 for a component code outside 0 to 5, and setImageResource(0) then shows
				// no image.
				int resourceId = 0;
				switch(avatarComponentCode) {
				case 0: // "Face"
					resourceId = R.drawable.class.getField("avatar_90_face_" + arrAvatarComponent.get(position-2)).getInt(null);
					break;
				case 1: // "Hair"
					resourceId = R.drawable.class.getField("avatar_90_hair_" + arrAvatarComponent.get(position-2)).getInt(null);
					break;
				case 2: // "Eye"
					resourceId = R.drawable.class.getField("avatar_90_eye_" + arrAvatarComponent.get(position-2)).getInt(null);
					break;
				case 3: // "Lip"
					resourceId = R.drawable.class.getField("avatar_90_lip_" + arrAvatarComponent.get(position-2)).getInt(null);
					break;
				case 4:
				case 5:
					resourceId = R.drawable.class.getField("avatar_90_acc_" + arrAvatarComponent.get(position-2)).getInt(null);
					break;
				}
	
				// The image is set before the "00" check, which may replace it. A code shorter
				// than two characters throws in that check, so the page keeps its image but gets
				// no scale type or listener.
				view.setImageResource(resourceId);
				// for no Hair or no accessory
				if( (avatarComponentCode == 1 || avatarComponentCode == 4 || avatarComponentCode == 5) 
						&& arrAvatarComponent.get(position-2).substring(0, 2).equals("00")) {
					view.setImageResource(R.drawable.basic_btn_none);
				}
	
				view.setScaleType(ImageView.ScaleType.FIT_CENTER);
				view.setOnClickListener(new AvatarComponentPositionListener(this, position));
			} catch (Exception e) {
				// A missing drawable field or a bad code ends up here; the page is still added,
				// either blank or partly set up.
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
		// Lip is counted like the other components here, and an empty list still gives 4 blank
		// pages.
		return arrAvatarComponent.size()+4;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public float getPageWidth(int position)
	{
       return( 1f/5f );
	}

	@Override
	public int getItemPosition(Object object) {
	    // Makes the pager recreate every page on notifyDataSetChanged, so a new component redraws
	    // even when the count is the same.
	    return POSITION_NONE;
	}
	
	public void setAvatarComponent(int componentCode, ArrayList<String> avatarComponents) {
		avatarComponentCode = componentCode;
		arrAvatarComponent = avatarComponents;
		this.notifyDataSetChanged();
	}
}
