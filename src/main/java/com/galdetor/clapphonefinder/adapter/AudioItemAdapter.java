/*
 * Shows audio items as rows, each with a title, a formatted duration and a radio button, and
 * tracks one selected row by its position. Tapping a row or its radio button records that position
 * and forwards it to the registered click listener. Without a listener the tap is ignored and the
 * selection stays unchanged. getSelectedItem turns the stored position back into an item, and
 * setItems resets it.
 */
package com.galdetor.clapphonefinder.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdetor.clapphonefinder.R;
import com.galdetor.clapphonefinder.model.AudioItem;
import com.galdetor.clapphonefinder.utils.NetworkUtils;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class AudioItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AudioItem> items;
    private Context context;
    private ItemClickListener itemClickListener;
    /**
     * -1 means nothing is selected; any other value is an index into items.
     */
    private int selectedPosition = -1;

    public AudioItemAdapter(Context context, List<AudioItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<AudioItem> items) {
        this.items = items;
        // A position in the old list means nothing in the new one.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.audio_item, parent, false);
        return new AudioItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AudioItemViewHolder audioItemViewHolder = (AudioItemViewHolder) holder;
        AudioItem item = items.get(position);
        audioItemViewHolder.tvTitle.setText(item.title);
        audioItemViewHolder.tvDesc.setText(NetworkUtils.formatDuration(item.duration));

        // Both branches are needed because holders are recycled: a holder last bound to the
        // selected row would otherwise stay checked at a new position.
        if (selectedPosition == position) {
            audioItemViewHolder.radioButton.setChecked(true);
        } else {
            audioItemViewHolder.radioButton.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public AudioItem getSelectedItem() {
        // Example: with 3 items and selectedPosition 1, this returns items.get(1). With nothing
        // selected, or with an empty list, it returns null.
        if ((items.size() == 0) || (selectedPosition == -1)) {
            return null;
        }

        return items.get(selectedPosition);
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public class AudioItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.tv_audio_name)
        TextView tvTitle;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.radio_button)
        AppCompatRadioButton radioButton;

        AudioItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(this);
            // The radio button is clickable and would consume its own clicks, so it gets the same
            // listener as the row.
            radioButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // This is the holder's position in the adapter's current data at the moment of the
            // click, not the position it had when it was bound.
            int position = getAdapterPosition();

            if (itemClickListener != null) {
                // The selection is stored before the listener runs, so a listener that calls
                // getSelectedItem sees the row that was just tapped.
                selectedPosition = position;
                itemClickListener.onItemClick(position);
            }
        }
    }
}
