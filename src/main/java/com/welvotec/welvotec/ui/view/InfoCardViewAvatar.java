/*
 * Builds the map info card for one avatar: it inflates the avatar card layout into itself, looks
 * up its child views and fills them from the Avatar passed in. Buttons on the card open a chat,
 * open the owner's profile through the User, or zoom the map to the avatar's marker. A null avatar
 * yields an invisible card with no listeners.
 */
package com.welvotec.welvotec.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Avatar;
import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.ui.activity.MainActivity;
import com.welvotec.welvotec.ui.activity.MapActivity;
import com.welvotec.welvotec.util.AvatarImageFactory2;
import com.welvotec.welvotec.util.WelvoTecDateTime;

public class InfoCardViewAvatar extends FrameLayout implements InfoCardView {


    MapActivity mContext;
    Avatar thisAvatar;
    String TAG = getClass().getName();

    private FrameLayout info_card;

    private UndraggableButton button_go_avatar;

    private AvatarImageView image_avatar;
    private AvatarImageViewOverlay image_avatar_avatar_overlay;
    private TextView text_nickname;
    private View view_emotion_color;
    private TextView text_gender;
    private TextView text_score;
    private TextView text_avatar_date;
    private View part_status;
    private TextView text_status;
    private View btn_start_chat;
    private View btn_go_to_position;

    /**
     * The activity must also be a Context, because it is cast to one for the base view and the
     * inflater. Inflating with attach set to true adds the layout as a child of this view.
     */
    public InfoCardViewAvatar(MapActivity mapActivity, Avatar thisAvatar, User user) {
        super((Context) mapActivity);
        this.thisAvatar = thisAvatar;
        this.mContext = mapActivity;

        LayoutInflater layoutInflater = (LayoutInflater) ((Context) mapActivity).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_avatar_underinfo, this, true);

        info_card = (FrameLayout) findViewById(R.id.info_card);

        button_go_avatar = (UndraggableButton) findViewById(R.id.button_go_avatar);

        image_avatar = (AvatarImageView) findViewById(R.id.image_avatar);
        image_avatar_avatar_overlay = (AvatarImageViewOverlay) findViewById(R.id.image_avatar_avatar_overlay);
        text_nickname = (TextView) findViewById(R.id.text_nickname);
        view_emotion_color = findViewById(R.id.view_emotion_color);
        text_gender = (TextView) findViewById(R.id.text_gender);
        text_score = (TextView) findViewById(R.id.text_score);
        text_avatar_date = (TextView) findViewById(R.id.text_avatar_date);
        part_status = findViewById(R.id.part_status);
        text_status = (TextView) findViewById(R.id.text_status);
        btn_start_chat = findViewById(R.id.btn_start_chat);
        btn_go_to_position =  findViewById(R.id.btn_go_to_position);



        // With no avatar the card is hidden but keeps its space, since INVISIBLE still lays it
        // out. No listeners are set, so the user argument is never touched.
        if( this.thisAvatar == null )
        {
            info_card.setVisibility(View.INVISIBLE);
        }
        else
        {
            info_card.setVisibility(View.VISIBLE);

            this.thisAvatar.setAvatarImageOverlay(image_avatar_avatar_overlay, true);

            text_nickname.setText(this.thisAvatar.getName());

            part_status.setVisibility(View.VISIBLE);
            text_status.setText(this.thisAvatar.getIntroduction());
            // Selecting the TextView lets it scroll as a marquee if the layout sets one, because
            // marquee text only animates while selected or focused.
            text_status.setSelected(true);

            // A last-updated value of zero or less shows the no-data string instead of a date.
            if (this.thisAvatar.getLastUpdated() > 0) {
                text_avatar_date.setText(WelvoTecDateTime.getTimeNewVersionWithTime(this.thisAvatar.getLastUpdated()));
            } else {
                text_avatar_date.setText(R.string.ugc_no_data);
            }


            view_emotion_color.setBackgroundColor(this.thisAvatar.getEmotion().getEmotionColor());
            text_gender.setText(this.thisAvatar.getGender().getText());

            // Appending an empty string turns the count into text, so setText does not take it as
            // a string resource id.
            text_score.setText(this.thisAvatar.getLikes() + "");

            // The click casts the activity to MainActivity, so the card must sit in an activity
            // that is both a MapActivity and a MainActivity.
            btn_start_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) mContext).startChat(thisAvatar);
                }
            });

            button_go_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the profile with the Normal citizen type, using the user captured from
                    // the constructor.
                    user.goUserProfile((Context) mContext, thisAvatar.getUserCode(), AvatarImageFactory2.CitizenType.Normal);
                }
            });

            btn_go_to_position.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mContext.zoomTo(thisAvatar.getMarkerPosition());
                }
            });
        }

    }

    @Override
    public MapItem getWelvoTecItem() {
        return thisAvatar;
    }

    /**
     * Placeholder card with no avatar and no user; getWelvoTecItem returns null for it.
     */
    public static InfoCardViewAvatar createEmpty(MapActivity mContext) {
        return new InfoCardViewAvatar(mContext, null, null);
    }
}
