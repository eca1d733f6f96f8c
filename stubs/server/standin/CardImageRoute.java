package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URI;

import javax.imageio.ImageIO;

/**
 * The home panel's card art and safety icon (the .png files under /App/cards/ that config-android_v1.json names):
 * a solid PNG each, its colour taken from the file name so that cards differ; icons are lighter and smaller than
 * backgrounds, which stay dark enough for the white card titles.
 */
final class CardImageRoute implements Routes.Route {

    @Override
    public StandInServer.Reply answer(String method, String host, URI uri, byte[] body) throws Exception {
        String path = uri.getPath();
        if (!path.contains("/App/cards/") || !path.endsWith(".png")) {
            return null;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        boolean icon = name.endsWith("-icon.png");
        float hue = (name.replace("-icon", "").hashCode() & 0xffff) / 65536f;
        int rgb = Color.HSBtoRGB(hue, 0.6f, icon ? 0.9f : 0.45f);
        int width = icon ? 96 : 450;
        int height = icon ? 96 : 338;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new StandInServer.Reply(200, "image/png", out.toByteArray());
    }
}
