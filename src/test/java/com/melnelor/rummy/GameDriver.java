package com.melnelor.rummy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.melnelor.rummy.Actors.Button;
import com.melnelor.rummy.Actors.CardSprite;
import com.melnelor.rummy.GameObjects.Table;
import com.melnelor.rummy.Stages.GameStage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

/**
 * Starts AndroidLauncher under Robolectric and plays the renderer's part (a GL stand-in, the
 * surface change and the frames), then touches the screen as a player does.
 */
public class GameDriver {
	public AndroidLauncher activity;
	private AndroidGraphics graphics;
	private final GL10 gl10 = (GL10) glStandIn(GL10.class);
	private long touchTime = SystemClock.uptimeMillis();
	private long lastFrame = System.nanoTime();

	/** Fresh static state, then the Android start up to the first frame of the main menu. */
	public GameDriver start() {
		Table.humanDraw = false;
		Table.humanDiscard = false;
		GameStage.backgroundName = "backgroundGreen";
		GameStage.cardBackName = "card_back1";
		activity = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		graphics = (AndroidGraphics) activity.getGraphics();
		graphics.setGL20((GL20) glStandIn(GL20.class));
		graphics.onSurfaceChanged(gl10, Rummy.SCREENWIDTH, Rummy.SCREENHEIGHT);
		frame();
		return this;
	}

