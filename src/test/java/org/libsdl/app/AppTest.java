/*
 * Every test gets a fresh Start, because JUnit makes a new instance for each test method.
 * freshStatics sets the SDLGlbasic fields the tests touch back to fixed values. engine and call
 * both go through the start's run, which launches the app on its first line.
 */
package org.libsdl.app;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.libsdl.stubs.ShadowSDLGlbasic;
import org.libsdl.stubs.Start;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The app as the start launches it; SDLGlbasic's statics outlive a test, so each begins anew. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected final Start app = new Start();

	@Before
	public void freshStatics() {
		SDLGlbasic.MaxTouches = 1;
		SDLGlbasic.KEYWAIT = false;
		SDLGlbasic.LastcopyAsset = "";
		SDLGlbasic.setPath = "";
		SDLGlbasic.setMainPath = "";
		SDLGlbasic.wrongtriggerrange = "";
		SDLGlbasic.secondbutton = false;
		SDLGlbasic.AdsShown = 0;
		SDLGlbasic.callURL = 0;
		ShadowSDLGlbasic.calls.clear();
	}

	/** What the engine received for one line, the app started first. */
	protected List<String> engine(String line) throws Exception {
		app.run("start");
		// Cleared after launch, so the list holds only the calls made by this line.
		ShadowSDLGlbasic.calls.clear();
		app.run(line);
		// Copied, so later lines don't change the list that was returned.
		return new ArrayList<>(ShadowSDLGlbasic.calls);
	}

	protected String call(String message) throws Exception {
		return app.run("call " + message);
	}
}
