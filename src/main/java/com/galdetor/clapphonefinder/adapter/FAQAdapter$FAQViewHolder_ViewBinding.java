/*
 * Binds a FAQ row holder to its views. The constructor finds the question and answer text views by
 * id and assigns them to the holder, throwing if either is missing or of another type. unbind
 * clears only the stored holder reference.
 */
package com.galdetor.clapphonefinder.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdetor.clapphonefinder.R;

public class FAQAdapter$FAQViewHolder_ViewBinding implements Unbinder {
    private FAQAdapter.FAQViewHolder target;

    public FAQAdapter$FAQViewHolder_ViewBinding(FAQAdapter.FAQViewHolder target, View source) {
        this.target = target;

        target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'tvQuestion'", TextView.class);
        target.tvAnswer = Utils.findRequiredViewAsType(source, R.id.tv_answer, "field 'tvAnswer'", TextView.class);
    }

    @Override
    public void unbind() {
        target = null;
    }
}
