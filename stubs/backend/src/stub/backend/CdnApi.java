// Stand-in for the app's backend servers (API, GO API, config CDN), which cannot be had here: the config CDN
// (the JSON files held in State.cdn, e.g. /app/ia.json, /app/android-version.json, /chaowanzu/default.json)
// and placeholder pictures (/img/NAME.png, a plain PNG whose colour follows from NAME) for the seed's images.
package stub.backend;

import com.google.gson.JsonElement;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

final class CdnApi {
    private CdnApi() {}

    static void register(Router cdn, Router api, State s) {
        cdn.get("/img/{name}", r -> Router.Resp.bytes("image/png", picture(r.p(0))));
        api.get("/img/{name}", r -> Router.Resp.bytes("image/png", picture(r.p(0))));
        cdn.onRegex("GET", "/.+\\.json", r -> {
            String path = r.ex.getRequestURI().getPath();
            JsonElement file = s.cdn.get(path);
            if (file == null) throw Router.notFound("file " + path);
            return file.deepCopy();
        });
    }

    /** A 240x240 PNG, one colour per name, with a lighter band so it reads as a picture. */
    static byte[] picture(String name) throws IOException {
        int h = name.hashCode();
        Color c = Color.getHSBColor(Math.floorMod(h, 360) / 360f, 0.45f, 0.85f);
        BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, 240, 240);
        g.setColor(c.brighter());
        g.fillOval(60, 60, 120, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
