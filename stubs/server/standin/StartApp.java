package standin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not a test: surefire runs it only when named, see README.md). Robolectric is the
 * app's host here: it starts the stand-in web server on a folder made now, which points the app's server
 * settings at it, launches the manifest's launcher activity through the application class, runs the main
 * looper through the splash delay, and prints each screen that it reaches, saving a picture of each as
 * target/screens/NN-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        File folder = Files.createTempDirectory("standin").toFile();
        Files.copy(new File("stubs/server/data/SexyVideoDownloader.json").toPath(), new File(folder, "SexyVideoDownloader.json").toPath());
        WebServer server = WebServer.start(folder);
        File screens = new File("target/screens");
        screens.mkdirs();
        try {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
            launch.setClassName(pkg, found.get(0).activityInfo.name);
            int shown = 0;
            Intent next = launch;
            while (next != null && shown < 8) {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(screen, next).setup().get();
                shown++;
                System.out.println("Screen " + shown + ": " + screen.getSimpleName());
                next = null;
                for (int second = 0; second < 20 && next == null && !activity.isFinishing(); second++) {
                    save(activity, new File(screens, String.format("%02d-%s.png", shown, screen.getSimpleName())));
                    Thread.sleep(250);
                    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                    next = shadowOf(activity).getNextStartedActivity();
                }
                if (next == null) {
                    save(activity, new File(screens, String.format("%02d-%s.png", shown, screen.getSimpleName())));
                }
            }
        } finally {
            server.stop();
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = 720, height = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
