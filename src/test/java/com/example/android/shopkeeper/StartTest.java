/*
 * Checks that a first launch, with no saved password, shows User_Login's empty form and its 登录
 * button. It then draws the window into a bitmap and writes it out as a PNG.
 */
package com.example.android.shopkeeper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.android.shopkeeper.login.User_Login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: the launcher in its host, its screen saved as target/screen.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends ShopTest {
    @Test
    public void launcherShowsTheLoginForm() throws Exception {
        // visible() attaches the window so the decor view is laid out with a real size;
        // createBitmap below rejects a zero width or height.
        User_Login login = Robolectric.buildActivity(User_Login.class).setup().visible().get();
        assertEquals("", ((EditText) login.findViewById(R.id.password)).getText().toString());
        assertEquals("登录", ((Button) login.findViewById(R.id.login)).getText().toString());

        View screen = login.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The class's native graphics mode is what makes this draw real pixels.
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The screen is in " + png.getAbsolutePath());
        assertTrue(png.length() > 0);
    }
}
