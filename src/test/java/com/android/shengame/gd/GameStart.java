package com.android.shengame.gd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Starts GameClientGD in its host, Robolectric; the native stand-in prints what the game is told.
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	@Test
	public void start() {
		Robolectric.buildActivity(GameClientGD.class).setup();
	}
}
