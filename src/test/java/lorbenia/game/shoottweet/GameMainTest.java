package lorbenia.game.shoottweet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import lorbenia.game.lib.Frames;
import lorbenia.game.lib.GameMath;
import lorbenia.game.lib.ImageSprite;
import lorbenia.game.lib.Sprite;

import org.junit.Before;
import org.junit.Test;

public class GameMainTest {
	private GameMain game;

	@Before
	public void startGame() {
		game = new GameMain("1-test", "secret");
		game.initialize();
		Frames.step(game, 2);
	}

	private void key(int code, boolean pressed) {
		KeyEvent e = new KeyEvent(game, pressed ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED, 0, 0, code,
				KeyEvent.CHAR_UNDEFINED);
		if (pressed) {
			game.keyPressed(e);
		} else {
			game.keyReleased(e);
		}
	}

	private int count(Class<?> type) throws ReflectiveOperationException {
		int n = 0;
		for (Sprite s : Frames.sprites(game)) {
			n += type.isInstance(s) ? 1 : 0;
		}
		return n;
	}

	/** The score as the eight digit sprites show it. */
	private int shownScore() {
		BufferedImage screen = new BufferedImage(GameMain.WIDTH, GameMain.HEIGHT, BufferedImage.TYPE_INT_RGB);
		game.paintComponent(screen.getGraphics());
		int score = 0;
		for (int i = 7; i >= 0; i--) {
			int digit = 0;
			while (game.images[10 + digit].getRGB(4, 6) != screen.getRGB(101 - i * 8 + 4, 6)) {
				digit++;
			}
			score = score * 10 + digit;
		}
		return score;
	}

	private Enemy enemy(String text) {
		game.makeEnemy(new Tweet("alice", text, 0));
		return game.enemyList.getLast();
	}

	@Test
	public void theSheetIsCutIntoTheImagesGameMainIndexes() {
		assertEquals(20, game.images.length);
		assertTrue(game.images[9].getWidth() <= 40);
		Set<Integer> digits = new HashSet<Integer>();
		for (int d = 0; d < 10; d++) {
			assertEquals(8, game.images[10 + d].getWidth());
			digits.add(game.images[10 + d].getRGB(4, 6));
		}
		assertEquals(10, digits.size());
		assertEquals(0, shownScore());
	}

	@Test
	public void aTweetEntersFromTheRightStopsFiresItsCharactersAndLeaves() throws Exception {
		Enemy enemy = enemy("ab c");
		assertSame(game.images[8], enemy.innerSprite.getImage());
		assertEquals(24, enemy.getWidth());
		assertEquals(332, enemy.realX, 0);
		Frames.step(game, 2);
		assertTrue(enemy.realX < 332);

		Set<Sprite> bullets = new HashSet<Sprite>();
		boolean stopped = false;
		for (int frame = 0; frame < 2000 && !enemy.isRemoved(); frame++) {
			Frames.step(game, 1);
			stopped |= enemy.velocity == 0;
			for (Sprite s : Frames.sprites(game)) {
				if (s instanceof EnemyBullet) {
					assertTrue("fires only once stopped", stopped);
					bullets.add(s);
				}
			}
		}
		assertEquals("one bullet a character but the space", 3, bullets.size());
		assertTrue(enemy.isRemoved());
	}

	@Test
	public void arrowsMoveThePlayerInsideTheScreenAndShotsComeThreeEveryFiveFrames() throws Exception {
		double x = game.player.realX, y = game.player.realY;
		key(KeyEvent.VK_RIGHT, true);
		key(KeyEvent.VK_DOWN, true);
		key(KeyEvent.VK_Z, true);
		Frames.step(game, 1);
		assertEquals(x + 3 * GameMath.cos(32), game.player.realX, 1e-9);
		assertEquals(y + 3 * GameMath.cos(32), game.player.realY, 1e-9);
		Frames.step(game, 10);
		assertEquals(9, count(PlayerBullet.class));

		key(KeyEvent.VK_Z, false);
		Frames.step(game, 200);
		assertEquals(GameMain.WIDTH - game.player.getWidth() / 2, game.player.realX, 0);
		assertEquals(GameMain.HEIGHT - game.player.getHeight() / 2, game.player.realY, 0);
		assertEquals(0, count(PlayerBullet.class));
	}

