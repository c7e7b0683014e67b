/*
 * Builds the map info card for one Burble: it inflates the event card layout, finds its child
 * views and fills them with the author's avatar and emotion icon, the dates, the content, a main
 * photo thumbnail and counters. Listeners open the author's profile, the burble detail or its
 * linked burbles, or zoom the map to its marker, each through the activity or the User given to
 * the constructor. A null burble leaves an invisible card with nothing filled in.
 */
package com.welvotec.welvotec.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.service.api.ImageDownloader;
import com.welvotec.welvotec.ui.activity.MapActivity;
import com.welvotec.welvotec.util.AvatarImageFactory2;
import com.welvotec.welvotec.util.WelvoTecDateTime;

public class InfoCardViewBurble extends FrameLayout implements InfoCardView {

    MapActivity thisContext;
    Burble thisEvent;

    private View info_card;

    private UndraggableButton button_go_event;

    private AvatarImageView img_editor_avatar;
    private ImageView img_editor_emotion;
    private TextView text_editor;
    private TextView text_event_date;
    private TextView text_life_time;
    private ImageButton button_show_linked_burble;
    private ImageButton button_go_to_position;
    private TextView text_event_content;
    private ImageView image_mainphoto;
    private TextView text_like_count;
    private TextView text_reply_count;
    private TextView text_link_count;
    private TextView text_view_count;

    /**
     * The activity is cast to Context for the base view and the inflater, so it must be one. The
     * layout is attached as a child of this view.
     */
    public InfoCardViewBurble(MapActivity mapActivity, Burble thisEvent, User user) {
        super((Context) mapActivity);
        this.thisContext = mapActivity;
        this.thisEvent = thisEvent;


        LayoutInflater layoutInflater = (LayoutInflater) ((Context) mapActivity).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_marker_event_underinfo, this, true);

        info_card = findViewById(R.id.info_card);
        button_go_event = (UndraggableButton) findViewById(R.id.button_go_event);
        img_editor_avatar = (AvatarImageView) findViewById(R.id.image_editor_avatar);
        img_editor_emotion = (ImageView) findViewById(R.id.image_editor_emotion);
        text_editor = (TextView) findViewById(R.id.text_editor);

        text_event_date = (TextView) findViewById(R.id.text_event_date);
        text_life_time = (TextView) findViewById(R.id.text_life_time);
        button_show_linked_burble = (ImageButton) findViewById(R.id.button_show_linked_burble);
        button_go_to_position = (ImageButton) findViewById(R.id.btn_go_to_position);

        text_event_content = (TextView) findViewById(R.id.text_event_content);
        image_mainphoto = (ImageView) findViewById(R.id.image_mainphoto);
        text_like_count = (TextView) findViewById(R.id.text_like_count);
        text_reply_count = (TextView) findViewById(R.id.text_reply_count);
        text_link_count = (TextView) findViewById(R.id.text_link_count);
        text_view_count = (TextView) findViewById(R.id.text_view_count);


        if( this.thisEvent == null )
        {
            info_card.setVisibility(View.INVISIBLE);
        }
        else
        {
            // Without an avatar code the editor image keeps whatever the layout gives it;
            // otherwise the image is loaded asynchronously into the view.
            if( this.thisEvent.getAvatarCode() != null )
            {
                AvatarImageFactory2.setAvatarImageAsync(img_editor_avatar, this.thisEvent.getAvatarCode(), 250);
            }

            // The emotion icon chosen depends on whether the burble is anonymous.
            img_editor_emotion.setImageResource(this.thisEvent.getEmotion().getColorEmotionImageResource(this.thisEvent.isAnonymous()));
            text_editor.setText(this.thisEvent.getName());

            text_editor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The profile opens with the burble's own citizen type.
                    user.goUserProfile((Context) thisContext, thisEvent.getUserCode(), thisEvent.getCitizenType());
                }
            });

            text_event_date.setText(WelvoTecDateTime.getTimeNewVersionWithTime(this.thisEvent.getCreatedAt()));
            text_life_time.setText(WelvoTecDateTime.getRemainingLifeTime(this.thisEvent.getLifetime()));

            // With a thumbnail, the image URL is the image_base_url string followed by the
            // thumbnail path. The content then gets white text on a shadow mask with bold-only
            // styling. Without a thumbnail it gets black text on the line mask with the full
            // styled content.
            if(this.thisEvent.getMainPhotoThumb() != null ) {
                ImageDownloader.downloadThumbnail(getContext().getString(R.string.image_base_url) + thisEvent.getMainPhotoThumb()).into(this.image_mainphoto);
                text_event_content.setTextColor(Color.WHITE);
                text_event_content.setBackgroundResource(R.drawable.shadow_mask_background_252);
                text_event_content.setText(this.thisEvent.getShortContentWithStyleBoldOnly(), TextView.BufferType.SPANNABLE);
            }
            else {
                text_event_content.setTextColor(Color.BLACK);
                text_event_content.setBackgroundResource(R.drawable.mask_line);
                text_event_content.setText(this.thisEvent.getShortContentWithStyle(), TextView.BufferType.SPANNABLE);
            }

            // Each counter reads as its localized label, a spaced colon and the number; for
            // example, a reply count of 3 becomes the ugc_reply text followed by " : 3".
            text_reply_count.setText(getResources().getString(R.string.ugc_reply) + " : " + this.thisEvent.getCommentsCount());
            text_like_count.setText(getResources().getString(R.string.ugc_like) + " : " + this.thisEvent.getLikesCount());
            text_link_count.setText(getResources().getString(R.string.ugc_link) + " : " + this.thisEvent.getLinkedBurblesCount());
            text_view_count.setText(getContext().getString(R.string.ugc_view) + " : " + this.thisEvent.getViewsCount());

            button_go_event.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    thisContext.goToBurbleDetail(thisEvent);
                }
            });

            // The linked-burbles button only gets a listener when there is at least one link. With
            // zero links it is removed from the layout with GONE.
            if( this.thisEvent.getLinkedBurblesCount() > 0 )
            {
                button_show_linked_burble.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // mapActivity is the same object stored in thisContext.
                        mapActivity.showLinkedBurble(thisEvent);
                    }
                });
            }
            else
            {
                button_show_linked_burble.setVisibility(View.GONE);
            }

            button_go_to_position.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    thisContext.zoomTo(thisEvent.getMarkerPosition());
                }
            }
            );

        }

    }

    @Override
    public MapItem getWelvoTecItem() {
        return thisEvent;
    }
}
