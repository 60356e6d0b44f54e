/*
 * An enemy built from a tweet. An MD5 hash of the text and user name fixes its type, height,
 * speed, HP, timing and bullet settings. It moves in, stops after stop_count frames, and fires one
 * character of the text every shoot_interval frames. It leaves once return_count runs out. After
 * damage() it stays invisible, drops the remaining characters as score items every two frames, and
 * then removes itself.
 */
package lorbenia.game.shoottweet;

import java.awt.Color;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import lorbenia.game.lib.GameMath;
import lorbenia.game.lib.Sprite;
import lorbenia.game.lib.TextSprite;

/**
 * 敵のクラス
 * 
 */
public class Enemy extends STGObject {

	int hp;
	// 呟き
	private final Tweet tweet;
	// 帰還時の角度変化
	private final int return_angle;
	// 弾発射の間隔
	private final int shoot_interval;
	// 停止・帰還までのカウント
	private int stop_count;
	private int return_count;
	// 次の発射までのカウント
	private int next_shoot_frame;
	// 発射済み数
	private int shoot_count = 0;
	// タイプ　自機狙い・直線・回転 0 1 2
	private int type;
	// 発射する弾の色
	private int bullet_color;
	// 発射される弾のスピード
	private double bullet_velocity;
	//発射される直線弾の角度
	private byte bullet_angle;
	// 死んだか
	private boolean isDead = false;

	/**
	 * コンストラクタ
	 */
	public Enemy(Sprite innerSprite, GameMain game, Tweet tweet) {
		super(innerSprite, game);

		this.tweet = tweet;

		// 呟きのハッシュから各パラメータを決める
		byte[] hash = hash(tweet.text + tweet.userName);

		// Types are 0 (aimed at the player), 1 (fixed line) and 2 (rotating). The hash only picks
		// 0 or 1; type 2 comes only from a type-0 tweet longer than 60 characters.
		type = (hash[0] & 0xFF) % 2;
		if (tweet.text.length() > 60 && type == 0) {
			type = 2;
		}

		// 登場時初期位置Y高さ
		int y = ((hash[1] & 0xFF) % 220) + 10;
		this.move(332, y, GameMain.Z_ENEMY);

		// 登場時速度
		this.velocity = (hash[2] & 0xFF) / 200d + 0.9;
		// 登場時帰還角
		this.return_angle = hash[4];
		// 敵HP
		this.hp = (hash[5] & 0xFF) % 30 + 15;
		// 停止までのフレーム数
		this.stop_count = hash[6] & 0xFF;
		this.stop_count /= 5;
		// Stops after 80 to 131 frames.
		this.stop_count += 80;
		// 弾スピード
		this.bullet_velocity = (hash[7] & 0xFF) / 100d + 1.5;
		// 直線弾角度
		this.bullet_angle = hash[8];
		// 弾発射間隔
		this.shoot_interval = (hash[9] & 0xFF) % 10 + 10;
		// 弾の色
		this.bullet_color = (hash[10] & 0xFF) % 3;

		// The enemy leaves exactly when every character has been fired once. For example, with 20
		// characters, an interval of 12 and a stop time of 100, it fires at frames 100, 112, …,
		// 328 and leaves at frame 340.
		this.return_count = tweet.text.length() * shoot_interval + this.stop_count;

		// -128 is half a turn in the 256-step angle units.
		this.angle = -128;

		this.visible = true;
		this.setHit(24, 24);

	}

	public byte[] hash(String str) {
		byte out[] = null;
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII text can hash differently
			// on different platforms.
			out = digest.digest(str.getBytes());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return out;
	}

	/** 毎フレームの処理 */
	@Override
	public void onEnterFrame() {
		// 登場し終わったら移動停止
		if (--stop_count == 0) {
			velocity = 0d;
			next_shoot_frame = 1;
			// バレットアングル計算
			if (type == 1) {
				// Type 1 aims once at the moment it stops and then keeps that angle. Type 0
				// re-aims on every shot.
				bullet_angle = GameMath.atan2(
						(int) (game.player.realY - this.realY),
						(int) (game.player.realX - this.realX));
			}
		}
		// ミッション終わりなら帰す
		if (--return_count == 0) {
			velocity = 1d;
			angle += return_angle;
		}
		// 発射
		if (stop_count <= 0 && return_count > 0 && --next_shoot_frame == 0) {
			this.shoot();
			this.next_shoot_frame = this.shoot_interval;
			this.shoot_count++;
		}
		// shoot_count carries on from where firing stopped, so only the characters not yet fired
		// become items, one every two frames.
		if (isDead) {
			if (shoot_count >= tweet.text.length()) {
				this.remove();
			} else if (--next_shoot_frame == 0) {
				this.makeItem();
				this.next_shoot_frame = 2;
				this.shoot_count++;
			}
		}
		// 移動
		super.onEnterFrame();
		// Touching the player only hurts it while this enemy is alive.
		if(game.player.isHit(this) && !isDead) game.player.damage();
	}

	/** 弾を打つ */
	public void shoot() {
		try {
			// 弾作成発射
			char c = tweet.text.charAt(shoot_count);
			// Whitespace, including the full-width space, gives no bullet. The caller still counts
			// it, so that character's slot is skipped.
			if (c == ' ' || c == '　' || c == '\n' || c == '\r') {
				return;
			}
			EnemyBullet bullet = new EnemyBullet(c, game, this.bullet_color);
			bullet.move((int) this.realX, (int) this.realY, GameMain.Z_ENEMY_BULLET);
			bullet.velocity = bullet_velocity;
			switch (type) {
			case 0:
				bullet.angle = GameMath.atan2(
						(int) (game.player.realY - this.realY),
						(int) (game.player.realX - this.realX));
				break;
			case 1:
				bullet.angle = this.bullet_angle;
				break;
			case 2:
				bullet.angle = this.bullet_angle;
				// Adding to the byte wraps past 127 into negative values, turning the rotating
				// stream 10/256 of a circle per shot.
				this.bullet_angle += 10;
				break;
			default:
				break;
			}
			bullet.visible = true;
			bullet.setHit(12, 12);
			game.addSprite(bullet);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	/** アイテムを出す */
	public void makeItem() {
		try {
			// アイテム作成発射
			char c = tweet.text.charAt(shoot_count);
			if (c == ' ' || c == '　' || c == '\n' || c == '\r') {
				return;
			}
			TextSprite ts = new TextSprite(c + "", GameMain.SYSTEM_FONT);
			ts.setColor(Color.CYAN);
			ScoreItem item = new ScoreItem(ts, game);
			item.move((int) this.realX, (int) this.realY, GameMain.Z_ITEM);
			item.velocity = 10d;
			item.visible = true;
			item.setHit(12, 12);
			game.addSprite(item);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	/** 破壊された場合の処理 */
	public void damage() {
		// The guard makes repeated hits do nothing, so the explosion and score happen once.
		if (!isDead) {
			game.makeBlast((int) this.realX, (int) this.realY);
			isDead = true;
			this.visible = false;
			velocity = 0d;
			next_shoot_frame = 1;
			stop_count = -1;
			return_count = -1;
			game.addScore(GameMain.SCORE_ENEMY);
		}
	}
}
