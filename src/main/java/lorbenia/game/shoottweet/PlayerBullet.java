package lorbenia.game.shoottweet;

import java.util.Iterator;

import lorbenia.game.lib.Sprite;

/** プレイヤーの弾 */
public class PlayerBullet extends STGObject {

	public PlayerBullet(final Sprite innerSprite, final GameMain game) {
		super(innerSprite, game);
	}

	@Override
	public void onEnterFrame() {
		super.onEnterFrame();

		for (final Iterator<Enemy> it = game.enemyList.iterator(); it.hasNext();) {
			final Enemy enemy = it.next();
			// Removed enemies are dropped from the list here and skipped.
			if (enemy.isRemoved()) {
				it.remove();
				continue;
			}
			if (isHit(enemy)) {
				// 敵のHPを減らし、0以下なら倒す
				enemy.hp--;
				if (enemy.hp <= 0) {
					// The enemy is taken off the list before damage() runs.
					it.remove();
					enemy.damage();
				}
				// The bullet is removed after a hit and damages no other enemy this frame.
				remove();
				break;
			}
		}
	}
}
