/*
 * Inflates the additional_menu layout into itself and keeps references to its parts, so the menu
 * can be shown or removed from layout with showMenu and hideView. setAdditionalMenu takes label
 * and click-listener pairs for the list container and empties that container first.
 */
package com.welvotec.welvotec.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class AdditionalMenuView extends RelativeLayout{
    /**
     * Kept from setUi so setAdditionalMenu can create buttons with the same context.
     */
    Context context;
    public AdditionalMenuView(Context context) {
        super(context);
        setUi(context);
    }

    public AdditionalMenuView(Context context, AttributeSet attr) {
        super(context,attr);
        setUi(context);
    }

    public AdditionalMenuView(Context context, AttributeSet attr, int defStyle) {
        super(context,attr, defStyle);
        setUi(context);
    }

    private void setUi(Context context){
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing attachToRoot true adds the inflated views as children of this layout, so the
        // findViewById calls below search them.
        inflater.inflate(com.welvotec.welvotec.R.layout.additional_menu, this, true);

        btn_background_additional_menu = findViewById(com.welvotec.welvotec.R.id.btn_background_additional_menu);
        part_additional_menu = findViewById(com.welvotec.welvotec.R.id.part_additional_menu);
        list_additional_menu = (LinearLayout)findViewById(com.welvotec.welvotec.R.id.list_additional_menu);
        img_triangle_up_additional_menu = findViewById(com.welvotec.welvotec.R.id.img_triangle_up_additional_menu);
        img_triangle_down_additional_menu = findViewById(com.welvotec.welvotec.R.id.img_triangle_down_additional_menu);

    }

    public void setAdditionalMenu(ArrayList<Pair<String, View.OnClickListener>> menu){
        // Each call starts from an empty list rather than adding to the previous one.
        list_additional_menu.removeAllViews();
        // menu must not be null; an empty list leaves the container empty.
        for(Pair<String, View.OnClickListener> item:menu){
            Button button = new Button(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        }
        
    }


    public void showMenu(){
        setVisibility(VISIBLE);

    }
    public void hideView(){
        // GONE, unlike INVISIBLE, also frees the space this view takes in its parent's layout.
        setVisibility(GONE);
    }

    /**
     * Filled by setUi from the inflated layout; each is null if the layout lacks that id.
     */
    private View btn_background_additional_menu;
    private View part_additional_menu;
    private LinearLayout list_additional_menu;
    private View img_triangle_up_additional_menu;
    private View img_triangle_down_additional_menu;
}
