/*
 * Keeps @-mention tags in an editable text field. As the user types, the text from the last '@' up
 * to the edit point goes to an OnAtTagInputListener, which can show or hide a candidate list.
 * addMember then inserts the chosen member as a formatted tag, drawn as a bitmap ImageSpan. Each
 * inserted tag is also recorded as a NameTag in tagList, newest first, together with its span.
 * When text is deleted, the first NameTag whose span has left the text is dropped, and
 * lastAtTagStartPosition lets addMember replace partly typed @ text instead of inserting at the
 * cursor.
 */
package com.welvotec.welvotec.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.model.domain.NameTag;
import com.welvotec.welvotec.model.domain.NameTagMember;
import com.welvotec.welvotec.util.ErrorHandler;
import com.welvotec.welvotec.util.NameTagHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * EditText with @nametag capability
 *
 */
public class NameTagEditText extends EditText implements TextWatcher {
    final static private String TAG = "NameTagEditText";
    private Context context;

    // @Regex = @ + ([^\s#]){1,40} ==> @ 뒤의 글자가 공백 및 # 이 아닐 때 최소 1글자 이상 최대 40글자까지 탐지  
    private final static String AT_TAG_REG_EX = "@[^\\s#]{1,40}+";
    /**
     * Start offset of the @ text being typed; -1 means none, and removeLastAtTagWithText acts only
     * when this is above zero.
     */
    int lastAtTagStartPosition = -1;
    /**
     * Inserted tags, newest at index 0; each entry's span is how onTextChanged tells whether that
     * tag is still in the text.
     */
    List<NameTag> tagList = new ArrayList<NameTag>();

    private OnAtTagInputListener listener;

    public NameTagEditText(Context context) {
        super(context);
        init(context, null);
    }

