package com.example.apple.rplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.example.apple.rplayer.stubs.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = new Phone(new File("samples/library"));
    }

    @After
    public void tearDown() {
        phone.shutdown();
    }

    @Test
    public void startsWithTheStoredThemeBindsTheMenuAndStartsTheService() {
        assertTrue(phone.app instanceof MyApplication);
        assertTrue(MyApplication.isDark);
        MainActivity activity = phone.launch();
        assertEquals("all music", activity.allMusic.getText().toString());
        assertNotNull(activity.allMusic.getTypeface());
        assertNotNull(phone.service(MusicService.class));
    }
}