	/** Stand-in for the GPU: keeps no state, hands out increasing handles, compiles every shader. */
	private static Object glStandIn(Class<?> type) {
		AtomicInteger handles = new AtomicInteger(1);
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			String name = method.getName();
			Class<?> ret = method.getReturnType();
			if (method.getDeclaringClass() == Object.class) {
				return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? 1 : "GL stand-in";
			}
			if ((name.startsWith("glGen") || name.startsWith("glCreate")) && ret == int.class) {
				return handles.getAndIncrement();
			}
			if (args != null && args.length >= 2 && args[args.length - 1] instanceof IntBuffer && name.startsWith("glGet")) {
				int pname = (Integer) args[args.length - 2];
				int value = pname == GL20.GL_MAX_TEXTURE_SIZE ? 4096
						: pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0;
				IntBuffer out = (IntBuffer) args[args.length - 1];
				out.put(out.position(), value);
				return null;
			}
			if (ret == int.class) return 0;
			if (ret == boolean.class) return false;
			if (ret == float.class) return 0f;
			if (ret == long.class) return 0L;
			if (ret == String.class) return "";
			return null;
		});
	}

	/**
	 * One frame: posted runnables (timer tasks), input events, render. Robolectric's clock, which
	 * the Android backend reads for the frame time, is moved on by the real time that passed.
	 */
	public void frame() {
		long now = System.nanoTime();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - lastFrame));
		lastFrame = now;
		graphics.onDrawFrame(gl10);
	}

	/** Frames for the given real time, as the game's own delays run on the clock. */
	public void pump(float seconds) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (System.nanoTime() < end) {
			frame();
			sleep(15);
		}
	}

	/** Frames until the condition holds; fails after the time given. */
	public void until(float seconds, BooleanSupplier condition) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end) throw new AssertionError("timed out; screen shows " + texts());
			frame();
			sleep(15);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public Stage stage() {
		return Rummy.sm.peek();
	}

	public GameStage game() {
		return (GameStage) stage();
	}

	public Preferences prefs() {
		return Gdx.app.getPreferences("13Rummy");
	}

	/** Every actor on the top stage, dialogs' contents included. */
	public List<Actor> actors() {
		List<Actor> all = new ArrayList<>();
		collect(stage().getRoot(), all);
		return all;
	}

	private static void collect(Actor actor, List<Actor> all) {
		all.add(actor);
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) collect(child, all);
		}
	}

	/** The text of every label on the top stage. */
	public List<String> texts() {
		List<String> texts = new ArrayList<>();
		for (Actor actor : actors()) {
			if (actor instanceof Label) texts.add(((Label) actor).getText().toString());
		}
		return texts;
	}

	public boolean shows(String text) {
		return texts().contains(text);
	}

	public Button button(String name) {
		for (Actor actor : actors()) {
			if (actor instanceof Button && ((Button) actor).name.equals(name)) return (Button) actor;
		}
		return null;
	}

	public TextButton textButton(String text) {
		for (Actor actor : actors()) {
			if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals(text)) {
				return (TextButton) actor;
			}
		}
		throw new AssertionError("no button " + text + " in " + texts());
	}

	/** Where the middle of the actor is on the screen (y down). */
	private Vector2 middle(Actor actor) {
		Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		return actor.getStage().stageToScreenCoordinates(point);
	}

	private void touch(int action, Vector2 at) {
		MotionEvent event = MotionEvent.obtain(touchTime, SystemClock.uptimeMillis(), action, at.x, at.y, 0);
		activity.getInput().onTouch(graphics.getView(), event);
		event.recycle();
		sleep(16);
		frame();
	}

	/**
	 * A saved game as saveGame writes it, with hands, deck and discard given by card names
	 * ("4h Kd RJ"); the caller may add to it before commit().
	 */
	public static SharedPreferences.Editor save(int gameCounter, int round, String[] hands, String deck, String discard) {
		SharedPreferences.Editor save = RuntimeEnvironment.getApplication()
				.getSharedPreferences("13Rummy", Context.MODE_PRIVATE).edit();
		save.putInt("gameCounter", gameCounter).putInt("round", round).putInt("dealer", 0)
				.putString("cardBackName", "card_back1").putString("backgroundName", "backgroundGreen")
				.putInt("difficulty", 2).putInt("endRound", 21).putString("humanPickup", "FFF")
				.putString("deck", data(round, deck)).putString("discard", data(round, discard))
				.putString("gone", "").putBoolean("savedGame", true);
		for (int i = 0; i < 3; i++) {
			String player = "player" + (i + 1);
			save.putString(player + "Name", "Player " + (i + 1)).putBoolean(player + "Out", false)
					.putInt(player + "Score", 0).putString(player + "Hand", data(round, hands[i]))
					.putString(player + "Gone", "");
		}
		return save;
	}

	/** Card names as saved data: wild when the rank matches the round's card count. */
	public static String data(int round, String names) {
		int count = round < 12 ? round + 2 : 13 - (round - 11);
		String data = "";
		for (String name : names.trim().split(" +")) {
			if (name.isEmpty()) continue;
			if (name.equals("RJ") || name.equals("BJ")) {
				data += name.equals("RJ") ? "52W" : "53W";
				continue;
			}
			int value = Arrays.asList("A,2,3,4,5,6,7,8,9,10,J,Q,K".split(",")).indexOf(name.substring(0, name.length() - 1));
			int suit = "hdsc".indexOf(name.charAt(name.length() - 1));
			data += String.format("%02d", suit * 13 + value) + (value + 1 == count ? "W" : "N");
		}
		return data;
	}

	/** The cards a player's hand shows, left to right. */
	public List<String> hand(int player) {
		List<String> names = new ArrayList<>();
		for (CardSprite sprite : game().table.players[player].handContainer.sprites) names.add(sprite.card.toString());
		return names;
	}

	/** The count shown under the deck or discard pile. */
	public String countUnder(Image pile) {
		for (Actor actor : actors()) {
			if (actor instanceof Label && Math.abs(actor.getX() + actor.getWidth() / 2 - pile.getX() - pile.getWidth() / 2) < 60
					&& actor.getY() < pile.getY() && actor.getY() > pile.getY() - 100) {
				return ((Label) actor).getText().toString();
			}
		}
		throw new AssertionError("no count under the pile");
	}

	/** The game's message line contains the text. */
	public boolean says(String text) {
		for (String shown : texts()) {
			if (shown.contains(text)) return true;
		}
		return false;
	}

	public void press(Actor actor) {
		touch(MotionEvent.ACTION_DOWN, middle(actor));
	}

	public void release(Actor actor) {
		touch(MotionEvent.ACTION_UP, middle(actor));
	}

	/** Presses and releases the middle of the actor. */
	public void tap(Actor actor) {
		Vector2 at = middle(actor);
		touch(MotionEvent.ACTION_DOWN, at);
		touch(MotionEvent.ACTION_UP, at);
	}

	/** Presses the middle of the actor, moves by (dx, dy) screen pixels in steps, releases. */
	public void drag(Actor actor, float dx, float dy) {
		Vector2 at = middle(actor);
		touch(MotionEvent.ACTION_DOWN, at);
		for (int i = 1; i <= 4; i++) {
			touch(MotionEvent.ACTION_MOVE, new Vector2(at.x + dx * i / 4, at.y + dy * i / 4));
		}
		touch(MotionEvent.ACTION_UP, new Vector2(at.x + dx, at.y + dy));
	}
}
