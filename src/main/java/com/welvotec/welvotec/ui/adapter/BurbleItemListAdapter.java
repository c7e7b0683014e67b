/*
 * Feeds a list view of burbles for a map screen. One inflated row layout holds four alternative
 * sections: a loading indicator, a no-items message, a retry button and the burble card, and
 * getView shows exactly one of them. The current list status decides both the row count and which
 * section appears. While loading or empty there is a single placeholder row, and while more pages
 * may follow there is an extra footer row after the burbles. Callers push data with setData and
 * state with setCurrentListStatus, and only the latter triggers a redraw.
 */
package com.welvotec.welvotec.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.BurbleListActorInPager.BurbleListStatus;
import com.welvotec.welvotec.actor.BurbleManager;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.service.api.ImageDownloader;
import com.welvotec.welvotec.ui.activity.BurbleDetailViewPagerActivity.BurbleListType;
import com.welvotec.welvotec.ui.activity.MapActivity;
import com.welvotec.welvotec.ui.view.AvatarImageView;
import com.welvotec.welvotec.util.WelvoTecDateTime;
import com.google.common.base.Optional;

import java.util.ArrayList;

public class BurbleItemListAdapter extends BaseAdapter {

	/**
	 * Host activity, used as the inflater and navigation context and as the target of the
	 * map-focus and linked-burble actions.
	 */
	MapActivity				thisContext;
	/**
	 * When null, detail navigation passes the adapter's own list instead of a list type.
	 */
	BurbleListType		burbleListType;

	ArrayList<Burble>	events						= new ArrayList<Burble>();

	/**
	 * Attached to the footer row's retry button when the status is HAVE_PROBLEM.
	 */
	View.OnClickListener retryListener;

	LayoutInflater			mInflater;

	/**
	 * Starts as INITIAL_LOADING so a fresh adapter shows one loading row before any data arrives.
	 */
	BurbleListStatus		currentListStatus	= BurbleListStatus.INITIAL_LOADING;

	/**
	 * When set, it serves as the fallback display name, and the profile-opening click listeners
	 * are not attached.
	 */
	String							userName;
	/**
	 * When true, rows hide the go-to-place and linked-burble buttons.
	 */
	boolean							isInBurstBurbleList	= false;

	public BurbleItemListAdapter(MapActivity thisContext,
																BurbleListType burbleListType) {
		mInflater = (LayoutInflater) ((Context) thisContext)
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.thisContext = thisContext;
		this.burbleListType = burbleListType;
	}

	/**
	 * Stores the given list object itself without notifying the view, so call notifyDataSetChanged
	 * or setCurrentListStatus afterwards for it to appear.
	 */
	public void setData(ArrayList<Burble> events) {
		this.events = events;
	}

	public void clearData() {
		// clear() empties the list object itself, which is the same object a caller passed to
		// setData, before a fresh empty list replaces it.
		events.clear();
		events = new ArrayList<Burble>();
		notifyDataSetChanged();
	}

	public ArrayList<Burble> getData() {
		return this.events;
	}

	public BurbleListStatus getCurrentListStatus() {
		return currentListStatus;
	}

	/**
	 * Redraws at once because the status changes both the row count and the row contents.
	 */
	public void setCurrentListStatus(BurbleListStatus currentListStatus) {
		this.currentListStatus = currentListStatus;
		notifyDataSetChanged();
	}

