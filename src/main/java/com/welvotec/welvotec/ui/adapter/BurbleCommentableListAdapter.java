/*
 * Feeds a list view with the replies and linked child burbles of one burble detail, merged into a
 * single list ordered by creation time. Callers load data through setCommentsAndLinkedBurbles,
 * prependComments and appendComments, and each of these rebuilds currentCommantables through
 * publishCommentAndLinked. setBurbleDetail must be called first, because that rebuild reads the
 * detail. Around the data rows the adapter adds an optional load-older row at the top, a
 * load-newer row after the data and an optional parent-burble row last, and getView maps each
 * position onto one of these. Row taps, long-press menus, deletes and reports call back into the
 * owning fragment, the current user's manager, the clipboard or external storage.
 */
package com.welvotec.welvotec.ui.adapter;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Parcelable;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.BurbleManager;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.BurbleDetail;
import com.welvotec.welvotec.model.domain.Comment;
import com.welvotec.welvotec.model.domain.Commentable;
import com.welvotec.welvotec.model.domain.NameTagMember;
import com.welvotec.welvotec.model.domain.Photo;
import com.welvotec.welvotec.ui.activity.ImageViewerActivity;
import com.welvotec.welvotec.ui.fragment.BurbleDetailViewFragment;
import com.welvotec.welvotec.ui.view.CommentReplyImageView;
import com.welvotec.welvotec.util.WelvoTecDateTime;
import com.welvotec.welvotec.util.ErrorHandler;
import com.welvotec.welvotec.util.ImageManager;
import com.welvotec.welvotec.util.NameTagHelper;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import rx.Subscriber;

/**
 * Every row uses the same layout, part_burble_comment_row, and only changes which of its sections
 * is visible, so each bind must reset any state a recycled row may still show.
 */
public class BurbleCommentableListAdapter extends BaseAdapter {

	String TAG = this.getClass().getName();
	Context context;
	LayoutInflater mInflater;

	/**
	 * Owning fragment. It supplies the load-older and load-newer actions, name-tag registration,
	 * event refresh and footer background, and its activity hosts some of the dialogs.
	 */
	BurbleDetailViewFragment burbleDetailViewBaseFragment;
	
	/**
	 * Must be set before any publish, because filtering, the parent lookup, deletes and reports
	 * all read it.
	 */
	BurbleDetail burbleDetail;
	
	/**
	 * The rows shown between the header and footer rows. publishCommentAndLinked replaces the
	 * whole list, while addLinkedBurble and the delete handlers edit it in place.
	 */
	List<Commentable> currentCommantables = new ArrayList<Commentable>();
	/**
	 * Loaded replies in list order. appendComments treats the last element as the newest known
	 * reply.
	 */
	private LinkedList<Comment> replies = new LinkedList<Comment>();
	/**
	 * All linked burbles passed in, unfiltered. Only those whose parent code matches the detail's
	 * burble reach currentCommantables.
	 */
	private LinkedList<Burble> linkedBurbles = new LinkedList<Burble>();
	
	/**
	 * When true, position 0 is the load-older row and every data position shifts down by one.
	 * Publishing then also hides linked burbles that are not newer than the oldest loaded reply.
	 */
	boolean haveOldReply = false;
	/**
	 * When true, the load-newer button and the owner-only menus are hidden, and the long-press
	 * menus use their non-owner variants.
	 */
	boolean isInPoppedBurble = false;
	/**
	 * Set on each publish from the detail's optional parent. When true, one trailing row is added
	 * that opens parentBurble.
	 */
	boolean haveParentBurble = false;
	/**
	 * Drives the spinner on the load-newer row. It is cleared at the end of every appendComments
	 * call.
	 */
	boolean loadingNewComment = false;

	Burble parentBurble;
    private final ClipboardManager clipboardManager;

    /**
     * The name tag under the current press, shared by all rows. The comment-text touch listener
     * sets and clears it, and the comment long-press listener reads it to skip its menu while a
     * tag is pressed.
     */
    NameTagMember clickNameTagMember;

    /**
     * Caches a row's subviews so a recycled row skips repeated lookups. It is stored as the row
     * view's tag.
     */
    class ViewHolder {
		View background_burble_comment;

		View part_reply_and_date_line;
		View part_reply;
		ImageView img_avatar;
		TextView text_name;
		TextView text_date;
		TextView text_comment;
		TextView text_linked_burble;
		CommentReplyImageView img_comment;
		ImageButton btn_pin;
		ImageButton btn_show_additional_menu;
		TextView text_date_line;

		View part_load_old_reply;
		View btn_load_old_reply;

		View part_load_new_reply;
		View btn_load_new_reply;
		View img_load_new_reply;

		View part_parent_burble;
		/**
		 * Looks up every section of the inflated row. It runs on inflate and runs again from
		 * getView if the cached holder has no part_reply_and_date_line.
		 */
		public void make(View view) {
			background_burble_comment = view.findViewById(R.id.background_burble_comment);

			//Reply
			part_reply_and_date_line = view.findViewById(R.id.part_reply_and_date_line);
			part_reply = view.findViewById(R.id.part_reply);
			img_avatar = (ImageView) view.findViewById(R.id.img_avatar);
			text_comment = (TextView) view.findViewById(R.id.text_comment);
			text_linked_burble = (TextView) view.findViewById(R.id.text_linked_burble);
			img_comment = (CommentReplyImageView) view.findViewById(R.id.img_comment);
			btn_pin = (ImageButton) view.findViewById(R.id.btn_pin);
			btn_show_additional_menu = (ImageButton) view.findViewById(R.id.btn_show_additional_menu);
			text_name = (TextView) view.findViewById(R.id.text_name);
			text_date = (TextView) view.findViewById(R.id.text_date);

			//DateLine
			text_date_line = (TextView) view.findViewById(R.id.text_date_line);

			//Load Old Reply
			part_load_old_reply = view.findViewById(R.id.part_load_old_reply);
			btn_load_old_reply = view.findViewById(R.id.btn_load_old_reply);

			//Load New Reply
			part_load_new_reply = view.findViewById(R.id.part_load_new_reply);
			btn_load_new_reply = view.findViewById(R.id.btn_load_new_reply);
			img_load_new_reply = view.findViewById(R.id.img_load_new_reply);

			part_parent_burble = view.findViewById(R.id.part_parent_burble);
		}
	}

