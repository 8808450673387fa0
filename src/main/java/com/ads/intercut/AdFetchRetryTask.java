package com.ads.intercut;

/**
 * Runs ad requests in the background until one succeeds or five have failed. Each pass with a
 * network submits an AdFetchTask to the shared executor and waits 15 s, and without a network it
 * waits 2 s and checks again. Only the callback changes attempts, from the request's thread, which
 * is why the field is volatile.
 */
final class AdFetchRetryTask
  implements Runnable
{

	 volatile int attempts;

	final AdLoader loader;

    boolean waitTimer;

    AdFetchRetryTask(AdLoader adLoader)
    {
        loader = adLoader;
        attempts = 0;
        waitTimer = false;
    }

    public final void run()
    {
        // Passes without a network do not count as attempts, so while offline the loop keeps
        // polling every 2 s.
        while(attempts < 5) 
        {
            if(AdUtils.isNetworkAvailable(loader.context))
            {
                AdFetchCallback adFetchCallback = new AdFetchCallback(this);
                if(!AdUtils.getExecutor().isShutdown())
                {
                    AdUtils.getExecutor().execute(new AdFetchTask(loader, adFetchCallback));
                }
                waitTimer = true;
            }
            try
            {
                if(waitTimer)
                {
                    Thread.sleep(15000L);
                    waitTimer = false;
                } else
                {
                    Thread.sleep(2000L);
                }
            }
            catch(InterruptedException interruptedException)
            {
                interruptedException.printStackTrace();
            }
        }
    }
}
