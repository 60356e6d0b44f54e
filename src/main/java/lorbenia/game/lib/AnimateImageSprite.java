/*
 * Cycles a sprite through a list of images, showing each one for a fixed number of frames and then
 * wrapping back to the first. Each call to onEnterFrame counts one frame toward the next image
 * change.
 */
package lorbenia.game.lib;

import java.awt.Image;

public class AnimateImageSprite extends ImageSprite {
	protected int animeCount;
	protected int animeIndex;
	protected int animeSpeed;
	protected Image[] images;

	public AnimateImageSprite(int animeSpeed, Image... images) {
		super(images[0]);
		this.animeSpeed = animeSpeed;
		this.images = images;
		this.animeCount = 0;
		this.animeIndex = 0;
	}

	public void setAnimeSpeed(int aniSpeed) {
		this.animeSpeed = aniSpeed;
		this.animeCount = 0;
	}

	public void setImages(Image... images) {
		this.images = images;
		this.animeCount = 0;
		this.animeIndex = 0;
	}

	@Override
	public void onEnterFrame() {
		super.onEnterFrame();

		animeCount++;
		// For example, with animeSpeed 3 and two images, the image changes on frames 3, 6, 9 and
		// so on, and alternates between index 1 and index 0.
		if (animeCount >= animeSpeed) {
			animeCount = 0;
			// The index wraps to 0 after the last image. setImages resets the index but does not
			// change the displayed image until this switch happens.
			animeIndex = animeIndex + 1 < images.length ? (animeIndex + 1) : 0;
			this.setImage(images[animeIndex]);
		}
	}
}
