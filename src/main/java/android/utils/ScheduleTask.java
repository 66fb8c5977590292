/*
 * Retrying job scheduler built on one static ThreadedHandler. Each ScheduleTask registers itself
 * in a shared list when constructed; setJob runs the job at once, and postTask sends a message
 * whose handler either schedules the job again after the timeout or drops the task. Going offline
 * blocks repeats, and reconnecting runs every registered job again. count records each execution
 * and caps repeats against maxRetry.
 */
package android.utils;

import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScheduleTask
{
  public static final int REPEAT = 0;
  private static final int SCHECULE_REPEAT_WHAT = 1;
  private static final int SCHECULE_RESTART_TASK_WHAT = 2;
  private static final String JOB_REPEAT = "job_repeat";
  private static ThreadedHandler handler;
  private static List<ScheduleTask> tasks;
  private static boolean networkInactive;
  private int timeout = 0;

  private int maxRetry = 0;

  private int count = 0;

  Runnable job = new JobRunner(this);
  TaskJob myJob;

  static
  {
    networkInactive = false;

    handler = ThreadedHandler.create("ScheduleTask", 
      10, new TaskMessageHandler());

    // Copy-on-write so the handler can iterate while other threads add or remove tasks.
    tasks = new CopyOnWriteArrayList();
  }

  public ScheduleTask(int timeout, int repeat)
  {
    // Seconds converted to the milliseconds postDelayed expects.
    this.timeout = (timeout * 1000);
    this.maxRetry = repeat;
    // Every instance stays registered until postTask is called with repeat false.
    tasks.add(this);
  }

  public static void postTask(ScheduleTask task, boolean repeat)
  {
    Message msg = Message.obtain();
    msg.what = SCHECULE_REPEAT_WHAT;
    msg.obj = task;
    msg.getData().putBoolean(JOB_REPEAT, repeat);
    handler.sendMessage(msg);
  }

  public static void handleNetWorkChanged(boolean connected)
  {
    if (!connected)
    {
      networkInactive = true;
    }
    else if (networkInactive)
    {
      networkInactive = false;
      Message msg = Message.obtain();
      msg.what = SCHECULE_RESTART_TASK_WHAT;
      handler.sendMessage(msg);
    }
  }

  /**
   * Runs the job right away on the caller's thread and counts that run.
   */
  public void setJob(TaskJob job)
  {
    this.myJob = job;
    if (this.myJob != null)
    {
      this.count += 1;
      job.execute(this);
    }
  }

  private void postJob()
  {
    // Removing first keeps at most one delayed run of this task queued.
    handler.removeCallbacks(this.job);
    if (this.myJob != null)
    {
      this.count += 1;
      handler.postDelayed(this.job, this.timeout);
    }
  }

  private boolean shouldRepeat()
  {
    // maxRetry 0 means unlimited; with 3, setJob makes count 1, two repeats raise it to 2 and 3,
    // then 3 < 3 stops further repeats.
    return (!networkInactive) && ((this.maxRetry == 0) || (this.count < this.maxRetry));
  }

  public static abstract interface TaskJob
  {
    public abstract void execute(ScheduleTask paramScheduleTask);
  }

  private static class TaskMessageHandler
      implements Handler.Callback
  {
    @Override
    public boolean handleMessage(Message msg)
    {
      switch (msg.what)
      {
      default:
        break;
      case SCHECULE_REPEAT_WHAT:
      {
        boolean repeat = msg.getData().getBoolean(JOB_REPEAT);
        ScheduleTask task = (ScheduleTask)msg.obj;
        if (task != null)
        {
          if (repeat)
          {
            if (task.shouldRepeat())
              task.postJob();
          }
          else
          {
            ScheduleTask.tasks.remove(task);
            task.myJob = null;
          }
        }

        break;
      }
      case SCHECULE_RESTART_TASK_WHAT:
        // Reconnect runs each task that still has a job right away, outside the shouldRepeat
        // limit, though it still increments count.
        if (!ScheduleTask.networkInactive)
        {
          for (ScheduleTask task : ScheduleTask.tasks)
          {
            if ((task == null) || (task.myJob == null))
              continue;

            task.count += 1;
            task.myJob.execute(task);
          }
        }

        break;
      }
      // Returning true marks every message as handled.
      return true;
    }
  }
}
