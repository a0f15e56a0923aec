/*
 * Robolectric tests of the start screen: each test launches InitialActivity from the launcher
 * intent, then checks how the volume image follows the stored "volume" preference, how a click
 * toggles it, that play opens WordActivity, and that the options menu works. The preference lives
 * in the file named by InitialActivity.PREFS_NAME, and Robolectric resets app state between tests,
 * so each test starts with nothing stored.
 */
package com.velriria.wordformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class InitialActivityTest {

    /**
     * Opens the same preferences file the activity uses, so tests can seed or read the "volume"
     * value.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(
                InitialActivity.PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static InitialActivity launch() {
        // the start as the launcher gives it: the manifest's MAIN/LAUNCHER activity
        Context context = RuntimeEnvironment.getApplication();
        Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails the test unless the manifest makes InitialActivity the launcher entry.
        assertEquals(InitialActivity.class.getName(), start.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, so the layout and its
        // click listeners exist before the test touches them.
        return Robolectric.buildActivity(InitialActivity.class, start).setup().get();
    }

    private static int imageOf(InitialActivity activity) {
        ImageButton volume = activity.findViewById(R.id.image_volume);
        // Compares the drawable resource the image was built from rather than the bitmaps.
        return shadowOf(volume.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void openingShowsTheStoredVolumeStateAndMissingReadsAsOff() {
        // Nothing is stored yet, so this proves a missing value shows the off image.
        assertEquals(R.drawable.volume_off_2, imageOf(launch()));

        // commit() writes synchronously, so the next launch reads "on".
        prefs().edit().putString("volume", "on").commit();
        assertEquals(R.drawable.volume_on_2, imageOf(launch()));
    }

    @Test
    public void volumeButtonTogglesTheStoredValueAndTheImage() {
        InitialActivity activity = launch();
        ImageButton volume = activity.findViewById(R.id.image_volume);

        // Starting from a missing value, the first click stores "on" and the second "off", so the
        // toggle writes both values as strings.
        volume.performClick();
        assertEquals("on", prefs().getString("volume", null));
        assertEquals(R.drawable.volume_on_2, imageOf(activity));

        volume.performClick();
        assertEquals("off", prefs().getString("volume", null));
        assertEquals(R.drawable.volume_off_2, imageOf(activity));
    }

    @Test
    public void playStartsTheGameAndFinishesTheStartScreen() {
        InitialActivity activity = launch();

        activity.findViewById(R.id.game).performClick();

        // Returns the intent the click asked for; nothing is actually started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionsMenuHoldsSettingsAndSelectingItIsHandled() {
        InitialActivity activity = launch();

        // An in-memory Menu, so the activity can inflate its menu without an action bar.
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals(1, menu.size());
        assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
    }
}
