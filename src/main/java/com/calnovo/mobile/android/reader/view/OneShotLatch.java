/*
 * Process-wide, non-blocking flag guarded by the class lock: tryAcquire succeeds once until
 * release is called.
 */
package com.calnovo.mobile.android.reader.view;

class OneShotLatch
{
  private static boolean inProgress = false;
  
  static void release()
  {
    synchronized (OneShotLatch.class)
    {
      inProgress = false;
    }
  }
  
  /**
   * The check and the set happen under one lock, so only one of several concurrent callers gets
   * true.
   */
  static boolean tryAcquire()
  {
    synchronized (OneShotLatch.class)
    {
      if (inProgress)
      {
        return false;
      }
      
      inProgress = true;
      return true;
    }
  }
}
