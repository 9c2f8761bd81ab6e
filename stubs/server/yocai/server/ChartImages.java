package yocai.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The chart-image server (image.sinajs.cn): /newchart/&lt;period&gt;/n/&lt;code&gt;.gif answers a small
 * PNG drawn from the path — its width by the period (min 240, daily 300, weekly 320, monthly 360,
 * others 200), 160 high, a background colour and a line computed from the stock code.
 */
final class ChartImages {

	static final String PREFIX = "/newchart/";

	private ChartImages() {
	}

	static Reply answer(String path) {
		String[] parts = path.substring(PREFIX.length()).split("/");
		if (parts.length < 2 || parts[parts.length - 1].length() == 0) {
			return Reply.error(404, "no such chart: " + path);
		}
		String period = parts[0];
		String code = parts[parts.length - 1].replaceFirst("\\.[a-z]+$", "");
		int width = "min".equals(period) ? 240 : "daily".equals(period) ? 300
				: "weekly".equals(period) ? 320 : "monthly".equals(period) ? 360 : 200;
		int height = 160;
		int hash = code.hashCode();
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x202020 | (hash & 0x1f1f1f)));
		g.fillRect(0, 0, width, height);
		g.setColor(Color.RED);
		int y = height / 2;
		for (int x = 0; x < width - 10; x += 10) {
			int next = 10 + Math.abs((hash >> (x / 10 % 24)) % (height - 20));
			g.drawLine(x, y, x + 10, next);
			y = next;
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			return Reply.error(500, "chart: " + e);
		}
		return new Reply(200, "image/png", out.toByteArray());
	}
}
