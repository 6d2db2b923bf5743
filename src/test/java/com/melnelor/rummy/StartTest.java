package com.melnelor.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnelor.rummy.Stages.MenuStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void androidStartShowsTheMainMenu() {
		GameDriver driver = new GameDriver().start();
		assertTrue(driver.stage() instanceof MenuStage);
		assertTrue(driver.shows("13 Rummy"));
		assertNotNull(driver.button("new"));
		assertNotNull(driver.button("how"));
		assertNotNull(driver.button("store"));
		assertNotNull(driver.button("credits"));
		assertNull(driver.button("continue"));
	}
}
