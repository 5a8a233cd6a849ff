/*
 * Drives ActivityTracker through Robolectric activity lifecycles while a local HTTP server
 * collects whatever TrackerSender posts. Before each test, TrackerSender is pointed at a fresh
 * server and the tracked names are emptied. The tests check three things: created activity and
 * fragment names are kept once each, the current activity is the last resumed one until that one
 * is destroyed, and the last stop posts names. They also check that 30 s in the background leaves
 * the sender holding sends until a resume.
 */
package com.mm.rifle;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Example.App.class)
public class ActivityTrackerTest {
    private final BlockingQueue<String> posts = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress(0), 0);
        server.createContext("/", exchange -> {
            posts.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            // A length of -1 sends 204 with no body, which post's 2xx check accepts.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        TrackerSender.serverUrl = "http://localhost:" + server.getAddress().getPort() + "/names";
        // Emptying the names first keeps names from earlier tests out of the assertions.
        ActivityTracker.drainTrackedNames();
    }

    @Test
    public void tracksCreatedActivityAndFragmentNamesOnce() {
        Robolectric.buildActivity(Example.FirstActivity.class).create();
        // Creating the same activity twice checks that the tracked set gets its name only once.
        Robolectric.buildActivity(Example.FirstActivity.class).create();

        // The fragment name comes from the NamedFragment that FirstActivity adds in onCreate.
        assertEquals(Set.of(Example.FirstActivity.class.getName(),
                Example.NamedFragment.class.getName()), ActivityTracker.getTrackedNames());
    }

    @Test
    public void keepsLastResumedActivityUntilThatOneIsDestroyed() {
        var first = Robolectric.buildActivity(Activity.class).setup();
        var second = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(second.get(), ActivityTracker.getCurrentActivity());

        // Destroying an activity that is not current leaves the current one in place.
        first.pause().stop().destroy();
        assertEquals(second.get(), ActivityTracker.getCurrentActivity());
        second.pause().stop().destroy();
        assertNull(ActivityTracker.getCurrentActivity());
    }

    @Test
    public void lastStopPostsNamesThenSenderHibernatesUntilComingBackAfter30s() throws Exception {
        var activity = Robolectric.buildActivity(Activity.class).setup();
        activity.pause().stop();
        // The post runs on the sender's worker thread, so the test waits up to 5 s for it.
        assertEquals(Activity.class.getName(), posts.poll(5, SECONDS));

        // Only 10 s pass in the background before the resume, so the later send is expected to
        // post at once.
        ShadowLooper.idleMainLooper(10, SECONDS);
        activity.restart().resume();
        ShadowLooper.idleMainLooper(25, SECONDS);
        TrackerSender.send(new String[] {"awake"});
        assertEquals("awake", posts.poll(5, SECONDS));

        activity.pause().stop();
        // A full 30 s away is expected to hibernate the sender, so the next send stays unposted
        // until the resume flushes it.
        ShadowLooper.idleMainLooper(30, SECONDS);
        TrackerSender.send(new String[] {"kept"});
        assertNull(posts.poll(1, SECONDS));
        activity.restart().resume();
        assertEquals("kept", posts.poll(5, SECONDS));
    }
}
