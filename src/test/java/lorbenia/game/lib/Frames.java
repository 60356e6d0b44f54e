package lorbenia.game.lib;

import java.lang.reflect.Field;
import java.util.List;

/** Steps a panel as its own thread does, one frame a call, and shows what it draws. */
public class Frames {

	public static void step(GamePanel panel, int frames) {
		for (int i = 0; i < frames; i++) {
			panel.mainLoop();
			panel.processSprite();
		}
	}

	/** The panel's live sprites. */
	@SuppressWarnings("unchecked")
	public static List<Sprite> sprites(GamePanel panel) throws ReflectiveOperationException {
		Field sprites = GamePanel.class.getDeclaredField("sprites");
		sprites.setAccessible(true);
		return (List<Sprite>) sprites.get(panel);
	}
}