	public void setRetryListener(View.OnClickListener retryListener) {
		this.retryListener = retryListener;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setInBurstBurbleList(boolean isInBurstBurbleList) {
		this.isInBurstBurbleList = isInBurstBurbleList;
	}

	@Override
	public int getCount() {
		// Example: with 10 burbles, HAVE_MORE_BURBLES gives 11 rows (the last a loading footer),
		// LOADING_DONE gives 10, and INITIAL_LOADING gives 1 regardless of the list. Any other
		// status, such as HAVE_PROBLEM, also adds one footer row.
		int count = 0;
		switch (currentListStatus) {
			case INITIAL_LOADING:
			case HAVE_NO_BURBLE:
				count = 1;
				break;
			case HAVE_MORE_BURBLES:
				count = events.size() + 1;
				break;
			case LOADING_DONE:
				count = events.size();
				break;
			default:
				count = events.size() + 1;
				break;
		}
		return count;
	}

	/**
	 * Unlike getCount, this counts only real burbles and never the placeholder or footer row.
	 */
	public int getBurbleCount() {
		return events.size();
	}

	@Override
	public Object getItem(int position) {
		Object object = null;
		switch (currentListStatus) {
			case INITIAL_LOADING:
			case HAVE_NO_BURBLE:
				break;
			default:
				if (position < events.size()) {
					object = events.get(position);
				}
				break;
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		EventItemListViewHolder holder = null;
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.burble_list_item, parent, false);
			holder = new EventItemListViewHolder();

			holder.btn_load_more = convertView.findViewById(R.id.btn_load_more);
			holder.text_no_burble = convertView.findViewById(R.id.text_no_burble);
			holder.btn_retry = convertView.findViewById(R.id.btn_retry);
			holder.part_burble_list_item = convertView.findViewById(R.id.part_burble_list_item);

			holder.img_main_photo = (ImageView) convertView.findViewById(R.id.img_main_photo);
			holder.avatar_image = (AvatarImageView) convertView.findViewById(R.id.avatar_img);
			holder.img_editor_emotion = (ImageView) convertView.findViewById(R.id.img_editor_emotion);
			holder.text_editor = (TextView) convertView.findViewById(R.id.text_editor);
			holder.comment_date = (TextView) convertView.findViewById(R.id.comment_date);
			holder.go_place = (ImageButton) convertView.findViewById(R.id.b_go);
			holder.text_event_content = (TextView) convertView.findViewById(R.id.text_event_content);
			holder.text_reply_count = (TextView) convertView.findViewById(R.id.text_reply_count);
			holder.text_like_count = (TextView) convertView.findViewById(R.id.text_like_count);
			holder.text_link_count = (TextView) convertView.findViewById(R.id.text_link_count);
			holder.text_view_count = (TextView) convertView.findViewById(R.id.text_view_count);
			holder.button_show_linked_burble = (ImageView) convertView.findViewById(R.id.button_show_linked_burble);

			convertView.setTag(holder);
		} else {
			holder = (EventItemListViewHolder) convertView.getTag();
		}

		// Every branch sets the visibility of all four sections, so a recycled row never keeps a
		// section from its previous use.
		switch (currentListStatus) {
			case INITIAL_LOADING:
				showLoadingProgress(holder);
				break;
			case HAVE_NO_BURBLE:
				showHaveNoItemMessage(holder);
				break;
			default:
				// Positions past the list are the footer row. It shows retry under HAVE_PROBLEM
				// and a loading indicator under any other status, such as HAVE_MORE_BURBLES.
				if (position < events.size()) {
					showBurbleItem(holder, position);
				} else if (currentListStatus == BurbleListStatus.HAVE_PROBLEM) {
					showRetryButton(holder);
					holder.btn_retry.setOnClickListener(retryListener);
				} else {
					showLoadingProgress(holder);
				}
				break;
		}

		return convertView;
	}

	private void showLoadingProgress(EventItemListViewHolder holder) {
		holder.btn_load_more.setVisibility(View.VISIBLE);
		holder.text_no_burble.setVisibility(View.GONE);
		holder.btn_retry.setVisibility(View.GONE);
		holder.part_burble_list_item.setVisibility(View.GONE);
	}

	private void showHaveNoItemMessage(EventItemListViewHolder holder) {
		holder.btn_load_more.setVisibility(View.GONE);
		holder.text_no_burble.setVisibility(View.VISIBLE);
		holder.btn_retry.setVisibility(View.GONE);
		holder.part_burble_list_item.setVisibility(View.GONE);
	}

	private void showRetryButton(EventItemListViewHolder holder) {
		holder.btn_load_more.setVisibility(View.GONE);
		holder.text_no_burble.setVisibility(View.GONE);
		holder.btn_retry.setVisibility(View.VISIBLE);
		holder.part_burble_list_item.setVisibility(View.GONE);
	}