	/**
	 * Takes the clipboard and inflater services from the given context. The same context starts
	 * activities and builds most dialogs.
	 */
	public BurbleCommentableListAdapter(Context context, BurbleDetailViewFragment burbleDetailViewBaseFragment) {
        this.clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.burbleDetailViewBaseFragment = burbleDetailViewBaseFragment;
	}

	/**
	 * Only stores the detail; the rows are not rebuilt until the next publish.
	 */
	public void setBurbleDetail(BurbleDetail burbleDetail) {
		this.burbleDetail = burbleDetail;
	}
	
	/**
	 * Copies both lists into new LinkedLists, so later changes to the caller's lists do not reach
	 * the adapter, then rebuilds the shown rows.
	 */
	public void setCommentsAndLinkedBurbles(ArrayList<Comment> comments, ArrayList<Burble> linkedBurbles) {
		this.replies = new LinkedList<Comment>(comments);
		this.linkedBurbles = new LinkedList<Burble>(linkedBurbles);

		publishCommentAndLinked();
	}
	
	/**
	 * Places older replies in front of the loaded ones and rebuilds the rows. For example, replies
	 * [C, D] with addComments [A, B] gives [A, B, C, D]. The same LinkedList instance is refilled
	 * rather than replaced.
	 */
	public void prependComments(ArrayList<Comment> addComments) {
		ArrayList<Comment> tempArray = new ArrayList<Comment>();
		tempArray.addAll(addComments);
		tempArray.addAll(this.replies);
		
		this.replies.clear();
		this.replies.addAll(tempArray);
		tempArray.clear();
		
		publishCommentAndLinked();
	}
	
	/**
	 * Merges a fetched batch that ends at the newest replies. It scans newComments for the current
	 * last reply and appends everything after it; for example, replies [A, B, C] with batch [B, C,
	 * D, E] adds D and E. If the last reply is absent, or nothing is loaded yet, the batch
	 * replaces replies entirely. A null batch changes nothing. In every case the spinner is
	 * stopped at the end.
	 */
	public void appendComments(ArrayList<Comment> newComments, boolean showError) {
		boolean foundLastComment = false;
		boolean shouldPublish = false;
		boolean hasNewMessage = false;
		
		if(newComments != null) {
			//首先，检查最后一个comment是否在 newComments中
			if(replies.size() > 0) {
				Comment lastComment = replies.getLast();
				
				for(Comment newComment : newComments) {
					if(foundLastComment) {
						//之后的所有 Comments为新Comment
						replies.addLast(newComment);
						
						shouldPublish = true;
						hasNewMessage = true;

					} else if(lastComment.equals(newComment)) {
						foundLastComment = true;
					}
				}
			}
			
			// Reached when the last reply was not in the batch. Clearing first makes
			// prependComments leave exactly the batch, and prependComments publishes on its own,
			// so shouldPublish stays false on this path.
			if(!foundLastComment) {
				replies.clear();
				
				prependComments(newComments);
			}
		}
		
		// Only the append path needs this publish; the replace path has already published inside
		// prependComments.
		if(shouldPublish) {
			publishCommentAndLinked();
		}
		
		// Only the append path sets hasNewMessage. So when showError is set, this toast also
		// appears after a replace or a null batch.
		if(hasNewMessage == false && showError) {
			//Toast
			ErrorHandler.showToast(R.string.no_new_messages);
		}

		// Runs last and triggers a rebind, so the spinner stops even when nothing was published.
		stopLoadingNewCommentAnimation();
	}
	
	/**
	 * Rebuilds currentCommantables from replies plus the linked burbles that are children of the
	 * detail's burble, sorted by creation time, then refreshes the parent-row state and the view.
	 * burbleDetail must be set before this runs.
	 */
	private void publishCommentAndLinked() {
		Collection<Burble> childLinkedBurbles;
		// While older replies remain unloaded, only linked burbles created strictly after the
		// oldest loaded reply are kept. For example, with an oldest reply at 100, a burble at 100
		// is dropped and one at 101 is kept. This reads replies.getFirst(), so replies must be
		// non-empty here.
		if(haveOldReply) {
			final double oldestReplyTime = replies.getFirst().getCreatedTime();
			
			//その時間以降の児発連を検索する
			childLinkedBurbles = Collections2.filter(linkedBurbles, new Predicate<Burble>() {
			    @Override
			    public boolean apply(Burble linkedBurble) {
			    	//Start時間よりは新しい
			    	return linkedBurble.getCreatedTime() > oldestReplyTime 
			    			&& isChild(burbleDetail.getBurble(), linkedBurble);
			    }			    
			});
		
		} else {

			//自分の子供だけ検索する
			childLinkedBurbles = Collections2.filter(linkedBurbles, new Predicate<Burble>() {
			    @Override
			    public boolean apply(Burble linkedBurble) {
			    	//自分の子供
			    	return isChild(burbleDetail.getBurble(), linkedBurble);
			    }
			    
			});
		}
		
		//Commentを追加する
		List<Commentable> commentableAndBurble = new ArrayList<Commentable>(replies);
		
		//Burbleを追加する
		commentableAndBurble.addAll(childLinkedBurbles);
		
		//時間順
		Collections.sort(commentableAndBurble, new Comparator<Commentable>() {
	        @Override
	        public int compare(Commentable lhs, Commentable rhs) {
	        	return lhs.getCreatedTime().compareTo(rhs.getCreatedTime());
	        }
	    });
		
		this.currentCommantables = commentableAndBurble;
		
		// Hands the fresh rows to the fragment for name-tag collection.
		this.burbleDetailViewBaseFragment.addNameTagMembers(this.currentCommantables);

		// Parent state is refreshed on every publish. If the detail has no parent, the trailing
		// row is dropped; parentBurble keeps its old value, but no position reaches it any more.
		if(burbleDetail.getParentBurble().isPresent()) {
			this.haveParentBurble = true;
			this.parentBurble = burbleDetail.getParentBurble().get();
		} else {
			this.haveParentBurble = false;
		}

		notifyDataSetChanged();
	}
	
