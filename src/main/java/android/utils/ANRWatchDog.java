/*
 * Watchdog thread that detects a stalled main thread or stalled checker thread. Each round
 * snapshots two volatile tick counters, posts a ticker runnable to the main looper and to a second
 * handler, then sleeps for the timeout. If a counter is unchanged afterwards, that ticker did not
 * run in time: the thread removes both pending tickers, hands an ANRError to the listener once and
 * ends. An interrupt during the sleep goes to the interruption listener and also ends the thread.
 */
package android.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.logging.Logger;

public class ANRWatchDog extends Thread
{
  static final Logger LOGGER = Logger.getLogger(ANRWatchDog.class.getName());
  private static final int DEFAULT_ANR_TIMEOUT = 5000;
  /**
   * Shared defaults; the setters fall back to these on null, so the listener and checker fields
   * are never null.
   */
  private static final ANRWatchDog.AnrListener DEFAULT_ANR_LISTENER = new DefaultAnrListener();
  private static final ANRWatchDog.InterruptionListener DEFAULT_INTERRUPTION_LISTENER = new DefaultInterruptionListener();
  private static final ANRWatchDog.SdkAnrChecker DEFAULT_SDK_ANR_CHECKER =  new DefaultSdkAnrChecker();
  private final Handler mUIHandler = new Handler(Looper.getMainLooper());
  /**
   * Second queue the SDK ticker is posted to, separate from the main looper, so each thread's
   * stall is measured on its own counter.
   */
  private final Handler mSDKCheckHandler = ThreadedHandler.create("SDKChecker", 
      10, null);
  ANRWatchDog.SdkAnrChecker checker = DEFAULT_SDK_ANR_CHECKER;
  private ANRWatchDog.AnrListener mANRListener = DEFAULT_ANR_LISTENER;
  private ANRWatchDog.InterruptionListener mInterruptionListener = DEFAULT_INTERRUPTION_LISTENER;
  /**
   * Volatile because the tickers run on other threads and the watchdog thread must see their
   * writes after sleeping.
   */
  volatile int mUITick = 0;

  private final Runnable mUITicker = new UiTicker(this);
  volatile int mSDKTick = 0;

  private final Runnable mSDKTicker = new SdkTicker(this);
  /**
   * Milliseconds passed to Thread.sleep in each round; the no-argument constructor uses 5000.
   */
  private final int mTimeoutInterval;

  public ANRWatchDog(int timeoutInterval)
  {
    this.mTimeoutInterval = timeoutInterval;
  }

  public ANRWatchDog()
  {
    this(DEFAULT_ANR_TIMEOUT);
  }

  /**
   * Returns this so the setters can be chained before start().
   */
  public ANRWatchDog setANRListener(ANRWatchDog.AnrListener listener)
  {
    if (listener == null)
    {
      this.mANRListener = DEFAULT_ANR_LISTENER;
    }
    else
    {
      this.mANRListener = listener;
    }

    return this;
  }

  public ANRWatchDog setSDKANRChecker(ANRWatchDog.SdkAnrChecker checker)
  {
    if (checker == null)
    {
      this.checker = DEFAULT_SDK_ANR_CHECKER;
    }
    else
    {
      this.checker = checker;
    }

    return this;
  }

  public ANRWatchDog setInterruptionListener(ANRWatchDog.InterruptionListener listener)
  {
    if (listener == null)
    {
      this.mInterruptionListener = DEFAULT_INTERRUPTION_LISTENER;
    }
    else
    {
      this.mInterruptionListener = listener;
    }

    return this;
  }

  @Override
  public void run()
  {
    setName("AnrWatchDog");

    while (!isInterrupted())
    {
      // Snapshot taken before posting, so any change seen after the sleep means the ticker ran
      // during this round.
      int uiTick = this.mUITick;
      int sdkTick = this.mSDKTick;
      LOGGER.info("post command to UI/SDK thread");
      this.mUIHandler.post(this.mUITicker);
      this.mSDKCheckHandler.post(this.mSDKTicker);

      try
      {
        // With the default 5000, a ticker still queued after 5 seconds counts as a hang.
        Thread.sleep(this.mTimeoutInterval);
      }
      catch (InterruptedException e)
      {
        this.mInterruptionListener.onInterrupted(e);
        return;
      }

      // An ANR is reported when either ticker did not run within the timeout
      if (this.mUITick == uiTick || sdkTick == mSDKTick)
      {
        ANRError error = new ANRError();
        // Drops tickers still in the queues so they do not run after the hang has been reported.
        this.mUIHandler.removeCallbacks(this.mUITicker);
        this.mSDKCheckHandler.removeCallbacks(this.mSDKTicker);
        this.mANRListener.onAnr(error);
        // Monitoring stops after the first report; a Thread cannot be restarted, so a new
        // ANRWatchDog is needed to watch again.
        break;
      }
    }
  }

  /**
   * Called when the watchdog's sleep is interrupted, just before run() returns.
   */
  public interface InterruptionListener
  {
    void onInterrupted(InterruptedException paramInterruptedException);
  }

  public interface SdkAnrChecker
  {
    void check();
  }

  /**
   * Receives the single ANRError created when a round finds a counter unchanged.
   */
  public interface AnrListener
  {
    void onAnr(ANRError paramANRError);
  }
}
