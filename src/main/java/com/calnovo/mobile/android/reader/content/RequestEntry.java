/*
 * Immutable work item pairing an issue with a resource for RequestQueueThread; a null resource
 * asks the worker to recompute the whole issue size.
 */
package com.calnovo.mobile.android.reader.content;

final class RequestEntry {

  final RequestQueueThread owner;
	private final Resource resource;
	private final Entitlement issue;

	public RequestEntry(RequestQueueThread owner, Entitlement issue,
      Resource resource) {
	  super();

	  this.owner = owner;
	  this.issue = issue;
	  this.resource = resource;
  }

  public final Entitlement getIssue() {
  	return issue;
	}

  public final Resource getResource() {
  	return resource;
	}
}
