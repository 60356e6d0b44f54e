package lorbenia.game.lib;

import java.awt.Image;

/**
 * 画像を表示するスプライト<br>
 * サイズはsetSizeするまで画像の大きさ
 */
public class ImageSprite extends Sprite {
	protected Image image;

	public ImageSprite(Image image) {
		super();
		this.image = image;
		this.width = image.getWidth(null);
		this.height = image.getHeight(null);
	}

	public void setImage(Image image) {
		this.image = image;
	}

	/** 描画サイズを設定 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public Image getImage() {
		return image;
	}
}
