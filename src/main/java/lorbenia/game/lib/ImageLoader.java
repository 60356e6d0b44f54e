/*
 * Cuts one image into several sub-images using rectangles listed in a JSON resource. Both files
 * are read as classpath resources relative to a base class. Reading and parsing errors propagate
 * to the caller.
 */
package lorbenia.game.lib;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.imageio.ImageIO;

import twitter4j.internal.org.json.JSONArray;
import twitter4j.internal.org.json.JSONException;
import twitter4j.internal.org.json.JSONTokener;

public class ImageLoader {

	/**
	 * 一枚の画像を複数のBufferedImageに分割して返す
	 * 
	 * @param imagePath
	 *            イメージのリソースパス
	 * @param JSONPath
	 *            データの配置の入ったJSONファイルのリソースパス
	 * @return 分割された画像
	 */
	public static BufferedImage[] load(String imagePath, String JSONPath)
			throws JSONException, IOException {
		// Without an explicit base, paths resolve relative to ImageLoader's own package.
		return load(imagePath, JSONPath, ImageLoader.class);
	}

	/**
	 * 一枚の画像を複数のBufferedImageに分割して返す
	 * 
	 * @param imagePath
	 *            イメージのリソースパス
	 * @param JSONPath
	 *            データの配置の入ったJSONファイルのリソースパス
	 * @param base
	 *            ResourceAsStreamでパスを調べる起点
	 * @return 分割された画像
	 */
	public static BufferedImage[] load(String imagePath, String JSONPath,
			Class<?> base) throws JSONException, IOException {
		BufferedImage images[] = null;
		// JSONの読み込み
		JSONArray imageConfig;
		try (InputStreamReader reader = new InputStreamReader(base.getResourceAsStream(JSONPath))) {
			// The file must be an array of [x, y, width, height] arrays. For example,
			// [[0,0,32,32],[32,0,32,32]] gives two 32×32 frames side by side.
			imageConfig = new JSONArray(new JSONTokener(reader));
		}

		// 画像の読み込み
		BufferedImage sourceImage;
		try (InputStream in = base.getResourceAsStream(imagePath)) {
			sourceImage = ImageIO.read(in);
		}

		// 矩形ごとに分割
		images = new BufferedImage[imageConfig.length()];
		for (int i = 0; i < images.length; i++) {
			JSONArray rect = imageConfig.getJSONArray(i);
			// getSubimage shares pixel data with the source image. A rectangle outside the image
			// throws RasterFormatException.
			images[i] = sourceImage.getSubimage(rect.getInt(0),
					rect.getInt(1), rect.getInt(2), rect.getInt(3));
		}
		
		return images;
	}
}
