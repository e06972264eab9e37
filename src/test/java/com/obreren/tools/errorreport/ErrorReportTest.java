/*
 * Tests the crash-report path: an uncaught exception on a thread reaches the handler
 * ReportApplication installs, which starts UIErrorReport and kills the process. The tests then
 * build UIErrorReport from that intent and check four things: its text, an FTP upload to a local
 * FakeFtpServer, a refused login, and cancel. The test points the upload at that server through
 * system properties. The server belongs to one test and is stopped after each, and tests that
 * upload grant READ_PHONE_STATE first.
 */
package com.obreren.tools.errorreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obreren.game.shbd.XiaoMi.Device;
import com.obreren.libandroidtools.R;

import java.io.InputStream;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest {

	/**
	 * The cast holds because the test app is a ReportApplication.
	 */
	private final ReportApplication app = (ReportApplication) RuntimeEnvironment.getApplication();
	private final FakeFtpServer server = new FakeFtpServer();

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void uncaughtExceptionOpensTheReportWithTheTrace() throws Exception {
		Intent intent = crash();

		assertEquals(UIErrorReport.class.getName(), intent.getComponent().getClassName());
		Device.idleUntil(() -> ShadowProcess.wasKilled(Process.myPid()));
		UIErrorReport report = Robolectric.buildActivity(UIErrorReport.class, intent).setup().get();
		String hint = ((TextView) report.findViewById(R.id.txtErrorHint)).getText().toString();
		assertTrue(hint, hint.contains(" when the app running"));
		String trace = ((TextView) report.findViewById(R.id.editErrorContent)).getText().toString();
		// The report shows the crash's trace, starting with the exception's toString.
		assertTrue(trace, trace.startsWith("java.lang.IllegalStateException: boom"));
	}

	@Test
	public void reportUploadsTheTraceAndTheTypedText() throws Exception {
		startServer("<FTP_USER>");
		UIErrorReport report = Robolectric.buildActivity(UIErrorReport.class, crash()).setup().get();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The device id shows up in the uploaded file's name.
		shadowOf(report.getSystemService(TelephonyManager.class)).setDeviceId("860001");

		((EditText) report.findViewById(R.id.editContent)).setText("it froze");
		report.findViewById(R.id.btnREPORT).performClick();
		// The report finishes itself once the upload attempt ends, so this waits for that.
		Device.idleUntil(report::isFinishing);

		assertEquals("成功发送崩溃报告,我们会越来越棒!", ShadowToast.getTextOfLatestToast());
		List<?> files = server.getFileSystem().listFiles("/");
		assertEquals(1, files.size());
		FileEntry file = (FileEntry) files.get(0);
		// The name is shbd_crash_, the device id, an underscore, digits, then .txt.
		assertTrue(file.getName(), file.getName().matches("shbd_crash_860001_\\d+\\.txt"));
		try (InputStream in = file.createInputStream()) {
			String body = new String(in.readAllBytes());
			assertTrue(body, body.startsWith("java.lang.IllegalStateException: boom"));
			// The body is the trace, then a newline and the typed text.
			assertTrue(body, body.endsWith("\nit froze"));
		}
	}

	@Test
	public void refusedLoginSaysSoAndFinishes() throws Exception {
		// A user name other than the one the report logs in with, so login is refused.
		startServer("someone-else");
		UIErrorReport report = Robolectric.buildActivity(UIErrorReport.class, crash()).setup().get();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

		report.findViewById(R.id.btnREPORT).performClick();
		Device.idleUntil(report::isFinishing);

		assertEquals("无法登录到崩溃报告服务器!", ShadowToast.getTextOfLatestToast());
		assertTrue(server.getFileSystem().listFiles("/").isEmpty());
	}

	@Test
	public void cancelFinishesAndTheReportDoesNotOpenAgain() throws Exception {
		Intent intent = crash();
		UIErrorReport report = Robolectric.buildActivity(UIErrorReport.class, intent).setup().get();

		report.findViewById(R.id.btnCANCEL).performClick();

		assertTrue(report.isFinishing());
		assertTrue(app.need2Exit());
		// With need2Exit set, a fresh report from the same intent finishes right away.
		assertTrue(Robolectric.buildActivity(UIErrorReport.class, intent).setup().get().isFinishing());
	}

	/** Throws on a thread of its own and returns the activity that the crash handler starts. */
	private Intent crash() throws Exception {
		// The new thread has no handler of its own, so its exception goes to the default one. join
		// returns only after that handler has run.
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		thread.start();
		thread.join();
		// Peek to wait without consuming, then take the intent.
		Device.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	private void startServer(String user) throws InterruptedException {
		UnixFakeFileSystem files = new UnixFakeFileSystem();
		files.add(new DirectoryEntry("/"));
		server.setFileSystem(files);
		server.addUserAccount(new UserAccount(user, "<FTP_PASSWORD>", "/"));
		// Port 0 lets the server pick a free port, which is read back below once it has started.
		server.setServerControlPort(0);
		server.start();
		Device.idleUntil(server::isStarted);
		// Points the upload at the fake server on the loopback address.
		System.setProperty("errorreport.ftp.host", "127.0.0.1");
		System.setProperty("errorreport.ftp.port", String.valueOf(server.getServerControlPort()));
	}
}
