/*
 * Background worker that keeps issue download sizes current. enqueue adds an entry and wakes the
 * thread. run blocks on the queue's monitor, takes entries in FIFO order and, outside the lock,
 * recomputes an issue's directory size or adds one file's size. The constructor starts the thread
 * as a daemon, so it never keeps the process alive.
 */
package com.calnovo.mobile.android.reader.content;

import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;

import java.io.File;
import java.util.LinkedList;

final class RequestQueueThread extends Thread {
	private final LinkedList queue;

	public RequestQueueThread() {
		queue = new LinkedList();

		setDaemon(true);
		start();
	}

	@Override
  public final void run() {
    while (true) {
    	RequestEntry entry;
      synchronized (queue) {
      	// This is a loop, not an if, because wait can return spuriously. An interrupt is printed
      	// and waiting resumes.
      	while (queue.isEmpty()) {
      		try {
              queue.wait();
          } catch (InterruptedException ex) {
          	ex.printStackTrace();
          }
      	}
        entry = (RequestEntry)queue.remove();
      }
      
      Entitlement issue = entry.getIssue();
      Resource resource = entry.getResource();
		  
      if (resource == null) {
			  issue.setDownloadedBytes(ResourcePaths.computeDirSize(issue));
      } else {
			  if (issue.isViewable()) {
			  	String path = ResourcePaths.resolvePath(issue, resource);
			    final File f = new File(path);
			    
			    if (f.exists()) {
			    	final long size; 
			    	if (resource.getType().equals(ResourceType.ARTICLE)) {
			    		// Articles are counted at twice their file size.
			    		size = 2 * f.length();
			    	} else {
			    		size = f.length();
			    	}
			    	issue.addBytes(size, Entitlement.isDownloadableType(resource));
			    }
			  }
      }
    }
  }

  public final void enqueue(Entitlement issue) {
    synchronized (queue) {
        queue.offer(new RequestEntry(this, issue, null));
        queue.notifyAll();
    }
  }
}