	//判断是否是自己的子Burble
	final boolean isChild(Burble parent, Burble child) {
		if(parent.getEventCode() == child.getParentCode()) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Sets the flag and rebinds, so the load-newer row starts its rotation.
	 */
	public void startLoadingNewCommentAnimation() {
		loadingNewComment = true;
		
		notifyDataSetChanged();
	}
	
	public void stopLoadingNewCommentAnimation() {
		loadingNewComment = false;
		
		notifyDataSetChanged();
	}
	
	/**
	 * Appends without filtering or sorting, so the burble shows as the last data row until the
	 * next publish re-sorts and re-filters it.
	 */
	public void addLinkedBurble(Burble linkedBurble) {
		linkedBurbles.add(linkedBurble);
		
		currentCommantables.add(linkedBurble);
		
		notifyDataSetChanged();
	}

	/**
	 * Counts one row per shown item plus the load-newer row, plus one each for the load-older and
	 * parent rows when present. For example, 5 items with both flags set gives 8 positions: 0 is
	 * load-older, 1 to 5 are items, 6 is load-newer and 7 is the parent.
	 */
	@Override
	public int getCount() {
		int count = currentCommantables.size() + 1;
		if(haveOldReply) {
			count += 1;
		}

		if(haveParentBurble) {
			count += 1;
		}

		return count;
	}

	/**
	 * Applies the same shift as getView. It returns null for the load-older, load-newer and parent
	 * positions.
	 */
	@Override
	public Object getItem(int location) {
		if(haveOldReply) {
			location -= 1;
		}

		if(0 <= location && location < currentCommantables.size()) {
			return currentCommantables.get(location);
		} else {
			return null;
		}
	}

	/**
	 * Changes how every position maps to data. The next publish also uses this flag to filter
	 * linked burbles.
	 */
	public void setHaveOldComment(boolean hasOldReply) {
		this.haveOldReply = hasOldReply;
	
		notifyDataSetChanged();
	}

	/**
	 * Rebinds so the load-newer button and the owner menu buttons reflect the new mode. The
	 * long-press menus read the field when they are opened.
	 */
	public void setInPoppedBurble(boolean isInPoppedBurble) {
		this.isInPoppedBurble = isInPoppedBurble;

		notifyDataSetChanged();
	}
	
	/**
	 * Uses the position itself as the id, so ids move whenever a row is inserted above.
	 */
	@Override
	public long getItemId(int location) {
		return location;
	}

	/**
	 * Maps the position to a data index, then binds one of four row kinds. For example, with
	 * haveOldReply set and 3 items, position 0 gives -1 (load-older), positions 1 to 3 give 0 to 2
	 * (items), 4 gives 3 (load-newer) and 5 gives 4 (parent).
	 */
	@Override
	public View getView(final int location, View contentView, ViewGroup parent) {
		ViewHolder viewHolder;
		
        // A convert view without a ViewHolder tag is inflated fresh instead of reused.
        if (contentView == null || contentView.getTag() == null) {
        	contentView = mInflater.inflate(R.layout.part_burble_comment_row, parent, false);
        	viewHolder = new ViewHolder();
        	viewHolder.make(contentView);

        	contentView.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder) contentView.getTag();
        }
        
		//古いコメントがあるかどうかによって、ポジションを変える
		int dataLocation;
		if(haveOldReply) {
			dataLocation = location - 1;
		} else {
			dataLocation = location;
		}

		// Viewが未取得の場合、もう一度初期化する
		if (viewHolder.part_reply_and_date_line == null ) {
			viewHolder.make(contentView);
		}

		if(dataLocation < 0) {
			//Load Old Reply
			setCommentLineAsLoadOldComment(viewHolder);

		} else if(dataLocation == currentCommantables.size()) {
			//Load New Reply
			setCommentLineAsLoadNewComment(viewHolder);

		} else if(dataLocation == currentCommantables.size() +1) {
			//Parent Burble
			setCommentLineAsGoToParentBurble(viewHolder);

		} else {
			//DateLine or Reply
			setCommentLineAsReply(viewHolder, dataLocation);
		}

		// Stripes follow the raw position, so showing or hiding the load-older row swaps the
		// stripe drawable on every data row.
		boolean even = (location % 2 == 0);

		if(even) {
			viewHolder.background_burble_comment.setBackgroundResource(R.drawable.custom_comment_row_odd);
		} else {
			viewHolder.background_burble_comment.setBackgroundResource(R.drawable.custom_comment_row_even);
		}

		return contentView;
	}

