package com.peltanor.dingdongjiaxiusg;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: starts the app from the manifest's launcher against the backend that -Ddingdong.server
 * names (or an in-process stand-in), follows the activities it starts and prints what each screen shows.
 * Run with: mvn -q test -Dtest=AppRun -Ddingdong.server=http://127.0.0.1:8600
 */
public class AppRun extends AppTest {

    @Test
    public void run() throws Exception {
        Activity screen = launch();
        System.out.println("[app] backend " + System.getProperty("dingdong.server"));
        System.out.println("[app] " + screen.getClass().getSimpleName() + ": " + screenText(screen));
        long quiet = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < quiet) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screen = start(next);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                System.out.println("[app] " + screen.getClass().getSimpleName() + ": " + screenText(screen));
                quiet = System.currentTimeMillis() + 10000;
            }
            Thread.sleep(50);
        }
    }
}
