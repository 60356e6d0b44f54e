/*
 * Runs the shooting game on a 320 by 240 panel. The constructor builds a TweetGetter, which either
 * uses a saved access token or blocks on an authentication dialog. initialize then places the
 * player, background and score digits and starts the fetch thread. Each mainLoop call turns queued
 * tweets that have become due into Enemy sprites and redraws the score. Key events set the press
 * flags that Player reads each frame, while other objects call makeEnemy, makeBlast and addScore
 * and read the shared images array and enemyList.
 */
package lorbenia.game.shoottweet;

import java.awt.Font;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.util.LinkedList;

import javax.swing.JFrame;
import javax.swing.UIManager;

import lorbenia.game.lib.AnimateImageSprite;
import lorbenia.game.lib.GamePanel;
import lorbenia.game.lib.ImageLoader;
import lorbenia.game.lib.ImageSprite;

import twitter4j.http.AccessToken;

/** ゲームの本当のメイン部分 */
public class GameMain extends GamePanel implements KeyListener {
	private static final long serialVersionUID = 1L;

	public static final String VERSION = "0.0.1";

	public static final String IMAGES_PATH = "resource/images.png";
	public static final String IMAGE_CONFIG_PATH = "resource/imageConfig.json";

	/** 生成時のパネルの大きさ */
	public static final int WIDTH = 320;
	public static final int HEIGHT = 240;

	/** ツイートを取得する際のオフセット */
	public static final int TIME_OFFSET = 60000;
	/** 現在時刻のツイートから何ms前までのツイートまで画面に出すか */
	public static final int THRESHOLD = 500;

	/** スコアアイテムが入った際の得点 */
	public static final int SCORE_ITEM = 5;
	/** 敵を倒した際の得点 */
	public static final int SCORE_ENEMY = 1000;
	/** 敵のすれすれでかわした際の得点 */
	public static final int SCORE_GRAZE = 3;
	/** 自機がやられた際の得点(減点) */
	public static final int SCORE_DAMAGE = -5000;

	/**
	 * Depth values passed to move: Z_BG is the rearmost at -1, and Z_SYSTEM at 10 is the highest
	 * of these, for the score display.
	 */
	public static final int Z_PLAYER = 3;
	public static final int Z_BLAST = 0;
	public static final int Z_ENEMY = 2;
	public static final int Z_ITEM = 1;
	public static final int Z_ENEMY_BULLET = 5;
	public static final int Z_PLAYER_BULLET = 4;
	public static final int Z_SYSTEM = 10;
	/** 最背面 */
	public static final int Z_BG = -1;

	public static final Font SYSTEM_FONT = new Font("Dialog", Font.PLAIN, 14);

	/** ツイートを取得するクラス */
	private final TweetGetter getter;

	/** プレイヤーのスコア */
	private int score;
	/** スコア表示用スプライト */
	private ImageSprite scoreNum[] = new ImageSprite[8];

	/** 画像をキャッシュしておく */
	final BufferedImage[] images = loadImages();

	/** キーコードをフラグで持つ */
	boolean pressUP, pressDown, pressRight, pressLeft, pressShoot, pressBom;

	/** プレイヤー */
	Player player;

	/** 現在表示されている敵のリスト */
	LinkedList<Enemy> enemyList;

	/** トークン無しで起動(ダイアログで認証する) */
	public GameMain() {
		super(WIDTH, HEIGHT);
		getter = new TweetGetter();
	}

	/** ユーザーがアプリ認証した際のトークンから起動 */
	public GameMain(final String token, final String token_secret) {
		super(WIDTH, HEIGHT);
		getter = new TweetGetter(new AccessToken(token, token_secret));
	}

	/**
	 * Runs as a field initializer, after the GamePanel constructor has returned. If the image
	 * sheet or its JSON config cannot be loaded, it prints the trace and ends the process with
	 * status 1.
	 */
	private BufferedImage[] loadImages() {
		try {
			return ImageLoader.load(IMAGES_PATH, IMAGE_CONFIG_PATH, getClass());
		} catch (final Exception e) {
			e.printStackTrace();
			System.exit(1);
			return null;
		}
	}

	@Override
	protected void initialize() {
		// プレイヤーの初期化
		player = new Player(new AnimateImageSprite(5, images[0], images[1]), this);
		addSprite(player);
		// Starts at x 0, y 120. Player clamps its centre every frame, so the first frame pulls x
		// up to half the sprite width.
		player.move(0, 120, Z_PLAYER);
		player.velocity = 3;
		player.visible = true;
		// The 2 by 2 hit box gives half-extents of 1, while the 24 by 24 graze box gives 12, so
		// near misses register well before a hit does.
		player.setHit(2, 2);
		player.setGraze(24, 24);

		// 背景画像の設定
		BackGround bg = new BackGround(WIDTH, HEIGHT);
		bg.move(0, 0, Z_BG);
		addSprite(bg);

		// スコア表示
		ImageSprite scoreLabel = new ImageSprite(images[9]);
		scoreLabel.move(5, 0, Z_SYSTEM);
		addSprite(scoreLabel);
		for (int i = 0; i < scoreNum.length; i++) {
			scoreNum[i] = new ImageSprite(images[10]);
			addSprite(scoreNum[i]);
			// Digit 0 is the ones place at x 101, and each higher place sits 8 pixels further
			// left, down to x 45 for the eighth digit.
			scoreNum[i].move(101 - i * 8, 0, Z_SYSTEM);
		}

		// Shared with PlayerBullet, which removes removed or destroyed enemies from it while
		// walking it.
		enemyList = new LinkedList<Enemy>();

		// ツイート取得開始
		getter.start();
	}

