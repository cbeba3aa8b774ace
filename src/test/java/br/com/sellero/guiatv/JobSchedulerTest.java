package br.com.sellero.guiatv;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quanovel.lib.core.newapi.Job;
import com.quanovel.lib.core.newapi.JobScheduler;

/** The job scheduler the crash and session SDK runs its jobs on. */
@RunWith(RobolectricTestRunner.class)
public class JobSchedulerTest {

	@Test
	public void stopBeforeStartDoesNothing() {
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
}
