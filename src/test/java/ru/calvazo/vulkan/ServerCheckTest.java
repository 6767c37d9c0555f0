package ru.calvazo.vulkan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-rRU")
public class ServerCheckTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void pointTheCheckAtTheStandIn() throws Exception {
        server.start();
        // The app takes its server base from this property. The test on HTTPS shows where the
        // check goes without it.
        System.setProperty("ru.calvazo.vulkan.server", server.url("/").toString());
    }

    @After
    public void stopTheStandIn() throws Exception {
        // Cleared so that no later test sends its check to a server that has shut down.
        System.clearProperty("ru.calvazo.vulkan.server");
        server.shutdown();
    }

    /** The answer comes in real time: lets the main looper run until it has come, for at most two seconds. */
    static void waitFor(BooleanSupplier arrived) throws InterruptedException {
        // 200 steps of 10 ms make two seconds. A timeout does not fail here; the caller's
        // assertions do.
        for (int i = 0; i < 200 && !arrived.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void postsTheDeviceDataAndOpensThePageThatCanShow() throws Exception {
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimOperatorName("Operator");
        shadowOf(telephony).setSimCountryIso("ru");
        shadowOf(telephony).setNetworkOperatorName("Network");
        server.enqueue(new MockResponse().setBody("{\"can_show\":true,\"url\":\"http://page.example/\"}"));

        MainActivity activity = MainActivityTest.start();
        // This waits up to five seconds and gives null if no request came, which then fails at
        // getMethod below.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        waitFor(activity::isFinishing);

        assertEquals("POST", request.getMethod());
        assertEquals("/api/check", request.getPath());
        JsonObject data = new Gson().fromJson(request.getBody().readUtf8(), JsonObject.class);
        assertEquals("ru.calvazo.vulkan", data.get("package").getAsString());
        assertEquals("Operator", data.get("sim_operator").getAsString());
        assertEquals("ru", data.get("sim_country").getAsString());
        assertEquals("Network", data.get("network_operator").getAsString());
        // The locale field carries the country of the ru-RU qualifier, not the language.
        assertEquals("RU", data.get("locale").getAsString());
        assertEquals(Build.MANUFACTURER, data.get("device_manufacturer").getAsString());
        assertEquals(Build.MODEL, data.get("device_model").getAsString());

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebtActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://page.example/", page.getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAnswerThatCannotShowLeavesTheGame() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"can_show\":false}"));

        MainActivity activity = MainActivityTest.start();
        // Nothing marks a can_show false answer, so the full two seconds are waited before
        // checking that nothing happened.
        waitFor(() -> false);

        assertEquals(1, server.getRequestCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anHttpErrorShowsItsMessage() throws Exception {
        // The toast shows the reason phrase from the status line, not the code.
        server.enqueue(new MockResponse().setStatus("HTTP/1.1 503 Check Unavailable"));

        MainActivityTest.start();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Check Unavailable", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedCallShowsItsMessage() throws Exception {
        // The port is read before shutdown, because the message of the failed connection names it.
        String port = String.valueOf(server.getPort());
        server.shutdown();

        MainActivityTest.start();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(port));
    }

    @Test
    public void withoutTheSettingTheCheckGoesOverHttps() throws Exception {
        System.clearProperty("ru.calvazo.vulkan.server");

        MainActivityTest.start();
        // OkHttp logs the request line before any answer, so no server has to be reached.
        waitFor(() -> !ShadowLog.getLogsForTag("OkHttp").isEmpty());

        assertEquals("--> POST https://service.example/api/check", ShadowLog.getLogsForTag("OkHttp").get(0).msg);
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void noCheckOutsideRuAndUa() throws Exception {
        MainActivityTest.start();

        // One second without a request is taken to mean that no check is sent.
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
    }
}
