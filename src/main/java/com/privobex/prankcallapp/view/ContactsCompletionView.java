/*
 * Text field that holds Tag objects as tokens, each shown as a TextView inflated from the item_tag
 * layout and showing the tag's name, while typed text becomes a new Tag through defaultObject; the
 * constructor sets a bundled font on the field.
 */
package com.privobex.prankcallapp.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privobex.prankcallapp.R;
import com.privobex.prankcallapp.model.Tag;
import com.privobex.prankcallapp.utils.FontCache;
import com.tokenautocomplete.TokenCompleteTextView;

/**
 * Custom view to show selected tags as tokens
 */

public class ContactsCompletionView extends TokenCompleteTextView<Tag> {

    public ContactsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyCustomFont(context);
    }

    @Override
    protected View getViewForObject(Tag tag) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating against the parent with attachToRoot false takes layout params from it without
        // adding the view there.
        TextView view = (TextView)inflater.inflate(R.layout.item_tag, (ViewGroup) getParent(), false);
        view.setText(tag.getName());

        return view;
    }

    @Override
    protected Tag defaultObject(String completionText) {
        return new Tag(null, completionText);
    }

    private void applyCustomFont(Context context) {
        // The font is looked up by its asset path through FontCache.
        Typeface customFont = FontCache.getTypeface("fonts/brandon_reg.otf", context);
        setTypeface(customFont);
    }
}
