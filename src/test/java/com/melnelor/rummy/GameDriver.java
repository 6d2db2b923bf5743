package com.melnelor.rummy;

import static org.robolectric.Shadows.shadowOf;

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
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.melnelor.rummy.Actors.Button;
import com.melnelor.rummy.GameObjects.Table;
import com.melnelor.rummy.Stages.GameStage;

import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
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

	/** One frame: posted runnables (timer tasks), input events, render. */
	public void frame() {
		shadowOf(Looper.getMainLooper()).idle();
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

	/** Where a point of the actor is on the screen (y down). */
	private Vector2 screen(Actor actor, float x, float y) {
		Vector2 point = actor.localToStageCoordinates(new Vector2(x, y));
		return actor.getStage().stageToScreenCoordinates(point);
	}

	private void touch(int action, Vector2 at) {
		MotionEvent event = MotionEvent.obtain(touchTime, SystemClock.uptimeMillis(), action, at.x, at.y, 0);
		activity.getInput().onTouch(graphics.getView(), event);
		event.recycle();
		frame();
	}

	/** Presses and releases the middle of the actor. */
	public void tap(Actor actor) {
		Vector2 at = screen(actor, actor.getWidth() / 2, actor.getHeight() / 2);
		touch(MotionEvent.ACTION_DOWN, at);
		touch(MotionEvent.ACTION_UP, at);
	}

	/** Presses the middle of the actor, moves by (dx, dy) screen pixels in steps, releases. */
	public void drag(Actor actor, float dx, float dy) {
		Vector2 at = screen(actor, actor.getWidth() / 2, actor.getHeight() / 2);
		touch(MotionEvent.ACTION_DOWN, at);
		for (int i = 1; i <= 4; i++) {
			touch(MotionEvent.ACTION_MOVE, new Vector2(at.x + dx * i / 4, at.y + dy * i / 4));
		}
		touch(MotionEvent.ACTION_UP, new Vector2(at.x + dx, at.y + dy));
	}
}
