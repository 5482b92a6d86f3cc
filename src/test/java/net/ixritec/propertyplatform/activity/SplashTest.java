/*
 * Checks both outcomes of the splash screen: a guest gets a toast and the home screen with no
 * user, while a saved login brings the user back.
 */
package net.ixritec.propertyplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import net.ixritec.propertyplatform.AppTest;
import net.ixritec.propertyplatform.app.DDApp;

import org.junit.Test;

public class SplashTest extends AppTest {

	@Test
	public void guestGoesOnToTheHomeScreen() throws Exception {
		open(splashScreen.class);
		idleUntil(() -> peekNext() != null);
		assertEquals("游客访问", toast());
		openNext(IndexActivity.class);
		assertNull(DDApp.getInstance().user);
	}

	@Test
	public void loggedInSessionKeepsTheUser() throws Exception {
		login();
		// Clearing the in-memory user leaves the splash as the only thing that can restore it.
		DDApp.getInstance().user = null;
		open(splashScreen.class);
		idleUntil(() -> DDApp.getInstance().user != null);
		assertEquals("13800000001", DDApp.getInstance().user.getMobile());
	}
}
