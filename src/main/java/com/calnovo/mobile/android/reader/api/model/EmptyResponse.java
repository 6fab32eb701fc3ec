/*
 * ServiceResponse subtype with no fields of its own, produced by EmptyParser.
 */
package com.calnovo.mobile.android.reader.api.model;

public final class EmptyResponse extends ServiceResponse {

}
