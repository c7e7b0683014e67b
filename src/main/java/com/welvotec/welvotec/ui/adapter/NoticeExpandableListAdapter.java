/*
 * Binds a list of notices to an expandable list, one group row per notice, each with exactly one
 * child row that shows the notice body as HTML in a WebView. Group rows show the title and date.
 * When the owning activity reports more notices to fetch, the last position becomes a load-more
 * row instead. Child content is fetched on first display through the current user's notice model
 * and cached by notice code. Group and child binding share one holder field that each call
 * reassigns.
 */
package com.welvotec.welvotec.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Notice;
import com.welvotec.welvotec.model.domain.NoticeContent;
import com.welvotec.welvotec.ui.activity.SettingsNoticeActivity;
import com.welvotec.welvotec.util.WelvoTecDateTime;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.HashMap;

public class NoticeExpandableListAdapter extends BaseExpandableListAdapter {

	String TAG = getClass().getName();

	/**
	 * Read on every group render for its hasMoreAnnounce flag, which decides whether the last row
	 * is a load-more row.
	 */
	SettingsNoticeActivity settingsNoticeActivity;
	private LayoutInflater inflater = null;

	private ArrayList<Notice> groupList = new ArrayList<>();
	/**
	 * Maps notice code to HTML body; filled lazily in getChildView and never cleared here, so each
	 * notice's content is fetched at most once per adapter.
	 */
	private HashMap<Integer, String> announceContentHashMap = new HashMap<>();

	/**
	 * Shared by getGroupView and getChildView; each call reassigns it before use, so it only
	 * refers to the holder of the view being bound at that moment.
	 */
	private ViewHolder viewHolder = null;

	public NoticeExpandableListAdapter(Context ctx,
	                                   ArrayList<Notice> groupList) {
		// Throws ClassCastException if the context is not a SettingsNoticeActivity.
		settingsNoticeActivity = (SettingsNoticeActivity) ctx;
		inflater = LayoutInflater.from(ctx);

		// Keeps the caller's list by reference, so later changes to it are seen on the next
		// render.
		this.groupList = groupList;
	}

	public Notice getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	public int getGroupCount() {
		return groupList.size();
	}

	/**
	 * Ids equal positions; hasStableIds reports true for these.
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
	                         View convertView, ViewGroup parent) {
		// A recycled view without a holder tag is inflated fresh, like a missing view.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.part_announce_list_group,
					parent, false);
			viewHolder.part_announce_list_item = convertView
					.findViewById(R.id.part_announce_list_item);
			viewHolder.part_load_more_announce = convertView
					.findViewById(R.id.part_load_more_announce);
			viewHolder.tv_announce_title = (TextView) convertView
					.findViewById(R.id.tv_announce_title);
			viewHolder.tv_announce_date = (TextView) convertView
					.findViewById(R.id.tv_announce_date);
			viewHolder.iv_image = (ImageView) convertView
					.findViewById(R.id.iv_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Log.d("Announce", "groupPosition: " + groupPosition
				+ ", groupList.size(): " + groupList.size()
				+ ", haveMoreAnnounce: "
				+ settingsNoticeActivity.hasMoreAnnounce);
		// With 5 notices and hasMoreAnnounce true, position 4 becomes the load-more row and
		// positions 0 to 3 show notices.
		if (settingsNoticeActivity.hasMoreAnnounce
				&& groupPosition == groupList.size() - 1) {
			// Show load more view if it has more announce
			viewHolder.part_announce_list_item.setVisibility(View.GONE);
			viewHolder.part_load_more_announce.setVisibility(View.VISIBLE);
		} else {
			viewHolder.part_announce_list_item.setVisibility(View.VISIBLE);
			viewHolder.part_load_more_announce.setVisibility(View.GONE);

			// Set up view
			if (isExpanded) {
				viewHolder.iv_image
						.setImageResource(R.drawable.accordion_expand);
			} else {
				viewHolder.iv_image.setImageResource(R.drawable.accordion);
			}

			// The title is parsed as HTML so its markup renders as styled text.
			viewHolder.tv_announce_title.setText(Html
					.fromHtml(getGroup(groupPosition).getTitle()));
			// The created time is converted to a Double before getMonthDay formats it.
			viewHolder.tv_announce_date
					.setText(WelvoTecDateTime.getMonthDay(Double.valueOf(getGroup(groupPosition).getCreatedTime())));
		}

		return convertView;
	}

	public NoticeContent getChild(int groupPosition, int childPosition) {
		return null;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Each notice has exactly one child, its content page.
	 */
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	public View getChildView(int groupPosition, int childPosition,
	                         boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.part_announce_list_child,
					null);
			viewHolder.web_view_announce_content = (WebView) convertView
					.findViewById(R.id.web_view_announce_content);
			viewHolder.web_view_announce_content.getSettings().setDefaultTextEncodingName("UTF-8");
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// If no user is signed in, nothing is cached and htmlText below is null.
		if (!announceContentHashMap.containsKey(groupList.get(groupPosition).getNoticeCode())) {
			Optional<User> someUser = MyApplication.getCurrentUser();
			if (someUser.isPresent()) {
				announceContentHashMap.put(groupList.get(groupPosition).getNoticeCode(),
						someUser.get().getNoticeModel().noticeContent(groupList.get(groupPosition).getNoticeCode()).getContent());
			}
		}
		String mimeType = "text/html";
		String encoding = "utf-8";
		String htmlText = announceContentHashMap.get(groupList.get(groupPosition).getNoticeCode());
		// No base URL is given; the HTML is decoded as UTF-8, matching the default encoding set
		// when the view was created.
		viewHolder.web_view_announce_content.loadDataWithBaseURL(null, htmlText, mimeType, encoding, null);

		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Group holders fill the first five fields; child holders fill only the WebView.
	 */
	class ViewHolder {
		public View part_announce_list_item;
		public View part_load_more_announce;
		public TextView tv_announce_title;
		public TextView tv_announce_date;
		public ImageView iv_image;
		public WebView web_view_announce_content;
	}
}