	/**
	 * Fills the card from events at this position; getView calls it only when position <
	 * events.size().
	 */
	private void showBurbleItem(EventItemListViewHolder holder, int position) {

		holder.btn_load_more.setVisibility(View.GONE);
		holder.text_no_burble.setVisibility(View.GONE);
		holder.btn_retry.setVisibility(View.GONE);
		holder.part_burble_list_item.setVisibility(View.VISIBLE);

		holder.btn_load_more.setVisibility(View.GONE);
		holder.text_no_burble.setVisibility(View.GONE);
		holder.btn_retry.setVisibility(View.GONE);
		holder.part_burble_list_item.setVisibility(View.VISIBLE);

		final Burble burble = events.get(position);

		// The emotion icon image depends on whether the burble is anonymous.
		holder.img_editor_emotion.setImageResource(burble.getEmotion().getColorEmotionImageResource(burble.isAnonymous()));

		// With no thumbnail path the photo is hidden. Otherwise the path is appended to the
		// configured image base URL and loaded asynchronously.
		if (burble.getMainPhotoThumb() == null) {
			holder.img_main_photo.setVisibility(View.GONE);
		} else {
			holder.img_main_photo.setVisibility(View.VISIBLE);

			String imageUrl = MyApplication.getStringFrom(R.string.image_base_url)
					+ burble.getMainPhotoThumb();
			ImageDownloader.downloadThumbnail(imageUrl).into(holder.img_main_photo);
		}

		// Each counter reads as the localized label, then " : ", then the number.
		holder.text_reply_count.setText(MyApplication.getStringFrom(R.string.top_menu_reply)
				+ " : " + burble.getCommentsCount());
		holder.text_like_count.setText(MyApplication.getStringFrom(R.string.top_menu_like)
				+ " : " + burble.getLikesCount());
		holder.text_link_count.setText(MyApplication.getStringFrom(R.string.top_menu_link)
				+ " : " + burble.getLinkedBurblesCount());
		holder.text_view_count.setText(MyApplication.getStringFrom(R.string.top_menu_view)
				+ " : " + burble.getViewsCount());

		holder.comment_date.setText(WelvoTecDateTime.getTimeNewVersionWithTime(burble
				.getCreatedAt()));
		holder.text_event_content.setText(
				burble.getShortContentWithStyle(), TextView.BufferType.SPANNABLE
		);

		burble.setAvatarImageAsync(holder.avatar_image, 50);

		// Listeners capture the final burble so taps act on this row's burble. Opening a profile
		// needs a current user and does nothing if none is present.
		if (userName == null) {
			holder.avatar_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Optional<User> user = MyApplication.getCurrentUser();
					if (user.isPresent()) {
						user.get().goUserProfile((Context) thisContext, burble.getUserCode(), burble.getCitizenType());
					}
				}
			});
			holder.text_editor.setText(burble.getName());
			holder.text_editor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Optional<User> user = MyApplication.getCurrentUser();
					if (user.isPresent()) {
						user.get().goUserProfile((Context) thisContext, burble.getUserCode(), burble.getCitizenType());
					}
				}
			});
		} else {
			// A null or empty burble name falls back to the adapter's userName.
			if (burble.getName() != null && !burble.getName().equals("")) {
				holder.text_editor.setText(burble.getName());
			} else {
				holder.text_editor.setText(userName);
			}
		}

		holder.part_burble_list_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a list type, the detail pager receives the whole loaded list so it can
				// page through it.
				if (burbleListType == null) {
					BurbleManager.goBurbleDetailView((Context) thisContext, burble, events);
				} else {
					BurbleManager.goBurbleDetailView((Context) thisContext, burbleListType, burble);
				}
			}
		});

		// Burst lists hide both map buttons. Otherwise go_place focuses the map on this burble.
		if (isInBurstBurbleList) {
			holder.go_place.setVisibility(View.GONE);
			holder.button_show_linked_burble.setVisibility(View.GONE);
		} else {
			holder.go_place.setVisibility(View.VISIBLE);
			holder.go_place.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					thisContext.focusTo(burble);
				}
			});

			// The linked-burble button appears only when the burble has at least one linked
			// burble.
			if (burble.getLinkedBurblesCount() > 0) {
				holder.button_show_linked_burble.setVisibility(View.VISIBLE);
				holder.button_show_linked_burble.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						thisContext.showLinkedBurble(burble);
					}
				});
			} else {
				holder.button_show_linked_burble.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Treats null and the literal text "null" alike, returning an empty string for both, and
	 * passes any other string through unchanged.
	 */
	public String nullCheck(String str) {
		return (str == null || str.equals("null")) ? "" : str;
	}

	/**
	 * Cached child views of one row, stored as the row's tag by getView.
	 */
	class EventItemListViewHolder {

		View												btn_load_more;
		View												text_no_burble;
		View												btn_retry;
		View												part_burble_list_item;
		ImageView										img_triangle;
		ImageView										img_main_photo;
		AvatarImageView							avatar_image;
		ImageView										img_editor_emotion;
		TextView										text_editor;
		TextView										comment_date;
		ImageButton									go_place;
		TextView										text_event_content;
		TextView										text_reply_count;
		TextView										text_like_count;
		TextView										text_link_count;
		TextView										text_view_count;
		ImageView										button_show_linked_burble;
	}
}
