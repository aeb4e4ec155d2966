/*
 * Clicks the three abacus buttons in turn on a started MainActivity and checks that each starts
 * AbacusScreenActivity with the matching TYPE extra, then that the settings item starts
 * PrefsActivity. getNextStartedActivity removes the intent it returns, so each check sees only the
 * start caused by the click just made.
 */
package com.selravo.abacus.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selravo.abacus.R;
import com.selravo.abacus.utils.ScreenNames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void mainScreenOpensEachAbacusScreenAndTheSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The two arrays run in parallel: the button at index i must open the type at index i.
        int[] buttons = {R.id.russian, R.id.chinese, R.id.japanese};
        String[] types = {ScreenNames.RUSSIAN, ScreenNames.CHINESE, ScreenNames.JAPANESE};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(AbacusScreenActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(types[i], next.getStringExtra(AbacusScreenActivity.TYPE));
        }

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(PrefsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
