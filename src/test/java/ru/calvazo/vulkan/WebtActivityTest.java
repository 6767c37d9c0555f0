package ru.calvazo.vulkan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebtActivityTest {

    @Test
    public void showsThePageAtItsUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebtActivity.class);
        intent.putExtra("url", "http://page.example/");

        WebtActivity activity = Robolectric.buildActivity(WebtActivity.class, intent).setup().get();

        // The WebView is the only view set as content, so it is child 0.
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The shadow records the URL given to loadUrl, and no page is fetched.
        assertEquals("http://page.example/", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }
}
