/*
 * Binds AudioItemAdapter and FAQAdapter to RecyclerViews built on the test application and reads
 * the rows back. Audio rows show a title and a duration. A click on a row's radio button reaches
 * the listener and becomes the selection, and replacing the items clears it.
 */
package com.galdetor.clapphonefinder.adapter;

import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galdetor.clapphonefinder.AppTest;
import com.galdetor.clapphonefinder.R;
import com.galdetor.clapphonefinder.model.AudioItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class AdaptersTest extends AppTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean checked(View row) {
        return ((CompoundButton) row.findViewById(R.id.radio_button)).isChecked();
    }

    @Test
    public void audioRowsShowItemsAndClickSelects() {
        AudioItemAdapter adapter = new AudioItemAdapter(app, new ArrayList<>(Arrays.asList(
                new AudioItem("Bell", 65_000), new AudioItem("Whistle", 5_000))));
        RecyclerView list = new RecyclerView(app);
        list.setAdapter(adapter);
        assertEquals("Bell", text(list.getChildAt(0), R.id.tv_audio_name));
        // The duration is given in milliseconds and shown as minutes and zero-padded seconds:
        // 65,000 ms gives 1:05 and 5,000 ms gives 0:05.
        assertEquals("1:05", text(list.getChildAt(0), R.id.tv_desc));
        assertEquals("0:05", text(list.getChildAt(1), R.id.tv_desc));

        // Without a listener a click selects nothing.
        list.getChildAt(1).performClick();
        assertNull(adapter.getSelectedItem());

        int[] clicked = {-1};
        adapter.setOnItemClickListener(position -> clicked[0] = position);
        list.getChildAt(1).findViewById(R.id.radio_button).performClick();
        assertEquals(1, clicked[0]);
        // The rows are rebound before their checked states are read.
        adapter.notifyDataSetChanged();
        assertEquals("Whistle", adapter.getSelectedItem().title);
        assertFalse(checked(list.getChildAt(0)));
        assertTrue(checked(list.getChildAt(1)));

        // A new list, even one holding an equal item, resets the selection to null.
        adapter.setItems(Arrays.asList(new AudioItem("Bell", 65_000)));
        assertNull(adapter.getSelectedItem());
    }

    @Test
    public void faqRowsShowQuestionAndAnswer() {
        RecyclerView list = new RecyclerView(app);
        list.setAdapter(new FAQAdapter(app, Arrays.asList(new FAQAdapter.FaqItem("Does it work when locked?", "Yes."))));
        assertEquals("Does it work when locked?", text(list.getChildAt(0), R.id.tv_question));
        assertEquals("Yes.", text(list.getChildAt(0), R.id.tv_answer));
    }
}
