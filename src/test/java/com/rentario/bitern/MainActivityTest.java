package com.rentario.bitern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void up() throws Exception {
        App.up();
    }

    @After
    public void down() {
        App.down();
    }

    @Test
    public void comesUpBehindTheCheckLayout() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vpn_check_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_app_layout).getVisibility());
    }
}
