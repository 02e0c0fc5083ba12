package tech.evmeto.kuril;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import tech.evmeto.kuril.utils.router.KurilRouter;

/**
 * The start command (build/start.sh): starts the app as its host does — the stand-in backend comes up with TestApp,
 * then the launcher activity — optionally opens a route through the app's own router as a deep link would, lets the
 * screen settle and prints the visible texts, one per line. -Dkuril.png=FILE also saves a PNG of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity activity = Host.launch().get();
        String route = System.getProperty("kuril.route", "");
        if (!route.isEmpty()) {
            KurilRouter.INSTANCE.navigate(route, null, null);
            Host.settle();
        }
        Activity shown = tech.evmeto.kuril.utils.AppManager.Companion.getInstance().currentActivity();
        System.out.println("=== " + shown.getClass().getSimpleName() + (route.isEmpty() ? "" : " " + route));
        for (String text : Host.visibleTexts(shown)) System.out.println(text);
        String png = System.getProperty("kuril.png", "");
        if (!png.isEmpty()) {
            View root = shown.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("=== saved " + png);
        }
    }
}