	/**
	 * Each setCommentLineAs method sets all four sections, because a recycled row keeps whatever
	 * the previous bind left visible.
	 */
	private void setCommentLineAsLoadOldComment(ViewHolder viewHolder) {
		//Reply or DateLine
		viewHolder.part_reply_and_date_line.setVisibility(View.GONE);

		//Load Old Reply
		viewHolder.part_load_old_reply.setVisibility(View.VISIBLE);

		//Load New Reply
		viewHolder.part_load_new_reply.setVisibility(View.GONE);

		//Parent Burble
		viewHolder.part_parent_burble.setVisibility(View.GONE);

		// The listener is attached again on every bind and only delegates to the fragment.
		viewHolder.btn_load_old_reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				burbleDetailViewBaseFragment.loadOldComments();
			}
		});
	}

	private void setCommentLineAsLoadNewComment(ViewHolder viewHolder) {
		//Reply or DateLine
		viewHolder.part_reply_and_date_line.setVisibility(View.GONE);

		//Load Old Reply
		viewHolder.part_load_old_reply.setVisibility(View.GONE);

		//Load New Reply
		viewHolder.part_load_new_reply.setVisibility(View.VISIBLE);

		//Parent Burble
		viewHolder.part_parent_burble.setVisibility(View.GONE);

		// In a popped burble the button is hidden, and neither its listener nor the spinner
		// animation is touched.
		if(isInPoppedBurble) {
			viewHolder.btn_load_new_reply.setVisibility(View.GONE);
		} else {
			viewHolder.btn_load_new_reply.setVisibility(View.VISIBLE);
			viewHolder.btn_load_new_reply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The spinner starts before the request is made; appendComments stops it.
					startLoadingNewCommentAnimation();

					burbleDetailViewBaseFragment.loadNewComments();

				}
			});

			if(loadingNewComment) {
				Animation rotation = AnimationUtils.loadAnimation(MyApplication.getAppContext(), R.anim.rotation);

				// Starts the rotation only when none is running, so the rebinds caused by each
				// notifyDataSetChanged do not restart it partway through a turn.
				if(viewHolder.img_load_new_reply.getAnimation() == null
						|| !viewHolder.img_load_new_reply.getAnimation().isInitialized()) {
					viewHolder.img_load_new_reply.startAnimation(rotation);
				}
			} else {
				// Clearing here also stops a spin left on a recycled row.
				viewHolder.img_load_new_reply.clearAnimation();
			}

		}
	}

	private void setCommentLineAsGoToParentBurble(ViewHolder viewHolder) {
		//Reply or DateLine
		viewHolder.part_reply_and_date_line.setVisibility(View.GONE);

		//Load Old Reply
		viewHolder.part_load_old_reply.setVisibility(View.GONE);

		//Load New Reply
		viewHolder.part_load_new_reply.setVisibility(View.GONE);

		//Parent Burble
		viewHolder.part_parent_burble.setVisibility(View.VISIBLE);

		// The tap listener is set only when a current user exists. parentBurble is read at tap
		// time, so it reflects the latest publish.
		Optional<User> user = MyApplication.getCurrentUser();
		if(user.isPresent()) {
			final User currentUser = user.get();

			viewHolder.part_parent_burble.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BurbleManager.goBurbleDetailView(context, parentBurble);
				}
			});
		}
	}

	/**
	 * Shows the reply section and lets setData fill it according to the item type.
	 */
	private void setCommentLineAsReply(ViewHolder viewHolder, final int location) {
		//Reply or DateLine
		viewHolder.part_reply_and_date_line.setVisibility(View.VISIBLE);

		//Load Old Reply
		viewHolder.part_load_old_reply.setVisibility(View.GONE);

		//Load New Reply
		viewHolder.part_load_new_reply.setVisibility(View.GONE);

		//Parent Burble
		viewHolder.part_parent_burble.setVisibility(View.GONE);

		//ReplyまたはDateLine
		setData(viewHolder, location);
	}

	/**
	 * Dispatches on the item's own type. FirstLine and DateLine share the date display, and any
	 * other type leaves the row as it was last bound.
	 */
	private void setData(ViewHolder viewHolder, final int location) {
		Commentable.Type commentableType = currentCommantables.get(location).getCommentType();

		switch (commentableType) {
			case Reply:
				setReplyData(viewHolder, location);
				break;
			case LinkedBurble:
				setLinkedBurbleData(viewHolder, location);
				break;
			case FirstLine:
			case DateLine:
				setDateLineMessage(viewHolder, location);
				break;
            default:
                break;
		}
	}

	//DateLine or FirstLine
	private void setDateLineMessage(ViewHolder viewHolder, int location) {
		viewHolder.part_reply.setVisibility(View.GONE);

		viewHolder.text_date_line.setVisibility(View.VISIBLE);
		String chatListDisplayTime = WelvoTecDateTime.getChatListDisplayTime(currentCommantables.get(location).getCreatedTime());
		viewHolder.text_date_line.setText(chatListDisplayTime);
	}

	/**
	 * Binds a Comment row; nothing is bound when there is no current user. The item at location is
	 * cast to Comment, and setData only calls this for the Reply type.
	 */
	private void setReplyData(final ViewHolder viewHolder, final int location) {
		Optional<User> userOptional = MyApplication.getCurrentUser();
		if(userOptional.isPresent()) {
			final User user = userOptional.get();

			final Comment comment = (Comment) currentCommantables.get(location);
		
			//Set visibility
			viewHolder.part_reply.setVisibility(View.VISIBLE);

			viewHolder.text_date_line.setVisibility(View.GONE);

			viewHolder.text_comment.setVisibility(View.VISIBLE);
			// Text, linked text and pin visibility are set explicitly, because the same holder may
			// last have shown a linked burble.
			viewHolder.text_linked_burble.setVisibility(View.GONE);

			viewHolder.btn_pin.setVisibility(View.GONE);
			
			//Set data			
			viewHolder.img_avatar.setImageBitmap(comment.getAvatarImage());
			viewHolder.img_avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					user.goUserProfile(context, comment.getUserCode(), comment.getCitizenType());
				}
			});
			// Renders the content with its name tags into text_comment and returns each tag with
			// its character range, which the touch listener below tests against.
			final List<NameTagMember> nameTagMembers = NameTagHelper
                    .decodeTextContainingNameTag(comment
                            .getContent(), viewHolder.text_comment);

            // Tracks a press on a name tag. ACTION_DOWN picks the first tag whose range contains
            // the touched character, ACTION_MOVE drops it once the finger leaves that range, and
            // ACTION_UP opens the tagged user's profile if the finger is still inside. Ranges
            // include both ends, so a tag spanning 4 to 9 matches offsets 4 through 9. The
            // listener always returns false, so click and long-click handling still run.
            viewHolder.text_comment.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    TextView widget = (TextView) v;
                    Layout layout = widget.getLayout();

                    // ヒットテスト文字オフセット
                    int offset = 0;

                    // タッチした位置のX座標とY座標を取得
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // タッチした位置のオフセット
                    if (layout != null) {
                        int line = layout.getLineForVertical(y);
                        offset = layout.getOffsetForHorizontal(line, x);
                    }

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // ダウンした位置が範囲内かチェック
                            clickNameTagMember = null;
                            for (NameTagMember nameTagMember : nameTagMembers) {
                                if (nameTagMember.getPoint().x <= offset
                                        && nameTagMember.getPoint().y >= offset) {
                                    // 範囲内の場合、変数に保持
                                    clickNameTagMember = nameTagMember;
                                    break;
                                }
                            }
                            break;
                        case MotionEvent.ACTION_OUTSIDE:
                            // 範囲外の場合は変数リセット
                            clickNameTagMember = null;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // 変数に値が保持されている場合、指の動きが範囲を外れてないかチェック
                            if (clickNameTagMember != null) {
                                if (clickNameTagMember.getPoint().x > offset
                                        || clickNameTagMember.getPoint().y < offset) {
                                    clickNameTagMember = null;
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:

                            // 変数に値が保持されている場合、指を離した位置が範囲内かチェック
                            if (clickNameTagMember != null) {
                                if (clickNameTagMember.getPoint().x <= offset
                                        && clickNameTagMember.getPoint().y >= offset) {
                                    // 範囲内の場合、ユーザー詳細画面に遷移
                                    user.goUserProfile(context,
                                                    clickNameTagMember.getUser_mng_cd(),
                                                    clickNameTagMember.getCitizenType());
                                    clickNameTagMember = null;
                                    break;
                                }
                                // 値をリセット
                                clickNameTagMember = null;
                            }
                            break;
                        default:
                            return false;
                    }

                    return false;
                }
            });

			//Part Reply onClickEvent
			viewHolder.part_reply.setOnClickListener(null);
			
			// The same long-press menu is attached to the block, the text and the image, so a long
			// press on any of them opens it.
			viewHolder.part_reply.setOnLongClickListener(commentLongClickListener(comment, user, viewHolder));
			
			viewHolder.text_comment.setOnLongClickListener(commentLongClickListener(comment, user, viewHolder));
			
			viewHolder.img_comment.setOnLongClickListener(commentLongClickListener(comment, user, viewHolder));
			
			if(comment.getPhoto().isPresent()) {
				final Photo photo = comment.getPhoto().get();
				
				viewHolder.img_comment.setVisibility(View.VISIBLE);

                //Clear old image before loading
                viewHolder.img_comment.onPrepareLoad(null);
				photo.getImageRequest().into(viewHolder.img_comment);

                //OnClickEvent
                viewHolder.img_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the viewer on a new empty Burble that carries only this photo,
                        // starting at page 0, the same way goToPhotoView does.
                        Intent intent = new Intent(context, ImageViewerActivity.class);
                        ArrayList<Photo> photoLists = new ArrayList<Photo>();
                        photoLists.add(photo);
                        Burble bu = Burble.createEmpty(0, 0);
                        bu.setPhotoLists(photoLists);
                        intent.putExtra(ImageViewerActivity.BURBLE_KEY, (Parcelable) bu);
                        intent.putExtra(ImageViewerActivity.START_PAGE_KEY, 0);
                        context.startActivity(intent);
                    }
                });

			} else {
				viewHolder.img_comment.setVisibility(View.GONE);
			}
			
			//User code check
			if(comment.getUserCode() == user.getUserMngCd() && !isInPoppedBurble) {
				viewHolder.btn_show_additional_menu.setVisibility(View.VISIBLE);
				viewHolder.btn_show_additional_menu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PopupMenu popup = new PopupMenu(context, v); 
						popup.getMenuInflater().inflate(R.menu.delete_menu, popup.getMenu());
						
						   // イベントリスナーの呼び出し
						popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener () {
						    @Override
						    public boolean onMenuItemClick(MenuItem item) {
						        // 選択項目IDごとに処理を振り分ける
						        switch (item.getItemId()) {
						            case R.id.menu_delete_confirm_menu_item:
										// Delete runs only after confirmation. The local removal
										// and event refresh follow the manager call directly and
										// do not read any result from it.
										new AlertDialog.Builder(context)
												.setMessage(R.string.delete_confirm_comment)
												.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														//Set Burble Code
														comment.setBurbleCode(burbleDetail.getBurble().getEventCode());
														user.getBurbleManager().deleteEventReplies(burbleDetail, comment);
														// location is the data index captured when the row
														// was bound. The comment is removed from replies
														// and its row from the shown list.
														replies.remove(comment);
														currentCommantables.remove(location);
														
														notifyDataSetChanged();
														
														//Update Event Info
														burbleDetailViewBaseFragment.updateEvent();
													}
												})
												.setNegativeButton(R.string.cancel, null)
												.show();
										break;
						        }
						        // Returns false for every item, including the delete item.
						        return false;
						    }
						});
						
						popup.show();
						
						
					}
				});
			} else {
				viewHolder.btn_show_additional_menu.setVisibility(View.GONE);
			}
			
			viewHolder.text_name.setText(comment.getName());
			viewHolder.text_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					user.goUserProfile(context, comment.getUserCode(), comment.getCitizenType());
				}
			});
			viewHolder.text_date.setText(WelvoTecDateTime.getTimeNewVersionWithTime(comment.getCreatedTime()));
		}
	}

	/**
	 * Binds a linked-burble row. The pin, a tap on the row and a tap on the image all open that
	 * burble. Nothing is bound when there is no current user.
	 */
	private void setLinkedBurbleData(ViewHolder viewHolder, final int location) {
		Optional<User> userOptional = MyApplication.getCurrentUser();
		if(userOptional.isPresent()) {
			final User user = userOptional.get();

			final Burble linkedBurble = (Burble) currentCommantables.get(location);
		
			//Set visibility
			viewHolder.part_reply.setVisibility(View.VISIBLE);

			viewHolder.text_date_line.setVisibility(View.GONE);

			viewHolder.text_comment.setVisibility(View.GONE);
			viewHolder.text_linked_burble.setVisibility(View.VISIBLE);

			viewHolder.btn_pin.setVisibility(View.VISIBLE);
			
			//Set data			
			viewHolder.img_avatar.setImageBitmap(linkedBurble.getAvatarImage());
			viewHolder.img_avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					user.goUserProfile(context, linkedBurble.getUserCode(), linkedBurble.getCitizenType());
				}
			});
			
			// The content always gets a fixed "..." suffix, whatever its length.
			viewHolder.text_linked_burble.setText(linkedBurble.getContent() + "...");
			viewHolder.btn_pin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToLinkedBurble(linkedBurble);
				}
			});
			
			//Part Reply onClickEvent
			viewHolder.part_reply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToLinkedBurble(linkedBurble);
				}
			});
			
			// A long press on any of these three views opens the linked-burble menu.
			viewHolder.part_reply.setOnLongClickListener(linkedBurbleLongClickListener(linkedBurble, user, viewHolder));
			
			viewHolder.text_linked_burble.setOnLongClickListener(linkedBurbleLongClickListener(linkedBurble, user, viewHolder));

            viewHolder.img_comment.setOnLongClickListener(linkedBurbleLongClickListener(linkedBurble, user, viewHolder));

			if(linkedBurble.getMainPhoto().isPresent()) {
				final Photo photo = linkedBurble.getMainPhoto().get();

                viewHolder.img_comment.setVisibility(View.VISIBLE);
                //Clear old image before loading
                viewHolder.img_comment.onPrepareLoad(null);
                photo.getImageRequest().into(viewHolder.img_comment);

                //OnClickEvent
                viewHolder.img_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToLinkedBurble(linkedBurble);
                    }
                });

			} else {
				viewHolder.img_comment.setVisibility(View.GONE);
			}
			
			//User code check
			if(linkedBurble.getUserCode() == user.getUserMngCd() && !isInPoppedBurble) {
				viewHolder.btn_show_additional_menu.setVisibility(View.VISIBLE);
				viewHolder.btn_show_additional_menu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PopupMenu popup = new PopupMenu(context, v); 
						popup.getMenuInflater().inflate(R.menu.delete_menu, popup.getMenu());
						
						   // イベントリスナーの呼び出し
						popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener () {
						    @Override
						    public boolean onMenuItemClick(MenuItem item) {
						        // 選択項目IDごとに処理を振り分ける
						        switch (item.getItemId()) {
						            case R.id.menu_delete_confirm_menu_item:
										new AlertDialog.Builder(context)
												.setMessage(R.string.delete_confirm_linkedBurble)
												.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														user.getBurbleManager().deleteEvents(linkedBurble);

														// The burble is removed from linkedBurbles, from the
														// detail's links and from the shown list.
														linkedBurbles.remove(linkedBurble);
														burbleDetail.getLinkedBurbles().remove(linkedBurble);
														currentCommantables.remove(location);
														notifyDataSetChanged();
													}
												})
												.setNegativeButton(R.string.cancel, null)
												.show();
										break;
						        }
						        return false;
						    }
						});
						
						popup.show();
						
						
					}
				});
			} else {
				viewHolder.btn_show_additional_menu.setVisibility(View.GONE);
			}
			
			viewHolder.text_name.setText(linkedBurble.getName());
			viewHolder.text_name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    user.goUserProfile(context, linkedBurble.getUserCode(), linkedBurble.getCitizenType());
                }
            });
			viewHolder.text_date.setText(WelvoTecDateTime.getTimeNewVersionWithTime(linkedBurble.getCreatedTime()));
		}
	}

	/**
	 * Puts the text on the clipboard as plain text labelled copy_text.
	 */
	final void copyText(CharSequence text) {
		ClipData clipData = ClipData.newPlainText("copy_text", text);
		clipboardManager.setPrimaryClip(clipData);
	}

	/**
	 * Opens the image viewer with a new empty Burble that holds just this photo as its only page.
	 */
	final void goToPhotoView(Photo photo) {
		Intent intent = new Intent(context, ImageViewerActivity.class);
		ArrayList<Photo> photoLists = new ArrayList<Photo>();
		photoLists.add(photo);
		Burble bu = Burble.createEmpty(0, 0);
		bu.setPhotoLists(photoLists);
		intent.putExtra(ImageViewerActivity.BURBLE_KEY, (Parcelable) bu);
		intent.putExtra(ImageViewerActivity.START_PAGE_KEY, 0);
		context.startActivity(intent);
	}

	/**
	 * Writes the row's current image as a PNG into a WelvoTec folder under the public Pictures
	 * directory, then registers it with the media store.
	 */
	final void savePhoto(ViewHolder viewHolder) {
		// Uses the view's drawing cache as the bitmap, so the saved image is what img_comment
		// currently renders, not the photo's source data.
		viewHolder.img_comment.buildDrawingCache();
		Bitmap bitmap = viewHolder.img_comment.getDrawingCache();

		// The file name is IMG_, then the local time down to the second, then .png.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File sdCard;
		OutputStream fOut;
		File file;
		// Any failure while building the path or opening the stream ends the save with a toast.
		// The result of mkdirs is not checked, so a missing directory only shows up when the
		// stream fails to open.
		try {
			sdCard = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES), "WelvoTec"); // ストレージパス
			sdCard.mkdirs(); // ディレクトリが無ければ作成する
			String fileName = "IMG_" + timeStamp + ".png";
			file = new File(sdCard, fileName);
			fOut = new FileOutputStream(file);	
		} catch(Exception e) {
			ErrorHandler.showToast("Error occurred. Please try again later.");
			return;
		}
		
		try{
			  // PNG is lossless, so the quality argument of 100 does not change the output.
			  bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			  fOut.flush();
			  fOut.close();

			  // The view's drawing cache is released once it has been written. It is only reached
			  // when compress, flush and close all succeed.
			  viewHolder.img_comment.destroyDrawingCache();

			ErrorHandler.showToast(MyApplication.getAppContext().getString(R.string.save_photo_success));
		} catch(Exception e) {
			ErrorHandler.showToast("Error occurred. OutputStream!!");
			return;
		}

		// ギャラリーに登録するため、メディアスキャンする
		ImageManager.scanfile(file);
	}

	/**
	 * Asks for confirmation, then stamps the comment with the detail's burble code and subscribes
	 * to the report request. Success shows one toast. On error, codes 4481 and 4482 each map to
	 * their own message and any other code maps to the generic failure message.
	 */
	final void reportComment(final Comment comment, final User user) {
		// COMMENT REQUEST REPORT
		new AlertDialog.Builder(context)
				.setMessage(R.string.report_confirm_comment)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Set Burble Code
						comment.setBurbleCode(burbleDetail.getBurble().getEventCode());

						user.getBurbleManager().reportComment(comment)
								.subscribe(new Subscriber<Void>() {
									@Override
									public void onCompleted() {
										ErrorHandler.showToast(R.string.report_comment_succes);
									}

									@Override
									public void onError(Throwable e) {
										switch (ErrorHandler.getErrorCode(e)) {
											case 4481:
												ErrorHandler.showToast(R.string.message_request_contains_inappropriate);
												break;
											case 4482:
												ErrorHandler.showToast(R.string.report_comment_already_reported);
												break;
											default:
												ErrorHandler.showToast(R.string.report_comment_failure);
												break;
										}
									}

									@Override
									public void onNext(Void aVoid) {

									}
								});
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	/**
	 * Follows the same flow as reportComment, but for a linked burble. The confirmation reuses the
	 * comment report text, and no burble code is set.
	 */
	final void reportLinkedBurble(final Burble linkedBurble, final User user) {
		// BURBLE REQUEST REPORT
		new AlertDialog.Builder(context)
				.setMessage(R.string.report_confirm_comment)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						user.getBurbleManager().reportBurble(linkedBurble)
								.subscribe(new Subscriber<Void>() {
									@Override
									public void onCompleted() {
										ErrorHandler.showToast(R.string.report_burble_succes);
									}

									@Override
									public void onError(Throwable e) {
										switch(ErrorHandler.getErrorCode(e)) {
											case 4481:
												ErrorHandler.showToast(R.string.message_request_contains_inappropriate);
												break;
											case 4482:
												ErrorHandler.showToast(R.string.report_burble_already_reported);
												break;
											default:
												ErrorHandler.showToast(R.string.report_burble_failure);
												break;
										}

									}

									@Override
									public void onNext(Void aVoid) {

									}
								});
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}
	
	final void goToLinkedBurble(Burble linkedBurble) {
		BurbleManager.goBurbleDetailView(context, linkedBurble);
	}

	/**
	 * Builds the long-press menu for a comment. The items depend on whether the comment has a
	 * photo and whether the current user owns it outside a popped burble, and the which index
	 * follows the item order; for example, with a photo and no ownership, index 3 reports.
	 * Returning true consumes the long press, so no tap follows it.
	 */
	private View.OnLongClickListener commentLongClickListener(final Comment comment, final User user, final ViewHolder viewHolder) {
		View.OnLongClickListener commentClickListener = new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// A press that started on a name tag skips the menu but still consumes the long
				// press.
				if(clickNameTagMember == null) {
					if (comment.getPhoto().isPresent()) {
						final Photo photo = comment.getPhoto().get();
						if (comment.getUserCode() == user.getUserMngCd()
								&& !isInPoppedBurble) {
							// The photo variants build their dialog from the fragment's activity,
							// while the text-only variants below use the adapter's context.
							new AlertDialog.Builder(burbleDetailViewBaseFragment.getActivity())
									.setItems(
											new String[]{
													MyApplication.getAppContext().getString(R.string.commentLongMenuCopy),
													MyApplication.getAppContext().getString(R.string.commentLongMenuPhotoView),
													MyApplication.getAppContext().getString(R.string.commentLongMenuPhotoSave)
											},
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													switch (which) {
														case 0:
															copyText(viewHolder.text_comment.getText());
															break;
														case 1:
															goToPhotoView(photo);
															break;
														case 2:
															savePhoto(viewHolder);
															break;
													}
												}
											})
									.setNegativeButton(
											R.string.menu_cancel,
											null
									)
									.show();

						} else {
							new AlertDialog.Builder(burbleDetailViewBaseFragment.getActivity())
									.setItems(
											new String[]{
													MyApplication.getAppContext().getString(R.string.commentLongMenuCopy),
													MyApplication.getAppContext().getString(R.string.commentLongMenuPhotoView),
													MyApplication.getAppContext().getString(R.string.commentLongMenuPhotoSave),
													MyApplication.getAppContext().getString(R.string.commentLongMenuReport)
											},
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													switch (which) {
														case 0:
															copyText(viewHolder.text_comment.getText());
															break;
														case 1:
															goToPhotoView(photo);
															break;
														case 2:
															savePhoto(viewHolder);
															break;
														case 3:
															reportComment(comment, user);
															break;
													}
												}
											})
									.setNegativeButton(
											R.string.menu_cancel,
											null
									)
									.show();
						}
					} else {
						if(comment.getUserCode() == user.getUserMngCd()
								&& !isInPoppedBurble) {
							new AlertDialog.Builder(context)
									.setItems(
											new String[]{
													MyApplication.getAppContext().getString(R.string.commentLongMenuCopy)
											},
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													copyText(viewHolder.text_comment.getText());
												}
											})
									.setNegativeButton(
											R.string.menu_cancel,
											null
									)
									.show();

						} else {
							new AlertDialog.Builder(context)
									.setItems(
											new String[]{
													MyApplication.getAppContext().getString(R.string.commentLongMenuCopy),
													MyApplication.getAppContext().getString(R.string.commentLongMenuReport)
											},
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													switch(which) {
														case 0:
															copyText(viewHolder.text_comment.getText());
															break;
														case 1:
															reportComment(comment, user);
															break;
													}
												}
											})
									.setNegativeButton(
											R.string.menu_cancel,
											null
									)
									.show();
						}
					}
				}

				return true;
			}

		};
		
		return commentClickListener;
	}

    /**
     * Builds the long-press menu for a linked burble. It always starts with going to the burble,
     * so every later index sits one higher than in the comment menus; copy is index 1 here. Unlike
     * the comment menu, it does not check for a pressed name tag.
     */
    private View.OnLongClickListener linkedBurbleLongClickListener(final Burble linkedBurble, final User user, final ViewHolder viewHolder) {
    	View.OnLongClickListener linkedBurbleClickListener = new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {

				// The photo variants offer viewing the main photo and saving it; saving writes
				// whatever img_comment currently renders.
				if(linkedBurble.getMainPhoto().isPresent()) {
					final Photo photo = linkedBurble.getMainPhoto().get();
					if(linkedBurble.getUserCode() == user.getUserMngCd()
							&& !isInPoppedBurble) {
						new AlertDialog.Builder(burbleDetailViewBaseFragment.getActivity())
								.setItems(
										new String[]{
												MyApplication.getAppContext().getString(R.string.burbleLongMenuGoToBurble),
												MyApplication.getAppContext().getString(R.string.commentLongMenuCopy),
												MyApplication.getAppContext().getString(R.string.commentLongMenuPhotoView),
												MyApplication.getAppContext().getString(R.string.commentLongMenuPhotoSave)
										},
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												switch (which) {
													case 0:
														goToLinkedBurble(linkedBurble);
														break;
													case 1:
														copyText(viewHolder.text_linked_burble.getText());
														break;
													case 2:
														goToPhotoView(photo);
														break;
													case 3:
														savePhoto(viewHolder);
														break;
												}
											}
										})
								.setNegativeButton(
										R.string.menu_cancel,
										null
								)
								.show();

					} else {
						new AlertDialog.Builder(burbleDetailViewBaseFragment.getActivity())
								.setItems(
										new String[]{
												MyApplication.getAppContext().getString(R.string.burbleLongMenuGoToBurble),
												MyApplication.getAppContext().getString(R.string.commentLongMenuCopy),
												MyApplication.getAppContext().getString(R.string.commentLongMenuPhotoView),
												MyApplication.getAppContext().getString(R.string.commentLongMenuPhotoSave),
												MyApplication.getAppContext().getString(R.string.commentLongMenuReport)
										},
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												switch (which) {
													case 0:
														goToLinkedBurble(linkedBurble);
														break;
													case 1:
														copyText(viewHolder.text_linked_burble.getText());
														break;
													case 2:
														goToPhotoView(photo);
														break;
													case 3:
														savePhoto(viewHolder);
														break;
													case 4:
														reportLinkedBurble(linkedBurble, user);
														break;
												}
											}
										})
								.setNegativeButton(
										R.string.menu_cancel,
										null
								)
								.show();
					}
				} else {
					if(linkedBurble.getUserCode() == user.getUserMngCd()
							&& !isInPoppedBurble) {
						new AlertDialog.Builder(context)
								.setItems(
										new String[]{
												MyApplication.getAppContext().getString(R.string.burbleLongMenuGoToBurble),
												MyApplication.getAppContext().getString(R.string.commentLongMenuCopy)
										},
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												switch(which) {
													case 0:
														goToLinkedBurble(linkedBurble);
														break;
													case 1:
														copyText(viewHolder.text_linked_burble.getText());
														break;
												}
											}
										})
								.setNegativeButton(
										R.string.menu_cancel,
										null
								)
								.show();

					} else {
						new AlertDialog.Builder(context)
								.setItems(
										new String[]{
												MyApplication.getAppContext().getString(R.string.burbleLongMenuGoToBurble),
												MyApplication.getAppContext().getString(R.string.commentLongMenuCopy),
												MyApplication.getAppContext().getString(R.string.commentLongMenuReport)
										},
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												switch(which) {
													case 0:
														goToLinkedBurble(linkedBurble);
														break;
													case 1:
														copyText(viewHolder.text_linked_burble.getText());
														break;
													case 2:
														reportLinkedBurble(linkedBurble, user);
														break;
												}
											}
										})
								.setNegativeButton(
										R.string.menu_cancel,
										null
								)
								.show();
					}
				}

				return true;
			}
		};
		
		return linkedBurbleClickListener;
	}

	/**
	 * Every refresh also passes the new row count to the fragment's setFooterViewBackground. This
	 * happens on flag changes and spinner updates as well as on data changes.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

		burbleDetailViewBaseFragment.setFooterViewBackground(getCount());
	}
}
