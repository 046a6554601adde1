/*
 * Drives LockCountService under Robolectric through the shared ApplicationClass state. Each test
 * sets a stored length and the started flag, then creates and starts the service. It then watches
 * the static LOCK_TIME_SUM, the service's timer field and the activities the service opens.
 * tickUntil and assertCancelled are also used by OnlyCountDownActivityTest.
 */
package com.lanrenor.phoneaddictiontimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LockCountServiceTest {

    private final ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();

    /** Lets the one-second timers tick, for at most five seconds, until done holds. */
    static void tickUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 50 rounds of 100 ms, five seconds in all. The real sleep lets the Timer
        // thread tick, and idle then runs any work waiting on the main looper.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A cancelled Timer refuses new tasks. */
    static void assertCancelled(Timer timer) {
        // Timer.schedule throws IllegalStateException once a timer is cancelled, so the throw
        // proves that cancel was called.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1000));
    }

    private LockCountService start() {
        // Creates the service and delivers one start command with flags 0 and start id 1.
        return Robolectric.buildService(LockCountService.class).create().startCommand(0, 1).get();
    }

    @Test
    public void countsTheStoredLengthDownToZero() throws Exception {
        app.setLockCountTime(2);
        app.setIsStartCountDown();
        final LockCountService service = start();
        assertEquals(OnlyCountDownActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The stored length, 2, is copied into LOCK_TIME_SUM when the service starts.
        assertEquals(2, ApplicationClass.LOCK_TIME_SUM);

        // One tick brings the count from 2 down to 1 while the lock stays on.
        tickUntil(() -> ApplicationClass.LOCK_TIME_SUM < 2);
        assertEquals(1, ApplicationClass.LOCK_TIME_SUM);
        assertTrue(app.getIsStartCountDown());

        // At zero the service nulls its timer field, clears the flag and the stored length, and
        // stops itself.
        tickUntil(() -> service.timer == null);
        assertEquals(0, ApplicationClass.LOCK_TIME_SUM);
        assertFalse(app.getIsStartCountDown());
        assertEquals(0, app.getLockCountTime());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aSecondStartReplacesTheRunningTimer() {
        app.setLockCountTime(600);
        app.setIsStartCountDown();
        ServiceController<LockCountService> controller =
                Robolectric.buildService(LockCountService.class).create().startCommand(0, 1);
        Timer first = controller.get().timer;
        controller.startCommand(0, 2);
        // The second start command cancels the timer that the first one built.
        assertCancelled(first);
        // Cancels the replacement timer so its 600-second count does not keep running after the
        // test.
        controller.get().timer.cancel();
    }

    @Test
    public void stopsItselfWithoutAStartedLock() {
        // Nothing set the started flag, so the service stops without opening the lock screen.
        LockCountService service = start();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(app).getNextStartedActivity());
        // No timer is built.
        assertNull(service.timer);
        assertFalse(app.getIsStartCountDown());
    }

    @Test
    public void endingEarlyClearsTheLockAndOpensTheMainScreen() {
        app.setLockCountTime(600);
        app.setIsStartCountDown();
        LockCountService service = start();
        // Takes the lock screen's start off the queue, so the next read sees the screen that
        // ending the lock opens.
        shadowOf(app).getNextStartedActivity();

        // Calling this with 1 ends the running lock before its count reaches zero.
        service.checkCountDownTimeIsZero(1);
        assertFalse(app.getIsStartCountDown());
        assertEquals(0, app.getLockCountTime());
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
