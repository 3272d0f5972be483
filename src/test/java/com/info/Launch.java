package com.info;

import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.brarorel.burkina.R;
import com.info.activity.MainMenuBlockActivity;
import com.info.entity.AbstractBlock;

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
        TableLayout table = (TableLayout) activity.findViewById(R.id.table_view);
        for (int r = 0; r < table.getChildCount(); r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            StringBuilder line = new StringBuilder();
            for (int c = 0; c < row.getChildCount(); c++) {
                AbstractBlock block = (AbstractBlock) ((ViewGroup) row.getChildAt(c)).getChildAt(0).getTag();
                line.append(c > 0 ? " | " : "").append(block.GetName());
            }
            System.out.println(line);
        }
    }
}
