/*
 * Displays question-and-answer pairs in a RecyclerView, one row per FaqItem. It inflates a row
 * layout and binds both texts into the holder's views. The list is read directly on every bind and
 * count, so a caller that changes it must notify the adapter; nothing in this class does.
 */
package com.galdetor.clapphonefinder.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdetor.clapphonefinder.R;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class FAQAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FaqItem> items;
    private Context context;

    public FAQAdapter(Context context, List<FaqItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.faq_item, parent, false);
        return new FAQViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FAQViewHolder faqViewHolder = (FAQViewHolder) holder;
        FaqItem item = items.get(position);
        // Questions of one character or less are not shown, and a recycled holder is cleared of
        // its previous row's text.
        if (item.question.length() > 1) {
            faqViewHolder.tvQuestion.setText(item.question);
            faqViewHolder.tvAnswer.setText(item.answer);
        } else {
            faqViewHolder.tvQuestion.setText("");
            faqViewHolder.tvAnswer.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Plain pair of a question and its answer. The fields are package-private and are read by
     * onBindViewHolder.
     */
    public static class FaqItem {

        public FaqItem(String question, String answer) {
            this.question = question;
            this.answer = answer;
        }

        String question, answer;
    }

    public class FAQViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_question)
        TextView tvQuestion;
        @BindView(R.id.tv_answer)
        TextView tvAnswer;

        public FAQViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated text view fields from the row; onBindViewHolder relies on them
            // being set.
            ButterKnife.bind(this, itemView);
        }
    }
}
