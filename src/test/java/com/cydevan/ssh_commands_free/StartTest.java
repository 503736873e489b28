/*
 * These tests check that the start screen lists the stored hosts in order, that the side menu
 * opens and closes, that back asks before exiting, and that the About and More Apps dialogs, the
 * share intent and the Pro intent all work.
 */
package com.cydevan.ssh_commands_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import java.time.Duration;

public class StartTest extends AppTest {

	@Test
	public void startShowsStoredHostsMenuOpensAndBackExits() throws Exception {
		store("10.0.0.1", "22", "pw", "uptime", "");
		store("10.0.0.2", "2222", "pw", "ls", "");
		launch();
		assertEquals(2, activity.listView.getAdapter().getCount());
		assertEquals("10.0.0.2", rowText(1, R.id.model_host));
		View menu = activity.findViewById(R.id.draw_menu_relative);
		assertEquals(View.GONE, menu.getVisibility());
		click(R.id.menu_button);
		assertEquals(View.VISIBLE, menu.getVisibility());
		click(R.id.menucancal);
		// The menu becomes GONE only after the main looper clock advances, so the check comes
		// after a two-second idle.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, menu.getVisibility());

		activity.onBackPressed();
		// Back only asks first; finishing needs the yes answer.
		yes();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aboutMoreAppsShareAndGetPro() throws Exception {
		launch();
		click(R.id.draw_about);
		assertTrue(activity._aboutDialog.isShowing());
		click(R.id.draw_more);
		assertTrue(activity._moreappDialog.isShowing());
		click(R.id.draw_share);
		// Started intents are taken in start order, so share is checked before the Pro link.
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.cydevan.ssh_commands_free"));
		click(R.id.pro_rel);
		// Pro opens the store page for the package name without "_free".
		assertEquals("market://details?id=com.cydevan.ssh_commands", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
