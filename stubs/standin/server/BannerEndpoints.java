/*
 * Stand-in for the image host that banner URLs point at (not part of the app; see README, "Stand-ins"):
 * "banner/image?color=RRGGBB&width=W&height=H" answers a PNG of that size filled with that colour, made on request.
 */
package standin.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;

final class BannerEndpoints {
    private BannerEndpoints() {
    }

    static void register(StandInServer server) {
        server.route("banner/image", request -> {
            int width;
            int height;
            Color color;
            try {
                width = Integer.parseInt(request.params.getOrDefault("width", "320"));
                height = Integer.parseInt(request.params.getOrDefault("height", "160"));
                color = new Color(Integer.parseInt(request.params.getOrDefault("color", "808080"), 16));
            } catch (NumberFormatException e) {
                return new StandInServer.Reply(400, "Bad image parameters");
            }
            if (width < 1 || height < 1 || width > 2048 || height > 2048) {
                return new StandInServer.Reply(400, "Image size out of range");
            }
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(color);
            graphics.fillRect(0, 0, width, height);
            graphics.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new StandInServer.Reply(200, png.toByteArray(), "image/png");
        });
    }
}
