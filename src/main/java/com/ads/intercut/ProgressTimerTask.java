package com.ads.intercut;

import android.os.Message;

import java.util.TimerTask;

final class ProgressTimerTask
      extends TimerTask
    {
    final DownloadThread owner;

  ProgressTimerTask(DownloadThread position)
    {
      super();
      this.owner = position;
    }

    public final void run()
    {
        Message localMessage = new Message();
        localMessage.what = 0;
        if (owner.dot)
        {
        	owner.dot = false;
            localMessage.obj = (owner.progress + "..");
        }
        else
        {
        	owner.dot = true;
            localMessage.obj = (owner.progress + "...");
        }
        owner.progressHandler.sendMessage(localMessage);
        if (owner.progress == 100)
        {
            owner.mTimer.cancel();
            owner.progressHandler.sendEmptyMessage(1);
        }
    }
  }