	@Test
	public void shotsKillAnEnemyWhoseCharactersBecomeItemsForThePlayer() throws Exception {
		Enemy enemy = enemy("abcd");
		enemy.move(150, 120);
		int hp = enemy.hp;
		key(KeyEvent.VK_SPACE, true);
		Frames.step(game, 12);
		assertTrue(enemy.hp < hp);

		enemy.hp = 1;
		for (int frame = 0; frame < 20 && game.enemyList.contains(enemy); frame++) {
			Frames.step(game, 1);
		}
		key(KeyEvent.VK_SPACE, false);
		assertFalse(game.enemyList.contains(enemy));
		assertEquals(1, count(Blast.class));
		Frames.step(game, 1);
		assertEquals(1000, shownScore());
		Frames.step(game, 60);
		assertEquals("four items at 5", 1020, shownScore());
		assertTrue(enemy.isRemoved());

		game.addScore(200000000);
		Frames.step(game, 1);
		assertEquals(99999999, shownScore());
	}

	@Test
	public void grazingScoresAndAHitCostsThenTheDownedPlayerBlinksUntouchable() throws Exception {
		Player player = game.player;
		EnemyBullet bullet = new EnemyBullet('x', game, 0);
		bullet.move((int) player.realX + 10, (int) player.realY, GameMain.Z_ENEMY_BULLET);
		bullet.setHit(12, 12);
		game.addSprite(bullet);
		game.addScore(4000);
		Frames.step(game, 3);
		bullet.move((int) player.realX + 40, (int) player.realY);
		Frames.step(game, 1);
		assertEquals("two frames grazed", 4006, shownScore());

		bullet.move((int) player.realX, (int) player.realY);
		Frames.step(game, 2);
		assertEquals("never below 0", 0, shownScore());
		assertEquals(1, count(Blast.class));

		key(KeyEvent.VK_RIGHT, true);
		double x = player.realX;
		Frames.step(game, 119);
		assertEquals("down for 120 frames", x, player.realX, 0);
		assertTrue(player.getImage() == null);
		Set<Boolean> shown = new HashSet<Boolean>();
		for (int frame = 0; frame < 119; frame++) {
			Frames.step(game, 1);
			assertFalse(player.isHit(bullet));
			shown.add(player.getImage() != null);
		}
		assertTrue(player.realX > x);
		assertEquals("blinks", 2, shown.size());
		Frames.step(game, 1);
		bullet.move((int) player.realX, (int) player.realY);
		assertTrue(player.isHit(bullet));
	}

	@Test
	public void aShotOverlappingAnEnemyThatJustLeftTheScreenFliesOn() throws Exception {
		Enemy enemy = enemy("hi");
		enemy.move(340, 120);
		enemy.angle = 0;
		enemy.velocity = 5;
		enemy.hp = 1;
		PlayerBullet shot = new PlayerBullet(new ImageSprite(game.images[2]), game);
		shot.velocity = 16;
		shot.move(320, 120, GameMain.Z_PLAYER_BULLET);
		shot.setHit(8, 8);
		game.addSprite(shot);
		Frames.step(game, 2);
		assertTrue(enemy.isRemoved());
		assertFalse(game.enemyList.contains(enemy));
		assertEquals(1, enemy.hp);
		assertFalse(shot.isRemoved());
		assertEquals(336, shot.realX, 0);
	}

	@Test
	public void backgroundBandsSpreadFromTheCentreWithTwoTrailingShades() {
		BackGround bg = new BackGround(GameMain.WIDTH, GameMain.HEIGHT);
		BufferedImage frame = (BufferedImage) bg.getImage();
		assertEquals(BackGround.LINE_COLOR[0].getRGB(), frame.getRGB(5, 140));
		assertEquals(BackGround.LINE_COLOR[0].getRGB(), frame.getRGB(5, 100));
		bg.getImage();
		bg.getImage();
		for (int j = 0; j < 3; j++) {
			assertEquals(BackGround.LINE_COLOR[j].getRGB(), frame.getRGB(5, 142 - j));
			assertEquals(BackGround.LINE_COLOR[j].getRGB(), frame.getRGB(5, 98 + j));
		}
	}
}
