/*
 * Sets up state for the whole process. It finds the process name by one of three methods, and a
 * process whose name contains "metrica" returns early with nothing set up, so backgroundTasks
 * stays null there. Otherwise it builds a one-thread executor for GameStateManager, starts the
 * StateLoaderThread that uses it, reads the start page column count and creates the AdManager
 * singleton once.
 */
package com.solmevel.crossword_ro_integrame;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import ads.AdManager;

import crossword.game.AppSettings;
import crossword.game.GameStateManager;
import crossword.game.StateLoaderThread;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("WeakerAccess")
public class GlobalApp extends Application {
  /**
   * The seed is time modulo 100000, so there are fewer than 100000 distinct sequences.
   */
  public static final Random random = new Random(System.currentTimeMillis() % 100000L);
  public GameStateManager backgroundTasks = null;

  /**
   * Calls the hidden ActivityThread.currentProcessName. Any failure or a non-String result gives
   * null.
   */
  @SuppressLint("DiscouragedPrivateApi")
  private String getProcessNameReflection() {
    try {
      final Class<?> activityThread = Class.forName("android.app.ActivityThread", false, GlobalApp.class.getClassLoader());
      final Method currentProcessName = activityThread.getDeclaredMethod("currentProcessName");
      currentProcessName.setAccessible(true);
      final Object pName = currentProcessName.invoke(null);
      if (pName instanceof String) {
        return (String) pName;
      }
    } catch (Throwable ignore) {
    }
    return null;
  }

  @Override
  public final void onCreate() {
    super.onCreate();

    String processName = null;
    // From API 28 the public call is used. Before that, reflection is tried first, then a scan of
    // the running processes for this pid.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      processName = Application.getProcessName();
    } else {
      processName = getProcessNameReflection();
      if (processName == null) {
        final int pid = android.os.Process.myPid();
        final ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
          final List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
          if (processes != null && !processes.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
              if (process.pid == pid) {
                processName = process.processName;
                break;
              }
            }
          }
        }
      }
    }

    if (processName != null && processName.toLowerCase(Locale.ENGLISH).contains("metrica")) {
      return;
    }

    // Core size 0, at most one thread and an unbounded queue, so tasks run one at a time in order.
    // The thread exits after 10 idle minutes and is started again on the next task.
    ThreadPoolExecutor executor = new ThreadPoolExecutor(
            0,
            1,
            10L, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>());

    backgroundTasks = new GameStateManager(this, executor);
    final StateLoaderThread stateLoader = new StateLoaderThread(backgroundTasks);
    stateLoader.start();

    AppSettings.startPageColumns = getResources().getInteger(R.integer.start_page_cols);

    // Created only if no instance exists yet.
    if (AdManager.instance == null) {
      AdManager.instance = new AdManager(this);
    }
  }
}
