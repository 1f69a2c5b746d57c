/*
 * Launcher activity that wires the game engine and publisher SDKs into Android. onCreate registers
 * the activity and a main-looper thread manager with the service locator, loads the channel config
 * and copies its UC game and channel ids into the SDK manager. It then sets up the channel, login,
 * billing and ads, and each later lifecycle callback is forwarded to AdImplementation. Activity
 * results are posted on the engine event bus, and are also passed to a screen recorder once one is
 * set.
 */
package com.zeptolab.cats;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorribex.jo.android.uc.UC;
import com.dorribex.jo.config.JoConfig;
import com.idsky.single.pack.Whale;
import com.s1.lib.internal.SdkManager;
import com.talvetro.cats.AdImplementation;
import com.talvetro.cats.LdIapManager;
import com.talvetro.cats.LdLogin;
import com.talvetro.cats.LdScreenRecorder;
import com.talvetro.cats.LdSdk;
import com.zf3.core.ServiceLocator;
import com.zf3.core.events.ActivityResultReceived;
import com.zf3.core.events.GameActivityOnDestroyCalled;
import com.zf3.threads.IThreadManager;
import com.zf3.threads.MainLooperThreadManager;

/**
 * The game's launcher activity: sets up the engine, the publishing SDK with the UC channel, login,
 * billing and ads.
 */
public class CATSActivity extends Activity {
	private LdScreenRecorder screenRecorder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ServiceLocator.instance().setActivity(this);
		ServiceLocator.instance().register(IThreadManager.class, new MainLooperThreadManager());

		// The config must be loaded first, because the two getValue calls below read from it and
		// cast each value to String.
		JoConfig.loadConfig(this);
		SdkManager sdk = SdkManager.getInstance(this);
		sdk.setConfigValue("uc_game_id", (String) JoConfig.getValue("uc_game_id"));
		sdk.setConfigValue("channel_id", (String) JoConfig.getValue("channel_id"));

		LdSdk.ins().setContext(this);
		Whale.setChannel(this, new UC());
		new LdLogin().initLogin(this);
		LdIapManager.setContext(this);
		AdImplementation.onCreate(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AdImplementation.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdImplementation.onResume();
	}

	@Override
	protected void onPause() {
		// Here, and in onStop and onDestroy, ads stop before the superclass call; in onStart and
		// onResume they start after it.
		AdImplementation.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		AdImplementation.onStop();
		super.onStop();
	}

	public void setScreenRecorder(LdScreenRecorder recorder) {
		screenRecorder = recorder;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ServiceLocator.instance().getEventBus().post(new ActivityResultReceived(requestCode, resultCode, data));
		// The recorder is null until setScreenRecorder is called, so results that arrive before
		// then go only to the event bus.
		if (screenRecorder != null) {
			screenRecorder.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// The destroy event is posted before ads and the activity are torn down.
		ServiceLocator.instance().getEventBus().post(new GameActivityOnDestroyCalled());
		AdImplementation.onDestroy();
		super.onDestroy();
	}
}
