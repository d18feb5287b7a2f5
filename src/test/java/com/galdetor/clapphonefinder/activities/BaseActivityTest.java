/*
 * Tests behaviour that MainActivity gets from BaseActivity. It covers finding a ringtone's file
 * path by title among external media, the stored default alarm sound, toolbar fonts, and the
 * status bar colour. A test ContentProvider, registered under the MediaStore authority, supplies
 * the media rows.
 */
package com.galdetor.clapphonefinder.activities;

import static org.junit.Assert.*;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.media.Ringtone;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.galdetor.clapphonefinder.AppTest;
import com.galdetor.clapphonefinder.R;
import com.galdetor.clapphonefinder.utils.FontLoader;
import com.galdetor.clapphonefinder.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class BaseActivityTest extends AppTest {

    /** Media rows made by the test: none internal, two external. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
                // The five values fill the caller's projection columns in order, so they line up
                // only with a five-column projection in that order.
                cursor.addRow(new Object[]{1, "/sdcard/Music/bell.mp3", "Bell", 3000, 100});
                cursor.addRow(new Object[]{2, "/sdcard/Music/whistle.mp3", "WHISTLE", 2000, 100});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void ringtonePathFoundByTitleInExternalMedia() {
        // Registered before the activity is built, so the path lookup queries these rows.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ringtone ringtone = new Ringtone(main, false);
        // The title is lowercase while the row holds "WHISTLE", so the expected path shows that
        // title matching ignores case.
        ReflectionHelpers.setField(ringtone, "mTitle", "whistle");
        assertEquals("/sdcard/Music/whistle.mp3", main.getRingtonePath(ringtone));
    }

    @Test
    public void defaultSoundToolbarFontAndStatusBar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first creation stores the bundled alarm as the sound path.
        assertEquals("android.resource://com.galdetor.clapphonefinder/raw/alarm", PreferenceHelper.getString("SoundPath", null));
        PreferenceHelper.putString("SoundPath", "/sdcard/Music/bell.mp3");
        PreferenceHelper.putInt("Sound_type", 1);
        // A second creation keeps the values already stored rather than writing the defaults
        // again.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("/sdcard/Music/bell.mp3", PreferenceHelper.getString("SoundPath", null));
        assertEquals(1, PreferenceHelper.getInt("Sound_type", 0));

        Toolbar toolbar = new Toolbar(main, Robolectric.buildAttributeSet().addAttribute(android.R.attr.title, "Clap").build());
        TextView title = new TextView(main), other = new TextView(main);
        title.setText("Clap");
        other.setText("Find");
        toolbar.addView(title);
        toolbar.addView(other);
        main.applyToolbarFont(main, toolbar);
        // The child whose text equals the toolbar title gets Medium and the other child gets
        // Regular. assertSame holds because FontLoader returns the cached instance.
        assertSame(FontLoader.getTypeface(main, "Montserrat-Medium.ttf"), title.getTypeface());
        assertSame(FontLoader.getTypeface(main, "Montserrat-Regular.ttf"), other.getTypeface());

        main.setStatusBarColor(R.color.colorPrimary);
        // colorPrimary resolves to #3F51B5.
        assertEquals(Color.parseColor("#3F51B5"), main.getWindow().getStatusBarColor());
    }
}
