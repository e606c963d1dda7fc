// Stand-in for Google Play services (com.google.android.gms.common.api, served by no registry): the
// status of a failed call. The stand-in calls never fail, so none is ever made.
package com.google.android.gms.common.api;

public final class Status {
}
