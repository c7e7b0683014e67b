/*
 * Backs one tab of the follow-management list (following, followers or blocked) with rows built
 * from Friend objects. A new adapter starts in a loading state. A caller then moves it into one
 * state through one of four public setters, each clearing the other flags and calling
 * notifyDataSetChanged. While a status flag is set, the list shows a single spinner or message
 * row; otherwise it shows one row per Friend. Row buttons depend on the tab and send follow,
 * unfollow, block and unblock choices to changeFriendRelation, which hands them to the current
 * user's friends object.
 */
package com.welvotec.welvotec.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.welvotec.welvotec.Const;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Friend;
import com.welvotec.welvotec.ui.fragment.FollowingFragment.FollowingTab;
import com.welvotec.welvotec.ui.view.AvatarImageView;
import com.welvotec.welvotec.util.AvatarImageFactory2.CitizenType;
import com.google.common.base.Optional;

import java.util.ArrayList;

public class FollowingListAdapter extends BaseAdapter {
	
	Context mContext;
	LayoutInflater mInflater;
	
	/**
	 * Replaced by setData. getView indexes it by position only when no status flag is set.
	 */
	ArrayList<Friend> followingArrayList = new ArrayList<>();
	
	/**
	 * Starts true, so a fresh adapter shows one loading row before any setter runs. The setters
	 * keep the four flags mutually exclusive.
	 */
	boolean isLoading = true;
	boolean noFriend = false;
	boolean haveProblem = false;
	boolean noSearchResult = false;
	
	/**
	 * Message for the noFriend state. The constructor swaps in a tab-specific string, and this
	 * default stays for any tab value the switch does not name.
	 */
	String stringNoData = "No Data";
	
	FollowingTab followingTab;
	
	public FollowingListAdapter(Context c, FollowingTab followingTab) {
		mContext = c;
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.followingTab = followingTab;
		switch (followingTab) {
		case FOLLOWING:
			stringNoData = c.getString(R.string.following_no_following);
			break;
		case FOLLOWERS:
			stringNoData = c.getString(R.string.following_no_follower);
			break;
		case BLOCKED:
			stringNoData = c.getString(R.string.following_no_blocked);
			break;
		default:
			break;
		}
	}
	
	// While loading or showing a status message, the list holds a single row
	@Override
	public int getCount() {
		return isLoading||noFriend||haveProblem||noSearchResult ? 1 : followingArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the single status row, so callers cannot assume a Friend here.
		return isLoading||noFriend||haveProblem||noSearchResult ? null : followingArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Rows are recycled, so each branch below sets the visibility of all three areas instead
		// of relying on the inflated layout's defaults.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.following_list_item, parent, false);
		}
		// A status row opens nothing; only the friend branch below sets the row's listener.
		convertView.setOnClickListener(null);
		
		View layoutFriend = convertView.findViewById(R.id.follwing_layout_friend);
		AvatarImageView imageView = (AvatarImageView) convertView.findViewById(R.id.following_image_avatar);
		TextView textViewFriendName = (TextView) convertView.findViewById(R.id.following_textview_friend_name);
		final ImageView buttonAction = (ImageView) convertView.findViewById(R.id.following_button_action);
		
		View layoutLoading = convertView.findViewById(R.id.following_layout_loading);
		TextView textViewMsg = (TextView) convertView.findViewById(R.id.following_textview_msg);
		