    public NameTagEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NameTagEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Registers the view as its own TextWatcher so every edit reaches onTextChanged.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        this.addTextChangedListener(this);
    }


    public void setNameTagTextView(TextView textview) {
    }

    /**
     * Builds an off-screen 15sp TextView with drawing cache enabled, used only to render a tag
     * label into a bitmap; it is never added to a layout.
     */
    private TextView makeTempNameTagTextView() {
        //make a dummy fake view for drawing it to bitmap
        TextView tv = new TextView(context);
        tv.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setDrawingCacheEnabled(true);
        tv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        tv.setTextSize(15);
        tv.setBackgroundColor(Color.TRANSPARENT);

        return tv;
    }

    /**
     * Add new member to EditText
     *
     * @param member
     */
    public void addMember(final NameTagMember member, final String tagFormat) {
        // Null or blank names return at once, so no NameTag, span or text is created for them.
        if (member.getName() == null || member.getName().trim().length() <= 0)
            return;

        // Deferred with post so the edit runs on the UI thread later, reading the text as it is at
        // that time.
        post(new Runnable() {
            @Override
            public void run() {
                Editable eDit = getText();
                // The format receives user code, anony value and name in that order; the resulting
                // string, not the bare name, is what gets inserted.
                String tag = String.format(Locale.getDefault(), tagFormat, member.getUser_mng_cd(), member.getAnony(), member.getName());
                int NAME_LEN = member.getName().length();

                // start is the text length before insertion and end adds the name length, e.g. 10
                // characters of text and a 3-letter name give 10 and 13.
                int start = eDit.toString().length(); //length of the currentText
                int end = start + NAME_LEN;

                NameTag nameTag = new NameTag();
                nameTag.setTag(tag);
                nameTag.setStart(start);
                nameTag.setEnd(end);
                nameTag.setObject(member);
                //set Name tag's Image Span
                ImageSpan imageSpan = getNameTagImageSpan(member.getName());
                nameTag.setTagSpan(imageSpan);

                tagList.add(0, nameTag);

                // Inserts at the cursor, unless partly typed @ text was removed, in which case the
                // tag goes where that text began.
                int at_position = getSelectionStart();
                if (removeLastAtTagWithText())
                    at_position = lastAtTagStartPosition;

                getText().insert(at_position, tag);
                // The image span covers the whole inserted tag string, so the formatted text is
                // displayed as the rendered name bitmap.
                getText().setSpan(imageSpan, at_position, tag.length() + at_position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // A trailing space is placed after the span end so further typing lands outside
                // the exclusive span.
                int position = getText().getSpanEnd(imageSpan);
                getText().insert(position, " ");
            }
        });
    }

    final boolean removeLastAtTagWithText() {
        boolean isRemoved = false;
        if (lastAtTagStartPosition > 0) {
            Editable eDit = getText();

            Pattern pattern = Pattern.compile(AT_TAG_REG_EX);
            Matcher matcher = pattern.matcher(eDit);

            if (matcher.find(lastAtTagStartPosition)) {
                eDit.replace(matcher.start(0), matcher.end(0), "");
                isRemoved = true;
            }
        }
        return isRemoved;
    }


    /**
     * Renders the label in bold, with its first character in the action bar color, into a bitmap
     * and wraps that in an ImageSpan.
     */
    final ImageSpan getNameTagImageSpan(String name) {
        TextView tempTextView = makeTempNameTagTextView();

        //Adding @ Symbol for style
        String tempName = NameTagHelper.getTagName(name);
        SpannableString ss = new SpannableString(tempName);

        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, tempName.length(), 0);
        ss.setSpan(new ForegroundColorSpan(MyApplication.getAppContext().getResources().getColor(R.color.actionBarColor)), 0, 1, 0);
        tempTextView.setText(ss);

        tempTextView.buildDrawingCache();
        Bitmap bmp = tempTextView.getDrawingCache();
        tempTextView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // If the drawing cache gave no bitmap, one is created at the measured size; RGB_565 has no
        // alpha channel, hence the white fill below.
        if (bmp == null) {
            try {
                bmp = Bitmap.createBitmap(tempTextView.getMeasuredWidth(), tempTextView.getMeasuredHeight(),
                        Bitmap.Config.RGB_565);
                //set density for proper text size
                bmp.setDensity(getResources().getDisplayMetrics().densityDpi);
            } catch (OutOfMemoryError e) {
                ErrorHandler.logError(TAG, e);
            }
        }

        Canvas mCanvas = new Canvas(bmp);
        mCanvas.drawColor(Color.WHITE);
        tempTextView.layout(0, 0, tempTextView.getMeasuredWidth(), tempTextView.getMeasuredHeight());
        tempTextView.draw(mCanvas);

        tempTextView.destroyDrawingCache();

        BitmapDrawable mDrawable = new BitmapDrawable(getResources(), bmp);
        // ImageSpan sizes itself from the drawable bounds, so they are set to the bitmap's
        // intrinsic size.
        mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());

        ImageSpan imageSpan = new ImageSpan(mDrawable);

        tempTextView.setVisibility(View.GONE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Detaches the bitmap from the temporary canvas; the drawable keeps its own reference
            // to it.
            mCanvas.setBitmap(null);
        }

        return imageSpan;
    }

    /**
     * Returns the field itself, so callers see and can change the live tag list.
     */
    public List<NameTag> getTagList() {
        return tagList;
    }

    public void setOnAtTagInputListener(OnAtTagInputListener listener) {
        this.listener = listener;
    }

    public OnAtTagInputListener getOnAtTagInputListener() {
        return listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This public method also overrides TextView's own onTextChanged hook, which is why it
        // calls super.
        super.onTextChanged(s, start, before, count);
        try {
            // Only the text up to the end of the changed region counts; e.g. typing 'o' at start 5
            // into "hi @jo" gives "hi @jo", then "@jo", reported over offsets 3 to 6.
            String sNameTag = getName(s.toString().substring(0, start + count));
            if (sNameTag.startsWith("@")) {
                // startpos is the first occurrence of that @ text anywhere in the field.
                int startpos = s.toString().indexOf(sNameTag);

                if (listener != null) {
                    listener.showList(startpos, startpos + sNameTag.length(), sNameTag);
                }
            } else {
                if (listener != null) {
                    listener.hideList();
                }
            }

            //drop the first tag whose span is no longer in the text
            if (count == 0 && tagList != null && !tagList.isEmpty()) {
                // A count of zero means characters were only removed, and a span deleted with its
                // text reports a start of -1; breaking right after remove stops iterating over the
                // modified list.
                for (NameTag nD : tagList) {
                    int tagStartPosition = this.getText().getSpanStart(nD.getTagSpan());
                    if (tagStartPosition == -1) {
                        tagList.remove(nD);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    private String getName(String text) {
        String lastName = text;

        if (lastName.contains("@")) {
            int length = lastName.lastIndexOf("@");

            if (length > 0) {
                lastName = lastName.substring(length).trim();
            }
        }

        return lastName;
    }

    /**
     * showList receives the start and end offsets of the @ text plus the text itself; hideList is
     * called when the text before the edit point does not start with '@'.
     */
    public interface OnAtTagInputListener {
        void showList(int start, int end, String hash);

        void hideList();
    }

}
