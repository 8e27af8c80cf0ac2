package com.ly.child.analytics;

/**
 * STAND-IN for the UMeng analytics agent, which wraps a third-party SDK that can't be had here:
 * it prints and keeps each call (StubAnalyticsAgent).
 */
public class UMengAnalytics extends StubAnalyticsAgent {
}
