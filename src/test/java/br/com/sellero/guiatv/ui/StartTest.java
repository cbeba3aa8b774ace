package br.com.sellero.guiatv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.sellero.guiatv.shared.ConfigPref;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void appStartsAndSplashComesUpThroughTheManifest() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof ProgramacaoApplication);
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("br.com.sellero.guiatv");
		assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());

		Robolectric.buildActivity(SplashActivity.class, launcher).setup();

		ConfigPref configPref = new ConfigPref(RuntimeEnvironment.getApplication());
		assertEquals("431", configPref.getId());
		assertEquals("SP", configPref.getName());
	}
}
