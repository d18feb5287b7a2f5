/*
 * Wires an audio row holder to its views. The constructor looks up the title, the description and
 * the radio button by id and stores them straight into the holder's fields. unbind drops the
 * reference to the holder.
 */
package com.galdetor.clapphonefinder.adapter;

import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdetor.clapphonefinder.R;

public class AudioItemAdapter$AudioItemViewHolder_ViewBinding implements Unbinder {
    private AudioItemAdapter.AudioItemViewHolder target;

    public AudioItemAdapter$AudioItemViewHolder_ViewBinding(AudioItemAdapter.AudioItemViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, and the quoted
        // field name goes into that error's message.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_audio_name, "field 'tvTitle'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        target.radioButton = Utils.findRequiredViewAsType(source, R.id.radio_button, "field 'radioButton'", AppCompatRadioButton.class);
    }

    @Override
    public void unbind() {
        // Only this binding's reference is cleared; the holder keeps its view fields.
        target = null;
    }
}
