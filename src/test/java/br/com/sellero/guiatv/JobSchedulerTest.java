/*
 * Tests JobScheduler directly under Robolectric, without the app. It covers a stop before any
 * start, waitForExit after a stop, and removeJob while a recurring job runs. Jobs are anonymous
 * Job subclasses. CountDownLatch pairs order the job's thread against the test thread, and
 * ShadowSystemClock moves the clock between runs.
 */
package br.com.sellero.guiatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import com.quanovel.lib.core.newapi.Job;
import com.quanovel.lib.core.newapi.JobScheduler;

/** The job scheduler the crash and session SDK runs its jobs on. */
@RunWith(RobolectricTestRunner.class)
public class JobSchedulerTest {

	@Test
	public void stopBeforeStartDoesNothing() {
		// Passes as long as stop throws nothing on a scheduler that never started.
		new JobScheduler().stop();
	}

	@Test
	public void waitForExitAfterStopWaitsForTheJobsQueuedBeforeIt() {
		JobScheduler scheduler = new JobScheduler();
		scheduler.start();
		AtomicBoolean done = new AtomicBoolean();
		scheduler.addJob(new Job("slow job", Job.ONE_TIME_SHOT) {
			@Override
			protected int getJobId() {
				return 9;
			}

			@Override
			protected void runJob() {
				try {
					// The 300 ms sleep keeps the job unfinished when stop is called, so done being
					// true proves waitForExit waited for it.
					Thread.sleep(300);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				done.set(true);
			}
		});
		scheduler.stop();
		scheduler.waitForExit();
		assertTrue(done.get());
	}

	@Test
	public void aRecurringJobRemovedWhileItRunsIsNotQueuedAgain() throws Exception {
		JobScheduler scheduler = new JobScheduler();
		scheduler.start();
		CountDownLatch running = new CountDownLatch(1);
		CountDownLatch removed = new CountDownLatch(1);
		AtomicInteger runs = new AtomicInteger();
		Job job = new Job("recurring job", 10) {
			@Override
			protected int getJobId() {
				return 9;
			}

			@Override
			protected void runJob() {
				runs.incrementAndGet();
				running.countDown();
				try {
					removed.await();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
		};
		scheduler.addJob(job);
		// Blocks until the job is inside runJob, so the removal happens during a run.
		running.await();
		scheduler.removeJob(job);
		// Lets the running job return only after it was removed.
		removed.countDown();
		// Moves the scheduler's clock 500 ms in 50 ms steps, sleeping for real so its thread can
		// act; a second run would make runs greater than 1.
		for (int i = 0; i < 10; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertEquals(1, runs.get());
		scheduler.stop();
	}
}
