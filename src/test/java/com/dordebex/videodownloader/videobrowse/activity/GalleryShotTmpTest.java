package com.dordebex.videodownloader.videobrowse.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryShotTmpTest {
    @Test
    public void shot() throws Exception {
        File josh = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "videos/Josh");
        josh.mkdirs();
        new FileOutputStream(new File(josh, "a.mp4")).close();
        new FileOutputStream(new File(josh, "b.jpg")).close();
        new FileOutputStream(new File(josh, "c.mp4")).close();
        GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class, new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)).setup().get();
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        save(g.getWindow().getDecorView(), "/tmp/gallery-shot.png");
        androidx.recyclerview.widget.RecyclerView rv = g.findViewById(com.dordebex.videodownloader.videobrowse.R.id.rv_fileList);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent i = shadowOf(g).getNextStartedActivity();
        FullViewActivity f = Robolectric.buildActivity(FullViewActivity.class, i).setup().get();
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        save(f.getWindow().getDecorView(), "/tmp/fullview-shot.png");
    }
    static void save(View v, String p) throws Exception {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(p)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
}
