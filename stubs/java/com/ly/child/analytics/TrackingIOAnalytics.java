package com.ly.child.analytics;

/**
 * STAND-IN for the TrackingIO analytics agent, which wraps a third-party SDK that can't be had
 * here: it prints and keeps each call (StubAnalyticsAgent).
 */
public class TrackingIOAnalytics extends StubAnalyticsAgent {
}
