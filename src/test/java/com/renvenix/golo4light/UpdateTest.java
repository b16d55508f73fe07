package com.renvenix.golo4light;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubserver.Apks;
import stubserver.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M30 app update, with the installed app signed with the "release" key. */
@Config(shadows = Apks.class)
public class UpdateTest extends AppTest {

	@Test
	public void m30NewerVersionIsDownloadedCheckedThenInstalled() throws Exception {
		Apks.install("release");
		// the server first offers a package signed by someone else
		Host.api.state().setLatestVersion(2, "修复问题", Apks.signed("other"));
		MainActivity home = start(MainActivity.class);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本内容：\n2,修复问题\n是否立即更新？", shadowOf(offer).getMessage().toString());
		click(offer.getButton(DialogInterface.BUTTON_POSITIVE));
		// the download shows its progress, then the package is checked, which may take longer than a settle
		ProgressDialog progress = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog) {
				progress = (ProgressDialog) dialog;
			}
		}
		for (long end = System.nanoTime() + 30000000000L; progress.isShowing() && System.nanoTime() < end;) {
			Host.settle();
		}
		assertEquals(100, progress.getProgress());
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本下载失败，是否重新下载？", shadowOf(failed).getMessage().toString());
		File saved = new File(com.renvenix.golo4light.utils.CommData.ROOT + "update/life4zb.apk");
		assertFalse(saved.exists());
		assertNull(shadowOf(home).getNextStartedActivity());

		// now it serves this app's own signed package: the retry downloads it and asks to install it
		File apk = Apks.signed("release");
		Host.api.state().setLatestVersion(2, "修复问题", apk);
		click(failed.getButton(DialogInterface.BUTTON_POSITIVE));
		for (long end = System.nanoTime() + 30000000000L; shadowOf(home).peekNextStartedActivity() == null
				&& System.nanoTime() < end;) {
			Host.settle();
		}
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(saved.getPath(), install.getData().getPath());
		assertTrue(Arrays.equals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(saved.toPath())));
	}

	@Test
	public void m30SameVersionOffersNothingAndChecksAtMostEvery5Minutes() throws Exception {
		Apks.install("release");
		Host.api.state().setLatestVersion(1, "", Apks.signed("release"));
		MainActivity home = start(MainActivity.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// a newer version appears, but the next check comes only 5 minutes after the last
		Host.api.state().setLatestVersion(2, "修复问题", Apks.signed("release"));
		resume(home);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
