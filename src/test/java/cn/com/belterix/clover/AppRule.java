package cn.com.belterix.clover;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.com.belterix.clover.model.ContactItem;

import com.google.gson.Gson;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import stub.server.SchoolServer;

/**
 * Starts the school server stand-in for a test and signs users in, as the app's sign-in would.
 */
public class AppRule extends ExternalResource {

	public SchoolServer server;

	@Override
	protected void before() throws Throwable {
		// a stopped server's pooled connections must not serve the next test's requests
		System.setProperty("http.keepAlive", "false");
		server = SchoolServer.start();
	}

	@Override
	protected void after() {
		server.stop();
	}

	public ContactItem signIn(String userId) {
		ContactItem host = new Gson().fromJson(server.user(userId), ContactItem.class);
		AppContext.getInstance().setHost(host);
		return host;
	}

	/** Runs the main looper while background work goes on, until done holds or 10 s pass. */
	public static boolean await(BooleanSupplier done) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return false;
	}
}
