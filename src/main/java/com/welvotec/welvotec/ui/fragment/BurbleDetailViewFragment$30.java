package com.welvotec.welvotec.ui.fragment;

import android.annotation.SuppressLint;

import com.welvotec.welvotec.model.domain.NameTagMember;
import com.welvotec.welvotec.ui.view.NameTagEditText;
import com.welvotec.welvotec.ui.view.NameTagEditText.OnAtTagInputListener;
import com.welvotec.welvotec.util.SoundSearcher;

import java.util.Iterator;

/**
 * Filters the tag suggestion list from the text typed after the leading tag character.
 */
class BurbleDetailViewFragment$30 implements NameTagEditText.OnAtTagInputListener {
    final BurbleDetailViewFragment this$0;

    BurbleDetailViewFragment$30(BurbleDetailViewFragment this$0) {
        this.this$0 = this$0;
    }

    @SuppressLint({"DefaultLocale"})
    public void showList(int x, int y, String text) {
        // Drops the first character, assumed to be the tag marker, so "@ab" searches for "ab".
        String search = text.substring(1);
        this.this$0.filteredNames.clear();
        // An empty search lists every name instead of filtering.
        if (search.length() > 0) {
            Iterator it = this.this$0.allNames.iterator();
            while (it.hasNext()) {
                NameTagMember name = (NameTagMember) it.next();
                // A name matches on a case-insensitive prefix or a SoundSearcher match, so both
                // rules can add it.
                if (name.getName().toLowerCase().startsWith(search.toLowerCase()) || SoundSearcher.isMatch(name.getName().toLowerCase(), search.toLowerCase())) {
                    this.this$0.filteredNames.add(name);
                }
            }
        } else {
            this.this$0.filteredNames.addAll(this.this$0.allNames);
        }
        this.this$0.namesAdapter.notifyDataSetChanged();
        this.this$0.list_at_tag.setVisibility(0);
        // The list is made visible before it is positioned at the reported x and y.
        this.this$0.namesAdapter.setPoint(x, y);
    }

    public void hideList() {
        this.this$0.list_at_tag.setVisibility(8);
    }
}
