package com.evvilio.activity.ucoupon;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: `mvn -q test -Dtest=StartApp` runs the app in its host. It starts the local server
 * replacement, points the app at it, launches the LAUNCHER activity, runs through the splash, prints
 * the screen that then shows with its texts, and saves its picture to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        Activity splash = driver.launch();
        System.out.println("Started: " + splash.getClass().getName() + " against " + AppDriver.server().baseUrl());
        driver.follow();
        System.out.println("Screen: " + driver.current.getClass().getName());
        System.out.println("Texts:\n" + driver.texts());
        File picture = new File("target/start-screen.png");
        driver.savePicture(picture);
        System.out.println("Picture: " + picture.getAbsolutePath());
    }
}
