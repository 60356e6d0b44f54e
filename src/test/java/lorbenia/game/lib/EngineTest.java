package lorbenia.game.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;

import org.junit.Test;

public class EngineTest {

	private static BufferedImage flat(int rgb) {
		BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 2, 2, new int[] { rgb, rgb, rgb, rgb }, 0, 2);
		return image;
	}

	private static BufferedImage screen(GamePanel panel) {
		BufferedImage screen = new BufferedImage(panel.getPreferredSize().width, panel.getPreferredSize().height,
				BufferedImage.TYPE_INT_RGB);
		panel.paintComponent(screen.getGraphics());
		return screen;
	}

	/** Where the first white pixel of the panel is, or null. */
	private static Point white(GamePanel panel) {
		BufferedImage screen = screen(panel);
		for (int i = 0; i < screen.getWidth() * screen.getHeight(); i++) {
			if ((screen.getRGB(i % screen.getWidth(), i / screen.getWidth()) & 0xFFFFFF) == 0xFFFFFF) {
				return new Point(i % screen.getWidth(), i / screen.getWidth());
			}
		}
		return null;
	}

	private static Point whiteWithin(GamePanel panel, long ms) throws InterruptedException {
		Point p = null;
		for (long end = System.currentTimeMillis() + ms; p == null && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			p = white(panel);
		}
		return p;
	}

	@Test
	public void demoDrawsItsMovingAt() throws Exception {
		Demo.main(new String[0]);
		GamePanel panel = null;
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof JFrame && ((JFrame) frame).getContentPane().getComponent(0) instanceof GamePanel) {
				panel = (GamePanel) ((JFrame) frame).getContentPane().getComponent(0);
			}
		}
		assertEquals(1, panel.getSpriteNum());
		Point first = whiteWithin(panel, 2000);
		assertTrue("the @ is drawn", first != null);
		Thread.sleep(200);
		assertNotEquals(first, whiteWithin(panel, 2000));
	}

	@Test
	public void panelRunsInitializeOnceThenFramesAtItsFps() throws Exception {
		final AtomicInteger initialized = new AtomicInteger(), frames = new AtomicInteger();
		GamePanel panel = new GamePanel(8, 8) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void initialize() {
				initialized.incrementAndGet();
			}

			@Override
			protected void mainLoop() {
				frames.incrementAndGet();
			}
		};
		panel.setFPS(50);
		panel.start();
		Thread.sleep(1000);
		assertEquals(1, initialized.get());
		assertTrue(frames.get() + " frames in 1 s", frames.get() >= 35 && frames.get() <= 52);
	}

	@Test
	public void panelDrawsLiveSpritesInZOrderAndAddsNewOnesAfterTheUpdates() {
		GamePanel panel = new GamePanel(4, 4) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void initialize() {
			}

			@Override
			protected void mainLoop() {
			}
		};
		panel.setBGColor(Color.BLUE);
		final AtomicInteger updates = new AtomicInteger();
		final ImageSprite green = new ImageSprite(flat(0x00FF00)) {
			@Override
			public void onEnterFrame() {
				updates.incrementAndGet();
			}
		};
		green.move(1, 1, 1);
		ImageSprite red = new ImageSprite(flat(0xFF0000)) {
			@Override
			public void onEnterFrame() {
				if (panel.getSpriteNum() == 1) {
					panel.addSprite(green);
				}
			}
		};
		red.move(0, 0, 2);
		panel.addSprite(red);
		panel.processSprite();
		panel.processSprite();
		assertEquals(0, updates.get());
		panel.processSprite();
		assertEquals(1, updates.get());
		BufferedImage screen = screen(panel);
		assertEquals(0xFF0000, screen.getRGB(1, 1) & 0xFFFFFF);
		assertEquals(0x00FF00, screen.getRGB(2, 2) & 0xFFFFFF);
		assertEquals(0x0000FF, screen.getRGB(3, 3) & 0xFFFFFF);

		panel.removeSprite(red);
		panel.processSprite();
		assertEquals(0x00FF00, screen(panel).getRGB(1, 1) & 0xFFFFFF);
		assertEquals(1, panel.getSpriteNum());
	}

	@Test
	public void animationFramesCycleAtTheirSpeed() {
		BufferedImage a = flat(1), b = flat(2);
		AnimateImageSprite sprite = new AnimateImageSprite(2, a, b);
		Image[] seen = new Image[4];
		for (int i = 0; i < 4; i++) {
			sprite.onEnterFrame();
			seen[i] = sprite.getImage();
		}
		assertArrayEquals(new Image[] { a, b, b, a }, seen);
	}

	@Test
	public void gameMathGivesAnglesIn256Steps() {
		assertEquals(0, GameMath.atan2(0, 5));
		assertEquals(32, GameMath.atan2(3, 3));
		assertEquals(64, GameMath.atan2(7, 0));
		assertEquals(-128, GameMath.atan2(0, -2));
		assertEquals(-64, GameMath.atan2(-7, 0));
		assertEquals(16, GameMath.atan2(41, 99));
		assertEquals(1.0, GameMath.sin(64), 1e-9);
		assertEquals(-1.0, GameMath.cos(-128), 1e-9);
		assertEquals(GameMath.sin(255), GameMath.sin(-1), 0);
	}
}
