/*
 * An enemy bullet that shows a character and drags three coloured copies behind it. The copies are
 * separate sprites added to the game. Moving or removing the bullet also moves or removes them.
 * Each frame the copies step one position back along the bullet's path, and the player is checked
 * for graze and hit.
 */
package lorbenia.game.shoottweet;

import java.awt.Color;

import lorbenia.game.lib.Sprite;
import lorbenia.game.lib.TextSprite;

/**
 * 敵の弾のクラス
 * 
 */
public class EnemyBullet extends STGObject {

		private static final Color[] colors = new Color[] {
			new Color(0xCC0000),
			new Color(0x00BB00),
			new Color(0x0000CC) };
	
		private final Sprite[] shadows = new Sprite[3];

		public EnemyBullet(char c, GameMain game, int color) {
		// The main character keeps TextSprite's default white; only the trailing copies are
		// coloured.
		super(new TextSprite(c+"", GameMain.SYSTEM_FONT), game);
		
		TextSprite ts;
		
		for(int i = 0; i < 3; i++){
			ts = new TextSprite(c + "", GameMain.SYSTEM_FONT);
			// The index comes from Enemy's bullet_color, which ranges from 0 to 2, so it selects
			// red, green or blue.
			ts.setColor(colors[color]);
			shadows[i] = ts;
			game.addSprite(ts);
		}
		
		
	}
	
	@Override
	public void move(int x, int y, int z) {
		super.move(x, y, z);
		for(Sprite s :shadows){
			// The copies always sit at z 0 and are drawn among the other sprites in z order.
			s.move(this.getX(), this.getY(), 0);
		}
	}

	/** 移動 (Z値は変えない) */
	@Override
	public void move(int x, int y) {
		super.move(x, y);
		for(Sprite s :shadows){
			s.move(this.getX(), this.getY(), 0);
		}
	}

	/** 消滅 */
	@Override
	public void remove() {
		super.remove();
		for(Sprite s :shadows){
			s.remove();
		}
	}

	// 毎フレームの処理 残像を一つ前の位置へずらす
	@Override
	public void onEnterFrame() {
		int x = this.getX(), y = this.getY(), tempX, tempY;
		
		// For example, with the bullet at A and the copies at B, C, D, the copies move to A, B, C
		// before the bullet itself moves on.
		for(Sprite s :shadows){
			tempX = s.getX();
			tempY = s.getY();
			s.move(x, y);
			x = tempX;
			y = tempY;
		}
		
		super.onEnterFrame();
		// 当たり判定判定
		if (game.player.isGraze(this)) {
			if (game.player.isHit(this)) {
				game.player.damage();
			}else{
				game.addScore(GameMain.SCORE_GRAZE);
			}
		}
	}
}
