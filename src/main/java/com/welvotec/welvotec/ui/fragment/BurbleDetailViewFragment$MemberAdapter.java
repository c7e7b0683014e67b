package com.welvotec.welvotec.ui.fragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.model.domain.NameTagMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestion list for @-tagging members while a comment is being typed.
 */
class BurbleDetailViewFragment$MemberAdapter extends BaseAdapter {
    final @NonNull
    BurbleDetailViewFragment fragment;
    Context context;
    /**
     * This default is replaced by the list passed in, so a null list passed to the constructor
     * fails on the first getCount call.
     */
    List<NameTagMember> nameTagMemberList = new ArrayList<>();
    LayoutInflater layoutInflater;
    int start;
    int end;

    BurbleDetailViewFragment$MemberAdapter( @NonNull BurbleDetailViewFragment fragment, Context c, List nameTagMemberList) {
        super();
        this.fragment = fragment;
        this.context = c;
        layoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.nameTagMemberList = nameTagMemberList;
    }

    @Override
    public int getCount() {
        // getCount also shows or hides the tag list, so an empty list hides it whenever the list
        // view asks for the count.
        if( nameTagMemberList.size() == 0 )
            fragment.list_at_tag.setVisibility(View.GONE);
        else
            fragment.list_at_tag.setVisibility(View.VISIBLE);
        return nameTagMemberList.size();
    }

    @Override
    public NameTagMember getItem(int i) {
        return nameTagMemberList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if( convertView == null )
            convertView = layoutInflater.inflate(R.layout.item_at_tag_profile,parent,false);

        ImageView img = (ImageView) convertView.findViewById(R.id.img_avtr);
        TextView txt_name = (TextView) convertView.findViewById(R.id.txt_name);

        NameTagMember member = nameTagMemberList.get( position );
        img.setImageBitmap(member.getAvtrImg());
        txt_name.setText( member.getName());

        // A new listener is attached on every bind, so a recycled row always acts on its current
        // position.
        convertView.setOnClickListener( new MemberClickListener( this, position ));
        return convertView;
    }

    /**
     * Records the span of the partly typed tag that a member tap will replace.
     */
    public void setPoint( int start, int end ){
        this.start = start;
        this.end = end;
    }
}
