/*
 * Starts the TestFlight library once per process, before any activity is created.
 */
package br.com.sellero.guiatv.ui;

import android.app.Application;

import com.quanovel.lib.TestFlight;

public class ProgramacaoApplication extends Application {
	
	public void onCreate() {
	    super.onCreate();
	    TestFlight.takeOff(this, "00000000-0000-0000-0000-000000000000");
	}

    
}
