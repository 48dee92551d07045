package com.dortador.dortador2go;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dortador.dortador2go.activitys.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The program's start, run by hand (see README): the stand-in server and the app from its
 * launcher activity up to Home, whose title and drawer entries it prints and whose screen it
 * saves to target/home.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestCase {

	@Test
	public void start() throws Exception {
		System.out.println("Stand-in server at " + server.origin());
		MainActivity main = launchToHome();
		System.out.println("Title: " + title(main));
		System.out.println("Drawer: " + drawerEntries(main));

		View screen = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/home.png");
	}
}
