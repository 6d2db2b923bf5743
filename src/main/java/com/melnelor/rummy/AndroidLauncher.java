/*
 * The Android entry point that starts the game and shows interstitial ads between rounds. Calls to
 * showInterstitial only send a message to AdHandler, which shows the ad if one is loaded. Once an
 * ad closes, or at once when none is loaded, a new round starts on the GameStage at the top of the
 * stage stack. That round is posted through Gdx.app.postRunnable, so it runs on the render thread.
 * A fresh ad is requested at start and after each close.
 */
package com.melnelor.rummy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.melnelor.rummy.Stages.GameStage;

public class AndroidLauncher extends AndroidApplication implements AdListener {
	protected InterstitialAd interstitial;
	private static final int SHOW_INTERSTITIAL = 1;
	AdHandler handler;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MobileAds.initialize(this);
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		reloadInterstitial();
		// The handler is created in onCreate, so it is bound to the main thread's looper, where
		// the ad is shown.
		handler = new AdHandler(interstitial);

		interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdClosed() {
				// A new round starts only if a GameStage is on top of the stack; another stage may
				// be showing when the ad closes.
				Stage curr = Rummy.sm.peek();
				if (curr instanceof GameStage) {
					final GameStage game = (GameStage) curr;
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							game.newRound();
						}
					});
				}

				// A shown interstitial can't be shown again, so the next one is requested here.
				reloadInterstitial();
			}
		});



		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		Rummy rummy = new Rummy();
		// The listener is set before initialize, so Rummy.adListener is in place when the game
		// starts.
		rummy.setAdListener(this);
		initialize(rummy, config);
	}
	
	@Override
    public void showInterstitial() {
		handler.sendEmptyMessage(SHOW_INTERSTITIAL);
    }

    private void reloadInterstitial() {
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * The class is static, so it holds no reference to the activity and keeps only the ad object.
	 */
	private static class AdHandler extends Handler {
		private InterstitialAd interstitial;

		public AdHandler(InterstitialAd interstitial) {
			this.interstitial = interstitial;
		}

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				// show the interstitial message
				case SHOW_INTERSTITIAL: {
					// With no ad loaded there is no close callback to wait for, so the next round
					// starts at once, on the render thread as after a closed ad.
					if (interstitial.isLoaded()) {
						interstitial.show();
					} else {
						Stage curr = Rummy.sm.peek();
						if (curr instanceof GameStage) {
							final GameStage game = (GameStage) curr;
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									game.newRound();
								}
							});
						}
					}
                    break;
				}
			}
		}
	}
}