		// Status checks run in a fixed priority: no search result, then failure, then no friends,
		// then loading. This order only matters if more than one flag is set, which the setters
		// never do.
		if (noSearchResult) {
			layoutFriend.setVisibility(View.GONE);
			layoutLoading.setVisibility(View.GONE);
			textViewMsg.setVisibility(View.VISIBLE);
			textViewMsg.setText(mContext.getString(R.string.following_no_search_user));
		} else if (haveProblem) {
			layoutFriend.setVisibility(View.GONE);
			layoutLoading.setVisibility(View.GONE);
			textViewMsg.setVisibility(View.VISIBLE);
			textViewMsg.setText(mContext.getString(R.string.following_fail_loading));
		} else if (noFriend) {
			layoutFriend.setVisibility(View.GONE);
			layoutLoading.setVisibility(View.GONE);
			textViewMsg.setVisibility(View.VISIBLE);
			textViewMsg.setText(stringNoData);
		} else {
			if (isLoading) {
				layoutFriend.setVisibility(View.GONE);
				layoutLoading.setVisibility(View.VISIBLE);
				textViewMsg.setVisibility(View.GONE);
			} else {

				layoutFriend.setVisibility(View.VISIBLE);
				layoutLoading.setVisibility(View.GONE);
				textViewMsg.setVisibility(View.GONE);
				
				final Friend friend = followingArrayList.get(position);
				friend.setAvatarImageAsync(imageView, 50);
				textViewFriendName.setText(friend.getName());
				
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The profile opens only when a current user is present; otherwise the tap
						// does nothing.
						Optional<User> user = MyApplication.getCurrentUser();
						if (user.isPresent()) {
							user.get().goUserProfile(mContext, friend.getUserCode(), CitizenType.Normal);	
						}
						
					}
				});
				
				// The action button depends on the tab. Following and blocked get a more menu,
				// followers not yet followed get a follow button, and other tab values leave the
				// button as the recycled row had it.
				switch (followingTab) {
				case FOLLOWING:
					buttonAction.setVisibility(View.VISIBLE);
					buttonAction.setImageResource(R.drawable.friend_icon_more);
					buttonAction.setContentDescription(mContext.getString(R.string.place_more));
					buttonAction.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							final Optional<User> user = MyApplication.getCurrentUser();
							if (user.isPresent()) {
								// A new popup is built on each tap and anchored to this row's
								// action button.
								PopupMenu popup = new PopupMenu(mContext, buttonAction);
								MenuInflater inflater = popup.getMenuInflater();
								inflater.inflate(R.menu.following, popup.getMenu());
								popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
									@Override
									public boolean onMenuItemClick(MenuItem item) {
										switch (item.getItemId()) {
										case R.id.following_menu_unfollow:
											// Uses the user looked up when the button was tapped,
											// not when the menu item is chosen.
											changeFriendRelation(friend, Const.Follow.UnFollow, user.get());
											break;
										case R.id.following_menu_block:
											changeFriendRelation(friend, Const.Follow.Block, user.get());
											break;
										default:
											break;
										}
										// Returning false reports the menu click as not consumed.
										return false;
									}
								});
								popup.show();
							}
						}
					});
					break;
					
				case FOLLOWERS:
					// Followers the user already follows get no button.
					if (friend.isFollowing()) {
						buttonAction.setVisibility(View.GONE);
					} else {
						buttonAction.setVisibility(View.VISIBLE);
						buttonAction.setImageResource(R.drawable.friend_icon_add);
						buttonAction.setContentDescription(mContext.getString(R.string.follow));
						buttonAction.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								final Optional<User> user = MyApplication.getCurrentUser();
								if (user.isPresent()) {
									changeFriendRelation(friend, Const.Follow.Follow, user.get());
								}
							}
						});
					}
					break;
					
				case BLOCKED:
					buttonAction.setVisibility(View.VISIBLE);
					buttonAction.setImageResource(R.drawable.friend_icon_more);
					buttonAction.setContentDescription(mContext.getString(R.string.place_more));
					buttonAction.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							final Optional<User> user = MyApplication.getCurrentUser();
							if (user.isPresent()) {
								PopupMenu popup = new PopupMenu(mContext, buttonAction);
								MenuInflater inflater = popup.getMenuInflater();
								inflater.inflate(R.menu.following_blocked, popup.getMenu());
								popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
									@Override
									public boolean onMenuItemClick(MenuItem item) {
										switch (item.getItemId()) {
										case R.id.following_blocked_menu_unblock_and_unfollow:
											changeFriendRelation(friend, Const.Follow.UnBlock, user.get());
											break;
										case R.id.following_blocked_menu_unblock_and_follow:											
											changeFriendRelation(friend, Const.Follow.UnBlockAndFollow, user.get());
											break;
										default:
											break;
										}
										return false;
									}
								});
								popup.show();
							}
						}
					});
					break;
					
				default:
					break;
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Switches to the no-search-result message row.
	 */
	public void setNoSearchResultToTrue(){
		Log.d("jorik", followingTab + ", setNoSearchResultToTrue");
		isLoading = false;
		noFriend = false;
		haveProblem = false;
		noSearchResult = true;
		notifyDataSetChanged();
	}
	
	/**
	 * Shows the tab-specific empty message chosen in the constructor.
	 */
	public void setNoFriendToTrue(){
		Log.d("jorik", followingTab + ", setNoFriendToTrue");
		isLoading = false;
		noFriend = true;
		haveProblem = false;
		noSearchResult = false;
		notifyDataSetChanged();
	}
	
	/**
	 * Shows the loading-failure message row.
	 */
	public void setHaveProblemToTrue(){
		Log.d("jorik", followingTab + ", setHaveProblemToTrue");
		isLoading = false;
		noFriend = false;
		haveProblem = true;
		noSearchResult = false;
		notifyDataSetChanged();
	}
	
	/**
	 * Leaves status mode and shows arrayList as rows. The old list is cleared before the reference
	 * is replaced, so a list passed in earlier ends up empty. The new list is held directly, not
	 * copied. A null argument throws at the log call.
	 */
	public void setData(ArrayList<Friend> arrayList){
		Log.d("jorik", followingTab + ", setData, size = " + arrayList.size());
		isLoading = false;
		noFriend = false;
		haveProblem = false;
		noSearchResult = false;
		followingArrayList.clear();
		followingArrayList = arrayList;
		notifyDataSetChanged();
	}
	
	/**
	 * Sends the new relation for friend to the user's friends object, passing null as the third
	 * argument. The adapter's own list is not changed here, so rows update only when a later
	 * setter supplies new data.
	 */
	final void changeFriendRelation(Friend friend, Const.Follow relation, final User user) {
		user.getFriends().putFriendsRelation(friend, relation, null);
	}
	
}
