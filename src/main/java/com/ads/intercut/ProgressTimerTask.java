package com.ads.intercut;

import android.os.Message;

import java.util.TimerTask;

/**
 * Runs every second on the Timer's thread, sending the current progress to the progress handler
 * and, once progress reaches 100, cancelling the timer and sending the completion message.
 */
final class ProgressTimerTask
      extends TimerTask
    {
    final DownloadThread owner;

  ProgressTimerTask(DownloadThread owner)
    {
      this.owner = owner;
    }

    public final void run()
    {
        Message message = new Message();
        message.what = 0;
        if (owner.dot)
        {
        	owner.dot = false;
            // The .. or ... text goes in obj, which DownloadProgressHandler does not read.
            message.obj = (owner.progress + "..");
        }
        else
        {
        	owner.dot = true;
            message.obj = (owner.progress + "...");
        }
        owner.progressHandler.sendMessage(message);
        if (owner.progress == 100)
        {
            owner.mTimer.cancel();
            owner.progressHandler.sendEmptyMessage(1);
        }
    }
  }