	@Override
	protected void mainLoop() {
		// Tweets are shown about 60 s after they were created, so the fetch thread, which polls
		// every 60 s, can queue them before they are due.
		final long baseTime = System.currentTimeMillis() - TIME_OFFSET;

		// これまで取得したツイートから条件に合うものを敵として生成
		Tweet tweet;
		// The queue is oldest first, so the loop stops at the first tweet not yet due. Example: at
		// now = 100000 ms, only tweets timed at or before 40500 ms are released. Peek and remove
		// are separate locked calls; this works because the fetch thread only appends at the tail.
		while ((tweet = getter.peekTweet()) != null && tweet.time <= baseTime + THRESHOLD) {
			makeEnemy(tweet);
			getter.removeFirstTweet();
		}

		updateScore();
	}

	/** スコアの表示を更新 */
	private void updateScore() {
		// Splits the score into base-10 digits from the ones place up. Example: 1234 sets digits 0
		// to 3 to images 14, 13, 12 and 11, and the other four to images[10].
		int x = score;
		for (int i = 0; i < scoreNum.length; i++) {
			scoreNum[i].setImage(images[10 + x % 10]);
			x /= 10;
		}
	}

	/** 敵を生成 */
	public void makeEnemy(final Tweet tweet) {
		final Image img = getter.getImage(tweet.userName);
		// Icons download on their own threads, so an icon not yet fetched gives null and the enemy
		// falls back to images[8]. Either image is sized to 24 by 24.
		final ImageSprite is = new ImageSprite(img == null ? images[8] : img);
		is.setSize(24, 24);
		final Enemy enemy = new Enemy(is, this, tweet);
		addSprite(enemy);
		enemyList.add(enemy);
	}

	/** 爆発エフェクトを出す */
	public void makeBlast(final int x, final int y) {
		final Blast blast = new Blast(new AnimateImageSprite(5, images[5], images[6], images[7]), this);
		blast.move(x, y, Z_BLAST);
		blast.visible = true;
		addSprite(blast);
	}

	/**
	 * スコアを変化させる
	 *
	 * @param score 変化量
	 */
	public void addScore(final int score) {
		this.score += score;
		// Clamped to the eight digits the display shows, and floored at zero. Example: 3000 plus
		// SCORE_DAMAGE gives 0.
		if (this.score > 99999999) {
			this.score = 99999999;
		} else if (this.score < 0) {
			this.score = 0;
		}
	}

	@Override
	public void keyPressed(final KeyEvent e) {
		// Z, Enter and Space all drive the same shoot flag; keys without a flag are ignored.
		switch (e.getKeyCode()) {
		case KeyEvent.VK_LEFT:
			pressLeft = true;
			break;
		case KeyEvent.VK_RIGHT:
			pressRight = true;
			break;
		case KeyEvent.VK_UP:
			pressUP = true;
			break;
		case KeyEvent.VK_DOWN:
			pressDown = true;
			break;
		case KeyEvent.VK_Z:
		case KeyEvent.VK_ENTER:
		case KeyEvent.VK_SPACE:
			pressShoot = true;
			break;
		default:
			break;
		}
	}

	@Override
	public void keyReleased(final KeyEvent e) {
		// Releasing any one of the three shoot keys clears the flag, even while another is still
		// held.
		switch (e.getKeyCode()) {
		case KeyEvent.VK_LEFT:
			pressLeft = false;
			break;
		case KeyEvent.VK_RIGHT:
			pressRight = false;
			break;
		case KeyEvent.VK_UP:
			pressUP = false;
			break;
		case KeyEvent.VK_DOWN:
			pressDown = false;
			break;
		case KeyEvent.VK_Z:
		case KeyEvent.VK_ENTER:
		case KeyEvent.VK_SPACE:
			pressShoot = false;
			break;
		default:
			break;
		}
	}

	@Override
	public void keyTyped(final KeyEvent e) {
	}

	public static void main(final String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (final Exception e) {
			// 見た目を整えられなくてもそこまで問題では無い。
		}

		// Twitterからトークンの取得
		final GameMain game;
		// Exactly two arguments are taken as token and secret, which skips the dialog; any other
		// count authenticates through the dialog inside the constructor.
		if (args.length == 2) {
			game = new GameMain(args[0], args[1]);
		} else {
			game = new GameMain();
		}

		// フレームを生成して表示
		final JFrame frame = new JFrame();
		frame.add(game);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setTitle("Shoot Tweet ver " + VERSION);
		frame.setResizable(false);
		frame.pack();
		frame.setVisible(true);
		// Key events are received through the frame rather than the panel itself.
		frame.addKeyListener(game);
		game.start();
	}
}
