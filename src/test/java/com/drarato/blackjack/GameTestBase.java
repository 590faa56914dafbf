package com.drarato.blackjack;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.drarato.blackjack.desktop.DesktopPlatform;
import com.drarato.blackjack.screens.GameChooser;
import com.drarato.blackjack.screens.GameScreen;
import com.drarato.blackjack.screens.MainScreen;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Runs the game on libGDX's headless backend with a mocked GL, an 800x480 screen and an input
 * that keeps its processor, so tests drive it frame by frame and touch it in world units.
 */
public abstract class GameTestBase {

	/**
	 * Static, so one headless application serves every test class in the JVM. startBackend returns
	 * early once it exists.
	 */
	protected static HeadlessApplication app;
	protected Blackjack casino;

	static class TestGraphics extends MockGraphics {
		public int getWidth() {
			return 800;
		}

		public int getHeight() {
			return 480;
		}

		public float getDeltaTime() {
			// A fixed 0.1 s step, so 10 frames are one second for anything driven by delta time.
			return 0.1f;
		}
	}

	static class TestInput extends MockInput {
		/**
		 * Kept here so getInputProcessor returns what the game set, and tap can reach it.
		 */
		InputProcessor processor;

		public void setInputProcessor(InputProcessor processor) {
			this.processor = processor;
		}

		public InputProcessor getInputProcessor() {
			return processor;
		}
	}

	@BeforeClass
	public static void startBackend() throws Exception {
		if (app != null)
			return;
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// A negative rate stops the headless loop from rendering on its own. Frames run only
		// through frame().
		config.updatesPerSecond = -1;
		// A new temp directory, so preferences start empty on every run.
		config.preferencesDirectory = Files.createTempDirectory("prefs").toString() + "/";
		app = new HeadlessApplication(new ApplicationAdapter() {
		}, config);
		GL20 gl = mock(GL20.class);
		// Nonzero handles and status 1 for compile and link let shaders build against the mock.
		// Mockito's default 0 would read as a failed compile.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any(IntBuffer.class));
		// Set after the application is made, because it installs its own graphics and input.
		Gdx.gl = Gdx.gl20 = gl;
		Gdx.graphics = new TestGraphics();
		Gdx.input = new TestInput();
	}

	@Before
	public void freshState() {
		// Cleared and flushed so every test starts as a new player.
		Gdx.app.getPreferences("pf").clear();
		Gdx.app.getPreferences("pf").flush();
		// The store outlives each game, so its session fields go back to their starting values and
		// the stage loses the previous actors.
		CasinoStore store = CasinoStore.getInstance();
		store.online = false;
		store.onlinePic = null;
		store.crc = -1;
		store.rankingArr = null;
		store.friends = null;
		store.toShowWelcomePop = false;
		store.getStage().clear();
	}

	/** A private field of the target's class, made accessible. */
	protected static Field field(Object target, String name) throws Exception {
		// getDeclaredField searches only the target's own class. A field declared in a superclass
		// is not found.
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	protected static Object get(Object target, String name) throws Exception {
		return field(target, name).get(target);
	}

	/** One frame: the posted runnables, then the game's render. */
	protected void frame() {
		app.executeRunnables();
		casino.render();
	}

	/** Frames 10 ms apart, as the buttons act only after their real-time click feedback. */
	protected void frames(int count) throws InterruptedException {
		for (int i = 0; i < count; i++) {
			frame();
			Thread.sleep(10);
		}
	}

	/** Renders frames until the screen is of the given class, for at most the given seconds. */
	protected <T extends Screen> T waitFor(Class<T> type, double seconds) throws InterruptedException {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		// If the deadline passes first, the cast throws ClassCastException, or returns null when
		// there is no screen.
		while (!type.isInstance(casino.getScreen()) && System.currentTimeMillis() < end) {
			frame();
			Thread.sleep(20);
		}
		return type.cast(casino.getScreen());
	}

	/** A tap at world point (x, y) of the 800x480 y-up world. */
	protected void tap(float x, float y) {
		InputProcessor processor = Gdx.input.getInputProcessor();
		// Screen y grows downward. 480 - y matches the world only because TestGraphics is 800x480,
		// making the stretch scale 1.
		processor.touchDown((int) x, (int) (480 - y), 0, 0);
		processor.touchUp((int) x, (int) (480 - y), 0, 0);
	}

	/** A tap, then frames for the button's click feedback and action. */
	protected void press(float x, float y) throws InterruptedException {
		tap(x, y);
		// At least 0.6 s of real time and 6 s of delta time.
		frames(60);
	}

	protected MainScreen startGame() throws InterruptedException {
		casino = new Blackjack(new DesktopPlatform());
		// create shows the loading screen. waitFor renders until the atlases are in.
		casino.create();
		return waitFor(MainScreen.class, 5);
	}

	protected GameScreen enterOffline() throws InterruptedException {
		startGame();
		// The frames let the menu settle before the tap on OFFLINE, at x 215, y 240.
		frames(40);
		tap(215, 240);
		frame();
		return waitFor(GameScreen.class, 6);
	}

	/** The lobby of a player who has entered before, so no welcome popup is in the way. */
	protected GameChooser lobby() throws InterruptedException {
		// Marked before the lobby opens, so the welcome popup never appears.
		DataStore.getInstance().setEntered();
		GameChooser lobby = (GameChooser) enterOffline().games.lastElement();
		frames(5);
		return lobby;
	}

	/** Asks as the game does on entering the lobby until the 1-in-5 draw opens the rating prompt. */
	protected static boolean promptOpensWithin(GameChooser lobby, int calls) throws Exception {
		for (int i = 0; i < calls; i++) {
			lobby.askGoodOrBad();
			if (get(lobby, "goodOrBadPop") != null)
				return true;
		}
		return false;
	}
}
