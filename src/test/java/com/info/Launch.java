package com.info;

import android.view.View;

import com.info.activity.MainMenuBlockActivity;
import com.info.entity.AbstractBlock;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app on its host here, Robolectric: the launcher activity is created, started and
 * resumed, and what its main screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        MainMenuBlockActivity activity = Robolectric.buildActivity(MainMenuBlockActivity.class).create().start().resume().get();
        System.out.println(activity.getTitle());
        for (List<View> row : Screens.rows(activity)) {
            StringBuilder line = new StringBuilder();
            for (View tile : row) {
                line.append(line.length() > 0 ? " | " : "").append(((AbstractBlock) tile.getTag()).GetName());
            }
            System.out.println(line);
        }
    }
}
