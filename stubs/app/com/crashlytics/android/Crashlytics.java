package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics crash reporter, which no package registry here serves: a kit that
 * reports nothing, so that Splashscreen's set-up runs.
 */
public class Crashlytics {
}
